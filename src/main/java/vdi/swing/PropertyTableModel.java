package vdi.swing;

import framework.Element;
import framework.PropertyReference;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import vdi.Localizer;

/**
 * @brief Rows of the property table: the properties of one element, each followed by the elements of its list
 *        when expanded and by its sub-ports when shown. Columns: expand handle, name, type, value buttons, value.
 */
public class PropertyTableModel
   extends AbstractTableModel
{
   /**
    * Columns 0 and 3 have empty keys and so no header text. Empty keys are never looked up in the
    * Localizer.
    */
   private static final String[] COLUMN_KEYS = {"", "Name", "Type", "", "Value"};

   public Vector<Property> getData()
   {
      // This returns the live list of rows, not a copy.
      return data_;
   }

   public Property getProperty(int row)
   {
      return data_.get(row);
   }

   public int indexOf(Property property)
   {
      return data_.indexOf(property);
   }

   public int getRowCount()
   {
      return data_.size();
   }

   public int getColumnCount()
   {
      return COLUMN_KEYS.length;
   }

   public String getColumnName(int column)
   {
      return COLUMN_KEYS[column].isEmpty() ? "" : Localizer.getString(COLUMN_KEYS[column]);
   }

   public Object getValueAt(int row, int column)
   {
      Property property = data_.get(row);
      switch (column)
      {
         case 1:
            return property.getLocalizedName();
         case 2:
            return property.getType();
         case 4:
            return property.getValue();
         default:
            // Columns 0 and 3 hold no value: their renderers draw from the property itself.
            return null;
      }
   }

   /** Edits reach the property through the editors, so the value handed back here is dropped. */
   public void setValueAt(Object value, int row, int column)
   {
   }

   public boolean isCellEditable(int row, int column)
   {
      Property property = data_.get(row);
      switch (column)
      {
         case 1:
            return property.isNameEditable();
         case 2:
            // Only a combo type list is editable, since the column 2 editor is always a combo box.
            return property.isTypeEditable() && property.isComboTypeList();
         case 3:
            // This is true exactly when the row shows at least one value button, using the same
            // tests as PropertyTable.valueButtons.
            return property.isExpandableList() || property.isPatchable() || property.isPushablePatch()
               || property.isPatched();
         case 4:
            return property.isValueEditable();
         default:
            return false;
      }
   }

   /**
    * Shows the properties of an element.
    * @param element the element, or null for none
    */
   public void setElement(Element element)
   {
      element_ = element;
      refresh();
   }

   /** Reads the properties of the element again. */
   public void refresh()
   {
      // The rows are rebuilt with new Property objects for every reference. With no element, the
      // table is left empty but is still told to redraw.
      data_.clear();
      if (element_ != null)
      {
         for (PropertyReference reference : element_.getPropertyReferences())
         {
            addRows(new Property(reference));
         }
      }
      fireTableDataChanged();
   }

   private void addRows(Property property)
   {
      // The parent row comes first, then its list elements, then its sub-ports. Each is added
      // recursively, so nested expansions also show.
      data_.add(property);
      if (property.isExpandableList() && property.isExpanded())
      {
         for (Property element : property.getListData())
         {
            addRows(element);
         }
      }
      if (property.isPort() && property.getContainsSubPorts() && property.isSubPortsExpanded())
      {
         for (Property subPort : property.getSubPorts())
         {
            addRows(subPort);
         }
      }
   }

   private final Vector<Property> data_ = new Vector<Property>();
   private Element element_;
}
