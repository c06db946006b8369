/*
 * Builds an unshown JTree of the given panels for printing. For each panel it adds its controls
 * recursively. Under every control the first line is its bounds, then one line for each property
 * hookup and each event hookup, then its readable property values, and finally its child controls.
 * Nodes are found again by walking the tree for the panel or control they wrap. The renderer and
 * PrintTreeUI are made once, and callers can read them through the getters.
 */
package cpm;

import java.awt.Rectangle;
import java.beans.PropertyDescriptor;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import pptbeansupport.PPTBeanSupport;

/**
 * The tree that is printed: each panel, its controls, and under each control its general facts
 * (bounds, bindings) and its property values.
 */
class PrintingTreeView
{
	private DefaultMutableTreeNode root_ = new DefaultMutableTreeNode();
	private JTree tree_;
	private DefaultTreeCellRenderer renderer_ = new DefaultTreeCellRenderer();
	private PrintTreeUI treeUI_ = new PrintTreeUI();

	/**
	 * The tree is built entirely before the JTree is made, so it shows the nodes as they stand at
	 * construction.
	 */
	PrintingTreeView(ControlPanel[] panels)
	{
		for (ControlPanel p : panels)
		{
			ControlPanelTreeNode node = new ControlPanelTreeNode(p);
			for (Control c : p.getContainedControls())
				node.add(controlNode(c));
			root_.add(node);
		}
		tree_ = new JTree(root_);
	}

	private ControlTreeNode controlNode(Control c)
	{
		ControlTreeNode node = new ControlTreeNode(c);
		Rectangle r = c.getBoundsRelativeToPanel();
		// For example, a control at 10, 20 that is 100 by 30 gives the line "Bounds: 10, 20, 100,
		// 30", where the label comes from the Localizer key Bounds.
		node.add(new ControlGeneralTreeNode(Localizer.getString("Bounds") + ": " + r.x + ", " + r.y + ", "
											+ r.width + ", " + r.height));
		for (PropertyHookup h : c.getPropertyHookups())
			node.add(new ControlGeneralTreeNode(h.toString()));
		for (EventHookup h : c.getEventHookups())
			node.add(new ControlGeneralTreeNode(h.toString()));
		for (PropertyDescriptor pd : PPTBeanSupport.getBeanInfo(c.getBean()).getPropertyDescriptors())
		{
			// Only readable properties that are neither hidden nor expert are listed. The value is
			// read from the object that PropBindEndPt.getTarget gives for the bean and descriptor.
			if (pd.getReadMethod() != null && !pd.isHidden() && !pd.isExpert())
			{
				try
				{
					// A property whose read throws gets no line, and the rest of the node is still
					// built.
					node.add(new ControlPropertyTreeNode(pd.getDisplayName() + " = "
						+ pd.getReadMethod().invoke(PropBindEndPt.getTarget(c.getBean(), pd))));
				}
				catch (Exception e)
				{
				}
			}
		}
		// Child controls come after the control's own facts, and each child is expanded the same
		// way.
		for (Control child : c.getContainedControls())
			node.add(controlNode(child));
		return node;
	}

	private DefaultMutableTreeNode find(Object userObject)
	{
		// Walks the tree in preorder and returns the first node whose user object is the same
		// instance, or null when there is none. Only ControlPanelTreeNode holds panels and only
		// ControlTreeNode holds controls, so the casts in the two finders match.
		Enumeration<?> e = root_.preorderEnumeration();
		while (e.hasMoreElements())
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (n.getUserObject() == userObject)
				return n;
		}
		return null;
	}

	ControlPanelTreeNode findControlPanelTreeNode(ControlPanel panel)
	{
		return (ControlPanelTreeNode) find(panel);
	}

	ControlTreeNode findControlTreeNode(Control control)
	{
		return (ControlTreeNode) find(control);
	}

	DefaultTreeCellRenderer getRenderer()
	{
		return renderer_;
	}

	JTree getTree()
	{
		return tree_;
	}

	PrintTreeUI getTreeUI()
	{
		return treeUI_;
	}

	/** A panel. */
	static class ControlPanelTreeNode extends DefaultMutableTreeNode
	{
		ControlPanelTreeNode(ControlPanel panel)
		{
			super(panel);
		}
	}

	/** A control. */
	static class ControlTreeNode extends DefaultMutableTreeNode
	{
		ControlTreeNode(Control control)
		{
			super(control);
		}
	}

	/** A general fact about a control. */
	static class ControlGeneralTreeNode extends DefaultMutableTreeNode
	{
		ControlGeneralTreeNode(String text)
		{
			super(text);
		}
	}

	/** A property value of a control. */
	static class ControlPropertyTreeNode extends DefaultMutableTreeNode
	{
		ControlPropertyTreeNode(String text)
		{
			super(text);
		}
	}

	/** A tree UI that expands a path on request. */
	static class PrintTreeUI extends BasicTreeUI
	{
		public void setExpandedState(TreePath path)
		{
			// tree is set by BasicTreeUI only while the UI is installed on a JTree, so until then
			// a request does nothing.
			if (tree != null)
				tree.expandPath(path);
		}
	}
}
