package cpm;

import java.util.Stack;
import java.util.Vector;

/**
 * The designer's event bus (one instance): passes notifications to the listeners, executes the
 * undoable commands and keeps their undo and redo history, holds the pending click action and
 * the load and save state that persistence delegates ask about.
 */
public class Notifier
{
	/**
	 * Created on first use under the class lock in getInstance.
	 */
	private static Notifier instance_;

	/**
	 * Vector methods are synchronized; fireNotification delivers to a copy, so listeners can
	 * register while a notification is being delivered.
	 */
	private Vector<NotificationListener> listeners_ = new Vector<NotificationListener>();
	private Stack<Command> undoStack_ = new Stack<Command>();
	private Stack<Command> redoStack_ = new Stack<Command>();
	private ClickActionSource clickActionSource_;
	private boolean loadingFromStorage_;
	private boolean savingToStorage_;
	/**
	 * Meaningful only while loadingFromStorage_ is true; it keeps its last value afterwards.
	 */
	private int loadingVersion_;

	private Notifier()
	{
	}

	/**
	 * @return the notifier
	 */
	public static synchronized Notifier getInstance()
	{
		if (instance_ == null)
			instance_ = new Notifier();
		return instance_;
	}

	/**
	 * @param l listener to add
	 */
	public void addListener(NotificationListener l)
	{
		// A listener already present, by equals, is not added twice.
		if (!listeners_.contains(l))
			listeners_.add(l);
	}

	/**
	 * Sends a notification without data.
	 * @param type notification id
	 * @param source sender
	 */
	public void fireNotification(int type, Object source)
	{
		fireNotification(new NotificationEvent(type, source, null, null));
	}

	/**
	 * Sends a notification with data.
	 * @param type notification id
	 * @param source sender
	 * @param data data
	 */
	public void fireNotification(int type, Object source, Object data)
	{
		fireNotification(new NotificationEvent(type, source, data, null));
	}

	/**
	 * Sends a notification with data and extra data.
	 * @param type notification id
	 * @param source sender
	 * @param data data
	 * @param extraData extra data
	 */
	public void fireNotification(int type, Object source, Object data, Object extraData)
	{
		fireNotification(new NotificationEvent(type, source, data, extraData));
	}

	/**
	 * Sends a notification to every listener registered when it is sent. Closing an application
	 * (3) also drops the undo history, whose commands refer to it.
	 * @param e the notification
	 */
	public void fireNotification(NotificationEvent e)
	{
		// The histories are cleared before any listener runs, so listeners already see canUndo and
		// canRedo as false.
		if (e.getType() == 3)
		{
			undoStack_.clear();
			redoStack_.clear();
		}
		// Snapshot of the listeners: one added during delivery gets only later notifications.
		NotificationListener[] listeners = listeners_.toArray(new NotificationListener[0]);
		for (int i = 0; i < listeners.length; i++)
			listeners[i].notification(e);
	}

	/**
	 * Executes a command; a command that executed and can be undone goes onto the undo history,
	 * and the redo history is dropped.
	 * @param command the command
	 */
	public void executeCommand(Command command)
	{
		// canUndo is asked only after execute returns true; a failed command leaves both histories
		// untouched.
		if (command.execute() && command.canUndo())
		{
			undoStack_.push(command);
			redoStack_.clear();
			// 71 is fired after every change to the undo or redo history.
			fireNotification(71, this);
		}
	}

	/** Undoes the last command. */
	public void undoCommand()
	{
		if (canUndo())
		{
			Command command = undoStack_.pop();
			command.undo();
			// A command that cannot be redone is discarded after its undo.
			if (command.canRedo())
				redoStack_.push(command);
			fireNotification(71, this);
		}
	}

	/** Redoes the last undone command. */
	public void redoCommand()
	{
		if (canRedo())
		{
			Command command = redoStack_.pop();
			command.redo();
			// A redone command goes back onto the undo history without asking canUndo again.
			undoStack_.push(command);
			fireNotification(71, this);
		}
	}

	/** @return true if there is a command to undo */
	public boolean canUndo()
	{
		return !undoStack_.isEmpty();
	}

	/** @return true if there is a command to redo */
	public boolean canRedo()
	{
		return !redoStack_.isEmpty();
	}

	/**
	 * Sets what the next click on a panel does; a palette entry or null is announced (84).
	 * @param source the click action, or null for none
	 */
	public void setClickActionSource(ClickActionSource source)
	{
		clickActionSource_ = source;
		// Other kinds of click action are stored without notification 84.
		if (source == null || source instanceof BeanPaletteClickActionSource)
			fireNotification(84, this, source);
	}

	/** @return the pending click action, or null */
	public ClickActionSource getClickActionSource()
	{
		return clickActionSource_;
	}

	/** @param loading true while an application file is read */
	public void setLoadingFromStorage(boolean loading)
	{
		loadingFromStorage_ = loading;
	}

	/** @return true while an application file is read */
	public boolean isLoadingFromStorage()
	{
		return loadingFromStorage_;
	}

	/** @param version file format version of the file being read */
	public void setLoadingVersion(int version)
	{
		loadingVersion_ = version;
	}

	/** @return file format version of the file being read */
	public int getLoadingVersion()
	{
		return loadingVersion_;
	}

	/** @param saving true while an application file is written */
	public void setSavingToStorage(boolean saving)
	{
		savingToStorage_ = saving;
	}

	/** @return true while an application file is written */
	public boolean isSavingToStorage()
	{
		return savingToStorage_;
	}
}
