/*
 * Draws a plane as a square wireframe grid with a translucent gray backing quad. Both are built
 * flat in the local XY plane, then turned so local z points along the normal and shifted along
 * that normal. The WTPlane constructor derives the normal and offset from plane coefficients, and
 * the colour constructors apply colours after the geometry is built.
 */
package viewer3d;

import java.awt.Color;
import java.util.ArrayList;

import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import vdcomm.WTPlane;

public class Plane3DShape extends Basic3DShape
{
	private Vector3d norm;
	/**
	 * Cells per half side, so a side holds about twice this many cells.
	 */
	private int nline = 10;
	public Plane3DShape(double size, Vector3d normv, Point3d center)
	{
		norm = normv;
		this.center = center;
		// size becomes the half width: size 500 gives half width 250 and step 25, so i and j run
		// from -250 up to below 250, about 20 cells each way.
		size = size/2;
		float step = (float)(size/nline);
	    ArrayList<Point3d> verts = new ArrayList<Point3d>();
	    ArrayList<Point3d> mainverts = new ArrayList<Point3d>();
	    mainverts.add(new Point3d(-size,-size,0.0));
	    mainverts.add(new Point3d(-size,size,0.0));
	    mainverts.add(new Point3d(size,size,0.0));
	    mainverts.add(new Point3d(size,-size,0.0));
		for (float j=(float) -size;j<size;j+=step)	
	       for (float i=(float) -size;i<size;i+=step)	
	       {
	    	   verts.add(new Point3d(0.0f+i,0.0f+j,0.0));
	    	   verts.add(new Point3d(0.0f+i,0.0f+j+step,0.0));
	    	   verts.add(new Point3d(0.0f+i+step,0.0f+j+step,0.0));
	    	   verts.add(new Point3d(0.0f+i+step,0.0f+j,0.0));
	       }
	    
	    QuadArray innerQArray = new QuadArray(verts.size(),QuadArray.COORDINATES);
	    innerQArray.setCoordinates(0,verts.toArray(new Point3d[verts.size()]));
	    
	    innerShape.setGeometry(innerQArray);
	    
	    Vector3d ax = new Vector3d();
	    Vector3d v1 = new Vector3d(0.0,0.0,1.0);
	    Vector3d v2 = norm;
	    // The axis is norm × z and the angle is the one between z and norm. Rotating by minus that
	    // angle about norm × z turns local z onto norm.
	    ax.cross(v2,v1);
	    v2.dot(v1);
	    double cosangle = v1.dot(norm)/(v1.length()*norm.length());
	    double angle = Math.acos(cosangle);
	    Transform3D tr = new Transform3D();
	    tr.setRotation(new AxisAngle4d(ax,-angle));
	    // Only center.z is used, as a scale along the unnormalised normal. For a WTPlane with
	    // coefficients A, B, C, D, the origin moves to D·(A,B,C)/(A²+B²+C²), a point where
	    // A·x+B·y+C·z equals D.
	    tr.setTranslation(new Vector3d(center.z*norm.x,center.z*norm.y,center.z*norm.z));
	    tg.setTransform(tr);
	    
	    // Grid lines are black and drawn as outlines with no culling, so cell borders show from
	    // both sides.
	    ColoringAttributes ca = objectApp.getColoringAttributes();
        ca.setColor(new Color3f(Color.BLACK));
	    
	    objectApp.setColoringAttributes(ca);
	    PolygonAttributes polyAttr = new PolygonAttributes();
	    polyAttr.setBackFaceNormalFlip(true);
	    polyAttr.setCullFace(PolygonAttributes.CULL_NONE);
	    polyAttr.setPolygonMode(PolygonAttributes.POLYGON_LINE);
	    objectApp.setPolygonAttributes(polyAttr);
	    
        innerShape.setAppearance(objectApp);
        
        QuadArray backgoroundQuad = new QuadArray(mainverts.size(),QuadArray.COORDINATES);
        backgoroundQuad.setCoordinates(0,mainverts.toArray(new Point3d[mainverts.size()]));
        
        // The backing quad is half transparent gray with both faces drawn. The write capabilities
        // allow its transparency and colour to change later.
        TransparencyAttributes tatt = new TransparencyAttributes(TransparencyAttributes.NICEST,0.5f);
        tatt.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
        backgroundShape.setGeometry(backgoroundQuad);
		backgroundApp.setTransparencyAttributes(tatt);
		
		PolygonAttributes pa = new PolygonAttributes();
		pa.setCullFace(PolygonAttributes.CULL_NONE);
		backgroundApp.setPolygonAttributes(pa);
		
		ColoringAttributes catt = new ColoringAttributes();
		catt.setCapability(ColoringAttributes.ALLOW_COLOR_WRITE);
		catt.setColor(new Color3f(Color.GRAY));
		backgroundApp.setColoringAttributes(catt);
		
		backgroundShape.setAppearance(backgroundApp);
	    
	}
	
	public Plane3DShape(WTPlane pl3d)
	{
		 // Builds a plane 500 units wide from the coefficients. A, B and C must not all be zero,
		 // because center.z is D divided by the squared length of (A,B,C).
		 this(500,new Vector3d(pl3d.getA(),pl3d.getB(),pl3d.getC()), 
				 new Point3d(0.0,0.0,
						 pl3d.getD()/(pl3d.getA()*pl3d.getA()+pl3d.getB()*pl3d.getB()+pl3d.getC()*pl3d.getC())));
	}
	
	public Plane3DShape(float size, Vector3d norm, Point3d center, Color c)
	{
		this(size, norm, center);
		setColor(c);
	}

	public Plane3DShape(float size, Vector3d norm, Point3d center, Color c, Color backgroundColor)
	{
		this(size, norm, center, c);
		setBackGroundColor(backgroundColor);
	}
}
