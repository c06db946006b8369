package common;

import static org.junit.Assert.*;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The toolbar layout hides what does not fit, shows the drop-down button and tells its listener.
 */
public class DropDownLayoutTest {

    private static JButton button(int width) {
        JButton b = new JButton();
        b.setPreferredSize(new Dimension(width, 20));
        return b;
    }

    @Test
    public void hidesWhatDoesNotFitAndShowsTheDropButton() {
        JButton drop = button(20);
        DropDownLayout layout = new DropDownLayout(drop, 0, 0, 1);
        int[] changes = new int[1];
        layout.addChangeListener(e -> changes[0]++);
        JPanel bar = new JPanel(layout);
        JButton[] buttons = new JButton[5];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = button(50);
            bar.add(buttons[i]);
        }

        // 170 wide: three buttons of 50 and the drop button of 20 fit, the fourth does not
        bar.setSize(170, 20);
        // Three buttons of 50 and the drop button of 20 fill the 170 exactly.
        layout.layoutContainer(bar);
        // Hidden buttons are keyed by their component index, here 3 and 4.
        assertEquals(2, layout.getButtonsNotShown().size());
        assertSame(buttons[3], layout.getButtonsNotShown().get(3));
        assertSame(buttons[4], layout.getButtonsNotShown().get(4));
        // A hidden button is given zero width.
        assertEquals(0, buttons[3].getWidth());
        // Two buttons of 50 with no gap come before it, so it sits at x 100.
        assertEquals(100, buttons[2].getX());
        assertSame(bar, drop.getParent());
        assertTrue(drop.isVisible());
        // The drop button follows the three shown buttons at 3 * 50 = 150.
        assertEquals(150, drop.getX());
        // The listener is told once, when the set of hidden buttons changes.
        assertEquals(1, changes[0]);

        // the same room again: no change to report
        layout.layoutContainer(bar);
        assertEquals(1, changes[0]);

        // asked through the toolbar's outer panel, it lays out its own panel
        JPanel outer = new JPanel();
        outer.add(bar);
        bar.setSize(250, 20);
        layout.layoutContainer(outer);
        assertTrue(layout.getButtonsNotShown().isEmpty());
        assertFalse(drop.isVisible());
        // At 250 all five fit, so the fifth sits at 4 * 50 = 200 and the drop button is hidden.
        assertEquals(200, buttons[4].getX());
        assertEquals(2, changes[0]);
    }
}
