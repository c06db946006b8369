/*
 * Holds a polyline region of interest that is drawn only as its vertices: each vertex is a small
 * dot, and its colour and visibility follow a matching boolean state in states_. When
 * setPointListExtents replaces the vertices, it grows states_ with false entries but does not
 * shrink it, and draw treats vertices past the array's end as having no state. pointIn records the
 * first vertex within range in lastPointInVertex_ and lastHitTestZone_, and getDynamicToolTipText
 * reads both to fill in its keywords. Most setters fire notification 10 and a property change so
 * that listeners can repaint, and the ROI offers itself on the clipboard as a flavor named
 * "PolypointROI".
 */
package britenor;

import common.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ListIterator;

import vdcomm.WTBase;
import vdcomm.WTPoint;
import vdcomm.WTPointList;

public class PolypointROI extends PolylineROI {

  protected boolean[] states_;
  protected boolean trueStateVisible_;
  protected boolean falseStateVisible_;
  protected boolean colorBasedOnState_;
  

  public PolypointROI() {
    super();

    setName("PolypointROI");
    movable_ = false;
    sizable_ = false;
    selectable_ = true;
    // The array is sized after super() has built vertices_, so each vertex already in the list
    // starts with a false state.
    states_ = new boolean[vertices_.size()];
    color_ = Color.green;
    secondaryColor_ = Color.red;
    trueStateVisible_ = true;
    falseStateVisible_ = true;
    colorBasedOnState_ = false;
  }

  public PolypointROI(Point2D[] vertexPoints, Color color) {
    super(vertexPoints,color);

    setName("PolypointROI");
    movable_ = false;
    sizable_ = false;
    selectable_ = true;
    states_ = new boolean[vertices_.size()]; // array filled with false;
    color_ = Color.green;
    secondaryColor_ = Color.red;
    trueStateVisible_ = true;
    falseStateVisible_ = true;
    colorBasedOnState_ = false;
   }

  public PolypointROI(PolypointROI toCopy) {
    super(toCopy);

    // The states are copied element by element, so the copy and the source never share one state
    // array.
    states_ = new boolean[toCopy.states_.length];
    for (int i = 0; i < states_.length; i++)
      states_[i] = toCopy.states_[i];
    color_ = toCopy.color_;
    secondaryColor_ = toCopy.secondaryColor_;
    trueStateVisible_ = toCopy.trueStateVisible_;
    falseStateVisible_ = toCopy.falseStateVisible_;
    colorBasedOnState_ = toCopy.colorBasedOnState_;
  }


  /**
   * The copy constructor does the work, so no CloneNotSupportedException is raised by the code
   * shown here.
   */
  public Object clone() throws CloneNotSupportedException {
    PolypointROI clonedPolypointROI =  new PolypointROI(this);
    return clonedPolypointROI;
  }


  /**
   * Vertices are converted in list order, so index i of the result matches vertex i and state i;
   * an empty vertex list gives a zero-length point list.
   */
  public WTPointList getPointListExtents() {

    WTPoint[] points = new WTPoint[vertices_.size()];

    for (int i = 0; i < points.length; i++) {
      Point2D point = (Point2D) vertices_.get(i);
      points[i] = new WTPoint(point.getX(), point.getY());
    }
    return new WTPointList(points);
  }

  public void setToolTipText(String tip) {
    // The old value is read before the superclass setter runs, so listeners receive the real
    // previous text.
    String oldValue = getToolTipText();
    super.setToolTipText(tip);

    super.firePropertyChange("tooltipText", oldValue, tip);
  }

  public WTBase getWTExtents() {
    return getPointListExtents();
  }

  /**
   * Any other extents type, including null, fails the instanceof test and leaves the ROI
   * unchanged.
   */
  public void setWTExtents(WTBase extents) {
    if (extents instanceof WTPointList) {
      setPointListExtents((WTPointList)extents);
    }
  }

