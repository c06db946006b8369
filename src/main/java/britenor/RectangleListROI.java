/*
 * Keeps a list region of interest whose members are rectangle regions, in step with a wire-form
 * rectangle list cached in currentWTExtents_. setRectList builds one RectangleROI per incoming
 * rect, copying this list's selection, motion, tooltip and design-time settings onto each, and
 * hands them to appendROIs. getRectList rebuilds the cache from the members whenever it has been
 * set to null. Appends, removals and extents notifications from members null the cache and fire a
 * "rectList" property change and an extents-edited event. Visibility and color calls go to the
 * true-state settings, with "fail" variants for the false state.
 */
package britenor;

import java.awt.Color;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Area;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import vdcomm.WTBase;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTRect;
import vdcomm.WTRectList;
import vdcomm.WTSize;

public class RectangleListROI extends ListROI implements HistogramDataSource {

	/**
	 * Attribute selectors passed to getROIs-style filters; getRectList passes 0 (the ALL value)
	 * and getAreas passes ALL, so both see every member.
	 */
	public static final int ALL = 0;
	public static final int SELECTED = 1;
	public static final int UNSELECTED = 2;

	/**
	 * Cached wire form of the members; null means stale, and getRectList rebuilds it on the next
	 * read.
	 */
	WTRectList currentWTExtents_;

	public RectangleListROI() {
		setName("RectangleListROI"); 
	}

	public RectangleListROI(WTRectList list) {
		setName("RectangleListROI");
		setRectList(list);
	}

	/**
	 * setRectList runs first so the members exist before the states and selection copied from
	 * toCopy are applied to them.
	 */
	public RectangleListROI(RectangleListROI toCopy) {
		super(toCopy);
		setRectList(toCopy.getRectList());
		updateStates(toCopy.getStates());
		setSelected(toCopy.isSelected());
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		// Copies through the copy constructor rather than Object.clone, so this path never throws
		// CloneNotSupportedException.
		RectangleListROI clonedRectList = new RectangleListROI(this);
		return clonedRectList;
	}

	public synchronized void setRectList(WTRectList list) {
		if (list == null) return;
		// An equal list is skipped only while members exist; with no members, even an equal list
		// is rebuilt.
		if (currentWTExtents_ != null && 
			currentWTExtents_.equals(list) && 
			contents_.size() > 0) return;
		// Kept as the old value for the "rectList" property change fired at the end.
		WTRectList prevExtents = currentWTExtents_;
		// The cache is set to a copy of the incoming list, made from its wire form; appendROIs below
		// then sets it to null, so the next getRectList rebuilds it from the members.
		currentWTExtents_ = new WTRectList(list.getWireType());
		// While set, notification ignores every member event, so replacing the members does not
		// trigger a rebuild per member.
		updatingListMembers_ = true;
		WTRect[] wtRects = list.getList();
		clearROIs();
		if (wtRects != null) {
			RectangleROI[] array = new RectangleROI[wtRects.length];
			// The list's settings are read once and stamped on each new member, so members start
			// out matching the list.
			boolean selectable = isSelectable();
			boolean movable = isMovable();
			boolean sizable = isSizable();
			String text = getToolTipText();
			boolean selected = isSelected();
			boolean designTime = isDesignTime();
			for (int i=0; i<wtRects.length; i++) {
				array[i] = new RectangleROI(wtRects[i]);
				array[i].setSelectable(selectable);
				array[i].setMovable(movable);
				array[i].setSizable(sizable);
				array[i].setToolTipText(text);
				// Members are named by index, e.g. the third rect becomes "RectangleROI_2".
				array[i].setName("RectangleROI_"+i); 	
				array[i].setSelected(selected);
				array[i].setDesignTime(designTime);
			} 		
			// Neither update of wire data nor origin-relative shifting is asked for, so the rects
			// are taken as given.
			appendROIs(array, false, false);		 		
		}
		updatingListMembers_ = false;	 
		// Fired even when the incoming list is empty and appendROIs was never called.
		getNotifier().fireNotification(9,
			this, this);	 
		pcSupport.firePropertyChange("rectList", prevExtents, currentWTExtents_); 
		}

