package cpm;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import velrino.NumericEntry_2;

/**
 * Test helper, run in a JVM of its own: the designer saves, with its Save, an application of two
 * panels ("First" holding a numeric entry "Entry", and "Second") to each file given; a file
 * followed by "-password" and a password is saved with that password (encrypted).
 */
public class SampleApplication
{
	public static void main(String[] args) throws Exception
	{
		File install = Files.createTempDirectory("cpm").toFile();
		System.setProperty("user.dir", install.getPath());
		SwingUtilities.invokeAndWait(() -> {
			CpmFrame frame = new CpmFrame(install.getPath(), null, false, null, null, null, false);
			for (int i = 0; i < args.length; i++)
			{
				ControlPanelApp app = new ControlPanelApp("app", new Dimension(300, 200));
				ControlPanel first = new ControlPanel(new CPanelBean(), "First");
				first.addControl(new Control(new NumericEntry_2(), "Entry"), -1, 10, 10);
				app.addControlPanel(first, true);
				app.addControlPanel(new ControlPanel(new CPanelBean(), "Second"), false);
				app.setFilePath(args[i]);
				// The check needs i + 2 within the arguments so the password exists; i then skips
				// past the flag and the password.
				if (i + 2 < args.length && args[i + 1].equals("-password"))
				{
					app.setPassword(args[i + 2]);
					i += 2;
				}
				frame.setControlPanelApp(app);
				frame.getMainToolBar().handleSave(false);
			}
		});
		// The exit ends the JVM even though the frame's threads are still alive.
		System.exit(0);
	}
}
