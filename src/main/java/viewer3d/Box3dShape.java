package viewer3d;

import java.awt.Color;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;

/**
 * This class represents a type of Java 3D shape which is box.
 */
class Box3dShape extends Basic3DShape
{
	/**
	 * QuadArray holding the x, y, z coordinates of the six faces of the box, four vertices per face.
	 */
	QuadArray innerQArray = new QuadArray(4 * 6, QuadArray.COORDINATES);

	/**
	 * Constructs the shape
	 */
	Box3dShape(float width, float height, float depth)
	{
		// Six faces of four vertices each, 24 points times 3 coordinates, 72 floats, matching the
		// size of innerQArray; each face lies at plus or minus half a dimension, so the box is
		// centred on the origin.
		float verts[] = new float[] { width / 2, -height / 2, depth / 2, width / 2, height / 2, depth / 2, -width / 2, height / 2,
			depth / 2, -width / 2, -height / 2, depth / 2, -width / 2, -height / 2, -depth / 2, -width / 2, height / 2, -depth / 2,
			width / 2, height / 2, -depth / 2, width / 2, -height / 2, -depth / 2, width / 2, -height / 2, -depth / 2, width / 2,
			height / 2, -depth / 2, width / 2, height / 2, depth / 2, width / 2, -height / 2, depth / 2, -width / 2, -height / 2,
			depth / 2, -width / 2, height / 2, depth / 2, -width / 2, height / 2, -depth / 2, -width / 2, -height / 2, -depth / 2,
			width / 2, height / 2, depth / 2, width / 2, height / 2, -depth / 2, -width / 2, height / 2, -depth / 2, -width / 2,
			height / 2, depth / 2, -width / 2, -height / 2, depth / 2, -width / 2, -height / 2, -depth / 2, width / 2, -height / 2,
			-depth / 2, width / 2, -height / 2, depth / 2 };

		// Set up the geometry for the QuadArray.
		innerQArray.setCoordinates(0, verts);
		// assign the geometry to the inner shape
		innerShape.setGeometry(innerQArray);

		// Draw the box as a wireframe.
		objectApp = new Appearance();
		// POLYGON_LINE draws only the edges of each quad, giving a wireframe.
		PolygonAttributes pa = new PolygonAttributes();
		pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
		objectApp.setPolygonAttributes(pa);

		// Set up the ColoringAttributes for the appearance of the Box3dShape object.
		ColoringAttributes ca = new ColoringAttributes();
		ca.setColor(new Color3f(Color.GRAY.darker()));
		objectApp.setColoringAttributes(ca);

		// Initialize the Box3dShape object with a shape and an appearance.
		innerShape.setGeometry(innerQArray);
		innerShape.setAppearance(objectApp);

		// Set up the transparency of the background appearance (Volume)
		TransparencyAttributes ta = new TransparencyAttributes(TransparencyAttributes.NICEST, 0.8f);
		backgroundApp.setTransparencyAttributes(ta);

		ColoringAttributes catt = new ColoringAttributes();
		catt.setColor(new Color3f(Color.GRAY));
		backgroundApp.setColoringAttributes(catt);
		backgroundShape.setAppearance(backgroundApp);
	}

	/**
	 * Constructs the shape using the specified dimensions and color.
	 * @param c color of the shape
	 */
	Box3dShape(float width, float height, float depth, Color c)
	{
		this(width, height, depth);

		// The base constructor always set coloring attributes on objectApp, so this is never null
		// here.
		ColoringAttributes catt = objectApp.getColoringAttributes();
		catt.setColor(new Color3f(c));
		objectApp.setColoringAttributes(catt);
		innerShape.setAppearance(objectApp);
	}
}
