package britenor;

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
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import vdcomm.WTOrigin;

/**
 * <tt>PolylineROI</tt> implements an <b>ROI</b> that consists of an
 * arbitrary number of points describing a polyline. The polyline can be
 * <b>anchored</b> to the origin point, or <b>floating</b> to
 * the image. This ROI cannot be filled (in HTML documentation terms, a
 * Polyline is <em>unclosed</em> with no <code>fill</code> attribute
 * set).
 */
public class PolylineROI extends BaseROI {

  /**
   * Number of vertices below which there is no Polyline.
   */
  public static final int MIN_VERTICES = 3;

  /**
   * {@link HTZone} value used for the "Add vertex" touch zone.
   */
  static final int HT_ZONE_ADD_VERTEX = 100;

  /**
   * First vertex relative X value.
   */
  static final double DEFAULT_VERT1_X = 10d;
  /**
   * First vertex relative Y value.
   */
  static final double DEFAULT_VERT1_Y = 10d;
  /**
   * Second vertex relative X value.
   */
  static final double DEFAULT_VERT2_X = 20d;
  /**
   * Second vertex relative Y value.
   */
  static final double DEFAULT_VERT2_Y = 20d;
  /**
   * Third vertex relative X value.
   */
  static final double DEFAULT_VERT3_X = 10d;
  /**
   * Third vertex relative Y value.
   */
  static final double DEFAULT_VERT3_Y = 20d;
    
  /**
   * Ordered list of points that describe this shape.
   * All values in pixels
   *
   * @serial
   */
  protected LinkedList vertices_;

  /**
   * Draw vertex "bump" if true, don't if false.
   *
   * @serial
   */
  protected boolean vertexBumpDrawing_;

  /**
   * If <tt>true</tt> allows multiple line segments to intersect each
   * other. By default line segments cannot intersect other line
   * segments.
   *
   * @serial
   */
  protected boolean lineCrossingAllowed_;

  /**
   * Last vertices of this shape.
   *
   * @serial
   */
  protected LinkedList prevVertices_;

  /**
   * Last point in a begin or update call for the ROI, in
   * <em>origin_</em> coordinates.
   *
   * @serial
   */
  protected Point2D lastEditPoint_;

  /**
   * Original point in a {@link #beginSize} call for the ROI, in
   * <em>origin_</em> coordinates.
   * @serial
   */
  protected Point2D initialEditPoint_;

  /**
   * Flyweight cursor derived from last
   * <a href="BaseROI.html#pointIn(java.awt.geom.Point2D,%20double)">HTZone</a>
   * value for *this.
   *
   * @serial
   */
  protected Cursor actionCursor_;

  /**
   * {@link HTZone} value of the last time an action started.
   *
   * @serial
   */
  protected int lastHitTestZone_;

  /**
   * Index of the vertex being edited.
   * Perhaps part of an add vertex operation.
   *
   * @serial
   */
  protected int editVertex_;

  /**
   * Vertex index of the last vertex that the Point2D that was used in
   * {@link #pointIn} was in the vicinity of.
   *
   * @serial
   */
  protected int lastPointInVertex_;

  // Cursors used to display distinct ROI action types
  static Cursor mxyCursor_;
  static Cursor sxyCursor_;
  static Cursor addVertCursor_;

  /**
   * Creates a Polyline with the <a href="#defctr">default
   * values</a>.
   */
  public PolylineROI() {

    //
    // Set the name of this object
    //
    setName("PolylineROI");

    // Set member data. all points are in absolute pixels.
    vertexBumpDrawing_ = true;

    // Create the vertex array, and add the new vertices in the default
    // shape of a triangle.
    vertices_ = new LinkedList();
    // The default shape is the triangle (10,10), (20,20), (10,20).
    vertices_.add(new Point2D.Double(DEFAULT_VERT1_X,
                                     DEFAULT_VERT1_Y));
    vertices_.add(new Point2D.Double(DEFAULT_VERT2_X,
                                     DEFAULT_VERT2_Y));
    vertices_.add(new Point2D.Double(DEFAULT_VERT3_X,
                                     DEFAULT_VERT3_Y));

    // Allocate the other points.
    lastEditPoint_ = new Point2D.Double();
    initialEditPoint_ = new Point2D.Double();

    loadCursors();
  }
    
  /**
   * Creates a Polyline with the specified <em>vertexPoints</em> and
   * <em>color</em>.
   * @param vertexPoints The points to use for placement of the
   * vertices. The points will be copied.
   * @param color The color to draw with.
   */
  public PolylineROI(Point2D[] vertexPoints, Color color) {

    // set the color
    if(color != null)
      setColor(color);

    // Set the name of this object
    setName("PolylineROI");

    // Set member data. all points are in absolute pixels.
    vertexBumpDrawing_ = true;

    // Create the vertex array from the given points, skipping nulls.
    vertices_ = new LinkedList();
    // vertexPoints must not be null. Null entries are skipped, so the list may end up with fewer
    // than MIN_VERTICES vertices, or none.
    for(int i = 0; i < vertexPoints.length; i++){
      if(vertexPoints[i] != null)
        vertices_.add(new Point2D.Double(vertexPoints[i].getX(),
                                         vertexPoints[i].getY()));
    }

    // Allocate the other points.
    lastEditPoint_ = new Point2D.Double();
    initialEditPoint_ = new Point2D.Double();

    loadCursors();
  }

  /**
   * Creates a copy of <em>toCopy</em>.
   * @param toCopy The polyline from which the parameters are to be
   * copied.
   */
  public PolylineROI(PolylineROI toCopy) {
    super(toCopy);

    // copy the points.
    LinkedList copyVert = toCopy.getVertices();
    vertices_ = new LinkedList();
    int size = copyVert.size();
    Point2D.Double point;
    for(int i = 0; i < size; i++){
      // The source list must hold only Point2D.Double; other Point2D types fail this cast.
      point = (Point2D.Double)copyVert.get(i);
      vertices_.add(new Point2D.Double(point.getX(), point.getY()));
    }

    // copy all else.
    vertexBumpDrawing_ = toCopy.vertexBumpDrawing_;
    lineCrossingAllowed_ = toCopy.lineCrossingAllowed_;
    // Edit points start fresh rather than copied, and no backup is carried over.
    lastEditPoint_ = new Point2D.Double();
    initialEditPoint_ = new Point2D.Double();

    // Cursor stuff
    loadCursors();
  }

  /**
   * Returns a copy of itself.
   * @return The clone.
   * @exception java.lang.CloneNotSupportedException Clone not supported.
   */
  public Object clone() throws CloneNotSupportedException {

    // Call the copy constructor.
    // all copying done there
    PolylineROI clonedPolylineROI = new PolylineROI(this);

    return clonedPolylineROI;
  }