  public void setPointListExtents(WTPointList wtPointList) {

    // Clearing happens first, so a null list or a null point array leaves the ROI with no
    // vertices, and notification 9 still fires.
    vertices_.clear(); // make sure old points are removed
    if (wtPointList != null) {
      WTPoint[] points = wtPointList.getList();
      if (points != null) {
        for (int i = 0; i < points.length; i++) {
          vertices_.add(new Point2D.Double(points[i].getX(), points[i].getY()));
        }
        // make sure array containing states is updated to reflect the new number of vertices
        // If more vertices have been added, calculate new state array
        int newSize = vertices_.size();
        int oldSize = states_.length;
        // Example: with 3 states and 5 new points, states becomes [s0, s1, s2, false, false]. With
        // 2 new points the array stays at length 3, and draw ignores the extra entry because it
        // loops over the drawn points.
        if (newSize > oldSize) {
          boolean[] newStates = new boolean[newSize];
          for (int i = 0; i < oldSize; i++) {
            newStates[i] = states_[i];
          }
          // set all new vertices state to false
          for (int i = oldSize; i < newSize; i++) {
            newStates[i] = false;
          }
          states_ = newStates;
        }
      }
    }

    getNotifier().fireNotification(9, this, this);
  }

  /**
   * The index is the one pointIn recorded on its last hit. setSelectedPoint stores any int without
   * a range check.
   */
  public int getSelectedPoint() {
    return lastPointInVertex_;
  }

  public void setSelectedPoint(int index) {
    lastPointInVertex_ = index;
  }

  public void highlightSelectedPoint() {
    // draw outlines the vertex whose index equals editVertex_ instead of filling it.
    editVertex_ = lastPointInVertex_;
  }

  /**
   * A null argument is ignored. Otherwise the colouring switches to state-based mode, so true
   * vertices are drawn in color_ and false ones in secondaryColor_.
   */
  public void setStateList(boolean[] newStates) {
    if (newStates != null) {
      colorBasedOnState_ = true;
      states_ = new boolean[newStates.length];
      for (int i = 0; i < newStates.length; i++)
        states_[i] = newStates[i];

      getNotifier().fireNotification(10, this, this);
      pcSupport.firePropertyChange("stateList", null, null);
    }
  }

  public boolean[] getStateList() {
    // The internal array itself is returned, so writes by the caller change the drawing without
    // firing any notification.
    return states_;
  }


  public synchronized void setVisible(boolean visible) {
    boolean oldTrueVisible = trueStateVisible_;
    boolean oldFalseVisible = falseStateVisible_;

    // Both per-state flags follow the overall visibility, so showing the ROI also re-shows a state
    // class that was hidden on its own.
    trueStateVisible_ = visible;
    falseStateVisible_ = visible;
    super.setVisible(visible);
    pcSupport.firePropertyChange("trueStateVisible", oldTrueVisible, trueStateVisible_);
    pcSupport.firePropertyChange("falseStateVisible", oldFalseVisible, falseStateVisible_);
  }

  public void setTrueStateVisible(boolean visible) {
    if (trueStateVisible_ != visible) {
      boolean oldVisible = trueStateVisible_;
      trueStateVisible_ = visible;
      notifier_.fireNotification(10, this, this);
      pcSupport.firePropertyChange("trueStateVisible", oldVisible, trueStateVisible_);
    }
  }

  public boolean isTrueStateVisible() {
    return trueStateVisible_;
  }


  public void setFalseStateVisible(boolean visible) {
    if (falseStateVisible_ != visible) {
      boolean oldVisible = falseStateVisible_;
      falseStateVisible_ = visible;
      notifier_.fireNotification(10, this, this);
      pcSupport.firePropertyChange("falseStateVisible", oldVisible, falseStateVisible_);
    }
  }

  public boolean isFalseStateVisible() {
    return falseStateVisible_;
  }

  public synchronized void setTrueStateColor(Color color) {
    Color oldColor = color_;
    color_ = color;
        
    // equals is called on the new colour, so the argument must not be null. PropertyChangeSupport
    // drops the event when old and new are equal and non-null.
    if(! color_.equals(oldColor)) {
      notifier_.fireNotification(10, this, this);
    }
    
    pcSupport.firePropertyChange("trueStateColor", oldColor, color_);
  }
  
  public Color getTrueStateColor() {
    return color_;
  }
 
