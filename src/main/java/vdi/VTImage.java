/*
 * Holds one image value, storing the WTImage both in the base class and in wtImage_. Every set
 * path ends in set(WTImage), which updates the base first and then the field. getAsWTImage returns
 * the field unless isNull() is true. getStringDescription checks only whether wtImage_ is null,
 * not isNull().
 */
package vdi;

import framework.ElementReference;
import framework.ValueType;

import vdcomm.WTBase;
import vdcomm.WTImage;

import vdm.DataType;

public class VTImage extends VTBase
{
	private WTImage wtImage_;

	public VTImage()
	{
		this(null, new WTImage(), null);
	}

	public VTImage(WTImage wtImage)
	{
		this(null, wtImage, null);
	}

	public VTImage(String name, WTImage wtImage, ElementReference parent)
	{
		super(name, wtImage, parent);
		wtImage_ = wtImage;
	}

	static public ValueType getType()
	{
		String typeKey = "Image";
		VDIValueType type = new VDIValueType(typeKey, DataType.kImage);
		return type;
	}

	public String toString()
	{
		return (isNull()) ? Localizer.getString("Null") : "";
	}

	/**
	 * Overloaded VTBase.set() is called by subclass so do the real work
	 */
	public void set(WTBase wtBase)
	{
		// A null argument is passed on as a null WTImage; other WTBase types are ignored without
		// error.
		if ((wtBase == null) || (wtBase instanceof WTImage))
			set((WTImage) wtBase);
	}

	public void set(WTImage wtImage)
	{
		super.set(wtImage);
		wtImage_ = wtImage;
	}

	/**
	 * Overloaded VTBase.getAsWTBase() is used because we return a derived class
	 */
	public WTBase getAsWTBase()
	{
		return getAsWTImage();
	}

	public WTImage getAsWTImage()
	{
		return isNull() ? null : wtImage_;
	}

	public String getStringDescription()
	{
		String descr = "";
		if (wtImage_ != null)
		{
			StringBuilder formatString = new StringBuilder("");

			formatString.append(Localizer.getString("Change_Log_Image_ID"));
			formatString.append(": ");
			formatString.append(new Integer(wtImage_.getImageID()));

			formatString.append(" ");

			formatString.append(Localizer.getString("Size"));
			formatString.append(": ");
			formatString.append(new Integer(wtImage_.getWidth()));
			// Width and height are joined by the locale field separator, so a 640 by 480 image
			// prints 640, the separator, then 480.
			formatString.append(Localizer.getFieldSeparator());
			formatString.append(new Integer(wtImage_.getHeight()));
			descr = formatString.toString();
		}

		return descr;
	}
}
