/*
 * Keeps a group of shape ROIs in step with a WTShapeList, caching the list built from the members
 * in currentWTExtents_. setShapeList reuses existing member ROIs by position, removes any extras
 * and creates new ones carrying the list's own settings, while appendShapeList only adds. Every
 * member change seen through notification, removal, append or makeRelativeTo clears the cache, so
 * getShapeList rebuilds it on its next call. While updatingListMembers_ is set, events from
 * members are ignored, so a batch update fires one notification of type 9 and one "shapeList"
 * property change at the end. It also offers a clone of itself for clipboard transfer and supplies
 * histogram data and areas.
 */
package britenor;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Area;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import vdcomm.WTBase;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTShape;
import vdcomm.WTShapeList;

public class ShapeListROI extends ListROI implements PackageNotificationListener,
    HistogramDataSource
{

    /**
     * Cached list of the members' shapes; null means stale, and getShapeList rebuilds it on
     * demand.
     */
    WTShapeList currentWTExtents_;

    public ShapeListROI()
    {
	super();
	alpha_ = 128;
	transparency_ = 50;
	setName("ShapeListROI");
    }

    public ShapeListROI(WTShapeList list)
    {
	super();
	alpha_ = 128;
	transparency_ = 50;
	setName("ShapeListROI");
	setShapeList(list);
    }

    public ShapeListROI(WTShape[] wtShapes)
    {
	super();
	alpha_ = 128;
	transparency_ = 50;
	setName("ShapeListROI");
	setShapeList(wtShapes);
    }

    public ShapeListROI(ShapeListROI toCopy)
    {
	// Members come from setShapeList on toCopy's shapes, so this list gets its own ShapeROI
	// objects; states are applied only after those members exist.
	super(toCopy);
	setShapeList(toCopy.getShapeList());
	updateStates(toCopy.getStates());
	setSelected(toCopy.isSelected());
    }

    public Object clone()
	throws CloneNotSupportedException
    {
	ShapeListROI clonedRectList;
	clonedRectList = new ShapeListROI(this);
	return clonedRectList;
    }

    public synchronized void setShapeList(WTShapeList list)
    {
	currentWTExtents_ = null;
	// Clearing first forces getShapeList to rebuild from the actual members, so the comparison
	// below never uses a stale cache.
	currentWTExtents_ = getShapeList();
	// An equal list returns early, with no notification or property change.
	if (currentWTExtents_.equals(list))
	    return;
	WTShapeList prevList = currentWTExtents_;
	// The cache now holds a copy of the incoming list, made from its wire form; the members are
	// rebuilt below to hold the same shapes.
	currentWTExtents_ = new WTShapeList(list.getWireType());
	WTShape[] wtShapes = list.getList();
	updatingListMembers_ = true;
	if (wtShapes == null) // removing all ROIs
	    clearROIs();
	else {
	    ShapeROI roi;
	    BaseROI[] rois = getROIs(0);
	    int i;
	    // Example: with 3 members and 5 shapes, all 3 are reshaped and 2 new ROIs are created;
	    // with 5 members and 2 shapes, 2 are reshaped and 3 are removed.
	    int count = Math.min(wtShapes.length, rois.length);
	    for (i = 0; i < count; i++) {
		roi = (ShapeROI) rois[i];
		roi.setShape(wtShapes[i]); // some ROIs already exist
	    }
	    // Passing false suppresses the property change and edited event for each removal; one
	    // event is sent for the whole batch below.
	    for (; i < rois.length; i++)
		removeROI(rois[i], false); // need to remove extra ROIs
	    if (i < wtShapes.length) {
		// The list's settings are read once so that every new member matches the list.
		String name = getName();
		String text = getToolTipText();
		boolean selectable = isSelectable();
		boolean movable = isMovable();
		boolean sizable = isSizable();
		boolean selected = isSelected();
		boolean designTime = isDesignTime();
		for (; i < wtShapes.length; i++) {
		    roi = new ShapeROI(wtShapes[i]);
		    roi.setSelectable(selectable);
		    roi.setMovable(movable);
		    roi.setSizable(sizable);
		    roi.setName(name);
		    roi.setToolTipText(text);
		    roi.setSelected(selected);
		    roi.setDesignTime(designTime);
		    addROI(roi, false, false); // these ROIs have been set to relative
		}
	    }
	}
	// The flag is cleared before firing, so member events that arrive after this point reach
	// notification and propertyChange again.
	updatingListMembers_ = false;
	getNotifier().fireNotification(9, this, this);
	pcSupport.firePropertyChange("shapeList", prevList, currentWTExtents_);
    }

    public synchronized void setShapeList(WTShape[] wtShapes)
    {
	// Unlike the other overload, this one compares against the cache only when it is already
	// built, so a null cache never ends the call early.
	WTShapeList list = new WTShapeList(wtShapes);
	if (currentWTExtents_ != null) {
	    if (currentWTExtents_.equals(list))
		return;
	}
	WTShapeList prevList = currentWTExtents_;
	currentWTExtents_ = new WTShapeList(list.getWireType());
	ShapeROI roi;
	updatingListMembers_ = true;
	if (wtShapes == null) // removing all ROIs
	    clearROIs();
	else {
	    BaseROI[] rois = getROIs(0);
	    int i;
	    int count = Math.min(wtShapes.length, rois.length);
	    for (i = 0; i < count; i++) {
		roi = (ShapeROI) rois[i];
		roi.setShape(wtShapes[i]); // some ROIs already exist
	    }
	    for (; i < rois.length; i++)
		removeROI(rois[i], false); // need to remove extra ROIs
	    if (i < wtShapes.length) {
		String name = getName();
		String text = getToolTipText();
		boolean selectable = isSelectable();
		boolean movable = isMovable();
		boolean sizable = isSizable();
		boolean selected = isSelected();
		boolean designTime = isDesignTime();
		for (; i < wtShapes.length; i++) {
		    roi = new ShapeROI(wtShapes[i]);
		    roi.setSelectable(selectable);
		    roi.setMovable(movable);
		    roi.setSizable(sizable);
		    roi.setName(name);
		    roi.setToolTipText(text);
		    roi.setSelected(selected);
		    roi.setDesignTime(designTime);
		    addROI(roi, false, false); // these ROIs have been set to relative
		}
	    }
	}
	updatingListMembers_ = false;
	getNotifier().fireNotification(9, this, this);
	pcSupport.firePropertyChange("shapeList", prevList, currentWTExtents_);
    }

    public synchronized void appendShapeList(WTShapeList list)
    {
	WTShape[] wtShapes = list.getList();
	appendShapeList(wtShapes);
    }

    /**
     * A null array returns without firing anything.
     */
    public synchronized void appendShapeList(WTShape[] wtShapes)
    {
	ShapeROI roi;
	if (wtShapes == null)
	    return;
	updatingListMembers_ = true;
	String name = getName();
	String text = getToolTipText();
	boolean selectable = isSelectable();
	boolean movable = isMovable();
	boolean sizable = isSizable();
	boolean selected = isSelected();
	boolean designTime = isDesignTime();
	for (int i = 0; i < wtShapes.length; i++) {
	    roi = new ShapeROI(wtShapes[i]);
	    roi.setSelectable(selectable);
	    roi.setMovable(movable);
	    roi.setSizable(sizable);
	    roi.setName(name);
	    roi.setToolTipText(text);
	    roi.setSelected(selected);
	    roi.setDesignTime(designTime);
	    addROI(roi, false, false);
	}
	updatingListMembers_ = false;
	// The previous list is not kept, so the property change below carries null old and new values;
	// unlike setShapeList, this path also fires the extents-edited event.
	currentWTExtents_ = null;
	getNotifier().fireNotification(9, this, this);
	pcSupport.firePropertyChange("shapeList", null, null);
	fireExtentsEditedEvent();
    }

    public synchronized WTShapeList getShapeList()
    {
	if (currentWTExtents_ == null) {
	    // Shapes follow contents_ order, one per member; with no members the result is a list over
	    // an empty array.
	    WTShape[] newShapes = new WTShape[contents_.size()];
	    Iterator iter = contents_.iterator();
	    int j = 0;
	    ShapeROI roi;
	    while (iter.hasNext() == true) {
		// The cast relies on every member being a ShapeROI, as the add paths in this class ensure.
		roi = (ShapeROI) iter.next();
		newShapes[j++] = roi.getShape();
	    }
	    currentWTExtents_ = new WTShapeList(newShapes);
	}
	return currentWTExtents_;
    }

    public void setToolTipText(String tip)
    {
	String oldValue = this.getToolTipText();
	super.setToolTipText(tip);
	super.firePropertyChange("tooltipText", oldValue, tip);
    }

    public WTBase getWTExtents()
    {
	return getShapeList();
    }

    public void setWTExtents(WTBase extents)
    {
	// Extents of any other WTBase type are ignored without error.
	if (extents instanceof WTShapeList)
	    setShapeList((WTShapeList) extents);
    }

    public void notification(NotificationEvent event)
    {
	// Events raised by members during a batch update are dropped so that the batch fires once when
	// it ends.
	if (updatingListMembers_)
	    return;
	switch (event.getType()) {
	    case 6:
	    case 7:
	    case 8:
	    case 9:
		// a member ROI changed: cached extents are stale
		currentWTExtents_ = null;
		// The member change is passed on to this list's own listeners as a type 9 notification and
		// an edited event.
		pcSupport.firePropertyChange("shapeList", null, null);
		getNotifier().fireNotification(9, this, this);
		fireExtentsEditedEvent();
		break;
	    default:
		super.notification(event);
		break;
	}
    }

    public boolean removeROIs(BaseROI[] rois)
    {
	// The cache is cleared before the removal is tried, so it is rebuilt even if the removal
	// fails.
	currentWTExtents_ = null;
	boolean success = super.removeROIs(rois);
	if (success) {
	    pcSupport.firePropertyChange("shapeList", null, null);
	    fireExtentsEditedEvent();
	}
	return success;
    }

    public boolean removeROI(BaseROI roiToRemove)
    {
	currentWTExtents_ = null;
	boolean success = super.removeROI(roiToRemove);
	if (success) {
	    pcSupport.firePropertyChange("shapeList", null, null);
	    fireExtentsEditedEvent();
	}
	return success;
    }

    /**
     * setShapeList uses this overload with false, which removes the member but fires nothing, so
     * the batch can send a single event.
     */
    boolean removeROI(BaseROI roiToRemove, boolean updateWTData)
    {
	currentWTExtents_ = null;
	boolean success = super.removeROI(roiToRemove);
	if (success && updateWTData) {
	    pcSupport.firePropertyChange("shapeList", null, null);
	    fireExtentsEditedEvent();
	}
	return success;
    }

    /**
     * Returns false for null or for anything that is not a ShapeROI.
     */
    boolean appendROI(BaseROI baseROI, boolean updateWTData,
	boolean makeRelative)
    {
	boolean success = false;
	if (baseROI == null)
	    return success;
	if (baseROI instanceof ShapeROI == false)
	    return success;
	ShapeROI roi = (ShapeROI) baseROI;
	if (addROI(roi, updateWTData, makeRelative)) {
	    success = true;
	    if (roi.isSelected())
		reflectIndexLastSelected(contents_.size() - 1);
	    currentWTExtents_ = null;
	    getNotifier().fireNotification(9, this, this);
	    pcSupport.firePropertyChange("shapeList", null, null);
	    fireExtentsEditedEvent();
	}
	return success;
    }

    boolean appendROIs(BaseROI[] roiArray, boolean updateWTData,
	boolean makeRelative)
    {
	boolean success = false;
	if (roiArray == null)
	    return success;
	ShapeROI roi;
	BaseROI baseROI;
	// Entries that are not ShapeROI are skipped silently; events fire once, and only if at least
	// one member was added.
	for (int i = 0; i < roiArray.length; i++) {
	    baseROI = roiArray[i];
	    if (baseROI instanceof ShapeROI == true) {
		roi = (ShapeROI) baseROI;
		if (addROI(roi, false, makeRelative)) {
		    success = true;
		    if (roi.isSelected())
			reflectIndexLastSelected(contents_.size() - 1);
		}
	    }
	}
	if (success) {
	    currentWTExtents_ = null;
	    getNotifier().fireNotification(9, this, this);
	    pcSupport.firePropertyChange("shapeList", null, null);
	    fireExtentsEditedEvent();
	}
	return success;
    }

    private boolean addROI(ShapeROI roi, boolean updateWTData,
	boolean makeRelative)
    {
	boolean success = false;
	// A ROI already in the list is rejected and false is returned.
	if (contents_.contains(roi) == false) {
	    if (makeRelative)
		roi.makeRelativeTo(origin_);
	    roi.setColor(color_);
	    roi.setSecondaryColor(secondaryColor_);
	    roi.setAlpha(alpha_);
	    // Only a shape without holes takes the list's fill setting.
	    if (roi.containsHoles() == false)
		roi.setFilled(filled_);
	    roi.setOrigin(getOrigin());
	    roi.setOriginVisible(isOriginVisible());
	    roi.setOriginColor(getOriginColor());
	    roi.setOriginRelative(isOriginRelative());
	    roi.setExtentsPatched(extentsPatched_);
	    roi.setToolTipText(getToolTipText());
	    contents_.addElement(roi);
	    int newSize = contents_.size();
	    // Example: with states_ of length 2, adding a third member grows it to length 3, and index
	    // 2 starts as true.
	    if (newSize > states_.length) { // need to grow the states array
		boolean[] newStates;
		newStates = new boolean[newSize];
		int i;
		for (i = 0; i < states_.length; i++)
		    newStates[i] = states_[i];
		for (i = states_.length; i < newSize; i++)
		    newStates[i] = true;
		states_ = newStates;
	    }
	    // The new member's state selects its visibility and, when colorBasedOnState_ is set,
	    // whether it uses the primary color.
	    if (states_[newSize - 1] == true) {
		roi.setVisible(trueStateVisible_);
		if (colorBasedOnState_)
		    roi.setUsePrimaryColor(true);
		else
		    roi.setUsePrimaryColor(getUsePrimaryColor());
	    } else {
		roi.setVisible(falseStateVisible_);
		if (colorBasedOnState_)
		    roi.setUsePrimaryColor(false);
		else
		    roi.setUsePrimaryColor(getUsePrimaryColor());
	    }
	    // Registering here routes member edits into notification and propertyChange, which keep
	    // the cache and listeners current.
	    roi.getNotifier().addListener(this);
	    roi.addPropertyChangeListener(this);
	    success = true;
	}
	return success;
    }

    BaseROI[] pasteROIs(BaseROI roisToPaste[])
    {
	Vector temp = new Vector();
	// Nothing is pasted when extents are patched or the input is null; an empty array is then
	// returned.
	if (!isExtentsPatched() && roisToPaste != null) {
	    updatingListMembers_ = true;
	    Iterator iter = contents_.iterator();
	    BaseROI roi;
	    while (iter.hasNext() == true) {
		roi = (BaseROI) iter.next();
		// Existing members are deselected so that only the pasted ROIs end up selected.
		roi.setSelected(false);
	    }
	    BaseROI baseROI;
	    ShapeROI shape;
	    for (int i = 0; i < roisToPaste.length; i++) {
		baseROI = roisToPaste[i];
		if (baseROI instanceof ShapeROI == true) {
		    shape = (ShapeROI) baseROI;
		    // Pasted shapes are made relative to origin_; the result holds only the ROIs actually
		    // added, and no notification is fired here.
		    if (addROI(shape, false, true)) {
			shape.setSelected(true);
			temp.add(shape);
			reflectIndexLastSelected(contents_.size() - 1);
		    }
		}
	    }
	    updatingListMembers_ = false;
	    currentWTExtents_ = null;
	}
	BaseROI[] pastedROIs = new BaseROI[0];
	int size = temp.size();
	Object[] tempArray = new BaseROI[size];
	tempArray = temp.toArray(tempArray);
	pastedROIs = (BaseROI[]) tempArray;
	return pastedROIs;
    }

    public void propertyChange(PropertyChangeEvent event)
    {
	if (updatingListMembers_)
	    return;
	String propertyName = event.getPropertyName();
	// Selection changes of members are not forwarded; every other member property change is passed
	// on under the same name and values.
	if (propertyName.equalsIgnoreCase("selected") == true)
	    return;
	else
	    pcSupport.firePropertyChange(propertyName, event.getOldValue(),
		event.getNewValue());
    }

    public void activate()
    {
	notifier_.fireNotification(23, this, this);
    }

    public void deactivate()
    {
	notifier_.fireNotification(28, this, this);
    }

    public void makeRelativeTo(WTOrigin origin)
    {
	// Making the shapes relative changes them, so the cached list is dropped first.
	currentWTExtents_ = null;
	super.makeRelativeTo(origin);
    }

    public Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException, IOException
    {
	ShapeListROI cloneROI = null;
	// A null flavor returns null; a flavor whose presentable name is not "ShapeListROI" is
	// rejected.
	if (flavor != null) {
	    String name = flavor.getHumanPresentableName();
	    if (name == null)
		throw new UnsupportedFlavorException(flavor);
	    if (name.equals("ShapeListROI") == false)
		throw new UnsupportedFlavorException(flavor);
	    try {
		cloneROI = (ShapeListROI) clone();
	    } catch (CloneNotSupportedException ex) {
		cloneROI = null;
	    }
	}
	return cloneROI;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
	DataFlavor[] flavors = new DataFlavor[1];
	// The single flavor is built from the runtime class with the presentable name that
	// getTransferData checks.
	DataFlavor flavor1 = new DataFlavor(getClass(), "ShapeListROI");
	flavors[0] = flavor1;
	return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
	// Support is decided by equality with that one flavor.
	return getTransferDataFlavors()[0].equals(flavor);
    }

    public int[] getHistogramData(WTImage wtImage, UnitConversion uC)
    {
	return calculateHistogramData(wtImage, uC);
    }

    public Image getMaskImage()
    {
	return maskImage_;
    }

    public Area[] getAreas(UnitConversion uC)
    {
	BaseROI[] rois = getROIs(0);
	Area[] areas = new Area[rois.length];
	Area singleArea;
	// There is one Area per member, in order; if any member gives a null area, the whole result
	// becomes an empty array.
	for (int i = 0; i < rois.length; i++) {
	    singleArea = rois[i].getArea(uC);
	    if (singleArea == null) {
		areas = new Area[0];
		break;
	    } else
		areas[i] = singleArea;
	}
	return areas;
    }
}