  /**
   * Converts the ROI to be relative to <em>newOrigin</em>.
   *
   * @param newOrigin The origin to converted to. could be as simple as
   * a shift in (0, 0) or may be rotating the current about the new
   * origin, or any other conversion the given newOrigin.
   */
  synchronized void makeRelativeTo(Origin newOrigin) {
    // Floating ROIs keep their coordinates unchanged.
    if(isOriginRelative()){
      AffineTransform oldTrans = origin_.getTransform();
      AffineTransform newTrans = newOrigin.getInverseTransform();

      // Transform everything in vertices.
      Point2D ptVertex;
      Iterator i = vertices_.iterator();
      while(i.hasNext()){
        ptVertex = (Point2D)i.next();
        // Transform in place: out of the old origin and into the new one.
        oldTrans.transform(ptVertex, ptVertex);
        newTrans.transform(ptVertex, ptVertex);
      }
    }
  }
    
  /**
   * Converts the Shape to be relative to <em>newOrigin</em>.
   *
   * @param origin The origin to converted to. could be as simple as
   * a shift in (0, 0) or may be rotating the current about the new
   * origin, or any other conversion the given newOrigin.
   */
  public void makeRelativeTo(WTOrigin origin) {
    Origin newOrigin = new Origin();
    newOrigin.setOrigin(origin);

    makeRelativeTo(newOrigin);
  }

  /**
   * Returns a {@link java.awt.Cursor} object that corresponds to the
   * action indicated by the <em>hitTestZone</em> past into the last
   * call to <a
   * href="#pointIn(java.awt.geom.Point2D,%20double)">pointIn</a>.
   * @return The flyweight cursor object. <code>null</code> if no
   * cursor is associated with this hit zone value.
   */
  Cursor getActionCursor() {
    // Set by pointIn and cleared by endMove and endSize.
    return actionCursor_;
  }

  // doc in parent.
  int getHitTestZone() {
    return lastHitTestZone_;
  }

  /**
   * Backup the position and size of the handles on the ROI in
   * anticipation of an upcoming move or size operation. This function
   * assumes that the state change items for move and size are globally
   * handled by the functions <code>beginMove, updateMove, endMove,
   * beginSize, updateSize, endSize</code>.
   */
  void backupExtents() {

    // Copy the current vertices in order into the previous list.
    prevVertices_ = new LinkedList();

    // Need to copy the vertices.
    int size = vertices_.size();
    Point2D.Double point;
    for(int i = 0; i < size; i++){
      // Deep copy: edits move vertices in place, so shared objects would move the backup with
      // them. The list must hold only Point2D.Double.
      point = (Point2D.Double)vertices_.get(i);
      prevVertices_.add(new Point2D.Double(point.getX(), point.getY()));
    }
  }

  /**
   * Restore the position and size of the handles on the ROI.
   * This function assumes that the state change items for
   * move and size are globally handled by the functions
   * beginMove, updateMove, endMove, beginSize, updateSize, endSize.
   */
  void restoreExtents() {
    // Does nothing before the first backup. A copied ROI starts without one.
    if(prevVertices_ != null){
      int size = prevVertices_.size();
      vertices_.clear();
      Point2D.Double point;
      for(int i = 0; i < size; i++){
        point = (Point2D.Double)prevVertices_.get(i);
        // The backup's own objects go back into the list, not copies. Each begin call makes a
        // fresh backup before the next edit.
        vertices_.add(point);
      }
    }
  }

  /**
   * Sets the location of the <em>first</em> point to <em>pt</em> by
   * translating all points in the polyline.
   * @param pt The new location.
   */
  public void setLocation(Point2D pt) {

    int size = vertices_.size();
    // An empty list is left unchanged.
    if(size > 0){
      // pt is used as given, in the stored coordinate space, without the inverse transform the
      // mouse methods apply. With first vertex (10,10) and pt (15,5) the delta is (5,-5), so
      // (20,20) becomes (25,15). Pure translation needs no validity check.
      Point2D.Double pt0 = (Point2D.Double)vertices_.get(0);

      // we'll set the difference between pt0 and pt as the
      // translation parameters.
      double deltaX = pt.getX() - pt0.getX();
      double deltaY = pt.getY() - pt0.getY();
      Point2D vertex = null;
      ListIterator it = vertices_.listIterator(0);
      while(it.hasNext()) {
        vertex = (Point2D)it.next();
        vertex.setLocation(vertex.getX() + deltaX,
                           vertex.getY() + deltaY);
      }
    }
  }

  /**
   * Starts a "move" method using the information provided by the
   * <em>pt</em> passed. It is important that the method "hitTestZone in
   * BaseROI" be called before a move is "Begun", so to get the
   * hitTestZone which can influence the action that will occur in the
   * move method.
   *
   * @param pt Point2D.
   * @param hitTestZone The result from a previous call to the
   * hitTestZone method of this class.
   *
   * @return <tt>true</tt> if a move was started, <tt>false</tt> otherwise.
   */
  boolean beginMove(Point2D pt, int hitTestZone, UnitConversion uC) {

    boolean ok = false;

    if(isMovable()){

      // The backup is taken before any change, so restoreExtents returns to the pre-move
      // positions.
      backupExtents();

      setMoving(true);

      // Stored in origin coordinates so updateMove can subtract it from later points converted the
      // same way.
      Point2D.Double ptRel = new Point2D.Double(pt.getX(), pt.getY());
      if(isOriginRelative())
        origin_.getInverseTransform().transform(ptRel, ptRel);

      lastEditPoint_.setLocation(ptRel);
      initialEditPoint_.setLocation(lastEditPoint_);

      lastHitTestZone_ = hitTestZone;

      ok = true;
    }
    return ok;
  }

