package tellevik;

import cpm.ErrorHandler;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Starts the control-panel runtime, which plays one application file in run mode:
 * {@code TellevikStart installPath [file.cpm] [-script file.bsh] [-bounds x,y,width,height] [-logo image]
 * [-banner image] [-title text] [-splash image] [-disableWindowOptions] [-disableExitIcon]}.
 */
public class TellevikStart {
    private TellevikStart() {
    }

    /**
     * @param args the arguments above
     * @throws Exception if the look and feel cannot be set or the frame cannot be built
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<String, String>();
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("-disable")) {
                options.put(args[i], "");
            } else if (args[i].startsWith("-")) {
                options.put(args[i], args[++i]);
            } else {
                paths.add(args[i]);
            }
        }
        Rectangle bounds = null;
        if (options.containsKey("-bounds")) {
            String[] b = options.get("-bounds").split(",");
            bounds = new Rectangle(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]),
                    Integer.parseInt(b[3]));
        }
        Localizer.init(bundle("tellevik"), null, false, null);
        cpm.Localizer.init(bundle("cpm"), null, false, null);
        common.Localizer.init(bundle("common"), null, false, null);
        talralin.Localizer.init(bundle("talralin"), null, false, null);
        cpmpatchpanel.Localizer.init(bundle("cpmpatchpanel"), null, false, null);
        britenor.Localizer.init(bundle("britenor"), null, false, null);
        velrino.Localizer.init(bundle("velrino"), null, false, null);
        pelnenor.Localizer.init(bundle("pelnenor"), null, false, null);
        vdi.Localizer.init(bundle("vdi"), null, false, null);
        viewer3d.Localizer.init(bundle("viewer3d"), null, false, null);
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        ErrorHandler.get();
        final Rectangle frameBounds = bounds;
        SwingUtilities.invokeAndWait(() -> {
            TellevikFrame frame = new TellevikFrame(paths.get(0), (paths.size() > 1) ? paths.get(1) : null, frameBounds,
                    options.get("-script"), options.get("-logo"), options.get("-banner"), options.get("-title"),
                    options.get("-splash"), options.containsKey("-disableWindowOptions"),
                    options.containsKey("-disableExitIcon"));
            frame.setUndecorated(frame.isWindowOptionsDisabled());
            frame.setVisible(true);
        });
    }

    private static ResourceBundle bundle(String packageName) {
        return ResourceBundle.getBundle(packageName + ".Resources");
    }
}
