/*
 * A two-column grid form of preference check boxes, two number spinners and two path fields, each
 * with a localized label. The caller fills it through the setters, shows it, and reads the choices
 * back through the getters. Each control holds its own state, and the panel applies none of it
 * itself.
 */
package cpm;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The program preferences form shown by the Settings button.
 */
class CPMSettingsPanel extends JPanel
{
	private JCheckBox autoCPBackup_ = box("Auto_Backup_Label");
	private JCheckBox rememberIPAddress_ = box("Remember_IP_Address_Label");
	private JCheckBox useSmallIcons_ = box("Small_Icons_Label");
	private JCheckBox loggingEnabled_ = box("Logging_Label");
	private JCheckBox useCustomFont_ = box("Custom_Font_Label");
	/**
	 * The font size starts at 12 and is limited to 8 through 36 in steps of 1. The setter clamps
	 * to the same range, so the model never gets a value outside its bounds.
	 */
	private JSpinner customFontSize_ = new JSpinner(new SpinnerNumberModel(12, 8, 36, 1));
	private JCheckBox snapToGrid_ = box("Snap_To_Grid_Label");
	/**
	 * The grid size starts at 10, with a range of 1 through 99.
	 */
	private JSpinner gridSize_ = new JSpinner(new SpinnerNumberModel(10, 1, 99, 1));
	private JCheckBox useInternalOSK_ = box("Internal_OSK_Label");
	private JCheckBox enableOSK_ = box("Enable_OSK_Label");
	private JTextField oskTextPath_ = new JTextField(20);
	private JTextField oskNumericPath_ = new JTextField(20);

	CPMSettingsPanel()
	{
		// Zero rows lets the grid grow as needed. Two columns make each row() call fill one line:
		// a label or check box on the left, its editor on the right.
		super(new GridLayout(0, 2, 8, 4));
		row(autoCPBackup_, null);
		row(rememberIPAddress_, null);
		row(useSmallIcons_, null);
		row(loggingEnabled_, null);
		row(useCustomFont_, customFontSize_);
		row(snapToGrid_, gridSize_);
		row(useInternalOSK_, null);
		row(enableOSK_, null);
		row(new JLabel(Localizer.getString("OSK_Text_Application_Label")), oskTextPath_);
		row(new JLabel(Localizer.getString("OSK_Numeric_Application_Label")), oskNumericPath_);
	}

	private static JCheckBox box(String key)
	{
		return new JCheckBox(Localizer.getString(key));
	}

	private void row(java.awt.Component left, java.awt.Component right)
	{
		add(left);
		// An empty label fills the right cell, so the next row's left item stays in the left
		// column.
		add((right != null) ? right : new JLabel());
	}

	/** Takes a font size still being typed into the field. */
	void handleFontSize()
	{
		try
		{
			// Commits text typed into the spinner's editor but not yet committed, so
			// getUseCustomFontSize sees it; call this before reading the values. Text that does
			// not parse is ignored, and the last valid value stays.
			customFontSize_.commitEdit();
		}
		catch (java.text.ParseException e)
		{
		}
	}

	boolean getAutoCPBackup()			{ return autoCPBackup_.isSelected(); }
	void setAutoCPBackup(boolean b)		{ autoCPBackup_.setSelected(b); }
	boolean getRememberIPAddress()		{ return rememberIPAddress_.isSelected(); }
	void setRememberIPAddress(boolean b)	{ rememberIPAddress_.setSelected(b); }
	boolean getUseSmallIcons()			{ return useSmallIcons_.isSelected(); }
	void setUseSmallIcons(boolean b)	{ useSmallIcons_.setSelected(b); }
	boolean getLoggingEnabled()			{ return loggingEnabled_.isSelected(); }
	void setLoggingEnabled(boolean b)	{ loggingEnabled_.setSelected(b); }
	boolean getUseCustomFont()			{ return useCustomFont_.isSelected(); }
	void setUseCustomFont(boolean b)	{ useCustomFont_.setSelected(b); }
	int getUseCustomFontSize()			{ return ((Number) customFontSize_.getValue()).intValue(); }
	/**
	 * Clamps before setting, e.g. 40 becomes 36 and 5 becomes 8.
	 */
	void setUseCustomFontSize(int size)	{ customFontSize_.setValue(Math.max(8, Math.min(36, size))); }
	boolean getSnapToGrid()				{ return snapToGrid_.isSelected(); }
	void setSnapToGrid(boolean b)		{ snapToGrid_.setSelected(b); }
	int getGridSize()					{ return ((Number) gridSize_.getValue()).intValue(); }
	/**
	 * Clamps before setting, e.g. 0 becomes 1 and 150 becomes 99.
	 */
	void setGridSize(int size)			{ gridSize_.setValue(Math.max(1, Math.min(99, size))); }
	boolean getUseInternalOSK()			{ return useInternalOSK_.isSelected(); }
	void setUseInternalOSK(boolean b)	{ useInternalOSK_.setSelected(b); }
	boolean getEnableOSK()				{ return enableOSK_.isSelected(); }
	void setEnableOSK(boolean b)		{ enableOSK_.setSelected(b); }
	/**
	 * Returns the text as typed, which may be empty.
	 */
	String getOSKTextPath()				{ return oskTextPath_.getText(); }
	void setOSKTextPath(String path)	{ oskTextPath_.setText(path); }
	String getOSKNumericPath()			{ return oskNumericPath_.getText(); }
	void setOSKNumericPath(String path)	{ oskNumericPath_.setText(path); }
}
