package cpm;

/**
 * The designer's build.
 */
class BuildVersion
{
	/** the build string written into application files */
	static final String VERSION = "Version 11.8.4 Build 2";

	/**
	 * The class holds only the constant; an instance carries no state.
	 */
	BuildVersion()
	{
	}
}
