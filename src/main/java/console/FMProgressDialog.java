package console;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A modal dialog that runs a copy or move on a background thread, showing which file it is at, and closes when
 * it is done; files that failed are listed then.
 */
public class FMProgressDialog extends JDialog
{
    private final FMCopyAction action_;
    private final JLabel label_ = new JLabel(" ");
    private final JProgressBar progress_;

    /**
     * @param action the copy or move to run
     * @param owner the frame the dialog belongs to
     * @param title the dialog title
     */
    public FMProgressDialog(FMCopyAction action, Frame owner, String title)
    {
        super(owner, title, true);
        action_ = action;
        progress_ = new JProgressBar(0, action.getFiles().size());
        label_.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(label_, BorderLayout.NORTH);
        getContentPane().add(progress_, BorderLayout.CENTER);
        // The window cannot be closed while files are being copied; run() disposes it when done.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setSize(360, 100);
        setLocationRelativeTo(owner);
        addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent e)
            {
                // The work starts only once the dialog is shown: being modal, setVisible blocks
                // its caller until dispose().
                new Thread(FMProgressDialog.this::run, "file manager copy").start();
            }
        });
    }

    private void run()
    {
        StringBuilder errors = new StringBuilder();
        int done = 0;
        for (FMFile file : action_.getFiles())
        {
            // The count is copied into a final so the queued update shows the value for this file,
            // not a later one.
            final int count = done++;
            SwingUtilities.invokeLater(() ->
            {
                label_.setText(file.getName());
                progress_.setValue(count);
            });
            try
            {
                action_.perform(file);
            }
            catch (IOException e)
            {
                // A failed file is recorded and the loop goes on with the next one; all failures
                // are shown together at the end.
                errors.append('\n').append(e.getMessage());
            }
            catch (RuntimeException e)
            {
                errors.append('\n').append(file.getFullName()).append(": ").append(e);
            }
        }
        SwingUtilities.invokeLater(() ->
        {
            if (errors.length() > 0)
            {
                JOptionPane.showMessageDialog(this, Localizer.getString("Copy_Error_Message") + errors,
                    Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
            }
            dispose();
        });
    }
}
