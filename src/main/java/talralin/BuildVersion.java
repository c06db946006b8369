package talralin;

/**
 * The version and build of this connector.
 */
public class BuildVersion {
	/** @return the version and build text */
	public String getBuildVersion() {
		// Fixed text, returned as is.
		return "Version 11.8.4 Build 2";
	}
}
