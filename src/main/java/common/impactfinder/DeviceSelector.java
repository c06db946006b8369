package common.impactfinder;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import common.Localizer;

/**
 * The modal dialog in which the user picks a vision device or types its address.
 */
public class DeviceSelector
{
    private DeviceSelector()
    {
    }

    /**
     * @param parent the owner window
     * @param allowEditIP true to let the user type an address
     * @param connectAtStartup initial state of the "connect at startup" box
     * @param hideLocalEmulator true to leave the local emulator out of the list
     * @return the device chosen, or null if cancelled
     */
    public static DeviceDescription showDeviceSelection(JFrame parent, boolean allowEditIP, boolean connectAtStartup,
        boolean hideLocalEmulator)
    {
        // Here permission to edit an address also allows typing a new one.
        return showDeviceSelection(parent, allowEditIP, connectAtStartup, hideLocalEmulator, allowEditIP);
    }

    /**
     * @param parent the owner window
     * @param allowEditIP true to let the user edit the address of a listed device
     * @param connectAtStartup initial state of the "connect at startup" box
     * @param hideLocalEmulator true to leave the local emulator out of the list
     * @param allowNewAddress true to let the user type the address of a device not listed
     * @return the device chosen, or null if cancelled
     */
    public static DeviceDescription showDeviceSelection(JFrame parent, boolean allowEditIP, boolean connectAtStartup,
        boolean hideLocalEmulator, boolean allowNewAddress)
    {
        // The panel has a single editable flag, so either permission makes the address field
        // editable.
        DeviceSelectorPanel panel =
            new DeviceSelectorPanel(allowEditIP || allowNewAddress, connectAtStartup, hideLocalEmulator);
        String ok = Localizer.getString("OK");
        Object[] options = {ok, Localizer.getString("Cancel")};
        JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null,
            options, ok);
        JDialog dialog = pane.createDialog(parent, Localizer.getString("Device_Selector_Title"));
        try
        {
            // The same dialog is shown again after an invalid address, keeping what the user
            // typed.
            while (true)
            {
                dialog.setVisible(true);
                // Cancel, or closing the window, leaves a value other than the OK string, which
                // ends with null.
                if (!ok.equals(pane.getValue()))
                {
                    return null;
                }
                DeviceDescription device = panel.getSelectedDevice();
                if (device != null)
                {
                    // Only a valid choice is remembered.
                    DeviceSelectorPanel.setLastDevice(device);
                    return device;
                }
                JOptionPane.showMessageDialog(dialog, Localizer.getString("IP_Address_Format_Error"),
                    Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
                // Resets the pressed button so the next showing starts with no choice made.
                pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
            }
        }
        finally
        {
            // Disposed on every way out, including exceptions.
            dialog.dispose();
        }
    }
}
