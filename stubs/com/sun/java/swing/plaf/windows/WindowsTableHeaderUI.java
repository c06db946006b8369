// Stand-in for the Windows look and feel's table-header delegate, which non-Windows JDKs lack.
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * The basic table-header delegate under the Windows delegate's name.
 */
public class WindowsTableHeaderUI extends BasicTableHeaderUI {

    /**
     * Create a delegate.
     * @param h the component (unused; one delegate per header)
     * @return a new delegate
     */
    public static ComponentUI createUI(JComponent h) {
        return new WindowsTableHeaderUI();
    }

}
