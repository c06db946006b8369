package vdi;

import framework.ElementReference;
import framework.ValueType;

import vdcomm.WTBase;
import vdcomm.WTOrigin;

import vdm.DataType;

/**
 * A structure with two children, a point and an angle, in that fixed child order.
 */
public class VTOrigin extends VTStructure implements VTROI
{
	// instance vars
	private VTPoint point_;
	private VTAngle angle_;

	/**
	 * Default constructor.
	 */
	public VTOrigin()
	{
		this(null, new WTOrigin(), null);
	}

	/**
	 * Initialize the VTOrigin object with the given WTOrigin value.
	 */
	public VTOrigin(WTOrigin wtOrigin)
	{
		this(null, wtOrigin, null);
	}

	/**
	 * Initialize the VTOrigin object with the given name and value.
	 */
	public VTOrigin(String name, WTOrigin wtOrigin, ElementReference parent)
	{
		super(name, wtOrigin, parent);

		// construct children
		ElementReference reference = getReference();
		// A null wtOrigin throws NullPointerException here. The children are given this object's
		// reference as their parent.
		point_ = new VTPoint(Localizer.getString("Point"), wtOrigin.getPoint(), reference);
		angle_ = new VTAngle(Localizer.getString("Angle"), wtOrigin.getAngle(), reference);

		// put children into array to be handled by base class
		ElementReference[] children = new ElementReference[2];
		children[0] = point_.getReference();
		children[1] = angle_.getReference();
		// The order of the array sets the child order the base class sees: point first, then
		// angle.
		setChildReferences(children);
	}

	/**
	 * Overloaded setter, delegates to set(WTOrigin).
	 */
	public void set(WTBase wtBase)
	{
		if ((wtBase == null) || (wtBase instanceof WTOrigin))
			set((WTOrigin) wtBase);
	}

	/**
	 * Overloaded setter, updates the structure and its children.
	 */
	public synchronized void set(WTOrigin wtOrigin)
	{
		super.set(wtOrigin);
		// A null argument marks the structure null but leaves the children holding their previous
		// values.
		if (wtOrigin != null)
		{
			point_.set(wtOrigin.getPoint());
			angle_.set(wtOrigin.getAngle());
		}
	}

	/**
	 * getAsWTBase - convert VT to WT format.
	 */
	public WTBase getAsWTBase()
	{
		return getAsWTOrigin();
	}

	/**
	 * getAsWTOrigin - convert VT to WT format.
	 */
	public WTOrigin getAsWTOrigin()
	{
		// Built from the children's current values, so edits made directly on the children are
		// included.
		return isNull() ? null : new WTOrigin(point_.getAsWTPoint(), angle_.getAsDouble());
	}

	/**
	 * getType - returns the value type of VTOrigin.
	 */
	static public ValueType getType()
	{
		String typeKey = "Origin";
		VDIValueType type = new VDIValueType(typeKey, DataType.kOrigin);
		return type;
	}
} // end of VTOrigin
