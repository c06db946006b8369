package vdi.swing;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

import vdi.Localizer;

/**
 * @brief This class provides the editor that puts up the value buttons of a property
 *        row (list, patch, push patch, remove patch) and allows clicking one of them.
 */
public class ValueButtonRowEditor 
   implements TableCellEditor
{
   //=========================== CONSTRUCTORS    =============================
   
   public ValueButtonRowEditor(PropertyTable table)
   {
         table_ = table;
         removePatchEd_.setModel(modelUnpatch);
         removePatchEd_.setIcon(Localizer.getImageIcon("images/RemovePatch.png"));
         removePatchEd_.setMargin(new Insets(0,0,0,0));
         removePatchEd_.setName(PropertyTable.REMOVE_PATCH_BUTTON);
         removePatchEd_.setBackground(PropertyTable.TABLE_BACKGROUND_COLOR);
      
         patchEd_.setModel(modelPatch);
         patchEd_.setBackground(PropertyTable.TABLE_BACKGROUND_COLOR);
         patchEd_.setIcon(Localizer.getImageIcon("images/Patch.png"));
         patchEd_.setMargin(new Insets(0,0,0,0));
         patchEd_.setName(PropertyTable.PATCH_BUTTON);
         
         pushPatchEd_.setBackground(PropertyTable.TABLE_BACKGROUND_COLOR);
         pushPatchEd_.setIcon(Localizer.getImageIcon("images/patchDestination.png"));
         pushPatchEd_.setMargin(new Insets(0,0,0,0));
         pushPatchEd_.setName(PropertyTable.PUSH_PATCH_BUTTON);
      
         listEd_.setModel(modelList);
         listEd_.setBackground(PropertyTable.TABLE_BACKGROUND_COLOR);
         listEd_.setIcon(Localizer.getImageIcon("images/Expand.png"));
         listEd_.setMargin(new Insets(0,0,0,0));
         listEd_.setName(PropertyTable.LIST_BUTTON);

         // selectEditor can take up to NUM_MAX_VALUE_BUTTONS blanks when a row has no buttons, so
         // this list must hold at least that many.
         JButton blank1 = new JButton();
         blank1.setName(PropertyTable.BLANK_BUTTON);
         blank1.setBackground(PropertyTable.TABLE_BACKGROUND_COLOR);
         blank1.setBorder(new EmptyBorder(0, 0, 0, 0));
         blank1.setContentAreaFilled(false);
         blank1.setOpaque(true);
         blanks_.add(blank1);
         
         JButton blank2 = new JButton();
         blank2.setName(PropertyTable.BLANK_BUTTON);
         blank2.setBackground(PropertyTable.TABLE_BACKGROUND_COLOR);
         blank2.setBorder(new EmptyBorder(0, 0, 0, 0));
         blank2.setContentAreaFilled(false);
         blank2.setOpaque(true);
         blanks_.add(blank2);
         
         JButton blank3 = new JButton();
         blank3.setName(PropertyTable.BLANK_BUTTON);
         blank3.setBackground(PropertyTable.TABLE_BACKGROUND_COLOR);
         blank3.setBorder(new EmptyBorder(0, 0, 0, 0));
         blank3.setContentAreaFilled(false);
         blank3.setOpaque(true);
         blanks_.add(blank3);
   }  
   
   //=========================== PUBLIC METHODS  ============================
   
   /**
    * Sets an initial <code>value</code> for the editor.  This will cause the editor to <code>stopEditing</code> and lose any partially
    * edited value if the editor is editing when this method is called.
    * <p>
    * Returns the component that should be added to the client's <code>Component</code> hierarchy.  Once installed in the client's hierarchy
    * this component will then be able to draw and receive user input.                                                     
    *
    * @param  table        the <code>JTable</code> that is asking the
    *                      editor to edit; can be <code>null</code>
    * @param  value        the value of the cell to be edited; it is
    *                      up to the specific editor to interpret
    *                      and draw the value.  For example, if value is
    *                      the string "true", it could be rendered as a
    *                      string or it could be rendered as a check
    *                      box that is checked.  <code>null</code>
    *                      is a valid value
    * @param  isSelected   true if the cell is to be rendered with
    *                      highlighting
    * @param  row          the row of the cell being edited
    * @param  column       the column of the cell being edited
    * @return              the component for editing
    *
    */
   public Component getTableCellEditorComponent(JTable table, 
                                                Object value, 
                                                boolean isSelected, 
                                                int row, 
                                                int column)
   {
      // These delegating methods use editor_, which selectEditor creates; isCellEditable or
      // shouldSelectCell must run first.
      return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
   }
   
   /**
    * Returns the value contained in the editor.
    *
    * @return the value contained in the editor
    */
   public Object getCellEditorValue()
   {
      return editor_.getCellEditorValue();
   }
   
   /**
    * Ask the editor if it can start editing using <code>anEvent</code>. <code>anEvent</code> is in the invoking component coordinate
    * system. The editor can not assume the Component returned by <code>getCellEditorComponent</code> is installed.  This method is
    * intended for the use of client to avoid the cost of setting up and installing the editor component if editing is not possible.
    * If editing can be started this method returns true.
    * 
    * @param   anEvent   the event the editor should use to consider
    *                    whether to begin editing or not
    * @return  true if editing can be started
    *
    */
   public boolean isCellEditable(EventObject anEvent)
   {
      // Rebuilds the buttons for the row under the event every time, so they match that row's
      // current state.
      selectEditor(anEvent);
      if (anEvent instanceof MouseEvent)
      {
         // Mouse moves are accepted without asking editor_, so passing over the cell can install
         // the buttons.
         if (((MouseEvent) anEvent).getID() == MouseEvent.MOUSE_MOVED)
         {
            return true;
         }
         else
         {
            return editor_.isCellEditable(anEvent);
         }
      }
      else
      {
         // Non-mouse events, such as keys, take the row from the selection anchor in selectEditor.
         System.out.println("non MouseEvent");
         return editor_.isCellEditable(anEvent);
      }
   }
   
   /**
    * Tell the editor to stop editing and accept any partially edited value as the value of the editor.  The editor returns false if
    * editing was not stopped; this is useful for editors that validate and can not accept invalid entries.
    *
    * @return  true if editing was stopped; false if  editing was not stopped
    */
   public boolean stopCellEditing()
   {
      return editor_.stopCellEditing();
   }

   /**
    * Tell the editor to cancel editing and not accept any partially edited value.
    */
   public void cancelCellEditing()
   {
      editor_.cancelCellEditing();
   }

   /**
    * Add a listener to the list that's notified when the editor starts, stops, or cancels editing.
    *
    * @param l  the CellEditorListener
    */
   public void addCellEditorListener(CellEditorListener l)
   {
      editor_.addCellEditorListener(l);
   }

   /**
    * Tells the editor to remove the CellEditorListener from its listener list.
    *
    * @param l  the listener to remove
    * @see #addCellEditorListener
    */
   public void removeCellEditorListener(CellEditorListener l)
   {
      editor_.removeCellEditorListener(l);
   }
   
   /**
    * Ask the editor if the cell should be selected using <code>anEvent</code>. The button editor is set up first if
    * none exists yet, then the decision is passed on to it.
    *
    * @param   anEvent   the event the editor should use to start editing
    * @return  true if the cell should be selected
    */
   public boolean shouldSelectCell(EventObject anEvent)
   {
      // Builds editor_ on first use if isCellEditable has not done so yet.
      if (editor_ == null)
      {
         selectEditor((MouseEvent)anEvent);
      }
      return editor_.shouldSelectCell(anEvent);
   }
      
   //========================= PROTECTED METHODS ==============================

   protected void selectEditor(EventObject anEvent)
   {
      int row;
      if (anEvent instanceof MouseEvent)
      {
         // The row under the pointer for mouse events, otherwise the selection anchor.
         row = table_.rowAtPoint(((MouseEvent) anEvent).getPoint());
      }
      else
      {
         row = table_.getSelectionModel().getAnchorSelectionIndex();
      }
      currRow_ = row;
      Property prop = table_.getModel().getProperty(currRow_);

      Vector<AbstractButton> buttonsEd = new Vector<AbstractButton>();
      // Each button is inserted at index 0, pushing earlier ones right, so the final left-to-right
      // order is list, patch or push patch, remove patch. For example, a patched, patchable,
      // expandable row gives [list, patch, remove patch].
      if (prop.isPatched() == true)
      {
         buttonsEd.insertElementAt(removePatchEd_, 0);
      }
      
      // Patch and push patch are exclusive; patch wins when both apply.
      if (prop.isPatchable() == true)
      {
         buttonsEd.insertElementAt(patchEd_, 0);
      }
      else if (prop.isPushablePatch() == true)
      {
         buttonsEd.insertElementAt(pushPatchEd_, 0);
      }

      if (prop.isExpandableList() == true)
      {
         listEd_.setSelected(prop.isExpanded());
         buttonsEd.insertElementAt(listEd_, 0);
      }
      // Blanks pad the row to NUM_MAX_VALUE_BUTTONS; if there are already more buttons, the count
      // is negative and none are added.
      int numBlankButtons = PropertyTable.NUM_MAX_VALUE_BUTTONS - buttonsEd.size();
      for (int b = 0; b < numBlankButtons; b++)
      {
         buttonsEd.add(blanks_.get(b));
      }
      // When the list is exactly NUM_MAX_VALUE_BUTTONS long, toArray fills the existing array in
      // place; a longer list gets a new array.
      valueEdButtons_ = buttonsEd.toArray(valueEdButtons_);
      // Panel width is fixed at NUM_MAX_VALUE_BUTTONS button widths, whatever number of real
      // buttons it holds.
      ButtonPanelRenderer valueButtonEdPanel = new ButtonPanelRenderer(valueEdButtons_, 
                                                                       PropertyTable.NUM_MAX_VALUE_BUTTONS * PropertyTable.BUTTON_WIDTH, 
                                                                       table_);
      // Later calls only swap the panel, so listeners added through addCellEditorListener stay on
      // the same editor.
      if (editor_ == null)
      {
         editor_ = new ButtonPanelEditor(new JCheckBox(), valueButtonEdPanel, table_);
      }
      else
      {
         ((ButtonPanelEditor)editor_).replacePanel(valueButtonEdPanel);
      }
   }      

   //============================= PROTECTED DATA ===========================

   protected PropertyTable table_;

   protected TableCellEditor editor_;
   
   /**
    * -1 until selectEditor has run.
    */
   protected int currRow_ = -1;
   
   protected JButton removePatchEd_ = new javax.swing.JButton();
   protected JToggleButton patchEd_ = new javax.swing.JToggleButton();
   protected JToggleButton pushPatchEd_ = new javax.swing.JToggleButton();
   protected JToggleButton listEd_ = new javax.swing.JToggleButton();
   protected Vector<JButton> blanks_ = new Vector<JButton>();
   
   protected AbstractButton[] valueEdButtons_ = new AbstractButton[PropertyTable.NUM_MAX_VALUE_BUTTONS];
   
   //============================ INNER CLASSES ===============================   

   /**
    * Model used for the patch button.  While the button is pressed it is kept armed.
    */
   private JToggleButton.ToggleButtonModel modelPatch = new JToggleButton.ToggleButtonModel()
      {
         // Swing fires the action on release only if the button is still armed, and leaving the
         // button disarms it. Staying armed while pressed lets a release off the button still
         // trigger the action.
         public void setArmed(boolean b)
         {
            boolean armed = b;
            if ( !armed && 
                 isPressed() )
            {
               armed = true;
            }
            super.setArmed(armed);
         }
      };
      
   /**
    * Model used for the remove patch button.  While the button is pressed it is kept armed.
    */
   private DefaultButtonModel modelUnpatch = new DefaultButtonModel()
      {
         // Same arming rule as the patch model: stays armed while pressed, so release still fires
         // the action.
         public void setArmed(boolean b)
         {
            boolean armed = b;
            if ( !armed && 
                 isPressed() )
            {
               armed = true;
            }
            super.setArmed(armed);
         }
      };
      
   /**
    * Model used for the list button.  While the button is pressed it is kept armed.
    */
   private JToggleButton.ToggleButtonModel modelList = new JToggleButton.ToggleButtonModel()
      {
         // Same arming rule as the patch model: stays armed while pressed, so release still fires
         // the action.
         public void setArmed(boolean b)
         {
            boolean armed = b;
            if ( !armed && 
                 isPressed() )
            {
               armed = true;
            }
            super.setArmed(armed);
         }
      };
}
