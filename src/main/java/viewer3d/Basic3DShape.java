package viewer3d;

import java.awt.Color;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

/**
 * Basic type of Java 3D shape. Manages whole attributes and behavior of a single shape.
 */
public abstract class Basic3DShape extends BranchGroup
{
	/** Represents the center of this object */
	protected Point3d center;
	/** Represents an appearance of this object */
	protected Appearance objectApp;
	/** Represents an inner shape of this object */
	protected Shape3D innerShape;
	/** Represents an outer shape around this object */
	protected Shape3D backgroundShape;
	/** Represents an appearance of the outer shape around this object */
	protected Appearance backgroundApp;
	/** Basic transform group */
	TransformGroup tg = new TransformGroup();

	/**
	 * Constructor which instantiates various 3D related structures such as TransformGroup, Shape3D, Appearance, etc.
	 */
	public Basic3DShape()
	{
		// Initialize internal shape
		innerShape = new Shape3D();

		// Allow children access and detaching for this
		setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		// Detach and child-write capabilities must be set before this group goes live, or removing
		// or replacing it later throws a capability exception.
		setCapability(BranchGroup.ALLOW_DETACH);
		setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		// Allow write control for the internal structs
		innerShape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		// Setting these capabilities while the shape is not yet live lets callers swap geometry
		// and appearance after it is shown.
		innerShape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);

		// This is the default appearance
		objectApp = new Appearance();
		ColoringAttributes ca = new ColoringAttributes();
		// Allows the colour to change later, but setColor creates a new ColoringAttributes without
		// this capability instead of editing this one.
		ca.setCapability(ColoringAttributes.ALLOW_COLOR_WRITE);
		objectApp.setColoringAttributes(ca);

		// Needed so setColor and setBackGroundColor can replace the attributes after this
		// appearance is live.
		objectApp.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
		objectApp.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);

		// Center is at the origin by default
		center = new Point3d(0, 0, 0);

		// Background shape and its appearance
		backgroundShape = new Shape3D();
		// The background appearance starts without coloring or transparency attributes;
		// setBackGroundColor or a subclass fills them in.
		backgroundApp = new Appearance();
		backgroundShape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		backgroundApp.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
		backgroundApp.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);

		// Attach the transform group and the shapes
		addChild(tg);
		// Both shapes hang under tg, so one transform on tg moves the inner and the outer shape
		// together.
		tg.addChild(innerShape);
		tg.addChild(backgroundShape);

	}

	/**
	 * Getter method of the Shape3D inside.
	 * @return a reference of the Shape3D
	 */
	public Shape3D getInnerShape()
	{
		return innerShape;
	}

	/**
	 * Setter method of the Appearance of this object.
	 * @param app an Appearance to be assigned
	 */
	public void setAppearance(Appearance app)
	{
		objectApp = app;
		// Keeps objectApp and the appearance actually on the inner shape the same object, so
		// getAppearance reflects what is drawn.
		innerShape.setAppearance(app);
	}

	/**
	 * Getter method of the Appearance of this object.
	 * @return an Appearance object associated with this object
	 */
	public Appearance getAppearance()
	{
		return objectApp;
	}

	/**
	 * Setter method of the Appearance of the outer shape object.
	 * @param app an Appearance to be assigned
	 */
	public void setBackgroundAppearance(Appearance app)
	{
		backgroundApp = app;
		backgroundShape.setAppearance(backgroundApp);
	}

	/**
	 * Getter method of the Appearance of the outer shape object.
	 * @return an Appearance object associated with the outer shape
	 */
	public Appearance getBackgroundAppearance()
	{
		return backgroundApp;
	}

	/**
	 * Get the center coordinate of this object.
	 * @return a Point3d of the center coordinate
	 */
	public Point3d getCenter()
	{
		return center;
	}

	/**
	 * Set the center coordinate of this object.
	 * @param cent a center coordinate to be assigned
	 */
	public void setCenter(Point3d cent)
	{
		// The reference is stored as passed, and the transform is not updated here, so a subclass
		// that placed itself by center does not move.
		center = cent;
	}

	/**
	 * Sets the inner shape's color explicitly.
	 * @param c a new color to be applied for this object
	 */
	public void setColor(Color c)
	{
		ColoringAttributes ca = new ColoringAttributes();
		ca.setColor(new Color3f(c));
		// A newly made ColoringAttributes lacks ALLOW_COLOR_WRITE, so its colour cannot be changed
		// while live; a later call replaces it instead.
		objectApp.setColoringAttributes(ca);
		innerShape.setAppearance(objectApp);
	}

	/**
	 * Sets the background color explicitly, half transparent.
	 * @param backgroundColor a color to be assigned
	 */
	public void setBackGroundColor(Color backgroundColor)
	{
		ColoringAttributes catt = new ColoringAttributes();
		catt.setColor(new Color3f(backgroundColor));
		// The background is drawn with 0.5 transparency, half see-through.
		TransparencyAttributes ta = new TransparencyAttributes(TransparencyAttributes.FASTEST, 0.5f);
		backgroundApp.setTransparencyAttributes(ta);
		backgroundApp.setColoringAttributes(catt);
		backgroundShape.setAppearance(backgroundApp);
	}
}
