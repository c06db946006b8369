package cpm;
import common.OEMResources;

import pelnenor.PelneNor;

import talralin.DataPatch;
import talralin.DataTransferPatch;
import talralin.ImpactConnector;
import talralin.LoadVisionProgram;
import talralin.MethodPatch;
import talralin.SaveVisionProgram;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.PropertyChangeListener;
import java.beans.XMLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import pptbeansupport.ControlAppearanceListener;
import pptbeansupport.GroupControlListener;
import pptbeansupport.LimitedInstancesListener;
import pptbeansupport.PPTBeanSupport;

import britenor.ArcROI;
import britenor.BlobListROI;
import britenor.ColorTemplateModelROI;
import britenor.ContourModelROI;
import britenor.CorrelationModelROI;
import britenor.GreyScaleTemplateModelROI;
import britenor.LineListROI;
import britenor.LineROI;
import britenor.OriginListROI;
import britenor.OriginListROI2;
import britenor.OriginROI;
import britenor.OriginROI2;
import britenor.PolypointROI;
import britenor.BriteNor;
import britenor.RectangleListROI;
import britenor.RectangleROI;
import britenor.ShapeListROI;

import velrino.Button;
import velrino.CharacterContourLibrary;
import velrino.Chart;
import velrino.DropListSelector;
import velrino.FontLibrary;
import velrino.FontLibrary_2;
import velrino.GraphicDisplay;
import velrino.NumericEntry_2;
import velrino.Range;
import velrino.Scriptor;
import velrino.ScrollingContainer;
import velrino.Slider_2;
import velrino.Tab;
import velrino.TabGroup;
import velrino.Table;
import velrino.Table_2;
import velrino.Tolerance;
import velrino.XBarRChart;

/**
 * Toolbar that handles edit and mode commands, tracking the current application, panel, control
 * and focus to decide what each button acts on.
 */
