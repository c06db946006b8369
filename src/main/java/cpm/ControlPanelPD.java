package cpm;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * Persistence delegate of ControlPanel: its surface bean and name, its controls and the bindings
 * that start at it (the application sizes it).
 */
public class ControlPanelPD extends PersistenceDelegate
{
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		ControlPanel p = (ControlPanel) oldInstance;
		// Bean and name are constructor arguments. The size is not written, because
		// addControlPanel sets it when the file is read.
		return new Expression(p, ControlPanel.class, "new", new Object[] {p.getBean(), p.getName()});
	}

	protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out)
	{
		ControlPD.writeContents((ControlPanel) oldInstance, out);
	}
}
