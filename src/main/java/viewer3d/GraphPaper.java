/*
 * Builds one labelled grid panel for the 3D viewer. It makes a wireframe of square cells in the
 * local XY plane around the origin, a row or column of numeric Text3D labels, and a background
 * quad of the same extent, all under the inherited transform group. The main constructor then
 * rotates that group into the XY, XZ or YZ plane and moves it to center, so cells, labels and
 * background move together. The colour constructors and setBackgoroundColor only change
 * appearances that the main constructor builds, so it must run first.
 */
package viewer3d;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Font3D;
import javax.media.j3d.FontExtrusion;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Text3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

public class GraphPaper extends Basic3DShape
{
	/**
	 * Orientation and position codes share values (HORIZONTAL and TOP are both 0), so each must go
	 * in its own argument slot.
	 */
	static final int HORIZONTAL = 0;
	static final int VERTICAL = 1;
	static final int TOP = 0;
	static final int CENTER = 1;
	static final int BOTTOM = 2;
	
	/**
	 * The type code picks the rotation applied at the end of the main constructor and which world
	 * coordinate the labels show.
	 */
	static final int TYPEXY = 0;
	static final int TYPEXZ = 1;
	static final int TYPEYZ = 2;
	
	private QuadArray innerQArray;
	Shape3D backgoroundShape;
	Appearance backgoroundApp;
	
	int textOrientation = 0;
	int textPosition = 0;
	
	public GraphPaper(double w,double h, int step, int textOrientation, int textPosition, int type, Point3d center)
	{
		this.center = center;
		this.textOrientation = textOrientation;
		this.textPosition = textPosition;
		ArrayList<Point3d> verts = new ArrayList<Point3d>();
		ArrayList<Point3d> mainverts = new ArrayList<Point3d>();
		double j=0.0;
		double i=0.0;
		// Both bounds are inclusive. With h=40 and step=10, j takes -20, -10, 0, 10 and 20, so
		// five rows of cells are made and the last reaches y=30. Each cell adds its four corners
		// in order for the QuadArray.
		for (j=-h/2.0;j<=h/2.0;j+=step)
			for (i=-w/2.0;i<=w/2.0;i+=step)
			{
				verts.add(new Point3d(0.0+i,0.0+j,0.0));
				verts.add(new Point3d(0.0+i,0.0+j+step,0.0));
				verts.add(new Point3d(0.0+i+step,0.0+j+step,0.0));
				verts.add(new Point3d(0.0+i+step,0.0+j,0.0));
			}
			
		// After the loops, i and j hold the first values past w/2 and h/2 (30 in the example
		// above), so the background quad covers exactly the cells just built.
		mainverts.add(new Point3d(-w/2.0,-h/2.0,0.0));
		mainverts.add(new Point3d(-w/2.0,j,0.0));
		mainverts.add(new Point3d(i,j,0.0));
		mainverts.add(new Point3d(i,-h/2.0,0.0));
		
		innerQArray = new QuadArray(verts.size(),QuadArray.COORDINATES);
		innerQArray.setCoordinates(0,verts.toArray(new Point3d[verts.size()]));
		innerShape.setGeometry(innerQArray);
		
		Color3f txtColor = new Color3f(0.1f,0.1f,0.1f);
		Material material = new Material(txtColor, txtColor, txtColor, txtColor, 100.0f);
		Appearance app = new Appearance();
		material.setLightingEnable(true);
	    app.setMaterial(material);	
	    
	    // Label size grows with cell size: step=10 gives a 3-unit font.
	    Font3D f3d = new Font3D(new Font("TestFont", Font.PLAIN, step/4+1), new FontExtrusion());
	   
	    if (this.textOrientation == HORIZONTAL)
	    	for (i=(float)-w/2.0f;i<=w/2.0;i+=step)
	    	{
	    		Point3f c;
	    		if (this.textPosition == TOP)
	    		    c = new Point3f((float)i,(float)h/2+step,0.0f);
	    		else
	    		if (this.textPosition == CENTER)
	    		    c = new Point3f((float)i,0.0f,0.0f);
	    		else
				    c = new Point3f((float)i,-(float)h/2,0.0f);
	    		
	    		// Labels show world coordinates, the local offset plus center. For YZ panels the
	    		// local x axis ends up along world y, so center.y is added instead.
	    		double num = i+center.x;
	    		if (type == TYPEYZ)
	    			num = i+center.y;
		        Text3D t3d =
		        	new Text3D(f3d, new DecimalFormat("#.##").format(num),c);
		        t3d.setCapability(18);
		        Shape3D s3D1 = new Shape3D();
		        s3D1.setGeometry(t3d);
		        s3D1.setAppearance(app);
		        tg.addChild(s3D1);
	    	}
	    else
	       	for (j=(float)-h/2.0f;j<=h/2.0;j+=step)
	       	{
	    		Point3f c;
	    		if (this.textPosition == TOP)
	    		    c = new Point3f((float)w/2+step,(float)j,0.0f);
	    		else
	    		if (this.textPosition == CENTER)
	    		    c = new Point3f(0.0f,(float)j,0.0f);
	    		else
	    		    c = new Point3f(-(float)w/2-step,(float)j,0.0f);
	    		
	    		// Local y ends up along world z for both XZ and YZ panels, so their labels add
	    		// center.z.
	    		double num = j+center.y;
	    		if (type == TYPEYZ || type == TYPEXZ)
	    			num = j+center.z;
		        Text3D t3d =
		        	new Text3D(f3d, new DecimalFormat("#.##").format(num),c);
		        t3d.setCapability(18);
		        Shape3D s3D1 = new Shape3D();
		        s3D1.setGeometry(t3d);
		        s3D1.setAppearance(app);
		        tg.addChild(s3D1);
	       	}

	    // A quarter turn about x carries local y onto world z, which gives an XZ panel.
	    if (type == TYPEXZ)
	    {
	        Vector3d ax = new Vector3d(1,0,0);
		    double angle = Math.PI/2;
		    Transform3D tr = new Transform3D();
		    tr.setRotation(new AxisAngle4d(ax,angle));
		    tr.setTranslation(new Vector3d(center.x,center.y,center.z));
		    tg.setTransform(tr);
	    }
	    else 
	    if (type == TYPEYZ)
	    {
	        Vector3d ax = new Vector3d(0,0,1);
		    double angle = Math.PI/2;
		    Transform3D tr = new Transform3D();
		    Transform3D tr2 = new Transform3D();
		    tr.setRotation(new AxisAngle4d(ax,angle));
		    ax = new Vector3d(1,0,0);
		    angle = Math.PI/2;
		    tr2.setRotation(new AxisAngle4d(ax,angle));
		    // tr becomes tr times tr2, so the x rotation acts first and local x lands on world y,
		    // local y on world z. setTranslation afterwards keeps the rotation and only sets the
		    // offset.
		    tr.mul(tr2);
		    tr.setTranslation(new Vector3d(center.x,center.y,center.z));
		    tg.setTransform(tr);
	    }
	    else 
		{
		    Transform3D tr = new Transform3D();
		    tr.setTranslation(new Vector3d(center.x,center.y,center.z));
		    tg.setTransform(tr);
		}
        // Grid lines are black, 30 percent transparent and drawn as quad outlines with no culling,
        // so only cell borders show, from either side.
        ColoringAttributes ca = objectApp.getColoringAttributes();
        ca.setColor(new Color3f(Color.BLACK));
	    
	    TransparencyAttributes ta = new TransparencyAttributes();
	    ta.setTransparency(0.3f);
        objectApp.setTransparencyAttributes(ta);
        
	    objectApp.setColoringAttributes(ca);
	    PolygonAttributes polyAttr = new PolygonAttributes();
	    polyAttr.setBackFaceNormalFlip(true);
	    polyAttr.setCullFace(PolygonAttributes.CULL_NONE);
	    polyAttr.setPolygonMode(PolygonAttributes.POLYGON_LINE);
	    objectApp.setPolygonAttributes(polyAttr);
	    
        innerShape.setAppearance(objectApp);
        
        QuadArray backgoroundQuad = new QuadArray(mainverts.size(),QuadArray.COORDINATES);
        backgoroundQuad.setCoordinates(0,mainverts.toArray(new Point3d[mainverts.size()]));
        
        backgoroundShape = new Shape3D(backgoroundQuad);
        
        // The background starts gray and fully transparent. The write capabilities let
        // setBackgoroundColor change its colour and transparency later.
        TransparencyAttributes tatt = new TransparencyAttributes(TransparencyAttributes.NICEST,1.0f);
        tatt.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
        
        backgoroundApp = new Appearance();
        backgoroundShape.setCapability(15);
        backgoroundApp.setCapability(11);
        backgoroundApp.setTransparencyAttributes(tatt);
		
		PolygonAttributes pa = new PolygonAttributes();
		pa.setCullFace(PolygonAttributes.CULL_NONE);
		backgoroundApp.setPolygonAttributes(pa);
		
		ColoringAttributes catt = new ColoringAttributes();
		catt.setCapability(ColoringAttributes.ALLOW_COLOR_WRITE);
		catt.setColor(new Color3f(Color.GRAY));
		backgoroundApp.setColoringAttributes(catt);
		
		backgoroundShape.setAppearance(backgoroundApp);
        tg.addChild(backgoroundShape);
	}
	
