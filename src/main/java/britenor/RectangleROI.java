package britenor;

import common.Utils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.net.URL;

import vdcomm.WTBase;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTRect;
import vdcomm.WTSize;

public class RectangleROI extends BaseROI
   implements HistogramDataSource
{
   // defaults
   private final static double DEFAULT_XLOC    = 10.0D;
   private final static double DEFAULT_YLOC    = 10.0D;
   private final static double DEFAULT_ANGLE   =  0.0D;
   private final static double DEFAULT_WIDTH   = 10.0D;
   private final static double DEFAULT_HEIGHT  = 10.0D;

   // private data
   private double xLocation_;
   private double yLocation_;
   private double angle_;
   private double width_;
   private double height_;

   private double prevXlocation_;
   private double prevYlocation_;
   private double prevAngle_;
   private double prevWidth_;
   private double prevHeight_;

   private AffineTransform transform_;
   private AffineTransform invTransform_;

   private Point2D lastEditPoint_;
   private Cursor actionCursor_;
   private int lastHitTestZone_;

   // cursors shared by all instances
   private static Cursor mxCursor_;                  // move x
   private static Cursor myCursor_;                  // move y
   private static Cursor mxyCursor_;                 // move x y
   private static Cursor sxCursor_;                  // size x
   private static Cursor syCursor_;                  // size y
   private static Cursor sxyCursor_;                 // size x y
   private static Cursor rotateCursor_;              // rotate


   WTRect currentWTExtents_;


   // Constructors

   //----------------------------------------------------------------------
   // function: RectangleROI
   //
   //    1) If color is non-null, ROI created with specified color. Otherwise default BaseROI color is used.
   //
   public RectangleROI(double x, double y, double angle, double width, double height, Color color)
   {
      // set color if provided
      //
      if (color != null)
      {
         setColor(color);
      }

      // set default name
      //
      setName("RectangleROI");

      // init vars
      //
      xLocation_ = x;
      yLocation_ = y;
      angle_     = angle;
      width_     = width;
      height_    = height;

      // create transforms
      //
      transform_    = new AffineTransform();
      invTransform_ = new AffineTransform();
      recalcTransforms();

      // create edit point
      //
      lastEditPoint_ = new Point2D.Double();

      // load cursors
      //
      loadCursors();

      return;

   } // RectangleROI

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public RectangleROI(double x, double y, double width, double height, Color color)
   {
      // The angle defaults to 0, so the rectangle is axis-aligned within its origin frame.
      this(x, y, 0, width, height, color);

      return;

   } // RectangleROI

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public RectangleROI()
   {
      this(DEFAULT_XLOC, DEFAULT_YLOC, DEFAULT_ANGLE, DEFAULT_WIDTH, DEFAULT_HEIGHT, null);

      return;

   } // RectangleROI

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public RectangleROI(WTRect wtRect, WTOrigin wtOrigin)
   {
      // The WTRect fields are read as location, angle and size in the frame of the given origin.
      this( wtRect.getOrg().getPoint().getX(), wtRect.getOrg().getPoint().getY(), wtRect.getOrg().getAngle(),
            wtRect.getSize().getWidth(), wtRect.getSize().getHeight(), null );

      // set origin
      //
      setOrigin(wtOrigin);

      return;

   } // RectangleROI

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public RectangleROI(WTRect wtRect)
   {
      this( wtRect.getOrg().getPoint().getX(), wtRect.getOrg().getPoint().getY(), wtRect.getOrg().getAngle(),
            wtRect.getSize().getWidth(), wtRect.getSize().getHeight(), null );

      return;

   } // RectangleROI

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public RectangleROI(RectangleROI toCopy)
   {
      // The copy keeps geometry and base state, but hit zone, cursor, edit point and cached WTRect
      // start fresh.
      super(toCopy);

      // copy location, etc
      //
      xLocation_ = toCopy.xLocation_;
      yLocation_ = toCopy.yLocation_;
      angle_     = toCopy.angle_;
      width_     = toCopy.width_;
      height_    = toCopy.height_;

      // create transforms
      //
      transform_    = new AffineTransform();
      invTransform_ = new AffineTransform();
      recalcTransforms();

      // create edit point
      //
      lastEditPoint_ = new Point2D.Double();

      // load cursors
      //
      loadCursors();

      return;

   } // RectangleROI

   //----------------------------------------------------------------------
   // function: clone
   //----------------------------------------------------------------------
   public Object clone() throws CloneNotSupportedException
   {
      RectangleROI clonedRectangleROI = new RectangleROI(this);

      return(clonedRectangleROI);

   } // clone

   //----------------------------------------------------------------------
   // Function: recalcTransforms
   //
   // Description:
   //    Calculate AffineTransform from internal data.
   //
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   private void recalcTransforms()
   {
      // Builds the local frame: translate to (xLocation_, yLocation_), then rotate about that
      // point by angle_ in radians. Local (0,0) is therefore the corner at the ROI location, and
      // local +x runs along the width edge. For example, x=10, y=10, angle=0, width=10, height=10
      // maps the corners to (10,10), (20,10), (20,20), (10,20).
      transform_.setToTranslation(xLocation_, yLocation_);
      transform_.rotate(angle_);

      try
      {
         // The inverse maps base points back into the local frame, where hit tests and size deltas
         // are simple axis comparisons. It must be rebuilt whenever location or angle changes.
         invTransform_ = transform_.createInverse();
      }
      catch (NoninvertibleTransformException e)
      {
         // this shouldn't happen unless we've goofed something up
      }

      return;

   } // recalcTransforms

   //----------------------------------------------------------------------
   // Function: makeRelativeTo [Origin]
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   void makeRelativeTo(Origin newOrigin)
   {
      // Only origin-relative ROIs are converted. Otherwise the stored values are left as they are.
      if (isOriginRelative())
      {
         Point2D.Double ptUL = new Point2D.Double(xLocation_, yLocation_);

         // calculate global coords
         //
         origin_.getTransform().transform(ptUL, ptUL);

         // create new local coords
         //
         newOrigin.getInverseTransform().transform(ptUL, ptUL);

         // update origin stuff
         //
         xLocation_ = (double)ptUL.getX();
         yLocation_ = (double)ptUL.getY();

         // Keeps the absolute angle unchanged: the old origin's rotation is added back, then the
         // new origin's is removed.
         angle_ += origin_.getAngle();
         angle_ -= newOrigin.getAngle();

         recalcTransforms();

         // invalidate cached vdcomm points
         //
         currentWTExtents_ = null;
      }

      return;

   } // makeRelativeTo

   //----------------------------------------------------------------------
   // Function: makeRelativeTo (WTOrigin)
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public void makeRelativeTo(WTOrigin origin)
   {
      Origin newOrigin = new Origin();
      newOrigin.setOrigin(origin);

      makeRelativeTo(newOrigin);

      return;

   } // makeRelativeTo

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   Cursor getActionCursor()
   {
      return(actionCursor_);
   }

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   int getHitTestZone()
   {
      return(lastHitTestZone_);
   }

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   void backupExtents()
   {
      prevXlocation_ = xLocation_;
      prevYlocation_ = yLocation_;
      prevAngle_     = angle_;
      prevWidth_     = width_;
      prevHeight_    = height_;

      return;

   } // backupExtents

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   void restoreExtents()
   {
      xLocation_ = prevXlocation_;
      yLocation_ = prevYlocation_;
      angle_     = prevAngle_;
      width_     = prevWidth_;
      height_    = prevHeight_;

      recalcTransforms();

      return;

   } // restoreExtents

   //----------------------------------------------------------------------
   // Function: getWTExtents
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public WTBase getWTExtents()
   {
      return(getRectExtents());

   } // getWTExtents

   //----------------------------------------------------------------------
   // Function: setWTExtents
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public void setWTExtents(WTBase extents)
   {
      // only rect extents supported
      //
      if (extents instanceof WTRect)
      {
         setRectExtents((WTRect)extents);
      }

      return;

   } // setWTExtents

   //----------------------------------------------------------------------
   // Function: setLocation (BaseROI)
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public void setLocation(Point2D pt)
   {
      xLocation_ = (double)pt.getX();
      yLocation_ = (double)pt.getY();

      recalcTransforms();

      return;

   } // setLocation

   //----------------------------------------------------------------------
   // Function: beginMove (BaseROI)
   //
   // Description:
   //    Try to start a move operation. Use the provided point to record 
   //    reference location.
   //
   // Returns:
   //    true  - Ok to proceed with move operation, ROI changed to 
   //            moving state.
   //    false - Request denied. ROI state unchanged.
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   boolean beginMove(Point2D pt, int hitTestZone, UnitConversion uC)
   {
      boolean ok = false;

      if (isMovable())
      {
         // Saves the extents so that an abandoned or failed edit can call restoreExtents.
         backupExtents();

         setMoving(true);

         // record editing point /wrt the origin coords/
         //
         Point2D.Double ptRel = new Point2D.Double((double)pt.getX(), (double)pt.getY());

         if (isOriginRelative())
         {
            // Move points are kept in origin-local coordinates, the same frame as xLocation_ and
            // yLocation_, so a delta applies to them directly.
            origin_.getInverseTransform().transform(ptRel, ptRel);
         }

         lastEditPoint_.setLocation(ptRel);

         // provided hiTestZone should be same as current
         //
         lastHitTestZone_ = hitTestZone;

         ok = true;
      }

      return(ok);

   } // beginMove

   //----------------------------------------------------------------------
   // Function: updateMove (BaseROI)
   //
   // Description:
   //    Perform intermediate move. Calculate difference from the last
   //    "editing point" and update ROI location accordingly.
   //
   // Note: points are in "current units" (base units, since auto-conversion
   //       takes place).
   //
   // Returns:
   //    true  - move successfully done.
   //    false - no move, bad parameters..
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   boolean updateMove(Point2D pt, UnitConversion uC)
   {
      boolean ok = false;

      if (isMoving())
      {
         Point2D.Double ptRel = new Point2D.Double((double)pt.getX(), (double)pt.getY());

         if (isOriginRelative())
         {
            origin_.getInverseTransform().transform(ptRel, ptRel);
         }

         // calculate offsets
         //
         double deltaX = (double)ptRel.x - lastEditPoint_.getX();
         double deltaY = (double)ptRel.y - lastEditPoint_.getY();

         // Updated before the switch, so in the one-axis zones the unused part of the delta is
         // thrown away rather than carried forward.
         lastEditPoint_.setLocation(ptRel);
         switch (lastHitTestZone_)
         {
            // Zone 12 moves only x and zone 13 moves only y, as set by pointIn. Every other zone,
            // including 0, moves both.
            case 12:   // move x only
               xLocation_ += deltaX;
               break;

            case 13:   // move y only
               yLocation_ += deltaY;
               break;

            default:
               xLocation_ += deltaX;
               yLocation_ += deltaY;
               break;
         }

         // update transform to keep in sync
         //
         recalcTransforms();

         ok = true;
      }

      return(ok);

   } // updateMove

   //----------------------------------------------------------------------
   // Function: endMove (BaseROI)
   //
   // Description:
   //    Final move. Update one more time and notify listeners.
   //
   // Returns:
   //    true  - move successfully done.
   //    false - no move, bad parameters..
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   boolean endMove(Point2D pt, UnitConversion uC)
   {
      boolean ok = false;

      if (isMoving())
      {
         // The return value of updateMove is ignored. Once moving, endMove always reports success
         // and notifies listeners.
         updateMove(pt, uC);

         setMoving(false);
         lastHitTestZone_ = 0;

         actionCursor_ = null; // force subsequent actions to lookup

         ok = true;

         // invalidate cached wtrect
         //
         currentWTExtents_ = null;

         // notify listeners of change in shape
         //
         getNotifier().fireNotification(6, this, this);

         pcSupport.firePropertyChange("x", null, null);
         pcSupport.firePropertyChange("y", null, null);
         pcSupport.firePropertyChange("rectExtents", null, null);
         fireExtentsEditedEvent();
      }

      return(ok);

   } // endMove

   //----------------------------------------------------------------------
   // Function: beginSize (BaseROI)
   //
   // Description:
   //    Try to start a size operation. Use the provided point to record 
   //    reference location.
   //
   // Returns:
   //    true  - Ok to proceed with size operation, ROI changed to 
   //            sizing state.
   //    false - Request denied. ROI state unchanged.
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   boolean beginSize(Point2D pt, int hitTestZone, UnitConversion uC)
   {
      boolean ok = false;

      if (isSizable())
      {
         backupExtents();

         setSizing(true);

         // record editing point (wrt the origin critera)
         //
         Point2D.Double ptRel = new Point2D.Double((double)pt.getX(), (double)pt.getY());

         // Size edits record the point in the rectangle's local frame, so later deltas change
         // width and height along the rotated edges, not along screen axes.
         invTransform_.transform(ptRel, ptRel);
         if (isOriginRelative())
         {
            origin_.getInverseTransform().transform(ptRel, ptRel);
         }

         lastEditPoint_.setLocation(ptRel);

         // provided hiTestZone should be same as current
         //
         lastHitTestZone_ = hitTestZone;

         ok = true;
      }

      return(ok);

   } // beginSize

   //----------------------------------------------------------------------
   // Function: updateSize (BaseROI)
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   boolean updateSize(Point2D pt, UnitConversion uC)
   {
      boolean ok = false;

      if (isSizing())
      {
         Point2D.Double ptRel = new Point2D.Double((double)pt.getX(), (double)pt.getY());

         invTransform_.transform(ptRel, ptRel);
         if (isOriginRelative())
         {
            origin_.getInverseTransform().transform(ptRel, ptRel);
         }

         // calculate offsets
         //
         double deltaX = (double)ptRel.x - lastEditPoint_.getX();
         double deltaY = (double)ptRel.y - lastEditPoint_.getY();

         switch (lastHitTestZone_)
         {
            case 15:   // size x only
               // Width and height must stay strictly positive. A step that would reach zero or
               // below is rejected and returns false, and nothing changes.
               if (width_ + deltaX > 0.0)
               {
                  width_ += deltaX;
                  ok = true;
               }
               break;

            case 16:   // size y only
               if (height_ + deltaY > 0.0)
               {
                  height_ += deltaY;
                  ok = true;
               }
               break;

            default:
               // A diagonal resize applies only if both dimensions stay positive. Neither one
               // changes alone.
               if ((width_ + deltaX > 0.0) &&
                   (height_ + deltaY > 0.0))
               {
                  width_  += deltaX;
                  height_ += deltaY;
                  ok = true;
               }
               break;
         }

         if (ok)
         {
            // update transform to keep in sync
            //
            recalcTransforms();

            // update editing point
            //
            lastEditPoint_.setLocation(ptRel);
         }
      }

      return(ok);

   } // updateSize

   //----------------------------------------------------------------------
   // Function: endSize (BaseROI)
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   boolean endSize(Point2D pt, UnitConversion uC)
   {
      boolean ok = false;

      if (isSizing())
      {
         // If the final update is rejected, the whole drag is undone through restoreExtents below,
         // and no change notifications are sent.
         ok = updateSize(pt, uC);

         setSizing(false);
         lastHitTestZone_ = 0;

         actionCursor_ = null; // force subsequent actions to lookup

         if (ok)
         {
            // invalidate cached wtrect
            //
            currentWTExtents_ = null;

            // notify listeners of change in shape
            //
            getNotifier().fireNotification(7, this, this);

            pcSupport.firePropertyChange("width", null, null);
            pcSupport.firePropertyChange("height", null, null);
            pcSupport.firePropertyChange("rectExtents", null, null);
            fireExtentsEditedEvent();
         }
         else
         {
            // invalid resize operation, restore from saved location
            //
            restoreExtents();
         }
      }

      return(ok);

   } // endSize

   //----------------------------------------------------------------------
   // Function: abandonSize (BaseROI)
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   void abandonSize()
   {
      // Abandoning restores the extents saved by beginSize and clears the cursor. It sends no
      // notifications.
      if (isSizing())
      {
         // abandon size operation, restore from saved location
         //
         restoreExtents();

         setSizing(false);
         lastHitTestZone_ = 0;

         actionCursor_ = null; // force subsequent actions to lookup
      }

      return;

   } // abandonSize

   //----------------------------------------------------------------------
   // Function: beginRotate (BaseROI)
   //
   // Description:
   //    Try to start a rotate operation.
   //
   // Returns:
   //    true  - Ok to proceed with move operation, ROI changed to 
   //            moving state.
   //    false - Request denied. ROI state unchanged.
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   boolean beginRotate(Point2D pt, int hitTestZone, UnitConversion uC)
   {
      boolean ok = false;

      // Rotation reuses the moving state and the movable flag, so abandonRotate and endRotate test
      // isMoving() and not a separate rotate flag.
      if (isMovable())
      {
         backupExtents();

         setMoving(true);

         // provided hiTestZone should be same as current
         //
         lastHitTestZone_ = hitTestZone;

         ok = true;
      }

      return(ok);

   } // beginRotate

   //----------------------------------------------------------------------
   // Function: updateRotate (BaseROI)
   //
   // Description:
   //    Perform intermediate rotate. Set the angle from the ROI location
   //    towards the given point.
   //
   // Returns:
   //    true  - rotate successfully done.
   //    false - no rotate, bad parameters..
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   boolean updateRotate(Point2D pt, UnitConversion uC)
   {
      boolean ok = false;

      if (isMoving())
      {
         Point2D.Double ptRel = new Point2D.Double((double)pt.getX(), (double)pt.getY());

         if (isOriginRelative())
         {
            origin_.getInverseTransform().transform(ptRel, ptRel);
         }

         switch (lastHitTestZone_)
         {
            default:
               // The angle is set outright from the ROI location toward the pointer, not added as
               // a delta, so the corner stays fixed while the rectangle turns around it.
               angle_ = Utils.calculateAngle(xLocation_, yLocation_, (double)ptRel.x, (double)ptRel.y);
               break;
         }

         // update transform to keep in sync
         //
         recalcTransforms();

         ok = true;

      }

      return(ok);

   } // updateRotate

   //----------------------------------------------------------------------
   // Function: endRotate (BaseROI)
   //
   // Description:
   //    Final rotate. Update one more time and notify listeners.
   //
   // Returns:
   //    true  - rotate successfully done.
   //    false - no rotate, bad parameters..
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   boolean endRotate(Point2D pt, UnitConversion uC)
   {
      boolean ok = false;

      if (isMoving())
      {
         updateRotate(pt, uC);

         setMoving(false);
         lastHitTestZone_ = 0;

         actionCursor_ = null; // force subsequent actions to lookup

         ok = true;

         // invalidate cached wtrect
         //
         currentWTExtents_ = null;

         // notify listeners of change in shape
         //
         getNotifier().fireNotification(6, this, this);

         pcSupport.firePropertyChange("angle", null, null);
         pcSupport.firePropertyChange("rectExtents", null, null);
         fireExtentsEditedEvent();
      }

      return(ok);

   } // endRotate

   //----------------------------------------------------------------------
   // Function: abandonRotate (BaseROI)
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   void abandonRotate()
   {
      if (isMoving())
      {
         // abandon move operation, restore from saved location
         //
         restoreExtents();

         setMoving(false);
         lastHitTestZone_ = 0;

         actionCursor_ = null; // force subsequent actions to lookup
      }

      return;

   } // abandonRotate

   //----------------------------------------------------------------------
   // Function: draw (BaseROI)
   //
   // Description:
   //    Render RectangleROI (based on current extents) using specified gc.
   //    Draw platform is unknown; call UnitConversion settings to convert
   //    units to pixel locations.
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   void draw(Graphics2D g2D, UnitConversion uC)
   {
      // always draw Origin
      //
      origin_.draw(g2D, uC);

      // Draw ROI if visible
      //
      if (isVisible())
      {
         // save colors and line styles
         //
         Color c  = g2D.getColor();
         Stroke s = g2D.getStroke();

         // sets Stroke using current draw settings
         //
         if (isSelected())
         {
            // if blinking, vary width
            //
            if (isFlashing_)
            {
               g2D.setStroke(FLASHSELECTEDSTROKE);
            }
            else
            {
               g2D.setStroke(SELECTEDSTROKE);
            }
         }
         else
         {
            if (isFlashing_)
            {
               g2D.setStroke(FLASHNOTSELECTEDSTROKE);
            }
            else
            {
               g2D.setStroke(NOTSELECTEDSTROKE);
            }
         }
         if (usePrimaryColor_)
         {
            g2D.setColor(color_);
         }
         else
         {
            g2D.setColor(secondaryColor_);
         }

         // *** draw polygon ROI ***
         //
         double pts[] = getCorners();

         // if relative to origin, map to global coords
         //
         if (isOriginRelative())
         {
            AffineTransform oat =  origin_.getTransform();

            // The origin transform is applied to the corners, which are already in origin-local
            // coordinates, to give base coordinates before the display conversion.
            oat.transform(pts, 0, pts, 0, 4);
         }

         // true orientation to draw units
         //
         uC.drawTransform(pts, pts, 4);

         // draw polygon ROI
         //
         g2D.drawLine((int)pts[0],(int)pts[1],(int)pts[2],(int)pts[3]);
         g2D.drawLine((int)pts[2],(int)pts[3],(int)pts[4],(int)pts[5]);
         g2D.drawLine((int)pts[4],(int)pts[5],(int)pts[6],(int)pts[7]);
         g2D.drawLine((int)pts[6],(int)pts[7],(int)pts[0],(int)pts[1]);

         // The fill uses the same colour as the outline but with alpha_ as its transparency.
         if (filled_)
         {
            if (usePrimaryColor_)
            {
               g2D.setColor(new Color(color_.getRed(), color_.getGreen(), color_.getBlue(), alpha_));
            }
            else
            {
               g2D.setColor(new Color(secondaryColor_.getRed(), secondaryColor_.getGreen(), secondaryColor_.getBlue(), alpha_));
            }

            // create xpts and ypts
            //
            int[] xpts = new int[]{(int)pts[0], (int)pts[2], (int)pts[4], (int)pts[6]};
            int[] ypts = new int[]{(int)pts[1], (int)pts[3], (int)pts[5], (int)pts[7]};
            g2D.fillPolygon(xpts, ypts, 4);
         }

         // reset colors, line styles
         //
         g2D.setColor(c);
         g2D.setStroke(s);

      } // end draw ROI

      return;

   } // draw

   //----------------------------------------------------------------------
   // drawOutline
   //
   // Description:
   //    Draw an 'outline' of the shape. Coordinates are in DISPLAY 
   //    units.
   //
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   void drawOutline(Graphics2D g2D, UnitConversion uC)
   {
      // draw polygon ROI
      //
      double pts[] = getCorners();

      if (isOriginRelative())
      {
         AffineTransform oat =  origin_.getTransform();

         oat.transform(pts, 0, pts, 0, 4);
      }

      // make adjustments for converted units
      //
      uC.drawTransform(pts, pts, 4);

      // sets Stroke using current draw settings
      //
      Stroke s = g2D.getStroke();

      if (isSelected())
      {
         // if blinking, vary width
         //
         if (isFlashing_)
         {
            g2D.setStroke(FLASHSELECTEDSTROKE);
         }
         else
         {
            g2D.setStroke(SELECTEDSTROKE);
         }
      }
      else
      {
         if (isFlashing_)
         {
            g2D.setStroke(FLASHNOTSELECTEDSTROKE);
         }
         else
         {
            g2D.setStroke(NOTSELECTEDSTROKE);
         }
      }

      // draw polygon ROI
      //
      g2D.drawLine((int)pts[0],(int)pts[1],(int)pts[2],(int)pts[3]);
      g2D.drawLine((int)pts[2],(int)pts[3],(int)pts[4],(int)pts[5]);
      g2D.drawLine((int)pts[4],(int)pts[5],(int)pts[6],(int)pts[7]);
      g2D.drawLine((int)pts[6],(int)pts[7],(int)pts[0],(int)pts[1]);

      // back to old stroke settings
      //
      g2D.setStroke(s);

      return;

   } // drawOutline

   //----------------------------------------------------------------------
   // Function: getRepaintArea (BaseROI)
   //
   // Description:
   //    Return the smallest rectangle that bounds this object. Calculate
   //    the overall bounds. Used by editor to draw.
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   Rectangle getRepaintArea(UnitConversion uC)
   {
      Rectangle r;

      // get current ROI points
      //
      double pts[] = getCorners();

      if (isOriginRelative())
      {
         AffineTransform oat =  origin_.getTransform();

         oat.transform(pts, 0, pts, 0, 4);
      }

      uC.drawTransform(pts, pts, 4);

      // Coordinates are truncated to int before min and max, so the box is built on whole pixels.
      int x1 = (int)pts[0];
      x1 = Math.min(x1,(int)pts[2]);
      x1 = Math.min(x1,(int)pts[4]);
      x1 = Math.min(x1,(int)pts[6]);

      int x2 = (int)pts[0];
      x2 = Math.max(x2,(int)pts[2]);
      x2 = Math.max(x2,(int)pts[4]);
      x2 = Math.max(x2,(int)pts[6]);

      int y1 = (int)pts[1];
      y1 = Math.min(y1,(int)pts[3]);
      y1 = Math.min(y1,(int)pts[5]);
      y1 = Math.min(y1,(int)pts[7]);

      int y2 = (int)pts[1];
      y2 = Math.max(y2,(int)pts[3]);
      y2 = Math.max(y2,(int)pts[5]);
      y2 = Math.max(y2,(int)pts[7]);

      r = new Rectangle(x1,y1,x2-x1,y2-y1);
      // Grown by 2 pixels on each side so that wider strokes on the edges are also repainted.
      r.grow(2,2);

      return(r);

   } // getRepaintArea

   //----------------------------------------------------------------------
   // pointIn
   //
   // Description:
   //    Takes a point and determines where the point is in or on an object. 
   //    Coordinates are in Base units.
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   HTZone pointIn(Point2D pt, double hitTestRange)
   {
      int where      = 0;
      double distanceTo = Double.MAX_VALUE;

      // track widget we're over, too
      //
      lastHitTestZone_ = 0;
      actionCursor_ = null;

      Point2D.Double ptRel = new Point2D.Double((double)pt.getX(), (double)pt.getY());

      if (isOriginRelative())
      {
         origin_.getInverseTransform().transform(ptRel, ptRel);
      }
      // The origin inverse is applied first and the ROI inverse second, so x and y end up measured
      // along the rectangle's own edges from its location corner.
      invTransform_.transform(ptRel, ptRel);

      double x = (double)ptRel.getX();
      double y = (double)ptRel.getY();

      // true anywhere inside rectangle (done in local coordinates)
      //
      if ((x > 0)          && (x < width_) &&
          (y > 0) && (y < height_))
      {
         where = 5;
      }

      // check for edit point near the border [done in local coords]
      //   relative to hitTestRange
      //
      if ((x > 0 - hitTestRange) && (x < width_  + hitTestRange) &&
          (y > 0 - hitTestRange) && (y < height_ + hitTestRange) &&
          ((x < hitTestRange) || (x > width_ - hitTestRange) ||
           (y < hitTestRange) || (y > height_ - hitTestRange)))
      {
         // we're at least close to ROI, set value that'll
         //   trump anything else (except editing on the ROI itself)
         //
         where = 4;
         lastHitTestZone_ = 4;

         // get distance to closest side
         //
         distanceTo = Math.abs(x);
         distanceTo = Math.min(distanceTo, Math.abs(x - width_));
         distanceTo = Math.min(distanceTo, Math.abs(y));
         distanceTo = Math.min(distanceTo, Math.abs(y - height_));

         // The branches below are tested in order and the first match wins, so the corners are
         // claimed before the plain edge zones. For example, with width=100, height=50 and
         // range=2, the point (99,49) becomes a lower-right size or move, not an x-only edge drag.
         if ((x > (width_ - hitTestRange)) && (y > (height_ - hitTestRange)))
         {
            // lower right corner
            //
            if (sizable_)
            {
               where = 2;
               lastHitTestZone_ = 14;
               actionCursor_ = sxyCursor_;
            }
            else
            {
               where = 1;  // can't size, just move
               lastHitTestZone_ = 11;
               actionCursor_ = mxyCursor_;
            }

         } // upper left corner
         else if ((x < (hitTestRange)) && (y < (4*hitTestRange)))
         {
            where = 1;     // can't size, just move
            lastHitTestZone_ = 11;
            actionCursor_ = mxyCursor_;

         } // upper left corner
         else if ((y < (hitTestRange)) && (x < (4*hitTestRange)))
         {
            where = 1;     // can't size, just move
            lastHitTestZone_ = 11;
            actionCursor_ = mxyCursor_;

         } // x drag zone
         else if ((x > (width_ - hitTestRange)) && (y > hitTestRange))
         {
            if (sizable_)
            {
               where = 2;
               lastHitTestZone_ = 15;
               actionCursor_ = sxCursor_;
            }
            else
            {
               where = 1;  // can't size, just move
               lastHitTestZone_ = 12;
               actionCursor_ = mxCursor_;
            }

         } // y drag zone
         else if ((x > (hitTestRange)) && (y > (height_ - hitTestRange)))
         {
            if (sizable_)
            {
               where = 2;
               lastHitTestZone_ = 16;
               actionCursor_ = syCursor_;
            }
            else
            {
               where = 1;  // can't size, just move
               lastHitTestZone_ = 13;
               actionCursor_ = myCursor_;
            }

         } // left side drag zone (move in x only)
         else if ((x < hitTestRange) && (y < (height_ - hitTestRange)))
         {
            where = 1;     // by definition can't size (or rotate)
            lastHitTestZone_ = 12;
            actionCursor_ = mxCursor_;

         } // top side drag zone (move in y only)
         else if ((x < (width_ - hitTestRange)) && (y < hitTestRange))
         {
            where = 1;     // by definition can't size (or rotate)
            lastHitTestZone_ = 13;
            actionCursor_ = myCursor_;

         } // rotate zone
         else if ((x > (width_ - hitTestRange)) && (y < (hitTestRange)))
         {
            where = 3;
            lastHitTestZone_ = 18;
            actionCursor_ = rotateCursor_;
         }
      }

      // return hitTestZone info
      //
      HTZone zone = new HTZone(where, distanceTo);

      return(zone);

   } // pointIn

   //----------------------------------------------------------------------
   // Function: pointInOrOn (BaseROI)
   //
   // Description:
   //    Test if a point is inside or on a rect ROI.
   //    RectangleROI uses local coordinates.
   //    Input point is in base units.
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   boolean pointInOrOn(Point2D pt, UnitConversion uC)
   {
      boolean inOrOn = false;

      lastHitTestZone_ = 0;
      actionCursor_ = null;

      // test using width of 1/2 of a pixel in base units
      //
      double testRange = uC.getPixelSize()/2;

      Point2D.Double ptRel = new Point2D.Double((double)pt.getX(), (double)pt.getY());

      // Only the ROI inverse is applied here, not the origin inverse, so pt is converted straight
      // into the rectangle's local frame.
      invTransform_.transform(ptRel, ptRel);

      double x = (double)ptRel.getX();
      double y = (double)ptRel.getY();

      // Edge test with a half-pixel tolerance. The else-if below covers the strict interior.
      if ( ((x == 0.0) || ((x > 0.0-testRange) && (x <= width_+testRange))) &&
           ((y == 0.0) || ((y > 0.0-testRange) && (y <= height_+testRange))) )
      {
         inOrOn = true;
      }
      else if ((x > 0)             && (x < width_) &&
               (y > 0) && (y < height_))
      {
         inOrOn = true;
      }

      return(inOrOn);

  } // pointInOrOn

   //----------------------------------------------------------------------
   // Function: intersectDisplayRect
   //
   // Description:
   //    True if ROI intersects area passed in. Coordinates are 
   // "current units".
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   boolean intersectDisplayRect(Rectangle rect, UnitConversion uC)
   {
      boolean intersects = false;

      // get current ROI points
      //
      double pts[] = getCorners();

      if (isOriginRelative())
      {
         AffineTransform oat =  origin_.getTransform();

         oat.transform(pts, 0, pts, 0, 4);
      }

      uC.drawTransform(pts, pts, 4);

      // if any of sides intersect, return true
      //
      if      (rect.intersectsLine(pts[0],pts[1],pts[2],pts[3]))
      {
         intersects = true;
      }
      else if (rect.intersectsLine(pts[2],pts[3],pts[4],pts[5]))
      {
         intersects = true;
      }
      else if (rect.intersectsLine(pts[4],pts[5],pts[6],pts[7]))
      {
         intersects = true;
      }
      else if (rect.intersectsLine(pts[6],pts[7],pts[0],pts[1]))
      {
         intersects = true;
      }

      return(intersects);

   } // intersectDisplayRect

   /**
    * Get the mask image.
    *
    * @return Image - the mask image
    */
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public Image getMaskImage()
   {
      return(maskImage_);

   } // getMaskImage

   /*
    * HistogramDataSource implementation
    */
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public int[] getHistogramData(WTImage wtImage, UnitConversion uC)
   {
      return(calculateHistogramData(wtImage, uC));

   } // getHistogramData

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public Area[] getAreas(UnitConversion uC)
   {
      Area[] areas = new Area[1];

      areas[0] = getArea(uC);

      return(areas);

   } // getAreas

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public Area getArea(UnitConversion uC)
   {
      // get current ROI points
      //
      double pts[] = getCorners();

      if (isOriginRelative())
      {
         AffineTransform oat =  origin_.getTransform();

         oat.transform(pts, 0, pts, 0, 4);
      }

      // convert to pixel units
      //
      uC.unitsToPixels(pts, pts, 4);

      // pull pixel points
      //
      Point2D.Double[] pnts = new Point2D.Double[4];
      pnts[0] = new Point2D.Double(pts[0], pts[1]);
      pnts[1] = new Point2D.Double(pts[2], pts[3]);
      pnts[2] = new Point2D.Double(pts[4], pts[5]);
      pnts[3] = new Point2D.Double(pts[6], pts[7]);

      // pull AWT Polygon out
      //
      Polygon poly = new Polygon();
      for (int i = 0; i < pnts.length; i++)
      {
         poly.addPoint((int)pnts[i].getX(), (int)pnts[i].getY());
      }

      // create Area
      //
      Area area = new Area(poly);

      return(area);

   } // getArea

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   boolean areExtentsValid(UnitConversion uC)
   {
      boolean valid = true;

      // get current ROI points
      //
      double pts[] = getCorners();

      if (isOriginRelative())
      {
         AffineTransform oat =  origin_.getTransform();

         oat.transform(pts, 0, pts, 0, 4);
      }

      // convert points from base units to pixel units
      //
      uC.unitsToPixels(pts, pts, 4);

      // pull pixel points
      //
      Point2D.Double[] pnts = new Point2D.Double[4];
      pnts[0] = new Point2D.Double(pts[0], pts[1]);
      pnts[1] = new Point2D.Double(pts[2], pts[3]);
      pnts[2] = new Point2D.Double(pts[4], pts[5]);
      pnts[3] = new Point2D.Double(pts[6], pts[7]);

      // get image bounds in pixel units
      //
      Rectangle bounds = uC.getImageBounds();

      // loop through points and see if inside image bounds
      //
      for (int i = 0; i < pnts.length; i++)
      {
         // The extents are valid only if every corner, in image pixels, lies within the image
         // bounds. One corner outside is enough to fail.
         if (!bounds.contains(pnts[i]))
         {
            valid = false;
            break;
         }
      }

      return(valid);

   } // areExtentsValid

   /**
    * Returns the area of the object in the current display units.
    *
    * @return Area - returns area in pixel units
    */
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public Area getDrawArea(UnitConversion uC)
   {
      // get current ROI points
      //
      double pts[] = getCorners();

      if (isOriginRelative())
      {
         AffineTransform oat =  origin_.getTransform();

         oat.transform(pts, 0, pts, 0, 4);
      }

      // making adjustments for converted units
      // NOTE: converts to pixels in here!
      //
      uC.drawTransform(pts, pts, 4);

      // pull pixel points
      //
      Point2D.Double[] pnts = new Point2D.Double[4];
      pnts[0] = new Point2D.Double(pts[0], pts[1]);
      pnts[1] = new Point2D.Double(pts[2], pts[3]);
      pnts[2] = new Point2D.Double(pts[4], pts[5]);
      pnts[3] = new Point2D.Double(pts[6], pts[7]);

      // pull AWT Polygon out
      //
      Polygon poly = new Polygon();
      for (int i = 0; i < pnts.length; i++)
      {
         poly.addPoint((int)pnts[i].getX(), (int)pnts[i].getY());
      }

      // create Area
      //
      Area area = new Area(poly);

      return(area);

   } // getDrawArea

   // Getters/Setters

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public double getX()
   {
      return(xLocation_);
   }

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public double getY()
   {
      return(yLocation_);
   }

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public double getAngle()
   {
      return(angle_);
   }

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public double getWidth()
   {
      return(width_);
   }

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public double getHeight()
   {
      return(height_);
   }

   //----------------------------------------------------------------------
   // getRectExtents
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public WTRect getRectExtents()
   {
      // The cache is rebuilt lazily. Every mutator that sets it to null forces fresh values here.
      if (currentWTExtents_ == null)
      {
         currentWTExtents_ = new WTRect(new WTOrigin(new WTPoint(xLocation_, yLocation_), angle_),  new WTSize(width_, height_));
      }

      return(currentWTExtents_);

   } // getRectExtents

   //----------------------------------------------------------------------
   // Function: setX
   //
   // Description:
   //    Update x. Notify listeners.
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public void setX(double x)
   {
      if (xLocation_ != x)
      {
         double oldX = xLocation_;

         xLocation_ = x;

         // update transform to keep in sync
         //
         recalcTransforms();

         // invalidate cached wtrect
         //
         currentWTExtents_ = null;

         // notify listeners of change in shape
         //
         getNotifier().fireNotification(9, this, this);

         pcSupport.firePropertyChange("x", new Double((double)(oldX)), new Double((double)(xLocation_)));
         pcSupport.firePropertyChange("rectExtents", null, null);
         fireExtentsEditedEvent();
      }

      return;

   } // setX

   //----------------------------------------------------------------------
   // Function: setY
   //
   // Description:
   //    Update y. Notify listeners.
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public void setY(double y)
   {
      if (yLocation_ != y)
      {
         double oldY = yLocation_;

         yLocation_ = y;

         // update transform to keep in sync
         //
         recalcTransforms();

         // invalidate cached wtrect
         //
         currentWTExtents_ = null;

         // notify listeners of change in shape
         //
         getNotifier().fireNotification(9, this, this);

         pcSupport.firePropertyChange("y", new Double((double)(oldY)), new Double((double)(yLocation_)));
         pcSupport.firePropertyChange("rectExtents", null, null);
         fireExtentsEditedEvent();
      }

      return;

   } // setY

   //----------------------------------------------------------------------
   // Function: setAngle
   //
   // Description:
   //    Update angle. Notify listeners.
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public void setAngle(double a)
   {
      if (angle_ != a)
      {
         double oldAngle = angle_;

         angle_ = a;

         // update transform to keep in sync
         //
         recalcTransforms();

         // invalidate cached wtrect
         //
         currentWTExtents_ = null;

         // notify listeners of change in shape
         //
         getNotifier().fireNotification(9, this, this);

         pcSupport.firePropertyChange("angle", new Double((double)(oldAngle)), new Double((double)(angle_)));
         pcSupport.firePropertyChange("rectExtents", null, null);
         fireExtentsEditedEvent();
      }

      return;

   } // setAngle

   //----------------------------------------------------------------------
   // Function: setWidth
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public void setWidth(double w)
   {
      // Only the width changes, so the transform, which depends only on location and angle, needs
      // no recalculation.
      if (width_ != w)
      {
         double oldWidth = width_;

         width_ = w;

         // invalidate cached wtrect
         //
         currentWTExtents_ = null;

         // notify listeners of change in shape
         //
         getNotifier().fireNotification(9, this, this);

         pcSupport.firePropertyChange("width", new Double((double)(oldWidth)), new Double((double)(width_)));
         pcSupport.firePropertyChange("rectExtents", null, null);
         fireExtentsEditedEvent();
      }

      return;

   } // setWidth

   //----------------------------------------------------------------------
   // Function: setHeight
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public void setHeight(double h)
   {
      // As with setWidth, height does not enter the transform.
      if (height_ != h)
      {
         double oldHeight = height_;

         height_ = h;

         // invalidate cached wtrect
         //
         currentWTExtents_ = null;

         // notify listeners of change in shape
         //
         getNotifier().fireNotification(9, this, this);

         pcSupport.firePropertyChange("height", new Double((double)(oldHeight)), new Double((double)(height_)));
         pcSupport.firePropertyChange("rectExtents", null, null);
         fireExtentsEditedEvent();
      }

      return;

   } // setHeight

   //----------------------------------------------------------------------
   // Function: setRectExtents
   //
   // Description:
   //    Given new vdcomm WTRect, update current values and notify
   //    listeners about change. Always assume extents are in the context 
   //    of the current Origin.
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public void setRectExtents(WTRect wtRect)
   {
      // if the new requested wtrect is equal to the current one, nothing to do
      //
      if ( (currentWTExtents_ == null) ||
           !(currentWTExtents_.equals(wtRect)) )
      {
         // save old extents
         //
         WTRect prevExtents = currentWTExtents_;

         // create a cached copy, so if gets called again, won't have to
         //
         currentWTExtents_ = new WTRect(wtRect.getRectWireType());

         WTOrigin wtOrigin = wtRect.getOrg();
         WTSize   wtSize   = wtRect.getSize();

         WTPoint pt      = wtOrigin.getPoint();
         double newX      = pt.getX();
         double newY      = pt.getY();
         double newAngle  = wtOrigin.getAngle();
         double newWidth  = wtSize.getWidth();
         double newHeight = wtSize.getHeight();

         // track named properties that change
         //
         boolean x = false;
         boolean y = false;
         boolean a = false;
         boolean w = false;
         boolean h = false;

         if (xLocation_ != newX)
         {
            xLocation_ = newX;
            x = true;
         }
         if (yLocation_ != newY)
         {
            yLocation_ = newY;
            y = true;
         }
         if (angle_ != newAngle)
         {
            angle_ = newAngle;
            a = true;
         }
         if (width_ != newWidth)
         {
            width_ = newWidth;
            w = true;
         }
         if (height_ != newHeight)
         {
            height_ = newHeight;
            h = true;
         }

         // values changed, recalc and notify listeners
         //
         if (x || y || a || w || h)
         {
            // update transform to keep in sync
            //
            recalcTransforms();

            // notify listeners of change in shape
            //
            getNotifier().fireNotification(9, this, this);

            pcSupport.firePropertyChange("rectExtents", prevExtents, currentWTExtents_);
         }

         // fire events
         //
         if (x)
         {
            pcSupport.firePropertyChange("x", null, null);
         }
         if (y)
         {
            pcSupport.firePropertyChange("y", null, null);
         }
         if (a)
         {
            pcSupport.firePropertyChange("angle", null, null);
         }
         if (w)
         {
            pcSupport.firePropertyChange("width", null, null);
         }
         if (h)
         {
            pcSupport.firePropertyChange("height", null, null);
         }
      }

      return;

   } // setRectExtents

   //----------------------------------------------------------------------
   // Function: setRectExtents
   //
   // Description:
   //    Given new vdcomm WTRect, update current values and notify
   //    listeners about change. Always assume extents are absolute and
   //    so are converted to the context of the current Origin.
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public void setRectExtents(WTRect wtRect, boolean adjustToOrigin)
   {
      // if the new requested wtrect is equal to the current one, nothing to do
      //
      if ( (currentWTExtents_ == null) ||
           !(currentWTExtents_.equals(wtRect)) )
      {
         // save old extents
         //
         WTRect prevExtents = currentWTExtents_;

         WTOrigin wtOrigin = wtRect.getOrg();
         WTSize   wtSize   = wtRect.getSize();

         WTPoint pt         = wtOrigin.getPoint();
         double newAngle     = wtOrigin.getAngle();
         double newWidth     = wtSize.getWidth();
         double newHeight    = wtSize.getHeight();

         // get inv transform from origin to transform coords to input coords
         //
         Point2D.Double ptRel = new Point2D.Double((double)pt.getX(), (double)pt.getY());
         // Location and angle are mapped into the origin frame. Width and height are taken as
         // given.
         if (isOriginRelative())
         {
            origin_.getInverseTransform().transform(ptRel, ptRel);
            newAngle -= origin_.getAngle();
         }
         double newX          = ptRel.getX();
         double newY          = ptRel.getY();

         // create a cached copy
         //
         currentWTExtents_ = new WTRect(new WTOrigin(new WTPoint(newX, newY), newAngle),  new WTSize(newWidth, newHeight));

         // track named properties that change
         //
         boolean x = false;
         boolean y = false;
         boolean a = false;
         boolean w = false;
         boolean h = false;

         if (xLocation_ != newX)
         {
            xLocation_ = newX;
            x = true;
         }
         if (yLocation_ != newY)
         {
            yLocation_ = newY;
            y = true;
         }
         if (angle_ != newAngle)
         {
            angle_ = newAngle;
            a = true;
         }
         if (width_ != newWidth)
         {
            width_ = newWidth;
            w = true;
         }
         if (height_ != newHeight)
         {
            height_ = newHeight;
            h = true;
         }

         // values changed, recalc and notify listeners
         //
         if (x || y || a || w || h)
         {
            // update transform to keep in sync
            //
            recalcTransforms();

            // notify listeners of change in shape
            //
            getNotifier().fireNotification(9, this, this);

            pcSupport.firePropertyChange("rectExtents", prevExtents, currentWTExtents_);
         }

         // fire events
         //
         if (x)
         {
            pcSupport.firePropertyChange("x", null, null);
         }
         if (y)
         {
            pcSupport.firePropertyChange("y", null, null);
         }
         if (a)
         {
            pcSupport.firePropertyChange("angle", null, null);
         }
         if (w)
         {
            pcSupport.firePropertyChange("width", null, null);
         }
         if (h)
         {
            pcSupport.firePropertyChange("height", null, null);
         }
      }

      return;

   } // setRectExtents

   //----------------------------------------------------------------------
   // Function: isRectROISameOrWithin
   //
   // Description:
   //     Checks to see is the test rect ROI is within this ROI or the same as
   //
   // Returns: true - rectROI is either the same as or within this ROI
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public boolean isRectROISameOrWithin(RectangleROI rectROI, UnitConversion uC)
   {
      boolean within = false;

      // get current ROI points
      //
      double corners[] = rectROI.getCorners();

      Point2D corner1 = new Point2D.Double(corners[0], corners[1]);
      Point2D corner2 = new Point2D.Double(corners[2], corners[3]);
      Point2D corner3 = new Point2D.Double(corners[4], corners[5]);
      Point2D corner4 = new Point2D.Double(corners[6], corners[7]);

      boolean inOrOn1 = pointInOrOn(corner1, uC);
      boolean inOrOn2 = pointInOrOn(corner2, uC);
      boolean inOrOn3 = pointInOrOn(corner3, uC);
      boolean inOrOn4 = pointInOrOn(corner4, uC);

      if (inOrOn1 && inOrOn2 && inOrOn3 && inOrOn4)
      {
         within = true;
      }

      return(within);

   } // isRectROISameOrWithin

   //----------------------------------------------------------------------
   // Function: getDynamicToolTipText
   // 
   // Description:
   //    This returns the tooltiptext substituting where variables are delimited 
   //    with % signs with the current values.
   //    Supported variables are:
   //
   //    %extents%               - wtrect value of extents
   //    %location%              - location in current units
   //    %hints%                 - what you can do here:  examples
   //                              (Resize_X_Y, Resize_X, Resize_Y, Move_X_Y, Move_X, Move_Y, Rotate, "")
   //
   // Returns: String object, containing substituted tooltiptext (null if tooltiptext not set)
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   protected String getDynamicToolTipText()
   {
      if (toolTipText_ == null)
      {
         return(null);
      }

      // Splitting on "%" makes every second piece a possible variable name. For example, "Pos:
      // %location% " becomes "Pos: ", "location", " ". Text pieces are copied as they are, and the
      // % signs are dropped.
      String[] contents = toolTipText_.split("%");
      StringBuffer out = new StringBuffer();

      for (int i = 0; i < contents.length; i++)
      {
         String beforeTrim = contents[i];
         String afterTrim = beforeTrim.trim();

         // Names are matched after trimming and without regard to case. The trimmed whitespace is
         // appended afterwards as spaces to keep the layout.
         if (afterTrim.equalsIgnoreCase("extents"))
         {
            WTRect wtRect = getRectExtents();

            out.append("(");
            out.append(Utils.getInstance().format(wtRect.getOrg()));
            out.append(", ");
            out.append(Utils.getInstance().format(wtRect.getSize()));
            out.append(")");

            // handle whitespace padding
            //
            for (int j = afterTrim.length(); j < beforeTrim.length(); j++)
            {
               out.append(" ");
            }
         }
         else if (afterTrim.equalsIgnoreCase("location"))
         {
            out.append(Utils.getInstance().format(xLocation_, yLocation_, ", "));

            // handle whitespace padding
            //
            for (int j = afterTrim.length(); j < beforeTrim.length(); j++)
            {
               out.append(" ");
            }
         }
         else if (afterTrim.equalsIgnoreCase("hints"))
         {
            // The hint reflects the zone from the most recent hit test. Zone 0, zone 5 and any
            // unlisted zone add nothing.
            switch (lastHitTestZone_)
            {
               case 4:    // near
                  out.append(Localizer.getString("Select_ROI"));
                  break;

               case 11:   // move x y
                  out.append(Localizer.getString("Move_X_Y"));
                  break;

               case 12:   // move x
                  out.append(Localizer.getString("Move_X"));
                  break;

               case 13:   // move y
                  out.append(Localizer.getString("Move_Y"));
                  break;

               case 14:   // size x y
                  out.append(Localizer.getString("Resize_X_Y"));
                  break;

               case 15:   // size x
                  out.append(Localizer.getString("Resize_X"));
                  break;

               case 16:   // size y
                  out.append(Localizer.getString("Resize_Y"));
                  break;

               case 18:   // rotate
                  out.append(Localizer.getString("Rotate"));
                  break;

               default:
                  break;
            }

            // handle whitespace padding
            //
            for (int j = afterTrim.length(); j < beforeTrim.length(); j++)
            {
               out.append(" ");
            }
         }
         else
         {
            out.append(beforeTrim);
         }
      }

      // The result is stored as well as returned.
      dynamicToolTipText_ = out.toString();

      return(dynamicToolTipText_);

   } // getDynamicToolTipText

   //----------------------------------------------------------------------
   // Function: getCorners (private)
   //
   // Description:
   //    Return a properly transformed set of points, one for each corner
   //    of a rectangular ROI.
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   private double[] getCorners()
   {
      double pts[] = new double[8];

      pts[0] = 0.0;
      pts[1] = 0.0;
      pts[2] = width_;
      pts[3] = 0.0;
      pts[4] = width_;
      pts[5] = height_;
      pts[6] = 0.0;
      pts[7] = height_;

      // transform to global coords
      //
      transform_.transform(pts, 0, pts, 0, 4);

      return(pts);

   } // getCorners

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   private Image loadImage(String name) throws Exception
   {
      Image image = null;

      URL url = getClass().getResource(name);

      // A missing resource gives a null image. createCustomCursor may then throw, and the caller
      // falls back.
      if (url != null)
      {
         image = Toolkit.getDefaultToolkit().createImage(url);
      }

      return(image);

   } // loadImage

   //----------------------------------------------------------------------
   // Function: loadCursors
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   private void loadCursors()
   {
      // load image resources (if not already done at an earlier point in time)
      //
      Toolkit tk = Toolkit.getDefaultToolkit();

      Dimension d = tk.getBestCursorSize(32,32);
      int colors = tk.getMaximumCursorColors();

      // A best cursor size of 0x0 or zero colours means the toolkit has no custom cursor support,
      // so only predefined cursors are used.
      if (!d.equals(new Dimension(0, 0)) && (colors != 0))
      {
         // create custom cursors
         //
         Image image = null;
         // The cursors are static and loaded once for all instances. A failed load falls back to a
         // predefined cursor, so none stays null.
         if (mxyCursor_ == null)
         {
            try
            {
               image = loadImage("/britenor/images/MXY.gif");
               // The hotspot sets the pixel in the 32x32 image that tracks the pointer.
               mxyCursor_ = tk.createCustomCursor(image, new Point(15, 15), "MXY cursor");
            }
            catch (Exception e)
            {
               mxyCursor_ = null;
            }
         }
         if (mxyCursor_ == null)
         {
            // assign pre-defined one
            //
            mxyCursor_ = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
         }
         if (mxCursor_ == null)
         {
            try
            {
               image = loadImage("/britenor/images/MX.gif");
               mxCursor_ = tk.createCustomCursor(image, new Point(15, 15), "MX cursor");
            }
            catch (Exception e)
            {
               mxCursor_ = null;
            }
         }
         if (mxCursor_ == null)
         {
            // assign pre-defined one
            //
            mxCursor_ = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
         }
         if (myCursor_ == null)
         {
            try
            {
               image = loadImage("/britenor/images/MY.gif");
               myCursor_ = tk.createCustomCursor(image, new Point(15, 15), "MY cursor");
            }
            catch (Exception e)
            {
               myCursor_ = null;
            }
         }
         if (myCursor_ == null)
         {
            // assign pre-defined one
            //
            myCursor_ = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
         }
         if (sxyCursor_ == null)
         {
            try
            {
               image = loadImage("/britenor/images/SXY.gif");
               sxyCursor_ = tk.createCustomCursor(image, new Point(17, 17), "SXY cursor");
            }
            catch (Exception e)
            {
               sxyCursor_ = null;
            }
         }
         if (sxyCursor_ == null)
         {
            // assign pre-defined one
            //
            sxyCursor_ = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
         }
         if (sxCursor_ == null)
         {
            try
            {
               image = loadImage("/britenor/images/SX.gif");
               sxCursor_ = tk.createCustomCursor(image, new Point(17, 15), "SX cursor");
            }
            catch (Exception e)
            {
               sxCursor_ = null;
            }
         }
         if (sxCursor_ == null)
         {
            // assign pre-defined one
            //
            sxCursor_ = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
         }
         if (syCursor_ == null)
         {
            try
            {
               image = loadImage("/britenor/images/SY.gif");
               syCursor_ = tk.createCustomCursor(image, new Point(15, 17), "SY cursor");
            }
            catch (Exception e)
            {
               syCursor_ = null;
            }
         }
         if (syCursor_ == null)
         {
            // assign pre-defined one
            //
            syCursor_ = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
         }
         if (rotateCursor_ == null)
         {
            try
            {
               image = loadImage("/britenor/images/RtR.gif");
               rotateCursor_ = tk.createCustomCursor(image, new Point(8, 15), "RtR cursor");
            }
            catch (Exception e)
            {
               rotateCursor_ = null;
            }
         }
         if (rotateCursor_ == null)
         {
            // assign pre-defined one
            //
            rotateCursor_ = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
         }
      }
      else
      {
         // assign pre-defined cursors
         //
         if (mxyCursor_ == null)
         {
            mxyCursor_ = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
         }
         if (mxCursor_ == null)
         {
            mxCursor_ = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
         }
         if (myCursor_ == null)
         {
            myCursor_ = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
         }
         if (sxyCursor_ == null)
         {
            sxyCursor_ = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
         }
         if (sxCursor_ == null)
         {
            sxCursor_ = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
         }
         if (syCursor_ == null)
         {
            syCursor_ = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
         }
         if (rotateCursor_ == null)
         {
            rotateCursor_ = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
         }
      }

      return;

   } // loadCursors

   //----------------------------------------------------------------------
   /*
    * Transferable implementation
    */
   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException
   {
      RectangleROI cloneROI = null;

      // A null flavor returns null without throwing. A flavor is recognised by its presentable
      // name "RectangleROIs".
      if (flavor != null)
      {
         String name = flavor.getHumanPresentableName();
         if (name == null)
         {
            throw new UnsupportedFlavorException(flavor);
         }
         else if (name.equals("RectangleROIs"))
         {
            try
            {
               // The clone is a deep copy built by the copy constructor, so a transfer does not
               // share state with this ROI.
               cloneROI = (RectangleROI)((RectangleROI)this).clone();
            }
            catch (CloneNotSupportedException ex)
            {
               cloneROI = null;
            }
         }
         else
         {
            throw new UnsupportedFlavorException(flavor);
         }
      }

      return(cloneROI);

   } // getTransferData

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public DataFlavor[] getTransferDataFlavors()
   {
      DataFlavor[] flavors = new DataFlavor[1];

      // flavors
      //
      DataFlavor flavor1 = new DataFlavor(this.getClass(), "RectangleROIs");

      flavors[0] = flavor1;

      return(flavors);

   } // getTransferDataFlavors

   //----------------------------------------------------------------------
   //----------------------------------------------------------------------
   public boolean isDataFlavorSupported(DataFlavor flavor)
   {
      // only supportable if flavor represents a RectangleROI
      //
      return(flavor.equals(getTransferDataFlavors()[0]));


   } // isDataFlavorSupported

} // RectangleROI
