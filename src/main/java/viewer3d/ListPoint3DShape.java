/*
 * Turns a WTPointList3D into a point-cloud shape. Each point gets a per-vertex colour (gray, or
 * the given colour) and is drawn at point size 0.5 with antialiasing and 50 percent transparency.
 * The coordinates stay in pslist, so setColor can rebuild the geometry in a new colour without the
 * source list. A null or empty list leaves the inner shape with no geometry.
 */
package viewer3d;

import java.awt.Color;
import java.util.ArrayList;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.PointArray;
import javax.media.j3d.PointAttributes;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

import vdcomm.WTPoint3D;
import vdcomm.WTPointList3D;

public class ListPoint3DShape extends Basic3DShape
{
	/**
	 * Filled once by a constructor; setColor reads it but never changes it.
	 */
	ArrayList<Point3d> pslist = new ArrayList<Point3d>();
	
	public ListPoint3DShape(WTPointList3D pl)
	{
		ArrayList<Color3f> colorlist = new ArrayList<Color3f>();
		// A null list is handled like an empty one.
		if (pl != null)
		{
			WTPoint3D[] list = pl.getList();
			for (int i=0;i<list.length;i++)
			{
			    WTPoint3D p = list[i];
			    Point3d ps = new Point3d(p.getX(),p.getY(),p.getZ());
			    pslist.add(ps);
			    // The colour list grows in step with pslist, so both arrays given to the
			    // PointArray have the same length.
			    colorlist.add(new Color3f(Color.GRAY));
			}
		}
	    
	    // With no points, the geometry is cleared instead of building an array.
	    if (!pslist.isEmpty())
	    {
            PointArray pointArray =
            	new PointArray(pslist.size(),PointArray.COORDINATES|PointArray.COLOR_3);
            pointArray.setCoordinates(0,pslist.toArray(new Point3d[pslist.size()]));
            pointArray.setColors(0,colorlist.toArray(new Color3f[colorlist.size()]));
            pointArray.setCapability(1);
    		Appearance app = new Appearance();
    		PointAttributes a_point_just_bigger = new PointAttributes();
    		a_point_just_bigger.setPointSize(0.5f);
    		a_point_just_bigger.setPointAntialiasingEnable(true);
    		app.setPointAttributes(a_point_just_bigger);
    		TransparencyAttributes ta = new TransparencyAttributes();
    	    ta.setTransparency(0.5f);
    	    app.setTransparencyAttributes(ta);
            innerShape.setGeometry(pointArray);
            innerShape.setAppearance(app);
        }
        else
            innerShape.setGeometry(null);
	}
	
	/**
	 * Same as the first constructor, except every point takes colour c.
	 */
	public ListPoint3DShape(WTPointList3D pl, Color c)
	{
		ArrayList<Color3f> colorlist = new ArrayList<Color3f>();
		if (pl != null)
		{
			WTPoint3D[] list = pl.getList();
			for (int i=0;i<list.length;i++)
			{
			    WTPoint3D p = list[i];
			    Point3d ps = new Point3d(p.getX(),p.getY(),p.getZ());
			    pslist.add(ps);
			    colorlist.add(new Color3f(c));
			}
		}
	    
	    if (!pslist.isEmpty())
	    {
            PointArray pointArray =
            	new PointArray(pslist.size(),PointArray.COORDINATES|PointArray.COLOR_3);
            pointArray.setCoordinates(0,pslist.toArray(new Point3d[pslist.size()]));
            pointArray.setColors(0,colorlist.toArray(new Color3f[colorlist.size()]));
            pointArray.setCapability(1);
    		Appearance app = new Appearance();
    		PointAttributes a_point_just_bigger = new PointAttributes();
    		a_point_just_bigger.setPointSize(0.5f);
    		a_point_just_bigger.setPointAntialiasingEnable(true);
    		app.setPointAttributes(a_point_just_bigger);
    		TransparencyAttributes ta = new TransparencyAttributes();
    	    ta.setTransparency(0.5f);
    	    app.setTransparencyAttributes(ta);
            innerShape.setGeometry(pointArray);
            innerShape.setAppearance(app);
        }
        else
            innerShape.setGeometry(null);
	}
	
	@Override
	public void setBackGroundColor(Color backgroundColor)
	{
	}
	
	@Override
	public void setColor(Color c)
	{
		// Stores c in objectApp's coloring attributes, then rebuilds the points from pslist with c
		// as every vertex colour. It uses a fresh appearance with the same size and transparency
		// settings, and an empty pslist clears the geometry.
		ColoringAttributes ca = new ColoringAttributes();
		ca.setColor(new Color3f(c));	    
	    objectApp.setColoringAttributes(ca);
	    
		ArrayList<Color3f> colorlist = new ArrayList<Color3f>();
		
		for (int i=0;i<pslist.size();i++)
			    colorlist.add(new Color3f(c));
	    
	    if (!pslist.isEmpty())
	    {
            PointArray pointArray =
            	new PointArray(pslist.size(),PointArray.COORDINATES|PointArray.COLOR_3);
            pointArray.setCoordinates(0,pslist.toArray(new Point3d[pslist.size()]));
            pointArray.setColors(0,colorlist.toArray(new Color3f[colorlist.size()]));
            pointArray.setCapability(1);
    		Appearance app = new Appearance();
    		PointAttributes a_point_just_bigger = new PointAttributes();
    		a_point_just_bigger.setPointSize(0.5f);
    		a_point_just_bigger.setPointAntialiasingEnable(true);
    		app.setPointAttributes(a_point_just_bigger);
    		TransparencyAttributes ta = new TransparencyAttributes();
    	    ta.setTransparency(0.5f);
    	    app.setTransparencyAttributes(ta);
            innerShape.setGeometry(pointArray);
            innerShape.setAppearance(app);
        }
        else
            innerShape.setGeometry(null);
	}
}
