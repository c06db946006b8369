package talralin;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.OEMResources;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.DesignMode;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import pptbeansupport.NewInstanceListener;
import pptbeansupport.PersistenceListener;
import vdcomm.ErrorHandlerClient;
import vdcomm.VDEventOccuredListener;
import vdcomm.VDLockOccuredListener;
import vdcomm.VisionDeviceManager;
import vdm.ErrorTypeHolder;

public class ImpactConnector
        implements VDEventOccuredListener, Cloneable,
                DesignMode, ActionListener, PersistenceListener, VDLockOccuredListener,
                ErrorHandlerClient, NewInstanceListener {

    /**
     * Notice shown when another client holds the device lock. It names the device, its address and
     * the locking client, and offers a way to suppress further notices.
     */
    private class DeviceLockedDialog extends JDialog
    {
        private JCheckBox checkboxDontDisplay_;
        public DeviceLockedDialog(String lockingClient) {
            // Modeless on purpose: the lock notice must not block the editor. The displayed flag
            // is set before anything else so a second lock event can see a dialog is already
            // showing.
            super(parentFrame_, false);
            setLockMsgDisplayed(true);
            setTitle(Localizer.getString("Device_Locked"));

            Container contentPane = getContentPane();
            VerticalFlowLayout vertFLO = new VerticalFlowLayout();
            contentPane.setLayout(vertFLO);

            ErrorTypeHolder eh = new ErrorTypeHolder();
            String name = vdManager_.getDeviceName(eh);
            JLabel actionMessage = new JLabel(Localizer.getString("Connector_Action_Error"));
            JLabel lockedMessage1 = new JLabel(name + " (" + ipAddress_  + ")");
            JLabel lockedMessage2 = new JLabel(Localizer.getString("Device_Locked_Editing") +
                    " " + lockingClient + ".");
            JLabel lockedMessage3 = new JLabel(OEMResources.getString("Device_Locked_Editing_Allow"));

            actionMessage.setBorder(new EmptyBorder(15, 15, 0, 10));
            lockedMessage1.setBorder(new EmptyBorder(0, 30, 0, 0));
            lockedMessage2.setBorder(new EmptyBorder(0, 15, 0, 0));
            lockedMessage3.setBorder(new EmptyBorder(0, 15, 0, 0));
            checkboxDontDisplay_ = new JCheckBox(Localizer.getString("Do_Not_Display_Message"));
            checkboxDontDisplay_.setBorder(new EmptyBorder(15, 15, 10, 0));

            JPanel buttonPanel = new JPanel();
            JButton okButton = new JButton(Localizer.getString("OK"));
            okButton.setMaximumSize(new Dimension(60, 25));
            okButton.setPreferredSize(new Dimension(60, 25));
            okButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // The "do not display" choice is saved before the displayed flag is cleared.
                    // Later lock events then see the inhibit setting in place as soon as the
                    // dialog counts as closed.
                    setLockMsgInhibit(checkboxDontDisplay_.isSelected());
                    setLockMsgDisplayed(false);
                    dispose();
                }
            });
            buttonPanel.add(okButton, null);

            contentPane.add(actionMessage);
            contentPane.add(lockedMessage1);
            contentPane.add(lockedMessage2);
            contentPane.add(lockedMessage3);
            contentPane.add(checkboxDontDisplay_);
            contentPane.add(buttonPanel);

            // Puts the dialog on the layered pane's modal layer so it draws above ordinary
            // content, even though the dialog itself is created modeless.
            getLayeredPane().setLayer(this, JLayeredPane.MODAL_LAYER.intValue());
            setLocationRelativeTo(parentFrame_);
            pack();
        }
    }

    /**
     * Tracks one HTTP address with a usage count, which starts at 1 for the caller that creates
     * the entry.
     */
    static class HttpAddressInfo_ {
        String httpAddress_;
        int    usageCount_;

        HttpAddressInfo_(String httpAddress) {
            httpAddress_ = httpAddress;
            usageCount_ = 1;
        }
    }

    /**
     * Background pass that re-reads every patch list and rebuilds derived state. It is a daemon,
     * so an unfinished pass never keeps the JVM alive.
     */
    private class PatchResynchronizer extends Thread {
        private ImpactConnector instance_;
        private boolean notify_;

        PatchResynchronizer(ImpactConnector instance, boolean notify) {
            instance_ = instance;
            notify_ = notify;
            setDaemon(true);
        }

        public void run() {
            try {
                long start = System.currentTimeMillis();
                int total = 0;
                Iterator iter = instance_.getDataPatchList_.iterator();
                while (iter.hasNext()) {
                    total++;
                    DataPatch patch = (DataPatch)(DataPatch) iter.next();
                    instance_.getPatchLocalValue(patch);
                }

                iter = instance_.setDataPatchList_.iterator();
                while (iter.hasNext()) {
                    total++;
                    DataPatch patch = (DataPatch)(DataPatch) iter.next();
                    instance_.getPatchLocalValue(patch);
                }

                iter = instance_.methodPatchList_.iterator();
                while (iter.hasNext()) {
                    total++;
                    MethodPatch mPatch = (MethodPatch)(MethodPatch) iter.next();
                    instance_.validateMethodPatch(mPatch);
                }

                iter = instance_.dataTransferPatchList_.iterator();
                while (iter.hasNext()) {
                    total++;
                    DataTransferPatch dtPatch = (DataTransferPatch)(DataTransferPatch) iter.next();
                    instance_.getPatchLocalValue(dtPatch);
                }

                // These run only after every patch in all four lists has been refreshed or
                // validated, so the error flag and batch command reflect the whole set.
                instance_.updatePatchErrorFlag();
                instance_.updateGetDataBatchCommand();

                // Register/Unregister data transfer listeners
                iter = instance_.dataTransferPatchList_.iterator();
                // Every valid transfer listener is removed before any is registered again. Without
                // this, a repeated resynch would register the same listener twice.
                while (iter.hasNext()) {
                    DataTransferPatch dtPatch = (DataTransferPatch)(DataTransferPatch) iter.next();
                    if (dtPatch.isValid()) {
                        instance_.unregisterDataTransferListener(dtPatch);
                    }
                }

                // At design time the listeners stay unregistered, so no live data transfers reach
                // the designer.
                if (!instance_.designTime_) {
                    iter = instance_.dataTransferPatchList_.iterator();
                    while (iter.hasNext()) {
                        DataTransferPatch dtPatch = (DataTransferPatch)(DataTransferPatch) iter.next();
                        if (dtPatch.isValid()) {
                            instance_.registerDataTransferListener(dtPatch);
                        }
                    }
                }

                long time = System.currentTimeMillis() - start;
                debugPrint("resynchAllPatches() time = " + Long.toString(time) + " # of patches = " + Integer.toString(total));
            }
            catch (Exception ignore) {
            }
            // Runs after the try block, so it is reached whether the pass finished or an exception
            // cut it short, and the owner always learns that resynching ended.
            instance_.resynchingDone(this, notify_);
        }
    }

    /**
     * Modeless connection-error window that stays on top and re-raises itself every 5 s until
     * disposed. The same window is reused to show a restored or failed state.
     */
    private class ConnectErrorDialog_ extends JDialog {
        ImpactConnector owner_;
        ConnectErrorDialog_ instance_;
        JLabel messageText_;
        JButton theButton_;
        Timer keepToFrontTimer_;

        private void stoptimer() {
            if (keepToFrontTimer_ != null) {
                keepToFrontTimer_.stop();
                keepToFrontTimer_ = null;
            }
        }

        ConnectErrorDialog_(ImpactConnector owner) {
            owner_ = owner;
            instance_ = this;
            setModalityType(Dialog.ModalityType.MODELESS);
            // Toolkit exclusion keeps this dialog usable while any modal dialog in the application
            // is open.
            setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
            setSize(300, 100);
            setTitle(Localizer.getString("Connect_Error_Title"));
            messageText_ = new JLabel(Localizer.getString("Connect_Error") + " " + owner.ipAddress_,
                    JLabel.CENTER);
            getContentPane().add(messageText_, BorderLayout.CENTER);

            theButton_ = new JButton(okOption_);
            theButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            theButton_.setMinimumSize(new Dimension(120, 25));
            JPanel buttonPanel = new JPanel();
            buttonPanel.add(theButton_);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            // Centres the window on screen, then moves it up by its own height (100 px with the
            // size set here) so it sits above centre.
            setLocationRelativeTo(null);
            Point loc = getLocation();
            int height = getHeight();
            setLocation(loc.x, loc.y - height);

            setAlwaysOnTop(true);
            setVisible(true);
            toFront();
            KeepToFront_ keepToFront = new KeepToFront_();
            // Re-raises the window every 5000 ms. The timer must be stopped in dispose, or it
            // keeps the dialog referenced and running.
            keepToFrontTimer_ = new Timer(5000, keepToFront);
            keepToFrontTimer_.setRepeats(true);
            keepToFrontTimer_.start();
        }

        void configureAsRestored() {
            // The old timer is stopped before a new one is created, so only one keep-to-front
            // timer ever runs per dialog.
            stoptimer();
            setTitle(Localizer.getString("Connection_Restored_Title"));
            messageText_.setText(Localizer.getString("Connection_Restored_Message"));
            toFront();
            KeepToFront_ keepToFront = new KeepToFront_();
            keepToFrontTimer_ = new Timer(5000, keepToFront);
            keepToFrontTimer_.setRepeats(true);
            keepToFrontTimer_.start();
        }

        void configureAsError() {
            stoptimer();
            setTitle(Localizer.getString("Connect_Error_Title"));
            messageText_.setText(Localizer.getString("Connect_Error") + " " + owner_.ipAddress_);
            toFront();
            KeepToFront_ keepToFront = new KeepToFront_();
            keepToFrontTimer_ = new Timer(5000, keepToFront);
            keepToFrontTimer_.setRepeats(true);
            keepToFrontTimer_.start();
        }

        /**
         * Stops the timer and clears the owner's reference before the normal dispose. This way the
         * owner never keeps a handle to a disposed dialog.
         */
        public void dispose()
        {
            stoptimer();
            owner_.clearConnectErrorDialog();
            super.dispose();
        }

        private class KeepToFront_ implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                instance_.toFront();
            }
        }
    }

    private boolean designTime_;
    private String  ipAddress_;
    private Vector   getDataPatchList_;
    private Vector   setDataPatchList_;
    private Vector   methodPatchList_;
    private Vector   dataTransferPatchList_;
    private VisionDeviceManager vdManager_;
    private JFrame parentFrame_;
    private String okOption_;
}
