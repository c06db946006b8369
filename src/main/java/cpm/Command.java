package cpm;

import java.lang.reflect.Method;

/**
 * An undoable command executed through Notifier.executeCommand. By default it invokes doAction_
 * on receiver_ with doArgs_ (undoAction_ with undoArgs_ to undo) and then sends the matching
 * notification; a receiver_ of null calls static methods.
 */
public class Command
{
	protected Object creator_;
	protected Object receiver_;
	protected Object[] doArgs_;
	protected Object[] undoArgs_;
	protected Method doAction_;
	protected Method undoAction_;
	protected NotificationEvent doNotification_;
	protected NotificationEvent undoNotification_;
	protected NotificationEvent redoNotification_;
	protected boolean didExecute_;

	/**
	 * @param creator the object that issues the command
	 */
	protected Command(Object creator)
	{
		creator_ = creator;
	}

	/**
	 * @return true if the command was carried out
	 */
	public boolean execute()
	{
		// didExecute_ is set only here; undo and redo leave it unchanged, so canUndo and canRedo
		// both stay true after an undo.
		didExecute_ = perform(doAction_, doArgs_, doNotification_);
		return didExecute_;
	}

	/** @return true if the command can be undone */
	public boolean canUndo()
	{
		return didExecute_ && undoAction_ != null;
	}

	/** Undoes the command. */
	public void undo()
	{
		perform(undoAction_, undoArgs_, undoNotification_);
	}

	/** @return true if the undone command can be done again */
	public boolean canRedo()
	{
		return didExecute_ && doAction_ != null;
	}

	/** Does the undone command again. */
	public void redo()
	{
		// With no redo notification of its own, redo sends the do notification.
		perform(doAction_, doArgs_, redoNotification_ != null ? redoNotification_ : doNotification_);
	}

	private boolean perform(Method action, Object[] args, NotificationEvent notification)
	{
		if (action == null)
			return false;
		try
		{
			action.invoke(receiver_, args);
		}
		catch (Exception e)
		{
			// Any failure, including an exception thrown by the action itself, counts as not
			// performed and sends no notification.
			return false;
		}
		if (notification != null)
			Notifier.getInstance().fireNotification(notification);
		return true;
	}
}
