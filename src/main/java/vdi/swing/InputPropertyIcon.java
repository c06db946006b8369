package vdi.swing;

import java.awt.Graphics;

/**
 * @brief Icon of an input port row: an arrow pointing into the tool
 */
public class InputPropertyIcon
   extends GeneralPropertyIcon
{
   public InputPropertyIcon(boolean enabled)
   {
      super(enabled);
   }

   void paintShape(Graphics graphics, int x, int y)
   {
      // The triangle's points are (x, y), (x + 8, y + 4) and (x, y + 8): its tip is at the right
      // middle.
      graphics.fillPolygon(new int[] {x, x + SIZE - 1, x}, new int[] {y, y + SIZE / 2, y + SIZE - 1}, 3);
   }
}
