package cpm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import pptbeansupport.PanelListener;

/**
 * A control panel: one page of an application, shown as a tab. Its bean (a CPanelBean) is the
 * surface that holds the controls. In design mode a layer over the surface takes the mouse and
 * shows the selection; the panel also keeps the tree of its controls (the editing tree).
 */
public class ControlPanel extends Control
{
	/** size of the sizing handle of the active control */
	static final int HANDLE = 7;

	private Control activeControl_;
	private transient JTree tree_;
	private transient HashMap<Control, DefaultMutableTreeNode> nodes_;
	private transient boolean syncing_;
	private DesignLayer designLayer_ = new DesignLayer();
	private Rectangle[] pasteRects_;
	private Point pastePoint_;

	/**
	 * @param bean the panel's surface
	 * @param name the panel's name (its id)
	 */
	public ControlPanel(Object bean, String name)
	{
		super(bean, name);
		// Added first, the design layer is on top of the surface and gets the mouse before it.
		add(designLayer_);
		if (bean instanceof Component)
			add((Component) bean);
	}

	/** Keeps the surface and the design layer the size of the panel. */
	public void doLayout()
	{
		designLayer_.setBounds(0, 0, getWidth(), getHeight());
		if (bean_ instanceof Component)
			((Component) bean_).setBounds(0, 0, getWidth(), getHeight());
	}

	/** The design layer overlaps the surface. */
	public boolean isOptimizedDrawingEnabled()
	{
		// False because the layer overlaps the surface; otherwise Swing may paint one over the
		// other incorrectly.
		return false;
	}

	/** @return the surface's background */
	public Color getBackground()
	{
		return (bean_ instanceof Component) ? ((Component) bean_).getBackground() : super.getBackground();
	}

	/** @return the surface's foreground */
	public Color getForeground()
	{
		return (bean_ instanceof Component) ? ((Component) bean_).getForeground() : super.getForeground();
	}

	/** @return this panel */
	public ControlPanel getControlPanel()
	{
		return this;
	}

	/** @return the panel's id, which is its name */
	public String getPanelID()
	{
		return getName();
	}

	/** @param id the panel's id, which is its name */
	public void setPanelID(String id)
	{
		setName(id);
	}

	/** @return all controls on the panel */
	public Control[] getControls()
	{
		return getAllControls();
	}

	/**
	 * A copy of the panel with copies of all its controls and of their bindings.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// getAllControls lists parents before their children, so each parent's copy is placed
		// before its children are added; controls without a parent go on the new panel.
		ControlPanel copy = new ControlPanel(copyBean(), getName());
		copy.setPreferredSize(getPreferredSize());
		Control[] controls = cloneControls(getAllControls());
		for (int i = 0; i < controls.length; i++)
		{
			Control parent = controls[i].getParentControl();
			((parent != null) ? parent : copy).addControl(controls[i], -1, controls[i].getX(), controls[i].getY());
		}
		return copy;
	}

	/** @return the active control, or null */
	public Control getActiveControl()
	{
		return activeControl_;
	}

	/**
	 * Makes a control the active one (notifications 14 for the old one, 13 for the new one).
	 * @param control the control, or null for none
	 */
	public void setActiveControl(Control control)
	{
		Control old = activeControl_;
		// Selecting the active control again sends no notification.
		if (old == control)
			return;
		activeControl_ = control;
		Notifier notifier = Notifier.getInstance();
		if (old != null)
			notifier.fireNotification(14, this, old);
		if (control != null)
		{
			if (control.bean_ instanceof PanelListener)
				((PanelListener) control.bean_).selectedOnPanel();
			notifier.fireNotification(13, this, control, this);
		}
		designLayer_.repaint();
	}

	/** @return the number of selected controls */
	public int getSelectedControlCount()
	{
		int count = 0;
		for (Control c : getAllControls())
		{
			if (c.isSelected())
				count++;
		}
		return count;
	}

	/**
	 * Puts the selected controls, each before the ones it contains, into an array.
	 * @param controls the array
	 * @param offset where to start in the array
	 */
	public void getSelectedControls(Control[] controls, int offset)
	{
		for (Control c : getAllControls())
		{
			// Filling stops quietly at the end of the array; size it with getSelectedControlCount.
			if (c.isSelected() && offset < controls.length)
				controls[offset++] = c;
		}
	}

