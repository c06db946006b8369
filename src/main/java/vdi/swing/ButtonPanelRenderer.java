/*
 * Lays out a property's value buttons left to right in one panel, which serves as the cell
 * renderer. Every call returns the same panel, with only its background changing with selection.
 */
package vdi.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * @brief A row of value buttons of a property, each PropertyTable.BUTTON_WIDTH wide, left to right
 */
public class ButtonPanelRenderer
   extends JPanel
   implements TableCellRenderer
{
   public ButtonPanelRenderer(AbstractButton[] buttons, int width, PropertyTable table)
   {
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      for (AbstractButton button : buttons)
      {
         // The maximum size stops BoxLayout from stretching a button beyond BUTTON_WIDTH by the
         // row height.
         Dimension size = new Dimension(PropertyTable.BUTTON_WIDTH, table.getRowHeight());
         button.setPreferredSize(size);
         button.setMaximumSize(size);
         add(button);
      }
      // For example, a width of 54 keeps the panel as wide as three 18-pixel buttons even when it
      // holds fewer.
      setPreferredSize(new Dimension(width, table.getRowHeight()));
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column)
   {
      setBackground(isSelected ? PropertyTable.TABLE_SEL_BACKGROUND_COLOR : PropertyTable.TABLE_BACKGROUND_COLOR);
      return this;
   }
}
