/*
 * Builds a scene-graph branch of three coloured Arrow nodes as an axis indicator. The blue arrow
 * is rotated by Z then X, the red one by -90° about Z, and the green one keeps Arrow's own
 * orientation.
 */
package viewer3d;

import java.awt.Color;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;

public class Gizmo extends BranchGroup{
    
    Gizmo(){
        //z
        TransformGroup x_transformGr = new TransformGroup();
        Transform3D T3D = new Transform3D();
        Transform3D T3D2 = new Transform3D();
        T3D.rotZ(-Math.PI / 2.0);
        T3D2.rotX(Math.PI / 2.0);
        // mul gives rotZ * rotX, so the X rotation acts on the arrow first, then the Z rotation.
        T3D.mul(T3D2);       
        x_transformGr.setTransform(T3D);
        Arrow z = new Arrow(new Color(70, 90, 206));        
        x_transformGr.addChild(z);
        
        //x
        TransformGroup z_transformGr = new TransformGroup();
        Transform3D T2 = new Transform3D();

        T2.rotZ(-Math.PI / 2.0);                
        z_transformGr.setTransform(T2);
        Arrow x = new Arrow(new Color(206, 41, 41));                
         z_transformGr.addChild(x);
               
        //y        
        Arrow y = new Arrow(new Color(98, 153, 74));
  
        this.addChild(x_transformGr);
        // Added without a TransformGroup, this arrow keeps Arrow's default direction.
        this.addChild(y);    
        this.addChild(z_transformGr);
    }
    
}
