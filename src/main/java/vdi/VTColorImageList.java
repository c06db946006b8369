package vdi;

import framework.Element;
import framework.ElementReference;
import framework.ListValue;
import framework.ValueType;

import java.text.NumberFormat;
import java.util.Vector;

import vdcomm.WTBase;
import vdcomm.WTColorImageList;
import vdcomm.WTImage;

import vdm.DataType;

/**
 * Wraps a WTColorImageList as a list of VTColorImage elements that can be edited one by one and
 * converted back on demand.
 */
public class VTColorImageList extends VTBase implements ListValue
{
	// the list
	private Vector imageList_;

	public VTColorImageList()
	{
		this(null, new WTColorImageList(), null);
	}

	public VTColorImageList(WTColorImageList wtImageList)
	{
		this(null, wtImageList, null);
	}

	public VTColorImageList(String name, WTColorImageList wtImageList, ElementReference parent)
	{
		super(name, wtImageList, parent);
		// The vector must exist before set() runs, because set() resizes and fills it.
		imageList_ = new Vector();
		set(wtImageList);
	}

	/**
	 * Overloaded VTBase.set() is called by subclass so do the real work
	 */
	public void set(WTBase wtBase)
	{
		// A null argument is passed on so the list is emptied and the null state reaches the base
		// class; other WTBase types are ignored.
		if ((wtBase == null) || (wtBase instanceof WTColorImageList))
			set((WTColorImageList) wtBase);
	}

	public synchronized void set(WTColorImageList wtImageList)
	{
		// convert the wt version into list of vt objects
		if (wtImageList != null)
		{
			WTImage[] images = wtImageList.getList();
			// Resizing first keeps existing VTColorImage objects at indexes that still exist and
			// pads new slots with null. For example, going from 5 images to 3 drops the last two
			// and reuses the first three.
			imageList_.setSize(images.length);
			for (int i = 0; i < images.length; i++)
			{
				Object o = imageList_.get(i);
				VTColorImage vtImage = (VTColorImage) o;
				// A null slot is one that was added by setSize and needs a fresh element; an
				// existing element is updated in place so references already handed out stay
				// valid.
				if (vtImage == null)
				{
					vtImage = new VTColorImage(images[i]);
				} else
				{
					vtImage.set(images[i]);
					// put the new value back (doesn't cause a listener update)
				}
				imageList_.set(i, vtImage);
			}
		} else
		{
			// Null input leaves an empty list, so getListCount() then returns 0.
			imageList_.setSize(0); // null
		}
		// set this object to be not-null and have the listeners updated
		super.set(wtImageList);
	}

	/**
	 * Overloaded VTBase.getAsWTBase() is used because we return a derived class
	 */
	public WTBase getAsWTBase()
	{
		return getAsWTColorImageList();
	}

	/**
	 * Builds a new WTColorImageList from the current elements on every call, so later edits to
	 * this list are not seen in the returned value.
	 */
	public WTColorImageList getAsWTColorImageList()
	{
		// if this is not null create one
		if (!isNull())
		{
			WTColorImageList wtImageList = new WTColorImageList();
			WTImage[] images = new WTImage[imageList_.size()];
			for (int i = 0; i < images.length; i++)
			{
				Object o = imageList_.get(i);
				VTColorImage vtImage = (VTColorImage) o;
				// A null element placed in the list by addListElement would fail here.
				images[i] = vtImage.getAsWTImage();
			}
			wtImageList.setList(images);
			return wtImageList;
		}
		return null; // this is null
	}

	static public ValueType getType()
	{
		String typeKey = "Color_Image_List";
		VDIValueType type = new VDIValueType(typeKey, DataType.kColorImageList);
		return type;
	}

	/**
	 * ListValue API
	 */
	public int getListCount()
	{
		return imageList_.size();
	}

	public String getListAsString()
	{
		StringBuilder formatString = new StringBuilder("");

		// get the field separator character for this locale
		char separator = Localizer.getFieldSeparator();

		for (int i = 0; i < imageList_.size(); i++)
		{
			if (i > 0)
			{
				formatString.append(separator);
			}

			// Each element contributes its getStringDescription() text, joined by the locale's
			// field separator with no separator before the first one.
			String singleValue = getImageListElement(i).getStringDescription();
			formatString.append(singleValue);
		}
		return formatString.toString();
	}

	/**
	 * NOTE: only to be used internally, does not return a copy
	 */
	public Element getListElement(int index)
	{
		return getImageListElement(index);
	}

	/**
	 * NOTE: only to be used internally, does not return a copy
	 */
	public VTColorImage getImageListElement(int index)
	{
		return (VTColorImage) imageList_.get(index);
	}

	public ValueType getListElementType(int index)
	{
		return VTColorImage.getType();
	}

	/**
	 * throws IndexOutOfBoundsException
	 */
	public synchronized void addListElement(Element element)
	{
		// The cast throws ClassCastException if the element is not a VTColorImage.
		addListElement((VTColorImage) element);
	}

	public synchronized void addListElement(VTColorImage vtImage)
	{
		imageList_.add(vtImage);
	}

	/**
	 * throws IndexOutOfBoundsException
	 */
	public synchronized void addListElement(int index, Element element)
	{
		addListElement(index, (VTColorImage) element);
	}

	public synchronized void addListElement(int index, VTColorImage vtImage)
	{
		imageList_.add(index, vtImage);
	}

	/**
	 * throws IndexOutOfBoundsException
	 */
	public synchronized void removeListElement(int index)
	{
		imageList_.remove(index);
	}

	public synchronized String toString()
	{
		// The buffer starts as the localized "Null" text and is replaced only when a value is
		// present.
		StringBuilder sb = new StringBuilder(Localizer.getString("Null"));
		if (!isNull())
		{
			int listCount = getListCount();
			NumberFormat numberFormatter = NumberFormat.getNumberInstance(Localizer.getLocale());
			sb.replace(0, sb.length(), numberFormatter.format(listCount));
			sb.append(" ");
			// The singular word is used only for exactly one image; zero uses the plural.
			if (listCount == 1)
				sb.append(Localizer.getString("Color_Image"));
			else
				sb.append(Localizer.getString("Color_Images"));
		}
		return sb.toString();
	}
}
