package vdi.swing;

import common.ExtendedTextField;

import framework.Element;
import framework.StringValue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import vdi.Localizer;

/**
 * @brief This class extends a JTable DefaultCellEditor to provide our own
 *        TextCellEditor for the name and value columns of the property table
 */

public class TextCellEditor extends DefaultCellEditor
{
   //=========================  CONSTRUCTORS  =================================

   /**
    * Constructor
    */
   public TextCellEditor (PropertyTable table)
   {
      // The editor component is this ExtendedTextField, so the cast of getComponent() below always
      // succeeds.
      super( new ExtendedTextField() );
      panel_.setLayout(new BorderLayout());
      panel_.setBackground(PropertyTable.TABLE_SEL_BACKGROUND_COLOR);
      panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(PropertyTable.TABLE_SEL_BORDER_COLOR, 1),
         BorderFactory.createEmptyBorder(0, 0, 0, 0)));
      // A single click starts editing, not the default double click.
      setClickCountToStart(1);
      textField_ = (ExtendedTextField) super.getComponent();
      textField_.setHorizontalAlignment(JTextField.LEFT);
      table_ = table;
      // Listens on the model of the table given here; replaceTable does not move this listener.
      table_.getModel().addTableModelListener(new TableModelListener_());
      textField_.addFocusListener(new FocusListener_());
   }   

   //=========================== PUBLIC METHODS  ==============================

   /**
    * Force the cell value to update with the edited value
    */
   void processLastEdit(boolean updateEditing)
   {
      // Guards against re-entry: updateEditing can fire table events and show a modal dialog, and
      // either can lead back here before the first call returns.
      if (!processingLastEdit_)
      {
        processingLastEdit_ = true;
        if (updateEditing)
        {
         updateEditing(currRow_, currCol_, textField_.getText());
        }
         // Marked processed even when updateEditing is false, so focusLost applies the text only
         // if it changed since focus was gained.
         processedLastEdit_ = true;
         processingLastEdit_ = false;
      }
   }
   
   /**
    * Have we processed the last edit yet?
    */
   boolean haveProcessedLastEdit()
   {
      return processedLastEdit_;
   }
   
   /**
    * Replace the table of this editor
    */
   public void replaceTable(PropertyTable table)
   {
      // Flushes a pending edit into the current table before switching tables.
      if (!processedLastEdit_)
      {
         processLastEdit(true);
      }
      table_ = table;
   }

   /**
    * Returns a reference to the editor component.
    *
    * @param table      the JTable that is asking the editor to edit; can be null
    * @param value      the value of the cell to be edited; it is up to the specific editor to interpret and draw the value.  For example, if value is the string "true", it could be rendered as a string or it could be rendered as a check box that is checked.  null is a valid value
    * @param isSelected true if the cell is to be rendered with highlighting
    * @param row        the row of the cell being edited
    * @param column     the column of the cell being edited
    */
   public Component getTableCellEditorComponent(JTable table, 
                                                Object value, 
                                                boolean isSelected, 
                                                int row, 
                                                int column)
   {
      // Turns updateEditing off while the panel and text field are rebuilt, so focus events fired
      // during setup do not write half-built text into a property.
      setRefreshEnabled(false);

      String valueAsString = "";
      if (value != null)
      {
         // A Vector is shown only when it holds exactly one element; any other size, including
         // empty, edits as "".
         if (value instanceof java.util.Vector)
         {
            Vector vec = (java.util.Vector) value;
            if (vec.size() == 1)
               valueAsString = vec.get(0).toString();
         }
         else
            valueAsString = value.toString();
      }

      currRow_ = row;
      currCol_ = column;
      // Starts a new edit session whose text has not yet been applied.
      processedLastEdit_ = false;
      lastRowSelected_ = row;
      PropertyTableModel model = (PropertyTableModel) table.getModel();

      Property property = model.getProperty(row);

      // One panel is reused for every cell, so the previous cell's children are cleared first.
      panel_.removeAll();
      if (column == 1)
      {
         JLabel iconLabel = new JLabel();
         panel_.setBackground(PropertyTable.TABLE_SEL_BACKGROUND_COLOR);
         iconLabel.setIcon(property.getEnabledIcon());
         iconLabel.setDisabledIcon(property.getDisabledIcon());
         iconLabel.setText(" ");
         panel_.add(iconLabel  , BorderLayout.WEST);
         panel_.add(textField_ , BorderLayout.CENTER);
         textField_.setText(valueAsString);

         Property propParent = property.getParent();
         int numIndents = 0;
         while (propParent != null)
         {
            numIndents++;
            propParent = propParent.getParent();
         }
         
         // Indents the name by depth: 3 px plus 8 per ancestor, so a grandchild (two ancestors)
         // gets 3 + 16 = 19 px.
         textField_.setBorder(new EmptyBorder(0, 3 + (numIndents * 8), 0, 0));
         
         iconLabel.setEnabled(property.isEnabled());
      }
      else if (column == 4)
      {
         panel_.add(textField_, BorderLayout.CENTER);
         textField_.setMargin(new Insets(0, 3, 0, 0));
         textField_.setText(valueAsString);
         textField_.setBorder(new EmptyBorder(0, 3, 0 , 0));
         textField_.setToolTipText(property.getValueToolTip());
         // Patched values are shown read-only, whatever their value type.
         if (property.isPatched() == true)
         {
            textField_.setBackground(PropertyTable.TABLE_SEL_BACKGROUND_COLOR);
            textField_.setEditable(false);
            textField_.setSelectionColor(PropertyTable.TABLE_SEL_BACKGROUND_COLOR);
            if (property.isPatchable() == true)
               textField_.setSelectedTextColor(PropertyTable.PATCHED_SEL_TEXT_COLOR);
            else if (property.isPushablePatch() == true)
            {
               textField_.setSelectedTextColor(PropertyTable.TABLE_SEL_FOREGROUND_COLOR);
               textField_.setForeground(PropertyTable.TABLE_SEL_FOREGROUND_COLOR);
            }
         }
         else if (value instanceof StringValue)
         {
            textField_.setEditable(true);
            textField_.setBackground(PropertyTable.TABLE_EDIT_BACKGROUND_COLOR);
            textField_.setSelectionColor(PropertyTable.TABLE_SEL_BACKGROUND_COLOR);
            textField_.setSelectedTextColor(PropertyTable.TABLE_SEL_FOREGROUND_COLOR);
            textField_.setForeground (PropertyTable.TABLE_FOREGROUND_COLOR);
         }
         else 
         {
            textField_.setEditable(false);
            textField_.setBackground(PropertyTable.TABLE_BACKGROUND_COLOR);
            textField_.setSelectionColor(PropertyTable.TABLE_SEL_BACKGROUND_COLOR);
            textField_.setSelectedTextColor(PropertyTable.TABLE_SEL_FOREGROUND_COLOR);
            textField_.setForeground (PropertyTable.TABLE_FOREGROUND_COLOR);
         }
      }
              
      if (isSelected)
         panel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(PropertyTable.TABLE_SEL_BORDER_COLOR, 1),
             BorderFactory.createEmptyBorder(0, 0, 0, 0)));
      else  
         panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

      textField_.setEnabled(property.isEnabled());

      // Runs after the column branches so a patched, patchable property always uses the patched
      // text color.
      if ( property.isPatchable() && 
           property.isPatched() )
      {
         textField_.setForeground(PropertyTable.PATCHED_SEL_TEXT_COLOR);
      }

      setRefreshEnabled(true);
      return panel_;
   }
   
   /**
    * Returns the value contained in the editor.
    */
   public Object getCellEditorValue()
   {
      // Returns the panel, not the text; edits reach the property through updateEditing instead.
      return panel_;
   }

   /**
    * Set whether edits are applied to the property when updating
    */
   public void setRefreshEnabled(boolean e)
   {
      refreshEnabled_ = e;
   }

   public boolean hasFocus()
   {
      return textField_.hasFocus();
   }

   public boolean isEditable()
   {
      return textField_.isEditable();
   }

   /**
    * Focus the text field and select all of its text
    */
   public void requestFocus()
   {
      // Takes focus and selects all text so typing replaces the whole value.
      textField_.requestFocus();
      textField_.setCaretPosition(0);
      textField_.setSelectionStart(0);
      textField_.setSelectionEnd(textField_.getText().length());
   }
   
   //============================ PRIVATE METHODS ============================

   /**
    * Update what we are editing
    */
   private void updateEditing (int currRow, int currCol, String newText)
   {
      // Skip updates while the editor component is being set up
      if (refreshEnabled_)
      {
         PropertyTableModel model = table_.getModel();
         Vector<Property> allprops = model.getData();

         // Check that the edited row still exists
         if ( (currRow >= 0) &&
              (allprops.size() > currRow) )
         {

            // Figure out which property is being updated
            Property prop = (Property) allprops.get(currRow);

            if (prop != null)
            {
               String prevValueString = null;
               StringValue stringValue = null;
               String prevPropName = prop.getName();

               // Update property name
               if (currCol == 1)
               {
                  // Renames and fires event 3 only when the text actually differs.
                  if (!prop.getName().equals(newText))
                  {
                     prop.setName(newText);
                     
                     // Fire event to alert others that name has changed
                     table_.firePropertyTableEvent(3, currRow);
                  }
               }

               // Update property value 
               else if (currCol == 4)
               {
                  Element value = prop.getValue();
                  if (value != null)
                  {
                     // A value is only written when the text differs and the value is a
                     // StringValue; other value types ignore edits.
                     if ( !value.toString().equals(newText) &&
                          value instanceof StringValue )
                     {
                        stringValue = (StringValue) value;
                        prevValueString = stringValue.get();

                        boolean setText = true;
                        try
                        {
                           // set throws ParseException on text it cannot parse; the previous text
                           // is then restored and setText stays false.
                           stringValue.set(newText);
                           prop.setErrorMessage(null);
                        }
                        catch (ParseException e)
                        {
                           String msg = e.getLocalizedMessage();
                           if (msg != null)
                           {
                              prop.setErrorMessage(msg);
                           }
                           else
                           {
                              // Fallback message when the exception has none: the localized
                              // "Invalid_value" text, then ': "' and the entered text and '"'.
                              StringBuilder sb = new StringBuilder(Localizer.getString("Invalid_value"));
                              sb.append(": \"");
                              sb.append(newText);
                              sb.append("\"");
                              prop.setErrorMessage(sb.toString());
                           }
                           setText = false;
                           
                           // Set back the old string in the value
                           try
                           {
                              stringValue.set(prevValueString);
                           }
                           catch (ParseException ex)
                           {
                              prop.setErrorMessage(ex.getLocalizedMessage());
                           }
                        }

                        // The value is stored back and event 1 fired only after a successful
                        // parse.
                        if (setText)
                        {
                           prop.setValue(stringValue);
                           
                           // Fire event only if no error!
                           if (!prop.isErrorMessage())
                           {
                              // Fire that property value has changed
                              table_.firePropertyTableEvent(1, currRow);
                           }
                        }
                     }
                  }
               }
               
               // Check if have error (either when updating name or value)
               if ( prop.isErrorMessage() &&
                    !errorDisplay_ )
               {
                  errorDisplay_ = true;
                  table_.setRowSelectionInterval(currRow, currRow);
                  String errorMessage = prop.getErrorMessage();
                  // A duplicate name gets the entered name appended and the old name restored.
                  if (errorMessage.equals(Localizer.getString("Duplicate_Name")))
                  {
                     errorMessage += (": " + newText);
                     prop.setName(prevPropName);
                  }
                  else if (errorMessage.indexOf("\"") == -1)
                  {
                     errorMessage += (": \"" + prop.getValue().toString() + "\"");
                  }
                  JOptionPane.showMessageDialog(this.getComponent(), errorMessage, Localizer.getString("Error_Title")+": " + prop.getName(), JOptionPane.ERROR_MESSAGE, null);
                  // The error is cleared once shown, so the next edit starts clean.
                  prop.setErrorMessage(null);
                  errorDisplay_ = false;
                  // stringValue is non-null only when this call tried to change the value.
                  if (stringValue != null)
                  {
                     // The new value entered was bad so restore the old value
                     try
                     {
                        stringValue.set(prevValueString);
                     }
                     catch (ParseException e)
                     {
                        // Should never happen
                     }
                     prop.setValue(stringValue);
                  }
                  
                  // Stop editing so that label updated when selected
                  currRow_ = -1;
                  // Stored in fields because the Runnable below runs later and reads them then.
                  currErrorRow_ = currRow;
                  currErrorCol_ = currCol;
                  table_.setRowSelectionInterval(currRow, currRow);
                  
                  // Editing restarts on the failed cell only after the dialog and the current
                  // event have been processed, so the user can correct the entry.
                  SwingUtilities.invokeLater(new Runnable()
                  {
                     public void run()
                     {
                        table_.editCellAt(currErrorRow_,currErrorCol_, null);
                        requestFocus();
                     }
                  });
               }

               // Repaint the Property's border (all columns)
               int count = model.getColumnCount();
               // The whole row is repainted, not just the edited cell, so its border is redrawn.
               for (int i = 0; i < count; i++)
               {
                  table_.repaint(table_.getCellRect(currRow, i, false));
               }
            }
         }
      }
   }
   
   //============================= PRIVATE CLASSES ===========================

   private class TableModelListener_ implements TableModelListener
   {
      /**
       * Any model change marks the last edit as processed.
       */
      public void tableChanged(TableModelEvent e)
      {
         processedLastEdit_ = true;
         PropertyTableModel model = table_.getModel();
         // Bounds check: currRow_ can be -1 or beyond the end after rows are removed.
         if ( (currRow_ >= 0) &&
              (currRow_ < model.getData().size()) )
         {
            boolean enabled = model.getProperty(currRow_).isEnabled();
            textField_.setEnabled(enabled);
         }
         // Editing stops when a change starts at the edited row, so the cell shows the model's new
         // value.
         if (e.getFirstRow() == currRow_)
         {
            fireEditingStopped();
         }
      }
   }
   
   /**
    * Applies the edited text when focus is lost, if the text changed or the
    * last edit has not been processed yet
    */
   private class FocusListener_ implements FocusListener
   {
      String text_;

      public void focusGained(FocusEvent event)
      {
         // Text at focus gain, compared when focus is lost to detect a change.
         text_ = textField_.getText();
      }
      
      public void focusLost(FocusEvent event)
      {
         String text = textField_.getText();
         // Applies the text if it changed, or if no edit has been processed yet since the cell was
         // set up.
         if ( !text.equals(text_) ||
              !processedLastEdit_ )
         {
            updateEditing(currRow_, currCol_, text);
         }
      }
   }

   //=========================== PRIVATE DATA ================================

   private ExtendedTextField textField_;
   private JPanel panel_ = new JPanel();
   private PropertyTable table_;
   /**
    * 0 until the first call to getTableCellEditorComponent, then the edited row, or -1 after an
    * error.
    */
   private int currRow_;
   private int currCol_;
   private boolean refreshEnabled_;
   private boolean processedLastEdit_;
   private boolean processingLastEdit_;
   private boolean errorDisplay_;
   private int currErrorRow_;
   private int currErrorCol_;
   private int lastRowSelected_;
}
