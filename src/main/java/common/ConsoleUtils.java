package common;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import vdcomm.ErrorChecker;
import vdcomm.VisionDeviceInfo;
import vdcomm.VisionDeviceManager;
import vdm.ErrorTypeHolder;

/**
 * Shared helpers of the suite: error dialogs, file names, locale number text, IP address checks,
 * on-screen keyboard settings and the device licence level.
 */
public class ConsoleUtils
{
    /** Licence level of a lite device (the designer refuses it), as the device reports it. */
    public static final int DEVICE_LITE_LICENSE_LEVEL = 1;
    /** Licence level of a fully licensed device, as the device reports it. */
    public static final int DEVICE_FULL_LICENSE_LEVEL = 2;

    /**
     * Characters refused in file names, in addition to control characters.
     */
    private static final String ILLEGAL_NAME_CHARS = "\\/:*?\"<>|";
    /**
     * Created on first use under the class lock in getInstance.
     */
    private static ConsoleUtils instance_;

    /**
     * Lite until a device has been asked through getDeviceLicenseLevel.
     */
    private int vpmSoftwareLevel_ = DEVICE_LITE_LICENSE_LEVEL;
    private boolean useInternalOSK_;
    private boolean oskEnabled_;
    private String oskTextApplication_ = "";
    private String oskNumericApplication_ = "";

    private ConsoleUtils()
    {
    }

    /**
     * @return the one instance
     */
    public static synchronized ConsoleUtils getInstance()
    {
        if (instance_ == null)
        {
            instance_ = new ConsoleUtils();
        }
        return instance_;
    }

