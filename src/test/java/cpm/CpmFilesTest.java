/*
 * Starts one CpmFrame for the class, with user.dir set to a temporary install folder while it is
 * built, and drives the designer's toolbar buttons through click. act runs each click on the event
 * thread while the test thread polls for new modal dialogs and answers them in order with
 * Consumer<Window> answers made by press, choose and password. The tests build an application with
 * newApplication, save it, open it again and check what was restored; they also cover
 * password-protected files, the refusal of other OEM or newer-version files, and pasting a
 * template.
 */
package cpm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import britenor.BriteNor;
import britenor.RectangleROI;
import pelnenor.PelneNor;
import pelnenor.PelneNorProperty;
import talralin.DataPatch;
import talralin.ImpactConnector;
import velrino.Chart;
import velrino.ChartDataProperty;
import velrino.Tab;
import velrino.TabGroup;

/**
 * The file jobs of the designer's toolbar (New, Save, Save As, Open, Save Template, Load
 * Template), driven through its buttons with the dialogs they open answered in turn.
 */
public class CpmFilesTest
{
	/**
	 * One frame serves all tests, so each test begins with clickNew or newApplication instead of
	 * relying on what an earlier test left open.
	 */
	private static CpmFrame frame_;

	/**
	 * A new folder for each test holds the files it saves.
	 */
	@Rule
	public TemporaryFolder dir_ = new TemporaryFolder();

	@BeforeClass
	public static void startDesigner() throws Exception
	{
		File install = Files.createTempDirectory("cpm").toFile();
		String userDir = System.getProperty("user.dir");
		// user.dir points at the temporary install only while the frame is being built and is
		// restored right after, so the rest of the JVM keeps the real working directory.
		System.setProperty("user.dir", install.getPath());
		SwingUtilities.invokeAndWait(() -> frame_ = new CpmFrame(install.getPath(), null, false, null, null, null, false));
		System.setProperty("user.dir", userDir);
	}

	/** Clicks a button of the designer (by name or text), answering the dialogs it opens as act does. */
	@SafeVarargs
	static void click(String name, Consumer<Window>... answers) throws Exception
	{
		// A button matches by component name or by text, taking the first found depth-first; if
		// none matches, button is null and button::doClick throws NullPointerException at once.
		AbstractButton button = (AbstractButton) find(CpmFrame.getInstance(), c -> c instanceof AbstractButton
			&& (name.equals(c.getName()) || name.equals(((AbstractButton) c).getText())));
		act(button::doClick, answers);
	}

