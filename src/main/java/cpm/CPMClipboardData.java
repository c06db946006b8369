package cpm;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Copied controls or a copied panel on the clipboard. Each paste gets fresh copies; the
 * read-only flavor gives the stored controls, for checking only.
 */
public class CPMClipboardData implements Transferable
{
	/**
	 * "[Lcpm.Control;" is the JVM name of Control[], so the transfer data is an array of controls.
	 */
	private static final DataFlavor CONTROLS = new DataFlavor(
		"application/x-cpm-controls; class=\"[Lcpm.Control;\"", "Controls");
	private static final DataFlavor READ_ONLY_CONTROLS = new DataFlavor(
		"application/x-cpm-controls-read-only; class=\"[Lcpm.Control;\"", "Controls (read only)");
	private static final DataFlavor PANEL = new DataFlavor(
		"application/x-cpm-control-panel; class=cpm.ControlPanel", "Control panel");

	private Control[] controls_;
	private ControlPanel panel_;

	/** @param panel a copy of a panel */
	public CPMClipboardData(ControlPanel panel)
	{
		panel_ = panel;
	}

	/** @param controls copies of controls, each before the ones it contains */
	public CPMClipboardData(Control[] controls)
	{
		controls_ = controls;
	}

	/** @return the flavor of copied controls */
	public static DataFlavor getControlDataFlavor()
	{
		return CONTROLS;
	}

	/** @return the flavor of a copied panel */
	public static DataFlavor getControlPanelDataFlavor()
	{
		return PANEL;
	}

	/** @return the flavor of the stored controls, not to be changed */
	public static DataFlavor getReadOnlyControlDataFlavor()
	{
		return READ_ONLY_CONTROLS;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		// An object holds either a panel or controls: a panel offers only its flavor, controls
		// offer both control flavors.
		return (panel_ != null) ? new DataFlavor[] {PANEL} : new DataFlavor[] {CONTROLS, READ_ONLY_CONTROLS};
	}

	public boolean isDataFlavorSupported(DataFlavor f)
	{
		return (panel_ != null) ? PANEL.equals(f) : (CONTROLS.equals(f) || READ_ONLY_CONTROLS.equals(f));
	}

	public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(f))
			throw new UnsupportedFlavorException(f);
		try
		{
			// Each call clones, so repeated pastes never share instances.
			if (panel_ != null)
				return panel_.clone();
			// The read-only flavor returns the stored array itself; changing it would change every
			// later paste.
			return READ_ONLY_CONTROLS.equals(f) ? controls_ : Control.cloneControls(controls_);
		}
		catch (CloneNotSupportedException e)
		{
			// A failed clone is reported as an unsupported flavor, since getTransferData may throw
			// only that or IOException.
			throw new UnsupportedFlavorException(f);
		}
	}
}
