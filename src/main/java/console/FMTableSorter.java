package console;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A sorted view of the file manager table's model: rows ordered by one column, ascending or descending, chosen
 * by clicking the column header. Sizes compare by bytes and dates by time.
 */
public class FMTableSorter extends AbstractTableModel implements TableModelListener
{
    private final TableModel model_;
    /**
     * Maps view rows to model rows: indexes_[viewRow] is the model row shown there.
     */
    private Integer[] indexes_ = new Integer[0];
    private int sortColumn_;
    private boolean ascending_ = true;
    private MouseListener headerListener_;

    /**
     * @param model the model to sort
     */
    public FMTableSorter(TableModel model)
    {
        model_ = model;
        model_.addTableModelListener(this);
        reallocateIndexes();
    }

    /** @return the sorted model */
    public TableModel getModel()
    {
        return model_;
    }

    private void reallocateIndexes()
    {
        indexes_ = new Integer[model_.getRowCount()];
        for (int i = 0; i < indexes_.length; i++)
        {
            indexes_[i] = i;
        }
    }

    private int modelRow(int row)
    {
        // If the row count changed without an event, the order falls back to model order so no
        // index runs past the end.
        if (indexes_.length != model_.getRowCount())
        {
            reallocateIndexes();
        }
        return indexes_[row];
    }

    /** The model changed: a changed row keeps its place, other changes return the rows to model order. */
    public void tableChanged(TableModelEvent e)
    {
        int row = e.getFirstRow();
        // Only a single updated row can be mapped in place; inserts, deletes and wider updates
        // reset to model order until refreshSort() is called.
        if (e.getType() == TableModelEvent.UPDATE && row >= 0 && row == e.getLastRow()
            && indexes_.length == model_.getRowCount())
        {
            // The indexes hold each model row once, so the view row showing it is always found.
            row = Arrays.asList(indexes_).indexOf(row);
            fireTableChanged(new TableModelEvent(this, row, row, e.getColumn()));
        }
        else
        {
            reallocateIndexes();
            fireTableChanged(e);
        }
    }

    /**
     * Compares two values of a column: file sizes by bytes, dates by time, other values by their text.
     * @param o1 a value of the column
     * @param o2 another value of the column
     * @param column the column
     * @param model the model the values come from
     * @return below 0, 0 or above 0 as o1 sorts before, with or after o2
     */
    public int compareRowsByColumn(Object o1, Object o2, int column, TableModel model)
    {
        if (o1 == null || o2 == null)
        {
            // Nulls sort first; two nulls are equal.
            return o1 == null ? (o2 == null ? 0 : -1) : 1;
        }
        if (o1 instanceof FMFileSize && o2 instanceof FMFileSize)
        {
            return ((FMFileSize) o1).compareTo((FMFileSize) o2);
        }
        if (o1 instanceof Boolean && o2 instanceof Boolean)
        {
            return ((Boolean) o1).compareTo((Boolean) o2);
        }
        // Dates reach the table as text in FMTable.DATE_FORMAT, so two strings that both parse as
        // dates compare by time; otherwise they fall through to text ignoring case.
        if (o1 instanceof String && o2 instanceof String)
        {
            SimpleDateFormat format = new SimpleDateFormat(FMTable.DATE_FORMAT);
            try
            {
                return format.parse((String) o1).compareTo(format.parse((String) o2));
            }
            catch (ParseException e)
            {
                // not dates
            }
        }
        return o1.toString().compareToIgnoreCase(o2.toString());
    }

    /**
     * Sorts the rows by a column.
     * @param column the column
     * @param ascending true for ascending order
     */
    public void sortByColumn(int column, boolean ascending)
    {
        sortColumn_ = column;
        ascending_ = ascending;
        refreshSort();
    }

    /** Sorts the rows again by the column last chosen. */
    public void refreshSort()
    {
        reallocateIndexes();
        // A column beyond the model leaves the rows in model order.
        if (sortColumn_ < model_.getColumnCount())
        {
            Comparator<Integer> byColumn = (a, b) -> compareRowsByColumn(model_.getValueAt(a, sortColumn_),
                model_.getValueAt(b, sortColumn_), sortColumn_, model_);
            // Sorting objects is stable, so rows with equal values stay in model order in either
            // direction.
            Arrays.sort(indexes_, ascending_ ? byColumn : byColumn.reversed());
        }
        fireTableDataChanged();
    }

    /**
     * Sorts by a column when its header is clicked; a second click reverses the order.
     * @param table the table showing this model
     * @param renderer the header renderer that shows the sort column
     */
    public void addMouseListenerToHeaderInTable(final JTable table, final SortButtonRenderer renderer)
    {
        final JTableHeader header = table.getTableHeader();
        headerListener_ = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                renderer.setPressedColumn(header.columnAtPoint(e.getPoint()));
                header.repaint();
            }

            public void mouseReleased(MouseEvent e)
            {
                int viewColumn = header.columnAtPoint(e.getPoint());
                renderer.setPressedColumn(-1);
                if (viewColumn >= 0)
                {
                    // Columns may have been dragged: the sort uses the model column, the renderer
                    // the view column.
                    int column = table.convertColumnIndexToModel(viewColumn);
                    // A new column starts ascending; clicking the same column again flips the
                    // order.
                    boolean ascending = column != sortColumn_ || !ascending_;
                    TableColumnModel columns = table.getColumnModel();
                    for (int i = 0; i < columns.getColumnCount(); i++)
                    {
                        columns.getColumn(i).setHeaderRenderer(renderer);
                    }
                    renderer.setSelectedColumn(viewColumn, ascending);
                    sortByColumn(column, ascending);
                }
                header.repaint();
            }
        };
        header.addMouseListener(headerListener_);
    }

    /**
     * Stops sorting on header clicks.
     * @param table the table showing this model
     */
    public void removeMouseListenerToHeaderInTable(JTable table)
    {
        table.getTableHeader().removeMouseListener(headerListener_);
    }

    public int getRowCount()
    {
        return model_.getRowCount();
    }

    public int getColumnCount()
    {
        return model_.getColumnCount();
    }

    public String getColumnName(int column)
    {
        return model_.getColumnName(column);
    }

    public Class<?> getColumnClass(int column)
    {
        return model_.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column)
    {
        return model_.isCellEditable(modelRow(row), column);
    }

    public Object getValueAt(int row, int column)
    {
        return model_.getValueAt(modelRow(row), column);
    }

    public void setValueAt(Object value, int row, int column)
    {
        model_.setValueAt(value, modelRow(row), column);
    }
}
