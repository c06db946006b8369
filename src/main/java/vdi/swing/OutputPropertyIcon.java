package vdi.swing;

import java.awt.Graphics;

/**
 * @brief Icon of an output port row: an arrow pointing out of the tool, behind a bar
 */
public class OutputPropertyIcon
   extends GeneralPropertyIcon
{
   public OutputPropertyIcon(boolean enabled)
   {
      super(enabled);
   }

   void paintShape(Graphics graphics, int x, int y)
   {
      // A 2-pixel bar runs the full height. The triangle starts at x + 3, leaving a one-pixel gap.
      graphics.fillRect(x, y, 2, SIZE);
      graphics.fillPolygon(new int[] {x + 3, x + SIZE - 1, x + 3}, new int[] {y, y + SIZE / 2, y + SIZE - 1}, 3);
   }
}
