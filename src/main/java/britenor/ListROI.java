package britenor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import vdcomm.WTOrigin;

/**
 * Abstract base of the ROIs that hold a list of member ROIs (shapes, rectangles, lines, blobs).
 * The list draws its members; each member carries a pass/fail state that decides whether it is
 * shown and, when colouring by state is on, whether it uses the primary (true) or the secondary
 * (false) colour.
 */
public abstract class ListROI extends BaseROI
        implements PackageNotificationListener, PropertyChangeListener {

    /** The member ROIs, in drawing order. */
    protected Vector contents_;
    /** One state per member (at least as many as members); new members start true. */
    protected boolean[] states_;
    /** True while the list itself changes its members, so their echoes are ignored. */
    protected boolean updatingListMembers_;
    protected boolean trueStateVisible_;
    protected boolean falseStateVisible_;
    protected boolean colorBasedOnState_;
    private int indexLastSelected_ = -1;
    private int indexLastMouseOver_ = -1;
    private int lastHitTestZone_;

    /** Creates an empty list. */
    public ListROI() {
        contents_ = new Vector();
        states_ = new boolean[0];
        trueStateVisible_ = true;
        falseStateVisible_ = true;
    }

    /** Copy constructor: copies the list's attributes; subclasses copy the members. */
    public ListROI(ListROI toCopy) {
        super(toCopy);
        // Members are not copied here; each subclass adds copies and then calls updateStates.
        contents_ = new Vector();
        states_ = new boolean[0];
        trueStateVisible_ = toCopy.trueStateVisible_;
        falseStateVisible_ = toCopy.falseStateVisible_;
        colorBasedOnState_ = toCopy.colorBasedOnState_;
    }

    /** Adds one member; false if it is of the wrong kind or already a member. */
    abstract boolean appendROI(BaseROI roi, boolean updateWTData, boolean makeRelative);

    /** Adds members; false if none was added. */
    abstract boolean appendROIs(BaseROI[] rois, boolean updateWTData, boolean makeRelative);

    /** Adds the given ROIs as the only selected members and returns those added. */
    abstract BaseROI[] pasteROIs(BaseROI[] rois);

    /**
     * Adds a member the way the concrete lists do: it takes the list's look, origin and flags,
     * its state decides its visibility and colour, and the list listens to it.
     */
    boolean addMember(BaseROI roi, boolean makeRelative) {
        // Null and duplicate members are rejected.
        if (roi == null || contents_.contains(roi)) {
            return false;
        }
        if (makeRelative) {
            // Must run before setOrigin below, so the member is converted out of its own origin,
            // not the list's.
            roi.makeRelativeTo(origin_);
        }
        roi.setColor(color_);
        roi.setSecondaryColor(getSecondaryColor());
        roi.setAlpha(alpha_);
        // Members with holes keep their own fill setting.
        if (!roi.containsHoles()) {
            roi.setFilled(filled_);
        }
        roi.setOrigin(getOrigin());
        roi.setOriginVisible(isOriginVisible());
        roi.setOriginColor(getOriginColor());
        roi.setOriginRelative(isOriginRelative());
        roi.setExtentsPatched(extentsPatched_);
        roi.setToolTipText(getToolTipText());
        // The member is added first because growStates sizes states_ from contents_.
        contents_.addElement(roi);
        growStates();
        applyState(contents_.size() - 1);
        // Listeners are added last, so the setup calls above are not echoed to the list.
        roi.getNotifier().addListener(this);
        roi.addPropertyChangeListener(this);
        return true;
    }

    /** Adds the ROIs of the given kind and reports one change; false if none was added. */
    boolean appendMembers(BaseROI[] rois, Class kind, boolean makeRelative) {
        boolean added = false;
        for (int i = 0; rois != null && i < rois.length; i++) {
            // The && keeps wrong kinds from reaching addMember; a batch gives a single
            // notification.
            added |= kind.isInstance(rois[i]) && addMember(rois[i], makeRelative);
        }
        if (added) {
            notifier_.fireNotification(9, this, this);
            fireExtentsEditedEvent();
        }
        return added;
    }

    /** Deselects the members and adds the ROIs of the given kind, selected; returns those added. */
    BaseROI[] pasteMembers(BaseROI[] rois, Class kind) {
        Vector pasted = new Vector();
        // Pasting is blocked while the extents are patched; an empty array comes back.
        if (!isExtentsPatched() && rois != null) {
            // Member selection changes made here are not echoed back as list notifications.
            updatingListMembers_ = true;
            for (int i = 0; i < contents_.size(); i++) {
                ((BaseROI) contents_.elementAt(i)).setSelected(false);
            }
            for (int i = 0; i < rois.length; i++) {
                if (kind.isInstance(rois[i]) && addMember(rois[i], true)) {
                    rois[i].setSelected(true);
                    pasted.add(rois[i]);
                    // The last pasted member becomes the last selected.
                    reflectIndexLastSelected(contents_.size() - 1);
                }
            }
            updatingListMembers_ = false;
        }
        return (BaseROI[]) pasted.toArray(new BaseROI[pasted.size()]);
    }

    /**
     * New slots start true and the array never shrinks, e.g. states [a,b] with 3 members become
     * [a,b,true].
     */
    private void growStates() {
        int size = contents_.size();
        if (size > states_.length) {
            boolean[] grown = new boolean[size];
            System.arraycopy(states_, 0, grown, 0, states_.length);
            for (int i = states_.length; i < size; i++) {
                grown[i] = true;
            }
            states_ = grown;
        }
    }

    private void applyState(int i) {
        BaseROI roi = (BaseROI) contents_.elementAt(i);
        boolean state = states_[i];
        roi.setVisible(state ? trueStateVisible_ : falseStateVisible_);
        // When not colouring by state, every member follows the list's own primary or secondary
        // choice.
        roi.setUsePrimaryColor(colorBasedOnState_ ? state : getUsePrimaryColor());
    }

    private void applyStates() {
        if (contents_ == null || states_ == null) {
            return;
        }
        growStates();
        for (int i = 0; i < contents_.size(); i++) {
            applyState(i);
        }
    }

    /**
     * Returns the members: 0 all, 1 the selected ones, 2 the unselected ones.
     */
    BaseROI[] getROIs(int which) {
        Vector v = new Vector();
        for (int i = 0; i < contents_.size(); i++) {
            BaseROI roi = (BaseROI) contents_.elementAt(i);
            // 1 selects the selected members; any other nonzero value acts like 2.
            if (which == 0 || (which == 1) == roi.isSelected()) {
                v.addElement(roi);
            }
        }
        return (BaseROI[]) v.toArray(new BaseROI[v.size()]);
    }

    /** Returns the number of members getROIs(which) returns. */
    int getCount(int which) {
        return getROIs(which).length;
    }

    /** True if roi (may be null) is a member. */
    boolean contains(BaseROI roi) {
        return roi != null && contents_.contains(roi);
    }

    /** Removes all members; their states are kept for the members added next. */
    void clearROIs() {
        // states_ is kept, so members added later take the old states in order. After clearing
        // [false,true], the next member starts false.
        for (int i = 0; i < contents_.size(); i++) {
            release((BaseROI) contents_.elementAt(i));
        }
        contents_.removeAllElements();
        indexLastSelected_ = -1;
        indexLastMouseOver_ = -1;
    }

    private void release(BaseROI roi) {
        roi.getNotifier().removeListener(this);
        roi.removePropertyChangeListener(this);
    }

    private boolean removeMember(BaseROI roi) {
        int index = contents_.indexOf(roi);
        if (index < 0) {
            return false;
        }
        contents_.removeElementAt(index);
        // The state at index is dropped too, so states stay aligned with members.
        boolean[] left = new boolean[states_.length - 1];
        System.arraycopy(states_, 0, left, 0, index);
        System.arraycopy(states_, index + 1, left, index, left.length - index);
        states_ = left;
        release(roi);
        return true;
    }

    /** Removes a member; true if it was one. */
    public boolean removeROI(BaseROI roi) {
        boolean removed = removeMember(roi);
        // No notification while the list is changing its own members.
        if (removed && !updatingListMembers_) {
            notifier_.fireNotification(9, this, this);
        }
        return removed;
    }

    /** Removes the given members; true if at least one was removed. */
    public boolean removeROIs(BaseROI[] rois) {
        boolean removed = false;
        for (int i = 0; rois != null && i < rois.length; i++) {
            removed |= removeMember(rois[i]);
        }
        if (removed && !updatingListMembers_) {
            notifier_.fireNotification(9, this, this);
        }
        return removed;
    }

    /** Moves a member to the front of the list (drawn first); false if it is not a member. */
    boolean pullFrontROI(BaseROI roi) {
        int index = contents_.indexOf(roi);
        if (index < 0) {
            return false;
        }
        boolean state = states_[index];
        contents_.removeElementAt(index);
        contents_.insertElementAt(roi, 0);
        // arraycopy handles the overlap: moving index 2 turns [a,b,c] into [c,a,b].
        System.arraycopy(states_, 0, states_, 1, index);
        states_[0] = state;
        notifier_.fireNotification(9, this, this);
        return true;
    }

    /** Records which member (or none) the mouse is over. */
    void setIndexLastMouseOver(BaseROI roi) {
        // Null or a non-member gives -1.
        indexLastMouseOver_ = contents_.indexOf(roi);
    }

    /** Records the index of the member selected last. */
    void reflectIndexLastSelected(int index) {
        indexLastSelected_ = index;
    }

    /** True if count selected members may be deleted (not when the extents are patched). */
    boolean canDeleteFromList(int count) {
        // Only the count is checked against the list size.
        return !isExtentsPatched() && count <= contents_.size();
    }

    /** Replaces the states (copy constructors) without turning on colouring by state. */
    void updateStates(boolean[] states) {
        if (states != null) {
            // A copy is taken, so the caller's array is not shared.
            states_ = (boolean[]) states.clone();
            applyStates();
        }
    }

    /** Returns a copy of the states. */
    boolean[] getStates() {
        return (boolean[]) states_.clone();
    }

    /**
     * Sets the pass/fail state of each member and colours members by state from now on.
     * Members beyond the array keep the state true.
     */
    public void setStateList(boolean[] states) {
        // Null is ignored. A shorter array leaves later members true; a longer one is kept as it
        // is.
        if (states != null) {
            colorBasedOnState_ = true;
            states_ = (boolean[]) states.clone();
            applyStates();
            notifier_.fireNotification(10, this, this);
            pcSupport.firePropertyChange("stateList", null, null);
        }
    }

    /** Returns the states. */
    public boolean[] getStateList() {
        // Returns the internal array, unlike getStates. Writing to it does not re-apply visibility
        // or colour.
        return states_;
    }

    /** Shows or hides the members whose state is true. */
    public void setTrueStateVisible(boolean visible) {
        boolean old = trueStateVisible_;
        trueStateVisible_ = visible;
        // States are re-applied even when the value is unchanged; events fire only on a change.
        applyStates();
        if (old != visible) {
            notifier_.fireNotification(10, this, this);
            pcSupport.firePropertyChange("trueStateVisible", old, visible);
        }
    }

    /** True if members whose state is true are shown. */
    public boolean isTrueStateVisible() {
        return trueStateVisible_;
    }

    /** Shows or hides the members whose state is false. */
    public void setFalseStateVisible(boolean visible) {
        boolean old = falseStateVisible_;
        falseStateVisible_ = visible;
        applyStates();
        if (old != visible) {
            notifier_.fireNotification(10, this, this);
            pcSupport.firePropertyChange("falseStateVisible", old, visible);
        }
    }

    /** True if members whose state is false are shown. */
    public boolean isFalseStateVisible() {
        return falseStateVisible_;
    }

    /** Sets the colour of members whose state is true (the primary colour). */
    public void setTrueStateColor(Color color) {
        Color old = color_;
        color_ = color;
        forMembers(new MemberSetter() { void set(BaseROI roi) { roi.setColor(color_); } });
        notifier_.fireNotification(10, this, this);
        pcSupport.firePropertyChange("trueStateColor", old, color);
    }

    /** Sets the colour of members whose state is false (the secondary colour). */
    public void setFalseStateColor(Color color) {
        Color old = secondaryColor_;
        secondaryColor_ = color;
        // Members get the new colour directly, not getSecondaryColor().
        forMembers(new MemberSetter() { void set(BaseROI roi) { roi.setSecondaryColor(secondaryColor_); } });
        notifier_.fireNotification(10, this, this);
        pcSupport.firePropertyChange("falseStateColor", old, color);
    }

    /** Returns the colour of members whose state is false. */
    public Color getFalseStateColor() {
        return getSecondaryColor();
    }

    /** Applies one setting to every member. */
    private abstract static class MemberSetter {
        abstract void set(BaseROI roi);
    }

    private void forMembers(MemberSetter setter) {
        if (contents_ != null) {
            // the list reports the change itself, not once per member
            boolean updating = updatingListMembers_;
            updatingListMembers_ = true;
            for (int i = 0; i < contents_.size(); i++) {
                setter.set((BaseROI) contents_.elementAt(i));
            }
            updatingListMembers_ = updating;
        }
    }

    /** Sets the colour of the list and its members. */
    public void setColor(final Color color) {
        super.setColor(color);
        forMembers(new MemberSetter() { void set(BaseROI roi) { roi.setColor(color); } });
    }

    public void setOrigin(final WTOrigin origin) {
        super.setOrigin(origin);
        forMembers(new MemberSetter() { void set(BaseROI roi) { roi.setOrigin(origin); } });
    }

    public void setOriginX(final double x) {
        super.setOriginX(x);
        forMembers(new MemberSetter() { void set(BaseROI roi) { roi.setOriginX(x); } });
    }

    public void setOriginY(final double y) {
        super.setOriginY(y);
        forMembers(new MemberSetter() { void set(BaseROI roi) { roi.setOriginY(y); } });
    }

    public void setOriginAngle(final double angle) {
        super.setOriginAngle(angle);
        forMembers(new MemberSetter() { void set(BaseROI roi) { roi.setOriginAngle(angle); } });
    }

    public void setSelectable(final boolean selectable) {
        super.setSelectable(selectable);
        forMembers(new MemberSetter() { void set(BaseROI roi) { roi.setSelectable(selectable); } });
    }

    public void setMovable(final boolean movable) {
        super.setMovable(movable);
        forMembers(new MemberSetter() { void set(BaseROI roi) { roi.setMovable(movable); } });
    }

    public void setSizable(final boolean sizable) {
        super.setSizable(sizable);
        forMembers(new MemberSetter() { void set(BaseROI roi) { roi.setSizable(sizable); } });
    }

    /**
     * Only the members are re-related; the list keeps its own origin.
     */
    void makeRelativeTo(final Origin origin) {
        forMembers(new MemberSetter() { void set(BaseROI roi) { roi.makeRelativeTo(origin); } });
    }

    public void makeRelativeTo(WTOrigin origin) {
        Origin newOrigin = new Origin();
        newOrigin.setOrigin(origin);
        makeRelativeTo(newOrigin);
    }

    protected void unitConversionChanged() {
        forMembers(new MemberSetter() { void set(BaseROI roi) { roi.unitConversionChanged(); } });
    }

    /**
     * An empty list counts as valid.
     */
    boolean areExtentsValid(UnitConversion uC) {
        for (int i = 0; i < contents_.size(); i++) {
            if (!((BaseROI) contents_.elementAt(i)).areExtentsValid(uC)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Member selection changes are reported as LISTROI_SELECT_STATUS_CHANGE (19), edits as
     * ROI_EXTENTS_MODIFIED (9) and property changes as ROI_PROPERTIES_CHANGED (10) of the list.
     */
    public void notification(NotificationEvent event) {
        // Echoes of changes the list makes itself are dropped.
        if (updatingListMembers_) {
            return;
        }
        switch (event.getType()) {
            case 4:
                // A sender that is not a member records -1.
                reflectIndexLastSelected(contents_.indexOf(event.getData()));
                notifier_.fireNotification(19, this, this);
                break;
            case 5:
                notifier_.fireNotification(19, this, this);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                notifier_.fireNotification(9, this, this);
                fireExtentsEditedEvent();
                break;
            case 10:
                notifier_.fireNotification(10, this, this);
                break;
            default:
                break;
        }
    }

    /** Member property changes other than selection are passed on as the list's own. */
    public void propertyChange(PropertyChangeEvent event) {
        // Selection changes are not forwarded; they are reported through notification instead.
        if (!updatingListMembers_ && !"selected".equalsIgnoreCase(event.getPropertyName())) {
            pcSupport.firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
        }
    }

    void draw(Graphics2D g2D, UnitConversion uC) {
        origin_.draw(g2D, uC);
        // A hidden list draws only its origin; each member's own visibility follows its state.
        if (visible_) {
            for (int i = 0; i < contents_.size(); i++) {
                ((BaseROI) contents_.elementAt(i)).draw(g2D, uC);
            }
        }
    }

    Rectangle getRepaintArea(UnitConversion uC) {
        Rectangle r = null;
        for (int i = 0; i < contents_.size(); i++) {
            Rectangle m = ((BaseROI) contents_.elementAt(i)).getRepaintArea(uC);
            r = (r == null) ? m : r.union(m);
        }
        // An empty list gives an empty rectangle.
        return (r == null) ? new Rectangle() : r;
    }

    /** Hit-tests the members and returns the nearest hit. */
    HTZone pointIn(Point2D pt, double hitTestRange) {
        HTZone best = new HTZone(0, Double.MAX_VALUE);
        lastHitTestZone_ = 0;
        for (int i = 0; i < contents_.size(); i++) {
            BaseROI roi = (BaseROI) contents_.elementAt(i);
            HTZone htz = roi.pointIn(pt, hitTestRange);
            // <= lets a later member, drawn on top, win a tie.
            if (htz.where_ != 0 && Math.abs(htz.distanceTo_) <= Math.abs(best.distanceTo_)) {
                best = htz;
                lastHitTestZone_ = roi.getHitTestZone();
            }
        }
        return best;
    }

    boolean intersectDisplayRect(Rectangle rect, UnitConversion uC) {
        for (int i = 0; i < contents_.size(); i++) {
            if (((BaseROI) contents_.elementAt(i)).intersectDisplayRect(rect, uC)) {
                return true;
            }
        }
        return false;
    }

    int getHitTestZone() {
        return lastHitTestZone_;
    }
}
