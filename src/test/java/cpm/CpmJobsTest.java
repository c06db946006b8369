/*
 * Drives the designer end to end against a local device: start writes a small vision program and
 * its settings into a device folder, starts a VisionDeviceStandIn on it, gives Orb its port and
 * launches CpmStart. Every test then works the one shared frame through clicks, palette placement,
 * property edits and dialog answers. Swing work runs on the event thread through invokeAndWait,
 * while results that arrive later are polled by answer and waitFor. Most tests save a .cpm file,
 * start New, open the file again and compare what comes back. The license level is shared state,
 * which the binding test raises and restores.
 */
package cpm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.VisionDeviceStandIn;
import talralin.ImpactConnector;
import talralin.MethodPatch;
import vdcomm.BatchCommand;
import vdcomm.Orb;
import vdcomm.VisionDeviceManager;
import vdcomm.WTInteger;
import vdm.DataType;
import vdm.ErrorTypeHolder;
import velrino.NumericEntry_2;

/** The designer's jobs, through the frame its start class builds and the stand-in device. */
public class CpmJobsTest
{
	/**
	 * Holds the device files, the install folder and every saved application; JUnit creates it
	 * before start and deletes it after stop.
	 */
	@ClassRule
	public static TemporaryFolder tmp_ = new TemporaryFolder();
	/**
	 * Shared by all tests; start sends its port to Orb.
	 */
	private static VisionDeviceStandIn device_;