	/** @param selected whether every control is selected */
	public void selectAllControls(boolean selected)
	{
		for (Control c : getAllControls())
			c.selected_ = selected;
		selectionChanged();
	}

	/**
	 * @param control a control on this panel
	 * @return its bean's bounds on the panel, or null if the bean is not shown
	 */
	Rectangle boundsOnPanel(Control control)
	{
		if (!(control.bean_ instanceof Component))
			return null;
		Component comp = (Component) control.bean_;
		// Any hidden ancestor, or a bean not under this panel, means it is not shown.
		for (Component a = comp; a != this; a = a.getParent())
		{
			if (a == null || !a.isVisible())
				return null;
		}
		return SwingUtilities.convertRectangle(comp.getParent(), comp.getBounds(), this);
	}

	/**
	 * @param x x on the panel
	 * @param y y on the panel
	 * @return the innermost shown control at the point, or null
	 */
	Control controlAt(int x, int y)
	{
		Control[] all = getAllControls();
		// Backwards through a depth-first list, a contained control is met before the control
		// holding it, so the innermost one wins.
		for (int i = all.length - 1; i >= 0; i--)
		{
			Rectangle r = boundsOnPanel(all[i]);
			if (r != null && r.contains(x, y))
				return all[i];
		}
		return null;
	}

	/**
	 * @param bean a bean, or null for any
	 * @param x x on the panel
	 * @param y y on the panel
	 * @return the innermost control at the point that takes the bean (any container when the
	 * bean is null), else the panel if it takes it, else null
	 */
	Control containerAt(Object bean, int x, int y)
	{
		for (Control c = controlAt(x, y); c != null; c = c.getParentControl())
		{
			if ((bean == null) ? c.isBeanContainer() : c.canAdd(bean))
				return c;
		}
		// With no control at the point taking the bean, the panel itself is tried.
		return (bean == null || canAdd(bean)) ? this : null;
	}

	/**
	 * @param source a palette entry
	 * @param x x on the panel
	 * @param y y on the panel
	 * @return true if the entry's bean can be placed at the point
	 */
	public boolean dropEnabled(BeanPaletteClickActionSource source, int x, int y)
	{
		return containerAt(source.getBean(), x, y) != null;
	}

	/**
	 * Starts showing where controls would be pasted: the outlines follow the mouse until the
	 * user picks a point (notification 34) or cancels.
	 * @param rects the extent of the controls, then each control's bounds
	 */
	public void beginSelectPastePoint(Rectangle[] rects)
	{
		pasteRects_ = rects;
		// pastePoint_ stays null until the mouse moves, so nothing is drawn before then.
		pastePoint_ = null;
	}

	/** Stops showing where controls would be pasted. */
	public void cancelSelectPastePoint()
	{
		pasteRects_ = null;
		designLayer_.repaint();
	}

	/** @return true while a paste point is being picked */
	boolean isSelectingPastePoint()
	{
		return pasteRects_ != null;
	}

	/** @return the layer that takes the mouse over the panel in design mode */
	JComponent getDesignLayer()
	{
		return designLayer_;
	}

	/** @return the tree of the panel's controls */
	public JTree getEditingTree()
	{
		if (tree_ == null)
		{
			tree_ = new JTree(new DefaultTreeModel(null));
			tree_.setCellRenderer(new DefaultTreeCellRenderer()
			{
				public Component getTreeCellRendererComponent(JTree t, Object v, boolean s, boolean e,
															  boolean l, int r, boolean f)
				{
					super.getTreeCellRendererComponent(t, v, s, e, l, r, f);
					Object c = ((DefaultMutableTreeNode) v).getUserObject();
					if (c instanceof Control && ((Control) c).getIcon() != null)
						setIcon(((Control) c).getIcon());
					return this;
				}
			});
			tree_.addTreeSelectionListener(new TreeSelectionListener()
			{
				public void valueChanged(TreeSelectionEvent e)
				{
					// Rebuilding the model or setting the selection from code fires this listener;
					// syncing_ keeps that from resetting the selection.
					if (!syncing_)
						treeSelected();
				}
			});
			structureChanged();
		}
		return tree_;
	}

