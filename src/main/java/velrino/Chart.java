package velrino;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;

import javax.swing.JPanel;

import pptbeansupport.VirtualProperties;

/**
 * A chart of up to six data series, drawn as lines or as bars. Each series is the virtual property
 * DataSeries1Data..DataSeries6Data (a ChartDataProperty typed String, int[] or double[]); a String
 * holds numbers separated by commas or spaces.
 */
public class Chart extends JPanel implements VirtualProperties {

	/** The colours of the six series. */
	private static final Color[] COLORS = { Color.blue, Color.red, Color.green.darker(), Color.magenta, Color.orange, Color.cyan.darker() };

	/**
	 * Six slots, one per color. Every series starts empty.
	 */
	private ChartDataProperty[] dataProperties_ = new ChartDataProperty[COLORS.length];
	private double[][] series_ = new double[COLORS.length][0];
	private String title_ = "";
	private boolean barChart_;

	/** Creates a line chart with six empty double[] series. */
	public Chart() {
		for (int i = 0; i < dataProperties_.length; i++) {
			// Series names are 1-based: DataSeries1Data to DataSeries6Data.
			dataProperties_[i] = new ChartDataProperty(this, "DataSeries" + (i + 1) + "Data", new double[0]);
		}
		setBackground(Color.white);
		setSize(new Dimension(300, 200));
		setPreferredSize(new Dimension(300, 200));
	}

	/** @return the six series properties */
	public ChartDataProperty[] getDataProperties() {
		return dataProperties_;
	}

	/**
	 * Replaces the series properties (after restoring a chart) and draws their data.
	 *
	 * @param properties the six series properties
	 */
	public void setDataProperties(ChartDataProperty[] properties) {
		// Properties beyond six are ignored. If fewer are given, the remaining slots keep their
		// old properties and data.
		for (int i = 0; i < properties.length && i < series_.length; i++) {
			dataProperties_[i] = properties[i];
			properties[i].setOwner(this);
			try {
				// Each value is read through the getter named from the property, e.g.
				// getDataSeries1Data. Any failure empties that series.
				setSeries(i, properties[i].getClass().getMethod("get" + properties[i].getName()).invoke(properties[i]));
			} catch (Exception e) {
				setSeries(i, null);
			}
		}
	}

	/** @return the descriptors of the six series properties, for the property sheet and patches */
	public PropertyDescriptor[] virtualPropertyDescriptors() {
		ArrayList<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
		for (ChartDataProperty p : dataProperties_) {
			// Properties without a descriptor are left out of the sheet.
			if (p.getDescriptor() != null) {
				list.add(p.getDescriptor());
			}
		}
		return list.toArray(new PropertyDescriptor[list.size()]);
	}

	/** @return the title drawn above the chart */
	public String getTitle() {
		return title_;
	}

	/** @param title the title drawn above the chart */
	public void setTitle(String title) {
		String old = title_;
		title_ = title;
		repaint();
		firePropertyChange("title", old, title);
	}

	/** @return true for bars, false for lines */
	public boolean isBarChart() {
		return barChart_;
	}

	/** @param barChart true for bars, false for lines */
	public void setBarChart(boolean barChart) {
		boolean old = barChart_;
		barChart_ = barChart;
		repaint();
		firePropertyChange("barChart", old, barChart);
	}

	/** Called by a series property before its type changes: the property sheet must rebuild it. */
	void propertyTypeChanging(ChartDataProperty p) {
		// The old value is null, so the event always fires.
		firePropertyChange("BasicToolPropChange", null, p.getDescriptor());
	}

	/** @param data the values of series 1 (String, int[] or double[]) */
	public void setDataSeries1Data(Object data) {
		setSeries(0, data);
	}

	/** @param data the values of series 2 (String, int[] or double[]) */
	public void setDataSeries2Data(Object data) {
		setSeries(1, data);
	}

	/** @param data the values of series 3 (String, int[] or double[]) */
	public void setDataSeries3Data(Object data) {
		setSeries(2, data);
	}

	/** @param data the values of series 4 (String, int[] or double[]) */
	public void setDataSeries4Data(Object data) {
		setSeries(3, data);
	}

