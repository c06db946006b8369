package vdi;

import framework.Element;
import framework.ElementReference;
import framework.ListValue;
import framework.ValueType;

import java.text.NumberFormat;
import java.util.Vector;

import vdcomm.WTBase;
import vdcomm.WTPoint;
import vdcomm.WTPointList;

import vdm.DataType;

/**
 * Wraps a WTPointList as a list of VTPoint elements that can be edited one by one and converted
 * back on demand.
 */
public class VTPointList extends VTBase implements ListValue, VTROI
{
	// the list
	private Vector pointList_;

	public VTPointList()
	{
		this(null, new WTPointList(), null);
	}

	public VTPointList(WTPointList wtPointList)
	{
		this(null, wtPointList, null);
	}

	public VTPointList(String name, WTPointList wtPointList, ElementReference parent)
	{
		super(name, wtPointList, parent);
		// The vector must exist before set() runs, because set() resizes and fills it.
		pointList_ = new Vector();
		set(wtPointList);
	}

	/**
	 * Overloaded VTBase.set() is called by subclass so do the real work
	 */
	public void set(WTBase wtBase)
	{
		// A null argument is passed on so the list is emptied and the null state reaches the base
		// class; other WTBase types are ignored.
		if ((wtBase == null) || (wtBase instanceof WTPointList))
			set((WTPointList) wtBase);
	}

	public synchronized void set(WTPointList wtPointList)
	{
		// convert the wt version into list of vt objects
		if (wtPointList != null)
		{
			WTPoint[] points = wtPointList.getList();
			// Resizing first keeps existing VTPoint objects at indexes that still exist and pads
			// new slots with null. For example, going from 2 points to 5 reuses two and creates
			// three.
			pointList_.setSize(points.length);
			for (int i = 0; i < points.length; i++)
			{
				Object o = pointList_.get(i);
				VTPoint vtPoint = (VTPoint) o;
				// A null slot is one that was added by setSize and needs a fresh element; an
				// existing element is updated in place so references already handed out stay
				// valid.
				if (vtPoint == null)
				{
					vtPoint = new VTPoint(points[i]);
				} else
				{
					vtPoint.set(points[i]);
					// put the new value back (doesn't cause a listener update)
				}
				pointList_.set(i, vtPoint);
			}
		} else
		{
			// Null input leaves an empty list, so getListCount() then returns 0.
			pointList_.setSize(0); // null
		}
		// set this object to be not-null and have the listeners updated
		super.set(wtPointList);
	}

	/**
	 * Overloaded VTBase.getAsWTBase() is used because we return a derived class
	 */
	public WTBase getAsWTBase()
	{
		return getAsWTPointList();
	}

	/**
	 * Builds a new WTPointList from the current elements on every call, so later edits to this
	 * list are not seen in the returned value.
	 */
	public WTPointList getAsWTPointList()
	{
		// if this is not null create one
		if (!isNull())
		{
			WTPointList wtPointList = new WTPointList();
			WTPoint[] points = new WTPoint[pointList_.size()];
			for (int i = 0; i < points.length; i++)
			{
				Object o = pointList_.get(i);
				VTPoint vtPoint = (VTPoint) o;
				points[i] = vtPoint.getAsWTPoint();
			}
			wtPointList.setList(points);
			return wtPointList;
		}
		return null; // this is null
	}

	static public ValueType getType()
	{
		String typeKey = "PointList";
		VDIValueType type = new VDIValueType(typeKey, DataType.kPointList);
		return type;
	}

	/**
	 * ListValue API
	 */
	public int getListCount()
	{
		return pointList_.size();
	}

	public String getListAsString()
	{
		StringBuilder formatString = new StringBuilder("");

		// get the field separator character for this locale
		char separator = Localizer.getFieldSeparator();

		for (int i = 0; i < pointList_.size(); i++)
		{
			if (i > 0)
			{
				formatString.append(separator);
			}

			// Points use toString() rather than a description method, joined by the locale's field
			// separator.
			String singleValue = getPointListElement(i).toString();
			formatString.append(singleValue);
		}
		return formatString.toString();
	}

	/**
	 * NOTE: only to be used internally, does not return a copy
	 */
	public Element getListElement(int index)
	{
		return getPointListElement(index);
	}

	/**
	 * NOTE: only to be used internally, does not return a copy
	 */
	public synchronized VTPoint getPointListElement(int index)
	{
		return (VTPoint) pointList_.get(index);
	}

	public ValueType getListElementType(int index)
	{
		return VTPoint.getType();
	}

	/**
	 * throws IndexOutOfBoundsException
	 */
	public void addListElement(Element element)
	{
		// The cast throws ClassCastException if the element is not a VTPoint; the lock is taken in
		// the typed overload.
		addListElement((VTPoint) element);
	}

	public synchronized void addListElement(VTPoint vtPoint)
	{
		pointList_.add(vtPoint);
	}

	/**
	 * throws IndexOutOfBoundsException
	 */
	public void addListElement(int index, Element element)
	{
		addListElement(index, (VTPoint) element);
	}

	public synchronized void addListElement(int index, VTPoint vtPoint)
	{
		pointList_.add(index, vtPoint);
	}

	/**
	 * throws IndexOutOfBoundsException
	 */
	public synchronized void removeListElement(int index)
	{
		pointList_.remove(index);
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
			// The singular word is used only for exactly one point; zero uses the plural.
			if (listCount == 1)
				sb.append(Localizer.getString("Point"));
			else
				sb.append(Localizer.getString("Points"));
		}
		return sb.toString();

	}
}
