// Stand-in for the Windows look and feel's tabbed-pane delegate, which non-Windows JDKs lack.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * The basic tabbed-pane delegate under the Windows delegate's name; its subclasses use the
 * protected members they inherit from BasicTabbedPaneUI.
 */
public class WindowsTabbedPaneUI extends BasicTabbedPaneUI {
}
