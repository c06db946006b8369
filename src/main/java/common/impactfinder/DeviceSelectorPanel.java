/*
 * Builds the device list from an optional local emulator entry and the addresses stored under
 * "recent". Choosing a row copies its address into the text field, and getSelectedDevice checks
 * and reads that field. setLastDevice records the choice in a properties file in the Controller's
 * settings folder. Each load reads that file again, so a missing or unreadable file just gives
 * empty properties.
 */
package common.impactfinder;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import common.ConsoleUtils;
import common.Controller;
import common.Localizer;

/**
 * Lists the local emulator and the devices used before, takes a typed address, and remembers the
 * last device chosen in the settings folder.
 */
public class DeviceSelectorPanel extends JPanel
{
    private static final String FILE_NAME = "DeviceSelector.properties";
    private static final String LOCAL_ADDRESS = "127.0.0.1";
    private static final int MAX_RECENT = 10;

    private final JList<DeviceDescription> list_;
    private final JTextField address_ = new JTextField(20);
    private final JCheckBox connectAtStartup_;

    DeviceSelectorPanel(boolean allowEditIP, boolean connectAtStartup, boolean hideLocalEmulator)
    {
        super(new BorderLayout(5, 5));
        List<DeviceDescription> devices = new ArrayList<DeviceDescription>();
        if (!hideLocalEmulator)
        {
            devices.add(new DeviceDescription(Localizer.getString("Local_Emulator"), LOCAL_ADDRESS, true, false));
        }
        // Splitting an empty string yields one empty element, which the length check below skips.
        for (String addr : load().getProperty("recent", "").split(","))
        {
            if (addr.length() > 0)
            {
                devices.add(new DeviceDescription(addr, addr, false, false));
            }
        }
        list_ = new JList<DeviceDescription>(devices.toArray(new DeviceDescription[0]));
        list_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Choosing a row overwrites whatever the user typed in the field.
        list_.addListSelectionListener(e -> {
            if (list_.getSelectedValue() != null)
            {
                address_.setText(list_.getSelectedValue().getIpAddrAndHttpPort());
            }
        });
        address_.setEditable(allowEditIP);
        connectAtStartup_ = new JCheckBox(Localizer.getString("Connect_At_Startup"), connectAtStartup);
        JPanel south = new JPanel(new BorderLayout(5, 5));
        south.add(new JLabel(Localizer.getString("Device_Address_Label")), BorderLayout.WEST);
        south.add(address_, BorderLayout.CENTER);
        south.add(connectAtStartup_, BorderLayout.SOUTH);
        add(new JScrollPane(list_), BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        if (!devices.isEmpty())
        {
            // Selecting the first row fires the listener, so the field starts with that device's
            // address.
            list_.setSelectedIndex(0);
        }
    }

    /**
     * @return the device of the address in the field, or null if the address is not valid
     */
    DeviceDescription getSelectedDevice()
    {
        String addr = address_.getText().trim();
        if (!ConsoleUtils.getInstance().isIPAddressValid(addr))
        {
            return null;
        }
        DeviceDescription sel = list_.getSelectedValue();
        boolean same = sel != null && sel.getIpAddrAndHttpPort().equals(addr);
        return new DeviceDescription(same ? sel.getName() : addr, addr, same && sel.isLocalEmulator(),
            connectAtStartup_.isSelected());
    }

    /**
     * @return the device chosen last time, or null if none was
     */
    public static DeviceDescription getLastDevice()
    {
        Properties p = load();
        String addr = p.getProperty("last.address");
        if (addr == null)
        {
            return null;
        }
        // A missing last.name falls back to the address, and Boolean.parseBoolean turns a missing
        // flag into false.
        return new DeviceDescription(p.getProperty("last.name", addr), addr,
            Boolean.parseBoolean(p.getProperty("last.emulator")), Boolean.parseBoolean(p.getProperty("last.startup")));
    }

    /** Remembers the device as the last one and among the recent ones. */
    static void setLastDevice(DeviceDescription d)
    {
        Properties p = load();
        p.setProperty("last.name", d.getName());
        p.setProperty("last.address", d.getIpAddrAndHttpPort());
        p.setProperty("last.emulator", String.valueOf(d.isLocalEmulator()));
        p.setProperty("last.startup", String.valueOf(d.isConnectAtStartup()));
        // The emulator is stored as the last device but never added to the recent list.
        if (!d.isLocalEmulator())
        {
            // The chosen address goes first and the set drops repeats, so choosing B from "A,B"
            // stores "B,A". At most MAX_RECENT addresses are kept, and older ones beyond that are
            // dropped.
            LinkedHashSet<String> recent = new LinkedHashSet<String>();
            recent.add(d.getIpAddrAndHttpPort());
            for (String a : p.getProperty("recent", "").split(","))
            {
                if (a.length() > 0 && recent.size() < MAX_RECENT)
                {
                    recent.add(a);
                }
            }
            p.setProperty("recent", String.join(",", recent));
        }
        // A failed write is only printed to standard error, and the caller still gets its device.
        try (OutputStream out = new FileOutputStream(file()))
        {
            p.store(out, null);
        }
        catch (IOException e)
        {
            System.err.println("DeviceSelectorPanel: " + e);
        }
    }

    private static Properties load()
    {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file()))
        {
            p.load(in);
        }
        catch (IOException e)
        {
            // nothing chosen yet
        }
        return p;
    }

    private static File file() throws IOException
    {
        return new File(Controller.getInstance().getSettingsPath(), FILE_NAME);
    }
}
