package common;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The folders of an installation: the data root {@code <installPath>/Root} and its
 * {@code Settings} folder.
 */
public class Controller
{
    /**
     * Keyed by the path string exactly as given, so "x" and "x/" get separate controllers even
     * when they name the same folder.
     */
    private static final Map<String, Controller> instances_ = new HashMap<String, Controller>();
    private static Controller first_;
    private final File root_;

    private Controller(String installPath)
    {
        root_ = new File(installPath, "Root");
    }

    /**
     * @param installPath the installation folder
     * @return the controller of that installation
     */
    public static synchronized Controller getInstance(String installPath)
    {
        Controller c = instances_.get(installPath);
        if (c == null)
        {
            c = new Controller(installPath);
            instances_.put(installPath, c);
            // Only the first controller ever created becomes the default; later ones never replace
            // it.
            if (first_ == null)
            {
                first_ = c;
            }
        }
        return c;
    }

    /**
     * @return the controller of the first installation asked for, or else of ".."
     */
    public static synchronized Controller getInstance()
    {
        // If none exists yet, ".." is created here and, as the first, stays the default from then
        // on.
        return (first_ != null) ? first_ : getInstance("..");
    }

    /**
     * @return the data root folder
     * @throws IOException if the path cannot be resolved
     */
    public String getRootPath() throws IOException
    {
        // Resolved against the working directory at each call, with ".." and links resolved.
        return root_.getCanonicalPath();
    }

    /**
     * @return the settings folder, created if absent
     * @throws IOException if it cannot be resolved or created
     */
    public String getSettingsPath() throws IOException
    {
        File settings = new File(getRootPath(), "Settings");
        // mkdirs also creates a missing Root. If "Settings" exists as a plain file, it is not a
        // directory and mkdirs fails, so this throws.
        if (!settings.isDirectory() && !settings.mkdirs())
        {
            throw new IOException("Cannot create " + settings);
        }
        return settings.getPath();
    }
}
