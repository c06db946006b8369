package tellevik;

import cpm.CpmStart;
import cpm.ErrorHandler;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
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
        // With no arguments there is no install path, so it exits with status 1 before any parsing
        // or window is created.
        if (args.length == 0) {
            System.err.println("usage: TellevikStart installPath [file.cpm] [-script file.bsh] [-bounds x,y,width,height]"
                    + " [-logo image] [-banner image] [-title text] [-splash image] [-disableWindowOptions]"
                    + " [-disableExitIcon]");
            System.exit(1);
        }
        Map<String, String> options = new HashMap<String, String>();
        List<String> paths = new ArrayList<String>();
        // Below, paths.get(0) is read as the install path and paths.get(1), when present, as the
        // file to play. Flags are looked up by their leading dash.
        CpmStart.parseArguments(args, options, paths);
        // the splash image shows while the runtime starts, until its frame is up
        JWindow splash = new JWindow();
        // The splash shows only when the option names an existing file. Otherwise the window is
        // never shown, and disposing it at the end does nothing visible.
        if (options.containsKey("-splash") && new File(options.get("-splash")).isFile()) {
            // invokeAndWait makes sure the splash is on screen before the slower startup below
            // begins.
            SwingUtilities.invokeAndWait(() -> {
                splash.add(new JLabel(new ImageIcon(options.get("-splash"))));
                splash.pack();
                splash.setLocationRelativeTo(null);
                splash.setVisible(true);
            });
        }
        Rectangle bounds = null;
        if (options.containsKey("-bounds")) {
            // The value is four comma-separated integers. For example "10,20,800,600" gives x 10,
            // y 20, width 800, height 600.
            String[] b = options.get("-bounds").split(",");
            bounds = new Rectangle(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]),
                    Integer.parseInt(b[3]));
        }
        CpmStart.initLocalizers();
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        ErrorHandler.get();
        // The lambda needs an effectively final value, and bounds is assigned twice.
        final Rectangle frameBounds = bounds;
        SwingUtilities.invokeAndWait(() -> {
            TellevikFrame frame = new TellevikFrame(paths.get(0), (paths.size() > 1) ? paths.get(1) : null, frameBounds,
                    options.get("-script"), options.get("-logo"), options.get("-banner"), options.get("-title"),
                    options.get("-splash"), options.containsKey("-disableWindowOptions"),
                    options.containsKey("-disableExitIcon"));
            // Swing allows setUndecorated only before the frame is displayable, so it must come
            // before setVisible.
            frame.setUndecorated(frame.isWindowOptionsDisabled());
            frame.setVisible(true);
            // The splash goes away only once the frame is visible, so the screen is never empty in
            // between.
            splash.dispose();
        });
    }
}
