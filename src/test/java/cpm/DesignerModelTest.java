/*
 * Designer-model tests: each builds a ControlPanelApp with app, then drives it directly or through
 * the shared Notifier, whose executed commands can be undone and redone. They check panel
 * activation, property bindings and method bindings after execute and after undo. They also cover
 * bindings carried over by cloning, panel reordering, and the bean palette tree, which drops class
 * names that cannot be found.
 */
package cpm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.Test;

import common.PaletteGroup;
import common.PaletteOrder;

public class DesignerModelTest
{
	/**
	 * Builds an app with the given number of empty panels named P0, P1 and so on, passing true
	 * only for the first.
	 */
	private static ControlPanelApp app(int panels)
	{
		ControlPanelApp app = new ControlPanelApp("app", new Dimension(300, 200));
		for (int i = 0; i < panels; i++)
			app.addControlPanel(new ControlPanel(new CPanelBean(), "P" + i), i == 0);
		return app;
	}

	@Test
	public void activePanelCommandUndoesAndRedoes()
	{
		ControlPanelApp app = app(2);
		ControlPanel[] p = app.getControlPanels();
		final ArrayList<Object> shown = new ArrayList<Object>();
		Notifier notifier = Notifier.getInstance();
		NotificationListener l = new NotificationListener()
		{
			public void notification(NotificationEvent e)
			{
				// Only events of type 6 are recorded; the last assertion expects three of them,
				// p1, p0, p1, one each for the execute, the undo and the redo.
				if (e.getType() == 6)
					shown.add(e.getData());
			}
		};
		notifier.addListener(l);
		// The new panel is passed before the previous one, so undo restores p[0] and redo
		// reapplies p[1].
		notifier.executeCommand(new SetActiveControlPanelCommand(this, app, p[1], p[0]));
		assertSame(p[1], app.getActiveControlPanel());
		assertTrue(notifier.canUndo());
		notifier.undoCommand();
		assertSame(p[0], app.getActiveControlPanel());
		assertTrue(notifier.canRedo());
		notifier.redoCommand();
		assertSame(p[1], app.getActiveControlPanel());
		assertFalse(notifier.canRedo());
		assertEquals(java.util.Arrays.asList(p[1], p[0], p[1]), shown);
	}

	@Test
	public void propertyBindingCarriesValueUntilUndone()
	{
		ControlPanel panel = app(1).getControlPanels()[0];
		JLabel from = new JLabel("a");
		JLabel to = new JLabel("b");
		Control source = new Control(from, "From");
		Control target = new Control(to, "To");
		panel.addControl(source, -1, 0, 0);
		panel.addControl(target, -1, 50, 0);
		Notifier.getInstance().executeCommand(new CreatePropertyBindingCommand(this,
			new PropBindEndPt(source, "text"), new PropBindEndPt(target, "text")));
		from.setText("carried");
		assertEquals("carried", to.getText());
		// After the undo the new text stays on the source, so the target keeps "carried" and the
		// source has no property hookups left.
		Notifier.getInstance().undoCommand();
		from.setText("not carried");
		assertEquals("carried", to.getText());
		assertEquals(0, source.getPropertyHookups().length);
	}

	@Test
	public void methodBindingCallsTheTargetMethodOnTheEvent()
	{
		ControlPanel panel = app(1).getControlPanels()[0];
		JButton button = new JButton("go");
		JCheckBox box = new JCheckBox();
		Control source = new Control(button, "Go");
		panel.addControl(source, -1, 0, 0);
		panel.addControl(new Control(box, "Box"), -1, 50, 0);
		Notifier.getInstance().executeCommand(new CreateMethodBindingCommand(this,
			new MethodBindEndPt(source, "actionPerformed"), new MethodBindEndPt(panel.getAllControls()[1], "doClick")));
		button.doClick();
		assertTrue(box.isSelected());
		// JCheckBox.doClick toggles, so had the binding survived the undo the second click would
		// clear the box; the box staying selected shows the binding is gone.
		Notifier.getInstance().undoCommand();
		button.doClick();
		assertTrue(box.isSelected());
	}

	@Test
	public void copiedControlsKeepTheirBindingBetweenCopies() throws Exception
	{
		ControlPanel panel = app(1).getControlPanels()[0];
		Control source = new Control(new JLabel("a"), "From");
		Control target = new Control(new JLabel("b"), "To");
		panel.addControl(source, -1, 0, 0);
		panel.addControl(target, -1, 50, 0);
		PropertyHookupManager.createHookup(new PropBindEndPt(source, "text"), new PropBindEndPt(target, "text"));
		// Cloning both controls together binds the copies to each other, while the original target
		// keeps its text b.
		Control[] copies = Control.cloneControls(new Control[] {source, target});
		((JLabel) copies[0].getBean()).setText("copy");
		assertEquals("copy", ((JLabel) copies[1].getBean()).getText());
		assertEquals("b", ((JLabel) target.getBean()).getText());
	}

	@Test
	public void panelOrderFollowsTabMoves()
	{
		ControlPanelApp app = app(3);
		ControlPanel[] p = app.getControlPanels();
		// Moving p[0] from index 0 to 2 gives p1, p2, p0; then p[2], now at index 1, moves to 0,
		// giving p2, p1, p0.
		app.moveControlPanel(p[0], 0, 2);
		assertArrayEquals(new ControlPanel[] {p[1], p[2], p[0]}, app.getControlPanels());
		app.moveControlPanel(p[2], 1, 0);
		assertArrayEquals(new ControlPanel[] {p[2], p[1], p[0]}, app.getControlPanels());
	}

	@Test
	public void paletteListsTheClassesThatExist()
	{
		PaletteGroup group = new PaletteGroup();
		group.setGroupName("G");
		group.setEntries(new String[] {"javax.swing.JButton", "no.such.Bean", "javax.swing.JLabel"});
		PaletteOrder order = new PaletteOrder();
		Vector<PaletteGroup> groups = new Vector<PaletteGroup>();
		groups.add(group);
		order.setGroups(groups);
		JTree tree = new BeanPalette(order).getTree();
		TreeModel model = tree.getModel();
		// The root's first child is group G; no.such.Bean is dropped, leaving JButton and JLabel
		// in entry order, so JLabel is at index 1.
		Object g = model.getChild(model.getRoot(), 0);
		assertEquals(2, model.getChildCount(g));
		assertEquals("javax.swing.JLabel", ((BeanPaletteClickActionSource)
			((javax.swing.tree.DefaultMutableTreeNode) model.getChild(g, 1)).getUserObject()).getBeanClassName());
	}
}
