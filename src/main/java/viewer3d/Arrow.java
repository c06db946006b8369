/*
 * Builds a Java 3D arrow pointing along +y from a cylinder shaft and a cone tip, both hung under
 * the transform group inherited from Basic3DShape. The color argument paints only the cone. The
 * center constructors first build the geometry through another constructor, then move the whole
 * arrow by setting that group's transform.
 */
package viewer3d;

import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Cylinder;

import java.awt.Color;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Arrow extends Basic3DShape
{
	public Arrow()
	{
		Cone cone = new Cone(1.0f, 2.0f);
		Cylinder cylinder = new Cylinder(0.3f, 6.0f);
		ColoringAttributes ca = new ColoringAttributes();
		ca.setColor(new Color3f(Color.GRAY));
		objectApp = new Appearance();
		objectApp.setColoringAttributes(ca);
		cone.setAppearance(objectApp);

		BranchGroup top = new BranchGroup();
		top.addChild(cone);

		Transform3D tr = new Transform3D();
		// Both primitives are centered on the origin along y: the 6-long shaft spans y -3 to 3 and
		// the 2-tall cone would span -1 to 1, so shifting it by 4 puts its base at 3, flush with
		// the shaft top, and its tip at 5.
		tr.setTranslation(new Vector3d(0.0, 4.0, 0.0));

		TransformGroup tg2 = new TransformGroup(tr);
		tg2.addChild(top);

		BranchGroup base = new BranchGroup();
		base.addChild(cylinder);

		tg.addChild(base);
		tg.addChild(tg2);
	}
	
	public Arrow(Color c)
	{
		Cone cone = new Cone(1.0f, 2.0f);
		Cylinder cylinder = new Cylinder(0.3f, 6.0f);
		ColoringAttributes ca = new ColoringAttributes();
		ca.setColor(new Color3f(c));
		objectApp = new Appearance();
		objectApp.setColoringAttributes(ca);
		cone.setAppearance(objectApp);

		BranchGroup top = new BranchGroup();
		top.addChild(cone);

		Transform3D tr = new Transform3D();
		tr.setTranslation(new Vector3d(0.0, 4.0, 0.0));

		TransformGroup tg2 = new TransformGroup(tr);
		tg2.addChild(top);

		BranchGroup base = new BranchGroup();
		base.addChild(cylinder);

		tg.addChild(base);
		tg.addChild(tg2);
	}

	public Arrow(Point3d center)
	{
		this();
		// A null center keeps the origin set by Basic3DShape, so the transform below is then a
		// zero translation.
		if (center != null)
			this.center = center;
		Transform3D tr3d = new Transform3D();
		tr3d.setTranslation(new Vector3d(this.center.x, this.center.y, this.center.z));
		tg.setTransform(tr3d);
	}
	
	public Arrow(Point3d center, Color c)
	{
		this(c);
		if (center != null)
			this.center = center;
		Transform3D tr3d = new Transform3D();
		tr3d.setTranslation(new Vector3d(this.center.x, this.center.y, this.center.z));
		tg.setTransform(tr3d);
	}
}
