// Stand-in for the Windows look and feel's file-chooser delegate, which non-Windows JDKs lack.
package com.sun.java.swing.plaf.windows;

import javax.swing.JFileChooser;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * The Metal file-chooser delegate under the Windows delegate's name.
 */
public class WindowsFileChooserUI extends MetalFileChooserUI {

    /**
     * Create the delegate of a file chooser.
     * @param filechooser the file chooser
     */
    public WindowsFileChooserUI(JFileChooser filechooser) {
        super(filechooser);
    }

}
