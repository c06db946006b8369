/*
 * Checks that a chart's second data property converts double arrays, int arrays and number strings
 * into the series, and refuses a type it does not support. It also works an X-bar/R chart through
 * small samples to check its limits and its out-of-control flag.
 */
package velrino;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Chart series fed by ChartDataProperty, and the X-bar/R chart's control limits.
 */
public class ChartsTest {

	@Test
	public void eachDataTypeReachesTheSeriesAndOthersAreRefused() {
		Chart chart = new Chart();
		ChartDataProperty p = chart.getDataProperties()[1];
		assertEquals("DataSeries2Data", p.getName());

		p.setDataSeries2Data(new double[] { 1.5, 2.5 });
		assertArrayEquals(new double[] { 1.5, 2.5 }, chart.getSeries(1), 0);

		p.setType(int[].class);
		p.setDataSeries2Data(new int[] { 3, 4 });
		assertArrayEquals(new double[] { 3, 4 }, chart.getSeries(1), 0);

		p.setType(String.class);
		// Both commas and spaces separate numbers, so "5, 6 7" gives three values.
		p.setDataSeries2Data("5, 6 7");
		assertArrayEquals(new double[] { 5, 6, 7 }, chart.getSeries(1), 0);

		p.setType(boolean[].class);
		// An unsupported type is ignored and the previous type, String, stays.
		assertEquals(String.class, p.getType());
	}

	@Test
	public void xBarRChartComputesLimitsAndFlagsAnOutOfControlSubgroup() {
		XBarRChart chart = new XBarRChart();
		chart.setSubgroupSize(2);
		chart.setSamples(new double[] { 1, 3, 2, 4 });
		// With subgroups (1,3) and (2,4), the means 2 and 3 give 2.5 and the ranges 2 and 2 give
		// 2.0. The factors 1.880 and 3.267 are the size-2 constants, and the range lower limit is
		// 0.
		assertEquals(2.5, chart.getXBarCenterLine(), 1e-9);
		assertEquals(2.0, chart.getRangeCenterLine(), 1e-9);
		assertEquals(2.5 + 1.880 * 2, chart.getXBarUpperLimit(), 1e-9);
		assertEquals(2.5 - 1.880 * 2, chart.getXBarLowerLimit(), 1e-9);
		assertEquals(3.267 * 2, chart.getRangeUpperLimit(), 1e-9);
		assertEquals(0, chart.getRangeLowerLimit(), 1e-9);
		assertFalse(chart.isOutOfControl());

		chart.setSamples(new double[] { 10, 10.2, 10, 10.2, 10, 10.2, 10, 10.2, 10, 10.2 });
		// 15 alone does not complete a subgroup, so nothing is flagged yet. 15.2 completes one
		// with mean 15.1, far above limits built on centre 10.1 and range 0.2.
		chart.setSample(15);
		assertFalse(chart.isOutOfControl());
		chart.setSample(15.2);
		assertTrue(chart.isOutOfControl());

		// Limiting to one subgroup keeps only the newest pair.
		chart.setMaxSubgroups(1);
		assertArrayEquals(new double[] { 15, 15.2 }, chart.getSamples(), 0);
	}
}
