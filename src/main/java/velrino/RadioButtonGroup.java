package velrino;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A column of radio buttons, one for each of its labels, of which one at most is selected. The
 * index of the selected button is the bound property "selectedIndex" (-1 for none).
 */
public class RadioButtonGroup extends JPanel {

	private String[] labels_ = new String[0];
	private int selectedIndex_ = -1;
	/**
	 * A new group is made for each set of labels, so the buttons removed never share it with the
	 * new ones.
	 */
	private ButtonGroup group_ = new ButtonGroup();

	/** Creates a group of three buttons, none selected. */
	public RadioButtonGroup() {
		super(new GridLayout(0, 1));
		String option = Localizer.getString("Option");
		setLabels(new String[] { option + " 1", option + " 2", option + " 3" });
	}

	/** @return the labels of the buttons */
	public String[] getLabels() {
		// A copy, so that changing the returned array leaves the buttons' labels as they are.
		return labels_.clone();
	}

	/** @param labels the labels of the buttons, one button each; the selection is kept if it still exists */
	public void setLabels(String[] labels) {
		// The labels are copied; null labels throw.
		labels_ = labels.clone();
		removeAll();
		group_ = new ButtonGroup();
		for (int i = 0; i < labels_.length; i++) {
			JRadioButton button = new JRadioButton(new Choice(labels_[i], i));
			group_.add(button);
			add(button);
		}
		revalidate();
		repaint();
		// The old selection is re-applied; an index with no button left becomes -1, so 4 after
		// three labels gives none.
		setSelectedIndex(selectedIndex_);
	}

	/** @return the index of the selected button, -1 for none */
	public int getSelectedIndex() {
		return selectedIndex_;
	}

	/** @param index the index of the button to select, -1 (or any other index without a button) for none */
	public void setSelectedIndex(int index) {
		int old = selectedIndex_;
		selectedIndex_ = (index >= 0 && index < labels_.length) ? index : -1;
		if (selectedIndex_ < 0) {
			group_.clearSelection();
		} else {
			((JRadioButton) getComponent(selectedIndex_)).setSelected(true);
		}
		firePropertyChange("selectedIndex", old, selectedIndex_);
	}

	/** The action of a button: selecting it makes its index the selected one. */
	private class Choice extends AbstractAction {

		private final int index_;

		Choice(String label, int index) {
			super(label);
			index_ = index;
		}

		public void actionPerformed(ActionEvent e) {
			// Clicking the button already selected fires nothing, since the index is unchanged.
			setSelectedIndex(index_);
		}
	}
}
