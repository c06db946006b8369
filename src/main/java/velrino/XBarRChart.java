package velrino;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * A statistical process control chart: the samples (a measurement from the device each time
 * "sample" is set) are grouped into subgroups of subgroupSize; the upper plot shows each
 * subgroup's mean (X-bar) and the lower one its range (R), each with its centre line and
 * control limits computed from the shown subgroups. outOfControl is true when the latest
 * subgroup lies outside a limit.
 */
public class XBarRChart extends JPanel {

	/** Control chart factors A2, D3 and D4 for subgroup sizes 2..10. */
	private static final double[] A2 = { 1.880, 1.023, 0.729, 0.577, 0.483, 0.419, 0.373, 0.337, 0.308 };
	/**
	 * Indexed by subgroupSize - 2: size 5 uses index 3, giving A2 0.577, D3 0 and D4 2.114.
	 */
	private static final double[] D3 = { 0, 0, 0, 0, 0, 0.076, 0.136, 0.184, 0.223 };
	private static final double[] D4 = { 3.267, 2.574, 2.282, 2.114, 2.004, 1.924, 1.864, 1.816, 1.777 };

	private int subgroupSize_ = 5;
	private int maxSubgroups_ = 25;
	private ArrayList<Double> samples_ = new ArrayList<Double>();
	private double[] means_ = new double[0];
	private double[] ranges_ = new double[0];
	private double xBar_, rBar_;
	private boolean outOfControl_;

	/** Creates an empty chart with subgroups of 5. */
	public XBarRChart() {
		setBackground(Color.white);
		setSize(new Dimension(300, 250));
		setPreferredSize(new Dimension(300, 250));
	}

	/** @return the number of samples in a subgroup (2..10) */
	public int getSubgroupSize() {
		return subgroupSize_;
	}

	/** @param size the number of samples in a subgroup; values outside 2..10 are ignored */
	public void setSubgroupSize(int size) {
		// Keeps the size within the tables above; other values leave it unchanged.
		if (size >= 2 && size <= 10) {
			subgroupSize_ = size;
			compute();
		}
	}

	/** @return the number of latest subgroups shown and used for the limits */
	public int getMaxSubgroups() {
		return maxSubgroups_;
	}

	/** @param max the number of latest subgroups shown and used for the limits (at least 1) */
	public void setMaxSubgroups(int max) {
		if (max >= 1) {
			maxSubgroups_ = max;
			compute();
		}
	}

	/** @return the latest sample, 0 when there is none */
	public double getSample() {
		return samples_.isEmpty() ? 0 : samples_.get(samples_.size() - 1);
	}

	/** @param sample a new measurement, added to the current subgroup */
	public void setSample(double sample) {
		samples_.add(sample);
		compute();
	}

	/** @return the samples kept */
	public double[] getSamples() {
		double[] s = new double[samples_.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = samples_.get(i);
		}
		return s;
	}

	/** @param samples the samples to chart, replacing the kept ones */
	public void setSamples(double[] samples) {
		samples_.clear();
		for (double s : samples) {
			samples_.add(s);
		}
		compute();
	}

	/** Removes all samples. */
	public void clearSamples() {
		setSamples(new double[0]);
	}

	/** @return the centre line of the X-bar plot: the mean of the subgroup means */
	public double getXBarCenterLine() {
		return xBar_;
	}

	/** @return the upper control limit of the X-bar plot */
	public double getXBarUpperLimit() {
		return xBar_ + A2[subgroupSize_ - 2] * rBar_;
	}

	/** @return the lower control limit of the X-bar plot */
	public double getXBarLowerLimit() {
		return xBar_ - A2[subgroupSize_ - 2] * rBar_;
	}

	/** @return the centre line of the range plot: the mean subgroup range */
	public double getRangeCenterLine() {
		return rBar_;
	}

	/** @return the upper control limit of the range plot */
	public double getRangeUpperLimit() {
		return D4[subgroupSize_ - 2] * rBar_;
	}

	/** @return the lower control limit of the range plot */
	public double getRangeLowerLimit() {
		return D3[subgroupSize_ - 2] * rBar_;
	}

