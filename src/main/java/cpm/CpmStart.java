package cpm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Starts the control-panel designer: {@code CpmStart installPath [file.cpm] [-logo image] [-banner image]
 * [-splash image] [-disableWindowOptions] [-disableExitIcon]}. A file given opens and runs in run mode.
 */
public class CpmStart
{
	private CpmStart()
	{
	}

	/**
	 * @param args the arguments above
	 * @throws Exception if the look and feel cannot be set or the frame cannot be built
	 */
	public static void main(String[] args) throws Exception
	{
		// Without an install path there is nothing to start.
		if (args.length == 0)
		{
			System.err.println("usage: CpmStart installPath [file.cpm] [-logo image] [-banner image] [-splash image]"
				+ " [-disableWindowOptions] [-disableExitIcon]");
			System.exit(1);
		}
		Map<String, String> options = new HashMap<String, String>();
		List<String> paths = new ArrayList<String>();
		parseArguments(args, options, paths);
		// ControlPanelApp.DEFAULTNAME reads Localizer when its class loads, so every Localizer
		// must be ready before any frame code runs.
		initLocalizers();
		ResourceBundle main = bundle("cpm");
		// main bundle, its translation for this locale (none: 0), the OEM bundle
		int[] revisions = {revision(ResourceBundle.getBundle("cpm.Resources", Locale.ROOT)),
			main.getLocale().equals(Locale.ROOT) ? 0 : revision(main),
			revision(ResourceBundle.getBundle("common.OEMResources"))};
		// The look and feel is set before any component is built, so the frame uses the system
		// look.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		ErrorHandler.get();
		// The frame is built on the event thread, and main waits until it is shown.
		SwingUtilities.invokeAndWait(() -> {
			CpmFrame frame = new CpmFrame(paths.get(0), (paths.size() > 1) ? paths.get(1) : null,
				options.containsKey("-disableWindowOptions"), options.get("-logo"), options.get("-banner"),
				options.get("-splash"), options.containsKey("-disableExitIcon"));
			// This must come before setVisible, because a shown frame cannot change its
			// decoration.
			frame.setUndecorated(frame.isWindowOptionsDisabled());
			frame.setResourceBundleRevisions(revisions);
			frame.validate();
			frame.setVisible(true);
		});
	}

	/**
	 * Sorts the arguments of a start class: "-disable..." flags (value "") and "-name value"
	 * options go into options, the other arguments into paths, in their order.
	 */
	public static void parseArguments(String[] args, Map<String, String> options, List<String> paths)
	{
		// For example, {dir, -logo, l.png, a.cpm} gives options {-logo=l.png} and paths [dir,
		// a.cpm].
		for (int i = 0; i < args.length; i++)
		{
			// -disable flags take no value, so they do not consume the next argument.
			if (args[i].startsWith("-disable"))
				options.put(args[i], "");
			else if (args[i].startsWith("-"))
				options.put(args[i], args[++i]);
			else
				paths.add(args[i]);
		}
	}

	/** Initialises the Localizer of every package from its Resources bundle. */
	public static void initLocalizers()
	{
		Localizer.init(bundle("cpm"), null, false, null);
		tellevik.Localizer.init(bundle("tellevik"), null, false, null);
		common.Localizer.init(bundle("common"), null, false, null);
		talralin.Localizer.init(bundle("talralin"), null, false, null);
		cpmpatchpanel.Localizer.init(bundle("cpmpatchpanel"), null, false, null);
		britenor.Localizer.init(bundle("britenor"), null, false, null);
		velrino.Localizer.init(bundle("velrino"), null, false, null);
		pelnenor.Localizer.init(bundle("pelnenor"), null, false, null);
		vdi.Localizer.init(bundle("vdi"), null, false, null);
		viewer3d.Localizer.init(bundle("viewer3d"), null, false, null);
	}

	private static ResourceBundle bundle(String packageName)
	{
		return ResourceBundle.getBundle(packageName + ".Resources");
	}

	private static int revision(ResourceBundle bundle)
	{
		// A bundle without a Revision key counts as 0.
		return bundle.containsKey("Revision") ? Integer.parseInt(bundle.getString("Revision")) : 0;
	}
}
