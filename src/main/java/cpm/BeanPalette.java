package cpm;

import java.awt.BorderLayout;
import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import common.PaletteGroup;
import common.PaletteOrder;

/**
 * The control palette: a tree of the palette groups and their bean classes. An entry whose class
 * cannot be loaded is left out. Selecting an entry makes it the click action (notification 84);
 * an entry can also be dragged onto a panel.
 */
public class BeanPalette extends JPanel implements NotificationListener
{
	/**
	 * Set by the latest constructor call; null until a palette is made.
	 */
	private static BeanPalette instance_;
	private JTree tree_;
	private DefaultMutableTreeNode root_ = new DefaultMutableTreeNode();
	/**
	 * True only while the tree is cleared for a notification, so the listener does not send that
	 * change back to the notifier.
	 */
	private boolean syncing_;

	/**
	 * @param order the palette groups
	 */
	public BeanPalette(PaletteOrder order)
	{
		super(new BorderLayout());
		instance_ = this;
		// Every entry is loaded through this class's own loader.
		final JarInfo classPath = new JarInfo(getClassLoader());
		for (Object g : order.getGroups())
		{
			final PaletteGroup group = (PaletteGroup) g;
			final DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group.getGroupName());
			// Entries that fail to load or introspect are left out; the group node is added even
			// if it ends up empty.
			forEachBean(classPath, group.getEntries(), new DoOnBean()
			{
				public void action(JarInfo jarInfo, BeanInfo bi, String beanName)
				{
					BeanDescriptor bd = bi.getBeanDescriptor();
					Image image = bi.getIcon(BeanInfo.ICON_COLOR_16x16);
					// false: an entry is a leaf and never takes children.
					groupNode.add(new DefaultMutableTreeNode(new BeanPaletteClickActionSource(beanName,
						bd.getDisplayName(), (image == null) ? null : new ImageIcon(image)), false));
				}
			});
			root_.add(groupNode);
		}
		tree_ = new JTree(root_);
		tree_.setRootVisible(false);
		tree_.setShowsRootHandles(true);
		// getRowCount grows as each group opens, so the loop reaches every row and all groups end
		// up expanded.
		for (int i = 0; i < tree_.getRowCount(); i++)
			tree_.expandRow(i);
		tree_.setDragEnabled(true);
		tree_.setTransferHandler(BeanPaletteTransferHandler.getInstance());
		tree_.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				if (syncing_)
					return;
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree_.getLastSelectedPathComponent();
				Object entry = (node == null) ? null : node.getUserObject();
				// Selecting a group node, or nothing, clears the click action.
				Notifier.getInstance().setClickActionSource((entry instanceof BeanPaletteClickActionSource)
															? (BeanPaletteClickActionSource) entry : null);
			}
		});
		add(new JScrollPane(tree_), BorderLayout.CENTER);
		Notifier.getInstance().addListener(this);
	}

	private void forEachBean(JarInfo jarInfo, String[] classNames, DoOnBean action)
	{
		for (int i = 0; i < classNames.length; i++)
		{
			// Throwable is caught so linkage errors from a missing dependency also just skip the
			// entry.
			try
			{
				// false: the class is not initialized here; its static code runs only when a bean
				// is made.
				Class<?> beanClass = Class.forName(classNames[i], false, jarInfo.getClassLoader());
				action.action(jarInfo, Introspector.getBeanInfo(beanClass), classNames[i]);
			}
			catch (Throwable e)
			{
			}
		}
	}

	/** @return the palette */
	public static BeanPalette getInstance()
	{
		return instance_;
	}

	/** @return the loader of the palette's beans */
	public static ClassLoader getClassLoader()
	{
		return BeanPalette.class.getClassLoader();
	}

	/** @return the palette tree */
	public JTree getTree()
	{
		return tree_;
	}

	/** @param width the width the palette is given */
	public void refresh(int width)
	{
		revalidate();
		repaint();
	}

	/** Deselects the palette entry. */
	public void clearSelection()
	{
		tree_.clearSelection();
	}

	/** The palette selection follows a cleared click action (84 without data). */
	public void notification(NotificationEvent e)
	{
		// Only a cleared click action is mirrored; a new one leaves the tree selection as it is.
		if (e.getType() == 84 && e.getData() == null)
		{
			syncing_ = true;
			tree_.clearSelection();
			syncing_ = false;
		}
	}
}