  public synchronized void setFalseStateColor(Color color) {
    Color oldColor = secondaryColor_;
    secondaryColor_ = color;
    
    if(! secondaryColor_.equals(oldColor)) {
      notifier_.fireNotification(10, this, this);
    }
    
    pcSupport.firePropertyChange("falseStateColor", oldColor, secondaryColor_);
  }

  public Color getFalseStateColor() {
    return secondaryColor_;
  }

  public void setColorBasedOnState(boolean colorByState) {
    if (colorBasedOnState_ != colorByState) {
      boolean oldState = colorBasedOnState_;
      colorBasedOnState_ = colorByState;
  
      notifier_.fireNotification(10, this, this);
      pcSupport.firePropertyChange("colorBasedOnState", oldState, colorBasedOnState_);
    }
  }

  public boolean getColorBasedOnState() {
    return colorBasedOnState_;
  }
    
  void draw(Graphics2D g2D, UnitConversion uC) {

    // The origin is drawn before the visibility check, so it still appears when the ROI is hidden
    // or empty.
    origin_.draw(g2D, uC);
    if (!isVisible() || vertices_.isEmpty())
      return;

    Color c = g2D.getColor();
    int radius = 2; // default value
    // The dot radius is 2, or 4 while flashing, so each oval spans a 4 or 8 pixel square centred
    // on the vertex.
    if (isFlashing_) {
      radius = 4;
    }

    Polygon p = toPolygon(uC);

    int xpts[] = p.xpoints;
    int ypts[] = p.ypoints;
    int npts = p.npoints;

    int numStates = states_.length;
    // Use different colors to draw vertices based on their states
    for (int i = 0; i < npts; i++) {
      // Example: with 5 points and 3 states, vertices 0 to 2 follow their state and its visibility
      // flag, while vertices 3 and 4 take the branch below, which is gated only by visible_.
      if (i < numStates) {
        if (states_[i]) {
          if (trueStateVisible_) { // true states are custom drawn
            // In state mode the state picks the colour. Otherwise usePrimaryColor_ picks it, and
            // the state only decides whether the dot is shown.
            if (colorBasedOnState_) g2D.setColor(color_);
            else {
                if (usePrimaryColor_)
                   g2D.setColor(color_);
                else
                   g2D.setColor(secondaryColor_);
            }
            if (i == editVertex_) g2D.drawOval(xpts[i] - radius, ypts[i] - radius, radius * 2, radius * 2);
            else g2D.fillOval(xpts[i] - radius, ypts[i] - radius, radius * 2, radius * 2);
          }
        }
        else {
          if (falseStateVisible_) {
            if (colorBasedOnState_) g2D.setColor(secondaryColor_);
            else {
                if (usePrimaryColor_)
                    g2D.setColor(color_);
                else
                    g2D.setColor(secondaryColor_);
            }
            if (i == editVertex_) g2D.drawOval(xpts[i] - radius, ypts[i] - radius, radius * 2, radius * 2);
            else g2D.fillOval(xpts[i] - radius, ypts[i] - radius, radius * 2, radius * 2);
          }
        }
      } else {
        if (visible_) {
          if (usePrimaryColor_) {
            g2D.setColor(color_);
          } else {
            g2D.setColor(secondaryColor_);
          }

          if (i == editVertex_) {
            g2D.drawOval(xpts[i] - radius, ypts[i] - radius, radius * 2, radius * 2);
          } else {
            g2D.fillOval(xpts[i] - radius, ypts[i] - radius, radius * 2, radius * 2);
          }
        }
      } // end if
    } // end for
    // The caller's graphics colour is restored so that later drawing is not tinted.
    g2D.setColor(c);
  }

