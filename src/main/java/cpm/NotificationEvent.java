package cpm;

import java.util.EventObject;

/**
 * Notification event delivered by the Notifier to the listeners of the designer and the runtime.
 * The meaning of the data and extra data depends on the type, which the sender chooses.
 */
public final class NotificationEvent extends EventObject
{
	/**
	 * The id is a plain int; Notifier clears its undo history on id 3.
	 */
	private int type_;
	private Object data_;
	private Object extraData_;

	/**
	 * @param type the notification id
	 * @param source the sender (not null)
	 * @param data the data, or null
	 * @param extraData the extra data, or null
	 */
	public NotificationEvent(int type, Object source, Object data, Object extraData)
	{
		// EventObject throws IllegalArgumentException for a null source.
		super(source);
		type_ = type;
		data_ = data;
		extraData_ = extraData;
	}

	/** @return the notification id */
	public int getType()			{ return type_; }
	/** @return the data, or null */
	public Object getData()			{ return data_; }
	/** @return the extra data, or null */
	public Object getExtraData()	{ return extraData_; }
}
