/*
 * A JFileChooser that browses either ordinary storage or a device file system reached through
 * ImpactFileSystemView and ImpactDeviceFile, and records whether a save should go to a newly typed
 * name. The constructor registers the chooser with the view, moves to the view's default directory
 * and disables the new-folder button. Many methods walk the chooser's component tree by fixed
 * child indices to reach the directory combo box, the file-name field and the button panel, so
 * they rely on the layout the installed look and feel builds. In save mode, setSelectedFile and
 * setSelectedFiles compare the typed name with the VisionProgramFile entries in the UI's list
 * model and set the save-as state that isSaveAs and getSaveAsFileName report. When the view
 * supplies a save-to file, updateUI installs a Windows chooser UI that forces that file's name
 * into the name field, and the file-view queries ask the installed FileView first and then the
 * UI's own view.
 */
package talralin;

import com.sun.java.swing.plaf.windows.WindowsFileChooserUI;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.basic.BasicFileChooserUI;

@SuppressWarnings("serial")
class ImpactDeviceFileChooser extends JFileChooser {
	/**
	 * The combo box's own model from the look and feel, kept so it can be put back when the
	 * chooser leaves a device directory.
	 */
	private transient ComboBoxModel systemModel_;
	/**
	 * Single-entry model that shows only the current device directory in the combo box.
	 */
	private transient DefaultComboBoxModel myModel_;
	private transient JComboBox comboBox_;
	private transient ImpactFileSystemView fsv_;
	/**
	 * Display text of the combo box's selected directory, passed to the view as the current
	 * directory name.
	 */
	private transient String dirName_;
	/**
	 * True when the last save-mode selection held a typed name that matched no listed
	 * VisionProgramFile; saveAsFileName_ then holds that name, otherwise null.
	 */
	private transient boolean saveAs_;
	private transient String saveAsFileName_;
	private transient boolean saveMode_;
	/**
	 * Whether the file-name field should be enabled; re-applied after selections because the
	 * selection methods enable or disable the same field.
	 */
	private boolean textFieldEditable_ = true;
	/**
	 * Read from the view on every updateUI; while non-null it changes name-field handling, the
	 * file-view queries and the save-mode branch in setSelectedFile.
	 */
	private transient File saveToFile_;
	/**
	 * When true, setCurrentDirectory re-applies a device directory even if its path equals the
	 * current one and always rebuilds the single-entry model.
	 */
	private boolean settingUI_;
	/**
	 * File view of the installed UI, cached so the file-view queries can fall back to it; fetched
	 * on demand if a query comes before updateUI has set it.
	 */
	private transient FileView uiFileView_ = null;

	public ImpactDeviceFileChooser(ImpactFileSystemView fsv) {
		super(fsv);
		// fsv_ is assigned only after the super constructor returns, so setCurrentDirectory calls
		// made during construction skip the view update at the end of that method.
		fsv_ = fsv;
		fsv_.setFileChooser(this);
		// Runs the override below, which by now can find the combo box in the built UI.
		this.setCurrentDirectory(fsv_.getDefaultDirectory());
		disableNewButton();
		saveAs_ = false;
		saveAsFileName_ = null;
		saveMode_ = false;
	}

	/**
	 * Rebuilds the look-and-feel UI, then re-reads the save-to file from the view; when one is
	 * set, replaces the UI with a Windows chooser UI whose setFileName forces the save-to name,
	 * and caches that UI's file view. With no save-to file the standard UI from super.updateUI
	 * stays in place.
	 */
	public void updateUI() {
		super.updateUI();
		saveToFile_ = ((ImpactFileSystemView)this.getFileSystemView()).getSaveToFile();
		if (saveToFile_ != null) {
			WindowsFileChooserUI ui = new WindowsFileChooserUI(this) {
				public void setFileName(String filename) {
					//an empty name is passed through, anything else is replaced by the save-to file name
					if (saveToFile_ != null && (filename == null || filename.length() != 0)) {
						// For example, with a save-to file named "out.vp", a call with "draft" or
						// with null shows "out.vp"; a call with "" clears the field, which the
						// selection methods rely on when they reset the name.
						super.setFileName(saveToFile_.getName());
					} else {
						super.setFileName(filename);
					}
				}
			};
			this.setUI(ui);
			uiFileView_ = this.getUI().getFileView(this);
		}
	}

