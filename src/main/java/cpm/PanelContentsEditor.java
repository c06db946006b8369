/*
 * Edits one panel in design mode. The tab shows the panel's editing tree, and mouse and drop
 * listeners sit on the panel's design layer. A left press follows a fixed order of checks: picking
 * a paste point, then placing a pending palette bean, then patching a task tree item, and only
 * after those does it select. Selecting also records the bounds of the outermost selected
 * controls. Later drags offset those recorded bounds, snapped to the grid, and a release that
 * moved anything fires notification 12. destruct must be called before the editor is dropped, so
 * that its listeners leave the panel.
 */
package cpm;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import velrino.ScrollingContainer;

/**
 * The editor of one panel: its tab shows the panel's control tree, and on the panel itself (in
 * design mode) it places palette beans, patches vision program items, picks paste points,
 * selects, moves and sizes controls and turns the pages of tabbed controls; the right mouse
 * button opens the cut, copy, paste and delete menu.
 */
class PanelContentsEditor extends JPanel
{
	private CpmFrame frame_;
	private ControlPanel panel_;
	private JTree tree_;
	/**
	 * Kept as fields so that destruct can remove the very same listener instances it added.
	 */
	private Editor editor_ = new Editor();
	private TreePopup treePopup_ = new TreePopup();

	PanelContentsEditor(CpmFrame frame, ControlPanel panel)
	{
		super(new BorderLayout());
		frame_ = frame;
		panel_ = panel;
		tree_ = panel.getEditingTree();
		tree_.addMouseListener(treePopup_);
		add(new JScrollPane(tree_), BorderLayout.CENTER);
		JComponent layer = panel.getDesignLayer();
		// The layer is made focusable so that requestFocusInWindow in mousePressed can move focus
		// to it.
		layer.setFocusable(true);
		layer.addMouseListener(editor_);
		layer.addMouseMotionListener(editor_);
		layer.setTransferHandler(new DropHandler());
	}

	/** @return the panel's name, the tab title */
	public String getName()
	{
		// panel_ is null until the constructor body assigns it, so any earlier call falls back to
		// the component name.
		return (panel_ == null) ? super.getName() : panel_.getName();
	}

	ControlPanel getControlPanel()
	{
		return panel_;
	}

	void activate()
	{
		panel_.getDesignLayer().repaint();
	}

	void deactivate()
	{
		// Clearing the start point ends any drag in progress, because mouseDragged ignores events
		// while start_ is null.
		editor_.start_ = null;
	}

	void destruct()
	{
		JComponent layer = panel_.getDesignLayer();
		layer.removeMouseListener(editor_);
		layer.removeMouseMotionListener(editor_);
		layer.setTransferHandler(null);
		tree_.removeMouseListener(treePopup_);
	}

	/**
	 * Takes controls off the panel, ends them and the bindings to them (notification 12).
	 * @param controls the controls
	 */
	void removeControls(Control[] controls)
	{
		// Collects the removed controls in a set so that every control in the application can drop
		// its hookups to any of them in one pass.
		HashSet<Control> gone = new HashSet<Control>(Arrays.asList(controls));
		// The active control is cleared first if it is among the removed ones, so the panel never
		// keeps a removed control as active.
		if (gone.contains(panel_.getActiveControl()))
			panel_.setActiveControl(null);
		for (Control c : controls)
		{
			Control parent = c.getParentControl();
			((parent != null) ? parent : panel_).removeControl(c);
			c.destruct();
		}
		ControlPanelApp app = frame_.getControlPanelApp();
		if (app != null)
		{
			for (Control c : app.getAllControls())
				c.removeHookupsTo(gone);
		}
		// Sends notification 12 with the removed controls and the panel. After a move,
		// mouseReleased sends the same id with null controls.
		Notifier.getInstance().fireNotification(12, this, controls, panel_);
	}

	private void showPopup(MouseEvent e, JMenuItem[] items)
	{
		JPopupMenu menu = new JPopupMenu();
		for (JMenuItem item : items)
			menu.add(item);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}

	/** Mouse work on the panel in design mode. */
	private class Editor extends MouseAdapter
	{
		Point start_;
		Control sizing_;
		/**
		 * The bounds each moving control had when the press happened. Drags offset these stored
		 * bounds by the total distance from start_, so rounding does not build up over many drag
		 * events.
		 */
		HashMap<Control, Rectangle> moving_ = new HashMap<Control, Rectangle>();
		boolean moved_;

