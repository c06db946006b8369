package velrino;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.Beans;
import java.lang.reflect.Array;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;

/**
 * A drop-down list. Its entries come from listProperty (String[], int[], double[] shown with
 * realPrecision decimals, or boolean[]) and are kept in dropListModel. The chosen entry's index is
 * the bound property "tableIndex". With tableHeader the first entry is a heading that cannot be
 * chosen; without selectable the user cannot change the choice. enableLargeScroll widens the
 * list's scroll bar for touch screens. visibleState hides the control at run time only.
 */
public class DropListSelector extends JPanel {

	private final JComboBox<String> comboBox_ = new JComboBox<String>();
	private DefaultComboBoxModel<String> dropListModel_ = new DefaultComboBoxModel<String>();
	private Object listProperty_ = new String[0];
	private Color backgroundColor_ = Color.white;
	private Color selectionColor_ = new Color(184, 207, 229);
	private boolean visibleState_ = true;
	private boolean designTime_ = Beans.isDesignTime();
	private int realPrecision_ = 2;
	/**
	 * -1 means no entry is chosen, and is also the value for any index outside the entries.
	 */
	private int tableIndex_ = -1;
	private boolean tableHeader_;
	private boolean selectable_ = true;
	private boolean enableLargeScroll_;

	/** Creates an empty drop-down list. */
	public DropListSelector() {
		super(new BorderLayout());
		add(comboBox_);
		comboBox_.setModel(dropListModel_);
		comboBox_.setBackground(backgroundColor_);
		// Row colours are read at each paint, so a new selection colour shows the next time the
		// list opens, without a repaint.
		comboBox_.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
				setBackground(isSelected ? selectionColor_ : backgroundColor_);
				return this;
			}
		});
		// Every change of the combo box's choice, by the user or by code, passes through chosen,
		// which refuses the heading.
		comboBox_.addActionListener(e -> chosen());
		setSize(new Dimension(150, 25));
		setPreferredSize(new Dimension(150, 25));
	}

	/** @return the colour of the list */
	public Color getBackgroundColor() {
		return backgroundColor_;
	}

	/** @param color the colour of the list */
	public void setBackgroundColor(Color color) {
		backgroundColor_ = color;
		comboBox_.setBackground(color);
	}

	/** @return the colour of the chosen entry in the open list */
	public Color getSelectionColor() {
		return selectionColor_;
	}

	/** @param color the colour of the chosen entry in the open list */
	public void setSelectionColor(Color color) {
		selectionColor_ = color;
	}

	/** @return whether the control shows at run time */
	public boolean getVisibleState() {
		return visibleState_;
	}

	/** @param visible whether the control shows at run time (it always shows at design time) */
	public void setVisibleState(boolean visible) {
		visibleState_ = visible;
		// At design time the control always shows, whatever visibleState says.
		setVisible(visible || designTime_);
	}

	/** @return the list the entries come from */
	public Object getListProperty() {
		return listProperty_;
	}

	/** @param list the entries: an array of String, int, double or boolean */
	public void setListProperty(Object list) {
		Object old = listProperty_;
		listProperty_ = list;
		// The entries are rebuilt before the event, so listeners of listProperty already find the
		// new entries.
		fillModel();
		firePropertyChange("listProperty", old, list);
	}

	/** @return the number of decimals shown for real entries */
	public int getRealPrecision() {
		return realPrecision_;
	}

	/** @param precision the number of decimals shown for real entries */
	public void setRealPrecision(int precision) {
		// A negative precision is taken as 0, giving "%.0f".
		realPrecision_ = Math.max(0, precision);
		fillModel();
	}

	/** @return whether the control is being designed */
	public boolean isDesignTime() {
		return designTime_;
	}

	/** @param designTime whether the control is being designed */
	public void setDesignTime(boolean designTime) {
		designTime_ = designTime;
		setVisibleState(visibleState_);
	}

	/** @return the model holding the entries shown */
	public DefaultComboBoxModel<String> getDropListModel() {
		return dropListModel_;
	}

	/** @param model the model holding the entries to show */
	public void setDropListModel(DefaultComboBoxModel<String> model) {
		// The choice is re-applied to the new model; an index beyond its size becomes -1.
		int index = tableIndex_;
		dropListModel_ = model;
		comboBox_.setModel(model);
		setTableIndex(index);
	}

	/** @return the index of the chosen entry, -1 for none */
	public int getTableIndex() {
		return tableIndex_;
	}

	/** @param index the index of the entry to choose, -1 for none */
	public void setTableIndex(int index) {
		// chosen is also called directly, because choosing the index already chosen may raise no
		// action event. When both calls run, the second fires nothing, since the index is
		// unchanged.
		comboBox_.setSelectedIndex(index >= 0 && index < dropListModel_.getSize() ? index : -1);
		chosen();
	}

	/** @return whether the first entry is a heading */
	public boolean isTableHeader() {
		return tableHeader_;
	}

	/** @param header whether the first entry is a heading that cannot be chosen */
	public void setTableHeader(boolean header) {
		tableHeader_ = header;
	}

	/** @return whether the user may choose an entry */
	public boolean isSelectable() {
		return selectable_;
	}

	/** @param selectable whether the user may choose an entry */
	public void setSelectable(boolean selectable) {
		selectable_ = selectable;
		comboBox_.setEnabled(selectable && isEnabled());
	}

	/** @param enabled whether the control is enabled */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		comboBox_.setEnabled(enabled && selectable_);
	}

	/** @return whether the open list has a wide scroll bar */
	public boolean isEnableLargeScroll() {
		return enableLargeScroll_;
	}

	/** @param large whether the open list has a wide scroll bar */
	public void setEnableLargeScroll(boolean large) {
		enableLargeScroll_ = large;
		// The first accessible child is acted on only if it is the popup, which other look and
		// feels need not give.
		Object popup = comboBox_.getUI().getAccessibleChild(comboBox_, 0);
		if (popup instanceof ComboPopup) {
			JScrollPane scroller = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, ((ComboPopup) popup).getList());
			if (scroller != null) {
				// For a vertical bar only the width counts (32 px); null returns it to the look
				// and feel's width.
				scroller.getVerticalScrollBar().setPreferredSize(large ? new Dimension(32, 0) : null);
			}
		}
	}

	/** Rebuilds the entries from listProperty. */
	private void fillModel() {
		// The index is saved first: emptying the model resets the combo box's choice, and through
		// chosen tableIndex_ becomes -1.
		int index = tableIndex_;
		dropListModel_.removeAllElements();
		// A null list or one that is not an array gives no entries.
		if (listProperty_ != null && listProperty_.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(listProperty_); i++) {
				Object v = Array.get(listProperty_, i);
				// Array.get boxes each element, so double[] gives Double. For example 3.14159 with
				// precision 2 gives "3.14" (or "3,14" in a comma locale), int 7 gives "7", and
				// true gives "true".
				dropListModel_.addElement(v instanceof Double ? String.format(Localizer.getLocale(), "%." + realPrecision_ + "f", v) : String.valueOf(v));
			}
		}
		setTableIndex(index);
	}

	/** Takes the entry in the list as the choice, refusing the heading. */
	private void chosen() {
		int index = comboBox_.getSelectedIndex();
		// The heading is refused: the choice goes back to the previous entry if it is a real one
		// (above 0), or to none. Neither case chooses 0 again, so the nested call ends.
		if (tableHeader_ && index == 0) {
			comboBox_.setSelectedIndex(tableIndex_ > 0 && tableIndex_ < dropListModel_.getSize() ? tableIndex_ : -1);
			return;
		}
		int old = tableIndex_;
		tableIndex_ = index;
		firePropertyChange("tableIndex", old, index);
	}
}