    /**
     * Reports an error to the user: printed, and shown in a dialog when a display is at hand.
     * @param t the error, may be null
     * @param title the dialog title
     */
    public static void viewError(Throwable t, String title)
    {
        // The dialog shows the title when there is no error, else the error's message, else its
        // toString.
        String msg = (t == null) ? title : (t.getMessage() != null ? t.getMessage() : t.toString());
        System.err.println(title + ": " + (t == null ? "" : t));
        if (!GraphicsEnvironment.isHeadless())
        {
            JOptionPane.showMessageDialog(StaticInfo.get().getApplicationFrame(), msg, title,
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * @return the extension of the file name in lower case without the dot, or null if none
     */
    public static String getExtension(File f)
    {
        return (f == null) ? null : getExtension(f.getName());
    }

    /**
     * @return the extension of the name in lower case without the dot, or null if none
     */
    public static String getExtension(String name)
    {
        if (name == null)
        {
            return null;
        }
        // The folder part is dropped first, so a dot in a folder name is not taken as the
        // extension. For example, "a.b/file" has none.
        name = new File(name).getName();
        int dot = name.lastIndexOf('.');
        // A trailing dot ("name.") gives null. A leading dot counts: ".cfg" gives "cfg".
        if (dot < 0 || dot == name.length() - 1)
        {
            return null;
        }
        return name.substring(dot + 1).toLowerCase();
    }

    /**
     * @return the file name of the path without directory and extension
     */
    public static String getNameWOExtension(String path)
    {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name such as ".cfg" whole; "a.tar.gz" gives "a.tar".
        return (dot > 0) ? name.substring(0, dot) : name;
    }

    /**
     * @return true if the path is not empty and is well formed on this system
     */
    public static boolean isGoodPath(String path)
    {
        if (path == null || path.trim().length() == 0)
        {
            return false;
        }
        // These characters are refused even where Paths.get would accept them.
        for (char c : "*?\"<>|".toCharArray())
        {
            if (path.indexOf(c) >= 0)
            {
                return false;
            }
        }
        try
        {
            // Paths.get throws InvalidPathException for text this file system cannot take as a
            // path.
            Paths.get(path);
            return true;
        }
        catch (InvalidPathException e)
        {
            return false;
        }
    }

    /**
     * @return true if the name can be a file name: not empty, no path or reserved characters
     */
    public static boolean isValidFilename(String name)
    {
        // Refuses blank names and names made only of dots, such as "." and "..".
        if (name == null || name.trim().length() == 0 || name.trim().replace(".", "").length() == 0)
        {
            return false;
        }
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            // Control characters (below space) are refused.
            if (c < ' ' || ILLEGAL_NAME_CHARS.indexOf(c) >= 0)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true for the image extensions the image editor saves: png, jpg, bmp
     */
    public static boolean isImageExtensionSupported(String ext)
    {
        // Exact lower-case match, as getExtension returns it.
        return "png".equals(ext) || "jpg".equals(ext) || "bmp".equals(ext);
    }

    /**
     * @return true when the look and feel draws raised 3D buttons (Metal, Motif); toolbars then
     *     keep their button borders
     */
    public boolean isUsing3DLookAndFeel()
    {
        String id = UIManager.getLookAndFeel().getID();
        return "Metal".equals(id) || "Motif".equals(id);
    }

    /**
     * @return the licence level of the device last asked by getDeviceLicenseLevel, lite until then
     */
    public int getVPMSoftwareLevel()
    {
        return vpmSoftwareLevel_;
    }

    /**
     * Reads the licence level the device reports in its VisionDeviceInfo.
     * @return the level; the lite level if it cannot be read
     */
    public int getDeviceLicenseLevel(VisionDeviceManager vdm)
    {
        ErrorTypeHolder eh = new ErrorTypeHolder();
        VisionDeviceInfo info = vdm.getVisionDeviceInfo(eh);
        // Missing info or any error reading it gives the lite level, and the result is kept for
        // getVPMSoftwareLevel.
        vpmSoftwareLevel_ = (info != null && ErrorChecker.isOK(eh)) ? info.getLicenseLevel() : DEVICE_LITE_LICENSE_LEVEL;
        return vpmSoftwareLevel_;
    }

    /**
     * Formats a number with a DecimalFormat pattern in the current locale.
     */
    public String formatDecimalToText(double v, String decimalFormatPattern)
    {
        // Uses the locale's symbols. For example, the pattern "0.00" on 1.5 gives "1,50" in a
        // locale with a decimal comma.
        return new DecimalFormat(decimalFormatPattern, DecimalFormatSymbols.getInstance(Localizer.getLocale()))
            .format(v);
    }

    /**
     * Reads the number typed in a field. Text that is not a number is reported and the previous
     * value is put back in the field.
     * @return the number, or null if the text is not a number
     */
    public Number formatTextToDecimal(String panelName, JTextField f, Double previous, String pattern)
    {
        Number n = getNumberFromText(f.getText(), false);
        if (n == null)
        {
            showError(f, Localizer.getString("Invalid_Number_Message") + " " + f.getText(), panelName);
            if (previous != null)
            {
                f.setText(formatDecimalToText(previous.doubleValue(), pattern));
            }
        }
        return n;
    }

    /**
     * Checks that a number lies in [min, max]; if not, reports it and puts the previous value back.
     * @return true if in range
     */
    public boolean isDecimalTextInRange(String panelName, Number v, JTextField f, double previous,
        double min, double max, String pattern)
    {
        double d = v.doubleValue();
        if (d >= min && d <= max)
        {
            return true;
        }
        showError(f, Localizer.getString("Range_Error_Message") + " " + formatDecimalToText(min, pattern)
            + " - " + formatDecimalToText(max, pattern), panelName);
        f.setText(formatDecimalToText(previous, pattern));
        return false;
    }

    /**
     * Parses a whole text as a number in the current locale.
     * @param integerOnly true to accept integers only
     * @return the number, or null if the text is not a number
     */
    public Number getNumberFromText(String text, boolean integerOnly)
    {
        if (text == null)
        {
            return null;
        }
        text = text.trim();
        NumberFormat nf = NumberFormat.getNumberInstance(Localizer.getLocale());
        nf.setParseIntegerOnly(integerOnly);
        ParsePosition pos = new ParsePosition(0);
        Number n = nf.parse(text, pos);
        // The whole trimmed text must be read. "12abc" gives null although the parse reads 12; so
        // does "1.5" when only integers are allowed, and so does empty text.
        return (text.length() == 0 || pos.getIndex() != text.length()) ? null : n;
    }

    /**
     * @return true for a dotted IPv4 address, optionally followed by ":port"
     */
    public boolean isIPAddressValid(String addr)
    {
        if (addr == null)
        {
            return false;
        }
        int colon = addr.indexOf(':');
        if (colon >= 0)
        {
            String port = addr.substring(colon + 1);
            if (!port.matches("\\d{1,5}") || Integer.parseInt(port) > 65535)
            {
                return false;
            }
            addr = addr.substring(0, colon);
        }
        return validIPAddress(addr);
    }

    /**
     * @return true if the text has the form of a dotted IPv4 address or mask
     */
    public boolean validIPAddress(String addrOrMask)
    {
        return toBits(addrOrMask) >= 0;
    }

    /**
     * @return true if the address (with or without ":port") belongs to this machine
     */
    public boolean isIPAddressOnHost(String addr)
    {
        if (addr == null || addr.length() == 0)
        {
            return false;
        }
        try
        {
            InetAddress a = InetAddress.getByName(withoutPort(addr));
            // The address belongs to this machine if it is loopback, the wildcard address, or
            // bound to one of its interfaces. A host name is resolved first.
            return a.isLoopbackAddress() || a.isAnyLocalAddress() || NetworkInterface.getByInetAddress(a) != null;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Checks that no 1 bit follows a 0 bit in the mask.
     */
    public boolean maskOneZeroCheck(String mask, JFrame parent)
    {
        long m = toBits(mask);
        long hosts = ~m & 0xffffffffL;
        return check(m >= 0 && (hosts & (hosts + 1)) == 0, "Mask_Format_Error", parent);
    }

    /**
     * Checks that the mask leaves at least one bit for the hosts.
     * @param quiet true to report nothing
     */
    public boolean checkClientToHostMask(String mask, JFrame parent, boolean quiet)
    {
        return check(toBits(mask) != 0xffffffffL, quiet ? null : "Mask_No_Host_Error", parent);
    }

    /**
     * @param failed receives "false" when the address is well formed, "true" otherwise
     * @return the host part of the address under the mask
     */
    public int getSubnetHostAddress(String addr, String mask, StringBuffer failed, JFrame parent)
    {
        long a = toBits(withoutPort(addr));
        long m = toBits(mask);
        failed.setLength(0);
        // Appends the text "true" when the address or mask is malformed.
        failed.append(a < 0 || m < 0);
        check(a >= 0 && m >= 0, "IP_Address_Format_Error", parent);
        return (int) (a & ~m);
    }

    /**
     * Checks that the host part is neither all zeros (the network) nor all ones (broadcast).
     */
    public boolean subnetHostOneZeroCheck(int subnetHost, String mask, JFrame parent)
    {
        int hosts = (int) ~toBits(mask);
        return check(subnetHost != 0 && subnetHost != hosts, "Subnet_Host_Error", parent);
    }

    /**
     * Checks that the first number of the address is a unicast network number, 1 to 223.
     */
    public boolean firstSectionRangeCheck(String addr, JFrame parent)
    {
        long a = toBits(withoutPort(addr));
        // The first number of the address; 224 and above are refused.
        long first = a >> 24;
        return check(a >= 0 && first >= 1 && first <= 223, "First_Section_Range_Error", parent);
    }

    /**
     * Checks that the address lies in the same network as the current address.
     * @param integerized receives the address as a number
     * @param quiet true to report nothing
     */
    public boolean clientIPAddressCheck(String addr, String mask, StringBuffer integerized, String currentAddr,
        JFrame parent, boolean quiet)
    {
        long a = toBits(withoutPort(addr));
        long m = toBits(mask);
        long c = toBits(withoutPort(currentAddr));
        integerized.setLength(0);
        integerized.append(a);
        return check(c < 0 || (a & m) == (c & m), quiet ? null : "Client_Subnet_Error", parent);
    }

    /**
     * Pings the address: it passes when nothing answers, so the address is free to take.
     */
    public boolean pingIPAddressCheck(String addr, JFrame parent)
    {
        boolean answers;
        try
        {
            // Waits up to one second for an answer, after any name lookup. An error counts as no
            // answer.
            answers = InetAddress.getByName(withoutPort(addr)).isReachable(1000);
        }
        catch (IOException e)
        {
            answers = false;
        }
        // Passes only when nothing answered.
        return check(!answers, "IP_Address_In_Use_Error", parent);
    }

    /**
     * Reads and clears the setup's "use internal on-screen keyboard" value.
     * @return the value, "" if none
     */
    public String clearUseInternalOSKRegistry()
    {
        return clearRegistry("UseInternalOSK");
    }

    /**
     * Reads and clears the setup's "on-screen keyboard application enabled" value.
     * @return the value, "" if none
     */
    public String clearAutomaticOSKEnabledRegistry()
    {
        return clearRegistry("AutomaticOSKEnabled");
    }

    /**
     * Reads and clears the setup's text on-screen keyboard command.
     * @return the value, "" if none
     */
    public String clearOSKTextApplicationRegistry()
    {
        return clearRegistry("OSKTextApplication");
    }

    /**
     * Reads and clears the setup's numeric on-screen keyboard command.
     * @return the value, "" if none
     */
    public String clearOSKNumericApplicationRegistry()
    {
        return clearRegistry("OSKNumericApplication");
    }

    /**
     * @param b true to use the internal on-screen keyboard
     */
    public void setUseInternalOSK(boolean b)
    {
        useInternalOSK_ = b;
    }

    /**
     * @param b true to start the on-screen keyboard application when a text field is clicked
     */
    public void setOSKEnabled(boolean b)
    {
        oskEnabled_ = b;
    }

    /**
     * @param path command of the on-screen keyboard for text
     */
    public void setOSKTextApplication(String path)
    {
        oskTextApplication_ = (path == null) ? "" : path;
    }

    /**
     * @param path command of the on-screen keyboard for numbers
     */
    public void setOSKNumericApplication(String path)
    {
        oskNumericApplication_ = (path == null) ? "" : path;
    }

    /** Starts the on-screen keyboard application, if enabled and the internal one is not used. */
    void showOSK(boolean numeric)
    {
        String app = numeric ? oskNumericApplication_ : oskTextApplication_;
        // Nothing is started unless the keyboard is enabled, the internal one is off and a command
        // is set.
        if (!oskEnabled_ || useInternalOSK_ || app.trim().length() == 0)
        {
            return;
        }
        try
        {
            if (app.endsWith(".jar"))
            {
                // A jar is run with the java of the running JVM.
                new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", app).start();
            }
            else
            {
                // Other commands are split on whitespace, so a path containing spaces becomes
                // several arguments.
                new ProcessBuilder(app.trim().split("\\s+")).start();
            }
        }
        catch (IOException e)
        {
            System.err.println("On-screen keyboard: " + e);
        }
    }

    private static String clearRegistry(String key)
    {
        // Read from the user preferences node of this class's package.
        Preferences p = Preferences.userNodeForPackage(ConsoleUtils.class);
        String v = p.get(key, "");
        // An empty value is treated as absent, and nothing is removed.
        if (v.length() > 0)
        {
            p.remove(key);
        }
        return v;
    }

    private static String withoutPort(String addr)
    {
        if (addr == null)
        {
            return "";
        }
        int colon = addr.indexOf(':');
        return (colon < 0) ? addr : addr.substring(0, colon);
    }

    /** @return the 32 bits of a dotted IPv4 text, or -1 if it is not one */
    private static long toBits(String s)
    {
        if (s == null || !s.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
        {
            return -1;
        }
        long bits = 0;
        for (String part : s.split("\\."))
        {
            int v = Integer.parseInt(part);
            if (v > 255)
            {
                return -1;
            }
            bits = (bits << 8) | v;
        }
        return bits;
    }

    private static boolean check(boolean ok, String errorKey, JFrame parent)
    {
        // A null key makes the check quiet.
        if (!ok && errorKey != null)
        {
            showError(parent, Localizer.getString(errorKey), Localizer.getString("Error_Title"));
        }
        return ok;
    }

    private static void showError(java.awt.Component parent, String msg, String title)
    {
        // Without a display the error is only printed.
        if (GraphicsEnvironment.isHeadless())
        {
            System.err.println(title + ": " + msg);
        }
        else
        {
            JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);
        }
    }
}
