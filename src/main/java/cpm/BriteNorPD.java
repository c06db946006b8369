/*
 * Writes a BriteNor bean to a bean encoder in two passes. First, BeanPD makes it with the
 * no-argument constructor and sets each listed property that differs from a fresh bean. Then each
 * list-chosen property is compared by its int value and set. Delegates for WTInteger and
 * Enumeration are registered before that second pass, so those values can be written as
 * expressions.
 */
package cpm;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;

import common.Enumeration;
import vdcomm.WTInteger;

/**
 * Persistence delegate of britenor.BriteNor: the view, thresholding, image saving and watermark
 * settings. Its ROIs are controls placed in it.
 */
public class BriteNorPD extends BeanPD
{
	/** the properties chosen from a list, written as their value */
	private static final String[] CHOICES = {"toolbarLocationEnum", "orientation", "imageViewMode",
		"autoImageSaveType", "imageStatusBorder"};

	/** Writes the properties that restore the bean. */
	public BriteNorPD()
	{
		super("editorEnabled", "enable3DView", "imageNameVisible", "showCursorValue", "ROIHighlighting",
			"ROIHighlightTime", "zoom", "pseudocolorEnabled", "pseudoColor", "minThreshold", "maxThreshold",
			"saveImagePath", "saveImageFile", "autoImageSaveEnabled", "autoImageSaveAllName",
			"autoImageSavePassedName", "autoImageSaveFailedName", "autoImageSaveWithROIs",
			"autoImageSaveRolloverLimit", "watermarkVisible", "watermarkText", "watermarkColor",
			"watermarkTransparency", "watermarkTimeToLive");
	}

	protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out)
	{
		super.initialize(type, oldInstance, newInstance, out);
		// A WTInteger is rebuilt through a constructor taking its "val" property.
		out.setPersistenceDelegate(WTInteger.class, new DefaultPersistenceDelegate(new String[] {"val"}));
		out.setPersistenceDelegate(Enumeration.class, new PersistenceDelegate()
		{
			protected Expression instantiate(Object o, Encoder e)
			{
				// An Enumeration is recreated by a two-argument constructor: its int value wrapped
				// in a WTInteger, and null.
				return new Expression(o, Enumeration.class, "new",
					new Object[] {new WTInteger(((Enumeration) o).getValue()), null});
			}
		});
		for (String name : CHOICES)
		{
			try
			{
				java.lang.reflect.Method getter = oldInstance.getClass().getMethod("get" + Character.toUpperCase(
					name.charAt(0)) + name.substring(1));
				Enumeration value = (Enumeration) getter.invoke(oldInstance);
				// The values are compared by getValue() instead of equals, so a distinct
				// Enumeration holding the same value writes nothing. The setter name is the
				// getter's with its leading "g" replaced by "s", e.g. getOrientation becomes
				// setOrientation.
				if (value.getValue() != ((Enumeration) getter.invoke(newInstance)).getValue())
					out.writeStatement(new Statement(oldInstance, "s" + getter.getName().substring(1),
						new Object[] {value}));
			}
			catch (Exception e)
			{
				// A missing getter, a failed call or a null value (seen as a NullPointerException)
				// is reported to the encoder's exception listener, and the loop goes on to the
				// next name.
				out.getExceptionListener().exceptionThrown(e);
			}
		}
	}
}