	public boolean isSaveAs() {
		return saveAs_;
	}

	public String getSaveAsFileName() {
		return saveAsFileName_;
	}

	public void setSaveMode(boolean saveMode) {
		saveMode_ = saveMode;
		//find the list and buttons
		Component[] children = this.getComponents();
		// Only the first JPanel child is examined; its third child is taken as the centre panel
		// and that panel's fifth child as the button panel.
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof JPanel) {
				Component[] parts = ((JPanel)children[i]).getComponents();
				if (parts[2] instanceof JPanel) {
					Component[] subParts = ((JPanel)parts[2]).getComponents();
					// With fewer than five children, or a fifth child that is not a panel, no
					// listener is added and the loop ends.
					if (subParts.length < 5|| !(subParts[4] instanceof JPanel)) {
						break;
					}
					JPanel buttonPanel = (JPanel)subParts[4];
					Component[] buttons = buttonPanel.getComponents();
					// The second button in the panel gets the listener; only mouseReleased does
					// anything.
					buttons[1].addMouseListener(new MouseListener() {
						public void mouseClicked(MouseEvent e) {}						
						public void mouseExited(MouseEvent e) {}
						public void mouseEntered(MouseEvent e) {}
						public void mousePressed(MouseEvent e) {}
						public void mouseReleased(MouseEvent e) {
							//if nothing is selected, check the name field and 
							//see if it's blank
							e.getSource();
							File[] selFiles = ImpactDeviceFileChooser.this.getSelectedFiles();
							// The prompt appears only when nothing is selected and the UI's name
							// field is null or empty; otherwise the release passes with no dialog.
							if (selFiles.length == 0) {
								if (ImpactDeviceFileChooser.this.getUI()instanceof BasicFileChooserUI) {
									BasicFileChooserUI ui = (BasicFileChooserUI)ImpactDeviceFileChooser.this.getUI();
									String uiFilename = ui.getFileName();
									if (uiFilename == null || uiFilename.length() == 0) {
										Object[] options = { Localizer.getString("OK")};
										JOptionPane pane = new JOptionPane(Localizer.getString("Select_Save_File_Prompt"), JOptionPane.OK_OPTION, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
  								 		pane.setToolTipText(Localizer.getString("Select_Save_File_Prompt"));
  								 		// The dialog is modal, so setVisible blocks until the user
  								 		// presses OK; it is owned by a new, unshown frame.
  								 		JDialog dialog = pane.createDialog(new JFrame(), Localizer.getString("Save_Error"));
  								 		dialog.setVisible(true);
									}
								}
							}
						}
					});
				}
				break;
			}
		}
	}
	
	/**
	 * Stores the flag and enables or disables the name field found by index. If the centre panel
	 * (third child of the first JPanel) has fewer than three children, the layout is taken as a
	 * list listing and the field is looked up under the second child instead; either way the field
	 * is the second component of the third sub-panel.
	 */
	public void setTextFieldEditable(boolean editable) {
		textFieldEditable_ = editable;
		boolean detailListing = false;
		Component[] children = this.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof JPanel) {
				Component[] parts = ((JPanel)children[i]).getComponents();
				if (parts[2] instanceof JPanel) {
					Component[] subParts = ((JPanel)parts[2]).getComponents();
					// Example: a centre panel with two children sets detailListing, so parts[1] is
					// searched; with three or more, subParts[2] holds the field directly.
					if (subParts.length < 3) {
						detailListing = true;
					} else {
						if (subParts[2] instanceof JPanel) {
							Component[] leafParts = ((JPanel)subParts[2]).getComponents();
							leafParts[1].setEnabled(textFieldEditable_);
						}
					}
				}
				if (detailListing) {
					if (parts[1] instanceof JPanel) {
						Component[] subParts = ((JPanel)parts[1]).getComponents();
						if (subParts[2] instanceof JPanel) {
							Component[] leafParts = ((JPanel)subParts[2]).getComponents();
							leafParts[1].setEnabled(textFieldEditable_);
						}
					}
				}
				break;
			}
		}		
	}

	/**
	 * Applies the selection rules and keeps the name field's enabled state in step with
	 * textFieldEditable_. Outside save mode the file is always selected; in save mode some typed
	 * names are only recorded as a save-as target and no file is selected.
	 */
	public void setSelectedFile(File file) {
		if (saveMode_) {
			if (file != null) {
				// The current editable flag is re-applied because the enable step below runs
				// before every save-mode selection.
				boolean editFilenames = textFieldEditable_;
				boolean detailListing = false;
				Component[] children = this.getComponents();
				for (int i = 0; i < children.length; i++) {
					if (children[i] instanceof JPanel) {
					  Component[] parts = ((JPanel)children[i]).getComponents();
					  if (parts[2] instanceof JPanel) {
					  	Component[] subParts = ((JPanel)parts[2]).getComponents();
				  		if (subParts.length < 3) {
				  			detailListing = true;
				  		} else {
				  			if (subParts[2] instanceof JPanel) {
									Component[] leafParts = ((JPanel)subParts[2]).getComponents();
									leafParts[1].setEnabled(editFilenames);
				  			}
				  		}
					  }
						if (detailListing) {
							//we're listing in "list" style
							if (parts[1] instanceof JPanel) {
								Component[] subParts = ((JPanel)parts[1]).getComponents();
								if (subParts[2] instanceof JPanel) {
									Component[] leafParts = ((JPanel)subParts[2]).getComponents();
									leafParts[1].setEnabled(editFilenames);
								}
							}
						}
						break;
					}
				}
			}
			// With a save-to file set, a non-null file is handled here; a null argument falls
			// through to the default behavior below.
			if (saveMode_ && saveToFile_ != null && file != null) {
				String uiFileName = file.getName();
				// Choosing the display-name entry selects it and clears the name field; the ""
				// passes through the UI's setFileName override unchanged.
				if (uiFileName.equals(ImpactDeviceFile.VISION_PROGRAM_PATH_DISPLAY_NAME)) {
					super.setSelectedFile(file);
					if (this.getUI() instanceof BasicFileChooserUI) {
						BasicFileChooserUI ui = (BasicFileChooserUI)this.getUI();
						ui.setFileName("");
					}
				} else {
					BasicFileChooserUI ui = (BasicFileChooserUI)this.getUI();
					// With a save-to file, the selection is rebuilt from the current directory and
					// the typed name; if that names a directory the field is reset to the save-to
					// file name instead of selecting anything.
					File newFile = new File(this.getCurrentDirectory(), ui.getFileName());
					if (newFile != null && newFile.isDirectory()) {
						ui.setFileName(saveToFile_.getName());
					} else {
						super.setSelectedFile(newFile);
					}
				}
			} else if (saveMode_ && file != null) {
				String uiFileName = file.getName();
				if (uiFileName.equals(ImpactDeviceFile.VISION_PROGRAM_PATH_DISPLAY_NAME)) {
					super.setSelectedFile(file);
					if (this.getUI() instanceof BasicFileChooserUI) {
						BasicFileChooserUI ui = (BasicFileChooserUI)this.getUI();
						ui.setFileName("");
					}
				} else {
					if (!file.isDirectory()) {
						// Inside a device directory a plain file is selected directly and any
						// save-as state is cleared.
						if (super.getCurrentDirectory() instanceof ImpactDeviceFile) {
							saveAs_ = false;
							saveAsFileName_ = null;
							super.setSelectedFile(file);
						} else {  //if it's real storage
							Vector listFiles = null;
							if (this.getUI()instanceof BasicFileChooserUI) {
									BasicFileChooserUI ui = (BasicFileChooserUI)this.getUI();
									uiFileName = ui.getFileName();
									listFiles = ui.getModel().getFiles();
							}
							boolean found = false;
							// Searches the UI's list model for a VisionProgramFile whose name
							// equals the typed name; every entry is checked, so found reflects any
							// match.
							for (int i = 0; i < listFiles.size(); i++) {
								if (listFiles.get(i) instanceof VisionProgramFile) {
									String name = ((VisionProgramFile)listFiles.get(i)).getName();
									if (name.equals(uiFileName)) {
										found = true;
									}
								}
							}
							// Example: typed "newprog" while the list holds only "prog1", with
							// something already selected, gives saveAs_ true and saveAsFileName_
							// "newprog", and the file is not selected. An empty name, a name
							// containing a double quote or an existing program name selects the
							// file and clears the save-as state.
							if (!found && super.getSelectedFiles().length != 0 && uiFileName.length() != 0 && uiFileName.indexOf("\"") == -1) {
								saveAs_ = true;
								saveAsFileName_ = uiFileName;
							} else {
								saveAs_ = false;
								saveAsFileName_ = null;
								super.setSelectedFile(file);
							}
						}
					} else {
						// Directories are always selected so the chooser can navigate into them.
						super.setSelectedFile(file);
					}
				}
			} else {
				//default behavior for setSelectedFile
				super.setSelectedFile(file);
			}
		} else {  //not save mode, so we still need to set the file.
			// With the field locked, the file is selected first and the disabled state is then
			// re-applied by the same index walk used in setTextFieldEditable.
			if (!textFieldEditable_) {
				super.setSelectedFile(file);
				boolean detailListing = false;
				Component[] children = this.getComponents();
				for (int i = 0; i < children.length; i++) {
					if (children[i] instanceof JPanel) {
						Component[] parts = ((JPanel)children[i]).getComponents();
						if (parts[2] instanceof JPanel) {
							Component[] subParts = ((JPanel)parts[2]).getComponents();
							if (subParts.length < 3) {
								detailListing = true;
							} else {
								if (subParts[2] instanceof JPanel) {
									Component[] leafParts = ((JPanel)subParts[2]).getComponents();
									leafParts[1].setEnabled(textFieldEditable_);
								}
							}
						}
						if (detailListing) {
							//we're listing in "list" style
							if (parts[1] instanceof JPanel) {
								Component[] subParts = ((JPanel)parts[1]).getComponents();
								if (subParts[2] instanceof JPanel) {
									Component[] leafParts = ((JPanel)subParts[2]).getComponents();
									leafParts[1].setEnabled(textFieldEditable_);
								}
							}
						}
						break;
					}
				}
			} else {
				super.setSelectedFile(file);
			}
		}
	}

	/**
	 * Array version of setSelectedFile; the first file's name decides which branch runs and the
	 * name field is enabled only for a single file.
	 */
	public void setSelectedFiles(File[] file) {
		if (saveMode_) {
			if (file != null) {
				boolean editFilenames = true;
				//if the array has more than one file in it then the name field is disabled.
				if (file.length > 1) {
					// Example: two files disable the name field; one file enables it even if
					// textFieldEditable_ is false.
					editFilenames = false;
				}
				boolean detailListing = false;
				Component[] children = this.getComponents();
				for (int i = 0; i < children.length; i++) {
					if (children[i] instanceof JPanel) {
						Component[] parts = ((JPanel)children[i]).getComponents();
						if (parts[2] instanceof JPanel) {
							Component[] subParts = ((JPanel)parts[2]).getComponents();
							if (subParts.length < 3) {
								detailListing = true;
							} else {
								if (subParts[2] instanceof JPanel) {
									Component[] leafParts = ((JPanel)subParts[2]).getComponents();
									leafParts[1].setEnabled(editFilenames);
								}
							}
						}
						if (detailListing) {
							//we're listing in "list" style
							if (parts[1] instanceof JPanel) {
								Component[] subParts = ((JPanel)parts[1]).getComponents();
								if (subParts[2] instanceof JPanel) {
									Component[] leafParts = ((JPanel)subParts[2]).getComponents();
									leafParts[1].setEnabled(editFilenames);
								}
							}
						}
						break;
					}
				}
			}
			if (saveMode_ && file != null) {
				String uiFileName = file[0].getName();
				if (uiFileName.equals(ImpactDeviceFile.VISION_PROGRAM_PATH_DISPLAY_NAME)) {
					super.setSelectedFiles(file);
					if (this.getUI()instanceof BasicFileChooserUI) {
						BasicFileChooserUI ui = (BasicFileChooserUI)this.getUI();
						ui.setFileName("");
					}
				} else {
					if (!file[0].isDirectory()) {
						// Unlike setSelectedFile, a device directory also checks the typed name
						// against the listed programs, does not require an existing selection, and
						// stops at the first match.
						if (super.getCurrentDirectory() instanceof ImpactDeviceFile) {
							Vector listFiles = null;
							if (this.getUI()instanceof BasicFileChooserUI) {
								BasicFileChooserUI ui = (BasicFileChooserUI)this.getUI();
								uiFileName = ui.getFileName();
								listFiles = ui.getModel().getFiles();
							}
							boolean found = false;
							for (int i = 0; i < listFiles.size(); i++) {
								if (listFiles.get(i) instanceof VisionProgramFile) {
									String name = ((VisionProgramFile)listFiles.get(i)).getName();
									if (name.equals(uiFileName)) {
										found = true;
										break;
									}
								}
							}
							// A new, non-empty, unquoted name becomes the save-as target and no
							// files are selected; otherwise the files are selected and save-as is
							// cleared.
							if (!found && uiFileName.length() != 0 && uiFileName.indexOf("\"") == -1) {
								saveAs_ = true;
								saveAsFileName_ = uiFileName;
							} else {
								saveAs_ = false;
								saveAsFileName_ = null;
								super.setSelectedFiles(file);
							}
						} else {  //if it's real storage
							Vector listFiles = null;
							if (this.getUI()instanceof BasicFileChooserUI) {
								BasicFileChooserUI ui = (BasicFileChooserUI)this.getUI();
								uiFileName = ui.getFileName();
								listFiles = ui.getModel().getFiles();
							}
							boolean found = false;
							for (int i = 0; i < listFiles.size(); i++) {
								if (listFiles.get(i) instanceof VisionProgramFile) {
									String name = ((VisionProgramFile)listFiles.get(i)).getName();
									if (name.equals(uiFileName)) {
										found = true;
									}
								}
							}
							// Same rule as on real storage in setSelectedFile, including the need
							// for an existing selection.
							if (!found && super.getSelectedFiles().length != 0 && uiFileName.length() != 0 && uiFileName.indexOf("\"") == -1) {
								saveAs_ = true;
								saveAsFileName_ = uiFileName;
							} else {
								saveAs_ = false;
								saveAsFileName_ = null;
								super.setSelectedFiles(file);
							}
						}
					} else {
						super.setSelectedFiles(file);
					}
				}
			} else {
				//default behavior for setSelectedFiles
				super.setSelectedFiles(file);
			}
		} else {  //not save mode, so we still need to set the files.
			if (!textFieldEditable_) {
				super.setSelectedFiles(file);
				boolean detailListing = false;
				Component[] children = this.getComponents();
				for (int i = 0; i < children.length; i++) {
					if (children[i] instanceof JPanel) {
						Component[] parts = ((JPanel)children[i]).getComponents();
						if (parts[2] instanceof JPanel) {
							Component[] subParts = ((JPanel)parts[2]).getComponents();
							if (subParts.length < 3) {
								detailListing = true;
							} else {
								if (subParts[2] instanceof JPanel) {
									Component[] leafParts = ((JPanel)subParts[2]).getComponents();
									leafParts[1].setEnabled(textFieldEditable_);
								}
							}
						}
						if (detailListing) {
							//we're listing in "list" style
							if (parts[1] instanceof JPanel) {
								Component[] subParts = ((JPanel)parts[1]).getComponents();
								if (subParts[2] instanceof JPanel) {
									Component[] leafParts = ((JPanel)subParts[2]).getComponents();
									leafParts[1].setEnabled(textFieldEditable_);
								}
							}
						}
						break;
					}
				}
			} else {
				super.setSelectedFiles(file);
			}
		}
	}

	public void setCurrentDirectory(File dir) {
		// The combo box and the look-and-feel's own model are found once, on the first call after
		// construction, by scanning the chooser's toolbar or top panels. The super constructor can
		// call this before the UI is fully built, in which case the lookup is repeated later.
		if (comboBox_ == null) {
			systemModel_ = null;
			//if it's null then we look for it.
  		Component[] children = this.getComponents();
  		for (int i = 0; i < children.length; i++) {
    		if (children[i] instanceof javax.swing.JComponent) {
      		Component[] toolParts = ((javax.swing.JComponent)children[i]).getComponents();
      		for (int j = 0; j < toolParts.length; j++) {
        		if (toolParts[j] instanceof JComboBox) {
        			comboBox_ = (JComboBox)toolParts[j];
        			systemModel_ = comboBox_.getModel();
        			break;
        		}
      		}
    		}
    		if (systemModel_ != null) {
    			break;
    		}
  		}
		}
		
		// A device directory is applied only when it differs by absolute path from the current
		// one, there is no current one, or settingUI_ is set.
		if (dir instanceof ImpactDeviceFile) {
			if (this.getCurrentDirectory() == null || !(dir.getAbsolutePath(). equals(this.getCurrentDirectory().getAbsolutePath())) || settingUI_) {
				super.setCurrentDirectory(dir);
				//see if the item exists
				boolean found = false;
				// If the combo box already lists any device directory, the last such entry is
				// selected unless the selection is already a device directory.
				for (int c = 0; c < comboBox_.getItemCount(); c++) {
					if (comboBox_.getModel().getElementAt(c) instanceof ImpactDeviceFile) {
						found = true;
						if (!(comboBox_.getModel().getSelectedItem() instanceof ImpactDeviceFile)) {
							comboBox_.getModel().setSelectedItem(comboBox_.getModel().getElementAt(c));
						}
					}
				}
				// Otherwise the combo box gets a fresh single-entry model holding dir, and
				// dirName_ becomes its toString text.
				if (!found || settingUI_) { 
					myModel_ = new DefaultComboBoxModel();
					myModel_.addElement(dir);
					comboBox_.setModel(myModel_);
					comboBox_.getModel().setSelectedItem(dir);
					dirName_ = comboBox_.getModel().getSelectedItem().toString();
				}
			}
		} else {
			// Any other directory restores the look-and-feel model; a null dir leaves the current
			// directory and dirName_ unchanged.
			comboBox_.setModel(systemModel_);
			if (dir != null) {
				super.setCurrentDirectory(dir);
				if (comboBox_.getModel().getSelectedItem() != null) {
					dirName_ = (comboBox_.getModel().getSelectedItem().toString());
				}
			}
		}
		if (fsv_ != null) {
			fsv_.setCurrentDirectoryName(dirName_);
		}
	}
	
	/**
	 * In a device directory, each selected file is matched by name against the directory's listing
	 * and the listed entry is returned instead. The result has the same length as the selection; a
	 * selection with no listed match stays null, e.g. selected "a" and "b" with only "a" listed
	 * gives the listed "a" and null. Elsewhere the superclass result is returned.
	 */
	public File[] getSelectedFiles() {
		if (this.getCurrentDirectory() instanceof ImpactDeviceFile) {
			File[] selFiles = super.getSelectedFiles();
			File[] allVPFiles = ((ImpactDeviceFile)this.getCurrentDirectory()).listFiles();
			VisionProgramFile[] selVPFiles = new VisionProgramFile[selFiles.length];
			for (int i = 0; i < selFiles.length; i++) {
				for (int s = 0; s < allVPFiles.length; s++) {
					if (allVPFiles[s].getName().equals(selFiles[i].getName())) {
						selVPFiles[i] = (VisionProgramFile)allVPFiles[s];
						break;
					}
				}
			}
			return selVPFiles;
		}
		return super.getSelectedFiles();
	}
	
	/**
	 * Disables the first toolbar button whose tooltip equals "Create New Folder", ignoring case;
	 * if none matches, nothing changes.
	 */
	private void disableNewButton() {
		boolean handled = false;
  	Component[] children = this.getComponents();
  	for (int i = 0; i < children.length; i++) {
    	if (children[i] instanceof JToolBar) {
      	Component[] toolParts = ((JToolBar)children[i]).getComponents();
      	for (int j = 0; j < toolParts.length; j++) {
        	if (toolParts[j]instanceof JButton) {
        		if (((JButton)toolParts[j]).getToolTipText().equalsIgnoreCase("Create New Folder")) {
        			((JButton)toolParts[j]).setEnabled(false);
        			handled = true;
        			break;
        		}
        	}
      	}
    	}
    	if (handled) {
    		break;
    	}
  	}
	}
	
	/**
	 * With no save-to file the superclass answers. Otherwise the installed FileView is asked
	 * first, then the UI's cached file view; a null file or no answer from either gives null.
	 */
	public String getName(File f) {
		if (saveToFile_ == null) {
			return super.getName(f);
		} else {
			String filename = null;
			if (f != null) {
				// Ask installed File View
				if (getFileView() != null) {
					filename = getFileView().getName(f);
				}
				if (uiFileView_ == null) { // We may get called before updateUI()
					uiFileView_ = getUI().getFileView(this);
				}
				// Ask UI
				if (filename == null) {
					if (uiFileView_ != null) {
						filename = uiFileView_.getName(f);
					}
				}
			}
			return filename;
		}
	}
		
	/**
	 * Same lookup order as getName, applied to the file description.
	 */
	public String getDescription(File f) {
		if (saveToFile_ == null) {
			return super.getDescription(f);
		} else {
			String description = null;
			if (f != null) {
				// Ask installed File View
				if (getFileView() != null) {
					description = getFileView().getDescription(f);
				}
				if (uiFileView_ == null) { // We may get called before updateUI()
				  uiFileView_ = getUI().getFileView(this);
				}
				// Ask UI
				if (description == null) {
					if (uiFileView_ != null) {
						description = uiFileView_.getDescription(f);
					}
				}
			}
			return description;
		}
	}
		
	/**
	 * Same lookup order as getName, applied to the type description.
	 */
	public String getTypeDescription(File f) {
		if (saveToFile_ == null) {
			return super.getTypeDescription(f);
		} else {
			String typeDescription = null;
			if (f != null) {
				// Ask installed File View
				if (getFileView() != null) {
					typeDescription = getFileView().getTypeDescription(f);
				}
				if (uiFileView_ == null) { // We may get called before updateUI()
					uiFileView_ = getUI().getFileView(this);
				} 
				// Ask UI
				if (typeDescription == null) {
					if (uiFileView_ != null) {
						typeDescription = uiFileView_.getTypeDescription(f);
					}
				}
			}
			return typeDescription;
		}
	}
		
	/**
	 * Same lookup order as getName, applied to the icon.
	 */
	public Icon getIcon(File f) {
		if (saveToFile_ == null) {
			return super.getIcon(f);
		} else {
			Icon icon = null;
			if (f != null) {
				// Ask installed File View
				if (getFileView() != null) {
					icon = getFileView().getIcon(f);
				}
				if (uiFileView_ == null) { // We may get called before updateUI()
				  uiFileView_= getUI().getFileView(this);
				}
				// Ask UI
				if (icon == null) {
					if (uiFileView_ != null) {
						icon = uiFileView_.getIcon(f);
					}
				}
			}
			return icon;
		}
	}
		
	/**
	 * Like getName, but the file system view is asked last; a null file or an answer still null
	 * gives false.
	 */
	public boolean isTraversable(File f) {
		if (saveToFile_ == null) {
			return super.isTraversable(f);
		} else {
			Boolean traversable = null;
			if (f != null) {
				// Ask installed File View
				if (getFileView() != null) {
						traversable = getFileView().isTraversable(f);
				}
				if (uiFileView_ == null) { // We may get called before updateUI()
					uiFileView_ = getUI().getFileView(this);
				}  
				// Ask UI
				if (traversable == null) {
					if (uiFileView_ != null) {
						traversable = uiFileView_.isTraversable(f);
					}
				}
				// Check with filesystem
				if (traversable == null) {
					traversable = getFileSystemView().isTraversable(f);
				}
			}
			return (traversable != null && traversable.booleanValue());
		}
	}
	
	/**
	 * Windows chooser UI that, while a save-to file is set, shows that file's name for every call,
	 * including an empty or null name, unlike the UI built in updateUI.
	 */
	public class DeviceFileChooserUI extends WindowsFileChooserUI {
		public DeviceFileChooserUI(JFileChooser chooser) {
			super(chooser);
		}
		
		public void setFileName(String filename) {
			if (saveToFile_ == null) {
				super.setFileName(filename);
			} else {
				super.setFileName(saveToFile_.getName());
			}
		}
	}

}
