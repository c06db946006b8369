/*
 * Checks the limit logic of three controls: Range against low and high bounds, Tolerance against a
 * nominal value plus and minus, and NumericEntry_2 refusing a typed value above its maximum.
 */
package velrino;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Range and Tolerance flag a value outside their limits; a typed limit outside the field's
 * bounds is refused.
 */
public class RangeToleranceTest {

	@Test
	public void rangeFlagsAValueOutsideItsLimits() {
		Range range = new Range();
		range.setRange(new double[] { 10, 20 });
		range.setValue(15);
		assertTrue(range.isInRange());
		range.setValue(25);
		assertFalse(range.isInRange());
		// Raising only the high limit re-evaluates the stored 25.
		range.setHigh(30);
		assertTrue(range.isInRange());
	}

	@Test
	public void toleranceFlagsAValueOutsideNominalPlusMinus() {
		Tolerance tolerance = new Tolerance();
		// The array holds nominal 5, plus 0.5 and minus 0.2. So 5.5 sits on the upper bound and
		// passes, while 4.7 is below 4.8 and fails.
		tolerance.setTolerance(new double[] { 5, 0.5, 0.2 });
		tolerance.setValue(5.5);
		assertTrue(tolerance.isInTolerance());
		tolerance.setValue(4.7);
		assertFalse(tolerance.isInTolerance());
	}

	@Test
	public void typedNumberOutsideTheBoundsIsRefused() {
		NumericEntry_2 entry = new NumericEntry_2();
		entry.setMaximum(10);
		entry.setText("12");
		entry.postActionEvent();
		// 12 exceeds the maximum of 10, so the value stays at its starting 0.
		assertEquals(0, entry.getValue(), 0);
		entry.setText("7");
		entry.postActionEvent();
		assertEquals(7, entry.getValue(), 0);
	}
}