	/** @return whether the latest subgroup's mean or range is outside its control limits */
	public boolean isOutOfControl() {
		return outOfControl_;
	}

	/** Drops the samples beyond maxSubgroups, computes means, ranges and limits, and repaints. */
	private void compute() {
		int n = subgroupSize_;
		// Only whole subgroups count: with n 5, max 25 and 133 samples there are 26, so the first
		// 5 samples are dropped.
		int excess = samples_.size() / n - maxSubgroups_;
		if (excess > 0) {
			// Removal is in whole subgroups, so the grouping of the rest does not shift.
			samples_.subList(0, excess * n).clear();
		}
		// Trailing samples short of a full subgroup wait and are not charted; a new subgroup size
		// regroups all samples from the first.
		int m = samples_.size() / n;
		means_ = new double[m];
		ranges_ = new double[m];
		xBar_ = rBar_ = 0;
		for (int j = 0; j < m; j++) {
			// Start values so the first sample sets both lo and hi.
			double sum = 0, lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
			for (double v : samples_.subList(j * n, j * n + n)) {
				sum += v;
				lo = Math.min(lo, v);
				hi = Math.max(hi, v);
			}
			means_[j] = sum / n;
			ranges_[j] = hi - lo;
			// Dividing each term by m gives the averages without a second pass.
			xBar_ += means_[j] / m;
			rBar_ += ranges_[j] / m;
		}
		boolean old = outOfControl_;
		// False with no full subgroup; only the latest subgroup is tested, against limits that
		// include it.
		outOfControl_ = m > 0 && (means_[m - 1] > getXBarUpperLimit() || means_[m - 1] < getXBarLowerLimit()
				|| ranges_[m - 1] > getRangeUpperLimit() || ranges_[m - 1] < getRangeLowerLimit());
		// Repaints on every recompute; the event fires only when the state flips.
		repaint();
		firePropertyChange("outOfControl", old, outOfControl_);
	}

	/** Draws the X-bar plot above the range plot. */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Each plot takes half the height; its title takes the top line of that half.
		int h = getHeight() / 2;
		plot(g, Localizer.getString("XBar"), means_, xBar_, getXBarUpperLimit(), getXBarLowerLimit(), 0, h);
		plot(g, Localizer.getString("Range"), ranges_, rBar_, getRangeUpperLimit(), getRangeLowerLimit(), h, h);
	}

	private void plot(Graphics g, String title, double[] v, double center, double ucl, double lcl, int top, int h) {
		int fh = g.getFontMetrics().getHeight(), x0 = 4, y0 = top + fh + 2, w = getWidth() - 8;
		h -= fh + 6;
		g.setColor(getForeground());
		g.drawString(title, x0, top + fh);
		g.drawRect(x0, y0, w, h);
		// The scale covers the limits and every point, so none is drawn outside the box.
		double max = ucl, min = lcl;
		for (double d : v) {
			max = Math.max(max, d);
			min = Math.min(min, d);
		}
		// A tenth of the span on each side; when all is one value, 1 is used so the divisor below
		// is not zero.
		double margin = max > min ? (max - min) / 10 : 1;
		max += margin;
		min -= margin;
		double[] lines = { ucl, center, lcl };
		for (int i = 0; i < lines.length; i++) {
			g.setColor(i == 1 ? Color.green.darker() : Color.red);
			int y = y0 + (int) (h * (max - lines[i]) / (max - min));
			g.drawLine(x0, y, x0 + w, y);
		}
		g.setColor(Color.blue);
		// Spaced for maxSubgroups points so the last of a full chart lands on the right edge; 1
		// avoids dividing by zero when only one is shown.
		int step = Math.max(maxSubgroups_ - 1, 1);
		for (int i = 0; i < v.length; i++) {
			int x = x0 + i * w / step, y = y0 + (int) (h * (max - v[i]) / (max - min));
			g.fillOval(x - 2, y - 2, 5, 5);
			if (i > 0) {
				g.drawLine(x0 + (i - 1) * w / step, y0 + (int) (h * (max - v[i - 1]) / (max - min)), x, y);
			}
		}
	}
}
