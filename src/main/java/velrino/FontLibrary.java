package velrino;

import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Shows the characters of a reading tool's font library (the list "characters", bound to the
 * tool) and lets the user pick one: "selectedCharacter" and "selectedIndex" are bound, so the
 * choice can go to the tool's rename and delete functions.
 */
public class FontLibrary extends JScrollPane {

	private String[] characters_ = new String[0];
	private String selectedCharacter_ = "";
	private int selectedIndex_ = -1;
	private final JList<String> list_ = new JList<String>();

	/** Creates an empty library view. */
	public FontLibrary() {
		setViewportView(list_);
		list_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The handler also runs when setListData clears the selection, so the choice becomes -1
		// and "".
		list_.addListSelectionListener(e -> {
			int oldIndex = selectedIndex_;
			String oldCharacter = selectedCharacter_;
			selectedIndex_ = list_.getSelectedIndex();
			// The list shows characters_ itself, so a list index is always a valid index into it.
			selectedCharacter_ = selectedIndex_ < 0 ? "" : characters_[selectedIndex_];
			firePropertyChange("selectedIndex", oldIndex, selectedIndex_);
			firePropertyChange("selectedCharacter", oldCharacter, selectedCharacter_);
		});
		setSize(new Dimension(120, 200));
		setPreferredSize(new Dimension(120, 200));
	}

	/** @return the characters of the library */
	public String[] getCharacters() {
		return characters_;
	}

	/** @param characters the characters of the library, or null for none */
	public void setCharacters(String[] characters) {
		// Null is kept as an empty array, so the lookups above never meet null.
		characters_ = characters == null ? new String[0] : characters;
		list_.setListData(characters_);
	}

	/** @return the selected character, "" for none */
	public String getSelectedCharacter() {
		return selectedCharacter_;
	}

	/** @return the index of the selected character, -1 for none */
	public int getSelectedIndex() {
		return selectedIndex_;
	}

	/** @param index the index of the character to select, -1 for none */
	public void setSelectedIndex(int index) {
		// An index outside the characters clears the choice, which is then fired as -1 and "".
		if (index < 0 || index >= characters_.length) {
			list_.clearSelection();
		} else {
			list_.setSelectedIndex(index);
		}
	}
}
