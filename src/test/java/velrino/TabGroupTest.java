package velrino;

import static org.junit.Assert.*;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * TabGroup holds only Tabs, keeps their indexes in step with their positions and brings the
 * saved tab back on top after a restore.
 */
public class TabGroupTest {

	@Test
	public void acceptsTabsRenumbersAndRestoresTabOnTop() {
		TabGroup group = new TabGroup();
		Tab a = new Tab(), b = new Tab(), c = new Tab();
		assertTrue(group.isAllowed(a));
		assertFalse(group.isAllowed(new JPanel()));

		group.add(a);
		group.add(b);
		group.add(c);
		// Adding a tab already in the group neither duplicates it nor changes the indexes.
		group.add(b);
		assertEquals(3, group.getTabCount());
		assertEquals(2, c.getIndex());

		group.remove(a);
		// Removing the first tab moves the rest down by one.
		assertEquals(0, b.getIndex());
		assertEquals(1, c.getIndex());
		assertTrue(c.isOnTop());

		group.bringToTop(b);
		assertTrue(b.isOnTop());
		assertFalse(c.isOnTop());

		// save: the selected tab is captured; restore: a rebuilt group gets it back on top
		group.persistenceStarting();
		// The rebuilt group has its tabs in the same order, so the saved index 0 means b2.
		TabGroup restored = new TabGroup();
		Tab b2 = new Tab(), c2 = new Tab();
		restored.add(b2);
		restored.add(c2);
		restored.setSaveTabOnTop(group.getSaveTabOnTop());
		// The saved tab is brought on top only by restoredFromStorage, after the tabs are added.
		restored.restoredFromStorage();
		assertEquals(0, restored.getTabOnTop());
		assertTrue(b2.isOnTop());
		assertFalse(c2.isOnTop());
	}
}
