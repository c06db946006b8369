package vdi.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * @brief Icon of a property row that is not a port: a small square, grey when disabled
 */
public class GeneralPropertyIcon
   implements Icon
{
   /** The icon is 9 x 9. */
   static final int SIZE = 9;

   public GeneralPropertyIcon(boolean enabled)
   {
      enabled_ = enabled;
   }

   public void paintIcon(Component component, Graphics graphics, int x, int y)
   {
      Color oldColor = graphics.getColor();
      // Subclasses draw their own shape in this color. The old color is restored afterwards.
      graphics.setColor(enabled_ ? new Color(0, 51, 153) : Color.GRAY);
      paintShape(graphics, x, y);
      graphics.setColor(oldColor);
   }

   /** Draws the shape in the current color. */
   void paintShape(Graphics graphics, int x, int y)
   {
      // This draws a 7 x 7 square, inset one pixel inside the 9 x 9 box.
      graphics.fillRect(x + 1, y + 1, SIZE - 2, SIZE - 2);
   }

   public int getIconWidth()
   {
      return SIZE;
   }

   public int getIconHeight()
   {
      return SIZE;
   }

   private final boolean enabled_;
}
