/*
 * Shows a vertical color scale as a toolbar. An anonymous panel paints a seven-stop gradient bar,
 * and setRange fills that same panel with text labels running from the maximum at the top to the
 * minimum at the bottom in tenths of the range. The constructor seeds the labels with the range 0
 * to 100, and each later setRange call discards and rebuilds every label. All numbers pass through
 * formatSignificant, which keeps four significant digits by truncation.
 */
package viewer3d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class ColorLegend extends JToolBar
{
	JPanel jp;

	public ColorLegend()
	{
		super();
		this.setPreferredSize(new Dimension(50, 400));
		jp = new JPanel()
		{
			public void paintComponent(Graphics g)
			{
				// Seven fractions, one per color below; LinearGradientPaint requires equal lengths
				// and strictly increasing fractions, so adding a color means adding a fraction.
				float[] fracs = new float[] {0, 0.16f, 0.33f, 0.5f, 0.65f, 0.8f, 1};

				Graphics2D g2d = (Graphics2D) g;
				Rectangle t = new Rectangle(2, 10, 20, 260);
				Point2D start = new Point2D.Float(t.x, t.y);
				// The gradient runs from y=10 to y=260, orange at the top and red at the bottom,
				// while the bar is filled down to 270; the default no-cycle paint extends red over
				// those last 10 pixels.
				Point2D end = new Point2D.Float(t.x, t.height);
				Color[] colors = {java.awt.Color.orange, java.awt.Color.yellow, java.awt.Color.green, java.awt.Color.cyan, java.awt.Color.blue, java.awt.Color.magenta, java.awt.Color.red};
				g2d.setStroke(new BasicStroke(2f)); // Stroke width of the legend border
				g2d.drawRect(t.x, t.y, t.width, t.height);
				LinearGradientPaint p = new LinearGradientPaint(start, end, fracs, colors);
				g2d.setPaint(p);
				g2d.fillRect(t.x, t.y, t.width, t.height);
			}
		};
		// setRange works on jp, so it must run after jp is created.
		this.setRange(0f, 100f);

		jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));

		this.add(jp);
	}

	public void setRange(float min, float max)
	{
		this.repaint();
		// Clearing first keeps repeated calls from stacking a second set of labels under the
		// first.
		jp.removeAll();

		JLabel label = new JLabel();
		label.setFont(new Font("Serif", Font.PLAIN, 8));
		label.setText("            " + formatSignificant(max, 4));
		jp.add(label);

		jp.add(new javax.swing.JLabel("   "));

		JLabel label0 = new JLabel();
		label0.setFont(new Font("Serif", Font.PLAIN, 8));
		// With the default range 0 to 100 this reads 90; ticks alternate short and long prefixes,
		// and the blank labels between them space the ticks down the bar.
		label0.setText("       __ " + formatSignificant(min + (max - min) * 9 / 10, 4));
		jp.add(label0);

		jp.add(new javax.swing.JLabel("   "));

		JLabel label1 = new JLabel();
		label1.setFont(new Font("Serif", Font.PLAIN, 8));
		label1.setText("   ____ " + formatSignificant(min + (max - min) * 8 / 10, 4));
		jp.add(label1);

		jp.add(new javax.swing.JLabel("   "));

		JLabel label2 = new JLabel();
		label2.setFont(new Font("Serif", Font.PLAIN, 8));
		label2.setText("       __ " + formatSignificant(min + (max - min) * 7 / 10, 4));
		jp.add(label2);

		jp.add(new javax.swing.JLabel("   "));

		JLabel label3 = new JLabel();
		label3.setFont(new Font("Serif", Font.PLAIN, 8));
		label3.setText("   ____ " + formatSignificant(min + (max - min) * 6 / 10, 4));
		jp.add(label3);

		jp.add(new javax.swing.JLabel("   "));

		JLabel label4 = new JLabel();
		label4.setFont(new Font("Serif", Font.PLAIN, 8));
		label4.setText("       __ " + formatSignificant(min + (max - min) * 5 / 10, 4));
		jp.add(label4);

		jp.add(new javax.swing.JLabel("   "));

		JLabel label5 = new JLabel();
		label5.setFont(new Font("Serif", Font.PLAIN, 8));
		label5.setText("   ____ " + formatSignificant(min + (max - min) * 4 / 10, 4));
		jp.add(label5);

		jp.add(new javax.swing.JLabel("   "));

		JLabel label6 = new JLabel();
		label6.setFont(new Font("Serif", Font.PLAIN, 8));
		label6.setText("       __ " + formatSignificant(min + (max - min) * 3 / 10, 4));
		jp.add(label6);

		jp.add(new javax.swing.JLabel("   "));

		JLabel label7 = new JLabel();
		label7.setFont(new Font("Serif", Font.PLAIN, 8));
		label7.setText("   ____ " + formatSignificant(min + (max - min) * 2 / 10, 4));
		jp.add(label7);

		jp.add(new javax.swing.JLabel("   "));

		JLabel label8 = new JLabel();
		label8.setFont(new Font("Serif", Font.PLAIN, 8));
		label8.setText("       __ " + formatSignificant(min + (max - min) * 1 / 10, 4));
		jp.add(label8);

		jp.add(new javax.swing.JLabel("   "));

		JLabel label9 = new JLabel();
		label9.setFont(new Font("Serif", Font.PLAIN, 8));
		label9.setText("            " + formatSignificant(min, 4));
		jp.add(label9);
		jp.add(new JLabel("mm "));
		// Labels were removed and added on a panel that may already be shown, so the layout is
		// redone here.
		jp.revalidate();
	}

	public static String formatSignificant(double value, int significant)
	{
		// RoundingMode.DOWN truncates toward zero: 12.3456 gives 12.34 and 99999 gives 99990.
		// Float inputs widen exactly, so 0.1f comes out as 0.1000.
		MathContext mathContext = new MathContext(significant, RoundingMode.DOWN);
		BigDecimal bigDecimal = new BigDecimal(value, mathContext);
		return bigDecimal.toPlainString();
	}
}