	/**
	 * Runs an action on the event thread; each dialog it opens, in turn, is answered by the next
	 * answer. A dialog beyond those fails the test.
	 */
	@SafeVarargs
	static void act(Runnable action, Consumer<Window>... answers) throws Exception
	{
		// The FutureTask records whether the action has ended and keeps any exception it throws
		// for get below.
		FutureTask<Void> task = new FutureTask<Void>(action, null);
		// Windows that exist before the click are marked as seen, so only dialogs the click opens
		// are answered.
		HashSet<Window> seen = new HashSet<Window>(Arrays.asList(Window.getWindows()));
		// invokeLater is used because a modal dialog blocks the action on the event thread, and
		// the test thread must stay free to find and answer it.
		SwingUtilities.invokeLater(task);
		int answered = 0;
		// Polls every 50 ms, for at most 30 seconds, while the action runs.
		for (long end = System.currentTimeMillis() + 30000; !task.isDone() && System.currentTimeMillis() < end; )
		{
			Thread.sleep(50);
			for (Window w : Window.getWindows())
			{
				// a dialog shown after the click's own work ended is not the click's
				if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing() && !task.isDone() && seen.add(w))
				{
					// A dialog with no answer left is disposed so the blocked action can continue,
					// and the test fails with the dialog's label text.
					if (answered == answers.length)
					{
						SwingUtilities.invokeLater(w::dispose);
						fail("unexpected dialog: " + text(w));
					}
					// Answers are used in the order the dialogs appear; seen.add stops a dialog
					// that is still showing from being answered twice.
					Consumer<Window> answer = answers[answered++];
					SwingUtilities.invokeLater(() -> {
						try
						{
							answer.accept(w);
						}
						catch (RuntimeException e)
						{
							// An answer that fails disposes its dialog, so the action is not left
							// blocked, and reports the labels of that dialog.
							w.dispose();
							throw new AssertionError("cannot answer: " + text(w), e);
						}
					});
				}
			}
		}
		// If the 30 seconds ran out with the action still running, this times out; an exception
		// thrown by the action comes out of get.
		task.get(1, TimeUnit.SECONDS);
		// Fewer dialogs than answers also fails the test.
		assertEquals("dialogs answered", answers.length, answered);
		// Several empty round trips let the follow-up events that the action queued run before the
		// test checks the result.
		for (int i = 0; i < 4; i++)
			SwingUtilities.invokeAndWait(() -> { });
	}

	static String text(Container in)
	{
		// Gathers the text of every JLabel; the predicate always returns false, so find visits the
		// whole tree and returns null.
		StringBuilder sb = new StringBuilder();
		find(in, c -> {
			if (c instanceof JLabel)
				sb.append(((JLabel) c).getText()).append(' ');
			return false;
		});
		return sb.toString();
	}

	static Component find(Container in, java.util.function.Predicate<Component> test)
	{
		// Pre-order depth-first search that returns the first match, or null when none is found.
		for (Component c : in.getComponents())
		{
			if (test.test(c))
				return c;
			Component found = (c instanceof Container) ? find((Container) c, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** New, declining to save the open application if asked. */
	static void clickNew() throws Exception
	{
		// When the application is modified, the first dialog asks about saving and is answered No;
		// an OK dialog follows in both cases.
		if (CpmFrame.getInstance().getMainToolBar().isControlPanelModified())
			click("NewButton", press("No"), press("OK"));
		else
			click("NewButton", press("OK"));
	}

	/** Open, declining to save the open application if asked, then answering the dialogs. */
	@SafeVarargs
	static void open(Consumer<Window>... answers) throws Exception
	{
		// The No answer goes first because the save question appears before the Open dialogs.
		ArrayList<Consumer<Window>> all = new ArrayList<Consumer<Window>>(Arrays.asList(answers));
		if (CpmFrame.getInstance().getMainToolBar().isControlPanelModified())
			all.add(0, press("No"));
		// toArray(answers) gives an array of the same element type, reusing answers when the sizes
		// match and allocating a longer one when No was added.
		click("OpenButton", all.toArray(answers));
	}

	/** Presses the dialog's button that has the text. */
	static Consumer<Window> press(String text)
	{
		// A missing button leaves null and makes doClick throw; act catches that as a failed
		// answer.
		return w -> ((AbstractButton) find(w, c -> c instanceof AbstractButton
			&& text.equals(((AbstractButton) c).getText()))).doClick();
	}

	/** Chooses a file (with a password, for the save dialog) in the dialog's file chooser. */
	static Consumer<Window> choose(File file, String password)
	{
		return w -> {
			JFileChooser chooser = (JFileChooser) find(w, c -> c instanceof JFileChooser);
			if (password != null)
			{
				ArrayList<Component> fields = new ArrayList<Component>();
				// ArrayList.add returns true, so the predicate is always false; find then walks
				// the whole chooser and collects every password field, and each one gets the same
				// password.
				find(chooser, c -> c instanceof JPasswordField && !fields.add(c));
				for (Component f : fields)
					((JPasswordField) f).setText(password);
			}
			// The file is set and approved, which closes the chooser dialog as if the user had
			// accepted it.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		};
	}

	/** Types the password into the password dialog and presses OK. */
	private static Consumer<Window> password(String password)
	{
		return w -> {
			((JPasswordField) find(w, c -> c instanceof JPasswordField)).setText(password);
			press("OK").accept(w);
		};
	}

	private static Control add(Control parent, Object bean, String name, int x, int y)
	{
		Control c = new Control(bean, name);
		// The -1 is passed through as given; x and y place the control within its parent.
		parent.addControl(c, -1, x, y);
		return c;
	}

	private static Control named(ControlPanelApp app, String name)
	{
		// Returns the first control in the application with the name, or null if there is none.
		for (Control c : app.getAllControls())
		{
			if (c.getName().equals(name))
				return c;
		}
		return null;
	}

	/** Double-clicks the name of a property of the control in the property pane; answers the dialog. */
	private static void editInPane(Control control, String property, Consumer<Window> answer) throws Exception
	{
		// Making the control active, and waiting for that, lets the property pane show its
		// properties before the table is searched.
		SwingUtilities.invokeAndWait(() -> control.getControlPanel().setActiveControl(control));
		JTable table = (JTable) find((Container) find(frame_, c -> c instanceof PropertyPane), c -> c instanceof JTable);
		act(() -> {
			int row = 0;
			// Scans column 0 for the property name; a name not in the table runs past the last
			// row, and getValueAt then throws.
			while (!property.equals(table.getValueAt(row, 0)))
				row++;
			Rectangle cell = table.getCellRect(row, 0, true);
			// A synthetic MOUSE_CLICKED with a click count of 2, placed 2 pixels inside the name
			// cell, opens that property's editor dialog, which act answers.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
		}, answer);
	}

	/** A new application of two panels holding each kind of control the test restores. */
	private static ControlPanelApp newApplication() throws Exception
	{
		clickNew();
		// New leaves one panel, and AddPanelButton adds the second.
		click("AddPanelButton");
		ControlPanelApp app = frame_.getControlPanelApp();
		ControlPanel[] panels = app.getControlPanels();
		assertEquals(2, panels.length);

		BriteNor editor = new BriteNor();
		Control editorControl = add(panels[0], editor, "Editor", 10, 10);
		// Rect is added under the editor's control rather than the panel, so after reopening its
		// parent must again be Editor.
		add(editorControl, new RectangleROI(20, 30, 40, 50, null), "Rect", 0, 0);
		Control tabs = add(panels[0], new TabGroup(), "Tabs", 350, 10);
		for (String title : new String[] {"First", "Second"})
		{
			Tab tab = new Tab();
			tab.setName(title);
			add(tabs, tab, title, 0, 0);
		}

		Chart chart = new Chart();
		chart.setTitle("Counts");
		chart.getDataProperties()[0].setValue(new double[] {1, 2, 3});
		Control chartControl = add(panels[1], chart, "Chart", 5, 5);
		ImpactConnector connector = new ImpactConnector();
		connector.setIPAddressPD("127.0.0.1");
		DataPatch patch = new DataPatch(1, "App.Task.Tool.Count", "Count", 17, 0, "Count", "Count", "Count");
		// The patch carries double[] values, the type of the chart series it feeds.
		patch.setType(double[].class);
		patch.setImpactConnector(connector);
		connector.addGetDataPatch(patch);
		Control connectorControl = add(panels[1], connector, "Connector", 0, 0);
		// The hookup is not stored in a variable; after reopening it is found among the connector
		// control's hookups, leading to the chart's DataSeries1Data.
		new PropertyHookup(new PropBindEndPt(connectorControl, "Count"), new PropBindEndPt(chartControl, "DataSeries1Data"));
		PelneNor script = new PelneNor();
		script.setScript("b = a * 2;");
		// The script has one variable, a, with the value 21, which must survive the save and
		// reopen.
		script.setProperties(new PelneNorProperty[] {new PelneNorProperty(script, "a", 21)});
		add(panels[1], script, "Script", 0, 0);
		return app;
	}

	@Test
	public void applicationIsSavedAndOpenedAgain() throws Exception
	{
		ControlPanelApp app = newApplication();
		File file = dir_.newFile("two.cpm");
		// newFile has already created the file; it is chosen with an empty password, and the next
		// dialog is answered Yes.
		click("SaveAsButton", choose(file, ""), press("Yes"));
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// The plain XML names the version and OEM strings, which
		// fileOfAnotherOEMOrOfANewerVersionIsRefused edits later.
		assertTrue(xml.contains("<string>Version 11.8.4 Build 2</string>"));
		assertTrue(xml.contains("<string>ExampleOEM</string>"));

		clickNew();
		open(choose(file, null));
		ControlPanelApp opened = frame_.getControlPanelApp();
		assertNotSame(app, opened);
		assertEquals("two.cpm", opened.getName());
		assertEquals(file.getPath(), opened.getFilePath());
		assertEquals(2, opened.getControlPanelCount());

		Control editor = named(opened, "Editor");
		BriteNor britenor = (BriteNor) editor.getBean();
		// The location comes from the saved file and the size from the bean, so the bounds are
		// (10,10) at the editor's own size.
		assertEquals(new java.awt.Rectangle(10, 10, britenor.getWidth(), britenor.getHeight()), editor.getBounds());
		assertEquals(1, britenor.getROIs().length);
		RectangleROI roi = (RectangleROI) britenor.getROIs()[0];
		assertArrayEquals(new double[] {20, 30, 40, 50}, new double[] {roi.getX(), roi.getY(), roi.getWidth(),
			roi.getHeight()}, 0);
		assertSame(editor, named(opened, "Rect").getParentControl());

		TabGroup tabs = (TabGroup) named(opened, "Tabs").getBean();
		assertEquals(2, tabs.getTabCount());
		assertEquals("Second", tabs.getTitleAt(1));
		assertTrue(named(opened, "First").isBeanContainer());

		Chart chart = (Chart) named(opened, "Chart").getBean();
		assertEquals("Counts", chart.getTitle());
		ChartDataProperty series = chart.getDataProperties()[0];
		assertArrayEquals(new double[] {1, 2, 3}, (double[]) series.getDataSeries1Data(), 0);

		Control connectorControl = named(opened, "Connector");
		ImpactConnector connector = (ImpactConnector) connectorControl.getBean();
		assertEquals("127.0.0.1", connector.getIPAddress());
		DataPatch patch = (DataPatch) connector.getGetDataPatchList().get(0);
		assertEquals("App.Task.Tool.Count", patch.getPatchLocation());
		assertSame(connector, patch.getImpactConnector());
		PropertyHookup hookup = connectorControl.getPropertyHookups()[0];
		assertSame(named(opened, "Chart"), hookup.getDestination().getControl());
		// The hookup's source target is the very patch held by the restored connector, so the link
		// is rebuilt to the same objects.
		assertSame(patch, hookup.getSource().getTarget());

		PelneNor script = (PelneNor) named(opened, "Script").getBean();
		assertEquals("b = a * 2;", script.getScript());
		assertEquals("a", script.getProperties()[0].getName());
		assertEquals(21, script.getProperties()[0].getIntValue());
	}

	@Test
	public void variablesAndSeriesTypesMadeInThePropertyPaneAreSaved() throws Exception
	{
		ControlPanelApp app = newApplication();
		// In the variables editor, b is added as a double, the first entry is selected and
		// removed, and only b is left after OK.
		editInPane(named(app, "Script"), "properties", w -> {
			((JTextField) find(w, c -> c instanceof JTextField)).setText("b");
			((JComboBox<?>) find(w, c -> c instanceof JComboBox)).setSelectedItem(double.class);
			press(Localizer.getString("Add")).accept(w);
			((JList<?>) find(w, c -> c instanceof JList)).setSelectedIndex(0);
			press(Localizer.getString("Remove")).accept(w);
			press("OK").accept(w);
		});
		// Series 2 is given String as its type through its editor's combo box.
		editInPane(named(app, "Chart"), "DataSeries2Data", w -> {
			((JComboBox<?>) find(w, c -> c instanceof JComboBox)).setSelectedItem(String.class);
			press("OK").accept(w);
		});
		File file = dir_.newFile("variables.cpm");
		click("SaveAsButton", choose(file, ""), press("Yes"));
		clickNew();
		open(choose(file, null));

		ControlPanelApp opened = frame_.getControlPanelApp();
		PelneNorProperty[] variables = ((PelneNor) named(opened, "Script").getBean()).getProperties();
		assertEquals(1, variables.length);
		assertEquals("b", variables[0].getName());
		assertSame(double.class, variables[0].getType());
		assertSame(String.class, ((Chart) named(opened, "Chart").getBean()).getDataProperties()[1].getType());
	}

	@Test
	public void passwordProtectedFileOpensOnlyWithItsPassword() throws Exception
	{
		clickNew();
		File file = dir_.newFile("secret.cpm");
		click("SaveAsButton", choose(file, "pw"), press("Yes"));
		// Read byte for byte, the protected file no longer contains the OEM text that the plain
		// save writes.
		assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("ExampleOEM"));
		// The backup preference is switched on for this one Save only, which writes secret.bak
		// beside the file; it is switched off again because the preferences are shared.
		CpmPreferences.getCpmPreferences().setAutoCPBackup(true);
		click("SaveButton");
		CpmPreferences.getCpmPreferences().setAutoCPBackup(false);
		assertTrue(new File(dir_.getRoot(), "secret.bak").exists());

		clickNew();
		ControlPanelApp blank = frame_.getControlPanelApp();
		// The wrong password is followed by a dialog answered No, and the blank application stays
		// open.
		open(choose(file, null), password("wrong"), press("No"));
		assertSame(blank, frame_.getControlPanelApp());
		// With the right password the file opens, and the application keeps the password for later
		// saves.
		open(choose(file, null), password("pw"));
		assertEquals("secret.cpm", frame_.getControlPanelApp().getName());
		assertEquals("pw", frame_.getControlPanelApp().getPassword());
	}

	@Test
	public void fileOfAnotherOEMOrOfANewerVersionIsRefused() throws Exception
	{
		clickNew();
		File file = dir_.newFile("other.cpm");
		click("SaveAsButton", choose(file, ""), press("Yes"));
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		clickNew();
		ControlPanelApp blank = frame_.getControlPanelApp();
		Files.write(file.toPath(), xml.replace("<string>ExampleOEM</string>", "<string>OtherOEM</string>")
			.getBytes(StandardCharsets.UTF_8));
		// A different OEM string gets a single OK dialog, and the file is refused.
		open(choose(file, null), press("OK"));
		assertSame(blank, frame_.getControlPanelApp());
		Files.write(file.toPath(), xml.replace("Version 11.8.4 Build 2", "Version 11.9.0 Build 1")
			.getBytes(StandardCharsets.UTF_8));
		// A newer version string asks first: No keeps the blank application open, and Yes opens
		// the file.
		open(choose(file, null), press("No"));
		assertSame(blank, frame_.getControlPanelApp());
		open(choose(file, null), press("Yes"));
		assertEquals("other.cpm", frame_.getControlPanelApp().getName());
	}

	@Test
	public void templateOfTwoControlsPastesIntoAnotherPanel() throws Exception
	{
		ControlPanelApp app = newApplication();
		SwingUtilities.invokeAndWait(() -> {
			// Chart and Script, both on the second panel, are selected, with Chart active, before
			// the template is saved.
			named(app, "Chart").setSelected(true);
			named(app, "Script").setSelected(true);
			app.getControlPanels()[1].setActiveControl(named(app, "Chart"));
		});
		File template = new File(dir_.getRoot(), "two.cpt");
		click("SaveTemplateButton", choose(template, null));
		assertTrue(template.exists());

		Object original = named(app, "Chart").getBean();
		ControlPanel first = app.getControlPanels()[0];
		// The first panel is shown, and the press on its design layer at (100, 300) places the
		// loaded template there.
		SwingUtilities.invokeAndWait(() -> frame_.getPanelHolder().setSelectedIndex(0));
		click("OpenTemplateButton", choose(template, null));
		JComponent layer = first.getDesignLayer();
		SwingUtilities.invokeAndWait(() -> layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_PRESSED,
			System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 100, 300, 1, false, MouseEvent.BUTTON1)));
		for (int i = 0; i < 4; i++)
			SwingUtilities.invokeAndWait(() -> { });
		Control[] pasted = first.getContainedControls();
		// Editor and Tabs were already on the first panel, and the pasted Chart and Script follow
		// at indices 2 and 3; the nested controls are not counted here.
		assertEquals(4, pasted.length);
		Chart chart = (Chart) pasted[2].getBean();
		assertNotSame(original, chart);
		assertEquals("Counts", chart.getTitle());
		assertEquals(new Point(100, 300), pasted[2].getLocation());
		// The pasted chart is a new bean at the press point, named Chart(2) because the name Chart
		// is already used in the application.
		assertEquals("Chart(2)", pasted[2].getName());
		assertEquals("b = a * 2;", ((PelneNor) pasted[3].getBean()).getScript());
	}
}
