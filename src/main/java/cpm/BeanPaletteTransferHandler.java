package cpm;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Drags a palette entry out of the palette tree and puts palette entries on the clipboard.
 */
public class BeanPaletteTransferHandler extends TransferHandler
{
	private static BeanPaletteTransferHandler instance_;
	/**
	 * The class parameter makes the transfer data a BeanPaletteClickActionSource object, not a
	 * stream.
	 */
	private DataFlavor flavor_ = new DataFlavor("application/x-cpm-palette-entry; class=cpm.BeanPaletteClickActionSource",
												"Palette entry");

	private BeanPaletteTransferHandler()
	{
	}

	/** @return the handler */
	public static synchronized BeanPaletteTransferHandler getInstance()
	{
		// Synchronized so that concurrent first calls still share one handler.
		if (instance_ == null)
			instance_ = new BeanPaletteTransferHandler();
		return instance_;
	}

	/** @return the flavor of a palette entry */
	public DataFlavor getDataFlavor()
	{
		return flavor_;
	}

	public int getSourceActions(JComponent c)
	{
		// Copy only: dragging never removes an entry from the palette.
		return COPY;
	}

	protected Transferable createTransferable(JComponent c)
	{
		Object node = ((JTree) c).getLastSelectedPathComponent();
		Object entry = (node == null) ? null : ((DefaultMutableTreeNode) node).getUserObject();
		// A group node or an empty selection starts no transfer.
		return (entry instanceof BeanPaletteClickActionSource)
			? createTransferable((BeanPaletteClickActionSource) entry) : null;
	}

	/**
	 * @param source a palette entry
	 * @return the entry as a transferable
	 */
	public Transferable createTransferable(final BeanPaletteClickActionSource source)
	{
		return new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[] {flavor_};
			}

			public boolean isDataFlavorSupported(DataFlavor f)
			{
				return flavor_.equals(f);
			}

			public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException
			{
				if (!flavor_.equals(f))
					throw new UnsupportedFlavorException(f);
				// The entry itself is handed over, not a copy, so the receiver shares it with the
				// palette.
				return source;
			}
		};
	}
}
