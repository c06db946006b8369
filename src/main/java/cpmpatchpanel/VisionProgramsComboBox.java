package cpmpatchpanel;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * The list of a device's vision programs, shown with a program icon in small or large size.
 */
public class VisionProgramsComboBox extends JComboBox<String> {
	private boolean useSmallIcons_;

	/**
	 * @param model the program names, e.g. CPMPatchPanel.getVisionProgramListModel()
	 */
	public VisionProgramsComboBox(ComboBoxModel<String> model) {
		super(model);
		setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
					boolean focus) {
				super.getListCellRendererComponent(list, value, index, selected, focus);
				// Every entry gets the program icon in the size set by setUseSmallIcons; the text
				// stays the program name.
				setIcon(CPMPatchPanel.programIcon(useSmallIcons_));
				return this;
			}
		});
	}

	/**
	 * @param useSmallIcons true for 16x16 icons, false for large ones
	 */
	public void setUseSmallIcons(boolean useSmallIcons) {
		useSmallIcons_ = useSmallIcons;
		// Repaint so the renderer picks up the new icon size at once.
		repaint();
	}
}
