/*
 * Shows, in one left-aligned label, the name and panel-relative bounds of the control carried by a
 * type 13 notification, and blanks the line on types 14 and 3.
 */
package cpm;

import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A line showing the active control's name and bounds on its panel.
 */
class ControlStatusPane extends JPanel implements NotificationListener
{
	/**
	 * A single space, also used when clearing, keeps the label at text height while the line is
	 * blank.
	 */
	private JLabel status_ = new JLabel(" ");

	ControlStatusPane()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		add(status_);
		Notifier.getInstance().addListener(this);
	}

	public void notification(NotificationEvent e)
	{
		if (e.getType() == 13)
		{
			Control c = (Control) e.getData();
			Rectangle r = c.getBoundsRelativeToPanel();
			// A control named Dial at (10, 20), sized 80 by 30, reads "Dial  (10, 20)  80 x 30".
			status_.setText(c.getName() + "  (" + r.x + ", " + r.y + ")  " + r.width + " x " + r.height);
		}
		else if (e.getType() == 14 || e.getType() == 3)
			status_.setText(" ");
	}
}
