package cpm;

import java.awt.Point;

import javax.swing.JTabbedPane;
import javax.swing.TransferHandler;

/**
 * Dragging a palette entry over a panel tab brings that panel to the front, so the entry can be
 * dropped on it; the tab itself takes no drop.
 */
class CPTabTransferHandler extends TransferHandler
{
	private JTabbedPane tabs_;

	CPTabTransferHandler(JTabbedPane tabs)
	{
		tabs_ = tabs;
	}

	/**
	 * Only a different tab is selected, so hovering over the tab already in front changes nothing.
	 */
	public boolean canImport(TransferSupport support)
	{
		if (support.isDrop() && support.isDataFlavorSupported(BeanPaletteTransferHandler.getInstance().getDataFlavor()))
		{
			Point p = support.getDropLocation().getDropPoint();
			int index = tabs_.indexAtLocation(p.x, p.y);
			if (index >= 0 && index != tabs_.getSelectedIndex())
				tabs_.setSelectedIndex(index);
		}
		// Always false: the drag only brings a panel to the front, and the drop itself goes to
		// that panel.
		return false;
	}
}