  /**
   * Updates a move of the ROI using the
   * information provided by the Point2D <em>pt</em>. It is assumed that
   * this Point2D represents the "latest" position of the mouse pointer
   * as relative coordinates to the screen.
   *
   * @param pt Point2D.
   * @return <tt>true</tt> if the update was accepted, <tt>false</tt> otherwise.
   */
  synchronized boolean updateMove(Point2D pt, UnitConversion uC) {
    boolean ok = false;

    if(isMoving()){

      // where's the mouse in relation to the ROI.
      Point2D.Double ptRel = new Point2D.Double(pt.getX(), pt.getY());
      if(isOriginRelative())
        origin_.getInverseTransform().transform(ptRel, ptRel);

      // Both points are in origin coordinates, the space the vertices are stored in, so a rotated
      // origin still moves the shape with the mouse.
      double deltaX = ptRel.x - lastEditPoint_.getX();
      double deltaY = ptRel.y - lastEditPoint_.getY();

      // Saved in full even for one-axis moves, so the ignored axis never builds up. Zone 12
      // dragging from (0,0) to (5,7) moves every vertex 5 across and none down.
      lastEditPoint_.setLocation(ptRel);

      Point2D vertex = null;
      ListIterator it = vertices_.listIterator(0);
      while(it.hasNext()){
        vertex = (Point2D)it.next();
        switch(lastHitTestZone_){
        case 12: // horizontal move only
          vertex.setLocation(vertex.getX() + deltaX, vertex.getY());
          break;
        case 13: // vertical move only
          vertex.setLocation(vertex.getX(), vertex.getY() + deltaY);
          break;
        default:
          vertex.setLocation(vertex.getX() + deltaX,
                             vertex.getY() + deltaY);
          break;
        }
      }

      ok = true;
    }
    return ok;
  }

  /**
   * Ends a "move" method, using the information provided by the
   * Point2D <em>pt</em>.
   * @param pt Point2D.
   * @return <tt>true</tt> if the action was successfully ended, <tt>false</tt> otherwise.
   */
  boolean endMove(Point2D pt, UnitConversion uC) {

    boolean ok = false;

    // No shape check is made here: a move only translates all vertices together, which cannot
    // create a crossing.
    if(isMoving()){

      // invoke update
      updateMove(pt, uC);

      // reset state variables
      setMoving(false);
      // Cleared so the next action needs a fresh hit test.
      lastHitTestZone_ = 0;
      actionCursor_ = null;

      ok = true;

      // fire the event
      getNotifier().fireNotification(6, this, this);
    }

    return ok;
  }

  /**
   * Starts a "size" method using the information
   * provided by the Point2D <em>pt</em>. It is assumed that this Point2D
   * represents the current position of the mouse on the screen as
   * relative coordinates to the screen.
   *
   * It is assumed that the <em>hitTestZone</em> provided is the zone
   * that was the result of the last call to
   * <a
   * href="#pointIn(java.awt.geom.Point2D,%20double)">pointIn</a>.
   *
   * @param pt Point2D.
   * @param hitTestZone Result from a previous call to pointIn.
   * @return <tt>true</tt>if the size action was started, <tt>false</tt>
   * otherwise.
   */
  synchronized boolean beginSize(Point2D pt, int hitTestZone, UnitConversion uC) {

    boolean ok = false;

    if(isSizable()){
      backupExtents();

      setSizing(true);

      // Taken from the last pointIn call, so pointIn must run before this. For an add-vertex hit
      // it is the index of the segment's end vertex.
      editVertex_ = lastPointInVertex_;

      // Where is the mouse in relation to the ROI.
      Point2D.Double ptRel = new Point2D.Double(pt.getX(), pt.getY());
      if(isOriginRelative())
        origin_.getInverseTransform().transform(ptRel, ptRel);

      lastEditPoint_.setLocation(ptRel);

      // Insert a new vertex when adding one.
      switch(hitTestZone) {
      case HT_ZONE_ADD_VERTEX:
        // Inserting at the end vertex's index puts the new vertex between the segment's two ends.
        // For segment 1-2 the index is 2, and the old vertex 2 becomes 3. The backup was taken
        // before this insert, so restoreExtents drops the new vertex again.
        vertices_.add(editVertex_, new Point2D.Double(lastEditPoint_.getX(),
                                                      lastEditPoint_.getY()));
        ok = true;
        break;
      default:
        // Any other zone still starts sizing. updateSize then moves nothing, and endSize restores
        // the backup.
        ok = true;
        break;
      }

      // Grab the "original" point of the size action.
      Point2D vertex = (Point2D)vertices_.get(editVertex_);
      initialEditPoint_.setLocation(vertex.getX(), vertex.getY());

      lastHitTestZone_ = hitTestZone;
    }

    return ok;
  }

  /**
   * Updates the "size" method using the information provided by the
   * <em>pt</em>. It is assumed that this point represents the current
   * position of the mouse on the screen as relative coordinates to the
   * screen.
   *
   * @param pt Point2D.
   * @return <tt>true</tt> if the update was successful, <tt>false</tt> otherwise.
   */
  boolean updateSize(Point2D pt, UnitConversion uC) {

    boolean ok = false;

    if(isSizing()){

      // Where is the mouse in relation to the ROI.
      Point2D.Double ptRel = new Point2D.Double(pt.getX(), pt.getY());
      if(isOriginRelative())
        origin_.getInverseTransform().transform(ptRel, ptRel);

      double deltaX = ptRel.x - lastEditPoint_.getX();
      double deltaY = ptRel.y - lastEditPoint_.getY();

      // Only vertex-drag and add-vertex zones move a vertex, and only the one at editVertex_.
      switch(lastHitTestZone_){
      case 14: // vertex drag
      case HT_ZONE_ADD_VERTEX:
        Point2D vertex = (Point2D)vertices_.get(editVertex_);
        vertex.setLocation(vertex.getX() + deltaX,
                           vertex.getY() + deltaY);
        ok = true;
        break;
      default:
        break;
      }

      // The reference point advances only when a vertex moved, so each delta is measured from the
      // last applied position.
      if(ok)
        lastEditPoint_.setLocation(ptRel);
    }

    return ok;
  }

  /**
   * Ends the size. For description see
   * <a
   * href="BaseROI.html#endSize">BaseROI.endSize</a>.
   *
   * Ends a "size" method using the information provided by the Point2D
   * pt. It is assumed that Point2D pt represents the current position
   * of the mouse on the screen as relative coordinates to the screen.
   *
   * @return <code>true</code> upon success, <code>false</code>otherwise.
   */
  boolean endSize(Point2D pt, UnitConversion uC) {

    boolean ok = false;

    // The final update runs before the validity check, so the last mouse position is included. A
    // failed update or a crossing undoes the whole action, including an added vertex.
    if(isSizing()){

      // invoke update with the last position of the mouse.
      ok = updateSize(pt, uC);

      // reset the state
      setSizing(false);
      lastHitTestZone_ = 0;
      actionCursor_ = null;

      // fire the event only if this size operation did not change
      // the shape to an invalid one.
      if(ok && !isValidShape())
        ok = false;

      if(ok)
        getNotifier().fireNotification(7, this, this);
      else
        // Safe here to restore since either end/beginSize or end/beginMove
        // was active but not both.
        restoreExtents();
    }

    return ok;
  }

