package cpm;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A small dialog shown while the user picks a point on a panel; its Cancel button sends the
 * given notification without a point.
 */
class BindCancelDialog extends JDialog
{
	BindCancelDialog(CpmFrame frame, final Notifier notifier, JButton near, final int notification, final Object data)
	{
		// Modeless, so the user can still click on the panel while it shows.
		super(frame, false);
		JPanel p = new JPanel(new BorderLayout(10, 10));
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		p.add(new JLabel(Localizer.getString("Select_Point_Prompt")), BorderLayout.CENTER);
		JButton cancel = new JButton(Localizer.getString("Cancel"));
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A null point marks the pick as cancelled; data goes back unchanged. The dialog
				// stays open until close() is called.
				notifier.fireNotification(notification, BindCancelDialog.this, null, data);
			}
		});
		p.add(cancel, BorderLayout.EAST);
		setContentPane(p);
		pack();
		// Placed just under the button when it is on screen; otherwise centred on the frame.
		if (near != null && near.isShowing())
		{
			Point at = near.getLocationOnScreen();
			setLocation(at.x, at.y + near.getHeight());
		}
		else
			setLocationRelativeTo(frame);
		// The constructor itself shows the dialog.
		setVisible(true);
	}

	/** Closes the dialog. */
	void close()
	{
		setVisible(false);
		dispose();
	}
}
