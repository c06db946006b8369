/*
 * Builds one region of interest from an outline ROI (a blob, circle, polygon or rectangle, picked
 * by the WTShape subtype) and a list of hole ROIs cut out of it. Attribute setters push each value
 * into the outline and, for most attributes, into the holes. A suppression flag drops the echoes
 * from those children that notification() would otherwise re-fire as this object's own events. Hit
 * testing through clickIn records which holes are active, and the begin, update and end calls for
 * move, size and rotate then act either on those holes alone or on the outline with its holes, so
 * each edit needs clickIn and a begin call first. At the end of an edit every affected hole must
 * lie inside the outline or the edit is rolled back, and both the drawn fill and getArea are the
 * outline area minus every hole area.
 */
package britenor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import vdcomm.WTBase;
import vdcomm.WTBlob;
import vdcomm.WTCircle;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTPolygon;
import vdcomm.WTRect;
import vdcomm.WTShape;
import vdcomm.WTSize;

/**
 * Listens to the notifiers of its outline and of every hole, but only events whose source is the
 * outline are passed on to this object's own listeners.
 */
public class ShapeROI extends BaseROI
    implements
        PackageNotificationListener,
        HistogramDataSource
{
    /**
     * Last shape accepted by setShape, kept only so setShape can skip an unchanged shape; every
     * geometry change sets it to null, so the next setShape rebuilds even when given an equal
     * shape.
     */
    private WTShape wtShape_;
    /**
     * Outline ROI built from the shape's own type; stays null until a shape of a listed type is
     * set. Most queries and edits delegate to it and fall back to defaults while it is null.
     */
    private BaseROI specificROI_;
    /**
     * Hole ROIs owned by this shape; each has this object as a listener and in its isHoleFor_
     * field, and each is created unfilled, unselectable and with its origin hidden.
     */
    private Vector holeROIs_;
    /**
     * Holes picked by clickIn; while this list is not empty, move, size and rotate act on these
     * holes instead of on the outline. Entries come from holeROIs_ and are removed again by
     * removeHole, createHoleROIs and the begin calls.
     */
    private Vector activeHoleROIs_;
    /**
     * Set while this object pushes a value into its children, so notification() drops their echoes
     * instead of re-firing them.
     */
    private boolean suppressNotifications_;
    /**
     * Cached outline draw area with every hole draw area subtracted, used as the fill in draw; it
     * may be used only while validShapeArea_ is true.
     */
    private Area shapeArea_;
    private boolean validShapeArea_;
    /**
     * Unit conversion that the cached fill area was built with; draw compares the current one
     * against it to decide whether the cache is stale.
     */
    private UnitConversion previousUC_;
    /**
     * True when the fill was switched on only because holes appeared, so removing the last hole
     * can switch it off again. setFilled clears it, so a fill that a caller switches on explicitly
     * survives hole removal.
     */
    private boolean filledbyHoles_;
    /**
     * Cursor and zone from the last pointIn or clickIn, taken from the outline or from the closest
     * hole that was hit.
     */
    private Cursor actionCursor_;
    private int lastHitTestZone_;

    /**
     * Starts with alpha 128, transparency 50 and no outline; nothing is drawn or hit until
     * setShape supplies a shape.
     */
    public ShapeROI()
    {
        alpha_ = 128;
        transparency_ = 50;
        holeROIs_ = new Vector();
        activeHoleROIs_ = new Vector();
    }

    /**
     * Same defaults, then builds the outline and holes from the given shape.
     */
    public ShapeROI(WTShape shape)
    {
        alpha_ = 128;
        transparency_ = 50;
        holeROIs_ = new Vector();
        activeHoleROIs_ = new Vector();
        setShape(shape);
    }

    /**
     * Reads one WTShape, holes included, from the stream; read errors propagate to the caller,
     * unlike in fromStream.
     */
    public ShapeROI(DataInputStream stream)
        throws IllegalArgumentException, IOException
    {
        alpha_ = 128;
        transparency_ = 50;
        holeROIs_ = new Vector();
        activeHoleROIs_ = new Vector();
        WTShape shape = WTShape.read(stream);
        setShape(shape);
    }

    /**
     * Deep copy: the outline is rebuilt with its type's copy constructor and each hole through
     * clone(), all wired to this copy. Holes and attributes are copied only when the source has an
     * outline, and the active-hole selection is not carried over.
     */
    public ShapeROI(ShapeROI toCopy)
    {
        holeROIs_ = new Vector();
        activeHoleROIs_ = new Vector();
        if (toCopy.specificROI_ != null)
        {
            if (toCopy.specificROI_ instanceof BlobROI)
            {
                specificROI_ = new BlobROI((BlobROI) toCopy.specificROI_);
            }
            else if (toCopy.specificROI_ instanceof CircleROI)
            {
                specificROI_ = new CircleROI((CircleROI) toCopy.specificROI_);
            }
            else if (toCopy.specificROI_ instanceof PolygonROI)
            {
                specificROI_ = new PolygonROI((PolygonROI) toCopy.specificROI_);
            }
            else if (toCopy.specificROI_ instanceof RectangleROI)
            {
                specificROI_ = new RectangleROI((RectangleROI) toCopy.specificROI_);
            }
            if (specificROI_ != null)
            {
                // The new outline must report to this copy, not to the source it came from.
                specificROI_.getNotifier().addListener(this);
            }
            Iterator iter = toCopy.holeROIs_.iterator();
            while (iter.hasNext())
            {
                try
                {
                    BaseROI roi = (BaseROI) iter.next();
                    // Each hole is cloned so the copy owns separate hole objects, which are then
                    // re-pointed at this copy through the listener and isHoleFor_.
                    BaseROI clonedroi = (BaseROI) roi.clone();
                    clonedroi.getNotifier().addListener(this);
                    clonedroi.isHoleFor_ = this;
                    holeROIs_.add(clonedroi);
                }
                catch (CloneNotSupportedException e)
                {
                    // holes that cannot be cloned are left out of the copy
                }
            }
            // Attributes go through this class's setters, which push each value into the outline
            // and holes attached above, so those must already exist at this point.
            setName(toCopy.getName());
            setOrigin(toCopy.getOrigin());
            setOriginVisible(toCopy.isOriginVisible());
            setOriginColor(toCopy.getOriginColor());
            setColor(toCopy.getColor());
            setSecondaryColor(toCopy.getSecondaryColor());
            setUsePrimaryColor(toCopy.getUsePrimaryColor());
            // Copied straight into the fields, bypassing setAlpha, so the copied outline keeps the
            // alpha its own copy constructor gave it.
            alpha_ = toCopy.alpha_;
            transparency_ = toCopy.transparency_;
            setFilled(toCopy.isFilled());
            setToolTipText(toCopy.getToolTipText());
            setVisible(toCopy.isVisible());
            setSelectable(toCopy.isSelectable());
            setMovable(toCopy.isMovable());
            setSizable(toCopy.isSizable());
            setDesignTime(toCopy.isDesignTime());
        }
    }

    protected Object clone()
        throws CloneNotSupportedException
    {
        // Cloning goes through the copy constructor, so this method itself never throws
        // CloneNotSupportedException.
        ShapeROI clonedShapeROI = new ShapeROI(this);
        return clonedShapeROI;
    }

    /**
     * Rebuilds the outline and holes only when the shape differs from the cached one. Example: two
     * calls with equal shapes rebuild once, but after a move wtShape_ is null and the same shape
     * is rebuilt again.
     */
    public void setShape(WTShape shape)
    {
        if ((wtShape_ == null) || (!wtShape_.equals(shape)))
        {
            // Both children are replaced: the new outline gets this object's attributes, the
            // shape's hole list becomes the new hole set, and any active-hole selection is
            // dropped.
            createSpecificROI(shape);
            createHoleROIs(shape);
            validShapeArea_ = false;
            wtShape_ = shape;
        }
    }

    /**
     * Builds a wire shape from the live extents of the outline, so it reflects edits made since
     * setShape, then attaches the extents of each hole as its hole list. Returns null when there
     * is no outline.
     */
    public WTShape getShape()
    {
        WTShape shape = null;

        if (specificROI_ != null)
        {
            if (specificROI_ instanceof BlobROI)
            {
                BlobROI roi = (BlobROI) specificROI_;
                shape = roi.getBlobExtents();
            }
            else if (specificROI_ instanceof CircleROI)
            {
                CircleROI roi = (CircleROI) specificROI_;
                shape = roi.getCircleExtents();
            }
            else if (specificROI_ instanceof PolygonROI)
            {
                PolygonROI roi = (PolygonROI) specificROI_;
                shape = roi.getPolygonExtents();
            }
            else if (specificROI_ instanceof RectangleROI)
            {
                RectangleROI roi = (RectangleROI) specificROI_;
                shape = roi.getRectExtents();
            }
        }
        if (shape != null)
        {
            // The array is sized to the hole count and filled in list order, one slot per hole of
            // a listed type.
            WTShape[] holes = new WTShape[holeROIs_.size()];
            Iterator iter = holeROIs_.iterator();
            int i = 0;
            while (iter.hasNext())
            {
                BaseROI holeroi = (BaseROI) iter.next();

                if (holeroi instanceof BlobROI)
                {
                    BlobROI roi = (BlobROI) holeroi;
                    holes[i++] = roi.getBlobExtents();
                }
                else if (holeroi instanceof CircleROI)
                {
                    CircleROI roi = (CircleROI) holeroi;
                    holes[i++] = roi.getCircleExtents();
                }
                else if (holeroi instanceof PolygonROI)
                {
                    PolygonROI roi = (PolygonROI) holeroi;
                    holes[i++] = roi.getPolygonExtents();
                }
                else if (holeroi instanceof RectangleROI)
                {
                    RectangleROI roi = (RectangleROI) holeroi;
                    holes[i++] = roi.getRectExtents();
                }
            }
            // The hole list is attached to the object the outline returned, so the result carries
            // the outline and its holes together.
            shape.setHoleList(holes);
        }
        return shape;
    }

    public WTBase getWTExtents()
    {
        return getShape();
    }

    /**
     * Extents that are not a WTShape are ignored without error.
     */
    public void setWTExtents(WTBase extents)
    {
        if (extents instanceof WTShape)
        {
            setShape((WTShape) extents);
        }
    }

    /**
     * Forwards every event whose source is the outline, with this object as the new source. Events
     * from holes, and echoes raised while suppressNotifications_ is set, are dropped. The switch
     * has only a default case, so the event type passes through unchanged.
     */
    public void notification(NotificationEvent event)
    {
        if (!suppressNotifications_)
        {
            if (event.getSource() == specificROI_)
            {
                switch(event.getType())
                {
                    default:
                        getNotifier().fireNotification(event.getType(), this, this);
                        break;
                }
            }
        }
    }

    /**
     * Only the outline is checked; with no outline the extents count as valid.
     */
    boolean areExtentsValid(UnitConversion uC)
    {
        boolean valid = true;

        if (specificROI_ != null)
        {
            valid = specificROI_.areExtentsValid(uC);
        }
        return valid;
    }

    /**
     * Rebases the holes and the outline onto the given origin; the geometry changes, so the cached
     * fill and wtShape_ are invalidated.
     */
    void makeRelativeTo(Origin origin)
    {
        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.makeRelativeTo(origin);
        }
        if (specificROI_ != null)
        {
           specificROI_.makeRelativeTo(origin);
        }
        validShapeArea_ = false;
        wtShape_ = null;
    }

    /**
     * Wraps the wire origin in an Origin so the same package-level rebasing runs.
     */
    public void makeRelativeTo(WTOrigin origin)
    {
        Origin newOrigin = new Origin();
        newOrigin.setOrigin(origin);
        makeRelativeTo(newOrigin);
    }

    /**
     * An unchanged origin returns early, so the children are not touched and the base setter is
     * not called.
     */
    public void setOrigin(WTOrigin origin)
    {
        if (origin_.equals(origin))
        {
            return;
        }

        // Children are updated under suppression and the base setter runs only after the flag is
        // cleared, so echoes from the outline are dropped while this object's own setter can still
        // reach listeners.
        suppressNotifications_ = true;

        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.setOrigin(origin);
        }
        if (specificROI_ != null)
        {
           specificROI_.setOrigin(origin);
        }

        suppressNotifications_ = false;
        super.setOrigin(origin);
        // Moving the origin changes the geometry, so the fill cache and wtShape_ are invalidated.
        validShapeArea_ = false;
        wtShape_ = null;
    }

    /**
     * Same pattern as setOrigin for one coordinate. The equality test is an exact double
     * comparison, so 1.0 against 1.0000001 counts as a change.
     */
    public void setOriginX(double x)
    {
        if (origin_.getX() == x)
        {
            return;
        }

        suppressNotifications_ = true;

        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.setOriginX(x);
        }
        if (specificROI_ != null)
        {
           specificROI_.setOriginX(x);
        }

        suppressNotifications_ = false;
        super.setOriginX(x);
        validShapeArea_ = false;
        wtShape_ = null;
    }

    /**
     * Same as setOriginX, for the y coordinate.
     */
    public void setOriginY(double y)
    {
        if (origin_.getY() == y)
        {
            return;
        }
        
        suppressNotifications_ = true;

        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.setOriginY(y);
        }
        if (specificROI_ != null)
        {
           specificROI_.setOriginY(y);
        }

        suppressNotifications_ = false;
        super.setOriginY(y);
        validShapeArea_ = false;
        wtShape_ = null;
    }

    /**
     * Same pattern for the angle, applied to the holes and the outline alike.
     */
    public void setOriginAngle(double angle)
    {
        if (origin_.getAngle() == angle)
        {
            return;
        }

        suppressNotifications_ = true;

        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.setOriginAngle(angle);
        }
        if (specificROI_ != null)
        {
           specificROI_.setOriginAngle(angle);
        }

        suppressNotifications_ = false;
        super.setOriginAngle(angle);
        validShapeArea_ = false;
        wtShape_ = null;
    }

    /**
     * Only the outline gets this flag; holes keep the hidden origin they were created with.
     */
    public void setOriginVisible(boolean visible)
    {
        suppressNotifications_ = true;

        if (specificROI_ != null)
        {
           specificROI_.setOriginVisible(visible);
        }

        suppressNotifications_ = false;
        super.setOriginVisible(visible);
    }

    /**
     * Holes are skipped here, as in setOriginVisible.
     */
    public void setOriginColor(Color color)
    {
        suppressNotifications_ = true;

        if (specificROI_ != null)
        {
           specificROI_.setOriginColor(color);
        }

        suppressNotifications_ = false;
        super.setOriginColor(color);
    }

    /**
     * Holes take the color too, so their outlines match the outline of the shape.
     */
    public void setColor(Color color)
    {
        suppressNotifications_ = true;

        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.setColor(color);
        }
        if (specificROI_ != null)
        {
           specificROI_.setColor(color);
        }

        suppressNotifications_ = false;
        super.setColor(color);
    }

    public void setSecondaryColor(Color color)
    {
        suppressNotifications_ = true;

        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.setSecondaryColor(color);
        }
        if (specificROI_ != null)
        {
           specificROI_.setSecondaryColor(color);
        }

        suppressNotifications_ = false;
        super.setSecondaryColor(color);
    }

    public void setUsePrimaryColor(boolean usePrimary)
    {
        suppressNotifications_ = true;

        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.setUsePrimaryColor(usePrimary);
        }
        if (specificROI_ != null)
        {
           specificROI_.setUsePrimaryColor(usePrimary);
        }

        suppressNotifications_ = false;
        super.setUsePrimaryColor(usePrimary);
    }

    /**
     * Alpha reaches only the outline; when holes exist, draw fills with this object's alpha_
     * directly.
     */
    public void setAlpha(int alpha)
    {
        suppressNotifications_ = true;

        if (specificROI_ != null)
        {
           specificROI_.setAlpha(alpha);
        }

        suppressNotifications_ = false;
        super.setAlpha(alpha);
    }

    /**
     * Holes stay unfilled, because the fill with holes cut out is drawn by this object itself.
     */
    public void setFilled(boolean filled)
    {
        suppressNotifications_ = true;

        if (specificROI_ != null)
        {
           specificROI_.setFilled(filled);
        }

        suppressNotifications_ = false;
        super.setFilled(filled);
        // Cleared after super.setFilled runs; addHole and createHoleROIs set it back to true after
        // they call this method, and that order must be kept.
        filledbyHoles_ = false;
    }

    /**
     * The name belongs to the outline only; holes are not renamed.
     */
    public void setName(String name)
    {
        suppressNotifications_ = true;

        if (specificROI_ != null)
        {
           specificROI_.setName(name);
        }

        suppressNotifications_ = false;
        super.setName(name);
    }

    /**
     * Tooltip text also goes only to the outline, whose getDynamicToolTipText this object reuses.
     */
    public void setToolTipText(String text)
    {
        suppressNotifications_ = true;

        if (specificROI_ != null)
        {
           specificROI_.setToolTipText(text);
        }

        suppressNotifications_ = false;
        super.setToolTipText(text);
    }

    /**
     * Visibility goes to the holes as well, so hidden shapes do not leave hole outlines behind.
     */
    public void setVisible(boolean visible)
    {
        suppressNotifications_ = true;

        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.setVisible(visible);
        }
        if (specificROI_ != null)
        {
           specificROI_.setVisible(visible);
        }

        suppressNotifications_ = false;
        super.setVisible(visible);
    }

    /**
     * Returns early when the mode already matches. Otherwise the relative mode changes how
     * positions resolve, so the geometry caches are invalidated.
     */
    public void setOriginRelative(boolean relative)
    {
        if (originRelative_ == relative)
        {
            return;
        }

        suppressNotifications_ = true;

        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.setOriginRelative(relative);
        }
        if (specificROI_ != null)
        {
           specificROI_.setOriginRelative(relative);
        }

        suppressNotifications_ = false;
        super.setOriginRelative(relative);
        validShapeArea_ = false;
        wtShape_ = null;
    }

    /**
     * Passed to the holes, the outline and the base without suppression, so any event the outline
     * raises here is forwarded by notification().
     */
    public void setExtentsPatched(boolean patched)
    {
        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.setExtentsPatched(patched);
        }
        if (specificROI_ != null)
        {
           specificROI_.setExtentsPatched(patched);
        }

        super.setExtentsPatched(patched);
    }

    /**
     * Holes receive the same flag, overriding the false value they were created with.
     */
    public void setSelectable(boolean selectable)
    {
        suppressNotifications_ = true;

        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.setSelectable(selectable);
        }
        if (specificROI_ != null)
        {
           specificROI_.setSelectable(selectable);
        }

        suppressNotifications_ = false;
        super.setSelectable(selectable);
    }

    /**
     * Holes take the same movable flag as the outline.
     */
    public void setMovable(boolean movable)
    {
        suppressNotifications_ = true;

        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.setMovable(movable);
        }
        if (specificROI_ != null)
        {
           specificROI_.setMovable(movable);
        }

        suppressNotifications_ = false;
        super.setMovable(movable);
    }

    /**
     * Holes take the same sizable flag as the outline.
     */
    public void setSizable(boolean sizable)
    {
        suppressNotifications_ = true;

        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.setSizable(sizable);
        }
        if (specificROI_ != null)
        {
           specificROI_.setSizable(sizable);
        }

        suppressNotifications_ = false;
        super.setSizable(sizable);
    }

    /**
     * Selecting this shape selects the outline and only the active holes, and every other hole is
     * deselected. Deselecting clears every hole.
     */
    public void setSelected(boolean select)
    {
        suppressNotifications_ = true;

        if (specificROI_ != null)
        {
            specificROI_.setSelected(select);

            BaseROI holeroi;
            Iterator iter = holeROIs_.iterator();
            while (iter.hasNext())
            {
                holeroi = (BaseROI) iter.next();
                holeroi.setSelected(false);
            }
            if (activeHoleROIs_.size() > 0)
            {
                if (select)
                {
                    iter = activeHoleROIs_.iterator();
                    while (iter.hasNext())
                    {
                        holeroi = (BaseROI) iter.next();
                        holeroi.setSelected(true);
                    }
                }
            }
        }

        suppressNotifications_ = false;
        super.setSelected(select);
    }

    /**
     * Clears the selection on every hole, then starts a move either on each active hole alone,
     * backing up its extents for a later rollback, or on the outline with all holes following it.
     * The result is that of the last active hole, or that of the outline.
     */
    boolean beginMove(Point2D pt, int hitTestZone, UnitConversion uC)
    {
        boolean success = false;

        BaseROI holeroi = null;
        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            holeroi = (BaseROI) iter.next();
            holeroi.setSelected(false);
        }
        if (activeHoleROIs_.size() > 0)
        {
            iter = activeHoleROIs_.iterator();
            while (iter.hasNext())
            {
                holeroi = (BaseROI) iter.next();
                holeroi.backupExtents();
	            holeroi.setSelected(true);
                success = holeroi.beginMove(pt, hitTestZone, uC);
            }
        }
        else if (specificROI_ != null)
        {
            // The outline's extents are backed up, and the holes start moving only if the outline
            // accepted the move, so they stay aligned with it.
            specificROI_.backupExtents();
            success = specificROI_.beginMove(pt, hitTestZone, uC);
            if (success)
            {
                iter = holeROIs_.iterator();
                while (iter.hasNext())
                {
                    holeroi = (BaseROI) iter.next();
                    holeroi.beginMove(pt, hitTestZone, uC);
                }
            }
        }
        setMoving(success);
        return success;
    }

    /**
     * Moves the active holes alone, or the outline and then every hole; holes are skipped when the
     * outline refuses the point.
     */
    boolean updateMove(Point2D pt, UnitConversion uC)
    {
        boolean success = false;

        BaseROI holeroi = null;
        if (activeHoleROIs_.size() > 0)
        {
            Iterator iter = activeHoleROIs_.iterator();
            while (iter.hasNext())
            {
                holeroi = (BaseROI) iter.next();
                success = holeroi.updateMove(pt, uC);
            }
        }
        else if (specificROI_ != null)
        {
            success =  specificROI_.updateMove(pt, uC);
            if (success)
            {
                Iterator iter = holeROIs_.iterator();
                while (iter.hasNext())
                {
                    holeroi = (BaseROI) iter.next();
                    holeroi.updateMove(pt, uC);
                }
            }
        }
        return success;
    }

    /**
     * Finishes a move and checks containment for moved holes. A hole counts as inside when
     * intersecting a copy of the outline area with the hole gives back the hole. Example: an
     * outline over 0..10 and a hole dragged to 8..12 intersect to 8..10, which differs from the
     * hole, so every active hole is restored.
     */
    boolean endMove(Point2D pt, UnitConversion uC)
    {
        boolean success = false;
        BaseROI holeroi = null;

        if (activeHoleROIs_.size() > 0)
        {
            Iterator iter = activeHoleROIs_.iterator();
            while (iter.hasNext())
            {
                holeroi = (BaseROI) iter.next();
                success = holeroi.endMove(pt, uC);
            }
            // The outline area is fetched after the holes end their move, and it is the outline
            // alone, with no holes cut out.
            Area outlineArea = specificROI_.getArea(uC);
            if (outlineArea != null)
            {
                iter = activeHoleROIs_.iterator();
                while (iter.hasNext())
                {
                    holeroi = (BaseROI) iter.next();
                    // Area.intersect changes its receiver, so each hole is tested against its own
                    // copy of the outline area.
                    Area clonedArea = (Area) outlineArea.clone();
                    Area holeArea = holeroi.getArea(uC);
                    if (holeArea != null)
                    {
                        clonedArea.intersect(holeArea);
                        if (!clonedArea.equals(holeArea))
                        {
                            success = false;
                            break;
                        }
                    }
                    else
                    {
                        success = false;
                        break;
                    }
                }
            }
            else
            {
                success = false;
            }

            // A single failing hole rolls back every active hole, including those that passed the
            // check.
            if (!success)
            {
                iter = activeHoleROIs_.iterator();
                while (iter.hasNext())
                {
                    holeroi = (BaseROI) iter.next();
                    holeroi.restoreExtents();
                }
            }
            // This branch always raises notification 9; a failure raises it again below.
            getNotifier().fireNotification(9, this, this);
        }
        else if (specificROI_ != null)
        {
            // Holes end before the outline; no containment check is made here, since the holes
            // moved by the same steps as the outline.
            Iterator iter = holeROIs_.iterator();
            while (iter.hasNext())
            {
                holeroi = (BaseROI) iter.next();
                holeroi.endMove(pt, uC);
            }
            success = specificROI_.endMove(pt, uC);
        }

        setMoving(false);

        // A failure from either branch raises notification 9.
        if (!success)
        {
            getNotifier().fireNotification(9, this, this);
        }

        // The geometry may have changed either way, so the caches are invalidated even on failure.
        validShapeArea_ = false;
        wtShape_ = null;

        return success;
    }

    /**
     * Sizing an active hole requires its last hit zone to be 14, 15, 16 or 100, and active holes
     * with any other zone are dropped from the active list. Without active holes the outline is
     * backed up and sized, and the holes take no part.
     */
    boolean beginSize(Point2D pt, int hitTestZone, UnitConversion uC)
    {
        boolean success = false;

        BaseROI holeroi = null;
        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            holeroi = (BaseROI) iter.next();
            holeroi.setSelected(false);
        }
        if (activeHoleROIs_.size() > 0)
        {
            iter = activeHoleROIs_.iterator();
            while (iter.hasNext())
            {
                holeroi = (BaseROI) iter.next();
                int zone = holeroi.getHitTestZone();
                if  ((zone == 15)
                  || (zone == 16)
                  || (zone == 14)
                  || (zone == 100))
                {
                    holeroi.backupExtents();
                    holeroi.setSelected(true);
                    success = holeroi.beginSize(pt, hitTestZone, uC);
                }
                else
                {
                    // clean up active list, if previously active holes
                    // become inactive
                    iter.remove();
                }
            }
        }
        else if (specificROI_ != null)
        {
            specificROI_.backupExtents();
            success = specificROI_.beginSize(pt, hitTestZone, uC);
        }
        setSizing(success);
        return success;
    }

    /**
     * Only the first active hole with a sizing zone is updated, then the loop stops.
     */
    boolean updateSize(Point2D pt, UnitConversion uC)
    {
        boolean success = false;

        if (activeHoleROIs_.size() > 0)
        {
            Iterator iter = activeHoleROIs_.iterator();
            while (iter.hasNext())
            {
                BaseROI holeroi = (BaseROI) iter.next();
                int zone = holeroi.getHitTestZone();
                if  ((zone == 15)
                  || (zone == 16)
                  || (zone == 14)
                  || (zone == 100))
                {
                    success = holeroi.updateSize(pt, uC);
                    break;	
                }
            }
        }
        else if (specificROI_ != null)
        {
            success = specificROI_.updateSize(pt, uC);
        }
        return success;
    }

    /**
     * Finishes a size. For active holes the same first-match rule picks the hole, whose area must
     * lie inside the outline or its backed-up extents are restored. For the outline, the final
     * point is applied with updateSize first, so the resized outline can be checked against every
     * hole before endSize commits it.
     */
    boolean endSize(Point2D pt, UnitConversion uC)
    {
        boolean success = false;

        BaseROI holeroi = null;
        if (activeHoleROIs_.size() > 0)
        {
            Iterator iter = activeHoleROIs_.iterator();
            while (iter.hasNext())
            {
                holeroi = (BaseROI) iter.next();
                int zone = holeroi.getHitTestZone();
                if  ((zone == 15)
                  || (zone == 16)
                  || (zone == 14)
                  || (zone == 100))
                {
                   // holeroi still refers to the matched hole after the break, and it is used
                   // below only when success is true.
                   success = holeroi.endSize(pt, uC);
                   break;
                }
            }
            if (success)
            {
                // The outline area is intersected directly here, since only one hole is tested.
                Area outlineArea = specificROI_.getArea(uC);
                if (outlineArea != null)
                {
                    Area holeArea = holeroi.getArea(uC);
                    if (holeArea != null)
                    {
                        outlineArea.intersect(holeArea);
                        if (!outlineArea.equals(holeArea))
                        {
                            success = false;
                        }
                    }
                    else
                    {
                        success = false;
                    }
                }
                else
                {
                    success = false;
                }

                if (!success)
                {
                    holeroi.restoreExtents();
                }
            }
            getNotifier().fireNotification(9, this, this);
        }
        else if (specificROI_ != null)
        {
            // Example: an outline shrunk from 0..10 to 0..6 around a hole at 7..9 intersects the
            // hole to nothing, which differs from the hole, so the size is abandoned.
            success = specificROI_.updateSize(pt, uC);
            if (success)
            {
                Area outlineArea = specificROI_.getArea(uC);
                if (outlineArea != null)
                {
                    Iterator iter = holeROIs_.iterator();
                    while (iter.hasNext())
                    {
                        holeroi = (BaseROI) iter.next();
                        Area clonedArea = (Area) outlineArea.clone();
                        Area holeArea = holeroi.getArea(uC);
                        if (holeArea != null)
                        {
                            clonedArea.intersect(holeArea);
                            if (!clonedArea.equals(holeArea))
                            {
                                success = false;
                                break;
                            }
                        }
                        else
                        {
                            success = false;
                            break;
                        }
                    }
                }
                else
                {
                    success = false;
                }
            }
            // Either the pending size is abandoned or it is committed with endSize, never both.
            if (!success)
            {
                specificROI_.abandonSize();
            }
            else
            {
                success = specificROI_.endSize(pt, uC);
            }
        }

        setSizing(false);

        if (!success)
        {
            getNotifier().fireNotification(9, this, this);
        }

        validShapeArea_ = false;
        wtShape_ = null;

        return success;
    }


    /**
     * Same scheme as beginSize, with rotation zones 17 and 18 in place of the sizing zones;
     * rotation sets the same moving flag that endRotate clears.
     */
    boolean beginRotate(Point2D pt, int hitTestZone, UnitConversion uC)
    {
        boolean success = false;

        BaseROI holeroi = null;
        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            holeroi = (BaseROI) iter.next();
            holeroi.setSelected(false);
        }

        if (activeHoleROIs_.size() > 0)
        {
            iter = activeHoleROIs_.iterator();
            while (iter.hasNext())
            {
                holeroi = (BaseROI) iter.next();
                int zone = holeroi.getHitTestZone();
                if  ((zone == 17)
                  || (zone == 18))
                {
                    holeroi.backupExtents();
                    holeroi.setSelected(true);
                    success = holeroi.beginRotate(pt, hitTestZone, uC);
                }
                else
                {
                    // clean up active list, if previously active holes
                    // become inactive
                    iter.remove();
                }
            }
        }
        else if (specificROI_ != null)
        {
            specificROI_.backupExtents();
            success = specificROI_.beginRotate(pt, hitTestZone, uC);
        }

        setMoving(success);
        return success;
    }

    /**
     * Updates only the first active hole with a rotation zone, as updateSize does for sizing.
     */
    boolean updateRotate(Point2D pt, UnitConversion uC)
    {
        boolean success = false;

        if (activeHoleROIs_.size() > 0)
        {
            Iterator iter = activeHoleROIs_.iterator();
            while (iter.hasNext())
            {
                BaseROI holeroi = (BaseROI) iter.next();
                int zone = holeroi.getHitTestZone();
                if  ((zone == 17)
                  || (zone == 18))
                {
                    success = holeroi.updateRotate(pt, uC);
                    break;	
                }
            }
        }
        else if (specificROI_ != null)
        {
            success = specificROI_.updateRotate(pt, uC);
        }
        return success;
    }

    /**
     * Same validation and rollback as endSize, using updateRotate, abandonRotate and endRotate for
     * the outline.
     */
    boolean endRotate(Point2D pt, UnitConversion uC)
    {
        boolean success = false;

        BaseROI holeroi = null;
        if (activeHoleROIs_.size() > 0)
        {
            Iterator iter = activeHoleROIs_.iterator();
            while (iter.hasNext())
            {
                holeroi = (BaseROI) iter.next();
                int zone = holeroi.getHitTestZone();
                if  ((zone == 17)
                  || (zone == 18))
                {
                   success = holeroi.endRotate(pt, uC);
                   break;
                }
            }
            if (success)
            {
                Area outlineArea = specificROI_.getArea(uC);
                if (outlineArea != null)
                {
                    Area holeArea = holeroi.getArea(uC);
                    if (holeArea != null)
                    {
                        outlineArea.intersect(holeArea);
                        if (!outlineArea.equals(holeArea))
                        {
                            success = false;
                        }
                    }
                    else
                    {
                        success = false;
                    }
                }
                else
                {
                    success = false;
                }

                if (!success)
                {
                    holeroi.restoreExtents();
                }
            }
            getNotifier().fireNotification(9, this, this);
        }
        else if (specificROI_ != null)
        {
            success = specificROI_.updateRotate(pt, uC);
            if (success)
            {
                Area outlineArea = specificROI_.getArea(uC);
                if (outlineArea != null)
                {
                    Iterator iter = holeROIs_.iterator();
                    while (iter.hasNext())
                    {
                        holeroi = (BaseROI) iter.next();
                        Area clonedArea = (Area) outlineArea.clone();
                        Area holeArea = holeroi.getArea(uC);
                        if (holeArea != null)
                        {
                            clonedArea.intersect(holeArea);
                            if (!clonedArea.equals(holeArea))
                            {
                                success = false;
                                break;
                            }
                        }
                        else
                        {
                            success = false;
                            break;
                        }
                    }
                }
                else
                {
                    success = false;
                }
            }
            if (!success)
            {
                specificROI_.abandonRotate();
            }
            else
            {
                success = specificROI_.endRotate(pt, uC);
            }
        }

        setMoving(false);

        if (!success)
        {
            getNotifier().fireNotification(9, this, this);
        }

        validShapeArea_ = false;
        wtShape_ = null;

        return success;
    }

    /**
     * A hole may be added only where the outline's hit test gives zone 5; the existing holes are
     * not consulted.
     */
    boolean canContainHoles(Point2D pt, double size)
    {
        boolean canAdd = false;

        if (specificROI_ != null)
        {
            HTZone htz = specificROI_.pointIn(pt, size);
            if (htz.where_ == 5)
            {
                canAdd = true;
            }
        }
        return canAdd;
    }

    /**
     * Builds a new hole of the same kind as wtShape at ptWhere, scaled by size. Only circle,
     * polygon and rectangle are handled, so a blob adds nothing and returns false. The new hole is
     * not checked to lie inside the outline.
     */
    boolean addHole(Point2D ptWhere, WTShape wtShape, double size)
    {
        boolean added = false;
        BaseROI holeROI = null;

        if (wtShape instanceof WTCircle)
        {
            // Circle centred on the point with diameter size: a size of 10 gives a radius of 5.
            double radius = size / 2;
            WTCircle wtCircle = new WTCircle(new WTPoint(ptWhere.getX(), ptWhere.getY()), radius);
            holeROI = new CircleROI(wtCircle);
        }
        else if (wtShape instanceof WTPolygon)
        {
            // Triangle with its apex at the point and both base corners at y + size: point (20,30)
            // with size 10 gives (20,30), (10,40) and (30,40).
            Point2D ptWhere1 = new Point2D.Double(ptWhere.getX() - size, ptWhere.getY() + size);
            Point2D ptWhere2 = new Point2D.Double(ptWhere.getX() + size, ptWhere.getY() + size);
            WTPoint p0 = new WTPoint(ptWhere.getX(), ptWhere.getY());
            WTPoint p1 = new WTPoint(ptWhere1.getX(), ptWhere1.getY());
            WTPoint p2 = new WTPoint(ptWhere2.getX(), ptWhere2.getY());
            WTPolygon wtPoly = new WTPolygon(new WTPointList(new WTPoint[]{p0, p1, p2}));
            holeROI = new PolygonROI(wtPoly);
        }
        else if (wtShape instanceof WTRect)
        {
            // Square whose origin is the point, size by size, at angle 0.
            double width = size;
            double height = size;
            WTRect wtRect = new WTRect(new WTOrigin(new WTPoint(ptWhere.getX(), ptWhere.getY()), 0.0),
                                       new WTSize(width, height));
            holeROI = new RectangleROI(wtRect);
        }

        if (holeROI != null)
        {
            // Rebased onto this shape's origin first, then given the same origin settings as the
            // outline.
            holeROI.makeRelativeTo(origin_);

            holeROI.setDesignTime(designTime_);

            holeROI.setOrigin(getOrigin());
            // These settings match those in createHoleROIs, so added holes and loaded holes behave
            // alike.
            holeROI.setOriginVisible(false);
            holeROI.setOriginRelative(originRelative_);

            holeROI.setColor(color_);
            holeROI.setSecondaryColor(secondaryColor_);
            holeROI.setUsePrimaryColor(usePrimaryColor_);
            holeROI.setFilled(false);
            holeROI.setVisible(visible_);
            holeROI.setSelectable(false);
            holeROI.setMovable(movable_);
            holeROI.setSizable(sizable_);
            holeROI.setSelected(false);
            holeROI.getNotifier().addListener(this);

            holeROI.isHoleFor_ = this;
            holeROIs_.add(holeROI);

            // Listeners are notified before the fill switch below.
            getNotifier().fireNotification(9, this, this);

            added = true;
            // If the fill was off it is turned on so the hole shows; the flag is set after
            // setFilled, because setFilled clears it.
            if (!isFilled())
            {
                setFilled(true);
                filledbyHoles_ = true;
            }            
        }

        if (added)
        {
            validShapeArea_ = false;
            wtShape_ = null;
        }

        return added;
    }

    /**
     * Detaches the hole completely: listener, back-reference and active-list entry. Removing the
     * last hole turns the fill off only when holes had turned it on. An unknown hole returns false
     * and raises no notification.
     */
    boolean removeHole(BaseROI holeROI)
    {
        boolean removed = false;
        if (holeROIs_.contains(holeROI))
        {
            holeROIs_.remove(holeROI);
            holeROI.getNotifier().removeListener(this);
            holeROI.isHoleFor_ = null;

            if (activeHoleROIs_.contains(holeROI))
            {
                activeHoleROIs_.remove(holeROI);
            }
            removed = true;
            if (holeROIs_.size() < 1)
            {
                if (filledbyHoles_ == true)
                {
                    setFilled(false);
                }
            }
        }

        if (removed)
        {
            validShapeArea_ = false;
            wtShape_ = null;
            getNotifier().fireNotification(9, this, this);
        }
        return removed;
    }

    boolean containsHoles()
    {
        return (holeROIs_.size() > 0);
    }

    /**
     * Returns the holes in list order in a new array; the hole objects themselves are shared with
     * this shape.
     */
    BaseROI[] getHoles()
    {
        BaseROI[] holes = new BaseROI[holeROIs_.size()];
        Iterator iter = holeROIs_.iterator();
        int i = 0;
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holes[i++] = holeroi;
        }
        return holes;
    }

    /**
     * With no holes the outline draws itself. Otherwise this object draws the origin, the outline
     * and every hole outline in its current color and stroke, fills the outline area minus the
     * holes with the chosen color at alpha_, and then restores the graphics color and stroke.
     */
    void draw(Graphics2D g2D, UnitConversion uC)
    {
        if (!visible_)
        {
            return;
        }
        if (specificROI_ != null)
        {
            // the cached fill area is only valid for the unit conversion it was built with
            if (previousUC_ == null)
            {
                // A new UnitConversion built from uC is kept for the comparison on the next draw.
                previousUC_ = new UnitConversion(uC);
                validShapeArea_ = false;
            }
            else if (!previousUC_.equals(uC))
            {
                previousUC_ = new UnitConversion(uC);
                validShapeArea_ = false;
            }
            // Without holes nothing has to be cut out, so the outline's own draw is used.
            if (holeROIs_.size() == 0)
            {
                specificROI_.draw(g2D, uC);
            }
            else
            {
                origin_.draw(g2D, uC);

                // The color and stroke are saved here so they can be restored once drawing is
                // done.
                Color c = g2D.getColor();

                Stroke s = g2D.getStroke();
                // A selected shape uses the selected stroke for both its outline and its hole
                // outlines.
                if (isSelected())
                {
                    g2D.setStroke(SELECTEDSTROKE);
                }
                else
                {
                    g2D.setStroke(NOTSELECTEDSTROKE);
                }
                if (usePrimaryColor_)
                {
                    g2D.setColor(color_);
                }
                else
                {
                    g2D.setColor(secondaryColor_);
                }

                specificROI_.drawOutline(g2D, uC);
                Iterator iter = holeROIs_.iterator();
                while (iter.hasNext())
                {
                    BaseROI holeroi = (BaseROI) iter.next();
                    holeroi.drawOutline(g2D, uC);
                }

                if (filled_)
                {
                    if (!validShapeArea_)
                    {
                        // Rebuilt only when invalidated, by subtracting each hole's draw area from
                        // the outline's draw area; holes with no draw area are skipped.
                        shapeArea_ = specificROI_.getDrawArea(uC);
                        iter = holeROIs_.iterator();
                        while (iter.hasNext())
                        {
                            BaseROI holeroi = (BaseROI) iter.next();
                            Area holeArea = holeroi.getDrawArea(uC);
                            if (holeArea != null)
                            {
                                shapeArea_.subtract(holeArea);
                            }
                        }
                        validShapeArea_ = true;
                    }

                    if (usePrimaryColor_)
                    {
                        // The fill color is the chosen color with alpha_ in place of its own
                        // alpha: 128 gives a fill about half transparent.
                        g2D.setColor(new Color(color_.getRed(), color_.getGreen(), color_.getBlue(), alpha_));
                    }
                    else
                    {
                        g2D.setColor(new Color(secondaryColor_.getRed(), secondaryColor_.getGreen(), secondaryColor_.getBlue(), alpha_));
                    }
                    g2D.fill(shapeArea_);
                }

                g2D.setColor(c);
                g2D.setStroke(s);
            }
        }
    }

    /**
     * Flashes the outline, then every hole.
     */
    void flash(int time, JPanel panel, UnitConversion uC)
    {
        if (specificROI_ != null)
        {
            specificROI_.flash(time, panel, uC);
        }
        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.flash(time, panel, uC);
        }
    }

    /**
     * Switches the flash on or off for the outline, then for every hole.
     */
    void flash(boolean on, JPanel panel, UnitConversion uC)
    {
        if (specificROI_ != null)
        {
            specificROI_.flash(on, panel, uC);
        }
        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.flash(on, panel, uC);
        }
    }

    /**
     * Repaint bounds come from the outline alone, or an empty Rectangle when there is none.
     */
    Rectangle getRepaintArea(UnitConversion uC)
    {
        Rectangle rect = new Rectangle();
        if (specificROI_ != null)
        {
            rect = specificROI_.getRepaintArea(uC);
        }
        return rect;
    }

    /**
     * Hit-tests the outline first. Holes are tested only when the outline gives zone 5, and the
     * closest hole with a zone other than 0 or 5 replaces the outline's zone, distance and cursor.
     * Ties keep the earlier hole because the comparison is strict. Unlike clickIn, this leaves the
     * active-hole list alone.
     */
    HTZone pointIn(Point2D pt, double hitTestRange)
    {
        int where = 0;
        double distanceTo = java.lang.Double.MAX_VALUE;
        lastHitTestZone_ = 0;
        actionCursor_ = null;

        if (specificROI_ != null)
        {
            HTZone htz = specificROI_.pointIn(pt, hitTestRange);
            where = htz.where_;
            distanceTo = htz.distanceTo_;
        }
        // Zone and cursor are taken from the outline only when it was hit.
        if (where != 0)
        {
            lastHitTestZone_ = specificROI_.getHitTestZone();
            actionCursor_ = specificROI_.getActionCursor();
        }
        if (where == 5)
        {
            Iterator iter = holeROIs_.iterator();
            double holeDist = java.lang.Double.MAX_VALUE;
            int holeWhere = 0;
            BaseROI closestHoleROI = null;
            while (iter.hasNext())
            {
                BaseROI holeroi = (BaseROI) iter.next();
                HTZone htz = holeroi.pointIn(pt, hitTestRange);
                if ( (htz.where_ != 0) &&
                     (htz.where_ != 5) )
                {
                    if (htz.distanceTo_ < holeDist)
                    {
                        closestHoleROI = holeroi;
                        holeDist = htz.distanceTo_;
                        holeWhere = htz.where_;
                    }
                }
            }
            if (closestHoleROI != null)
            {
                distanceTo = holeDist;
                where = holeWhere;
                lastHitTestZone_ = closestHoleROI.getHitTestZone();
                actionCursor_ = closestHoleROI.getActionCursor();
            }
        }

        HTZone zone = new HTZone(where, distanceTo);
        return zone;
    }

    /**
     * Works like pointIn but also maintains the active holes: the closest hole that was hit is
     * added unless already present, so holes accumulate while singleSelection is false. A miss on
     * the outline, or any zone other than 5, clears the list.
     */
    HTZone clickIn(Point2D pt, double hitTestRange, boolean singleSelection)
    {
        int where = 0;
        double distanceTo = java.lang.Double.MAX_VALUE;
        lastHitTestZone_ = 0;
        actionCursor_ = null;

        if (singleSelection)
        {
            // Single selection starts from an empty list, so at most one hole is active
            // afterwards.
            activeHoleROIs_.clear();
        }

        if (specificROI_ != null)
        {
            HTZone htz = specificROI_.pointIn(pt, hitTestRange);
            where = htz.where_;
            distanceTo = htz.distanceTo_;
        }
        if (where == 0)
        {
            activeHoleROIs_.clear();
        }
        else
        {
            lastHitTestZone_ = specificROI_.getHitTestZone();
            actionCursor_ = specificROI_.getActionCursor();
        }
        if (where == 5)
        {
            Iterator iter = holeROIs_.iterator();
            double holeDist = java.lang.Double.MAX_VALUE;
            int holeWhere = 0;
            BaseROI closestHoleROI = null;
            while (iter.hasNext())
            {
                BaseROI holeroi = (BaseROI) iter.next();
                HTZone htz = holeroi.pointIn(pt, hitTestRange);
                if ( (htz.where_ != 0) &&
                     (htz.where_ != 5) )
                {
                    if (htz.distanceTo_ < holeDist)
                    {
                        closestHoleROI = holeroi;
                        holeDist = htz.distanceTo_;
                        holeWhere = htz.where_;
                    }
                }
            }
            if (closestHoleROI != null)
            {
                if (!activeHoleROIs_.contains(closestHoleROI))
                {
                    activeHoleROIs_.add(closestHoleROI);
                }
                distanceTo = holeDist;
                where = holeWhere;
                lastHitTestZone_ = closestHoleROI.getHitTestZone();
                actionCursor_ = closestHoleROI.getActionCursor();
            }
        }
        else
        {
            activeHoleROIs_.clear();
        }

        HTZone zone = new HTZone(where, distanceTo);
        return zone;
    }

    /**
     * Value recorded by the last pointIn or clickIn; null before any hit test or after a miss.
     */
    Cursor getActionCursor()
    {
        return actionCursor_;
    }

    /**
     * Zone recorded by the last pointIn or clickIn; 0 before any hit test or after a miss.
     */
    int getHitTestZone()
    {
        return lastHitTestZone_;
    }

    /**
     * Only the outline is tested against the rectangle.
     */
    boolean intersectDisplayRect(Rectangle rect, UnitConversion uC)
    {
        boolean intersects = false;
        if (specificROI_ != null)
        {
            intersects = specificROI_.intersectDisplayRect(rect, uC);
        }
        return intersects;
    }

    /**
     * Returns zero or one area: the one from getArea, or none when it is null.
     */
    public Area[] getAreas(UnitConversion uC)
    {
        Area[] areas = new Area[0];
        Area area = getArea(uC);

        if (area != null)
        {
            areas = new Area[1];
            areas[0] = area;
        }

        return areas;
    }

    /**
     * Outline area with each hole area subtracted in place; null when there is no outline or the
     * outline has no area. Holes with no area are skipped.
     */
    public Area getArea(UnitConversion uC)
    {
        Area area = null;

        if (specificROI_ != null)
        {
            area = specificROI_.getArea(uC);
            if (area != null)
            {
                Iterator iter = holeROIs_.iterator();
                while (iter.hasNext())
                {
                    BaseROI holeroi = (BaseROI) iter.next();
                    Area hole = holeroi.getArea(uC);
                    if (hole != null)
                    {
                        area.subtract(hole);
                    }
                }
            }
        }
        return area;
    }

    /**
     * Unlike getArea, holes are not removed here; draw performs that subtraction itself.
     */
    public Area getDrawArea(UnitConversion uC)
    {
        if (specificROI_ != null)
        {
           return specificROI_.getDrawArea(uC);
        }

        return null;
    }

    /**
     * Detaches the old outline's listener, builds a new outline of the matching type, copies every
     * attribute of this object onto it, and then listens to it.
     */
    private void createSpecificROI(WTShape shape)
    {
        if (specificROI_ != null)
        {
            specificROI_.getNotifier().removeListener(this);
        }
        if (shape != null)
        {
            if (shape instanceof WTBlob)
            {
                specificROI_ = new BlobROI((WTBlob) shape);
            }
            else if (shape instanceof WTCircle)
            {
                specificROI_ = new CircleROI((WTCircle) shape);
            }
            else if (shape instanceof WTPolygon)
            {
                specificROI_ = new PolygonROI((WTPolygon) shape);
            }
            else if (shape instanceof WTRect)
            {
                specificROI_ = new RectangleROI((WTRect) shape);
            }
        }

        if (specificROI_ != null)
        {
            specificROI_.setDesignTime(isDesignTime());
            specificROI_.setOrigin(getOrigin());
            specificROI_.setOriginVisible(isOriginVisible());
            specificROI_.setOriginColor(getOriginColor());
            specificROI_.setOriginRelative(isOriginRelative());
            specificROI_.setColor(getColor());
            specificROI_.setSecondaryColor(getSecondaryColor());
            specificROI_.setUsePrimaryColor(getUsePrimaryColor());
            specificROI_.setAlpha(getAlpha());
            specificROI_.setFilled(isFilled());
            specificROI_.setName(getName());
            specificROI_.setToolTipText(getToolTipText());
            specificROI_.setVisible(isVisible());
            specificROI_.setSelectable(isSelectable());
            specificROI_.setMovable(isMovable());
            specificROI_.setSizable(isSizable());
            specificROI_.setSelected(isSelected());
            // The listener is added after the attributes are copied, so the outline's own events
            // raised during the copy do not reach this object.
            specificROI_.getNotifier().addListener(this);
        }
    }

    /**
     * Detaches and drops every current hole, then builds new ones from the shape's hole list with
     * the same fixed settings as addHole. Other types are reported on standard output and skipped.
     * Afterwards the fill is switched on if holes exist, or off if only holes had switched it on.
     */
    private void createHoleROIs(WTShape shapeWithHoles)
    {
        Iterator iter = holeROIs_.iterator();
        while (iter.hasNext())
        {
            BaseROI holeroi = (BaseROI) iter.next();
            holeroi.getNotifier().removeListener(this);
            holeroi.isHoleFor_ = null;
        }
        holeROIs_.clear();
        activeHoleROIs_.clear();
        if (shapeWithHoles != null)
        {
            WTOrigin origin = getOrigin();
            boolean originRelative = isOriginRelative();
            WTShape holes[] = shapeWithHoles.getHoleList();
            for (int i = 0; i < holes.length; i++)
            {
                WTShape shape = holes[i];
                BaseROI roi;
                if (shape instanceof WTBlob)
                {
                    roi = new BlobROI((WTBlob) shape);
                }
                else if (shape instanceof WTCircle)
                {
                    roi = new CircleROI((WTCircle) shape);
                }
                else if (shape instanceof WTPolygon)
                {
                    roi = new PolygonROI((WTPolygon) shape);
                }
                else if (shape instanceof WTRect)
                {
                    roi = new RectangleROI((WTRect) shape);
                }
                else
                {
                    System.out.println("unrecognized wire type when creating holes");
                    roi = null;
                }
                if (roi != null)
                {
                    roi.setDesignTime(designTime_);
                    roi.setOrigin(origin);
                    roi.setOriginVisible(false);
                    roi.setOriginRelative(originRelative);
                    roi.setColor(color_);
                    roi.setSecondaryColor(secondaryColor_);
                    roi.setUsePrimaryColor(usePrimaryColor_);
                    roi.setFilled(false);
                    roi.setVisible(visible_);
                    roi.setSelectable(false);
                    roi.setMovable(movable_);
                    roi.setSizable(sizable_);
                    roi.setSelected(false);
                    roi.getNotifier().addListener(this);
                    roi.isHoleFor_ = this;
                    holeROIs_.add(roi);
                }
            }
        }

        // Example: loading a shape with two holes into an unfilled ROI turns the fill on and sets
        // filledbyHoles_; a later shape with no holes turns it off again.
        if (holeROIs_.size() > 0)
        {
            if (!isFilled())
            {
                setFilled(true);
                filledbyHoles_ = true;
            }
        }
        else
        {
            if (filledbyHoles_ == true)
            {
                // setFilled(false) also clears filledbyHoles_.
                setFilled(false);
            }
        }
    }

    /**
     * Writes the current outline and its holes, as built by getShape, in the WTShape wire form.
     */
    public void toStream(DataOutputStream stream)
        throws IOException
    {
        WTShape wtShape = getShape();
        wtShape.toStream(stream);
    }

    /**
     * Replaces the outline and holes from the stream and notifies listeners, swallowing any
     * exception. A failure inside WTShape.read leaves the object unchanged, because nothing is
     * replaced before it returns.
     */
    public void fromStream(DataInputStream stream)
    {
        try
        {
            WTShape shape = WTShape.read(stream);
            createSpecificROI(shape);
            createHoleROIs(shape);
            validShapeArea_ = false;
            wtShape_ = null;
            getNotifier().fireNotification(9, this, this);
        }
        catch (Exception e)
        {
            // do nothing
        }
    }

    /**
     * Delegates to the outline, or returns null when there is none.
     */
    protected String getDynamicToolTipText()
    {
        if (specificROI_ != null)
        {
            return specificROI_.getDynamicToolTipText();
        }
        return null;
    }

    /**
     * Serves only a flavor whose human-presentable name is "ShapeROI", returning a deep copy made
     * through clone; a null flavor returns null.
     */
    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException
    {
        ShapeROI cloneROI = null;
        if (flavor != null)
        {
            String name = flavor.getHumanPresentableName();
            if (name == null)
            {
                throw new UnsupportedFlavorException(flavor);
            }
            else if (!name.equals("ShapeROI"))
            {
                throw new UnsupportedFlavorException(flavor);
            }
            else
            {
                try
                {
                    cloneROI = (ShapeROI) clone();
                }
                catch (CloneNotSupportedException ex)
                {
                    cloneROI = null;
                }
            }
        }
        return cloneROI;
    }

    /**
     * A new flavor is built on each call, with this object's runtime class as its representation
     * and "ShapeROI" as the name that getTransferData checks.
     */
    public DataFlavor[] getTransferDataFlavors()
    {
        DataFlavor[] flavors = new DataFlavor[1];
        DataFlavor flavor = new DataFlavor(this.getClass(), "ShapeROI");
        flavors[0] = flavor;
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        // DataFlavor.equals compares the MIME type rather than the human-presentable name that
        // getTransferData checks.
        return flavor != null && flavor.equals(getTransferDataFlavors()[0]);
    }

    /**
     * Delegates to the inherited histogram calculation.
     */
    public int[] getHistogramData(WTImage wtImage, UnitConversion uC)
    {
        return calculateHistogramData(wtImage, uC);
    }

    /**
     * Returns the inherited mask image field as it stands.
     */
    public Image getMaskImage()
    {
        return maskImage_;
    }

    /**
     * Drops the cached fill and forwards the change to the outline; the holes are not told.
     */
    protected void unitConversionChanged()
    {
        validShapeArea_ = false;        
        if (specificROI_ != null)
        {
            specificROI_.unitConversionChanged();
        }
   }
}
