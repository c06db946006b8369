package talralin;

import java.util.EventObject;

/**
 * Fired by a connector when vision programs have been loaded or unloaded on its device.
 */
public class VisionProgramLoadedEvent extends EventObject {
	private final boolean loaded_;
	private final String fileName_;

	/**
	 * @param source the connector
	 * @param loaded true for a load, false for an unload or a failed load
	 * @param fileName the program file names
	 */
	public VisionProgramLoadedEvent(Object source, boolean loaded, String fileName) {
		// EventObject rejects a null source.
		super(source);
		// false covers both an unload and a failed load; the flag alone cannot tell them apart.
		loaded_ = loaded;
		fileName_ = fileName;
	}

	/** @return true for a load, false for an unload or a failed load */
	public boolean isLoaded() {
		return loaded_;
	}

	/** @return the program file names */
	public String getFileName() {
		return fileName_;
	}
}
