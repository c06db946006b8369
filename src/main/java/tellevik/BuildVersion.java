package tellevik;

/**
 * The runtime's build.
 */
class BuildVersion {
    /** the newest build string of the application files this runtime plays without asking */
    static final String VERSION = "Version 11.8.4 Build 2";

    /**
     * VERSION is compared in MainToolBar.versionAccepted as major, minor and subminor.
     */
    BuildVersion() {
    }
}
