/*
 * Shows a modal dialog that asks whether a new application starts blank or from a template file.
 * The constructor builds the layout and then calls setVisible(true), which blocks until an OK or
 * Cancel press reaches actionPerformed. That press records the status and file, tells the listener
 * and disposes the dialog. When the listener is called, it reads the result back through
 * getDialogStatus and getSelectedFile.
 */
package cpm;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import common.CommonFileFilter;
import common.OEMResources;
import common.SelectedEvent;
import common.SelectedEventListener;

/**
 * Asks how a new application starts: blank (status 1) or with the controls of a template file
 * (status 0); cancel is status 2. Modal: the answer is sent to the listener before it returns.
 */
class OpenTemplateDialog extends JDialog implements ActionListener
{
	/**
	 * Starts as cancelled, so only OK changes it. Cancel leaves it at 2.
	 */
	private int status_ = 2;
	private File file_;
	private SelectedEventListener listener_;
	private JRadioButton blank_ = new JRadioButton(Localizer.getString("Blank_Application"), true);
	private JRadioButton template_ = new JRadioButton(Localizer.getString("From_Template"));
	/**
	 * The path field starts at the template browse path from the preferences. Whatever text it
	 * holds when OK is pressed becomes the template file.
	 */
	private JTextField path_ = new JTextField(CpmPreferences.getCpmPreferences().getTemplateBrowsePath(), 30);
	private JButton browse_ = new JButton("...");
	private JButton ok_ = new JButton(Localizer.getString("OK"));
	private JButton cancel_ = new JButton(Localizer.getString("Cancel"));

	OpenTemplateDialog(CpmFrame frame, SelectedEventListener listener)
	{
		super(frame, Localizer.getString("New_Application_ToolTip"), true);
		listener_ = listener;
		ButtonGroup group = new ButtonGroup();
		group.add(blank_);
		group.add(template_);
		JPanel file = new JPanel(new BorderLayout());
		file.add(path_, BorderLayout.CENTER);
		file.add(browse_, BorderLayout.EAST);
		JPanel choices = new JPanel(new GridLayout(3, 1));
		choices.add(blank_);
		choices.add(template_);
		choices.add(file);
		JPanel buttons = new JPanel();
		buttons.add(ok_);
		buttons.add(cancel_);
		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		p.add(choices, BorderLayout.CENTER);
		p.add(buttons, BorderLayout.SOUTH);
		setContentPane(p);
		browse_.addActionListener(this);
		ok_.addActionListener(this);
		cancel_.addActionListener(this);
		pack();
		setLocationRelativeTo(frame);
		// Because the dialog is modal, this call does not return until dispose runs in
		// actionPerformed.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == browse_)
		{
			// The chooser opens at the path currently typed in the field.
			JFileChooser chooser = new JFileChooser(path_.getText());
			chooser.setFileFilter(new CommonFileFilter(OEMResources.getStringArray("CPM_Template_File_Extensions"),
													   OEMResources.getString("CPM_Template_File_Description")));
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				path_.setText(chooser.getSelectedFile().getPath());
				// Picking a file also switches the choice to From Template, so OK then uses it.
				template_.setSelected(true);
			}
			// Returning here keeps the dialog open, because browsing is not an answer.
			return;
		}
		if (e.getSource() == ok_)
		{
			// With Blank selected, status is 1 and the file stays null. With Template selected,
			// status is 0 and the file is built from the field text as it stands, whether it was
			// typed or browsed.
			status_ = template_.isSelected() ? 0 : 1;
			file_ = template_.isSelected() ? new File(path_.getText()) : null;
		}
		// OK and Cancel both reach this point. After Cancel the status is still 2 and the file
		// null.
		listener_.selected(new SelectedEvent(this));
		dispose();
	}

	/** @return 0 from a template, 1 blank, 2 cancelled */
	int getDialogStatus()
	{
		return status_;
	}

	/** @return the template file, or null */
	File getSelectedFile()
	{
		return file_;
	}
}