	/** Rebuilds the tree after controls were added or removed. */
	void structureChanged()
	{
		if (tree_ != null)
		{
			nodes_ = new HashMap<Control, DefaultMutableTreeNode>();
			syncing_ = true;
			((DefaultTreeModel) tree_.getModel()).setRoot(node(this));
			// getRowCount grows as rows expand, so every level is expanded.
			for (int i = 0; i < tree_.getRowCount(); i++)
				tree_.expandRow(i);
			syncing_ = false;
		}
		// The new nodes get the current selection.
		selectionChanged();
	}

	private DefaultMutableTreeNode node(Control c)
	{
		DefaultMutableTreeNode n = new DefaultMutableTreeNode(c);
		nodes_.put(c, n);
		for (Control child : c.getContainedControls())
			n.add(node(child));
		return n;
	}

	/** Shows a changed selection on the panel and in the tree. */
	void selectionChanged()
	{
		designLayer_.repaint();
		if (tree_ != null && !syncing_)
		{
			ArrayList<TreePath> paths = new ArrayList<TreePath>();
			// nodes_ holds the panel itself as well, so a selected panel is selected in the tree
			// too.
			for (Control c : nodes_.keySet())
			{
				if (c.selected_)
					paths.add(new TreePath(nodes_.get(c).getPath()));
			}
			syncing_ = true;
			tree_.setSelectionPaths(paths.toArray(new TreePath[0]));
			syncing_ = false;
		}
	}

	/** Selects what is selected in the tree; the first selected control becomes active. */
	private void treeSelected()
	{
		TreePath[] paths = tree_.getSelectionPaths();
		syncing_ = true;
		// selectAllControls does not reach the panel, which getAllControls leaves out, so its own
		// flag is cleared next.
		selectAllControls(false);
		selected_ = false;
		Control first = null;
		for (int i = 0; paths != null && i < paths.length; i++)
		{
			Control c = (Control) ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
			c.selected_ = true;
			// The panel can be selected but never becomes the active control.
			if (first == null && c != this)
				first = c;
		}
		syncing_ = false;
		designLayer_.repaint();
		setActiveControl(first);
		// Notification 46 goes out only when the panel alone is selected in the tree.
		if (first == null && selected_)
			Notifier.getInstance().fireNotification(46, this, this);
	}

	/** The layer over the surface: transparent to the mouse outside design mode. */
	private class DesignLayer extends JComponent
	{
		DesignLayer()
		{
			addMouseMotionListener(new MouseAdapter()
			{
				public void mouseMoved(MouseEvent e)
				{
					if (pasteRects_ != null)
					{
						pastePoint_ = e.getPoint();
						repaint();
					}
				}
			});
		}

		public boolean contains(int x, int y)
		{
			// Outside design mode the layer contains no point, so the mouse reaches the controls
			// beneath.
			return Beans.isDesignTime() && super.contains(x, y);
		}

		protected void paintComponent(Graphics g)
		{
			if (!Beans.isDesignTime())
				return;
			g.setColor(Color.BLUE);
			for (Control c : getAllControls())
			{
				Rectangle r = boundsOnPanel(c);
				if (r != null && c.isSelected())
				{
					// One less than the size, so the outline stays inside the bounds.
					g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
					if (c == activeControl_)
						g.fillRect(r.x + r.width - HANDLE, r.y + r.height - HANDLE, HANDLE, HANDLE);
				}
			}
			if (pasteRects_ != null && pastePoint_ != null)
			{
				g.setColor(Color.RED);
				// Index 0 is the extent; each outline keeps its offset from the extent's corner:
				// extent at (100,50), control at (110,60), mouse at (20,30) draws at (30,40).
				for (int i = 1; i < pasteRects_.length; i++)
				{
					g.drawRect(pastePoint_.x + pasteRects_[i].x - pasteRects_[0].x,
							   pastePoint_.y + pasteRects_[i].y - pasteRects_[0].y,
							   pasteRects_[i].width - 1, pasteRects_[i].height - 1);
				}
			}
		}
	}
}
