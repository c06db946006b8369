package talralin;

import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
import vdcomm.WTBase;

import vdm.Command;
import vdm.ErrorTypeHolder;

/**
 * A data patch (type 4) on a port of a MultiDataTool: instead of being polled, it takes the
 * values the tool sends to the connector and fires a property change when its value changes.
 */
public class DataTransferPatch extends DataPatch {

	/**
	 * @see DataPatch#DataPatch(int, String, String, int, int, String, String)
	 */
	public DataTransferPatch(int version, String name, String binding, int dataTypeInt, int isSet,
			String actualAlias, String sysAlias) {
		super(version, name, binding, dataTypeInt, isSet, actualAlias, sysAlias);
	}

	/**
	 * @see DataPatch#DataPatch(int, String, String, int, int, String, String, String)
	 */
	public DataTransferPatch(int version, String name, String binding, int dataTypeInt, int isSet,
			String actualAlias, String sysAlias, String actualFPCN) {
		super(version, name, binding, dataTypeInt, isSet, actualAlias, sysAlias, actualFPCN);
	}

	/**
	 * Copy constructor.
	 * @param toCopy the patch to copy
	 */
	public DataTransferPatch(DataTransferPatch toCopy) {
		super(toCopy);
	}

	/**
	 * @return the path of the tool the patch's port belongs to (the location without the port)
	 */
	public String getToolPath() {
		// Version 0 cuts at the last '.', for example "a.b.port" gives "a.b". Other versions cut
		// at the first ':', for example "tool:port" gives "tool". The name must contain that
		// separator, or substring throws.
		return actualPortName_.substring(0, version_ == 0 ? actualPortName_.lastIndexOf('.')
				: actualPortName_.indexOf(':'));
	}

	/**
	 * Takes this patch's value from the values the tool sent, if they hold it.
	 * @param data the values, one command per port
	 */
	void dataTransferred(Command[] data) {
		ErrorTypeHolder eh = new ErrorTypeHolder();
		WTBase value = BatchCommand.getData(data, actualPortName_, dataType_, 1, eh);
		// When the tool's data does not hold this patch's port, the patch keeps its previous
		// value.
		if (ErrorChecker.isOK(eh)) {
			setAcquiredData(value);
		}
	}
}
