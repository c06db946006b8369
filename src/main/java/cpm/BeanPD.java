package cpm;

import java.awt.Component;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * The base of the bean persistence delegates: a bean is made with its no-argument constructor,
 * then each named property that differs from a new bean's is set, in the order named (a
 * Component bean first gets its colours, font, tool tip and enabled state). The control writes
 * the bean's geometry.
 */
public class BeanPD extends PersistenceDelegate
{
	/**
	 * Written before the subclass's own properties, and only for a Component bean.
	 */
	private static final String[] COMPONENT = {"background", "foreground", "font", "toolTipText", "enabled"};
	private final String[] properties_;

	/**
	 * @param properties the names of the properties that restore the bean
	 */
	public BeanPD(String... properties)
	{
		properties_ = properties;
	}

	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		// The bean's class needs a public no-argument constructor to be read back.
		return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[0]);
	}

	protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out)
	{
		if (oldInstance instanceof Component)
			writeProperties(COMPONENT, oldInstance, newInstance, out);
		writeProperties(properties_, oldInstance, newInstance, out);
	}

	/**
	 * Writes a setter statement for each named property whose value differs from the new
	 * instance's.
	 * @param names the property names (getter get or is, setter set)
	 * @param oldInstance the bean written
	 * @param newInstance the encoder's copy
	 * @param out the encoder
	 */
	static void writeProperties(String[] names, Object oldInstance, Object newInstance, Encoder out)
	{
		for (String name : names)
		{
			// "zoom" becomes "Zoom", giving getZoom, isZoom and setZoom; an empty name throws
			// here, outside the try.
			String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			try
			{
				Method getter;
				try
				{
					// get is tried first; is only when the class has no get method.
					getter = oldInstance.getClass().getMethod("get" + cap);
				}
				catch (NoSuchMethodException e)
				{
					getter = oldInstance.getClass().getMethod("is" + cap);
				}
				Object value = getter.invoke(oldInstance);
				// deepEquals also compares array contents and counts two nulls as equal, so only
				// real differences are written.
				if (!Objects.deepEquals(value, getter.invoke(newInstance)))
					out.writeStatement(new Statement(oldInstance, "set" + cap, new Object[] {value}));
			}
			catch (Exception e)
			{
				// A failing property is reported and skipped; the remaining names are still
				// written.
				out.getExceptionListener().exceptionThrown(e);
			}
		}
	}
}