	/** @param data the values of series 5 (String, int[] or double[]) */
	public void setDataSeries5Data(Object data) {
		setSeries(4, data);
	}

	/** @param data the values of series 6 (String, int[] or double[]) */
	public void setDataSeries6Data(Object data) {
		setSeries(5, data);
	}

	/** @return the values drawn for series i (0-based) */
	double[] getSeries(int i) {
		return series_[i];
	}

	private void setSeries(int i, Object data) {
		// Null or any other type gives an empty series.
		double[] values = new double[0];
		if (data instanceof double[]) {
			// The array is kept, not copied, so later changes to it show on the next repaint.
			values = (double[]) data;
		} else if (data instanceof int[]) {
			int[] ints = (int[]) data;
			values = new double[ints.length];
			for (int j = 0; j < ints.length; j++) {
				values[j] = ints[j];
			}
		} else if (data instanceof String) {
			ArrayList<Double> list = new ArrayList<Double>();
			// Numbers may be separated by commas, semicolons or whitespace. Other tokens are
			// skipped, e.g. "1, x; 2.5" gives [1, 2.5].
			for (String s : ((String) data).trim().split("[,;\\s]+")) {
				try {
					list.add(Double.valueOf(s));
				} catch (NumberFormatException e) {
				}
			}
			values = new double[list.size()];
			for (int j = 0; j < values.length; j++) {
				values[j] = list.get(j);
			}
		}
		series_[i] = values;
		repaint();
	}

	/** Draws the title, the axes with the value range, and each series. */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// min and max start at 0, so the range always includes zero and the zero line lies in the
		// plot.
		double min = 0, max = 0;
		int n = 0, count = 0;
		for (double[] s : series_) {
			n = Math.max(n, s.length);
			count += s.length > 0 ? 1 : 0;
			for (double v : s) {
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		}
		// This avoids dividing by zero: all-empty or all-equal data gets a range of one.
		if (max == min) {
			max = min + 1;
		}
		Insets in = getInsets();
		int fh = g.getFontMetrics().getHeight();
		// The left margin is wide enough for the min label.
		int x0 = in.left + g.getFontMetrics().stringWidth(String.format("%.4g", min)) + 6, y0 = in.top + fh + 4;
		int w = getWidth() - in.right - 6 - x0, h = getHeight() - in.bottom - 6 - y0;
		g.setColor(getForeground());
		g.drawString(title_, x0 + (w - g.getFontMetrics().stringWidth(title_)) / 2, in.top + fh);
		g.drawLine(x0, y0, x0, y0 + h);
		int zero = y0 + (int) (h * max / (max - min));
		g.drawLine(x0, zero, x0 + w, zero);
		g.drawString(String.format("%.4g", max), in.left + 2, y0 + fh / 2);
		g.drawString(String.format("%.4g", min), in.left + 2, y0 + h);
		int k = 0;
		for (int s = 0; s < series_.length; s++) {
			double[] v = series_[s];
			if (v.length == 0) {
				continue;
			}
			g.setColor(COLORS[s]);
			for (int i = 0; i < v.length; i++) {
				// max maps to y0 and min to y0 + h.
				int y = y0 + (int) (h * (max - v[i]) / (max - min));
				if (barChart_) {
					// This runs only for a non-empty series, so n and count are both at least 1.
					// E.g. w = 240, n = 4, count = 3 gives slot 60 and bar width 58 / 3 = 19.
					int slot = w / n, bw = Math.max(1, (slot - 2) / count);
					int x = x0 + i * slot + 1 + k * bw;
					g.fillRect(x, Math.min(y, zero), bw, Math.abs(zero - y));
				} else if (i > 0) {
					// The x spacing follows the longest series. Using at least 1 avoids dividing
					// by zero when n is 1.
					int step = Math.max(n - 1, 1);
					g.drawLine(x0 + (i - 1) * w / step, y0 + (int) (h * (max - v[i - 1]) / (max - min)), x0 + i * w / step, y);
				}
			}
			// k counts only the series drawn, so bars of non-empty series sit side by side.
			k++;
		}
	}
}
