package common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
 * A text field that starts the on-screen keyboard application when clicked, if the settings in
 * ConsoleUtils ask for it.
 */
public class ExtendedTextField extends JTextField
{
    /** Creates an empty field. */
    public ExtendedTextField()
    {
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // A click on a read-only field does not start the keyboard; whether it starts at
                // all is decided in ConsoleUtils.
                if (isEditable())
                {
                    ConsoleUtils.getInstance().showOSK(false);
                }
            }
        });
    }
}
