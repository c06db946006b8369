/*
 * Exercises four controls through their public setters and Swing events. A radio group keeps one
 * selected index and reports changes, an XML table takes columns from its first row, two text
 * fields commit on Enter, and a scroll bar accepts its maximum. Only the text-field test shows a
 * frame, and it waits for focus before pressing Enter.
 */
package velrino;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Input and Display controls whose job has its own logic: the radio button group's selection,
 * the XML table's parsing, the text fields' commit and the scroll bar's range.
 */
public class ControlsTest {

	@Test
	public void radioButtonGroupKeepsOneSelectedIndex() {
		RadioButtonGroup group = new RadioButtonGroup();
		ArrayList<Object> fired = new ArrayList<Object>();
		// Records each new selected index so the order of change events can be checked at the end.
		group.addPropertyChangeListener("selectedIndex", e -> fired.add(e.getNewValue()));
		((AbstractButton) group.getComponent(2)).doClick();
		assertEquals(2, group.getSelectedIndex());
		group.setSelectedIndex(0);
		assertTrue(((AbstractButton) group.getComponent(0)).isSelected());
		assertFalse(((AbstractButton) group.getComponent(2)).isSelected());
		// Index 0 still fits within two labels, so it survives the relabel.
		group.setLabels(new String[] { "A", "B" });
		assertEquals(0, group.getSelectedIndex());
		assertTrue(((AbstractButton) group.getComponent(0)).isSelected());
		// Index 2 is outside the two labels, so the group drops to -1 and clears every button.
		group.setSelectedIndex(2);
		assertEquals(-1, group.getSelectedIndex());
		assertFalse(((AbstractButton) group.getComponent(0)).isSelected());
		// Exactly three events arrive in this order, so the relabel that kept index 0 fired none.
		assertEquals(Arrays.asList(2, 0, -1), fired);
	}

	@Test
	public void xmlTableTakesColumnsFromTheFirstRowAndCellsByTag() {
		XMLTable table = new XMLTable();
		// Columns come from the first part's children in order. The second part's cells are
		// matched by tag whatever their order, its extra x is ignored, and " yes " is trimmed.
		table.setXml("<parts><part><id>7</id><ok> yes </ok></part><part><ok>no</ok><id>8</id><x>9</x></part></parts>");
		assertEquals(Arrays.asList("id", "ok"), Arrays.asList(table.getColumnNames()).subList(0, 2));
		assertArrayEquals(new String[] { "7", "8" }, (String[]) table.getColumn1Data());
		assertArrayEquals(new String[] { "yes", "no" }, (String[]) table.getColumn2Data());
		assertNull(table.getColumn3Data());
		table.setXml("<r><row><a>1</a></row></r>");
		// The column names are always padded to four with empty strings.
		assertArrayEquals(new String[] { "a", "", "", "" }, table.getColumnNames());
		// Unparsable text leaves no data and all names empty.
		table.setXml("not xml");
		assertNull(table.getColumn1Data());
		assertArrayEquals(new String[] { "", "", "", "" }, table.getColumnNames());
	}

	@Test
	public void enterCommitsTheTypedText() throws Exception {
		JFrame frame = new JFrame();
		try {
			for (JTextField field : new JTextField[] { new TextEntry_2(), new Password() }) {
				ArrayList<Object> fired = new ArrayList<Object>();
				field.addPropertyChangeListener("text", e -> fired.add(e.getNewValue()));
				SwingUtilities.invokeAndWait(() -> {
					frame.setContentPane(field);
					frame.pack();
					frame.setVisible(true);
					field.requestFocus();
					// Typing with replaceSelection fires no "text" change. Only the Enter press
					// below does.
					field.replaceSelection("abc");
				});
				// requestFocus completes asynchronously, so this waits up to about 5 s for focus
				// before sending Enter.
				for (int i = 0; i < 100 && !field.isFocusOwner(); i++) {
					Thread.sleep(50);
				}
				SwingUtilities.invokeAndWait(() -> field.dispatchEvent(
						new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
				assertEquals(Arrays.asList("abc"), fired);
			}
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void rangeScrollReachesItsMaximum() {
		RangeScroll scroll = new RangeScroll();
		scroll.setMaximum(50);
		scroll.setValue(50);
		assertEquals(50, scroll.getValue());
	}
}
