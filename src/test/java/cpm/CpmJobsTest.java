package cpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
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

	/** The palette's entries, in its order. */
	private static ArrayList<DefaultMutableTreeNode> paletteEntries()
	{
		ArrayList<DefaultMutableTreeNode> entries = new ArrayList<DefaultMutableTreeNode>();
		Enumeration<?> e = ((DefaultMutableTreeNode) BeanPalette.getInstance().getTree().getModel().getRoot())
			.preorderEnumeration();
		while (e.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject() instanceof BeanPaletteClickActionSource)
				entries.add(node);
		}
		return entries;
	}

	/** Selects the palette entry and clicks the active panel at (x, y), on the event thread. */
	private static void place(DefaultMutableTreeNode entry, int x, int y)
	{
		BeanPalette.getInstance().getTree().setSelectionPath(new TreePath(entry.getPath()));
		JComponent layer = CpmFrame.getInstance().getControlPanelApp().getActiveControlPanel().getDesignLayer();
		layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
			InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** New (not saving the open application), then a numeric entry placed from the palette at (40, 30). */
	private static ControlPanelApp newApplicationWithEntry() throws Exception
	{
		CpmFilesTest.clickNew();
		CpmFilesTest.click("AddPanelButton");
		SwingUtilities.invokeAndWait(() -> {
			for (DefaultMutableTreeNode entry : paletteEntries())
			{
				if (NumericEntry_2.class.getName().equals(((BeanPaletteClickActionSource) entry.getUserObject())
					.getBeanClassName()))
					place(entry, 40, 30);
			}
		});
		return CpmFrame.getInstance().getControlPanelApp();
	}

	/** The class names of the beans of the application's controls. */
	private static HashSet<String> beanClasses(ControlPanelApp app)
	{
		HashSet<String> names = new HashSet<String>();
		for (Control c : app.getAllControls())
			names.add(c.getBean().getClass().getName());
		return names;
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

	/**
	 * Each palette entry is placed below the controls placed before it, or, where the panel
	 * refuses it, into the first placed control that takes it; all are saved and opened again.
	 */
	@Test
	public void everyPaletteEntryIsPlacedSavedAndOpenedAgain() throws Exception
	{
		CpmFilesTest.clickNew();
		ControlPanelApp app = CpmFrame.getInstance().getControlPanelApp();
		ControlPanel panel = app.getActiveControlPanel();
		HashSet<String> all = new HashSet<String>();
		ArrayList<DefaultMutableTreeNode> restricted = new ArrayList<DefaultMutableTreeNode>();
		SwingUtilities.invokeAndWait(() -> {
			int y = 10;
			for (DefaultMutableTreeNode entry : paletteEntries())
			{
				BeanPaletteClickActionSource source = (BeanPaletteClickActionSource) entry.getUserObject();
				all.add(source.getBeanClassName());
				if (!panel.canAdd(source.getBean()))
					restricted.add(entry);
				else
					place(entry, 10, y);
				for (Control c : panel.getAllControls())
				{
					Rectangle r = panel.boundsOnPanel(c);
					y = (r == null) ? y : Math.max(y, r.y + r.height + 10);
				}
			}
			for (DefaultMutableTreeNode entry : restricted)
			{
				for (Control c : panel.getAllControls())
				{
					Rectangle r = panel.boundsOnPanel(c);
					if (r != null && c.canAdd(((BeanPaletteClickActionSource) entry.getUserObject()).getBean()))
					{
						place(entry, r.x + r.width / 2, r.y + r.height / 2);
						break;
					}
				}
			}
		});
		assertEquals(all, beanClasses(app));
		File file = tmp_.newFile("palette.cpm");
		CpmFilesTest.click("SaveAsButton", CpmFilesTest.choose(file, ""), CpmFilesTest.press("Yes"));
		CpmFilesTest.clickNew();
		CpmFilesTest.open(CpmFilesTest.choose(file, null));
		assertEquals(file.getPath(), CpmFrame.getInstance().getControlPanelApp().getFilePath());
		assertEquals(all, beanClasses(CpmFrame.getInstance().getControlPanelApp()));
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
