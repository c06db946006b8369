/*
 * Combines three GraphPaper panels in one branch group around a w by h by d box: a labelled XY
 * floor, an XZ wall at y = center.y+h/2+step and a YZ wall at x = center.x-w/2. setSize rebuilds
 * all three from scratch.
 */
package viewer3d;

import java.awt.Color;

import javax.media.j3d.BranchGroup;
import javax.vecmath.Point3d;

public class Grid extends BranchGroup
{
	GraphPaper pl1, pl2, pl3;
	Point3d center;
	public Grid(double w,double h, double d, Point3d center)
	{
		// center is always null at this point, so the caller's Point3d is kept by reference and
		// the rounding below changes the caller's object too.
		if (this.center == null)
			this.center = center;
		this.center.x = Math.round(center.x);
		this.center.y = Math.round(center.y);
		this.center.z = Math.round(center.z);

	    this.setCapability(13);
	    this.setCapability(17);
	    this.setCapability(14);
	    this.setCapability(12);
	    
	    // at least 1 so that small sizes do not divide by zero
	    int step = Math.max(1, (int)Math.max(w, Math.max(h, d))/20);
	    // Sizes are cut down to whole multiples of step: w=47, h=30, d=10 gives step 2 and sizes
	    // 46, 30, 10.
	    h = (int)h/step*step;
	    w = (int)w/step*step;
	    d = (int)d/step*step;

	    pl1 = 
		    new GraphPaper(w,h,step,GraphPaper.HORIZONTAL,GraphPaper.TOP,GraphPaper.TYPEXY, center);
	    pl2 = 
		    new GraphPaper(w,d,step,GraphPaper.VERTICAL,GraphPaper.BOTTOM, GraphPaper.TYPEXZ, 
		    		new Point3d(center.x,center.y+h/2+step,center.z));
	    
	    pl3 = 
		    new GraphPaper(h,d,step,GraphPaper.HORIZONTAL,GraphPaper.CENTER, GraphPaper.TYPEYZ, 
		    		new Point3d(center.x-w/2,center.y,center.z));
	    
	    pl3.setColor(new Color(0.85f,0.85f,0.85f));
	    pl2.setColor(new Color(0.85f,0.85f,0.85f));
	    
	    pl1.setColor(Color.gray.brighter());
	    pl1.setBackgoroundColor(Color.gray);
	    addChild(pl1);
	    addChild(pl2);
	    addChild(pl3);
	}
	
	public void setSize(double w,double h, double d)
	{
	    // This step adds 1 instead of clamping, so a 40-unit box gets step 3 here but step 2 in
	    // the constructor.
	    int step = (int)Math.max(w, Math.max(h, d))/20 + 1;
	    h = (int)h/step*step;
	    w = (int)w/step*step;
	    d = (int)d/step*step;

	    pl1 = 
		    new GraphPaper(w,h,step,GraphPaper.HORIZONTAL,GraphPaper.TOP,GraphPaper.TYPEXY, center);
	    pl2 = 
		    new GraphPaper(w,d,step,GraphPaper.VERTICAL,GraphPaper.BOTTOM, GraphPaper.TYPEXZ, 
		    		new Point3d(center.x,center.y+h/2+step,center.z));
	    pl3 = 
		    new GraphPaper(h,d,step,GraphPaper.HORIZONTAL,GraphPaper.CENTER, GraphPaper.TYPEYZ, 
		    		new Point3d(center.x-w/2,center.y,center.z));
	    
	    pl3.setColor(new Color(0.9f,0.9f,0.9f));
	    pl2.setColor(new Color(0.9f,0.9f,0.9f));
	    
	    pl1.setColor(Color.gray.brighter());
	    pl1.setBackgoroundColor(Color.gray);
	    // The old panels are dropped and replaced rather than updated.
	    this.removeAllChildren();
	    addChild(pl1);
	    addChild(pl2);
	    addChild(pl3);
	}
	
	public void setSize(double w,double h, double d, Point3d center)
	{
		// Rounds into the stored center object, which the panels also share, before rebuilding.
		this.center.x = Math.round(center.x);
		this.center.y = Math.round(center.y);
		this.center.z = Math.round(center.z);
		setSize(w, h, d);
	}
}
