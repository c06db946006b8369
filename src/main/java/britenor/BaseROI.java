package britenor;

import common.SelectedEvent;
import common.SelectedEventListener;
import common.UnselectedEvent;
import common.UnselectedEventListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.beans.DesignMode;
import java.beans.PropertyChangeListener;
import java.beans.beancontext.BeanContextChildSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.EventListenerList;

import pptbeansupport.RestrictedBean;

import vdcomm.WTBase;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTShape;

import vdm.PixelType;

/**
*BaseROI is the abstract base class for all ROIs.
*BaseROI implements the basic operations that must be
*performed by all ROIs. These include drawing
*the ROI, its outline and hit testing the ROI to detect if
*the mouse is inside it.
*Fuctionality may be added at the subclass level if it is unique to a particular ROI.
*<P>
*Except for Scratch ROIs for drawing and selecting, BaseROI objects can
*be translated, sized and rotated. To support these features an
*Origin object is associated with each BaseROI.  Each BaseROI may have its
*own origin (absolute) or reuse a common origin usually stored by ImageCard
*(an origin relative ROI).  The anchor point of a BaseROI is a pixel
*corresponding to (0,0) in the absolute coordinates of the ROI that is
*then translated by the origin.  Scaling and rotation affect an ROI around this
*anchor point.
*
*/
public abstract class BaseROI extends BeanContextChildSupport
        implements Cloneable, Transferable, DesignMode, ActionListener, RestrictedBean {
    /**
     * This flag gates fireExtentsEditedEvent. In design mode those events are not delivered.
     */
    protected boolean designTime_;
    /**
    *Notifier for change notifications
    */
    protected Notifier notifier_ = new Notifier();
    /**
    *ROI's origin
    */
    protected Origin origin_;
    /**
    *ROI, which is considered a hole for this ROI or null
    */
    protected BaseROI isHoleFor_;
    /**
    *ROI's color
    */
    protected Color color_;
    /**
    *ROI's secondary color
    */
    protected Color secondaryColor_;
    /**
    *Use primary color (color_) when rendering the ROI
    */
    protected boolean usePrimaryColor_;
    /**
    *ROI's alpha (opacity) value. Surfaced to the external world as "transparency value". (0-255)
    */
    protected int alpha_;
    /**
    *ROI's transparency value. Surfaced to the external world (0-100)
    */
    protected int transparency_;
    /**
    *True if the ROI is to be filled and false if only outlined
    */
    protected boolean filled_;
    /**
    *ROI's Name
    */
    protected String name_;
    /**
    *ROI's Tooltip text
    */
    protected String toolTipText_;
    /**
    *True to show the ROI and false to hide it.
    *@prop-pref initial:true
    */
    protected boolean visible_;
    /**
    *True if an ROI's position and/or orientation are relative
    *to the origin of the image being viewed and false if
    *they are relative to a the ROI's own origin.
    *If origin relative, the ROI acts like it is
    *attached to the image and will pan with the
    *image when the image is panned.  If the ROI
    *is independent or is absolute relative, it will
    *stay in place as the image is panned.
    */
    protected boolean originRelative_;
    /**
    *True if ROI's extents were patched or synthesized
    */
    protected boolean extentsPatched_;
    /**
    *True if the ROI can be selected and false otherwise.
    *@prop-pref initial:true
    */
    protected boolean selectable_;
    /**
    *True if the ROI can be moved by dragging it
    *within the image and false otherwise.
    *@prop-pref initial:true
    */
    protected boolean movable_;
    /**
    *True if the ROI can be resized by dragging it
    *with a size handle within the image and false otherwise.
    *@prop-pref initial:true
    */
    protected boolean sizable_;
    /**
    *True if the ROI is presently selected
    */
    protected boolean selected_;
    /**
    *True if the ROI is presently being moved
    */
    protected boolean moving_;
    /**
    *True if the ROI is presently being sized
    */
    protected boolean sizing_;
    /**
    *True if the mouse is presently over the ROI
    */
    protected boolean mouseOver_;
    /**
    *True if the ROI is presently flashing (selected or notification)
    */
    protected boolean isFlashing_;
    /**
    *Timer used for flashing ROI
    */
    private Timer flashTimer_;
    /**
    *Panel that the flashing ROI is drawn on
    */
    private JPanel flashPanel_;
    /**
    *Rectangle that encloses the flashing ROI
    */
    private Rectangle flashRect_;
    /**
    * Optional tool tip shown when mouse over the ROI (original value, may contain
    * "dynamic" informaation like extents, etc.)
    */
    protected String dynamicToolTipText_;
    /**
    *EventListenerList instance which keeps track of different types of EventListeners.
    *@associates EventListener
    */
    protected EventListenerList eventListenerList_ = new EventListenerList();
    /*
    *Brush for dashed selected border
    */
    static final float[] DASH = new float[]{3, 3};
    static final float[] SELECTEDDASH = new float[]{2, 4};
    /**
     * The selected outline is a one-pixel 3-on, 3-off dash.
     */
    static final BasicStroke SELECTEDSTROKE = new BasicStroke(1,
            BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
            10, DASH, 0);
    static final BasicStroke NOTSELECTEDSTROKE = new BasicStroke(1);
    /**
     * The flash strokes are three pixels wide. The selected flash uses a 2-on, 4-off dash.
     */
    static final BasicStroke FLASHSELECTEDSTROKE = new BasicStroke(
        3,
        BasicStroke.CAP_SQUARE,
        BasicStroke.JOIN_MITER,
        10,
        SELECTEDDASH,
        0);
    static final BasicStroke FLASHNOTSELECTEDSTROKE = new BasicStroke(3);
    /**
    * Constants
    */
    static final int NOT_ON_ROI  = 0;
    static final int MOVE_ZONE   = 1;
    static final int SIZE_ZONE   = 2;
    static final int ROTATE_ZONE   = 3;
    static final int SELECT_ZONE   = 4;
    static final int INSIDE_EXTENTS = 5;
    // Specific zones for hit testing that are dependent on the ROI type
    // Rotangle only
    static final int HT_ZONE_MXY = 11;      // Move (mouse) in top right corner of bounding rect
    static final int HT_ZONE_MX = 12;       // Move (mouse) in top middle around bounding rect
    static final int HT_ZONE_MY = 13;       // Move (mouse) in right middle around bounding rect
    static final int HT_ZONE_SXY = 14;      // Size in the x direction and y direction at top right corner of bounding rect
    static final int HT_ZONE_SX = 15;       // Size in the x direction alone at middle top of bounding rect
    static final int HT_ZONE_SY = 16;       // Size in the y direction alone at middle right of bounding rect
    // Rotangle and point only
    static final int HT_ZONE_ROTATE_CENTER = 17;   // Rotate around the center
    static final int HT_ZONE_ROTATE_ORIGIN = 18;   // Rotate around the ROI's origin
    static final int HT_ZONE_CUSTOM = 100;  // Specific start point for radial, arc and profile lines
    static final int HT_ZONE_MOVE_RADIAL_PROFILE_ROI = 101;   // Mouse is in the ring band around circle contour of radial profile
    static final int HT_ZONE_MOVE_ARC_PROFILE_ROI = 102;      // Mouse is in the ring around the arc
    static final int HT_ZONE_MOVE_LINE_PROFILE_ROI = 103;     // Mouse is in the ring band around the profile line
    static final double MAX_DISTANCE = Double.MAX_VALUE;
    static final String DYNAMIC_TOOLTIP_MARKER = "%"; 
    static final String DYNAMIC_TOOLTIP_EXTENTS = "extents"; 
    static final String DYNAMIC_TOOLTIP_LOCATION = "location"; 
    static final String DYNAMIC_TOOLTIP_HINTS = "hints"; 
    static final String DYNAMIC_TOOLTIP_VERTEX = "vertex"; 
    static final String DYNAMIC_TOOLTIP_ENDPOINTS = "endpoints";
    /**
    * The "off screen" image used for the mask in calculation of histograms
    */
    protected BufferedImage maskImage_;
    

    abstract void draw(Graphics2D g2D, UnitConversion unitConv);

    abstract Rectangle getRepaintArea(UnitConversion uC);

    abstract HTZone pointIn(Point2D pt, double zoom);

    abstract boolean intersectDisplayRect(Rectangle displayRect, UnitConversion uC);

    abstract int getHitTestZone();
    
    HTZone clickIn(Point2D pt, double zoom, boolean unselect) {
        return pointIn(pt, zoom);
    }
    
    
    BaseROI() {
        origin_ = new Origin();
        visible_ = true;
        originRelative_ = true;
        // Make the ROI selectable, movable and sizable by default 
        selectable_ = true;
        movable_ = true;
        sizable_ = true;
        color_ = Color.cyan;
        secondaryColor_ = color_.darker();
        usePrimaryColor_ = true;
        alpha_ = 255;
        transparency_ = 0;
        filled_ = false;
        name_ = "ROI";
        toolTipText_ = null;
    }

    /** Copy constructor for BaseROI. */
    public BaseROI(BaseROI toCopy) {
        // A fresh Origin is created first so the setters below never share the source's Origin
        // object. The source's origin values are copied in through setOrigin.
        origin_ = new Origin();
        // originRelative_ is assigned directly. Other fields go through setters that fire
        // notifications, but listeners only exist if they were added during construction.
        originRelative_ = toCopy.isOriginRelative();
        setName(toCopy.getName());
        setOrigin(toCopy.getOrigin());
        setOriginVisible(toCopy.isOriginVisible());
        setOriginColor(toCopy.getOriginColor());
        setColor(toCopy.getColor());
        setSecondaryColor(toCopy.getSecondaryColor());
        setUsePrimaryColor(toCopy.getUsePrimaryColor());
        // The alpha and transparency fields are copied directly, so they keep the source's pair
        // even if it was inconsistent, and no notification fires.
        alpha_ = toCopy.alpha_;
        transparency_ = toCopy.transparency_;
        filled_ = toCopy.filled_;
        setToolTipText(toCopy.getToolTipText());
        setVisible(toCopy.isVisible());
        setSelectable(toCopy.isSelectable());
        setMovable(toCopy.isMovable());
        setSizable(toCopy.isSizable());
        setDesignTime(toCopy.isDesignTime());
    }

    /**
    * Implement the DesignMode bean interface.
    * Set to true if bean is in GUI development tool mode, false if bean is executing in non-GUI
    *@param designTime boolean indicating that bean is in a GUI development tool
    *@beaninfo hidden 
    */
    public void setDesignTime(boolean designTime) {
        designTime_ = designTime;
    }

    /**
    * Implement the DesignMode bean interface.
    * Return true if bean is in GUI development tool, false if bean is executing in non-GUI
    *@return value boolean indicating that bean is in a GUI development tool
    */
    public boolean isDesignTime() {
        return designTime_;
    }

    /** Provides a clone (a field-by-field shallow copy) of the current BaseROI instance */
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcSupport.removePropertyChangeListener(propertyName, listener);
    }

    public boolean hasListeners(String propertyName) {
        return pcSupport.hasListeners(propertyName);
    }

    public PropertyChangeListener[] getPropertyChangeListeners() {
        return pcSupport.getPropertyChangeListeners();
    }

    public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        return pcSupport.getPropertyChangeListeners(propertyName);
    }

    /**
    *Adds a listener for extents edited events
    *@param listener object of type ExtentsEditedListener
    */
    public void addExtentsEditedListener(ExtentsEditedListener listener) {
        eventListenerList_.add(ExtentsEditedListener.class, listener);
    }

    /**
    *Removes a listener for extents edited events
    *@param listener object of type ExtentsEditedListener
    */
    public void removeExtentsEditedListener(ExtentsEditedListener listener) {
        eventListenerList_.remove(ExtentsEditedListener.class, listener);
    }

    /**
    *Fires an extents edited event
    */
    protected void fireExtentsEditedEvent() {
        // In design mode no extents-edited events reach listeners at all.
        if (isDesignTime()) return;           // Don't process in designer
        ExtentsEditedEvent event = null;
        Object[] listeners = eventListenerList_.getListenerList();
        // Listener list contains class of listener followed by the listener instance,
        // so loop through list by incrementing 2, starting at the end of the list
        // and working backwards.
        for (int i = listeners.length-2; i>=0; i-=2) { 
            if (listeners[i] == ExtentsEditedListener.class) {
                // Create event only if we have a listener
                if (event == null) {
                    event = new ExtentsEditedEvent(this);
                }
                // Fire event to listener
                ((ExtentsEditedListener)listeners[i+1]).extentsEdited(event);
            }
        }
    }

    /**
    *Adds an selected event listener.
    *@param listener object of type SelectedEventListener
    */
    public void addSelectedEventListener(SelectedEventListener listener) {
        eventListenerList_.add(SelectedEventListener.class, listener);
    }

    /**
    *Removes a selected event listener.
    *@param listener object of type SelectedEventListener
    */
    public void removeSelectedEventListener(SelectedEventListener listener) {
        eventListenerList_.remove(SelectedEventListener.class, listener);
    }

    /**
    *Adds an unselected event listener.
    *@param listener object of type UnselectedEventListener
    */
    public void addUnselectedEventListener(UnselectedEventListener listener) {
        eventListenerList_.add(UnselectedEventListener.class, listener);
    }

    /**
    *Removes an unselected event listener.
    *@param listener object of type UnselectedEventListener
    */
    public void removeUnselectedEventListener(UnselectedEventListener listener) {
        eventListenerList_.remove(UnselectedEventListener.class, listener);
    }

    /**
    * Fire a selected event.
    */
    protected void fireSelectedEvent() {
        fireSelectedEvent(false, true);
    }

    /**
    * Fire a selected event if going from unselected to selected.
    * @param wasSelected the previous selected state
    * @param isSelected	the new selected state
    */
    protected void fireSelectedEvent(boolean wasSelected, boolean isSelected) {
        // The event fires only on a false-to-true transition. The no-argument overload passes
        // (false, true) so the event always fires.
        if (!isSelected || wasSelected) {
            return;
        }
        SelectedEvent event = null;
        Object[] listeners = eventListenerList_.getListenerList();
        // Listener list contains class of listener followed by the listener instance,
        // so loop through list by incrementing 2, start at the end of the list
        // and working backwards.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == SelectedEventListener.class) {
                // Create event only if we have a listener
                if (event == null) {
                    event = new SelectedEvent(this);
                }
                // Fire event to listener
                ((SelectedEventListener)listeners[i+1]).selected(event);
            }
        }
    }

    /**
    * Fire an unselected event.
    */
    protected void fireUnselectedEvent() {
        fireUnselectedEvent(true, false);
    }

    /**
    * Fire an unselected event if going from selected to unselected.
    * @param wasSelected the previous selected state
    * @param isSelected	the new selected state
    */
    protected void fireUnselectedEvent(boolean wasSelected, boolean isSelected) {
        // The event fires only on a true-to-false transition. The no-argument overload passes
        // (true, false) so the event always fires.
        if (isSelected || !wasSelected) {
            return;
        }
        UnselectedEvent event = null;
        Object[] listeners = eventListenerList_.getListenerList();
        // Listener list contains class of listener followed by the listener instance,
        // so loop through list by incrementing 2, start at the end of the list
        // and working backwards.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == UnselectedEventListener.class) {
                // Create event only if we have a listener
                if (event == null) {
                    event = new UnselectedEvent(this);
                }
                // Fire event to listener
                ((UnselectedEventListener)listeners[i+1]).unselected(event);
            }
        }
    }

    void makeRelativeTo(Origin origin) {
    }

    boolean areExtentsValid(UnitConversion unitConv) {
        return true;
    }

    /**
    *Returns the Notifier for the ROI.
    *The Notifier is used to set notifications of ROI being changed,
    *selected or unselected.
    *@return Notifier object
    */
    public Notifier getNotifier() {
        return notifier_;
    }

    /**
    *Returns the ROI's starting point as a WTOrigin object.
    *@return the ROI's origin as a WTOrigin
    */
    public WTOrigin getOrigin() {
        return origin_.getOrigin();
    }

    /**
    *Returns the x value of the ROI's origin.
    *@return the x value of the ROI's origin as a double
    *@beaninfo units: pixels
    */
    public double getOriginX() {
        return origin_.getX();
    }

    /**
    *Returns the y value of the ROI's origin.
    *@return the y value of the ROI's origin as a double
    *@beaninfo units: pixels
    */
    public double getOriginY() {
        return origin_.getY();
    }

    /**
    *Returns the angle of rotation around the ROI's origin.
    *@return the angle in degrees as a double
    *@beaninfo units: degrees
    */
    public double getOriginAngle() {
        return origin_.getAngle();
    }

    /**
    *Returns the visibility of the origin used only for testing.
    *@return true if the origin is visible and false if not
    */
    public boolean isOriginVisible() {
        return origin_.isVisible();
    }

    /**
    *Returns the origin's color.
    *@return Color object of the origin's color.
    */
    public Color getOriginColor() {
        return origin_.getColor();
    }

    public void makeRelativeTo(WTOrigin origin) {
    }

    /**
    *Sets the ROI's starting point to a supplied WTOrigin.
    *The ROI will change at run time to new starting point.
    *@param origin WTOrigin object containing values for the ROI to use.
    */
    public void setOrigin(WTOrigin origin) {
        WTOrigin oldOrg = origin_.getOrigin();
        // Setting an equal origin does nothing and notifies no one. Otherwise notifier code 9
        // fires before the property change.
        if (oldOrg.equals(origin)) return;
        origin_.setOrigin(origin);
        notifier_.fireNotification(9, this, this);
        pcSupport.firePropertyChange("origin", oldOrg, origin);
    }

    /**
    *Sets the ROI's starting point to a supplied byte[].
    *The ROI will change at run time to new starting point.
    *@param byteData byte[] of ROI to use.
    */
    public void setOriginAsBytes(byte[] byteData) {
        // Unlike setOrigin, this has no equality check and fires no property change, only notifier
        // code 9.
        origin_.setOriginAsBytes(byteData);
        notifier_.fireNotification(9, this, this);
    }

    /**
    *Gets the ROI's starting point as a byte[].
    *@return byte[] containing values for the ROI.
    */
    public byte[] getOriginAsBytes() {
        return origin_.getOriginAsBytes();
    }

    /**
    *Sets the ROI's starting point's x position.
    *The ROI will change at run time to new starting point.
    *@param x the new x position to use.
    *@beaninfo units: pixels
    */
    public void setOriginX(double x) {
        double oldX = origin_.getX();
        if (oldX == x) return;
        origin_.setX(x);
        notifier_.fireNotification(9, this, this);
        pcSupport.firePropertyChange("originX", new Double(oldX), new Double(x));
        // A generic "origin" change with null values is fired too. PropertyChangeSupport does not
        // suppress it, so listeners to "origin" always hear about component edits.
        pcSupport.firePropertyChange("origin", null, null);
    }

    /**
    *Sets the ROI's starting point's y position.
    *The ROI will change at run time to new starting point.
    *@param y the new y position to use.
    *@beaninfo units: pixels
    */
    public void setOriginY(double y) {
        double oldY = origin_.getY();
        if (oldY == y) return;
        origin_.setY(y);
        notifier_.fireNotification(9, this, this);
        pcSupport.firePropertyChange("originY", new Double(oldY), new Double(y));
        pcSupport.firePropertyChange("origin", null, null);
    }

    /**
    *Sets the ROI's rotation around its starting point.
    *The ROI will change at run time.
    *@param angle the new rotation in degrees to use.
    *@beaninfo units: degrees
    */
    public void setOriginAngle(double angle) {
        double oldAngle = origin_.getAngle();
        if (oldAngle == angle) return;
        origin_.setAngle(angle);
        notifier_.fireNotification(9, this, this);
        pcSupport.firePropertyChange("originAngle", new Double(oldAngle), new Double(angle));
        pcSupport.firePropertyChange("origin", null, null);
    }

    /**
    *Sets the visibility of the origin. This is only for testing.
    *@param visible true if the origin is to be visible or false if not to be visible
    */
    public void setOriginVisible(boolean visible) {
        boolean oldVisible = origin_.isVisible();
        if (oldVisible == visible) return;
        origin_.setVisible(visible);
        notifier_.fireNotification(9, this, this);
        // A boolean old and new value pass the equality filter of PropertyChangeSupport. The early
        // return above already rules out an equal value.
        pcSupport.firePropertyChange("originVisible", oldVisible, visible);
    }

    /**
    *Sets the origin's color. This is only used for Testing.
    *@param color Color object with the color to use.
    */
    public void setOriginColor(Color color) {
        Color oldColor = origin_.getColor();
        // This throws if the current origin color is null.
        if (oldColor.equals(color)) return;
        origin_.setColor(color);
        notifier_.fireNotification(9, this, this);
        pcSupport.firePropertyChange("originColor", oldColor, color);
    }


    // 
    // Getters ----------------------------------------------------------------
    // 
    /**
    *Returns the ROI's color as a java.awt.Color
    *@return the ROI's color as a java.awt.Color
    */
    public Color getColor() {
        return color_;
    }

    /**
    *Returns the ROI's secondary color as a java.awt.Color
    *@return the ROI's secondary color as a java.awt.Color
    */
    public Color getSecondaryColor() {
        // If the secondary color has not been initialized, use a darker shade of primary color
        if (secondaryColor_ == null) {
            secondaryColor_ = color_.darker();
        }
        return secondaryColor_;
    }

    /**
    *Returns if the primary color should be used
    *@return true if the primary color should be used
    */
    public boolean getUsePrimaryColor() {
        return usePrimaryColor_;
    }

    /**
    *Returns the ROI's opacity level {0,255} with 0 being totally
    * transparent and 255 being not transparent at all.
    *@return the alpha level of the ROI
    */
    int getAlpha() {
        return alpha_;
    }

    /**
    *Returns the ROI's transparency level {0,100} with 0 being totally
    * opaque and 100 being fully transparent.
    *@return the transparency level of the ROI
    */
    /**
    *@beaninfo units: %
    *@prop-pref initial:0
    */
    public int getTransparency() {
        return transparency_;
    }

    /**
    *Returns the ROI's filled attribute.
    *@return true if the ROI is to be filled and false if only outlined
    */
    /**
    *@prop-pref initial:false
    */
    public boolean isFilled() {
        return filled_;
    }

    /**
    *Returns the ROI's name
    *@return String containing the ROI's name
    */
    public String getName() {
        return name_;
    }

    /**
    * Returns the ROI's tool tip text.
    * @return the ROI's tool tip text
    */
    public String getToolTipText() {
        return toolTipText_;
    }

    /**
    *Returns the ROI's visible attribute
    *@return true to show the ROI and false to hide it.
    */
    public boolean isVisible() {
        return visible_;
    }

    /**
    *Returns the ROI's origin relative attribute.
    *@return True if an ROI's position and/or orientation are relative
    *to the origin of the image being viewed and false if
    *they are relative to a the ROI's own origin.
    */
    public boolean isOriginRelative() {
        return originRelative_;
    }

    /** @return the point in this ROI's coordinates: relative to its origin when it is origin relative */
    Point2D toOrigin(Point2D pt) {
        Point2D.Double rel = new Point2D.Double(pt.getX(), pt.getY());
        if (isOriginRelative()) {
            origin_.getInverseTransform().transform(rel, rel);
        }
        return rel;
    }

    /**
    *Returns the ROI's extents patched attribute.
    *@return True if an ROI's extents were patched or synthesized.
    */
    public boolean isExtentsPatched() {
        return extentsPatched_;
    }

    /**
    *Returns the ROI's selectable attribute
    *@return true if the ROI can be selected and false otherwise.
    */
    public boolean isSelectable() {
        return selectable_;
    }

    /**
    *Returns the ROI's movable attribute
    *@return true if the ROI can be moved by dragging it
    *within the image and false otherwise.
    */
    public boolean isMovable() {
        return movable_;
    }

    /**
    *Returns the ROI's sizable attribute
    *@return true if the ROI can be resized by dragging it
    *with a size handle within the image and false otherwise.
    */
    public boolean isSizable() {
        return sizable_;
    }

    /**
    *Returns the ROI's selected attribute
    *@return true if the ROI is presently selected
    */
    public boolean isSelected() {
        return selected_;
    }

    /**
    *Returns the ROI's moving attribute
    *@return true if the ROI is presently being moved
    */
    public boolean isMoving() {
        return moving_;
    }

    /**
    *Returns the ROI's sizing attribute
    *@return true if the ROI is presently being sized
    */
    public boolean isSizing() {
        return sizing_;
    }

    /**
    *Returns the ROI's mouse over attribute.
    *@return true if the mouse is presently over the ROI
    */
    public boolean isMouseOver() {
        return mouseOver_;
    }

    /**
    *This determines whether an ROI intersects the clipping bounds of the graphics
    *object.  It will be performance optimizing immediately with a yes if no
    *clipping bounds are known.  This allows optimizing the getRepaintArea calls
    *only when an actual need for them exists.
    */
    boolean isInClipBounds(Graphics2D g2D, UnitConversion uC) {
        Rectangle bounds = g2D.getClipBounds();
        // Without clip bounds the ROI is always drawn, and getRepaintArea is never computed.
        if (null == bounds)         // Draw ROI if no clipping bounds to check
            return true;
        Rectangle roiBounds = getRepaintArea(uC);
        return bounds.intersects(roiBounds);
    }

    // 
    // Setters ----------------------------------------------------------------
    // 
    /* -- color */
    /**
    *Sets the ROI's color to a supplied java.awt.Color.
    *The ROI will change at run time to new color.
    *@param color the new color to use.
    *@prop-pref initial:java.awt.Color.cyan
    */
    public void setColor(Color color) {
        Color oldColor = color_;
        color_ = color;
        // The notifier fires only on a real change, but the property change is always attempted,
        // and PropertyChangeSupport drops it when the values are equal. A null color throws here
        // after color_ has already been assigned.
        if (color_.equals(oldColor) == false) {
            notifier_.fireNotification(10, this, this);
        }
        pcSupport.firePropertyChange("color", oldColor, color_);
    }

    /**
    *Sets the ROI's color to a supplied rgb as an int.
    *The ROI will change at run time to new rgb
    *@param rgbValues the new color to use.
    */
    public void setColorAsRGB(int rgbValues) {
        Color rgbColor = new Color(rgbValues);
        setColor(rgbColor);
    }

    /**
    *Returns the ROI's color as rgb value.
    *@return the color as rgb values.
    */
    /**
    @beaninfo pref: true
    */
    public int getColorAsRGB() {
        return color_.getRGB();
    }

    /**
    *Sets the ROI's secondary color to a supplied java.awt.Color.
    *The ROI will change at run time to new color.
    *@param color the new color to use.
    */
    public void setSecondaryColor(Color color) {
        Color oldColor = secondaryColor_;
        secondaryColor_ = color;
        // A null color throws here after secondaryColor_ has already been assigned.
        if (secondaryColor_.equals(oldColor) == false) {
            notifier_.fireNotification(10, this, this);
        }
        // Notifier code 10 fires on every call, and fires a second time when the color actually
        // changes.
        notifier_.fireNotification(10, this, this);
        pcSupport.firePropertyChange("secondaryColor", oldColor, secondaryColor_);
    }

    /**
    *Sets the ROI's secondary color to a supplied rgb as an int.
    *The ROI will change at run time to new rgb
    *@param rgbValues the new secondary color to use.
    */
    public void setSecondaryColorAsRGB(int rgbValues) {
        Color rgbColor = new Color(rgbValues);
        setSecondaryColor(rgbColor);
    }

    /**
    *Returns the ROI's secondary color as rgb value.
    *@return the secondary color as rgb values.
    */
    /**
    @beaninfo pref: true
    */
    public int getSecondaryColorAsRGB() {
        // This reads the field directly and skips the lazy default, so it throws when
        // secondaryColor_ is still null.
        return secondaryColor_.getRGB();
    }

    public void setUsePrimaryColor(boolean usePrimary) {
        if (usePrimaryColor_ == usePrimary) return;
        boolean oldValue = usePrimaryColor_;
        usePrimaryColor_ = usePrimary;
        notifier_.fireNotification(10, this, this);
        pcSupport.firePropertyChange("usePrimaryColor", oldValue, usePrimaryColor_);
    }

    /*-- alpha */
    /**
    *Sets the ROI's opacity { 0, 255 } level,
    *with 0 being totally transparent to 255
    *being the completely opaque ROI.
    *The ROI will change at run time to the new transparency level.
    *@param alpha the alpha level to use.
    */
    void setAlpha(int alpha) {
        // Values outside 0 to 255 are ignored silently. This package-level setter sends no
        // notification and does not touch transparency_.
        if ((alpha >= 0) && (alpha <= 255)) {
            alpha_ = alpha;
        }
    }

    /*-- transparency */
    /**
    *Sets the ROI's transparency { 0, 100 } level,
    *with 100 being totally transparent to 0
    *being the completely opaque ROI.
    *The ROI will change at run time to the new transparency level.
    *@param transparency the transparency level to use.
    *@beaninfo units: %
    */
    public void setTransparency(int transparency) {
        if (transparency_ == transparency) return;
        // Out-of-range values are dropped silently, with no notification and no property change.
        // The equality test comes first, so repeating the current value is a no-op as well.
        if ((transparency < 0) || (transparency > 100))
            return;
        int oldValue = transparency_;
        transparency_ = transparency;
        // Convert the transparency level from [0,100] to [0,255] to set the alpha value
        int alpha = 255 - (int)(transparency_ * 2.55);
        setAlpha(alpha);
        notifier_.fireNotification(10, this, this);
        pcSupport.firePropertyChange("transparency", oldValue, transparency_);
    }

    /*-- filled */
    /**
    *Sets the ROI's filled mode to a supplied boolean.
    *ROI will change at run time to new filled mode.
    *@param filled true to fill the ROI, false to only outline it.
    *@prop-pref initial:false
    */
    public void setFilled(boolean filled) {
        if (filled_ == filled) return;
        boolean oldValue = filled_;
        filled_ = filled;
        notifier_.fireNotification(10, this, this);
        pcSupport.firePropertyChange("filled", oldValue, filled_);
    }

    /**
    *Sets the ROI's name to the provided String.
    *@param name String with the ROI's new name.
    */
    public void setName(String name) {
        // Two nulls count as equal, and so do equal strings, so neither fires anything. Changing
        // from null to a name, or the reverse, does fire.
        if (name_ == null) {
            if (name == null) return;
        }
        else if (name_.equals(name)) return;
        String oldName = name_;
        name_ = name;
        notifier_.fireNotification(10, this, this);
        pcSupport.firePropertyChange("name", oldName, name_);
    }

    /**
    *Sets the ROI's tooltip text to the provided String.
    *@param text String with the ROI's new tooltip text.
    */
    public void setToolTipText(String text) {
        // The null handling here matches setName.
        if (toolTipText_ == null) {
            if (text == null) return;
        }
        else if (toolTipText_.equals(text)) return;
        String oldText = toolTipText_;
        toolTipText_ = text;
        notifier_.fireNotification(10, this, this);
        // The property is named "tooltipText" with a lower-case t, which does not match the
        // getter's name.
        pcSupport.firePropertyChange("tooltipText", oldText, toolTipText_);
    }

    /* -- visible */
    /**
    *Sets the ROI's visible state and fires property change.
    *@param visible boolean indicating whether to show ROI.
    *@prop-pref initial:true
    */
    public void setVisible(boolean visible) {
        if (visible_ == visible) return;
        boolean oldVisible = visible_;
        visible_ = visible;
        notifier_.fireNotification(10, this, this);
        pcSupport.firePropertyChange("visible", oldVisible, visible_);
    }

    /* -- origin relative */
    /**
    *Sets the ROI to be relative to the image's origin or to its own origin.
    *@param relative true if ROI be relative to image and false to its own origin.
    */
    public void setOriginRelative(boolean relative) {
        if (originRelative_ == relative) return;
        boolean oldOriginRelative = originRelative_;
        originRelative_ = relative;
        notifier_.fireNotification(10, this, this);
        pcSupport.firePropertyChange("originRelative", oldOriginRelative, originRelative_);
    }

    /* -- extents patched */
    /**
    *Sets flag indicating if the ROI extents are patched.
    *@param patched true if extents are (or were) patched.
    */
    public void setExtentsPatched(boolean patched) {
        // Only notifier code 10 fires here. No property change is sent.
        if (extentsPatched_ != patched) {
            extentsPatched_ = patched;
            notifier_.fireNotification(10, this, this);
        }
    }

    /* -- selectable */
    /**
    *Sets the ROI's selectable state and fires property change.
    *@param selectable boolean indicating whether ROI is selectable.
    *@prop-pref initial:true
    */
    public void setSelectable(boolean selectable) {
        // There is no equality check here, so every call goes to PropertyChangeSupport, which
        // ignores equal values. No notifier code fires.
        boolean oldSelectable = selectable_;
        selectable_ = selectable;
        pcSupport.firePropertyChange("selectable", oldSelectable, selectable_);
    }

    /* -- movable */
    /**
    *Sets the ROI's movable state and fires property change.
    *@param movable boolean indicating whether ROI is movable.
    *@prop-pref initial:true
    */
    public void setMovable(boolean movable) {
        boolean oldMovable = movable_;
        movable_ = movable;
        pcSupport.firePropertyChange("movable", oldMovable, movable_);
    }

    /* -- sizable */
    /**
    *Sets the ROI's sizable state and fires property change.
    *@param sizable boolean indicating whether ROI is sizable.
    *@prop-pref initial:true
    */
    public void setSizable(boolean sizable) {
        boolean oldSizable = sizable_;
        sizable_ = sizable;
        pcSupport.firePropertyChange("sizable", oldSizable, sizable_);
    }

    /* -- selected */
    /**
    *Sets the ROI's selected state and fires property and event changes.
    *@param select boolean indicating whether ROI is selected.
    */
    public void setSelected(boolean select) {
        // There is no early return here, so setting the current value again only re-fires a
        // property change that PropertyChangeSupport ignores.
        boolean wasSelected = selected_;
        selected_ = select;
        if ((selected_) && (!wasSelected)) {
            notifier_.fireNotification(4, this, this);
        }
        else if ((!selected_) && (wasSelected)) {
            notifier_.fireNotification(5, this, this);
        }
        // PropertyChangeSupport drops this event when old and new are equal. The notifier codes 4
        // and 5 and the selection events likewise fire only on a real change. Unselected listeners
        // are called before selected listeners.
        pcSupport.firePropertyChange("selected", wasSelected, selected_);
        fireUnselectedEvent(wasSelected, selected_);
        fireSelectedEvent(wasSelected, selected_);
    }

    /**
    *Sets the ROI's mouse over state and fires property change without notification.
    *@param mouseOver boolean indicating whether mouse is over the ROI.
    */
    public void setMouseOver(boolean mouseOver) {
        // No notifier code fires for mouse-over changes, only the property change.
        boolean wasMouseOver = mouseOver_;
        mouseOver_ = mouseOver;
        pcSupport.firePropertyChange("mouseOver", wasMouseOver, mouseOver_);
    }

    /**
    *Sets the ROI's active state for use in creating a Scratch ROI and fires notification
    *only when the state is set to true.
    *Must be overridden by Scratch ROI classes.
    *@param active boolean indicating whether ROI is in creation mode.
    */
    void setActive(boolean active) {
        // Only activation fires notifier code 22. Deactivation fires nothing.
        if (active) {
            notifier_.fireNotification(22, this, this);
        }
    }

    /**
    *Sets the ROI's visible state to true and fires property change.
    */
    public void show() {
        setVisible(true);
    }

    /**
    *Sets the ROI's visible state to false and fires property change.
    */
    public void hide() {
        setVisible(false);
    }

    /**
    *Sets the movable and sizable state for the ROI and fires property change.
    */
    public void enableEditing() {
        setMovable(true);
        setSizable(true);
    }

    /**
    *Clears the movable and sizable state for the ROI and fires property change.
    */
    public void disableEditing() {
        setMovable(false);
        setSizable(false);
    }

    /**
    * Returns the center of the ROI as a Point2D.
    */
    public Point2D getCenter(UnitConversion uC) {
        // This works on a copy, so the caller's zoom is not changed. Forcing zoom 1.0 makes the
        // centre come from the unzoomed repaint area.
        UnitConversion uC2  =  new UnitConversion(uC);
        
        uC2.setZoom( 1.0 );
        Rectangle rect = getRepaintArea(uC2);
        // An empty repaint area falls back to the centre of the image bounds shifted by the image
        // origin, so the result is never based on a zero-size rectangle at (0,0).
        if (rect.isEmpty()) {   // Fall back to the image bounds
            rect = uC2.getImageBounds();
            Point2D ptOrigin = uC2.getImageOrigin();
            rect.x = (int) (rect.x + ptOrigin.getX());
            rect.y = (int) (rect.y + ptOrigin.getY());
        }
        // Integer division truncates, so for a width of 5 the centre is x + 2.
        Point2D pt = new Point2D.Double(rect.x + rect.width / 2, rect.y + rect.height / 2);
        pt = uC2.pixelsToUnits( pt );
        return pt;
    }

    /** -- moving */
    /**
    *Sets for use only with ROIInteractor to set the moving state.
    *@param moving boolean indicating whether ROI is moving.
    */
    final void setMoving(boolean moving) {
        moving_ = moving;
    }

    /**
    *Sets for use only with ROIInteractor to set the sizing state.
    *@param sizing boolean indicating whether ROI is sizing.
    */
    final void setSizing(boolean sizing) {
        sizing_ = sizing;
    }

    boolean beginMove(Point2D pt, int hitTestZone, UnitConversion uC) {
        return false;
    }

    boolean updateMove(Point2D pt, UnitConversion uC) {
        return false;
    }

    boolean endMove(Point2D pt, UnitConversion uC) {
        return false;
    }

    boolean beginSize(Point2D pt, int hitTestZone, UnitConversion uC) {
        return false;
    }

    boolean updateSize(Point2D pt, UnitConversion uC) {
        return false;
    }

    boolean endSize(Point2D pt, UnitConversion uC) {
        return false;
    }

    void abandonSize() {
    }

    /**
    *Starts a rotation of the ROI.
    *@param pt point in cursor coords when the user initiated rotation.
    *@param uC UnitConversion object containing variables for conversion between pixel and precision coordinates.
    *@return true if the rotation was started
    */
    boolean beginRotate(Point2D pt, int hitTestZone, UnitConversion uC) {
        return false;
    }

    /**
    *Rotates the ROI around the sticky matrix anchor point.
    *@param pt new point for the cursor.
    *@param uC UnitConversion object containing variables for conversion between pixel and precision coordinates.
    */
    boolean updateRotate(Point2D pt, UnitConversion uC) {
        return false;
    }

    boolean endRotate(Point2D pt, UnitConversion uC) {
        return false;
    }

    void abandonRotate() {
    }

    Cursor getActionCursor() {
        return null;
    }

    /**
    *Returns the enclosing rectangle in an unzoomed image
    */
    Rectangle getPixelExtents(UnitConversion uc) {
        // This is a copy with orientation 0, zoom 1 and no translation, so the repaint area comes
        // out in plain image pixels. The caller's conversion is left untouched.
        UnitConversion tempConv = new UnitConversion(uc);
        tempConv.setOrientation(0);
        tempConv.setZoom(1.0);
        tempConv.setTranslation( new Point2D.Double( 0.0, 0.0 ) );
        return getRepaintArea(tempConv);
    }

    /**
     * Only the state flags are copied here. Origin, colors, name and extents are not copied, and
     * the selected state is set without firing selection events.
     */
    final void copyAttributes(BaseROI roiToCopy) {
        visible_ = roiToCopy.visible_;
        originRelative_ = roiToCopy.originRelative_;
        selectable_ = roiToCopy.selectable_;
        movable_ = roiToCopy.movable_;
        sizable_ = roiToCopy.sizable_;
        selected_ = roiToCopy.selected_;
        moving_ = roiToCopy.moving_;
        sizing_ = roiToCopy.sizing_;
        mouseOver_ = roiToCopy.mouseOver_;
    }

    /**
    * Calculate the image level histogram data within the ROI areas.
    *
    * @param wtImage image to calculate histogram on
    * @param uC the UnitConversion instance so we can take into account the current zoom and orientaion
    */
    public int[] calculateHistogramData(WTImage wtImage, UnitConversion uC) {
        // The result has 256 bins indexed by gray level, or is empty when no histogram could be
        // computed.
        int[] graylevels = new int[0];

        try
        {
            PixelType pixType = wtImage.getPixType();
            
            // Only 8-bit images are histogrammed. Any other pixel type returns the zero-length
            // array, the same result as a failure, so callers cannot tell the two apart by the
            // result alone.
            if (pixType == PixelType.k8BitPixel)
            {
                BufferedImage bi = wtImage.getImage();
                // Get the list of areas (ROI and ROI holes if any)
                Area[] areas = getAreas(uC);  // If no ROIs, a zero length array will be returned
                
                graylevels = new int[256];
                int width = bi.getWidth();
                int height = bi.getHeight();
                // The mask is rebuilt at the image's current size on every call and kept in
                // maskImage_. After the call it holds the mask from the most recent 8-bit
                // histogram.
                maskImage_ = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
                Graphics2D g2D = maskImage_.createGraphics();
                Polygon poly = new Polygon();
                final int offset = 0;
                poly.addPoint(offset, offset);
                poly.addPoint(width, offset);
                poly.addPoint(width, height);
                poly.addPoint(offset, height);
                Area area = new Area(poly);
                // When there are no areas, the whole mask is black, so every pixel of the image
                // goes into the histogram.
                if (areas.length == 0)
                {
                    // If we are here, assume we want to mask everything but the ROIs, so
                    // we fill all the mask in black right away.
                    g2D.setColor(Color.black);
                    g2D.fill(area);
                }
                else
                {
                    // Fill area with white so we can later mask with black in the presence of ROIs
                    g2D.setColor(Color.white);
                    g2D.fill(area);
                    g2D.setColor(Color.black);
                    // Add to the mask area so that holes are filled
                    for (int i = 0; i < areas.length; ++i)
                    {
                        // Every area is filled black on top of the same mask, so overlapping areas
                        // are counted once per pixel. Because this is a fill, any region covered
                        // by an area is included rather than cut out.
                        g2D.fill(areas[i]);
                    }
                }
                
                byte [] pixels = wtImage.getPixels();
            
                for (int h=0; h<height; h++){
                    for (int w=0; w<width; w++){
                        int maskValue = maskImage_.getRGB(w,h);
                        // The mask is TYPE_BYTE_GRAY, so getRGB returns opaque white as
                        // 0xFFFFFFFF, which is -1. Any pixel not painted pure white counts toward
                        // the histogram. That covers the black ROI fill and any gray left by
                        // antialiased edges.
                        if (maskValue != -1)
                        {
                            // Pixel in maskImage is black, so we add that pixel to the histogram
                            int imageValue = pixels[h*width + w] & 0x00FF;
                            graylevels[imageValue]++;
                        }
                    }
                }
            }
            // Else we only do 8 bit for now.
        }
        catch (Exception e)
        {
            // Empty array in case of any error
            graylevels = new int[0];
        }

        return graylevels;
    }

    /**
    * Return the areas associated to this ROI. Only ROIs that can contain holes
    * should override this function. They will need to override getArea(unitConv) as well.
    *
    * @param uC UnitConversion object for current image
    * @return array of Area objects
    */
    protected Area[] getAreas(UnitConversion uC) {
        return new Area[0];
    }

    /**
    * Return the area associated to this ROI. Only ROIs that can contain holes
    * should override this function. They will need to override getAreas(unitConv) as well.
    *
    * @param uC UnitConversion object for current image
    * @return an Area object
    */
    protected Area getArea(UnitConversion uC) {
        return null;
    }

    protected Area getDrawArea(UnitConversion uC) {
        return null;
    }

    /**
    * Draw a dithered outline of the ROI
    * @param g2D graphics context
    * @param unitConv the UnitConversion instance describing the current zoom and orientation to use in drawing
    */
    void drawOutline(Graphics2D g2D, UnitConversion unitConv) {
    }

    /**
    * Function that ROIs which have vertex coordinates on the image must implement
    * to fixup their vertices when the UnitConversion changes.
    */
    protected void unitConversionChanged() {
    }

    void backupExtents() {
    }

    void restoreExtents() {
    }

    /** setWTExtents/getWTExtents */
    public WTBase getWTExtents() {
        return null;
    }

    /**
    * Sets the extents of the ROI from a WTBase object.
    * Extents are dependent on each different subclass of WTBase and must be
    * handled in the subclass.
    *
    * @param extents WTBase object containing new extents
    */
    public void setWTExtents(WTBase extents) {
    }

    /**
    * Sets the location of the ROI.
    * @param pt Point2D structure containing position the ROI is to use.
    */
    public void setLocation( Point2D pt ) {
    }
    
    /**
    * Returns whether the point is in the ROI's ROI hole zone.
    *
    * @param pt point to test
    * @param zoom size used for the test
    * @return true if the point is in the ROI's ROI hole zone.
    */
    boolean canContainHoles(Point2D pt, double zoom) {
        return  false;
    }

    /**
    * Add a ROI hole ROI to this ROI (if this ROI can contain a ROI hole ROI).
    *
    * @param pt point in ROI Hole zone to determine which ROI we can add 
    * the ROI hole to if we have more than one
    * @param wtShape WTShape object representing ROI
    * @param off Extent offset
    * @return true if it could be added
    */
    boolean addHole(Point2D pt, WTShape wtShape, double off) {
        return  false;
    }
    

    
    /**
    * Remove the specified ROI hole ROI from this ROI's list of ROI hole ROIs.
    */
    boolean removeHole(BaseROI holeROI) {
        return  false;
    }
    
    /* Returns true if the ROI contains holes (could be in a base class as
    * there will always be an array of holes (maybe of 0 length) in the object
    * but the actual call to getHoles will have to be done in a subclass
    * (where the array of holes is actually defined) by casting a local var to an ROI then calling
    * getHoles().length on it!
    */
    boolean containsHoles() {
        return false;
    }
    
    /**
    * Returns an array of holes if this is a valid ROI, or an array of length 0
    * Make this a base class function because BaseROI (as a parameter) must have 
    * a way to directly know if a BaseROI will contain holes without necessarily 
    * knowing its exact subclass.
    */
    BaseROI[] getHoles() {
        return new BaseROI[0];
    }
    
    /* Returns true if the ROI is a ROI hole */
    boolean isHoleROI() {
        // An ROI is a hole exactly when isHoleFor_ refers to its owning ROI.
        if (isHoleFor_ != null)
            return true;
        else
            return false;
    }
    // 
    // ----- Flash ROI Section -----------------------------------------------------
    // 
    /**
    *Flash selection border for time specified in milliseconds.
    *@param time length of time to flash in milliseconds.
    *@param panel Panel where extents are painted.
    */
    void flash(int time, JPanel panel, UnitConversion uC) {
        if (false == visible_)
            return;
        // A flash already in progress is not restarted or extended. A second call while flashing
        // is ignored, even with a different time or panel.
        if (isFlashing_)
            return;
        isFlashing_ = true;
        flashPanel_ = panel;
        // The rectangle is captured once. If the ROI moves during the flash, the closing repaint
        // covers the old area, not the new one.
        flashRect_ = getRepaintArea(uC);
        flashPanel_.repaint(flashRect_.x, flashRect_.y, flashRect_.width, flashRect_.height);
        // One non-repeating timer is created on first use and reused after that. Later calls only
        // update its delay. This object is the timer's listener, so actionPerformed ends the
        // flash.
        if (flashTimer_ == null) {
            flashTimer_ = new Timer(time, this);
            flashTimer_.setRepeats(false);
        }
        else {
            flashTimer_.setInitialDelay(time);
            flashTimer_.setDelay(time);
        }
        flashTimer_.start();
    }
    
    /**
    * Turn flashing on or off for this ROI.
    *@param on true to turn flashing on, false to turn it off.
    *@param panel Panel where extents are painted.
    */
    void flash(boolean on, JPanel panel, UnitConversion uC) {
        if (false == visible_)  // Can't flash an invisible ROI
            return;
        
        if (isFlashing_ == on)  // Already in the requested state
            return;
        
        // This toggled flash does not use the timer or flashPanel_. It stays on until it is called
        // again with false.
        isFlashing_ = on;
        
        Rectangle rect = getRepaintArea(uC);
        panel.repaint(rect.x, rect.y, rect.width, rect.height);
    }
    
    /**
    * Attempt to invalidate the full ROI if it is visible.
    *@param panel Panel where extents are painted.
    */
    void invalidate(JPanel panel, UnitConversion uC) {
        if (false == visible_)  // We need to ensure the ROI is visible
            return;
        
        Rectangle rect = getRepaintArea(uC);
        panel.repaint(rect.x, rect.y, rect.width, rect.height);
    }
    
    /**
    *ActionListener for flash timer.
    */
    public void actionPerformed(ActionEvent event) {
        // The flag is cleared before the repaint so that the redraw shows the ROI without the
        // flash.
        isFlashing_ = false;
        if (flashPanel_ != null) {
            flashPanel_.repaint(flashRect_.x, flashRect_.y, flashRect_.width, flashRect_.height);
        }
        // The panel is released after the flash so that a later timed flash can set it again.
        flashPanel_ = null;
    }

    /**
    * Returns the tooltip with "dynamic" information, like extents or location. 
    * If not null, it must replace getToolTipText() results in the display
    */
    protected String getDynamicToolTipText() {
        // An explicit dynamic tooltip takes precedence over the plain tooltip text, which may be
        // null.
        if (this.dynamicToolTipText_ != null) return this.dynamicToolTipText_;
        return this.getToolTipText();
    }
    
    /** Write ROIs extent values into a byte array
    *   @return  the byte array holding the ROI extents
    */
    public byte[] getExtentsAsBytes() {
        byte[] byteData = null;
        ByteArrayOutputStream byteStream = null;
        DataOutputStream stream = null;
        try
        {
            byteStream = new ByteArrayOutputStream();
            stream = new DataOutputStream(byteStream);
            this.toStream(stream);
            stream.flush();
            stream.close();  
            byteData = byteStream.toByteArray();
            
        }
        catch (Exception ex)
        {
            byteData = null;
            if (stream != null)
            {
                try { stream.close(); } catch (IOException ioex) {}
            }
        }
        return byteData;
    }    
    
    /** Read ROIs specific extent values from a byte array
    *   @param  byteData The ROI extents from a byte array
    */
    public void setExtentsAsBytes(byte[] byteData) {
        ByteArrayInputStream bais = null;
        DataInputStream stream = null;
        try
        {
            bais = new ByteArrayInputStream(byteData);
            stream = new DataInputStream(bais);
            this.fromStream(stream);
            stream.close();  
        }
        catch (Exception ex)
        {
            if (stream != null)
            {
                try { stream.close(); } catch (IOException ioex) {}
            }
        }
    }
    
    /**
    *   Write individual ROI extent specific values to a stream
    *   @param  stream  The stream to write to
    */
    public void toStream(DataOutputStream stream) throws IOException {
        // The base implementation writes nothing, so getExtentsAsBytes returns an empty array
        // unless a subclass overrides this.
        System.out.println("Method toStream() in class BaseROI should be implemented by subclass!");
    }
    
    /**
    *   Read individual ROI extent specific values from a stream
    *   @param  stream  The stream to read from
    */
    public void fromStream(DataInputStream stream) throws IllegalArgumentException, IOException {
        // The base implementation reads nothing, so setExtentsAsBytes leaves the extents unchanged
        // unless a subclass overrides this.
        System.out.println("Method fromStream() in class BaseROI should be implemented by subclass!");
    }
    
}
