package cpm;

/**
 * Makes a panel the application's active panel (notification 6); undo makes the previous one
 * active again.
 */
public class SetActiveControlPanelCommand extends Command
{
	/**
	 * @param creator the object that issues the command
	 * @param app the application
	 * @param newPanel the panel to make active
	 * @param oldPanel the active panel before, or null
	 */
	public SetActiveControlPanelCommand(Object creator, ControlPanelApp app,
										ControlPanel newPanel, ControlPanel oldPanel)
	{
		super(creator);
		receiver_ = app;
		doArgs_ = new Object[] {newPanel};
		undoArgs_ = new Object[] {oldPanel};
		doNotification_ = new NotificationEvent(6, creator, newPanel, null);
		undoNotification_ = new NotificationEvent(6, creator, oldPanel, null);
		try
		{
			// Undo calls the same setter as do. Only the argument differs: the old panel, which
			// may be null.
			doAction_ = ControlPanelApp.class.getMethod("setActiveControlPanel", ControlPanel.class);
			undoAction_ = doAction_;
		}
		catch (NoSuchMethodException e)
		{
		}
	}
}
