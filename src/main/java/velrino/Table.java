package velrino;

import java.awt.Dimension;
import java.lang.reflect.Array;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * A table of up to four columns, each fed by a list (String[], int[], double[] or boolean[]) from
 * column1Data..column4Data. The selected row is the bound property "selectedRow". When editable,
 * a cell edit is stored in its list, which is fired as the changed column property.
 */
public class Table extends JScrollPane {

	private Object[] columns_ = new Object[4];
	private String[] columnNames_ = new String[4];
	private boolean editable_;
	private int selectedRow_ = -1;
	private final AbstractTableModel model_ = new AbstractTableModel() {
		// Rows are as many as the longest list; a shorter list shows empty cells below its end.
		public int getRowCount() {
			int rows = 0;
			for (Object c : columns_) {
				rows = Math.max(rows, c == null ? 0 : Array.getLength(c));
			}
			return rows;
		}

		public int getColumnCount() {
			// Always four columns, whether or not they have lists.
			return columns_.length;
		}

		public String getColumnName(int col) {
			return columnNames_[col];
		}

		public Object getValueAt(int row, int col) {
			Object c = columns_[col];
			return c != null && row < Array.getLength(c) ? Array.get(c, row) : null;
		}

		// Only cells inside their list can be edited, so setValueAt always finds a non-null array
		// long enough for the row.
		public boolean isCellEditable(int row, int col) {
			return editable_ && getValueAt(row, col) != null;
		}

		public void setValueAt(Object value, int row, int col) {
			Object c = columns_[col];
			Class type = c.getClass().getComponentType();
			// The trimmed text is parsed by the array's element type: "7" into an int[] stores 7.
			// Boolean.valueOf never throws; anything but "true" in any case gives false.
			String s = value.toString().trim();
			try {
				Array.set(c, row, type == int.class ? Integer.valueOf(s) : type == double.class ? Double.valueOf(s)
						: type == boolean.class ? Boolean.valueOf(s) : s);
			} catch (NumberFormatException e) {
				// A number that does not parse leaves the cell as it was and fires nothing.
				return;
			}
			// The same array was changed in place, so the old value is null to force the event;
			// col 0 fires "column1Data".
			Table.this.firePropertyChange("column" + (col + 1) + "Data", null, c);
		}
	};
	private final JTable table_ = new JTable(model_);

	/** Creates an empty read-only table. */
	public Table() {
		for (int i = 0; i < columnNames_.length; i++) {
			columnNames_[i] = Localizer.getString("Column") + " " + (i + 1);
		}
		// The model was built before the headings were set, so the header is rebuilt with them.
		model_.fireTableStructureChanged();
		setViewportView(table_);
		table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table_.getSelectionModel().addListSelectionListener(e -> {
			int old = selectedRow_;
			// -1 when nothing is selected; fires only when the row differs.
			selectedRow_ = table_.getSelectedRow();
			firePropertyChange("selectedRow", old, selectedRow_);
		});
		setSize(new Dimension(300, 150));
		setPreferredSize(new Dimension(300, 150));
	}

	/** @return the column headings */
	public String[] getColumnNames() {
		// A copy, so callers cannot change the headings without setColumnNames.
		return columnNames_.clone();
	}

	/** @param names the column headings (up to four) */
	public void setColumnNames(String[] names) {
		// Extra names are ignored; with fewer than four, the other headings keep their text.
		System.arraycopy(names, 0, columnNames_, 0, Math.min(names.length, columnNames_.length));
		model_.fireTableStructureChanged();
	}

	/** @return whether the cells may be edited */
	public boolean isEditable() {
		return editable_;
	}

	/** @param editable whether the cells may be edited */
	public void setEditable(boolean editable) {
		editable_ = editable;
	}

	/** @return the selected row, -1 for none */
	public int getSelectedRow() {
		return selectedRow_;
	}

	/** @param row the row to select, -1 for none */
	public void setSelectedRow(int row) {
		// An index outside the rows clears the selection, which the listener reports as -1.
		if (row < 0 || row >= table_.getRowCount()) {
			table_.clearSelection();
		} else {
			table_.setRowSelectionInterval(row, row);
		}
	}

	/** @return the list in column 1 */
	public Object getColumn1Data() {
		return columns_[0];
	}

	/** @param data the list for column 1 (an array), or null */
	public void setColumn1Data(Object data) {
		setColumn(0, data);
	}

	/** @return the list in column 2 */
	public Object getColumn2Data() {
		return columns_[1];
	}

	/** @param data the list for column 2 (an array), or null */
	public void setColumn2Data(Object data) {
		setColumn(1, data);
	}

	/** @return the list in column 3 */
	public Object getColumn3Data() {
		return columns_[2];
	}

	/** @param data the list for column 3 (an array), or null */
	public void setColumn3Data(Object data) {
		setColumn(2, data);
	}

	/** @return the list in column 4 */
	public Object getColumn4Data() {
		return columns_[3];
	}

	/** @param data the list for column 4 (an array), or null */
	public void setColumn4Data(Object data) {
		setColumn(3, data);
	}

	private void setColumn(int col, Object data) {
		// A non-array value is stored as null, which shows as an empty column.
		columns_[col] = data != null && data.getClass().isArray() ? data : null;
		model_.fireTableDataChanged();
	}
}
