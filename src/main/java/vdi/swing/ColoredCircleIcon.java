package vdi.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * @brief A small circle filled with a color, such as the value of a color property
 */
public class ColoredCircleIcon
   implements Icon
{
   private static final int SIZE = 10;

   public void setColor(Color color)
   {
      color_ = color;
   }

   public void paintIcon(Component component, Graphics graphics, int x, int y)
   {
      // The caller's color is restored after drawing.
      Color oldColor = graphics.getColor();
      graphics.setColor(color_);
      // drawOval covers width + 1 pixels, so SIZE - 1 keeps the outline inside the 10 x 10 box.
      graphics.fillOval(x, y, SIZE - 1, SIZE - 1);
      graphics.setColor(Color.BLACK);
      graphics.drawOval(x, y, SIZE - 1, SIZE - 1);
      graphics.setColor(oldColor);
   }

   public int getIconWidth()
   {
      return SIZE;
   }

   public int getIconHeight()
   {
      return SIZE;
   }

   private Color color_ = Color.BLACK;
}
