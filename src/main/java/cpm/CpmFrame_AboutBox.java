/*
 * Builds a non-modal dialog owned by the frame. It has an image on the left, an HTML label in the
 * centre with the title, build, three bundle revisions and Java version, and an OK button below
 * that disposes the dialog.
 */
package cpm;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import common.OEMResources;

/**
 * The About box: the splash image (or the OEM logo), the program's title, build and the
 * revisions of its resource bundles.
 */
class CpmFrame_AboutBox extends JDialog
{
	CpmFrame_AboutBox(CpmFrame frame, String splashPath, int[] revisions)
	{
		super(frame, Localizer.getString("About_ToolTip"));
		// The splash file is used only when the path names an existing regular file; a null or
		// missing path falls back to the OEM logo.
		ImageIcon image = (splashPath != null && new File(splashPath).isFile())
			? new ImageIcon(splashPath) : OEMResources.getImageIcon("CPMprogramLogo");
		JPanel p = new JPanel(new BorderLayout(10, 10));
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		p.add(new JLabel(image), BorderLayout.WEST);
		// revisions needs at least three entries, in the order CpmStart builds them; {12, 0, 3}
		// shows as 12.0.3.
		p.add(new JLabel("<html>" + OEMResources.getString("CPMAppTitle") + "<br>" + BuildVersion.VERSION + "<br>"
						 + Localizer.getString("Resource_Revisions") + " " + revisions[0] + "." + revisions[1] + "."
						 + revisions[2] + "<br>Java " + System.getProperty("java.version") + "</html>"), BorderLayout.CENTER);
		JButton ok = new JButton(Localizer.getString("OK"));
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		p.add(buttons, BorderLayout.SOUTH);
		setContentPane(p);
		// pack sizes the dialog to its content; showing it is left to the caller.
		pack();
	}
}