	public synchronized WTRectList getRectList() {
		if (currentWTExtents_ == null) {
			WTRect[] wtRects = null;
			// Rect entries are rebuilt from every member, in member order.
			BaseROI[] rois = getROIs(0); 
			if (rois.length > 0) {
				Vector<WTRect> v = new Vector<>(rois.length);
				for (BaseROI roi1 : rois) {
					// Members that are not rectangles are left out of the list.
					if (roi1 instanceof RectangleROI) {
						RectangleROI roi = (RectangleROI) roi1;
						// Each member becomes one WTRect built from its x, y, angle, width and
						// height.
						WTPoint point = new WTPoint(roi.getX(), roi.getY());
						 WTOrigin origin = new WTOrigin(point, roi.getAngle());
						 WTSize size = new WTSize(roi.getWidth(), roi.getHeight());
						 WTRect wtRect = new WTRect(origin, size);
					 	 v.add(wtRect);
					}
				} 
			 	wtRects = new WTRect[v.size()];
			 	wtRects = (WTRect[])v.toArray(wtRects);
			}
			else {
				// No members gives an empty array, so after this block the cache is never null.
				wtRects = new WTRect[0];
			} 
		 	currentWTExtents_ = 
			 	new WTRectList(wtRects);	 
		 	}
		return currentWTExtents_;
	 }    

	@Override
	public WTBase getWTExtents() {
		return getRectList();
	}

	@Override
	public void setWTExtents(WTBase extents) {
		// Extents of any other type are ignored without error.
		if (extents instanceof WTRectList) {
			setRectList((WTRectList)extents);
		}
	}

	/********************** Results List Property Methods *****************************/

	public void setResultsList(boolean[] results) {
		setStateList(results);
		pcSupport.firePropertyChange("resultsList", null, null); 
	}

	public void setResultsList(Boolean[] results) {
		// Unboxing throws NullPointerException on a null array or a null element, before any state
		// is changed.
		boolean[] primitives = new boolean[results.length];
		for (int i = 0; i < results.length; i++) {
			primitives[i]=results[i];
		}
		setStateList(primitives);
		pcSupport.firePropertyChange("resultsList", null, null); 
	}

	public boolean[] getResultsList() {
		return getStateList();
	}

	/********************** Methods to override settings for primitive ROIs *****************************/
	@Override
	boolean appendROI(BaseROI baseROI, boolean updateWTData, boolean makeRelative) {
		boolean success = false;
		// Only rectangle members are accepted; null or other types return false with no events.
		if (baseROI != null && baseROI instanceof RectangleROI) {
			RectangleROI roi = (RectangleROI) baseROI;
			if (addROI(roi, updateWTData, makeRelative)) {
				success = true;
				if (roi.isSelected()) {
					// The new member is the last in contents_, so its index is size minus one.
					reflectIndexLastSelected(contents_.size() - 1);
				}		 
				currentWTExtents_ = null;
				getNotifier().fireNotification(9,
					this, this);	
				pcSupport.firePropertyChange("rectList", null, null); 
				fireExtentsEditedEvent();	 
			}
		}
		return success;	
	}

	@Override
	boolean appendROIs(BaseROI[] roiArray, boolean updateWTData, boolean makeRelative) {
		boolean success = false;
		// updateWTData is not used here; addROI always gets false.
		if (roiArray != null) {
			for (int i=0; i<roiArray.length; i++) {
				BaseROI baseROI = roiArray[i];
				if (baseROI instanceof RectangleROI) {
					RectangleROI roi = (RectangleROI) baseROI;
					if (addROI(roi, false, makeRelative)) {
						success = true;
						if (roi.isSelected()) {
							reflectIndexLastSelected(contents_.size() - 1);
						}
					}
				}
			}
		}
		// Events fire once for the whole batch and only if at least one member was added.
		if (success) {
			currentWTExtents_ = null;
			getNotifier().fireNotification(9,
				this, this);	
			pcSupport.firePropertyChange("rectList", null, null); 
			fireExtentsEditedEvent();
		}
		return success;	 
	}

