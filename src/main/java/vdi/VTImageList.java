package vdi;

import framework.Element;
import framework.ElementReference;
import framework.ListValue;
import framework.ValueType;

import java.text.NumberFormat;
import java.util.Vector;

import vdcomm.WTBase;
import vdcomm.WTImage;
import vdcomm.WTImageList;

import vdm.DataType;

/**
 * Wraps a WTImageList as a list of VTImage elements that can be edited one by one and converted
 * back on demand.
 */
public class VTImageList extends VTBase implements ListValue
{
	// the list
	private Vector imageList_;

	public VTImageList()
	{
		this(null, new WTImageList(), null);
	}

	public VTImageList(WTImageList wtImageList)
	{
		this(null, wtImageList, null);
	}

	public VTImageList(String name, WTImageList wtImageList, ElementReference parent)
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
		if ((wtBase == null) || (wtBase instanceof WTImageList))
			set((WTImageList) wtBase);
	}

	public synchronized void set(WTImageList wtImageList)
	{
		// convert the wt version into list of vt objects
		if (wtImageList != null)
		{
			WTImage[] images = wtImageList.getList();
			// Resizing first keeps existing VTImage objects at indexes that still exist and pads
			// new slots with null. For example, going from 4 images to 6 reuses four and creates
			// two.
			imageList_.setSize(images.length);
			for (int i = 0; i < images.length; i++)
			{
				Object o = imageList_.get(i);
				VTImage vtImage = (VTImage) o;
				// A null slot is one that was added by setSize and needs a fresh element; an
				// existing element is updated in place so references already handed out stay
				// valid.
				if (vtImage == null)
				{
					vtImage = new VTImage(images[i]);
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
		return getAsWTImageList();
	}

	/**
	 * Builds a new WTImageList from the current elements on every call, so later edits to this
	 * list are not seen in the returned value.
	 */
	public WTImageList getAsWTImageList()
	{
		// if this is not null create one
		if (!isNull())
		{
			WTImageList wtImageList = new WTImageList();
			WTImage[] images = new WTImage[imageList_.size()];
			for (int i = 0; i < images.length; i++)
			{
				Object o = imageList_.get(i);
				VTImage vtImage = (VTImage) o;
				images[i] = vtImage.getAsWTImage();
			}
			wtImageList.setList(images);
			return wtImageList;
		}
		return null; // this is null
	}

	static public ValueType getType()
	{
		String typeKey = "Image_List";
		VDIValueType type = new VDIValueType(typeKey, DataType.kImageList);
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
			// field separator.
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
	public VTImage getImageListElement(int index)
	{
		return (VTImage) imageList_.get(index);
	}

	public ValueType getListElementType(int index)
	{
		return VTImage.getType();
	}

	/**
	 * throws IndexOutOfBoundsException
	 */
	public void addListElement(Element element)
	{
		// The cast throws ClassCastException if the element is not a VTImage; the lock is taken in
		// the typed overload.
		addListElement((VTImage) element);
	}

	public synchronized void addListElement(VTImage vtImage)
	{
		imageList_.add(vtImage);
	}

	/**
	 * throws IndexOutOfBoundsException
	 */
	public void addListElement(int index, Element element)
	{
		addListElement(index, (VTImage) element);
	}

	public synchronized void addListElement(int index, VTImage vtImage)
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
				sb.append(Localizer.getString("Image"));
			else
				sb.append(Localizer.getString("Images"));
		}
		return sb.toString();
	}
}
