/*
 * Edits the value-button cell by showing a ButtonPanelRenderer's buttons and handing a click on
 * any of them to the PropertyTable, together with the row being edited. The check box given to the
 * superclass is never shown, because getTableCellEditorComponent returns the panel instead.
 */
package vdi.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * @brief Editor of the value-button cell: shows the row's buttons and hands a click on one to the table
 */
public class ButtonPanelEditor
   extends DefaultCellEditor
{
   public ButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel, PropertyTable table)
   {
      super(checkBox);
      table_ = table;
      replacePanel(panel);
   }

   /** Shows another row's buttons. */
   public void replacePanel(ButtonPanelRenderer panel)
   {
      panel_ = panel;
      // Removing the listener before adding it means a panel passed in twice still reports each
      // click once. Every component must be an AbstractButton, or the cast fails.
      for (Component component : panel.getComponents())
      {
         ((AbstractButton) component).removeActionListener(listener_);
         ((AbstractButton) component).addActionListener(listener_);
      }
   }

   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
      int column)
   {
      return panel_.getTableCellRendererComponent(table, value, true, false, row, column);
   }

   private final ActionListener listener_ = new ActionListener()
   {
      public void actionPerformed(ActionEvent event)
      {
         // The row is read before stopCellEditing, because ending the edit resets the table's
         // editing row.
         int row = table_.getEditingRow();
         stopCellEditing();
         table_.valueButtonPressed((AbstractButton) event.getSource(), row);
      }
   };

   private final PropertyTable table_;
   private ButtonPanelRenderer panel_;
}
