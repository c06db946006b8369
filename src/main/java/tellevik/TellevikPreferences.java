package tellevik;

import common.OEMResources;

import java.io.File;
import java.io.Serializable;

/**
 * The runtime's stored preferences: the folder that applications are browsed in.
 */
class TellevikPreferences implements Serializable {
    private static final long serialVersionUID = 1L;
    private String browsePath_;

    /**
     * @param rootPath the data root folder; browsing starts in its control-panel folder
     */
    TellevikPreferences(String rootPath) {
        // The default folder is joined to the root with the platform separator. setBrowsePath
        // replaces the whole path, not only the part after the root.
        browsePath_ = rootPath + File.separator + OEMResources.getString("Default_CPM_Control_Panel_App_Path");
    }

    String getBrowsePath() {
        return browsePath_;
    }

    void setBrowsePath(String path) {
        browsePath_ = path;
    }
}
