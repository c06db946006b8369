/*
 * Layered pane whose children are tagged "big" or "small" by name; switchView swaps every tag and
 * lays out again.
 */
package viewer3d;

import java.awt.Component;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class SwitchLayeredPanel extends JLayeredPane
{
	private static String BIG = "big";
	private static String SMALL = "small";
	
	public void switchView()
	{
		// Every child needs a name, since getName().equals is called on each.
		for (Component c : this.getComponents())
		{
			if (c.getName().equals(SMALL))
				c.setName(BIG);
			else
				c.setName(SMALL);
		}
		revalidate();
		doLayout();
	}
	
	public void addBig(JPanel jp)
	{
		super.add(jp,new Integer(0));
	    jp.setName(SwitchLayeredPanel.BIG);
	}

	public void addSmall(JPanel jp)
	{
	}
}
