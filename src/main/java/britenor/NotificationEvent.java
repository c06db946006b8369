/*
 * An immutable event that carries an int type code, a source object and up to two optional payload
 * objects (data and extra data) to listeners of the ROI editor. The type codes are plain int
 * constants numbered 0 to 39, and listeners tell events apart by comparing getType() against them.
 * The constructors are package-private, so only code in this package creates events. The three
 * overloads differ only in how many payload slots they fill, and any slot they leave unfilled
 * stays null. The type is not validated, so any int is accepted.
 */
package britenor;

import java.util.EventObject;

/**
 * Notification event delivered to listeners interested in changes
 * in the ROI editor
 */
public final class NotificationEvent extends EventObject
{
	//**********************************************************************//
	// Type
	//
	// 		ROI_ADD_FAILED
	//		ROI_ADDED
	//		ROI_REMOVED
	//		ALL_ROIS_REMOVED
	//		ROI_SELECTED
	//		ROI_UNSELECTED
	//		ROI_MOVED
	//		ROI_SIZED
	//		ROI_ROTATED
	//		ROI_PROPERTIES_CHANGED
	//		ROI_EXTENTS_MODIFIED
	//		UNIT_CONVERSION_CHANGED
	//		ZOOM_FACTOR_CHANGED
	//		IMAGE_CHANGED
	//		ORIGIN_CHANGED
	//		ORIGIN_PROPERTIES_CHANGED
	//		LEFT_BUTTON_CLICK
	//		RIGHT_BUTTON_CLICK
	//		LIST_ROI_SET
	//		LISTROI_SELECT_STATUS_CHANGE
	//		ROIS_ADDED
	//		ROIS_REMOVED
	//		ROI_ACTIVE
	//		ROI_REQUEST_ACTIVE
	//		PSEUDOCOLOR_ENABLED
	//		PSEUDOCOLOR_COLOR_CHANGED
	//		PSEUDOCOLOR_THRESHOLD_MIN_CHANGED
	//		PSEUDOCOLOR_THRESHOLD_MAX_CHANGED
	//		PSEUDOCOLOR_THRESHOLD_MIN_CHANGE_COMPLETED
	//		PSEUDOCOLOR_THRESHOLD_MAX_CHANGE_COMPLETED
	//		PSEUDOCOLOR_THRESHOLD_MIN_MAX_CHANGE_COMPLETED
	//		ROI_REQUEST_INACTIVE
	//		SAVE_IMAGE_BROWSER_TO_BE_DISPLAYED
	//		SAVE_IMAGE_BROWSER_CLOSED
	//		FLOAT_EDITOR
	//		UNFLOAT_EDITOR
	//		FLOAT_THRESHOLD
	//		LINE_PROFILE_X_CURSOR_CHANGED
	//		LINE_PROFILE_RADIAL_ARC_TYPE_CHANGED
	//		RECT_ROI_SET
	//**********************************************************************//
	public final static int ROI_ADD_FAILED = 0;
	/**
	 * The numeric values do not follow the order of the list above: ROI_EXTENTS_MODIFIED is 9 and
	 * ROI_PROPERTIES_CHANGED is 10. Listeners see only these numbers, so each value must stay
	 * distinct from every other one.
	 */
	public final static int ROI_ADDED = 1;
	public final static int ROI_REMOVED = 2;
	public final static int ALL_ROIS_REMOVED = 3;
	public final static int ROI_SELECTED = 4;
	public final static int ROI_UNSELECTED = 5;
	public final static int ROI_MOVED = 6;
	public final static int ROI_SIZED = 7;
	public final static int ROI_ROTATED = 8;
	public final static int ROI_EXTENTS_MODIFIED = 9;
	public final static int ROI_PROPERTIES_CHANGED = 10;
	public final static int UNIT_CONVERSION_CHANGED = 11;
	public final static int ZOOM_FACTOR_CHANGED = 12;
	public final static int IMAGE_CHANGED = 13;
	public final static int ORIGIN_CHANGED = 14;
	public final static int ORIGIN_PROPERTIES_CHANGED = 15;
	public final static int LEFT_BUTTON_CLICK = 16;
	public final static int RIGHT_BUTTON_CLICK = 17;
	public final static int LIST_ROI_SET = 18;
	public final static int LISTROI_SELECT_STATUS_CHANGE = 19;
	public final static int ROIS_ADDED = 20;
	public final static int ROIS_REMOVED = 21;
	public final static int ROI_ACTIVE = 22;
	public final static int ROI_REQUEST_ACTIVE = 23;
	public final static int PSEUDOCOLOR_ENABLED = 24;
	public final static int PSEUDOCOLOR_COLOR_CHANGED = 25;
	public final static int PSEUDOCOLOR_THRESHOLD_MIN_CHANGED = 26;
	public final static int PSEUDOCOLOR_THRESHOLD_MAX_CHANGED = 27;
	/**
	 * ROI_REQUEST_INACTIVE takes 28 here, even though it is listed later in the comment block
	 * above.
	 */
	public final static int ROI_REQUEST_INACTIVE = 28;
	public final static int SAVE_IMAGE_BROWSER_TO_BE_DISPLAYED = 29;
	public final static int SAVE_IMAGE_BROWSER_CLOSED = 30;
	public final static int FLOAT_EDITOR = 31;
	public final static int UNFLOAT_EDITOR = 32;
	public final static int FLOAT_THRESHOLD = 33;
	/**
	 * The three threshold "completed" codes follow FLOAT_THRESHOLD numerically (34 to 36), not the
	 * threshold "changed" codes at 26 and 27.
	 */
	public final static int PSEUDOCOLOR_THRESHOLD_MIN_CHANGE_COMPLETED = 34;
	public final static int PSEUDOCOLOR_THRESHOLD_MAX_CHANGE_COMPLETED = 35;
	public final static int PSEUDOCOLOR_THRESHOLD_MIN_MAX_CHANGE_COMPLETED = 36;
	public final static int LINE_PROFILE_X_CURSOR_CHANGED = 37;
	public final static int LINE_PROFILE_RADIAL_ARC_TYPE_CHANGED = 38;
	public final static int RECT_ROI_SET = 39;

	/**
	 * Holds whatever int the constructor received; it is not checked against the constants above.
	 */
	private int type_;
	/**
	 * Both payload slots start as null, so getData and getExtraData return null for events built
	 * without them.
	 */
	private Object data_ = null;
	private Object extraData_ = null;

	//**********************************************************************//
	// Construction
	//**********************************************************************//
	NotificationEvent(int type, Object source)
	{
		// EventObject rejects a null source with IllegalArgumentException, so every event needs a
		// non-null source.
		super(source);
		type_ = type;
		data_ = null;
		extraData_ = null;
	}

	//**********************************************************************//
	// Construction with data
	//**********************************************************************//
	NotificationEvent(int type, Object source, Object data)
	{
		super(source);
		type_ = type;
		data_ = data;
		extraData_ = null;
	}

	//**********************************************************************//
	// Construction with extra data
	//**********************************************************************//
	NotificationEvent(int type, Object source, Object data, Object extraData)
	{
		// Payload objects are stored as references, so a listener sees any later change a sender
		// makes to them.
		super(source);
		type_ = type;
		data_ = data;
		extraData_ = extraData;
	}

	//**********************************************************************//
	// Get methods for the various data
	//**********************************************************************//
	public int getType() 				{ return type_; }
	public Object getData() 			{ return data_; }
	public Object getExtraData() 		{ return extraData_; }
}