	private boolean addROI(RectangleROI roi, boolean updateWTData, boolean makeRelative) {
		boolean success = false;
		// A member already present is rejected, so duplicates are never added twice.
		if (!contents_.contains(roi)) {
			if (makeRelative) {
				roi.makeRelativeTo(origin_);
			}
			roi.setColor(color_);
			roi.setSecondaryColor(secondaryColor_);	 
			roi.setAlpha(alpha_);
			// Fill follows the list only for members without holes; others keep their own fill
			// setting.
			if (!roi.containsHoles()) {
		  		roi.setFilled(filled_);
		  	}
			roi.setOrigin(getOrigin());
			roi.setOriginVisible(isOriginVisible());
		  	roi.setOriginColor(getOriginColor());
		  	roi.setOriginRelative(isOriginRelative());
		  	roi.setExtentsPatched(extentsPatched_);
		  	roi.setToolTipText(getToolTipText());
		  	contents_.addElement(roi);
		  	int newSize = contents_.size();
		  	// states_ grows to the member count with new entries true; e.g. length 2 and a third
		  	// member gives {s0, s1, true}.
		  	if (newSize > states_.length) {
		   		boolean[] newStates = new boolean[newSize];
		   		for (int i=0; i<states_.length; i++) {
		    		newStates[i] = states_[i];   
		    	}	 
		   		for (int i=states_.length; i<newSize; i++) {
			    	newStates[i] = true;
			    }  
		   		states_ = newStates;
		  	} 
		  	// The new member's state picks its visibility, and, when colorBasedOnState_ is set,
		  	// true uses the primary color and false the secondary.
		  	if (states_[newSize-1]) {
		   		roi.setVisible(trueStateVisible_);
		    	if (colorBasedOnState_) roi.setUsePrimaryColor(true);
		    	else roi.setUsePrimaryColor(getUsePrimaryColor());
		  	}
		  	else {
		   		roi.setVisible(falseStateVisible_);
		    	if (colorBasedOnState_) roi.setUsePrimaryColor(false);
		    	else roi.setUsePrimaryColor(getUsePrimaryColor());
		  	} 
		  	// The list listens to each member, which is how member edits reach notification below.
		  	roi.getNotifier().addListener(this);
		  	roi.addPropertyChangeListener(this);
		  	success = true;
		}
	 	return success;
	}

	@Override
	BaseROI[] pasteROIs(BaseROI[] roisToPaste) {
		Vector<BaseROI> temp = new Vector<>();
		// When extents are patched or nothing is given, nothing is pasted and an empty array is
		// returned.
		if (!isExtentsPatched() && roisToPaste != null) {
			updatingListMembers_ = true;
			// Existing members are deselected so only the pasted ones end up selected.
			Iterator iter = contents_.iterator();
			while (iter.hasNext()) {
				BaseROI roi = (BaseROI) iter.next();
				roi.setSelected(false);
			}
			for (int i=0; i<roisToPaste.length; i++) {
				BaseROI baseROI = roisToPaste[i];
				if (baseROI instanceof RectangleROI) {
					RectangleROI roi = (RectangleROI) baseROI;	
					// makeRelative is true here, so pasted rects are shifted relative to this
					// list's origin.
					if (addROI(roi, false, true)) {
						roi.setSelected(true);
						temp.add(roi);
						reflectIndexLastSelected(contents_.size()-1);
					}
				}
			}
			updatingListMembers_ = false;
			// The cache is nulled, but unlike the append methods no notification or property
			// change is fired here.
			currentWTExtents_ = null;
		}
		// Only members actually added are returned; duplicates and non-rectangles are dropped.
		BaseROI[] pastedROIs = new BaseROI[0];
		int size = temp.size();
		Object[] tempArray = new BaseROI[size];
		tempArray = temp.toArray(tempArray);  
		pastedROIs = (BaseROI[]) tempArray;
		return (pastedROIs);
	}

	/**
	 * Filters the base members by attribute and keeps only rectangles; an empty array when none
	 * match.
	 */
	public RectangleROI[] getRectangleROIs(int attribute) {
	 	RectangleROI[] rrois = new RectangleROI[0];
	 	BaseROI[] rois = super.getROIs(attribute);
	 	if (rois.length > 0) {
	 		Vector<RectangleROI> v = new Vector<>(rois.length);
	 	 	for (BaseROI roi1 : rois) {if (roi1 instanceof RectangleROI) {
	 	 		RectangleROI roi = (RectangleROI) roi1;
	 			v.add(roi);
	 			}
	 	 	}
	 		rrois = new RectangleROI[v.size()];
	 		rrois = (RectangleROI[])v.toArray(rrois);
	 	}
	 	return rrois;
	}

	@Override
	public boolean removeROIs(BaseROI[] rois) {
	 	// The cache is nulled before removal, whether or not anything is removed.
	 	currentWTExtents_ = null;
	 	boolean success = super.removeROIs(rois);
	 	if (success) {
	 		pcSupport.firePropertyChange("rectList", null, null); 
	 		fireExtentsEditedEvent();
	 	}
	 	return success;
	 }

	@Override
	public boolean removeROI(BaseROI roiToRemove) {
	 	currentWTExtents_ = null;
	 	boolean success = super.removeROI(roiToRemove);
	 	if (success) {
	 		pcSupport.firePropertyChange("rectList", null, null); 
	 		fireExtentsEditedEvent();
	 	}
	 	return success;
	 }
 
	/********************** Methods to override ListROI methods  *****************************/
	public void originalSetVisible(boolean visible) {
		super.setVisible(visible);
	}

