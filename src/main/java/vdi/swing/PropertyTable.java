/*
 * Shows one element's properties as rows and chooses editors and renderers by column: 0 is the
 * expand handle, 1 the indented name, 2 the type, 3 the value buttons and 4 the value. A click on
 * column 0 toggles a port's sub-ports, a value button reports to valueButtonPressed, and an ended
 * text edit reaches its property in editingStopped. Toggles rebuild all rows through the model's
 * refresh, while value changes redraw only their own row.
 */
package vdi.swing;

import framework.Element;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import vdi.Localizer;
import vdi.VTPortAddress;

/**
 * @brief Property sheet of one element (a tool, task or port): a row per property with its name, type, value
 *        buttons (list, patch, push patch, remove patch) and value, edited in place
 */
public class PropertyTable
   extends JTable
{
   public static final Color TABLE_BACKGROUND_COLOR = Color.WHITE;
   public static final Color TABLE_FOREGROUND_COLOR = Color.BLACK;
   public static final Color TABLE_EDIT_BACKGROUND_COLOR = new Color(255, 255, 230);
   public static final Color TABLE_SEL_BACKGROUND_COLOR = new Color(210, 225, 250);
   public static final Color TABLE_SEL_FOREGROUND_COLOR = Color.BLACK;
   public static final Color TABLE_SEL_BORDER_COLOR = new Color(60, 100, 190);
   public static final Color PATCHED_SEL_TEXT_COLOR = new Color(0, 110, 0);

   public static final String LIST_BUTTON = "List";
   public static final String PATCH_BUTTON = "Patch";
   public static final String PUSH_PATCH_BUTTON = "PushPatch";
   public static final String REMOVE_PATCH_BUTTON = "RemovePatch";
   public static final String BLANK_BUTTON = "Blank";

   /** Most buttons a row has: list, patch or push patch, remove patch. */
   public static final int NUM_MAX_VALUE_BUTTONS = 3;
   public static final int BUTTON_WIDTH = 18;

   private static final Icon LIST_ICON = Localizer.getImageIcon("images/Expand.png");
   private static final Icon PATCH_ICON = Localizer.getImageIcon("images/Patch.png");
   private static final Icon PUSH_PATCH_ICON = Localizer.getImageIcon("images/patchDestination.png");
   private static final Icon REMOVE_PATCH_ICON = Localizer.getImageIcon("images/RemovePatch.png");

   public PropertyTable()
   {
      super(new PropertyTableModel());
      textEditor_ = new TextCellEditor(this);
      buttonEditor_ = new ValueButtonRowEditor(this);
      // The row height also sets the height of each value button in ButtonPanelRenderer.
      setRowHeight(20);
      setBackground(TABLE_BACKGROUND_COLOR);
      setSelectionBackground(TABLE_SEL_BACKGROUND_COLOR);
      setSelectionForeground(TABLE_SEL_FOREGROUND_COLOR);
      getTableHeader().setReorderingAllowed(false);
      getColumnModel().getColumn(0).setMaxWidth(16);
      // Setting both the minimum and maximum to 54 pixels (3 x 18) pins the buttons column to
      // exactly the room three buttons need.
      getColumnModel().getColumn(3).setMinWidth(NUM_MAX_VALUE_BUTTONS * BUTTON_WIDTH);
      getColumnModel().getColumn(3).setMaxWidth(NUM_MAX_VALUE_BUTTONS * BUTTON_WIDTH);
      addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent event)
         {
            int row = rowAtPoint(event.getPoint());
            // rowAtPoint gives -1 below the last row, so this check keeps getProperty from
            // failing. Only the expand column reacts to the click.
            if (row >= 0 && columnAtPoint(event.getPoint()) == 0)
            {
               Property property = getModel().getProperty(row);
               if (hasSubPorts(property))
               {
                  property.setSubPortsExpanded(!property.isSubPortsExpanded());
                  getModel().refresh();
               }
            }
         }
      });
   }

   public PropertyTableModel getModel()
   {
      return (PropertyTableModel) super.getModel();
   }

   /**
    * Shows the properties of an element.
    * @param element the element, or null for none
    */
   public void setElement(Element element)
   {
      // The open editor belongs to a row of the current element. Stopping it first lets its edit
      // finish before those rows are replaced.
      if (isEditing())
      {
         getCellEditor().stopCellEditing();
      }
      getModel().setElement(element);
   }

   /**
    * A row changed: 1 its value, 2 its type, 3 its name. The row is drawn again.
    */
   public void firePropertyTableEvent(int type, int row)
   {
      // The type argument is not read, so every kind of change redraws the same single row.
      getModel().fireTableRowsUpdated(row, row);
   }

   public TableCellEditor getCellEditor(int row, int column)
   {
      Property property = getModel().getProperty(row);
      if (column == 2)
      {
         // A new combo editor is built on each call from the property's own combo box, after the
         // property is told which table it belongs to.
         property.setTypeComboPropertyTable(this);
         return new DefaultCellEditor(property.getTypeComboBox());
      }
      if (column == 3)
      {
         return buttonEditor_;
      }
      if (column == 4 && property.isComboValueList())
      {
         property.setValueComboPropertyTable(this);
         return new DefaultCellEditor(property.getValueComboBox());
      }
      return textEditor_;
   }

   public TableCellRenderer getCellRenderer(int row, int column)
   {
      Property property = getModel().getProperty(row);
      if (column == 0)
      {
         // nameRenderer_ is shared by columns 0 and 1, so its icon and indent_ are set again on
         // each call. The table then asks the renderer for its component straight away.
         nameRenderer_.setIcon(hasSubPorts(property) ? new TreeNodeIcon(property.isSubPortsExpanded()) : null);
         indent_ = 0;
      }
      else if (column == 1)
      {
         int depth = 0;
         // Counts ancestors. For example, a sub-port of a sub-port has depth 2 and gets an indent
         // of 3 + 2 * 8 = 19 pixels.
         for (Property parent = property.getParent(); parent != null; parent = parent.getParent())
         {
            depth++;
         }
         nameRenderer_.setIcon(property.isEnabled() ? property.getEnabledIcon() : property.getDisabledIcon());
         indent_ = 3 + depth * 8;
      }
      else if (column == 3)
      {
         // A fresh panel with fresh buttons is made on each call, so the buttons match the
         // property's current state.
         return new ButtonPanelRenderer(valueButtons(property), NUM_MAX_VALUE_BUTTONS * BUTTON_WIDTH, this);
      }
      else
      {
         return super.getCellRenderer(row, column);
      }
      return nameRenderer_;
   }

   /** A text edit ends: the edited text goes to the property first. */
   public void editingStopped(ChangeEvent event)
   {
      // The flag stops an edit the text editor has already handed on from being processed twice.
      // This must run before super, which removes the editor.
      if (event.getSource() == textEditor_ && !textEditor_.haveProcessedLastEdit())
      {
         textEditor_.processLastEdit(true);
      }
      super.editingStopped(event);
   }

   /**
    * A value button of a row was clicked: the list button shows or hides the list's elements, remove patch
    * removes the patch, patch and push patch mark the row as waiting for a patch source to be chosen.
    */
   void valueButtonPressed(AbstractButton button, int row)
   {
      // Ignores a row of -1, which getEditingRow gives when nothing was being edited, and any row
      // past the current rows.
      if (row < 0 || row >= getModel().getRowCount())
      {
         return;
      }
      Property property = getModel().getProperty(row);
      String name = button.getName();
      if (LIST_BUTTON.equals(name))
      {
         property.setExpanded(!property.isExpanded());
         getModel().refresh();
      }
      else if (REMOVE_PATCH_BUTTON.equals(name))
      {
         // The patch is cleared according to the kind of property, checked in this order: a
         // resettable tool patch, a trainable tool patch, a pushable patch (cleared by setting an
         // empty port address as its value), and otherwise a plain patch source.
         if (property.isResetableToolPatch())
            property.setResetableToolPatchSource(null);
         else if (property.isTrainableToolPatch())
            property.setTrainableToolPatchSource(null);
         else if (property.isPushablePatch())
            property.setValue(new VTPortAddress(""));
         else
            property.setPatchSource(null);
         firePropertyTableEvent(1, row);
      }
      else if (PATCH_BUTTON.equals(name) || PUSH_PATCH_BUTTON.equals(name))
      {
         property.setPatching(button.isSelected());
      }
   }

   private static boolean hasSubPorts(Property property)
   {
      // Only ports that have sub-ports get the expand icon and react to clicks on column 0.
      return property.isPort() && property.getContainsSubPorts();
   }

   private static AbstractButton[] valueButtons(Property property)
   {
      List<AbstractButton> buttons = new ArrayList<AbstractButton>();
      // Buttons are added in the order list, then patch or push patch (patch wins when both
      // apply), then remove patch. This gives a row at most NUM_MAX_VALUE_BUTTONS, and none
      // exactly when the model makes column 3 not editable.
      if (property.isExpandableList())
         buttons.add(new JButton(LIST_ICON));
      if (property.isPatchable())
         buttons.add(new JButton(PATCH_ICON));
      else if (property.isPushablePatch())
         buttons.add(new JButton(PUSH_PATCH_ICON));
      if (property.isPatched())
         buttons.add(new JButton(REMOVE_PATCH_ICON));
      return buttons.toArray(new AbstractButton[buttons.size()]);
   }

   private final TextCellEditor textEditor_;
   private final ValueButtonRowEditor buttonEditor_;
   private int indent_;
   private final DefaultTableCellRenderer nameRenderer_ = new DefaultTableCellRenderer()
   {
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
         boolean hasFocus, int row, int column)
      {
         super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
         // A new border is made on each call, so the left padding follows the indent_ of the cell
         // being drawn.
         setBorder(new EmptyBorder(0, indent_, 0, 0));
         return this;
      }
   };
}