		public void mousePressed(MouseEvent e)
		{
			if (!Beans.isDesignTime())
				return;
			Notifier notifier = Notifier.getInstance();
			Point p = e.getPoint();
			panel_.getDesignLayer().requestFocusInWindow();
			// While a paste point is being chosen, the press only reports the point and ignores
			// selection. The point is turned into the container's own coordinates by subtracting
			// that container's bounds on the panel. When the press lands on the panel itself, the
			// point stays in panel coordinates and the container is sent as null.
			if (SwingUtilities.isLeftMouseButton(e) && panel_.isSelectingPastePoint())
			{
				Control into = panel_.containerAt(null, p.x, p.y);
				Rectangle r = (into == panel_) ? null : panel_.boundsOnPanel(into);
				if (r != null)
					p.translate(-r.x, -r.y);
				notifier.fireNotification(34, PanelContentsEditor.this, p, (into == panel_) ? null : into);
				return;
			}
			ClickActionSource action = notifier.getClickActionSource();
			if (SwingUtilities.isLeftMouseButton(e) && action instanceof BeanPaletteClickActionSource)
			{
				BeanPaletteClickActionSource entry = (BeanPaletteClickActionSource) action;
				Control into = panel_.containerAt(entry.getBean(), p.x, p.y);
				StaticUtilities.createAndAddControl(panel_, into, false, entry, p.x, p.y, true);
				// Clearing the click action after placing the bean means each palette pick places
				// one bean. Setting it to null also announces notification 84.
				notifier.setClickActionSource(null);
				return;
			}
			if (SwingUtilities.isLeftMouseButton(e) && action instanceof TaskTreeClickActionSource)
			{
				// The pending action is cleared before patch runs, so it is spent even if patching
				// fails.
				notifier.setClickActionSource(null);
				((TaskTreeClickActionSource) action).patch(panel_, panel_.controlAt(p.x, p.y));
				return;
			}
			Control c = panel_.controlAt(p.x, p.y);
			if (c == null)
			{
				// A press on empty space clears the control selection, selects the panel itself
				// and announces notification 46.
				panel_.selectAllControls(false);
				panel_.setActiveControl(null);
				panel_.setSelected(true);
				notifier.fireNotification(46, PanelContentsEditor.this, panel_);
			}
			else
			{
				panel_.setSelected(false);
				// Ctrl or Shift toggles the clicked control. A plain press on an unselected
				// control makes it the only selection. A plain press on an already selected
				// control keeps the whole selection, so a drag then moves all of it.
				if (e.isControlDown() || e.isShiftDown())
					c.setSelected(!c.selected_);
				else if (!c.isSelected())
				{
					panel_.selectAllControls(false);
					c.setSelected(true);
				}
				panel_.setActiveControl(c.isSelected() ? c : null);
				if (c.getBean() instanceof JTabbedPane)
				{
					JTabbedPane tabs = (JTabbedPane) c.getBean();
					Point at = SwingUtilities.convertPoint(panel_, p, tabs);
					// indexAtLocation returns -1 when the point is not on a tab header, and in
					// that case the page is left alone.
					int index = tabs.indexAtLocation(at.x, at.y);
					if (index >= 0)
						tabs.setSelectedIndex(index);
				}
				startDrag(c, p);
			}
			// The popup trigger is tested on both press and release because platforms differ on
			// which event carries it.
			if (e.isPopupTrigger())
				popup(e);
		}

		private void startDrag(Control c, Point p)
		{
			start_ = p;
			moved_ = false;
			moving_.clear();
			sizing_ = null;
			Rectangle r = panel_.boundsOnPanel(c);
			// Sizing starts only on the active control, and only when the press falls in the
			// HANDLE square at its bottom-right corner.
			if (c == panel_.getActiveControl() && p.x >= r.x + r.width - ControlPanel.HANDLE
				&& p.y >= r.y + r.height - ControlPanel.HANDLE)
				sizing_ = c;
			for (Control s : panel_.getAllControls())
			{
				// Takes visible selected controls, but skips any control whose parent control is
				// also selected. This way only the outermost selected controls get offsets.
				if (s.selected_ && s.isVisibleBean() && (s.getParentControl() == null || !s.getParentControl().isSelected()))
					moving_.put(s, s.getBounds());
			}
		}

