package cpm;

import java.awt.GridLayout;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.filechooser.FileFilter;

/**
 * The Save dialog of an application: a file chooser with a password (entered twice) that
 * protects and encrypts the file; an empty password saves it unprotected.
 */
class SecurityFileChooser extends JFileChooser
{
	private File savedFile_;
	private JPasswordField password_ = new JPasswordField(10);
	private JPasswordField confirm_ = new JPasswordField(10);

	SecurityFileChooser(CpmFrame frame, String title, String approveText, String path, FileFilter filter,
						String password)
	{
		super(path);
		setDialogTitle(title);
		addChoosableFileFilter(filter);
		setFileFilter(filter);
		// Both fields start with the current password, so saving without changes passes the match
		// check.
		password_.setText(password);
		confirm_.setText(password);
		JPanel fields = new JPanel(new GridLayout(4, 1));
		fields.add(new JLabel(Localizer.getString("Password")));
		fields.add(password_);
		fields.add(new JLabel(Localizer.getString("Confirm_Password")));
		fields.add(confirm_);
		JPanel accessory = new JPanel();
		accessory.add(fields);
		setAccessory(accessory);
		// The dialog shows again after each mismatch. It ends on a match or a cancel, and a cancel
		// leaves savedFile_ null.
		while (showDialog(frame, approveText) == APPROVE_OPTION)
		{
			// Compares the char arrays directly. Two empty fields match, which means the file is
			// saved unprotected.
			if (Arrays.equals(password_.getPassword(), confirm_.getPassword()))
			{
				savedFile_ = getSelectedFile();
				break;
			}
			JOptionPane.showMessageDialog(frame, Localizer.getString("Password_Mismatch_Message"),
										  Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/** @return the file chosen, or null if cancelled */
	File getSavedFile()
	{
		return savedFile_;
	}

	/** @return the password entered, "" for none */
	String getPassword()
	{
		// Returns the field text even when the dialog was cancelled, so check getSavedFile first.
		return new String(password_.getPassword());
	}
}