  /**
   * Draws the Polyline on the given device defined by the <em>g2D</em>
   * object.
   * @param g2D The device to draw upon.
   * @param uC Conversions of units from image to screen.
   */
  void draw(Graphics2D g2D, UnitConversion uC) {

    // Let the origin draw itself first.
    origin_.draw(g2D, uC);

    // The origin has already drawn itself even when this ROI is hidden.
    if(isVisible()){
      // sanity
      if(!vertices_.isEmpty()){
        // save off previous colors
        Color c = g2D.getColor();
        Stroke s = g2D.getStroke();

        if(isSelected()){
          // Only draw thick and see through if we have focus.
          if(isFlashing_)
            g2D.setStroke(FLASHSELECTEDSTROKE);
          else
            g2D.setStroke(SELECTEDSTROKE);
        }
        else {
          if(isFlashing_)
            g2D.setStroke(FLASHNOTSELECTEDSTROKE);
          else
            g2D.setStroke(NOTSELECTEDSTROKE);
        }

        if(usePrimaryColor_)
          g2D.setColor(color_);
        else
          g2D.setColor(secondaryColor_);

        // draw as a polyline
        Polygon p = toPolygon(uC);
        int[] xpts = p.xpoints;
        int[] ypts = p.ypoints;
        int npts = p.npoints;
        // Drawn open: no segment joins the last vertex back to the first.
        g2D.drawPolyline(xpts, ypts, npts);
                
        if(isVertexBumpDrawing()){
          // draw the bumps using the points
          for(int i = 0; i < npts; i++) {
            // editVertex_ is kept after an edit ends, so the last edited vertex stays filled. Each
            // bump is a 6-pixel circle centred on its vertex.
            if(i == editVertex_){
              g2D.fillOval(xpts[i] - 3, ypts[i] - 3, 6, 6);
            }
            else {
              g2D.drawOval(xpts[i] - 3, ypts[i] - 3, 6, 6);
            }
          }
        }

        // restore previous colors
        g2D.setColor(c);
        g2D.setStroke(s);
      }
    }
  }

  /**
   * Returns an area that will encompass the ROI taking into account
   * things like line width, origin, and so on. This method will return
   * a rectangle even for non-rectangular ROIs. The point is that the
   * rectangl eis what will be sent to the system to repaint in the
   * case of zoomed ROI on a zoomed image. Smaller than true area could
   * result in artifacts.
   * @param uC Conversions of units from image to screen. 
   * @return The area.
   */
  final synchronized Rectangle getRepaintArea(UnitConversion uC) {

    // An empty list yields a zero-size rectangle, so nothing is repainted.
    if(vertices_.isEmpty())
      return new Rectangle();

    // pts holds four corners of the vertex bounding box as x,y pairs: (minX,minY), (maxX,minY),
    // (maxX,maxY), (minX,maxY). All four are transformed because a rotating origin can move any
    // corner to the outer edge, and the box is taken again afterwards.
    double pts[] = new double[8];
    Point2D vertex = (Point2D)vertices_.get(0);

    // Init it.
    pts[0] = vertex.getX();
    pts[1] = vertex.getY();
    pts[2] = vertex.getX();
    pts[3] = vertex.getY();
    pts[4] = vertex.getX();
    pts[5] = vertex.getY();
    pts[6] = vertex.getX();
    pts[7] = vertex.getY();

    // Starts at index 1 because vertex 0 already seeded every corner.
    ListIterator it = vertices_.listIterator(1);
    while(it.hasNext()){
      vertex = (Point2D)it.next();
      if(vertex.getX() < pts[0]) pts[0] = vertex.getX();
      if(vertex.getY() < pts[1]) pts[1] = vertex.getY();
      if(vertex.getX() > pts[2]) pts[2] = vertex.getX();
      if(vertex.getY() < pts[3]) pts[3] = vertex.getY();
      if(vertex.getX() > pts[4]) pts[4] = vertex.getX();
      if(vertex.getY() > pts[5]) pts[5] = vertex.getY();
      if(vertex.getX() < pts[6]) pts[6] = vertex.getX();
      if(vertex.getY() > pts[7]) pts[7] = vertex.getY();
    }

    if(isOriginRelative()){
      AffineTransform oat = origin_.getTransform();
      oat.transform(pts, 0, pts, 0, 4);
    }
    uC.drawTransform(pts, pts, 4);

    // these are now ints...may lose an unfortunate amount of
    // precision.
    int x1 = (int)pts[0];
    // Casting truncates toward zero: 12.9 becomes 12 and -0.5 becomes 0.
    x1 = Math.min(x1, (int)pts[2]);
    x1 = Math.min(x1, (int)pts[4]);
    x1 = Math.min(x1, (int)pts[6]);
    int x2 = (int)pts[0];
    x2 = Math.max(x2, (int)pts[2]);
    x2 = Math.max(x2, (int)pts[4]);
    x2 = Math.max(x2, (int)pts[6]);
    int y1 = (int)pts[1];
    y1 = Math.min(y1, (int)pts[3]);
    y1 = Math.min(y1, (int)pts[5]);
    y1 = Math.min(y1, (int)pts[7]);
    int y2 = (int)pts[1];
    y2 = Math.max(y2, (int)pts[3]);
    y2 = Math.max(y2, (int)pts[5]);
    y2 = Math.max(y2, (int)pts[7]);

    Rectangle r = new Rectangle(x1, y1, (x2 - x1), (y2 - y1));

    // A box from (10,10) to (20,20) gives 10,10,10,10, which grows to 2,2,26,26. The margin
    // reaches past the vertex bumps, which extend 3 pixels beyond each vertex.
    r.grow(8, 8);

    // return the rectangle
    return r;
  }

