package console;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * A column header drawn as a button, pressed while clicked, with an arrow on the column the table is sorted by.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer
{
    /**
     * -1 matches no column, so no header shows pressed or sorted until these are set.
     */
    private int pressedColumn_ = -1;
    private int selectedColumn_ = -1;
    private boolean ascending_ = true;

    /** Creates the renderer. */
    public SortButtonRenderer()
    {
        // Puts the text left of the icon, so the sort arrow follows the column name.
        setHorizontalTextPosition(SwingConstants.LEFT);
    }

    /**
     * @param column the view column pressed, or -1
     */
    public void setPressedColumn(int column)
    {
        pressedColumn_ = column;
    }

    /**
     * @param column the view column the table is sorted by
     * @param ascending true for ascending order
     */
    public void setSelectedColumn(int column, boolean ascending)
    {
        selectedColumn_ = column;
        ascending_ = ascending;
    }

    /** {@inheritDoc} */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
        setText(value == null ? "" : value.toString());
        // Only the sorted column gets an arrow; the icons come from the look and feel and may be
        // null.
        setIcon(column != selectedColumn_ ? null
            : UIManager.getIcon(ascending_ ? "Table.ascendingSortIcon" : "Table.descendingSortIcon"));
        // This one button paints every header, so pressed and armed state is set anew for each
        // column drawn.
        getModel().setPressed(column == pressedColumn_);
        getModel().setArmed(column == pressedColumn_);
        return this;
    }
}
