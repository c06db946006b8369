package common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files with one of the given extensions.
 */
public class CommonFileFilter extends FileFilter
{
    private final String[] extensions_;
    private final String description_;

    /**
     * @param extensions the extensions accepted, without dot
     * @param description the filter's description; the extensions are appended to it
     */
    public CommonFileFilter(String[] extensions, String description)
    {
        extensions_ = extensions;
        // For example, {"jpg", "png"} with "Images" gives "Images (*.jpg, *.png)".
        StringBuilder sb = new StringBuilder(description).append(" (");
        for (int i = 0; i < extensions.length; i++)
        {
            sb.append(i == 0 ? "*." : ", *.").append(extensions[i]);
        }
        description_ = sb.append(")").toString();
    }

    public boolean accept(File f)
    {
        // Folders are always accepted so that the chooser can browse into them.
        if (f.isDirectory())
        {
            return true;
        }
        // getExtension gives lower case, or null when there is none. equalsIgnoreCase(null) is
        // false, so files without an extension are refused.
        String ext = ConsoleUtils.getExtension(f);
        for (String e : extensions_)
        {
            if (e.equalsIgnoreCase(ext))
            {
                return true;
            }
        }
        return false;
    }

    public String getDescription()
    {
        return description_;
    }
}
