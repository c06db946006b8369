/*
 * Tests the designer as its start class builds it. A separate JVM first saves a sample application
 * file, then CpmStart opens that file in this JVM. The mode and pane visibility are recorded right
 * after start, because every test shares the one frame and the mode toggle changes it.
 */
package cpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.Beans;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The designer as its start class builds it, given an application file. */
public class CpmStartTest
{
	/**
	 * A folder for the whole class that holds the saved application file.
	 */
	@ClassRule
	public static TemporaryFolder tmp_ = new TemporaryFolder();
	private static File file_;
	/**
	 * Captured in start before any test can toggle the mode, since the order of the tests is not
	 * fixed.
	 */
	private static boolean runModeAtStart_;
	private static boolean editorShownAtStart_;

	@BeforeClass
	public static void start() throws Exception
	{
		file_ = new File(tmp_.getRoot(), "play.cpm");
		// the designer saves it in a JVM of its own
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
			"cpm.SampleApplication", file_.getPath()).inheritIO().start();
		// The child JVM must finish within 60 seconds and exit with 0, or the class fails before
		// the designer starts.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		System.setProperty("user.dir", tmp_.getRoot().getPath());
		CpmStart.main(new String[] {tmp_.getRoot().getPath(), file_.getPath()});
		// Each empty invokeAndWait waits until the events queued before it have run. Six rounds
		// let the work started by main settle before the state is read.
		for (int i = 0; i < 6; i++)
			SwingUtilities.invokeAndWait(() -> { });
		runModeAtStart_ = !Beans.isDesignTime();
		editorShownAtStart_ = editorShown();
	}

	/**
	 * True only if both the application pane and the property pane are showing.
	 */
	private static boolean editorShown()
	{
		return CpmFilesTest.find(CpmFrame.getInstance(), c -> c instanceof ApplicationPane && c.isShowing()) != null
			&& CpmFilesTest.find(CpmFrame.getInstance(), c -> c instanceof PropertyPane && c.isShowing()) != null;
	}

	@Test
	public void fileGivenOpensInRunMode() throws Exception
	{
		ControlPanelApp app = CpmFrame.getInstance().getControlPanelApp();
		assertEquals(file_.getPath(), app.getFilePath());
		assertTrue(app.getAllControls()[0].getBean() instanceof velrino.NumericEntry_2);
		assertTrue(runModeAtStart_);
		assertFalse(editorShownAtStart_);
		assertTrue(CpmFrame.getInstance().isShowing());
	}

	@Test
	public void designModeShowsTheEditorPanesAndRunModeHidesThem() throws Exception
	{
		// Switches to design mode only if an earlier test left run mode on, so the test holds in
		// either starting state.
		if (!Beans.isDesignTime())
			CpmFilesTest.click("DesignRunModeButton");
		assertTrue(Beans.isDesignTime());
		assertTrue(editorShown());
		// the program panel's name, which Swing reads in toString, is there with no control panel set
		assertTrue(CpmFilesTest.find(CpmFrame.getInstance(), c -> c instanceof VisionProgramPanel).toString()
			.startsWith("cpm.VisionProgramPanel["));
		CpmFilesTest.click("DesignRunModeButton");
		assertFalse(Beans.isDesignTime());
		assertFalse(editorShown());
	}
}