  /**
   * The scan stops at the first vertex whose distance is strictly less than hitTestRange, not at
   * the nearest one. A hit returns zone 4 with its distance, and a miss returns zone 0 with
   * Double.MAX_VALUE.
   */
  synchronized HTZone pointIn(Point2D pt, double hitTestRange) {
     int where = 0;
     double distanceTo = Double.MAX_VALUE;
     // A miss resets the zone to 0 but leaves lastPointInVertex_ at its earlier value, so the
     // tooltip checks the zone before using that index.
     lastHitTestZone_ = 0;
     Point2D.Double ptRel = new Point2D.Double(pt.getX(), pt.getY());

    // conversion for original layer coordinates
    if (isOriginRelative()) {
      // The point is transformed in place on a copy, so the caller's point is unchanged and the
      // comparison happens in the same coordinates as vertices_.
      origin_.getInverseTransform().transform(ptRel, ptRel);
    }

    double x = ptRel.getX();
    double y = ptRel.getY();
    Point2D vertex = null;
    double dist;

    ListIterator it = vertices_.listIterator(0);
    while (it.hasNext()) {
      vertex = (Point2D)it.next();
      dist = vertex.distance(x, y);
      if (dist < hitTestRange) {
        lastPointInVertex_ = it.previousIndex(); // hit test point found
        where = 4;
        lastHitTestZone_ = 100; // necessary for tool tip
        distanceTo = dist;
        break;
      }
    }

    // pass all this information back in a struct
    HTZone zone  = new HTZone(where, distanceTo);
    return zone;

  }


  boolean intersectDisplayRect(Rectangle rect, UnitConversion uC) {
     // The test uses the filled polygon outline, so a rectangle that lies inside the shape counts
     // even when it holds no vertex dot.
     Polygon p = toPolygon(uC);
     return p.intersects(rect);
  }

  protected String getDynamicToolTipText() {
    if (toolTipText_ == null || lastPointInVertex_ < 0) return null;

    // If this method used to describe position information, check to see that
    // last hit test was successful
    String[] contents = toolTipText_.split("%");
    StringBuffer out = new StringBuffer();
    // Need to strip out white space from string, but make sure to put back correct number
    // of spaces (this is to perserve allignment within the display if it has been
    // added by the user

    for (int i = 0; i < contents.length; i++) {
      String beforeTrim = contents[i];
      String afterTrim = beforeTrim.trim();

      if (afterTrim.equalsIgnoreCase("location")) {
        // Any position keyword makes the whole tooltip null unless the most recent pointIn hit a
        // vertex.
        if (lastHitTestZone_ != 100) return null;
        Point2D point = (Point2D) vertices_.get(lastPointInVertex_);
        out.append(Utils.getInstance().format(point));

         // add spaces to perserve allignment
        for (int j = afterTrim.length(); j < beforeTrim.length(); j++)
          out.append(" ");
       } // end if location
        else if (afterTrim.equalsIgnoreCase("vertex")) {
          if (lastHitTestZone_ != 100) return null;
          out.append(Integer.toString(lastPointInVertex_));
             // add spaces to perserve allignment
          for (int j = afterTrim.length(); j < beforeTrim.length(); j++)
            out.append(" ");
        } // end if vertex
        else { // if the string is not a key word preserve it!
          // Text that is not a keyword is appended untrimmed, keeping its spacing.
          out.append(beforeTrim);
        }
      }
      dynamicToolTipText_ = out.toString();
      return dynamicToolTipText_;
    }
// Methods implemented so that ROI's can be used with the clipboard:

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    // A null flavor returns null. A flavor whose presentable name is not exactly "PolypointROI"
    // throws. Otherwise a copy is returned, so a pasted ROI does not share state with this one.
    PolypointROI cloneROI = null;

    if(flavor != null) {
      String name = flavor.getHumanPresentableName();

      if(name == null) throw new UnsupportedFlavorException(flavor);
      if(!name.equals("PolypointROI")) throw new UnsupportedFlavorException(flavor);
      try {
        cloneROI = (PolypointROI)this.clone();
      }
      catch (CloneNotSupportedException ex) {
        cloneROI = null;
      }
    }
    return cloneROI;
  }

  public DataFlavor[] getTransferDataFlavors() {
    DataFlavor[] flavors = new DataFlavor[1];
    // A new flavor is built on each call from the runtime class and the name that getTransferData
    // checks.
    DataFlavor flavor1 = new DataFlavor(this.getClass(), "PolypointROI");

    flavors[0] = flavor1;
    return flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    // The given flavor is compared with the single freshly built flavor using DataFlavor.equals.
    return getTransferDataFlavors()[0].equals(flavor);
  }
    
}
