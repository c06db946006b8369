package cpm;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;

/**
 * Persistence delegate of ControlPanelApp: its name and size, its panels and the active one, its
 * password and its tab look.
 */
public class ControlPanelAppPD extends PersistenceDelegate
{
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		ControlPanelApp app = (ControlPanelApp) oldInstance;
		// Name and size go through the constructor, since ControlPanelApp has no other
		// constructor.
		return new Expression(app, ControlPanelApp.class, "new", new Object[] {app.getName(), app.getSize()});
	}

	protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out)
	{
		ControlPanelApp app = (ControlPanelApp) oldInstance;
		// Panels are added in tab order, with true marking the active one, so reading back
		// restores it.
		for (ControlPanel p : app.getControlPanels())
			out.writeStatement(new Statement(app, "addControlPanel", new Object[] {p,
				Boolean.valueOf(p == app.getActiveControlPanel())}));
		BeanPD.writeProperties(new String[] {"password", "tabFont", "tabHeight", "buttonAppearance"},
			oldInstance, newInstance, out);
	}
}
