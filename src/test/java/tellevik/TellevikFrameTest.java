/*
 * Runs the runtime frame against saved control-panel applications and checks how it opens them,
 * plays them, refuses them or exits. Class setup runs cpm.SampleApplication in a JVM of its own to
 * write five .cpm files into a class-wide temporary folder. Each test then builds a TellevikFrame
 * on the event thread, with exitTELLEVIK overridden to count down a latch instead of ending the
 * JVM. Dialogs raised while a file opens are found by polling the open windows and answered
 * through their JOptionPane. The script test instead runs tellevik.TellevikStart in a separate
 * JVM, because that run ends by exiting.
 */
package tellevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import common.OEMResources;

import cpm.CPMScriptor;
import cpm.ControlPanel;
import cpm.ControlPanelApp;

import java.awt.Window;
import java.beans.Beans;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import velrino.NumericEntry_2;

public class TellevikFrameTest {
    /**
     * A class rule, so the folder and the files written in saveApplications stay for every test
     * and are deleted once after the class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The working folder as it was before any test, kept because start points user.dir at a new
     * folder for each frame.
     */
    private static String userDir_;
    private TellevikFrame frame_;
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh latch of one; a
     * count of 0 means exitTELLEVIK was called.
     */
    private final CountDownLatch exited_ = new CountDownLatch(1);