  /**
   * Returns the nearest {@link HTZone} value locale to the given point
   * <em>pt</em>. Values outside of <em>hitTestRange</em> will be ignored.
   *
   * @param pt defines the point being compared to this ROI.
   * @param hitTestRange Any proximity to pt greater than this value will
   * return HTZone.HT_Nowhere.
   *
   * @return The zone of the point relative to the ROI. For Handle zone
   * priority is given to hits on move or size handles. For line zone,
   * hits on the"middle zone" take precedence. There is no fill for
   * this ROI so internal points will be HT_NOWHERE, unless they are very
   * close to an edge.
   */
  synchronized HTZone pointIn(Point2D pt, double hitTestRange) {

    // Initialize
    int where = 0;
    double distanceTo = Double.MAX_VALUE;
    // Zone and cursor are cleared first so a miss leaves no stale action. On a miss distanceTo
    // stays at Double.MAX_VALUE.
    lastHitTestZone_ = 0;
    actionCursor_ = null;

    Point2D.Double ptRel = new Point2D.Double(pt.getX(), pt.getY());
    // Distances are measured in origin coordinates, the same space as the stored vertices.
    if(isOriginRelative())
      origin_.getInverseTransform().transform(ptRel, ptRel);
        

    double x = ptRel.getX();
    double y = ptRel.getY();

    // Vertices first
    Point2D vertex = null;
    // Vertices are tested before segments, so a point near both becomes a vertex drag. The first
    // vertex within range in list order wins, not the nearest. The test is strict, so a range of 0
    // never hits.
    ListIterator it = vertices_.listIterator(0);
    while(it.hasNext()){
      vertex = (Point2D)it.next();
      double dist = vertex.distance(x, y);
      if(dist < hitTestRange){
        // After next, previousIndex is the index of the vertex just returned.
        lastPointInVertex_ = it.previousIndex();
        where = 2;
        lastHitTestZone_ = 14;
        actionCursor_ = sxyCursor_;
        distanceTo = dist;
        break;
      }
    }

    if(lastHitTestZone_ == 0){
      // Not at a vertex, so check the line segments.
      Point2D pt1 = null;
      Point2D pt2 = null;

      Line2D line = new Line2D.Double();
      int numVertices = vertices_.size();

      // init it
      it = vertices_.listIterator(0);

      // Runs once per segment, so fewer than two vertices gives no segments. The first segment
      // within range wins.
      for(int i = 0; i < numVertices - 1; i++) {
        pt1 = (Point2D)it.next();
        pt2 = (Point2D)it.next();
        // use the handy dandy Line2D method ptSegDist
        line.setLine(pt1, pt2);
        double dist = line.ptSegDist(x, y);
        if (dist < hitTestRange) {
          where = 1;
          lastHitTestZone_ = 11;
          actionCursor_ = mxyCursor_;
          distanceTo = dist;

          // Check whether the point is also near the segment midpoint.
          double xDist = pt2.getX() - pt1.getX();
          double yDist = pt2.getY() - pt1.getY();

          // Segment (10,10)-(20,20) has its midpoint at (15,15). A point within range of it turns
          // the segment hit into an add-vertex hit.
          double midX = pt1.getX() + xDist/2d;
          double midY = pt1.getY() + yDist/2d;

          Point2D ptMid = new Point2D.Double(midX, midY);
          // are we close to the mid point of this new line segment.
          if(ptMid.distance(x, y) < hitTestRange){
            where = 2;
            lastHitTestZone_ = HT_ZONE_ADD_VERTEX;
            actionCursor_ = addVertCursor_;
            // Index of the segment's end vertex, where a new one is inserted.
            lastPointInVertex_ = it.previousIndex();
          }
          break;
        }
        // Steps back over pt2 so the next pass reads it again as the start of the following
        // segment. Without this, every second segment would be skipped. Only consecutive pairs are
        // tested, so the gap from the last vertex back to the first never counts as a hit.
        it.previous();
      }
    }

    HTZone zone = new HTZone(where, distanceTo);
    return zone;
  }

  /**
   * Returns <tt>true</tt> if shape area intersects the provided
   * rectangle <em>rect</em>, <code>false</code> otherwise.
   *
   * @param rect a java.awt.Rectangle that represents the search area.
   * @return  <tt>true</tt> if shape area intersects the provided
   * rectangle, <tt>false</tt> otherwise.
   */
  boolean intersectDisplayRect(Rectangle rect, UnitConversion uC) {
    // Polygon.intersects tests the area of the closed polygon, so a rectangle inside the region
    // bounded by the vertices counts even though only the open line is drawn.
    Polygon p = toPolygon(uC);

    return p.intersects(rect);
  }

  /**
   * Returns <tt>true</tt> if little circles will be drawn around
   * each vertex of this shape, false otherwise.
   *
   * @return <tt>true</tt> if little vertex "bumps" will be drawn,
   * <tt>false</tt> otherwise.
   */
  public final boolean isVertexBumpDrawing() {
    return vertexBumpDrawing_;
  }

  /**
   * Sets whether to draw little circle "bumps" at each vertex of this
   * shape. Default is <tt>true</tt>.
   *
   * @param drawBumps <tt>true</tt> to draw little "bumps"
   * surrounding vertices of the shape.
   */
  public final void setVertexBumpDrawing(boolean drawBumps) {
    vertexBumpDrawing_ = drawBumps;
  }

  /**
   * Returns <tt>true</tt> if line crossing is allowed in the shape.
   *
   * @return <tt>true</tt> if line crossing is allowed, <tt>false</tt> otherwise.
   */
  public final boolean isLineCrossingAllowed() {
    return lineCrossingAllowed_;
  }

  /**
   * Sets whether to allow line crossing in the shape. Default is
   * <tt>false</tt>. If <em>allowCrossing</em> is <tt>false</tt> on an
   * editing action that causes a line to cross (intersect) another line
   * of the shape, the edit will be completely undone rather than
   * allowing the edit.
   *
   * @param allowCrossing If crossing will be allowed.
   **/
  public final void setLineCrossingAllowed(boolean allowCrossing) {
    lineCrossingAllowed_ = allowCrossing;
  }

  /**
   * Returns the list of points describing the shape as a
   * <code>LinkedList</code> of {@link java.awt.geom.Point2D.Double}
   * points. The list itself is returned, not a copy. The order of the
   * points reflect the order of the vertices in the shape, with the
   * first point returned being the "start" of the shape with lines
   * from there are drawn to each sequential point.
   *
   * @return The LinkedList of Point2D.Doubles
   * @see java.awt.geom.Point2D.Double
   */
  LinkedList getVertices() {
    return vertices_;
  }

  /**
   * Returns the number of vertices defined for this shape.
   * @return The count of the vertices.
   */
  public final int getNumberOfVertices() {
    return vertices_.size();
  }

  /**
   * Returns the selected edit vertex index.
   *
   * @return The selected vertex index.
   */
  public final int getSelectedVertex() {
    // editVertex_ is not adjusted when vertices are removed, so it can point past the end. Such a
    // value reads as 0.
    int selectedVertex = editVertex_;

    // Guard against an index beyond the current vertex count.
    if(selectedVertex >= vertices_.size())
      selectedVertex = 0;
        
    return selectedVertex;
  }

