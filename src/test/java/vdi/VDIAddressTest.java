/*
 * Tests VDIAddress, built by path() as a chain in which each address has the previous one as its
 * parent. It covers the dotted text and components, reached through a parent or through an owner
 * address, deep copies, and ordering by text.
 */
package vdi;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Address rules of a vision-program element: dotted form, components, equality and order.
 */
public class VDIAddressTest {

    /**
     * The first address has no parent, and no owner is given at any step.
     */
    private static VDIAddress path(String... names) {
        VDIAddress address = null;
        for (String name : names) {
            address = new VDIAddress(address, null, name);
        }
        return address;
    }

    @Test
    public void formsAndComponentsFollowParentThenOwner() {
        VDIAddress port = path("Program", "Task", "Tool", "Port");
        assertEquals("Program.Task.Tool.Port", port.toString());
        assertArrayEquals(new String[] {"Program", "Task", "Tool", "Port"}, port.getComponents());

        // An address with an owner but no parent puts the owner's components before its own name.
        VDIAddress owned = new VDIAddress(null, path("Program", "Task"), "Value");
        assertEquals("Program.Task.Value", owned.toString());
        assertArrayEquals(new String[] {"Program", "Task", "Value"}, owned.getComponents());
    }

    @Test
    public void copiesAreDeepAndEqual() throws CloneNotSupportedException {
        VDIAddress port = path("Program", "Task", "Port");
        VDIAddress copy = (VDIAddress) port.clone();
        assertEquals(port, copy);
        // Renaming the copy's parent leaves the original's text unchanged, so clone copies the
        // parent chain too, and the changed copy is no longer equal.
        copy.getParentAddress().setName("Other");
        assertEquals("Program.Task.Port", port.toString());
        assertNotEquals(port, copy);
    }

    @Test
    public void ordersByDottedText() {
        assertTrue(path("A", "B").compareTo(path("A", "C")) < 0);
        assertEquals(0, path("A", "B").compareTo(path("A", "B")));
        // An address is never equal to a String, even one with the same dotted text.
        assertFalse(path("A", "B").equals("A.B"));
    }
}
