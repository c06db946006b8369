package velrino;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * The Input and Display controls whose job has its own logic: the radio button group's selection
 * and the XML table's parsing.
 */
public class ControlsTest {

	@Test
	public void radioButtonGroupKeepsOneSelectedIndex() {
		RadioButtonGroup group = new RadioButtonGroup();
		ArrayList<Object> fired = new ArrayList<Object>();
		group.addPropertyChangeListener("selectedIndex", e -> fired.add(e.getNewValue()));
		((AbstractButton) group.getComponent(2)).doClick();
		assertEquals(2, group.getSelectedIndex());
		group.setSelectedIndex(0);
		assertTrue(((AbstractButton) group.getComponent(0)).isSelected());
		assertFalse(((AbstractButton) group.getComponent(2)).isSelected());
		group.setLabels(new String[] { "A", "B" });
		assertEquals(0, group.getSelectedIndex());
		assertTrue(((AbstractButton) group.getComponent(0)).isSelected());
		group.setSelectedIndex(2);
		assertEquals(-1, group.getSelectedIndex());
		assertFalse(((AbstractButton) group.getComponent(0)).isSelected());
		assertEquals(Arrays.asList(2, 0, -1), fired);
	}

	@Test
	public void xmlTableTakesColumnsFromTheFirstRowAndCellsByTag() {
		XMLTable table = new XMLTable();
		table.setXml("<parts><part><id>7</id><ok> yes </ok></part><part><ok>no</ok><id>8</id><x>9</x></part></parts>");
		assertEquals(Arrays.asList("id", "ok"), Arrays.asList(table.getColumnNames()).subList(0, 2));
		assertArrayEquals(new String[] { "7", "8" }, (String[]) table.getColumn1Data());
		assertArrayEquals(new String[] { "yes", "no" }, (String[]) table.getColumn2Data());
		assertNull(table.getColumn3Data());
		table.setXml("not xml");
		assertNull(table.getColumn1Data());
	}
}
