package tellevik;

import common.ConsoleUtils;
import common.OEMResources;

import cpm.BeanPalette;
import cpm.CPAppEnvironment;
import cpm.ControlPanelApp;
import cpm.Notifier;
import cpm.SecurityService;

import java.awt.BorderLayout;
import java.beans.XMLDecoder;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The runtime's tool bar: an Exit button and the banner. It opens the application to play with
 * the designer's checks (decryption and password, version gate, OEM name) and enters run mode.
 */
class MainToolBar extends JPanel {
    private static final int FIRST_FILE_VERSION_WITH_BUILD_STRING = 3;
    private static final int FIRST_FILE_VERSION_WITH_APPEARANCES = 4;
    private static final int FIRST_FILE_VERSION_WITH_OEM_BRANDING = 5;

    private TellevikFrame frame_;
    private Notifier notifier_ = Notifier.getInstance();
    private String browsePath_;
    private JLabel banner_;

    /**
     * @param frame the runtime's frame
     * @param browsePath the folder applications are browsed in
     * @param frameTitle the title given at the start, or null
     */
    MainToolBar(TellevikFrame frame, String browsePath, String frameTitle) {
        super(new BorderLayout());
        frame_ = frame;
        browsePath_ = browsePath;
        JButton exitButton = new JButton(new ImageIcon(MainToolBar.class.getResource("/cpm/images/exit.png")));
        exitButton.setToolTipText(Localizer.getString("Exit_ToolTip"));
        exitButton.addActionListener(e -> notifier_.fireNotification(45, this));
        add(exitButton, BorderLayout.WEST);
        // A banner path replaces the OEM logo; if it is not a file there is no banner.
        ImageIcon banner = OEMResources.getImageIcon("CPMprogramLogo");
        if (frame.getBannerPath() != null) {
            banner = new File(frame.getBannerPath()).isFile() ? new ImageIcon(frame.getBannerPath()) : null;
        }
        if (banner != null) {
            banner_ = new JLabel(banner);
            banner_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
            add(banner_, BorderLayout.EAST);
        }
    }

    String getBrowsePath() {
        return browsePath_;
    }

    /** Leaves only the Exit button. */
    void exitOnly() {
        if (banner_ != null) {
            remove(banner_);
        }
        revalidate();
    }

