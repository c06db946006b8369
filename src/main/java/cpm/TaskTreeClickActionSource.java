package cpm;

import javax.swing.JOptionPane;

import cpmpatchpanel.CPMPatchPanelSelection;

import talralin.ImpactConnector;

/**
 * A vision program item picked in the task tree: the next click on a panel patches it into the
 * clicked device connector, or into the panel's first one.
 */
class TaskTreeClickActionSource implements ClickActionSource
{
	private Object creator_;
	private CPMPatchPanelSelection selection_;

	TaskTreeClickActionSource(Object creator, CPMPatchPanelSelection selection)
	{
		creator_ = creator;
		selection_ = selection;
	}

	/**
	 * Creates a data patch (get, set or transfer items) or a method patch for the item.
	 * @param panel the panel clicked
	 * @param control the control clicked, or null
	 */
	void patch(ControlPanel panel, Control control)
	{
		// The clicked control wins if it holds a connector. Otherwise the panel's first connector
		// control is used.
		Control holder = (control != null && control.getBean() instanceof ImpactConnector) ? control : null;
		for (Control c : panel.getAllControls())
		{
			if (holder == null && c.getBean() instanceof ImpactConnector)
				holder = c;
		}
		if (holder == null)
		{
			JOptionPane.showMessageDialog(panel, Localizer.getString("No_Connector_Error_Message"),
										  Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		ImpactConnector connector = (ImpactConnector) holder.getBean();
		int type = selection_.getPatchType();
		// Patch types 0, 1 and 4 (get, set, data transfer) make a data patch. Every other type
		// makes a method patch.
		Command command = (type == 0 || type == 1 || type == 4)
			? new CreateDataPatchCommand(creator_, connector, selection_, holder, panel)
			: new CreateMethodPatchCommand(creator_, connector, selection_, holder, panel);
		Notifier.getInstance().executeCommand(command);
		// didExecute_ tells whether the command ran. On failure the user sees the item's full
		// name.
		if (command.didExecute_)
			Notifier.getInstance().fireNotification(68, creator_, holder, panel);
		else
			JOptionPane.showMessageDialog(panel, Localizer.getString("Patch_Error_Message") + " " + selection_.getFullName(),
										  Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
	}
}
