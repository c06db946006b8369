/*
 * Combines two icons into one. The right icon is drawn after the left icon's width plus the gap,
 * and the shorter icon is centred within the taller.
 */
package vdi.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * @brief Two icons side by side with a gap, centered on each other vertically
 */
public class LeftRightIcon
   implements Icon
{
   public LeftRightIcon(Icon left, Icon right, int gap)
   {
      left_ = left;
      right_ = right;
      gap_ = gap;
   }

   public Icon getLeftIcon()
   {
      return left_;
   }

   public void paintIcon(Component component, Graphics graphics, int x, int y)
   {
      int height = getIconHeight();
      // Example: heights 9 and 16 give a total height of 16. The left icon is drawn 3 pixels down
      // ((16 - 9) / 2), and the right icon at y.
      left_.paintIcon(component, graphics, x, y + (height - left_.getIconHeight()) / 2);
      right_.paintIcon(component, graphics, x + left_.getIconWidth() + gap_,
         y + (height - right_.getIconHeight()) / 2);
   }

   public int getIconWidth()
   {
      return left_.getIconWidth() + gap_ + right_.getIconWidth();
   }

   public int getIconHeight()
   {
      return Math.max(left_.getIconHeight(), right_.getIconHeight());
   }

   private final Icon left_;
   private final Icon right_;
   private final int gap_;
}