  /**
   * Removes the indexed vertex from the shape. Will only succeed if
   * vertex removal would leave 3 or more points. Will fail if removal
   * would make the shape invalid.
   *
   * @param index Index of the vertex to remove.
   * @return <code>true</code> if vertex could be successfully removed,
   * <code>false</code> if not.
   */
  public final synchronized boolean removeVertex(int index) {
    boolean success = false;

    // At least MIN_VERTICES must remain: 4 vertices may drop to 3, but 3 may not drop to 2.
    if(vertices_.size() > MIN_VERTICES){
      if((index >= 0) && (index < vertices_.size())) {
        Point2D removed = (Point2D)vertices_.remove(index);
        if(!isValidShape()) {
          // Reinserted at the same index so the order is unchanged when removal would create a
          // crossing.
          vertices_.add(index,removed);
        }
        else {
          success = true;
        }
      }
    }

    return success;
  }

  /**
   * Returns the location of the indexed vertex.
   *
   * @param index Index of the vertex.
   * @return The vertex location.
   * @exception IndexOutOfBoundsException Throws an
   * <code>IndexOutOfBoundsException</code> if
   * <em>index</em> is out of bounds.
   */
  public final Point2D getVertexLocation(int index) throws IndexOutOfBoundsException {
    Point2D pt;
    if((index >= 0)&&( index < vertices_.size())) {
      Point2D indexpt = (Point2D)vertices_.get(index);
      // Returns a copy; changing it does not move the vertex.
      pt = new Point2D.Double(indexpt.getX(), indexpt.getY());
    }
    else {
      throw new IndexOutOfBoundsException();
    }
    return pt;
  }

  /**
   * Sets the location of the specified vertex. The vertex is changed only if the
   * resulting shape is valid. Will fail if the resulting shape
   * intersects itself. Note `` intersects
   * itself'' is defined by the current setting of
   * <em>lineCrossingAllowed_</em>.
   *
   * @param index The index of the vertex.
   * @param locationPt The location as a point.
   * @return <code>true</code> if the vertex location was successfully
   * changed, <code>false</code> if not.
   * @see #setLineCrossingAllowed
   */
  public final boolean setVertexLocation(int index, Point2D locationPt) {
    boolean success = false;

    if((index >= 0) && (index < vertices_.size())) {
      Point2D indexpt = (Point2D)vertices_.get(index);
      // A copy is taken before the in-place change so a crossing can be undone.
      Point2D saved = new Point2D.Double(indexpt.getX(), indexpt.getY());
      indexpt.setLocation(locationPt);
      if(!isValidShape()) {
        indexpt.setLocation(saved);
      }
      else {
        success = true;
      }
    }

    return success;
  }

  /**
   * Sets the location of the specified vertex. The vertex is changed
   * only if the resulting shape is valid. Will fail if the resulting
   * shape intersects itself. Note ``intersects
   * itself'' is defined by the current setting of
   * <em>lineCrossingAllowed_</em>.
   *
   * @param index The index of the vertex.
   * @param x The x-coordinate to change the vertex location to.
   * @param y The y-coordinate to change the vertex location to.
   * @return <code>true</code> if the vertex location was successfully
   * changed, <code>false</code> if not.
   * @see #setLineCrossingAllowed
   */
  public final boolean setVertexLocation(int index, double x, double y) {
    boolean success = false;

    if((index >= 0) && (index < vertices_.size())) {
      Point2D indexpt = (Point2D)vertices_.get(index);
      Point2D saved = new Point2D.Double(indexpt.getX(), indexpt.getY());
      indexpt.setLocation(x, y);
      if(!isValidShape()) {
        indexpt.setLocation(saved);
      }
      else {
        success = true;
      }
    }

    return success;
  }

  /**
   * Returns a closed <code>Path2D</code> that contains the point array
   * stored in this object.
   * @return The shape in a <code>Path2D</code>.
   */
  final Path2D toPath2D() {
    int size = vertices_.size();
    Point2D data[] = new Point2D[size];
    data = (Point2D[])vertices_.toArray(data);

    // Returning a copy of the data rather than a shallow data
    int len = data.length;
    // Cloned so the in-place origin transform below leaves the stored vertices untouched.
    for(int i=0; i<len; i++) {
      Point2D tempPt = data[i];
      data[i] = (Point2D)tempPt.clone();
    }

    // Origin-relative points are transformed by the origin.
    if(isOriginRelative()){
      AffineTransform oat = origin_.getTransform();
      for(int i=0; i<len; i++) {
        Point2D tempPt = data[i];
        // origin transform them to image pixels.
        oat.transform(tempPt, tempPt);
      }
    }

    // Now make a path from that.
    Path2D path = new Path2D.Double();

    // Requires at least one vertex; an empty list fails here. The path is closed, unlike the drawn
    // line.
    path.moveTo(data[0].getX(), data[0].getY());
    for(int i=1; i<data.length ;i++)
      path.lineTo(data[i].getX(), data[i].getY());

    // close the path.
    path.closePath();
    return path;
  }

  /**
   * Returns a <code>Polygon</code> of this shaped, in screen units.
   * @param uC Conversions of units from image to screen. 
   * @return The shape in a <code>Polygon</code>.
   */
  final Polygon toPolygon(UnitConversion uC) {
    Object[] data = vertices_.toArray();

    int len = data.length;
    // Cloned for the same reason as in toPath2D.
    for(int i=0; i<len; i++) {
      Point2D tempPt = (Point2D)data[i];
      data[i] = (Point2D)tempPt.clone();
    }

    if(isOriginRelative()){
      AffineTransform oat = origin_.getTransform();
      for(int i=0; i<len; i++) {
        Point2D tempPt = (Point2D)data[i];
        // origin transform them to image pixels.
        oat.transform(tempPt, tempPt);
      }
    }

    // Order matters: the origin transform yields image units, and drawTransform maps image units
    // to the screen.
    for(int i=0; i<len; i++) {
      Point2D tempPt = (Point2D)data[i];
      data[i] = uC.drawTransform(tempPt);
    }

    Polygon p = new Polygon();
    // Coordinates are truncated toward zero, so 12.9 becomes 12.
    for(int i=0; i<len; i++)
      p.addPoint((int)(((Point2D)data[i]).getX()),
                 (int)(((Point2D)data[i]).getY()));

    return p;
  }

  /**
   * Are all extents of this ROI in its current origin valid in the
   * current image.
   *
   * @param uC Conversions of units from image to screen. 
   * @return <tt>true</tt> if all valid, <tt>false</tt> otherwise.
   */
  boolean areExtentsValid(UnitConversion uC) {
        
    // Check every vertex against the image bounds.

    boolean valid = true;

    // An empty list is valid.
    Object[] data = vertices_.toArray();

    // Returning a copy of the data rather than a shallow data
    int len = data.length;
    for(int i=0; i<len; i++) {
      Point2D tempPt = (Point2D)data[i];
      data[i] = (Point2D)tempPt.clone();
    }

    // Origin-relative points are transformed by the origin.
    if(isOriginRelative()){
      AffineTransform oat = origin_.getTransform();
      for(int i=0; i<len; i++) {
        Point2D tempPt = (Point2D)data[i];
        // origin transform them to image pixels.
        oat.transform(tempPt, tempPt);
      }
    }

    Rectangle bounds = uC.getImageBounds();

    for(int i=0; i<len; i++) {
      Point2D tempPt = (Point2D)data[i];
      // convert them to pixels.
      tempPt = uC.unitsToPixels(tempPt);
      // Rectangle.contains includes the left and top edges but not the right and bottom. With
      // bounds 0,0,100,100, x 99.9 passes and x 100 fails.
      if(!bounds.contains(tempPt)){
        valid = false;
        break;
      }
    }

    return valid;
  }