	/**
	 * Runs once before any test, since every test uses the frame CpmStart builds.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		File device = tmp_.newFolder("device");
		// This path matches the startup line written to settings.xml below, so the device opens
		// this program when it starts.
		File program = new File(device, "cf/VisionPrograms/Bind.vp");
		program.getParentFile().mkdirs();
		// Main runs two tools, Copy and Gauge. Copy's value of 128 is listed for Gauge:Level, and
		// Level starts at 100. The binding test reads 100 first and expects 128 after running the
		// task.
		Files.write(program.toPath(), String.join("\n", "vision-program 1", "app P", "task T", "set RunTool = Main",
			"tool kAggregateTool Main", "list ToolList = Copy", "list ToolList = Gauge", "tool kDataTool Copy",
			"port kInteger rw value = 128", "list Destinations = value:Gauge:Level", "tool kTool136 Gauge",
			"port kInteger rw Level = 100 0 255").getBytes());
		Files.write(new File(device, "cf/settings.xml").toPath(), "startup /cf/VisionPrograms/Bind.vp\n".getBytes());
		// Port 0 is passed and the actual port is read back with getPort, so Orb is told the port
		// the device really uses.
		device_ = VisionDeviceStandIn.start(0, device);
		System.setProperty(Orb.PORT_PROPERTY, Integer.toString(device_.getPort()));
		System.setProperty("user.dir", tmp_.getRoot().getPath());
		// CpmStart gets the install folder as its argument.
		CpmStart.main(new String[] {tmp_.newFolder("install").getPath()});
		// The empty task runs after everything CpmStart queued on the event thread, so tests begin
		// with the frame built.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@AfterClass
	public static void stop()
	{
		// Stops the device once all tests have finished.
		device_.stop();
	}

	/** Waits for a modal dialog not yet answered, presses its button and returns its text. */
	private static String answer(String button) throws Exception
	{
		// 400 polls 50 ms apart give a dialog about 20 seconds to show before the test fails.
		for (int i = 0; i < 400; i++)
		{
			for (Window w : Window.getWindows())
			{
				// Only a showing modal dialog counts, so hidden or modeless windows are passed
				// over.
				if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing())
				{
					// The text is read before the button is pressed, since the press may close the
					// dialog.
					String text = CpmFilesTest.text(w);
					SwingUtilities.invokeAndWait(() -> CpmFilesTest.press(button).accept(w));
					return text;
				}
			}
			Thread.sleep(50);
		}
		fail("no dialog");
		// Not reached, as fail throws; the method must still return a value on every path.
		return null;
	}

	/** The palette's entries, in its order. */
	private static ArrayList<DefaultMutableTreeNode> paletteEntries()
	{
		ArrayList<DefaultMutableTreeNode> entries = new ArrayList<DefaultMutableTreeNode>();
		// Preorder visits a parent before its children, which fixes the order in which the tests
		// place entries.
		Enumeration<?> e = ((DefaultMutableTreeNode) BeanPalette.getInstance().getTree().getModel().getRoot())
			.preorderEnumeration();
		while (e.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			// Nodes with other user objects, such as category nodes, are skipped, so only
			// placeable beans are returned.
			if (node.getUserObject() instanceof BeanPaletteClickActionSource)
				entries.add(node);
		}
		return entries;
	}

	/** Selects the palette entry and clicks the active panel at (x, y), on the event thread. */
	private static void place(DefaultMutableTreeNode entry, int x, int y)
	{
		// The selection must come first, because the press on the design layer places whichever
		// palette entry is selected.
		BeanPalette.getInstance().getTree().setSelectionPath(new TreePath(entry.getPath()));
		press(x, y);
	}

	/** A left press at (x, y) of the active panel's design layer, on the event thread. */
	private static void press(int x, int y)
	{
		JComponent layer = CpmFrame.getInstance().getControlPanelApp().getActiveControlPanel().getDesignLayer();
		// The press is dispatched directly and synchronously, with no release or click; callers
		// run it on the event thread.
		layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
			InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** New (not saving the open application), then a numeric entry placed from the palette at (40, 30). */
	private static ControlPanelApp newApplicationWithEntry() throws Exception
	{
		CpmFilesTest.clickNew();
		// The entry lands on the added panel, which is index 1 of the two panels the application
		// then has.
		CpmFilesTest.click("AddPanelButton");
		place(NumericEntry_2.class, 40, 30);
		return CpmFrame.getInstance().getControlPanelApp();
	}

	/** The class names of the beans of the application's controls. */
	private static HashSet<String> beanClasses(ControlPanelApp app)
	{
		HashSet<String> names = new HashSet<String>();
		// A set, so several controls of one bean class count once; comparing sets checks which
		// classes are present, not how many.
		for (Control c : app.getAllControls())
			names.add(c.getBean().getClass().getName());
		return names;
	}

	@Test
	public void connectToLiteDeviceIsRefused() throws Exception
	{
		// The OK press answers the connect dialog. The refusal that follows is a second dialog,
		// answered by answer.
		CpmFilesTest.click("ConnectButton", CpmFilesTest.press("OK"));
		String message = answer("OK");
		// The message must carry the localized incompatibility text followed by the loopback
		// address the device runs on.
		assertTrue(message, message.contains(Localizer.getString("CPM_Device_License_Incompatible_Error1") + " 127.0.0.1"));
		// After a refused connect, the toggle must be left unselected.
		assertFalse(((AbstractButton) CpmFilesTest.find(CpmFrame.getInstance(),
			c -> "ConnectButton".equals(c.getName()))).isSelected());
	}

	@Test
	public void placedControlIsSavedAndOpenedAgain() throws Exception
	{
		ControlPanelApp app = newApplicationWithEntry();
		// Two panels: the one New creates and the one AddPanelButton adds.
		assertEquals(2, app.getControlPanelCount());
		Control group = place(velrino.RadioButtonGroup.class, 40, 80);
		// The padded text " A,B " must come back trimmed and rejoined as "A, B". That is checked
		// in the table here and again, after reopening, as the labels A and B.
		edit(group, "labels", " A,B ");
		JTable table = select(group, "labels");
		assertEquals("A, B", table.getValueAt(table.getSelectedRow(), 1));
		File png = tmp_.newFile("image.png");
		// An 8 by 6 grey image written to disk gives LoadImage a real file to load.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_BYTE_GRAY), "png", png);
		Control load = place(velrino.LoadImage.class, 200, 30);
		Control editor = place(britenor.BriteNor.class, 40, 200);
		edit(load, "imagePath", png.getPath());
		// Selecting the image property makes it the source of the binding dialog that follows,
		// which picks the BriteNor's image as the target.
		select(load, "image");
		CpmFilesTest.click(Localizer.getString("Bind_Property"), choose(editor.getName() + ".image"));
		File file = tmp_.newFile("placed.cpm");
		// Save As answers the file chooser with the file and an empty second value, then presses
		// Yes on the prompt that follows.
		CpmFilesTest.click("SaveAsButton", CpmFilesTest.choose(file, ""), CpmFilesTest.press("Yes"));
		CpmFilesTest.clickNew();
		// New comes first, so the checks below see only what opening the file restored.
		CpmFilesTest.open(CpmFilesTest.choose(file, null));
		ControlPanelApp opened = CpmFrame.getInstance().getControlPanelApp();
		assertEquals(file.getPath(), opened.getFilePath());
		// Controls come back in placement order: entry, radio group, LoadImage, BriteNor.
		Control[] controls = opened.getControlPanels()[1].getContainedControls();
		assertTrue(controls[0].getBean() instanceof NumericEntry_2);
		assertEquals(new Point(40, 30), controls[0].getLocation());
		assertArrayEquals(new String[] {"A", "B"}, ((velrino.RadioButtonGroup) controls[1].getBean()).getLabels());
		// The image reaches the BriteNor through the binding after opening, so it is polled rather
		// than checked once.
		assertTrue(waitFor(() -> ((britenor.BriteNor) controls[3].getBean()).getImage() != null));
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
		// All placement runs as one task on the event thread, so each panel query sees the
		// placements made before it.
		SwingUtilities.invokeAndWait(() -> {
			// y is the next free row. It starts at 10 and only grows.
			int y = 10;
			for (DefaultMutableTreeNode entry : paletteEntries())
			{
				BeanPaletteClickActionSource source = (BeanPaletteClickActionSource) entry.getUserObject();
				all.add(source.getBeanClassName());
				// Entries the panel refuses wait for the second pass below, after every other
				// entry has been placed.
				if (!panel.canAdd(source.getBean()))
					restricted.add(entry);
				else
					place(entry, 10, y);
				for (Control c : panel.getAllControls())
				{
					Rectangle r = panel.boundsOnPanel(c);
					// Controls without bounds on the panel are skipped. Otherwise y moves 10 below
					// the lowest bottom seen: a control at y 10 with height 25 sets y to 45.
					y = (r == null) ? y : Math.max(y, r.y + r.height + 10);
				}
			}
			for (DefaultMutableTreeNode entry : restricted)
			{
				for (Control c : panel.getAllControls())
				{
					Rectangle r = panel.boundsOnPanel(c);
					// The first control in getAllControls order that accepts the bean takes it. An
					// entry that no control accepts stays unplaced, and the set check below then
					// fails.
					if (r != null && c.canAdd(((BeanPaletteClickActionSource) entry.getUserObject()).getBean()))
					{
						// The press lands at the container's centre: bounds (10, 45, 100, 40) give
						// (60, 65).
						place(entry, r.x + r.width / 2, r.y + r.height / 2);
						break;
					}
				}
			}
		});
		// Every palette bean class must appear among the controls, both here and after the save
		// and reopen.
		assertEquals(all, beanClasses(app));
		File file = tmp_.newFile("palette.cpm");
		CpmFilesTest.click("SaveAsButton", CpmFilesTest.choose(file, ""), CpmFilesTest.press("Yes"));
		CpmFilesTest.clickNew();
		CpmFilesTest.open(CpmFilesTest.choose(file, null));
		assertEquals(file.getPath(), CpmFrame.getInstance().getControlPanelApp().getFilePath());
		assertEquals(all, beanClasses(CpmFrame.getInstance().getControlPanelApp()));
	}

	@Test
	public void copiedTopLevelControlPastesOntoItsPanel() throws Exception
	{
		ControlPanelApp app = newApplicationWithEntry();
		// Copy acts on the entry just placed; the paste then takes its spot from the press that
		// follows.
		CpmFilesTest.click("CopyButton");
		CpmFilesTest.click("PasteButton");
		JComponent layer = app.getActiveControlPanel().getDesignLayer();
		// The same left press the press helper makes, here at (200, 100) and on the event thread.
		SwingUtilities.invokeAndWait(() -> layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_PRESSED,
			System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 200, 100, 1, false, MouseEvent.BUTTON1)));
		// Flushes events the press posted before the controls are counted.
		SwingUtilities.invokeAndWait(() -> { });
		Control[] controls = app.getActiveControlPanel().getContainedControls();
		assertEquals(2, controls.length);
		// The copy keeps the original's name with "(2)" appended.
		assertEquals("NumericEntry_21(2)", controls[1].getName());
	}

	@Test
	public void printToTextWritesThePanelTree() throws Exception
	{
		ControlPanelApp app = newApplicationWithEntry();
		// With no active control, the printed tree is expected to open with the entry's line.
		SwingUtilities.invokeAndWait(() -> app.getActiveControlPanel().setActiveControl(null));
		File file = new File(tmp_.getRoot(), "tree.txt");
		CpmFilesTest.click("PrintTextButton", CpmFilesTest.choose(file, null));
		String text = Files.readString(file.toPath());
		// The first line holds the bean class in brackets and then the control name. The
		// tab-indented line below holds the localized "(G)" tag and bounds beginning at 40, 30.
		assertTrue(text, text.startsWith("[NumericEntry_2] NumericEntry_21" + System.lineSeparator()
			+ "\t" + Localizer.getString("(G)") + " Bounds: 40, 30, "));
	}

	/** Places a control of the bean class from the palette at (x, y) of the active panel and returns it. */
	private static Control place(Class<?> beanClass, int x, int y) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			// Every matching entry is placed. The returned control is the last contained one, so
			// this relies on a new control being added at the end.
			for (DefaultMutableTreeNode entry : paletteEntries())
				if (beanClass.getName().equals(((BeanPaletteClickActionSource) entry.getUserObject()).getBeanClassName()))
					place(entry, x, y);
		});
		Control[] placed = CpmFrame.getInstance().getControlPanelApp().getActiveControlPanel().getContainedControls();
		return placed[placed.length - 1];
	}

	/**
	 * Right-clicks the item of the vision-program tree that the labels reach, choosing the menu item
	 * of the patch type if a menu shows, then clicks an empty spot of the panel to patch it.
	 */
	private static void patch(String patchType, String... labels) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			// The tree is looked up inside the view on each call, and the walk starts at its root.
			JTree tree = (JTree) CpmFilesTest.find(CpmFrame.getInstance().getVPTreeView(), c -> c instanceof JTree);
			TreeNode node = (TreeNode) tree.getModel().getRoot();
			for (String label : labels)
			{
				TreeNode parent = node;
				for (int i = 0; i < parent.getChildCount(); i++)
				{
					// For each label, the node moves to the last child with that text; a label
					// that no child has leaves the node where it was.
					if (parent.getChildAt(i).toString().equals(label))
						node = parent.getChildAt(i);
				}
			}
			TreePath path = new TreePath(((DefaultMutableTreeNode) node).getPath());
			tree.makeVisible(path);
			Rectangle r = tree.getPathBounds(path);
			// A right press with the popup-trigger flag set, 2 pixels inside the row, opens the
			// item's menu when it has one.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
			MenuElement[] menu = MenuSelectionManager.defaultManager().getSelectedPath();
			// An empty selected path means no menu showed, so nothing is chosen. Otherwise, items
			// of the first menu whose text equals the patch type are clicked; a null type matches
			// none.
			for (MenuElement item : (menu.length == 0) ? menu : menu[0].getSubElements())
			{
				if (((JMenuItem) item).getText().equals(patchType))
					((JMenuItem) item).doClick();
			}
		});
		// The later press on an empty spot of the panel drops the patch. It runs as its own task,
		// after the menu click has been handled.
		SwingUtilities.invokeAndWait(() -> press(300, 250));
	}

	/**
	 * Selects the control in the panel's tree; returns the property pane's table, its first row of
	 * the property selected.
	 */
	private static JTable select(Control control, String property) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = control.getControlPanel().getEditingTree();
			// Nodes are matched by identity with the control.
			Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
			while (e.hasMoreElements())
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
				if (node.getUserObject() == control)
					tree.setSelectionPath(new TreePath(node.getPath()));
			}
		});
		// The table is looked up only after the selection task has finished.
		JTable table = (JTable) CpmFilesTest.find(CpmFrame.getInstance(), c -> c instanceof JTable
			&& SwingUtilities.getAncestorOfClass(PropertyPane.class, c) != null);
		SwingUtilities.invokeAndWait(() -> {
			// Rows are scanned from the bottom up, so the last selection made is the topmost
			// matching row.
			for (int row = table.getRowCount() - 1; row >= 0; row--)
			{
				if (table.getValueAt(row, 0).equals(property))
					table.setRowSelectionInterval(row, row);
			}
		});
		return table;
	}

	/** Sets a property of the control in the property pane, as its editor does. */
	private static void edit(Control control, String property, Object value) throws Exception
	{
		JTable table = select(control, property);
		// Writes column 1 of the selected row through the table, as a finished edit would.
		SwingUtilities.invokeAndWait(() -> table.setValueAt(value, table.getSelectedRow(), 1));
	}

	/** Answers a binding dialog: in each of its lists the item of that text, then OK. */
	private static Consumer<Window> choose(String... items)
	{
		return w -> {
			ArrayList<Component> boxes = new ArrayList<Component>();
			// The predicate adds each combo box and returns false, because add returns true for a
			// new box. So find never stops early and collects every box in its search order.
			CpmFilesTest.find(w, c -> c instanceof JComboBox && !boxes.add(c));
			for (int i = 0; i < items.length; i++)
			{
				// The i-th item goes to the i-th box; any extra boxes are left as they are.
				JComboBox<?> box = (JComboBox<?>) boxes.get(i);
				for (int j = 0; j < box.getItemCount(); j++)
				{
					if (box.getItemAt(j).toString().equals(items[i]))
						box.setSelectedIndex(j);
				}
				// Fails if no item had the text, since the selection then stays as it was.
				assertEquals(items[i], String.valueOf(box.getSelectedItem()));
			}
			CpmFilesTest.press("OK").accept(w);
		};
	}

	private static boolean waitFor(BooleanSupplier condition) throws Exception
	{
		// Up to 200 checks 50 ms apart, about 10 seconds. The result is one last check, so a
		// condition met during the final sleep still passes.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		return condition.getAsBoolean();
	}

	private static int deviceLevel()
	{
		ErrorTypeHolder eh = new ErrorTypeHolder();
		BatchCommand b = new BatchCommand();
		// Reads Gauge:Level straight from the device by its full path, bypassing the designer, so
		// the test sees the value the device holds.
		b.addGetDataCommand("P.T.Gauge:Level", DataType.kInteger);
		new VisionDeviceManager("127.0.0.1").getTaskManager(eh).executeCommands(b);
		return ((WTInteger) b.getData("P.T.Gauge:Level", DataType.kInteger, 1, eh)).getVal();
	}

	@Test
	public void controlsBoundToTheDeviceShowSetAndRunIt() throws Exception
	{
		// Level 2 lets the connect succeed; finally restores the lite level for tests that run
		// later.
		VisionDeviceStandIn.setLicenseLevel(2);
		ImpactConnector ic = null;
		try
		{
			CpmFilesTest.click("ConnectButton", CpmFilesTest.press("OK"));
			ControlPanelApp app = newApplicationWithEntry();
			Control entry = app.getActiveControlPanel().getContainedControls()[0];
			Control shown = place(velrino.NumericDisplay.class, 40, 80);
			Control button = place(velrino.Button.class, 40, 130);
			Control connector = place(ImpactConnector.class, 200, 30);
			ic = (ImpactConnector) connector.getBean();
			edit(connector, "IPAddress", "127.0.0.1");
			edit(connector, "useInternalGetDataTimer", true);
			edit(connector, "connected", true);
			assertTrue(waitFor(ic::isConnected));

			String level = "P.T.Gauge:Level";
			ResourceBundle patchTypes = ResourceBundle.getBundle("cpmpatchpanel.Resources");
			// Patch types 0 and 1 on Level add one get patch and one set patch, as the counts
			// below check. Run is patched with no menu and adds a method patch, whose location the
			// event binding uses.
			patch(patchTypes.getString("Patch_Type_0"), "P", "T", "Gauge", "Level");
			patch(patchTypes.getString("Patch_Type_1"), "P", "T", "Gauge", "Level");
			patch(null, "P", "T", vdi.Localizer.getString("Run"));
			JTable rows = (JTable) CpmFilesTest.find(CpmFrame.getInstance(), c -> c instanceof JTable
				&& SwingUtilities.getAncestorOfClass(PropertyPane.class, c) != null);
			// The patches put Level among the connector's rows in the property pane.
			assertTrue(IntStream.range(0, rows.getRowCount()).anyMatch(r -> level.equals(rows.getValueAt(r, 0))));
			assertEquals(1, ic.getGetDataPatchList().size());
			assertEquals(1, ic.getSetDataPatchList().size());
			String run = ((MethodPatch) ic.getMethodPatchList().get(0)).getPatchLocation();
			select(entry, "value");
			// Binds the entry's value to the connector's Level, so typed numbers go to the device.
			CpmFilesTest.click(Localizer.getString("Bind_Property"), choose(connector.getName() + "." + level));
			JTable table = select(connector, level);
			assertFalse(table.isCellEditable(table.getSelectedRow(), 1)); // the get patch
			// The connector's Level, selected just above, is bound to the display's value, so
			// reads from the device reach the display.
			CpmFilesTest.click(Localizer.getString("Bind_Property"), choose(shown.getName() + ".value"));
			select(button, "text");
			// The button's actionPerformed is bound to the run patch, so a click runs the task.
			CpmFilesTest.click(Localizer.getString("Bind_Event"), choose("actionPerformed", connector.getName() + "." + run));

			CpmFilesTest.click("DesignRunModeButton");
			velrino.NumericDisplay display = (velrino.NumericDisplay) shown.getBean();
			// In run mode, the display first shows Level's starting 100.
			assertTrue(waitFor(() -> display.getValue() == 100));
			NumericEntry_2 typed = (NumericEntry_2) entry.getBean();
			SwingUtilities.invokeAndWait(() -> {
				typed.setText("42");
				typed.postActionEvent();
			});
			// Both must change: the device holds the typed 42, and the display shows it read back.
			assertTrue(waitFor(() -> deviceLevel() == 42 && display.getValue() == 42));
			SwingUtilities.invokeAndWait(((velrino.Button) button.getBean())::doClick);
			// Running the task sets Level to the 128 the program lists for Copy.
			assertTrue(waitFor(() -> deviceLevel() == 128 && display.getValue() == 128));
			CpmFilesTest.click("DesignRunModeButton");

			// Hookups are compared as strings captured before the save.
			String[] bindings = {entry.getPropertyHookups()[0].toString(), connector.getPropertyHookups()[0].toString(),
				button.getEventHookups()[0].toString()};
			File file = tmp_.newFile("bound.cpm");
			CpmFilesTest.click("SaveAsButton", CpmFilesTest.choose(file, ""), CpmFilesTest.press("Yes"));
			CpmFilesTest.clickNew();
			CpmFilesTest.open(CpmFilesTest.choose(file, null));
			// Reopened controls are in placement order (entry, display, button, connector), hence
			// indexes 0, 3 and 2.
			Control[] opened = CpmFrame.getInstance().getControlPanelApp().getControlPanels()[1].getContainedControls();
			assertArrayEquals(bindings, new String[] {opened[0].getPropertyHookups()[0].toString(),
				opened[3].getPropertyHookups()[0].toString(), opened[2].getEventHookups()[0].toString()});
		}
		finally
		{
			// ic stays null if the test failed before the connector was placed; otherwise the
			// connector is disconnected first.
			if (ic != null)
				ic.setConnected(false);
			// The frame's connection is toggled off only when it is still on, leaving the frame
			// disconnected for later tests.
			if (((AbstractButton) CpmFilesTest.find(CpmFrame.getInstance(), c -> "ConnectButton".equals(c.getName())))
				.isSelected())
				CpmFilesTest.click("ConnectButton");
			VisionDeviceStandIn.setLicenseLevel(VisionDeviceStandIn.LITE_LICENSE_LEVEL);
		}
	}
}
