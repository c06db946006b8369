/*
 * Paints a small black filled circle with a white minus sign when open, or a white plus sign when
 * closed. paintIcon draws at the width and height fields, which start at 9 and are the same values
 * getIconWidth and getIconHeight report, so the drawing matches the space Swing reserves.
 */
package vdi.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;

import javax.swing.Icon;

/**
 * @brief Icon to show that a given node in the tree can be opened/expanded
 */
public class TreeNodeIcon 
   implements Icon
{
   private static final int DEFAULT_WIDTH = 9;
   private static final int DEFAULT_HEIGHT = 9;
   
   /**
    * The open flag is set only here, so one instance always draws the same glyph.
    */
   public TreeNodeIcon(boolean open)
   {
      open_ = open;
   }

   public void paintIcon(Component component, Graphics graphics, int x, int y)
   {
      // Turn on anti-aliasing for smoother drawing
      if (graphics instanceof Graphics2D)
      {
         Graphics2D graphics2D = (Graphics2D)graphics;
         graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                     RenderingHints.VALUE_ANTIALIAS_ON);
         graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING,
                                     RenderingHints.VALUE_RENDER_QUALITY);
      }

      // The caller's color is saved and restored at the end; the rendering hints set above are
      // left in place.
      Color oldColor = graphics.getColor();
      graphics.setColor(Color.BLACK);

      Rectangle handleBounds = new Rectangle(x, y, width_, height_);

      // Integer division picks the center: with x=0 and width 9, centerX is 4, so each stroke
      // spans pixels 2 through 6.
      int centerX = handleBounds.x + (handleBounds.width / 2);
      int centerY = handleBounds.y + (handleBounds.height / 2);
      graphics.fillOval(handleBounds.x, handleBounds.y, handleBounds.width, handleBounds.height);
      graphics.setColor(SystemColor.WHITE);
      graphics.drawLine(centerX - 2, centerY, centerX + 2, centerY);

      // The vertical stroke, added only when closed, turns the minus into a plus.
      if (!open_)
      {
         graphics.drawLine(centerX, centerY - 2, centerX, centerY + 2);
      }
      
      graphics.setColor(oldColor);
   }
   
   public int getIconWidth()
   {
      return width_;
   }
   
   public int getIconHeight()
   {
      return height_;
   }
   
   //============================== PRIVATE DATA ==============================

   private transient int width_ = DEFAULT_WIDTH;
   private transient int height_ = DEFAULT_HEIGHT;
   private transient boolean open_;
}