class MainToolBar extends JPanel implements ActionListener, NotificationListener, ClipboardOwner,
		PropertyChangeListener {
	private CpmFrame frame_;

	private Notifier notifier_;
	private boolean designMode_; // true if design mode, false otherwise
	private boolean isModified_; // true if program has changes since last save
	private ControlPanelApp currentControlPanelApp_; // the control panel app that is currently active
	private ControlPanel currentControlPanel_; // the control panel that is currently active
	// If there is no control panel active, this will be null.
	private Control currentControl_; // the control that is currently active
	// If there is no control active, this will be null.
	private JToggleButton designRunModeButton_; // the design/run mode button
	/**
	 * Decides whether a palette paste goes at the mouse pointer or at the default position.
	 */
	private boolean focusInControlPanel_; // If true, either the control panel
	// or one of its children has focus.
	private boolean focusInBeanPaletteTree_; // If true, the bean palette tree has focus
	private BeanPaletteClickActionSource selectedBPClickActionSource_; // bean palette entry selected in tree

	/**
	 * Set the persistence delegates for XML encoding/decoding.
	 *
	 * @param encoder The XML encoder object.
	 */
	private void setCommonPersistenceDelegates(XMLEncoder encoder) {
		ControlPD cPD = new ControlPD();
		encoder.setPersistenceDelegate(Control.class, cPD);

		EventHookupPD ehPD = new EventHookupPD();
		encoder.setPersistenceDelegate(EventHookup.class, ehPD);

		PropertyHookupPD phPD = new PropertyHookupPD();
		encoder.setPersistenceDelegate(PropertyHookup.class, phPD);

		ButtonPD buttonPD = new ButtonPD();
		encoder.setPersistenceDelegate(Button.class, buttonPD);

		GraphicDisplayPD graphicPD = new GraphicDisplayPD();
		encoder.setPersistenceDelegate(GraphicDisplay.class, graphicPD);

		ChartPD chartPD = new ChartPD();
		encoder.setPersistenceDelegate(Chart.class, chartPD);

		XBarRChartPD xBarRChartPD = new XBarRChartPD();
		encoder.setPersistenceDelegate(XBarRChart.class, xBarRChartPD);

		BriteNorPD roiEdPD = new BriteNorPD();
		encoder.setPersistenceDelegate(BriteNor.class, roiEdPD);

		ArcROIPD arcroiPD = new ArcROIPD();
		encoder.setPersistenceDelegate(ArcROI.class, arcroiPD);

		BlobListROIPD blroiPD = new BlobListROIPD();
		encoder.setPersistenceDelegate(BlobListROI.class, blroiPD);

		ColorTemplateModelROIPD clrtmodroiPD = new ColorTemplateModelROIPD();
		encoder.setPersistenceDelegate(ColorTemplateModelROI.class, clrtmodroiPD);

		ContourModelROIPD comodroiPD = new ContourModelROIPD();
		encoder.setPersistenceDelegate(ContourModelROI.class, comodroiPD);

		CorrelationModelROIPD corrmodroiPD = new CorrelationModelROIPD();
		encoder.setPersistenceDelegate(CorrelationModelROI.class, corrmodroiPD);

		GreyScaleTemplateModelROIPD gstmodroiPD = new GreyScaleTemplateModelROIPD();
		encoder.setPersistenceDelegate(GreyScaleTemplateModelROI.class, gstmodroiPD);

		LineListROIPD linelistroiPD = new LineListROIPD();
		encoder.setPersistenceDelegate(LineListROI.class, linelistroiPD);

		LineROIPD lineroiPD = new LineROIPD();
		encoder.setPersistenceDelegate(LineROI.class, lineroiPD);

		OriginListROIPD originlistroiPD = new OriginListROIPD();
		encoder.setPersistenceDelegate(OriginListROI.class, originlistroiPD);

		OriginListROI2PD originlistroi2PD = new OriginListROI2PD();
		encoder.setPersistenceDelegate(OriginListROI2.class, originlistroi2PD);

		OriginROIPD originroiPD = new OriginROIPD();
		encoder.setPersistenceDelegate(OriginROI.class, originroiPD);

		OriginROI2PD originroi2PD = new OriginROI2PD();
		encoder.setPersistenceDelegate(OriginROI2.class, originroi2PD);

		PolypointROIPD polypointroiPD = new PolypointROIPD();
		encoder.setPersistenceDelegate(PolypointROI.class, polypointroiPD);

		RectangleListROIPD rectlistroiPD = new RectangleListROIPD();
		encoder.setPersistenceDelegate(RectangleListROI.class, rectlistroiPD);

		RectangleROIPD rectroiPD = new RectangleROIPD();
		encoder.setPersistenceDelegate(RectangleROI.class, rectroiPD);

		ShapeListROIPD shapelistroiPD = new ShapeListROIPD();
		encoder.setPersistenceDelegate(ShapeListROI.class, shapelistroiPD);

		ImpactConnectorPD impactPD = new ImpactConnectorPD();
		encoder.setPersistenceDelegate(ImpactConnector.class, impactPD);

		LoadVisionProgramPD loadVPPD = new LoadVisionProgramPD();
		encoder.setPersistenceDelegate(LoadVisionProgram.class, loadVPPD);

		SaveVisionProgramPD saveVPPD = new SaveVisionProgramPD();
		encoder.setPersistenceDelegate(SaveVisionProgram.class, saveVPPD);

		FontLibraryPD fontLibPD = new FontLibraryPD();
		encoder.setPersistenceDelegate(FontLibrary.class, fontLibPD);

		FontLibrary_2PD fontLib2PD = new FontLibrary_2PD();
		encoder.setPersistenceDelegate(FontLibrary_2.class, fontLib2PD);

		CharacterContourLibraryPD charContourLibPD = new CharacterContourLibraryPD();
		encoder.setPersistenceDelegate(CharacterContourLibrary.class, charContourLibPD);

		TabGroupPD tabGroupPD = new TabGroupPD();
		encoder.setPersistenceDelegate(TabGroup.class, tabGroupPD);

		MethodPatchPD mPatchPD = new MethodPatchPD();
		encoder.setPersistenceDelegate(MethodPatch.class, mPatchPD);

		DataPatchPD dPatchPD = new DataPatchPD();
		encoder.setPersistenceDelegate(DataPatch.class, dPatchPD);

		DataTransferPatchPD dtPatchPD = new DataTransferPatchPD();
		encoder.setPersistenceDelegate(DataTransferPatch.class, dtPatchPD);

		Slider_2PD sliderPD = new Slider_2PD();
		encoder.setPersistenceDelegate(Slider_2.class, sliderPD);

		PelneNorPD pelneNorPD = new PelneNorPD();
		encoder.setPersistenceDelegate(PelneNor.class, pelneNorPD);

		TablePD tablePD = new TablePD();
		encoder.setPersistenceDelegate(Table.class, tablePD);

		Table_2PD table_2PD = new Table_2PD();
		encoder.setPersistenceDelegate(Table_2.class, table_2PD);

		DropListSelectorPD dropListSelPD = new DropListSelectorPD();
		encoder.setPersistenceDelegate(DropListSelector.class, dropListSelPD);

		ScriptorPD scriptorPD = new ScriptorPD();
		encoder.setPersistenceDelegate(Scriptor.class, scriptorPD);

		TolerancePD tolerancePD = new TolerancePD();
		encoder.setPersistenceDelegate(Tolerance.class, tolerancePD);

		RangePD rangePD = new RangePD();
		encoder.setPersistenceDelegate(Range.class, rangePD);

		TabPD tabPD = new TabPD();
		encoder.setPersistenceDelegate(Tab.class, tabPD);

		NumericEntry_2PD numericEntryPD = new NumericEntry_2PD();
		encoder.setPersistenceDelegate(NumericEntry_2.class, numericEntryPD);
	}

	/**
	 * Handle the Cut button.
	 */
	private void handleCut() {
		// Return if no control panel is active.
		if (currentControlPanel_ == null) {
			return;
		}

		boolean cutAllowed = true;
		int count = currentControlPanel_.getSelectedControlCount();
		Control[] selectedControls = new Control[count];
		currentControlPanel_.getSelectedControls(selectedControls, 0);
		// Only the first grouped control found is reported, and the whole cut is then refused.
		for (int i = 0; i < selectedControls.length; i++) {
			boolean childOfGroup = isChildOfGroupControl(selectedControls[i]);
			if (childOfGroup) {
				JOptionPane.showMessageDialog(frame_,
						Localizer.getString("Remove_Controls_In_Group_Error_Message1") + " \""
								+ selectedControls[i].getName() + "\" "
								+ Localizer.getString("Remove_Controls_In_Group_Error_Message2"),
						Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
				cutAllowed = false;
				break;
			}
		}
		if (cutAllowed) {
			// If no panel is selected, or there is only one control panel (the application
			// must always keep at least one), copy and delete the controls that are selected.
			if (!currentControlPanelApp_.isSelected() && !currentControlPanel_.isSelected()
					|| currentControlPanelApp_.getControlPanelCount() <= 1) {
				copySelectedControlsToClipboard();
				deleteSelectedControls();
				// Otherwise, cut the current control panel to the clipboard.
			} else {
				copyCurrentControlPanelToClipboard();
				frame_.removeControlPanel(currentControlPanel_);
			}
			// Marked modified even when nothing was selected, since the cut path always removes or
			// deletes.
			isModified_ = true;
			enableButtonsPerState();
		}
	}

	/**
	 * Handle the Copy button.
	 */
	private void handleCopy() {
		// If the bean palette tree contains the selection, put the selected
		// bean onto the clipboard.
		if (focusInBeanPaletteTree_) {
			if (selectedBPClickActionSource_ != null) {
				BeanPaletteTransferHandler handler = BeanPaletteTransferHandler.getInstance();
				Transferable data = handler.createTransferable(selectedBPClickActionSource_);
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				// This toolbar becomes the clipboard owner, so it is told if other content later
				// replaces the entry.
				clipboard.setContents(data, this);
				// Clearing the palette selection leaves nothing for Cut or Copy, so the buttons
				// are refreshed.
				notifier_.setClickActionSource(null);
				enableButtonsPerState(); // nothing left to cut or copy
			}
		} else {
			// Return if no control panel is active.
			if (currentControlPanel_ == null) {
				return;
			}
			// If the current control panel is active, copy it to the clipboard.
			if (currentControlPanel_.isSelected()) {
				copyCurrentControlPanelToClipboard();
				// Otherwise, copy the controls that are selected.
			} else {
				copySelectedControlsToClipboard();
			}
		}
	}

	/**
	 * Handle the Paste button.
	 */
	private void handlePaste() {
		// Any failure while reading or pasting clipboard data ends the paste silently with no
		// change reported.
		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// A null requestor is allowed here because the contents are only read.
			Transferable transferable = clipboard.getContents(null);
			if (transferable != null) {
				// See if a bean from the palette was pasted onto the clipboard.
				DataFlavor beanPaletteFlavor = BeanPaletteTransferHandler.getInstance().getDataFlavor();
				if (transferable.isDataFlavorSupported(beanPaletteFlavor)) {
					if (currentControlPanel_ != null) {
						// Get the bean palette entry stored on the clipboard.  Add a control
						// for it to the current host bean.
						BeanPaletteClickActionSource bpcas = (BeanPaletteClickActionSource) transferable
								.getTransferData(beanPaletteFlavor);
						// Set default location.
						int x = 10;
						int y = 10;
						// For control panel, put it at position of mouse pointer, in panel coordinates.
						if (focusInControlPanel_) {
							// The pointer and the panel origin are both in screen coordinates;
							// e.g. pointer (500,300) and panel at (400,250) give (100,50) inside
							// the panel.
							Point mousePt = MouseInfo.getPointerInfo().getLocation();
							Point ptPanel = currentControlPanel_.getLocationOnScreen();
							x = mousePt.x - ptPanel.x;
							y = mousePt.y - ptPanel.y;
							// Check to see if panel contains the mouse point, since it is possible the mouse
							// pointer has not moved, and the user has scrolled the panel elsewhere.
							if (!currentControlPanel_.contains(x, y)) {
								x = 10;
								y = 10;
							}
						}
						StaticUtilities.createAndAddControl(currentControlPanel_, currentControl_, true, bpcas, x, y,
								true);
					}
					// See if a control or a control panel was pasted onto the clipboard.
				} else {
					NumberFormat nf = NumberFormat.getIntegerInstance(Localizer.getLocale());
					// If a control was pasted onto the clipboard, paste it to the current control
					// panel, giving it a name that is currently not being used.
					if (transferable.isDataFlavorSupported(CPMClipboardData.getControlDataFlavor())) {
						if (currentControlPanel_ != null) {
							Control[] controls = (Control[]) transferable
									.getTransferData(CPMClipboardData.getControlDataFlavor());

							// Get a list of the control names to see which ones are not unique.
							Control[] allControls = currentControlPanelApp_.getAllControls();
							// Names are gathered from the whole application, not just the current
							// panel, so pasted names are unique across all panels.
							Vector<String> allNames = new Vector<String>(allControls.length);
							for (int n = 0; n < allControls.length; n++) {
								allNames.add(allControls[n].getName());
							}

							// Form an "extension" (e.g., "(2)") for the control names that is common to all.
							int copynumber = 1;
							boolean worksForAll = false;
							String suffix = null;
							// One suffix must fit all pasted controls at once; if any single name
							// with the suffix is taken, the whole suffix is rejected and the next
							// number is tried.
							while (!worksForAll) {
								suffix = new String("(" + nf.format(++copynumber) + ")");
								boolean works = true;
								for (int j = 0; j < controls.length; j++) {
									String name = new String(controls[j].getName() + suffix);
									works = !allNames.contains(name);
									if (!works) {
										break;
									}
								}
								if (works) {
									worksForAll = true;
								}
							}

							// Set the control names, and paste the control.
							for (int j = 0; j < controls.length; j++) {
								// Renaming changes the clipboard's control objects themselves, so
								// the names are set before pasting.
								controls[j].setName(new String(controls[j].getName() + suffix));
							}
							pasteControls(controls, true);
						}
					} else if (transferable.isDataFlavorSupported(CPMClipboardData.getControlPanelDataFlavor())) {
						ControlPanel panel = (ControlPanel) transferable
								.getTransferData(CPMClipboardData.getControlPanelDataFlavor());

						// Get a list of the control panel names and control names to see
						// which ones are not unique.
						Control[] controls = panel.getAllControls();
						Control[] allControls = currentControlPanelApp_.getAllControls();
						Vector<String> allNames = new Vector<String>(allControls.length);
						for (int n = 0; n < allControls.length; n++) {
							allNames.add(allControls[n].getName());
						}

						// Form an "extension" (e.g., "(2)") for the control panel name and
						// the names of the controls that is common to all.
						int copynumber = 1;
						boolean worksForAll = false;
						String suffix = null;
						ArrayList<Control> controlsNotAllowed = new ArrayList<Control>();

						// The goal is to find a suffix that is unique for both the control panel name
						// and for the names of the controls on the panel.
						while (!worksForAll) {
							// The number is formatted for the current locale, so the suffix text
							// follows the locale's digits and grouping, e.g. "(1,000)" in English.
							suffix = new String("(" + nf.format(++copynumber) + ")");
							String panelName = new String(panel.getPanelID() + suffix);
							boolean works = currentControlPanelApp_.isUniqueControlPanelID(panelName);
							if (!works) {
								// A taken panel ID skips the control-name check and moves straight
								// to the next number.
								continue;
							}

							for (int j = 0; j < controls.length; j++) {
								String name = new String(controls[j].getName() + suffix);
								works = !allNames.contains(name);
								if (!works) {
									break;
								}
							}
							if (works) {
								worksForAll = true;
							}
						}

						// Set the control panel name and the control names, and paste the control panel.
						panel.setPanelID(new String(panel.getPanelID() + suffix));
						for (int j = 0; j < controls.length; j++) {
							controls[j].setName(new String(controls[j].getName() + suffix));
						}
						pastePanel(panel);

						// Go through each control in the panel (that was just added) and check its bean type.
						// If it's a ScrollingContainer, call controlMoved() on it.  If it is a ControlAppearanceListener,
						// notify it of control appearance. If it is a LimitedInstancesListener and the application
						// already holds the allowed number of instances of its bean class, mark it for removal.
						for (int j = 0; j < controls.length; j++) {
							if (controls[j].getBean() instanceof ScrollingContainer) {
								((ScrollingContainer) (controls[j].getBean())).controlMoved();
							}
							if (controls[j].getBean() instanceof ControlAppearanceListener) {
								((ControlAppearanceListener) (controls[j].getBean()))
										.appearanceChanged(currentControlPanelApp_.getButtonAppearance());
							}
							// A pasted panel's controls are already in the application once
							// pastePanel has run, so the count includes them; an allowed count of
							// 1 therefore flags the pasted copy as soon as one instance exists.
							if (controls[j].getBean() instanceof LimitedInstancesListener) {
								int numInstancesAllowed = ((LimitedInstancesListener) (controls[j].getBean()))
										.getNumberAllowedInstances();
								Control[] existingControls = currentControlPanelApp_
										.getControlsForBeanClass(controls[j].getBean().getClass());
								if (existingControls.length >= numInstancesAllowed) {
									BeanInfo bi = PPTBeanSupport.getBeanInfo(controls[j].getBean());
									final String beanName = bi.getBeanDescriptor().getDisplayName();
									// The message is deferred to the event queue so the removal
									// below runs first and the loop is not blocked by a modal
									// dialog per control.
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											JOptionPane.showMessageDialog(frame_,
													Localizer.getString("Paste_Max_Instances_Error_Message1") + " "
															+ beanName + " "
															+ Localizer.getString("Paste_Max_Instances_Error_Message2"),
													Localizer.getString("Paste_Location_Error_Title"),
													JOptionPane.ERROR_MESSAGE);
										}
									});
									controlsNotAllowed.add(controls[j]);
								}
							}
						}

						// Remove the pasted controls that exceed their allowed number of instances.
						if (!controlsNotAllowed.isEmpty()) {
							Control[] invalidControls = new Control[controlsNotAllowed.size()];
							for (int i = 0; i < controlsNotAllowed.size(); i++) {
								invalidControls[i] = (Control) controlsNotAllowed.get(i);
							}
							// Removal targets currentControlPanel_, so it depends on pastePanel
							// having made the pasted panel current.
							frame_.removeControls(currentControlPanel_, invalidControls);
						}
					}
				}
			}
		} catch (Exception e1) {
		}
	}

	/**
	 * Handle the Delete button.
	 */
	private void handleDelete() {
		// With no active panel there are no selections to check, so deletion may still go ahead.
		boolean deleteAllowed = true;
		if (currentControlPanel_ != null) {
			int count = currentControlPanel_.getSelectedControlCount();
			Control[] selectedControls = new Control[count];
			currentControlPanel_.getSelectedControls(selectedControls, 0);
			for (int i = 0; i < selectedControls.length; i++) {
				boolean childOfGroup = isChildOfGroupControl(selectedControls[i]);
				if (childOfGroup) {
					JOptionPane.showMessageDialog(frame_,
							Localizer.getString("Remove_Controls_In_Group_Error_Message1") + " \""
									+ selectedControls[i].getName() + "\" "
									+ Localizer.getString("Remove_Controls_In_Group_Error_Message2"),
							Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
					deleteAllowed = false;
					break;
				}
			}
		}
		if (deleteAllowed) {
			// If a control is selected inside a control panel, remove it.
			if (currentControl_ != null) {
				int returnValue = JOptionPane.showConfirmDialog(frame_,
						Localizer.getString("Delete_Controls_Warning_Message"), Localizer.getString("Warning_Title"),
						JOptionPane.YES_NO_OPTION);
				if (returnValue == JOptionPane.YES_OPTION) {
					// Show the wait display in case there are many controls being removed.
					frame_.showWaitDisplay(true, Localizer.getString("Deleting_Message"));
					deleteSelectedControls();
					frame_.showWaitDisplay(false);
				}
				// Otherwise, if the control panel is selected, remove it.
			} else if (currentControlPanel_ != null) {
				StringBuilder sb = new StringBuilder();
				sb.append(Localizer.getString("Delete_Warning_Message1"));
				sb.append(Localizer.getString(" "));
				sb.append(OEMResources.getString("Control_Panel"));
				sb.append(Localizer.getString("Delete_Warning_Message2"));
				int returnValue = JOptionPane.showConfirmDialog(frame_, sb.toString(),
						Localizer.getString("Warning_Title"), JOptionPane.YES_NO_OPTION);
				if (returnValue == JOptionPane.YES_OPTION) {
					frame_.showWaitDisplay(true, Localizer.getString("Deleting_Message"));
					frame_.removeControlPanel(currentControlPanel_);
					frame_.showWaitDisplay(false);
				}
			}
			// Set even if the user answers No in the confirmation, so a cancelled delete still
			// counts as a change.
			isModified_ = true;
			enableButtonsPerState();
		}
	}

	/**
	 * Is this control a child of a group type control? This search is recursive, so all parents should be looked at until it is
	 * found whether a parent is a group type or not. A GroupControlListener is a group type.
	 *
	 * @param child the control to check for a parent group type control
	 * @return either true if the control is a child of a group type control or false if either the control is not a child of a
	 *         group type control or the control does not have a parent
	 */
	private boolean isChildOfGroupControl(Control child) {
		// Returns false for a control with no parent; the walk goes up until it reaches a group
		// control or the top.
		boolean groupChild = false;
		if (child.getParentControl() != null) {
			Control parent = child.getParentControl();
			if (parent.bean_ instanceof GroupControlListener) {
				/* parent is a group control */
				if (!parent.isSelected()) {
					/* We found a child whose group control is not also selected. */
					groupChild = true;
				}
				/* else the group control itself is selected, that's fine */
			} else {
				/* parent is not a group control so check if parent's parent's are group controls */
				groupChild = isChildOfGroupControl(parent);
			}
		}

		return groupChild;
	}

	/**
	 * Handle the design/run mode button.
	 */
	private void handleDesignRunMode() {
		// If the button is depressed, the application will go into run mode.
		if (designRunModeButton_.isSelected()) {
			// Design mode is cleared before the buttons are refreshed so they are enabled for run
			// mode.
			designMode_ = false;
			enableButtonsPerState();
			// The tooltip names the mode the button will switch to, not the current one.
			designRunModeButton_.setToolTipText(Localizer.getString("Design_Mode_ToolTip"));
			// Notify listeners of the change.
			notifier_.fireNotification(26, this);
			// Otherwise, if the button is not depressed, the application goes into design mode.
		} else {
			designMode_ = true;
			enableButtonsPerState();
			designRunModeButton_.setToolTipText(Localizer.getString("Run_Mode_ToolTip"));
			// Notify listeners of the change.
			notifier_.fireNotification(27, this);
		}
	}

	/**
	 * Handle the <i> button: display the AboutBox.
	 */
	private void handleInfoButton() {
		CpmFrame_AboutBox dlg = new CpmFrame_AboutBox(frame_, frame_.getSplashPath(),
				frame_.getResourceBundleRevisions());
		// Center the dialog on the screen.
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Halving the spare space centres the dialog; e.g. a 1920-wide screen and a 400-wide
		// dialog give x = 760.
		dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
		// Modality is set before the dialog is shown, so setVisible blocks until it closes.
		dlg.setModal(true);
		dlg.setVisible(true);
	}
}