	/**
	 * Builds the same panel, then replaces the grid line colour with c.
	 */
	public GraphPaper(double w,double h, int step, int textOrientation, 
			int textPosition, int type, Point3d center, Color c)
	{
		this(w,h,step,textOrientation,textPosition,type,center);
		ColoringAttributes ca = objectApp.getColoringAttributes();
		ca.setColor(new Color3f(c));	    
        innerShape.setAppearance(objectApp);
	}

	/**
	 * Also tints the background and sets it to 80 percent transparency, as setBackgoroundColor
	 * does.
	 */
	public GraphPaper(double w,double h, int step, int textOrientation, 
			int textPosition, int type, Point3d center, Color c, Color backgroundColor)
	{
		this(w,h,step,textOrientation,textPosition,type,center,c);
		ColoringAttributes catt = backgoroundApp.getColoringAttributes();
		catt.setColor(new Color3f(backgroundColor));
		TransparencyAttributes ta = backgoroundApp.getTransparencyAttributes();
		ta.setTransparency(0.8f);
		backgoroundApp.setTransparencyAttributes(ta);
	}
	/**
	 * Recolours the background and sets its transparency to 0.8, which makes the fully transparent
	 * starting background visible.
	 */
	public void setBackgoroundColor(Color backgroundColor)
	{	
		ColoringAttributes catt = backgoroundApp.getColoringAttributes();
		catt.setColor(new Color3f(backgroundColor));
		TransparencyAttributes ta = backgoroundApp.getTransparencyAttributes();
		ta.setTransparency(0.8f);
		backgoroundApp.setTransparencyAttributes(ta);
	}
}
