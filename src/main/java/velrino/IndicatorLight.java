package velrino;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * A round lamp that is lit in onColor while "on" is true and shows offColor otherwise.
 */
public class IndicatorLight extends JComponent {

	private boolean on_;
	private Color onColor_ = Color.green;
	private Color offColor_ = Color.gray;

	/** Creates a lamp, off. */
	public IndicatorLight() {
		setSize(new Dimension(30, 30));
		setPreferredSize(new Dimension(30, 30));
	}

	/** @return whether the lamp is lit */
	public boolean isOn() {
		return on_;
	}

	/** @param on whether the lamp is lit */
	public void setOn(boolean on) {
		boolean old = on_;
		on_ = on;
		// The lamp is repainted even when the state is unchanged; the event then fires nothing.
		repaint();
		firePropertyChange("on", old, on);
	}

	/** @return the colour of the lit lamp */
	public Color getOnColor() {
		return onColor_;
	}

	/** @param color the colour of the lit lamp */
	public void setOnColor(Color color) {
		onColor_ = color;
		repaint();
	}

	/** @return the colour of the lamp when off */
	public Color getOffColor() {
		return offColor_;
	}

	/** @param color the colour of the lamp when off */
	public void setOffColor(Color color) {
		offColor_ = color;
		repaint();
	}

	/** Draws the lamp in the colour of its state. */
	protected void paintComponent(Graphics g) {
		// One pixel less keeps the outline inside the bounds: 30 by 30 gives a diameter of 29. A
		// control that is not square gets a circle of its shorter side, at the top left.
		int d = Math.min(getWidth(), getHeight()) - 1;
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The background is never filled, so the corners around the circle show the parent.
		g.setColor(on_ ? onColor_ : offColor_);
		g.fillOval(0, 0, d, d);
		g.setColor(Color.darkGray);
		g.drawOval(0, 0, d, d);
	}
}