		public void mouseDragged(MouseEvent e)
		{
			if (start_ == null || !Beans.isDesignTime())
				return;
			int dx = e.getX() - start_.x;
			int dy = e.getY() - start_.y;
			CpmPreferences prefs = CpmPreferences.getCpmPreferences();
			// With the grid off, the step is 1, and snap then returns the value unchanged.
			int grid = prefs.getUseGrid() ? prefs.getGridSize() : 1;
			for (Control c : moving_.keySet())
			{
				Rectangle r = moving_.get(c);
				// Sizing keeps the top-left corner and snaps the bottom-right corner. For example,
				// bounds (10, 10, 50, 30) dragged by (7, 3) on a grid of 10 give snap(67)=70 and
				// snap(43)=40, so the new size is 60 by 30. Neither side goes below HANDLE.
				if (c == sizing_)
					c.setSize(Math.max(ControlPanel.HANDLE, snap(r.x + r.width + dx, grid) - r.x),
							  Math.max(ControlPanel.HANDLE, snap(r.y + r.height + dy, grid) - r.y));
				else if (sizing_ == null)
					c.setLocation(snap(r.x + dx, grid), snap(r.y + dy, grid));
			}
			moved_ = true;
			panel_.getDesignLayer().repaint();
		}

		private int snap(int v, int grid)
		{
			// Rounds to the nearest multiple of grid. With grid 10, 23 gives 20 and 25 gives 30,
			// since Math.round rounds .5 up. grid must not be 0.
			return Math.round((float) v / grid) * grid;
		}

		public void mouseReleased(MouseEvent e)
		{
			if (moved_)
			{
				for (Control c : moving_.keySet())
				{
					Control parent = c.getParentControl();
					// After a move, a scrolling container is told about it whether it is the moved
					// control itself or the moved control's parent.
					if (c.getBean() instanceof ScrollingContainer)
						((ScrollingContainer) c.getBean()).controlMoved();
					if (parent != null && parent.getBean() instanceof ScrollingContainer)
						((ScrollingContainer) parent.getBean()).controlMoved();
				}
				Notifier.getInstance().fireNotification(12, PanelContentsEditor.this, null, panel_);
			}
			start_ = null;
			moved_ = false;
			if (e.isPopupTrigger() && Beans.isDesignTime())
				popup(e);
		}

		private void popup(MouseEvent e)
		{
			// Clears the drag start so that the menu gesture cannot go on to move controls.
			start_ = null;
			showPopup(e, frame_.getMainToolBar().createCutCopyPasteDeleteMenuItems(panel_, e.getX(), e.getY()));
		}
	}

	/** The cut, copy, paste and delete menu of the control tree. */
	private class TreePopup extends MouseAdapter
	{
		public void mousePressed(MouseEvent e)
		{
			check(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			check(e);
		}

		private void check(MouseEvent e)
		{
			if (!e.isPopupTrigger())
				return;
			TreePath path = tree_.getPathForLocation(e.getX(), e.getY());
			// A right click on an unselected node first makes it the only selection, so the menu
			// acts on it. A right click on a selected node keeps the current multi-selection.
			if (path != null && !tree_.isPathSelected(path))
				tree_.setSelectionPath(path);
			showPopup(e, frame_.getMainToolBar().createCutCopyPasteDeleteMenuItems(true));
		}
	}

	/** Takes a palette entry dropped on the panel. */
	private class DropHandler extends TransferHandler
	{
		public boolean canImport(TransferSupport support)
		{
			// Only palette entries of the palette's own data flavor are accepted.
			return support.isDataFlavorSupported(BeanPaletteTransferHandler.getInstance().getDataFlavor());
		}

		public boolean importData(TransferSupport support)
		{
			try
			{
				BeanPaletteClickActionSource entry = (BeanPaletteClickActionSource) support.getTransferable()
					.getTransferData(BeanPaletteTransferHandler.getInstance().getDataFlavor());
				Point p = support.getDropLocation().getDropPoint();
				Control into = panel_.containerAt(entry.getBean(), p.x, p.y);
				// A drop with no container under it is refused. Any failure while reading the
				// transfer also gives false.
				if (into == null)
					return false;
				StaticUtilities.createAndAddControl(panel_, into, false, entry, p.x, p.y, true);
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}
	}
}
