package common;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Names the files of automatic image saving: {@code <base>_<number>}, numbered from 1 up to the
 * rollover limit and then from 1 again. With separate passed and failed base names both share
 * the numbering.
 */
public class AutoFileNamer implements java.io.Serializable
{
    /**
     * Until setDirectory is called, the folder is the working folder of the process.
     */
    private File directory_ = new File(System.getProperty("user.dir"));
    private String passedName_ = "";
    private String failedName_ = "";
    private int rolloverLimit_ = 100;
    private int number_;

    /** Creates a namer in the working folder, numbering up to 100. */
    public AutoFileNamer()
    {
    }

    /**
     * Continues the numbering after the newest file of the folder that has one of the base names;
     * starts at 1 if there is none.
     */
    public void init()
    {
        // Reset first, so that an unreadable folder or one with no matching file makes the next
        // name use number 1.
        number_ = 0;
        // listFiles returns null when the path is not a folder or cannot be read.
        File[] files = directory_.listFiles();
        if (files == null)
        {
            return;
        }
        // The base names are quoted so that regex characters in them match literally. The number
        // is limited to 9 digits so parseInt cannot overflow, and any extension is allowed. For
        // example, "part_007.png" matches, and group 2 is "007".
        Pattern p = Pattern.compile("(" + Pattern.quote(passedName_) + "|" + Pattern.quote(failedName_)
            + ")_(\\d{1,9})(\\..*)?");
        long newest = Long.MIN_VALUE;
        for (File f : files)
        {
            Matcher m = p.matcher(f.getName());
            if (f.isFile() && m.matches())
            {
                int n = Integer.parseInt(m.group(2));
                long time = f.lastModified();
                // Numbers outside 1 to the limit are ignored. The file modified last wins, and on
                // equal times the higher number wins.
                if (n >= 1 && n <= rolloverLimit_ && (time > newest || (time == newest && n > number_)))
                {
                    newest = time;
                    number_ = n;
                }
            }
        }
    }

    /** Starts the numbering again at 1. */
    public void resetFileNumbering()
    {
        number_ = 0;
    }

    /** @return the folder of the files */
    public File getDirectory()
    {
        return directory_;
    }

    /** @param d the folder of the files */
    public void setDirectory(File d)
    {
        directory_ = d;
    }

    /** @return the base name (the passed one when passed and failed names differ) */
    public String getBaseName()
    {
        return passedName_;
    }

    /** @param s the base name of every file */
    public void setBaseName(String s)
    {
        passedName_ = s;
        failedName_ = s;
    }

    /**
     * @param passedName base name of the files of passed images
     * @param failedName base name of the files of failed images
     */
    public void setBaseNames(String passedName, String failedName)
    {
        passedName_ = passedName;
        failedName_ = failedName;
    }

    /** @return the highest number before the numbering starts again at 1 */
    public int getRolloverLimit()
    {
        return rolloverLimit_;
    }

    /** @param n the highest number before the numbering starts again at 1 */
    public void setRolloverLimit(int n)
    {
        rolloverLimit_ = n;
    }

    /** @return the next name, without extension */
    public String getNextFileName()
    {
        return getNextFileName(true);
    }

    /**
     * @param passed true for the passed base name, false for the failed one
     * @return the next name, without extension
     */
    public String getNextFileName(boolean passed)
    {
        // The number wraps to 1 after the limit, and also when it is above the limit (for example
        // after the limit was lowered). With a limit of 100, 99 becomes 100 and 100 becomes 1.
        number_ = (number_ >= rolloverLimit_) ? 1 : number_ + 1;
        return createFileName(passed);
    }

    /**
     * @param passed true for the passed base name, false for the failed one
     * @return the name of the current number with that base name, without extension
     */
    public String createFileName(boolean passed)
    {
        // The number is zero-padded to the width of the limit: a limit of 100 gives 3 digits, as
        // in "base_007". The max keeps a zero or negative limit from giving a width of 0 or a
        // minus sign.
        int digits = String.valueOf(Math.max(rolloverLimit_, 1)).length();
        return String.format("%s_%0" + digits + "d", passed ? passedName_ : failedName_, number_);
    }
}
