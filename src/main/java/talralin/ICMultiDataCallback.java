package talralin;

import java.util.Vector;

import javax.swing.SwingUtilities;

import vdcomm.MultiDataCallback;

import vdm.Command;

/**
 * The callback a connector registers on one MultiDataTool. Each time the tool sends its values,
 * every data transfer patch listening on it takes its own value, and the connector then fires
 * DataTransferOccurred; both happen on the event thread.
 */
class ICMultiDataCallback extends MultiDataCallback {
	private final ImpactConnector impactConnector_;
	private final Vector<DataTransferPatch> listeners_ = new Vector<DataTransferPatch>();

	ICMultiDataCallback(ImpactConnector impactConnector) {
		impactConnector_ = impactConnector;
	}

	void addVDMultiDataListener(DataTransferPatch patch) {
		listeners_.add(patch);
	}

	void removeVDMultiDataListener(DataTransferPatch patch) {
		listeners_.remove(patch);
	}

	boolean anyListeners() {
		return !listeners_.isEmpty();
	}

	/**
	 * Called by the device with the values the tool sends.
	 * @param data the values, one command per port
	 */
	@Override
	public void DataOccured(final Command[] data) {
		// Work is handed to the event thread, so patch values and their change events only change
		// there. The data array is read after this method has returned.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A copy is iterated, so a patch added or removed during delivery does not disturb
				// the loop.
				for (DataTransferPatch patch : new Vector<DataTransferPatch>(listeners_)) {
					patch.dataTransferred(data);
				}
				// Fires once per delivery, after every patch has updated, even if no patch took a
				// value.
				impactConnector_.fireDataTransferOccurred();
			}
		});
	}
}
