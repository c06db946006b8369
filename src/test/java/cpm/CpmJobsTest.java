package cpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.VisionDeviceStandIn;
import vdcomm.Orb;
import velrino.NumericEntry_2;

/** The designer's jobs, through the frame its start class builds and the stand-in device. */
public class CpmJobsTest
{
	@ClassRule
	public static TemporaryFolder tmp_ = new TemporaryFolder();
	private static VisionDeviceStandIn device_;

	@BeforeClass
	public static void start() throws Exception
	{
		device_ = VisionDeviceStandIn.start(0, tmp_.newFolder("device"));
		System.setProperty(Orb.PORT_PROPERTY, Integer.toString(device_.getPort()));
		System.setProperty("user.dir", tmp_.getRoot().getPath());
		CpmStart.main(new String[] {tmp_.newFolder("install").getPath()});
		SwingUtilities.invokeAndWait(() -> { });
	}

	@AfterClass
	public static void stop()
	{
		device_.stop();
	}

	/** Waits for a modal dialog not yet answered, presses its button and returns its text. */
	private static String answer(String button) throws Exception
	{
		for (int i = 0; i < 400; i++)
		{
			for (Window w : Window.getWindows())
			{
				if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing())
				{
					String text = CpmFilesTest.text(w);
					SwingUtilities.invokeAndWait(() -> CpmFilesTest.press(button).accept(w));
					return text;
				}
			}
			Thread.sleep(50);
		}
		fail("no dialog");
		return null;
	}

	/** New (not saving the open application), then a numeric entry placed from the palette at (40, 30). */
	private static ControlPanelApp newApplicationWithEntry() throws Exception
	{
		CpmFilesTest.clickNew();
		CpmFilesTest.click("AddPanelButton");
		ControlPanelApp app = CpmFrame.getInstance().getControlPanelApp();
		SwingUtilities.invokeAndWait(() -> {
			JTree palette = BeanPalette.getInstance().getTree();
			Enumeration<?> e = ((DefaultMutableTreeNode) palette.getModel().getRoot()).depthFirstEnumeration();
			while (e.hasMoreElements())
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
				if (node.getUserObject() instanceof BeanPaletteClickActionSource && NumericEntry_2.class.getName()
					.equals(((BeanPaletteClickActionSource) node.getUserObject()).getBeanClassName()))
					palette.setSelectionPath(new TreePath(node.getPath()));
			}
			JComponent layer = app.getActiveControlPanel().getDesignLayer();
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, 40, 30, 1, false, MouseEvent.BUTTON1));
		});
		return app;
	}

	@Test
	public void connectToLiteDeviceIsRefused() throws Exception
	{
		CpmFilesTest.click("ConnectButton", CpmFilesTest.press("OK"));
		String message = answer("OK");
		assertTrue(message, message.contains(Localizer.getString("CPM_Device_License_Incompatible_Error1") + " 127.0.0.1"));
		assertFalse(((AbstractButton) CpmFilesTest.find(CpmFrame.getInstance(),
			c -> "ConnectButton".equals(c.getName()))).isSelected());
	}

	@Test
	public void placedControlIsSavedAndOpenedAgain() throws Exception
	{
		ControlPanelApp app = newApplicationWithEntry();
		assertEquals(2, app.getControlPanelCount());
		File file = tmp_.newFile("placed.cpm");
		CpmFilesTest.click("SaveAsButton", CpmFilesTest.choose(file, ""), CpmFilesTest.press("Yes"));
		CpmFilesTest.clickNew();
		CpmFilesTest.open(CpmFilesTest.choose(file, null));
		ControlPanelApp opened = CpmFrame.getInstance().getControlPanelApp();
		assertEquals(file.getPath(), opened.getFilePath());
		Control entry = opened.getControlPanels()[1].getContainedControls()[0];
		assertTrue(entry.getBean() instanceof NumericEntry_2);
		assertEquals(new Point(40, 30), entry.getLocation());
	}

	@Test
	public void copiedTopLevelControlPastesOntoItsPanel() throws Exception
	{
		ControlPanelApp app = newApplicationWithEntry();
		CpmFilesTest.click("CopyButton");
		CpmFilesTest.click("PasteButton");
		JComponent layer = app.getActiveControlPanel().getDesignLayer();
		SwingUtilities.invokeAndWait(() -> layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_PRESSED,
			System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 200, 100, 1, false, MouseEvent.BUTTON1)));
		SwingUtilities.invokeAndWait(() -> { });
		Control[] controls = app.getActiveControlPanel().getContainedControls();
		assertEquals(2, controls.length);
		assertEquals("NumericEntry_21(2)", controls[1].getName());
	}

	@Test
	public void printToTextWritesThePanelTree() throws Exception
	{
		ControlPanelApp app = newApplicationWithEntry();
		SwingUtilities.invokeAndWait(() -> app.getActiveControlPanel().setActiveControl(null));
		File file = new File(tmp_.getRoot(), "tree.txt");
		CpmFilesTest.click("PrintTextButton", CpmFilesTest.choose(file, null));
		String text = Files.readString(file.toPath());
		assertTrue(text, text.startsWith("[NumericEntry_2] NumericEntry_21" + System.lineSeparator()
			+ "\t" + Localizer.getString("(G)") + " Bounds: 40, 30, "));
	}
}