    /**
     * Loads an application file, replaces the frame's application with it and enters run mode.
     * @param file the .cpm file
     * @return true if it was opened
     */
    boolean openControlPanel(File file) {
        CPAppEnvironment env = new CPAppEnvironment(frame_, notifier_, false);
        ControlPanelApp cpApp = null;
        int version = -1;
        Thread thread = Thread.currentThread();
        ClassLoader originalCL = thread.getContextClassLoader();
        thread.setContextClassLoader(BeanPalette.getClassLoader());
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            String[] header = header(bytes);
            boolean decrypted = false;
            if (!header[0].startsWith("<?xml version")) {
                bytes = new SecurityService().performDecryption(bytes);
                if (bytes == null || !(header = header(bytes))[0].startsWith("<?xml version")) {
                    throw new Exception("invalid file");
                }
                decrypted = true;
            }
            String versionText = tagged(header[2], "int");
            if (versionText == null) {
                throw new Exception("invalid file");
            }
            version = Integer.parseInt(versionText);
            String build = (version >= FIRST_FILE_VERSION_WITH_BUILD_STRING) ? tagged(header[3], "string") : null;
            String oemName = (version >= FIRST_FILE_VERSION_WITH_OEM_BRANDING) ? tagged(header[4], "string")
                    : "ExampleOEM";
            if (!OEMResources.getString("OEMName").equals(oemName)) {
                throw new Exception("invalid OEM");
            }
            if (build == null || versionAccepted(build)) {
                notifier_.setLoadingFromStorage(true);
                XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(bytes), this,
                        e -> ConsoleUtils.viewError(e, Localizer.getString("Open_Application_Error_Message")));
                notifier_.setLoadingVersion(version);
                decoder.readObject();
                if (build != null) {
                    decoder.readObject();
                }
                if (version >= FIRST_FILE_VERSION_WITH_OEM_BRANDING) {
                    decoder.readObject();
                }
                cpApp = (ControlPanelApp) decoder.readObject();
                decoder.close();
                if (decrypted && cpApp.getPassword() != null && !passwordEntered(cpApp.getPassword())) {
                    cpApp = null;
                }
            }
        } catch (Exception ex) {
            if ("invalid file".equals(ex.getMessage())) {
                JOptionPane.showMessageDialog(frame_,
                        Localizer.getString("Unrecognized_File_Format_Message") + " [" + file.getName() + "]",
                        Localizer.getString("Cannot_Open_File_Title"), JOptionPane.ERROR_MESSAGE);
            } else if ("invalid OEM".equals(ex.getMessage())) {
                JOptionPane.showMessageDialog(null, Localizer.getString("Not_a") + " "
                        + OEMResources.getString("OEMName") + " " + Localizer.getString("File"),
                        Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
            } else {
                ConsoleUtils.viewError(ex, Localizer.getString("Open_Application_Error_Message"));
            }
        } finally {
            notifier_.setLoadingFromStorage(false);
            thread.setContextClassLoader(originalCL);
        }
        if (cpApp == null) {
            return false;
        }
        cpApp.setFilePath(file.getPath());
        // closing resets the title the frame gave itself for the file; it is kept
        String title = frame_.getTitle();
        frame_.closeCurrentControlPanelApp();
        frame_.setTitle(title);
        frame_.setNewControlPanelApp(cpApp);
        notifier_.fireNotification(37, this, env);
        if (version < FIRST_FILE_VERSION_WITH_APPEARANCES) {
            cpApp.setButtonAppearanceNotPD(1);
        }
        notifier_.fireNotification(26, this);
        return true;
    }

    /** @return the first five lines of a file's bytes (null where it has fewer) */
    private static String[] header(byte[] bytes) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), "UTF-8"));
        String[] lines = new String[5];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = reader.readLine();
        }
        return (lines[0] == null) ? new String[] {""} : lines;
    }

    /** @return the text between {@code <tag>} and {@code </tag>} in the line, or null */
    private static String tagged(String line, String tag) {
        int start = (line == null) ? -1 : line.indexOf("<" + tag + ">");
        int end = (line == null) ? -1 : line.indexOf("</" + tag + ">");
        return (start == -1 || end == -1) ? null : line.substring(start + tag.length() + 2, end);
    }

    /** @return true if the file's build is not newer than this runtime's, or the user loads it anyway */
    private boolean versionAccepted(String fileBuild) {
        try {
            int[] file = versionNumbers(fileBuild);
            int[] software = versionNumbers(BuildVersion.VERSION);
            if (Arrays.compare(file, software) <= 0) {
                return true;
            }
            String message = Localizer.getString("File_Saved_Version_Label") + " " + file[0] + "." + file[1] + "."
                    + file[2] + "\n" + Localizer.getString("Software_Version_Label") + " " + software[0] + "."
                    + software[1] + "." + software[2] + "\n" + Localizer.getString("File_Load_Version_Question");
            Object[] options = {Localizer.getString("Yes"), Localizer.getString("No")};
            return JOptionPane.showOptionDialog(null, message, Localizer.getString("Warning_Title"),
                    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) == 0;
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, Localizer.getString("Error_Determining_Software_Version_Message"),
                    Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /** @return {major, minor, subminor} of a build string such as "Version 11.8.4 Build 2" (or with ':') */
    private static int[] versionNumbers(String build) {
        String[] v = build.replace('.', ':').split(":");
        return new int[] {Integer.parseInt(v[0].substring(v[0].indexOf(' ') + 1)), Integer.parseInt(v[1]),
            Integer.parseInt(v[2].split(" ")[0])};
    }

    /** @return true once the password is entered, false if the user gives up */
    private boolean passwordEntered(String password) {
        while (true) {
            JPasswordField field = new JPasswordField();
            Object[] message = {Localizer.getString("Enter_Password_Prompt"), field};
            int answer = JOptionPane.showConfirmDialog(frame_, message,
                    Localizer.getString("Password_Protected_File_Title"), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE);
            if (answer != JOptionPane.OK_OPTION) {
                return false;
            }
            if (password.equals(new String(field.getPassword()))) {
                return true;
            }
            if (JOptionPane.showConfirmDialog(frame_, Localizer.getString("Incorrect_Password_Try_Again_Message"),
                    Localizer.getString("Error_Title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return false;
            }
        }
    }
}