	public boolean originalIsVisible() {
		return super.isVisible();
	}

	@Override
	public void setToolTipText(String tip) {
		 // The old value is read before the change so the event carries both values.
		 String oldValue = getToolTipText();
		 super.setToolTipText(tip);
		 super.firePropertyChange("tooltipText", oldValue, tip);
	 }
 
	@Override
	public void setVisible(boolean visible) {
		// Only members in the true state are affected; setFailVisible covers the false state.
		super.setTrueStateVisible(visible);
		pcSupport.firePropertyChange("visible", null, null); 
	}

	@Override
	public boolean isVisible() {
		return super.isTrueStateVisible();
	}

	@Override
	public void setColor(Color color) {
		// The color applies to true-state members; setFailColor sets the false-state color.
		super.setTrueStateColor(color);
		pcSupport.firePropertyChange("color", null, null); 
	}

	public void setFailColor(Color color) {
		super.setFalseStateColor(color);
		pcSupport.firePropertyChange("failColor", null, null); 
	}

	public Color getFailColor() {
		return super.getFalseStateColor();
	}

	public void setFailVisible(boolean visible) {
		super.setFalseStateVisible(visible);
		pcSupport.firePropertyChange("failVisible", null, null); 
	}

	public boolean isFailVisible() {
		return super.isFalseStateVisible();
	}

	@Override
	public void notification(NotificationEvent event) {
		// During setRectList every event is dropped, including those super would otherwise handle.
		if (!updatingListMembers_) {
			switch(event.getType()) {
		 		// Types 6 to 9 from members invalidate the cache and are rebroadcast as type 9
		 		// from the list; other types go to super.
		 		case 6:
		 			case 7:
		 			case 8:
		 			case 9:
		    			currentWTExtents_ = null;
		    			getNotifier().fireNotification(9, this, this);	 
		    			pcSupport.firePropertyChange("rectList", null, null); 
		    			fireExtentsEditedEvent();
		    		break; 
		  		default:
		    		super.notification(event);
		    	break;
			}
		}
	}

	/********************** Methods to override DrawableObject methods   *****************************/
	public void activate() {
		// Fired on this list's own notifier with the list as both source and subject.
		notifier_.fireNotification(23, this, this);
	}

	public void deactivate() {
		notifier_.fireNotification(28, this, this);
	}

	@Override
	public void makeRelativeTo(WTOrigin origin) {
	 	// Nulled before delegating, so the next getRectList rebuilds from the members.
	 	currentWTExtents_ = null;
	 	super.makeRelativeTo(origin);
	 }

	/********************** Methods to implement Transferable interface *****************************/
	@Override
	public Object getTransferData(DataFlavor flavor) throws
		UnsupportedFlavorException, IOException {
		RectangleListROI cloneROI = null;
		// A null flavor returns null; a flavor whose presentable name is not "RectangleListROI" is
		// rejected with an exception.
		if (flavor != null) {
			String name = flavor.getHumanPresentableName();
		 	if (name == null) throw new UnsupportedFlavorException(flavor);
		 		if (!name.equals("RectangleListROI"))
		 			throw new UnsupportedFlavorException(flavor); 
		 	// The transferred object is a copy made by the copy constructor, not this list itself.
		 	try {
		 		cloneROI = (RectangleListROI) clone();
		 	}
		 	catch (CloneNotSupportedException ex) {
		 		cloneROI = null;
		 	}
		}
		return cloneROI;   
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] flavors = new DataFlavor[1];
		// The single flavor uses this class as representation class and "RectangleListROI" as
		// presentable name, which getTransferData checks.
		DataFlavor flavor1 = new DataFlavor(this.getClass(), "RectangleListROI");
		flavors[0] = flavor1;
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return getTransferDataFlavors()[0].equals(flavor);
	}

	/********************** Methods to implement the HistogramDataSource Interface ******************************/
	@Override
	public int[] getHistogramData(WTImage wtImage, UnitConversion uC) {
		return calculateHistogramData(wtImage, uC); 
	}

	@Override
	public Image getMaskImage() {
		return maskImage_;
	}

	@Override
	public Area[] getAreas(UnitConversion uC) {
		// Each rectangle member contributes the first area it reports, in member order.
		RectangleROI[] rois = getRectangleROIs(ALL);
		Area[] areas = new Area[rois.length];
		for (int i = 0; i < rois.length; i++) {
			Area[] singleArea = rois[i].getAreas(uC);
			if (singleArea.length > 0) {
				areas[i] = singleArea[0];
			}
			else { // a member without an area empties the whole result
				areas = new Area[0];
				break;
			}
		}
		return areas;
	}

}
