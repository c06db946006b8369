package cpm;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The object a BeanShell script sees as "Scriptor": it gives the script the running application,
 * the beans of its controls by name, and can bring a panel to the front.
 */
public class CPMScriptor
{
	/**
	 * One scriptor per program, so every script sees the same frame and application.
	 */
	private static CPMScriptor instance_;
	private JFrame parentFrame_;
	private ControlPanelApp app_;

	private CPMScriptor()
	{
	}

	/** @return the scriptor */
	public static synchronized CPMScriptor getCPMScriptor()
	{
		if (instance_ == null)
			instance_ = new CPMScriptor();
		return instance_;
	}

	/** @param frame the program's frame */
	public void setParentFrame(JFrame frame)
	{
		parentFrame_ = frame;
	}

	/** @return the program's frame */
	public JFrame getParentFrame()
	{
		return parentFrame_;
	}

	/** @param app the running application */
	public void setControlPanelApp(ControlPanelApp app)
	{
		app_ = app;
	}

	/** @return the running application */
	public ControlPanelApp getControlPanelApp()
	{
		return app_;
	}

	/**
	 * @param file a file
	 * @return true if it is a readable BeanShell script (.bsh)
	 */
	public boolean isScriptFile(File file)
	{
		return file.isFile() && file.canRead() && file.getName().toLowerCase().endsWith(".bsh");
	}

	/**
	 * @param controlName a control's name
	 * @return the bean of the application's control of that name, or null
	 */
	public Object getBean(String controlName)
	{
		if (app_ != null)
		{
			for (Control c : app_.getAllControls())
			{
				// The first control with the name wins; a null name throws here.
				if (controlName.equals(c.getName()))
					return c.getBean();
			}
		}
		return null;
	}

	/**
	 * Brings a panel to the front (notification 6).
	 * @param panelName the panel's name
	 * @return true if the application has the panel
	 */
	public boolean showControlPanel(String panelName)
	{
		// With no application there are no panels, so the result is false.
		for (final ControlPanel p : (app_ == null) ? new ControlPanel[0] : app_.getControlPanels())
		{
			if (panelName.equals(p.getName()))
			{
				// Activation runs later on the event thread, so scripts may call this from any
				// thread. true only means the panel exists, not that it became active.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// app_ is read again when this runs. Notification 6 goes out only if the
						// application accepts the panel.
						if (app_.setActiveControlPanel(p))
							Notifier.getInstance().fireNotification(6, CPMScriptor.this, p);
					}
				});
				return true;
			}
		}
		return false;
	}
}