  /**
   * Is the current shape valid in the image.
   *
   * All segment lines are checked for intersections with other line
   * segments. A single intersection returns false.
   *
   * @return <tt>true</tt> if the shape is valid, <tt>false</tt>
   * otherwise.
   */
  synchronized boolean isValidShape() {

    // Every segment is compared with every later one, adjacent ones included, and the scan stops
    // at the first crossing. When crossing is allowed the shape is always valid. With fewer than 3
    // vertices there are no pairs, so it is valid. The gap from the last vertex to the first is
    // never tested.
    boolean valid = true;

    if(!isLineCrossingAllowed()){
      // get each line.
      int numVertices = vertices_.size();
      Point2D start1 = null;
      Point2D end1 = null;
      Point2D start2 = null;
      Point2D end2 = null;

      // compare each segment with every later segment
      for(int i = 0; i < numVertices - 2 && valid; i++) {
        // Segment i runs from vertex i to vertex i+1. The last segment has no later partner, so i
        // stops at n-3. With 4 vertices the pairs are (0,1), (0,2) and (1,2). After the two next
        // calls the cursor sits just past end1.
        ListIterator it = vertices_.listIterator(i);
        start1 = (Point2D)it.next();
        end1 = (Point2D)it.next();
        for(int j = i + 1; j < numVertices - 1; j++) {
          // The previous/next pair re-reads the last end point as start2, so segment j runs from
          // vertex j to vertex j+1 and the iterator advances one vertex per pass.
          start2 = (Point2D)it.previous();
          it.next();
          end2 = (Point2D)it.next();
          if (doLinesIntersect(start1, end1, start2, end2)) {
            valid = false;
            break;
          }
        }
      }
    }

    return valid;
  }

  /**
   * Do the lines find defined by the given points intersect each
   * other. Currently uses the least accurate mechanism to do this by
   * using straight line calculations.
   *
   * @param start1 Starting point of the first line segment.
   * @param end1 End point of the first line segment.
   * @param start2 Starting point of the second line segment.
   * @param end2 End point of the second line segment.
   * @return <tt>true</tt> if intersection found, <tt>false</tt> otherwise.
   */
  final boolean doLinesIntersect(Point2D start1, Point2D end1,
                                 Point2D start2, Point2D end2) {
        
    boolean intersects = false;
    double xLoc = 0;
    double yLoc = 0;

    BigDecimal bdxLoc = new BigDecimal(0);
    BigDecimal bdyLoc = new BigDecimal(0);

    // Check if the two lines share an end point.
    boolean shareEndPt = false;
    // Only the two orders in which consecutive segments meet are checked. equals compares
    // coordinates exactly.
    if(start1.equals(end2) || end1.equals(start2))
      shareEndPt = true;

    // convert all to BigDecimal
    BigDecimal s1X = new BigDecimal(start1.getX());
    BigDecimal s1Y = new BigDecimal(start1.getY());
    BigDecimal e1X = new BigDecimal(end1.getX());
    BigDecimal e1Y = new BigDecimal(end1.getY());

    BigDecimal s2X = new BigDecimal(start2.getX());
    BigDecimal s2Y = new BigDecimal(start2.getY());
    BigDecimal e2X = new BigDecimal(end2.getX());
    BigDecimal e2Y = new BigDecimal(end2.getY());

    // Each line is written as a*x + b*y + c = 0 with a = sy - ey, b = ex - sx, c = ey*sx - sy*ex.
    // For example, (0,0)-(10,0) gives a 0, b 10, c 0, which is y = 0.
    BigDecimal bda1 = s1Y.subtract(e1Y);
    BigDecimal bdb1 = e1X.subtract(s1X);
    BigDecimal bdc1 = e1Y.multiply(s1X).subtract(s1Y.multiply(e1X));

    BigDecimal bda2 = s2Y.subtract(e2Y);
    BigDecimal bdb2 = e2X.subtract(s2X);
    BigDecimal bdc2 = e2Y.multiply(s2X).subtract(s2Y.multiply(e2X));

    // Given this, the two lines can be described by the following
    // equations of a line:
    //
    // L1: a1x + b1y + c1 = 0
    // L2: a2x + b2y + c2 = 0

    // Both horizontal or both vertical.
    if(((0 == bda1.signum()) && (0 == bda2.signum()))||
       ((0 == bdb1.signum()) && (0 == bdb2.signum()))){
      // The result stays false on this branch whether or not an end point is shared.
      if (!shareEndPt) {
        intersects = false;
      }
    } else {
      // Determinant of the two line equations. Zero means the lines are parallel or the same line.
      // Otherwise Cramer's rule gives x = (c2*b1 - c1*b2)/d and y = (c1*a2 - c2*a1)/d.
      BigDecimal bdd = bda1.multiply(bdb2).subtract(bda2.multiply(bdb1));
      if (0 != bdd.signum()) {
        // The lines are not parallel.

        // Rounding mode 6 is ROUND_HALF_EVEN.
        bdyLoc =
          (bdc1.multiply(bda2).subtract(bdc2.multiply(bda1))).divide(bdd, 6);
        // Each quotient keeps the scale of its dividend.
        bdxLoc =
          (bdc2.multiply(bdb1).subtract(bdc1.multiply(bdb2))).divide(bdd, 6);

        // but need them as doubles.
        yLoc = bdyLoc.doubleValue();
        xLoc = bdxLoc.doubleValue();

        // Example: (0,0)-(10,0) and (10,0)-(10,10) meet at (10,0). xLoc 10 is not below the max of
        // 10, so the pair is not a crossing. Inclusive bounds here would flag every pair of
        // neighbouring segments.
        if(shareEndPt){
          // If they share an endpoint, the shared point itself must not
          // count as an intersection, so the bounds are exclusive.
          if(xLoc >= Math.max(start1.getX(), end1.getX())){
            intersects = false;
          }else if(xLoc <= Math.min(start1.getX(), end1.getX())){
            intersects = false;
          }else if(xLoc >= Math.max(start2.getX(), end2.getX())){
            intersects = false;
          }else if(xLoc <= Math.min(start2.getX(), end2.getX())){
            intersects = false;
          }else if(yLoc >= Math.max(start1.getY(), end1.getY())){
            intersects = false;
          }else if(yLoc <= Math.min(start1.getY(), end1.getY())){
            intersects = false;
          }else if(yLoc >= Math.max(start2.getY(), end2.getY())){
            intersects = false;
          }else if(yLoc <= Math.min(start2.getY(), end2.getY())){
            intersects = false;
          }else{
            intersects = true;
          }
        } else {
          // If they don't share an end pt then be inclusive.
          if(xLoc > Math.max(start1.getX(), end1.getX())){
            intersects = false;
          }else if(xLoc < Math.min(start1.getX(), end1.getX())){
            intersects = false;
          }else if(xLoc > Math.max(start2.getX(), end2.getX())){
            intersects = false;
          }else if(xLoc < Math.min(start2.getX(), end2.getX())){
            intersects = false;
          }else if(yLoc > Math.max(start1.getY(), end1.getY())){
            intersects = false;
          }else if(yLoc < Math.min(start1.getY(), end1.getY())){
            intersects = false;
          }else if(yLoc > Math.max(start2.getY(), end2.getY())){
            intersects = false;
          }else if(yLoc < Math.min(start2.getY(), end2.getY())){
            intersects = false;
          }else{
            // Reached only when the point lies inside both segments' x and y ranges. Since it is
            // also on both infinite lines, it lies on both segments, with touching ends included.
            intersects = true;
          }
        }
      }else {
        // The lines are parallel or identical.
        intersects = false;
      }
    }
    return intersects;
  }