    /**
     * Runs a class in a JVM of its own, with the test class path, in the temporary folder.
     * @return its output, once it has ended with status 0
     */
    private static String java(String... mainAndArgs) throws Exception {
        // Uses the java executable of this JVM, opens the java.desktop package sun.awt to
        // class-path code, and prefers the class path Maven Surefire sets, falling back to
        // java.class.path.
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED", "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))));
        command.addAll(Arrays.asList(mainAndArgs));
        // Output and errors are merged into a file rather than a pipe, so the child never blocks
        // on a full pipe and its log can be read after it ends.
        File log = tmp.newFile();
        Process p = new ProcessBuilder(command).directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(log)
                .start();
        try {
            // Waits at most 60 seconds; the forcible destroy in finally stops a hung child from
            // outliving the test and does nothing to one that has already ended.
            assertTrue(mainAndArgs[0] + " ends", p.waitFor(60, TimeUnit.SECONDS));
        } finally {
            p.destroyForcibly();
        }
        String output = Files.readString(log.toPath());
        // The child's log is the assertion message, so a nonzero exit shows what the child
        // printed.
        assertEquals(output, 0, p.exitValue());
        return output;
    }

    /**
     * Only builds the path inside the temporary root; the file need not exist.
     */
    private static String file(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    @BeforeClass
    public static void saveApplications() throws Exception {
        // Read before any test has changed it.
        userDir_ = System.getProperty("user.dir");
        // the designer saves them in a JVM of its own: a designer frame would take the runtime's panels
        java("cpm.SampleApplication", file("play.cpm"), file("other.cpm"), file("noscript.cpm"), file("script.cpm"),
                file("secret.cpm"), "-password", "pw");
    }

    @AfterClass
    public static void restoreUserDir() {
        System.setProperty("user.dir", userDir_);
    }

    @After
    public void closeFrame() throws Exception {
        // frame_ stays null when a test never calls start, as in the script test.
        if (frame_ != null) {
            // Swing work runs on the event thread, and invokeAndWait keeps the next test from
            // starting before this frame has closed its application and been disposed.
            SwingUtilities.invokeAndWait(() -> {
                frame_.closeCurrentControlPanelApp();
                frame_.dispose();
            });
        }
    }

    /** Builds and shows the runtime frame as the start class does; its exit is only counted. */
    private void start(String cpm, String script) throws Exception {
        // each frame takes its own lock file in the working folder
        System.setProperty("user.dir", tmp.newFolder().getPath());
        // The frame is built on the event thread with the temporary root, the .cpm path and the
        // optional script path; the other arguments are left null or false.
        SwingUtilities.invokeAndWait(() -> {
            frame_ = new TellevikFrame(tmp.getRoot().getPath(), file(cpm), null, script, null, null, null, null,
                    false, false) {
                // Exiting only counts down, so the test JVM keeps running and a test can wait for
                // the call.
                @Override
                protected void exitTELLEVIK() {
                    exited_.countDown();
                }
            };
            frame_.setVisible(true);
        });
    }

    /**
     * Waits for the next dialog, answers it and closes it.
     * @param answer the option chosen
     * @param password the text typed into its password field, or null
     * @return its message
     */
    private static String answerDialog(int answer, String password) throws Exception {
        // Polls up to 400 times, 50 ms apart (about 20 seconds), for any JDialog that is showing.
        for (int i = 0; i < 400; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // Assumes the dialog holds a JOptionPane as its first component; for the
                    // password prompt the message is an Object array whose element 1 is the
                    // JPasswordField.
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    Object message = pane.getMessage();
                    if (password != null) {
                        SwingUtilities.invokeAndWait(() -> ((JPasswordField) ((Object[]) message)[1]).setText(password));
                    }
                    // as a user's answer, not at once: a modal dialog shown off the event thread and hidden before it
                    // enters its event loop never returns, and it resets its value once it is shown
                    Thread.sleep(300);
                    // The value is set again every 50 ms, at most 100 times, until the dialog
                    // hides, because a value set before the dialog resets it would be lost.
                    for (int j = 0; j < 100 && w.isShowing(); j++) {
                        SwingUtilities.invokeAndWait(() -> pane.setValue(answer));
                        Thread.sleep(50);
                    }
                    // For a plain message this is its text; for the password prompt it is the
                    // array's string form, which callers ignore.
                    return String.valueOf(message);
                }
            }
            Thread.sleep(50);
        }
        fail("no dialog shown");
        return null;
    }

    @Test
    public void playsSavedApplicationInRunMode() throws Exception {
        start("play.cpm", null);
        // An empty task run and waited for on the event thread, so events queued while the file
        // was opening have been handled before the asserts.
        SwingUtilities.invokeAndWait(() -> {
        });
        ControlPanelApp app = frame_.getCurrentControlPanelApp();
        assertEquals(file("play.cpm"), app.getFilePath());
        assertEquals(OEMResources.getString("TELLEVIKAppTitle") + " - [play.cpm]", frame_.getTitle());
        ControlPanel[] panels = app.getControlPanels();
        assertEquals("First", panels[0].getName());
        assertEquals("Second", panels[1].getName());
        // The second panel must sit inside this frame, not in a window of its own.
        assertSame(frame_, SwingUtilities.getWindowAncestor(panels[1]));
        assertTrue(((NumericEntry_2) app.getAllControls()[0].getBean()).isShowing());
        // Design time being off confirms the application is in run mode, not in the designer.
        assertFalse(Beans.isDesignTime());
        assertSame(app, CPMScriptor.getCPMScriptor().getControlPanelApp());
        // A count still at 1 means opening the file did not make the frame exit.
        assertEquals(1, exited_.getCount());
    }

    @Test
    public void refusesFileOfAnotherOem() throws Exception {
        // Rewrites the saved file so the OEM name in its XML becomes another one, which the frame
        // must reject with an OK-only message.
        Files.writeString(new File(file("other.cpm")).toPath(), Files.readString(new File(file("other.cpm")).toPath())
                .replace("<string>ExampleOEM</string>", "<string>OtherOEM</string>"));
        start("other.cpm", null);
        assertEquals("Not a ExampleOEM file", answerDialog(JOptionPane.OK_OPTION, null));
        SwingUtilities.invokeAndWait(() -> {
        });
        assertNull(frame_.getCurrentControlPanelApp());
    }

    @Test
    public void encryptedFileOpensOnlyWithItsPassword() throws Exception {
        start("secret.cpm", null);
        // The first prompt gets a wrong password; the next dialog reports it, and answering YES
        // brings the prompt back, so nothing is open until the right password is given.
        answerDialog(JOptionPane.OK_OPTION, "wrong");
        assertEquals(Localizer.getString("Incorrect_Password_Try_Again_Message"),
                answerDialog(JOptionPane.YES_OPTION, null));
        assertNull(frame_.getCurrentControlPanelApp());
        answerDialog(JOptionPane.OK_OPTION, "pw");
        SwingUtilities.invokeAndWait(() -> {
        });
        assertEquals(file("secret.cpm"), frame_.getCurrentControlPanelApp().getFilePath());
    }

    @Test
    public void missingScriptShowsErrorAndExits() throws Exception {
        start("noscript.cpm", file("missing.bsh"));
        assertEquals(Localizer.getString("Scriptor_Bad_Scriptor_File_Error"), answerDialog(JOptionPane.OK_OPTION, null));
        // After the script error is acknowledged, the frame must call exitTELLEVIK within 10
        // seconds.
        assertTrue(exited_.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void scriptSetsValueAndRuntimeExits() throws Exception {
        // The script sets the bean named Entry to 42 and prints it; the value comes back as a
        // double, so the output holds "value 42.0".
        Files.writeString(new File(file("set.bsh")).toPath(), "Scriptor.getBean(\"Entry\").setValue(42);\n"
                + "print(\"value \" + Scriptor.getBean(\"Entry\").getValue());\n");
        // the runtime exits after the script: java() waits for that
        String output = java("tellevik.TellevikStart", tmp.getRoot().getPath(), file("script.cpm"), "-script",
                file("set.bsh"));
        assertTrue(output, output.contains("value 42.0"));
    }
}