  /**
   * Loads an Image file given the <em>filename</em>
   * @param name The resource name, passed to getResource and read
   * relative to the getClass() method
   * @return java.awt.Image The Image object, <code>null</code> if the
   * resource was not found.
   * @exception java.lang.Exception Throws exception if the file could
   * not be read.
   */
  private Image loadImage(String name) throws Exception {
    Image image = null;

    URL url = getClass().getResource(name);
    // A missing resource yields null.
    if(url != null)
      image = Toolkit.getDefaultToolkit().createImage(url);

    return image;
  }

  /**
   * Loads in flyweight action cursors for move/size actions on this
   * ROI.
   */
  private void loadCursors() {

    // The cursors are static and only loaded once; any cursor that
    // cannot be created falls back to the predefined crosshair.

    Toolkit tk = Toolkit.getDefaultToolkit();
    // A zero best size or zero colours means the toolkit cannot make custom cursors.
    Dimension d = tk.getBestCursorSize(32, 32);
    int colors = tk.getMaximumCursorColors(); // to test for black/white

    if(!d.equals(new Dimension(0,0)) && (colors != 0)) {
      Image image = null;

      // Custom cursors are supported on this system.
      if(mxyCursor_ == null) {
        // The cursors are static and shared by all instances. Only null ones are created, so each
        // image loads at most once per class.
        try {
          image = loadImage("/britenor/images/ML.gif");
          mxyCursor_ = tk.createCustomCursor(image, new Point(15,16),
                                             "ML cursor");
        } catch(Exception e) {
          mxyCursor_ = null;
        }
      }

      // A missing image or failed creation falls back to the crosshair, so no cursor is null once
      // this method returns.
      if(mxyCursor_ == null)
        mxyCursor_= Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

      if(sxyCursor_ == null){
        try {
          image = loadImage("/britenor/images/EPXY.gif");
          sxyCursor_ = tk.createCustomCursor(image, new Point(16,15),
                                             "SXY cursor");
        } catch(Exception e) {
          sxyCursor_ = null;
        }
      }

      if(sxyCursor_ == null)
        sxyCursor_= Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

      if(addVertCursor_ == null){
        try {
          image = loadImage("/britenor/images/SOxy.gif");
          addVertCursor_ = tk.createCustomCursor(image, new Point(15,16),
                                                 "addVert cursor");
        } catch(Exception e) {
          addVertCursor_ = null;
        }
      }
            
      if(addVertCursor_ == null)
        addVertCursor_= Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }else{
      // No custom cursors: use the predefined one.
      if(mxyCursor_ == null)
        mxyCursor_= Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
      if(sxyCursor_ == null)
        sxyCursor_= Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
      if(addVertCursor_ == null)
        addVertCursor_= Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }
  }

  // Transferable methods
    
  /**
   * Used for drag and drop purposes.
   *
   * @param flavor The data flavor desired. This is used when
   * implementing java.awt.datatransfer.Transferable.
   * @return java.lang.Object The ROI cloned. must make sure then
   * object is actually a PolylineROI before using.
   * @exception java.awt.datatransfer.UnsupportedFlavorException Throws
   * exception if the specified flavor is not supported.
   * @exception java.io.IOException Throws exception on transfer error.
   */
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException,
           IOException{

    PolylineROI cloneROI = null;

    // A null flavor returns null without an exception.
    if(flavor != null){
      // Only the flavor named "PolylineROIs" is supported.
      String name = flavor.getHumanPresentableName();

      // A flavor without a name is rejected. Otherwise only the name used in
      // getTransferDataFlavors is accepted, whatever the MIME type.
      if(name == null)
        throw new UnsupportedFlavorException(flavor);

      // This is a Polyline so return this Polyline as the transfer data object
      if(name.equals("PolylineROIs")){
        try{
          cloneROI = (PolylineROI)this.clone();
        }catch(CloneNotSupportedException ex){
          // A failed clone yields null transfer data.
          cloneROI = null;
        }
      }else{
        throw new UnsupportedFlavorException(flavor);
      }
    }
    return cloneROI;
  }

  /**
   * Used for drag and drop purposes.
   *
   * @return DataFlavor A listing of flavors that can be used
   * in this ROI.
   */
  public DataFlavor[] getTransferDataFlavors(){
    DataFlavor flavors[] = new DataFlavor[1];

    DataFlavor flavor1 = new DataFlavor(this.getClass(), "PolylineROIs");
    flavors[0] = flavor1;

    return flavors;
  }

  /**
   * Used for drag and drop purposes.
   *
   * @param flavor The data flavor desired. This is used when
   * implementing java.awt.datatransfer.Transferable.
   * @return <tt>true</tt> if the flavor is OK, <tt>false</tt>
   * otherwise.
   */
  public boolean isDataFlavorSupported(DataFlavor flavor){
    // A flavor with no name gives false.
    return "PolylineROIs".equals(flavor.getHumanPresentableName());
  }
}
