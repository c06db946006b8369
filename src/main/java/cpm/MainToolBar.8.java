package cpm;

import common.CommonFileFilter;
import common.ConsoleUtils;
import common.OEMResources;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionListener;
import java.beans.DefaultPersistenceDelegate;
import java.beans.ExceptionListener;
import java.beans.PersistenceDelegate;
import java.beans.PropertyChangeListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import pptbeansupport.GroupControlListener;
import pptbeansupport.RestrictedBean;
import velrino.ScrollingContainer;

//-----------------------------------------------------
// Implements the main toolbar buttons.
//-----------------------------------------------------
class MainToolBar extends JPanel implements ActionListener,
                               NotificationListener, ClipboardOwner, PropertyChangeListener {

  private CpmFrame frame_;
  private Notifier notifier_;
  private boolean pastingMode_;
  private Control[] pasteTheseControls_;
  private BindCancelDialog pasteCancelDialog_;
  private CpmPreferences cpmPreferences_;
  private ControlPanel currentControlPanel_;
  private Control currentControl_;
  private Control[] pastingTemplateControls_;
  private JButton pasteButton_;
  private boolean snapToGrid_;
  private boolean f1ButtonClicked_;
  private HelpLookup helpLookup_;


  private void pasteControls(Control[] controls, boolean movable) {
    if (movable) {
      int visibleCount = 0;
      for (int i = 0; i < controls.length; i++) {
        Control control = controls[i];
        if (control.isVisibleBean()) {
          visibleCount++;
        }
      }
      Rectangle drawRects[] = new Rectangle[visibleCount+1];
      Rectangle extents = new Rectangle();
      int j = 0;
      for (int i = 0; i< controls.length; i++) {
        Control control = controls[i];
        if (control.isVisibleBean()) {
          Rectangle bounds = control.getBoundsRelativeToPanel();
          drawRects[++j] = bounds;
          if (extents.isEmpty()) {
            extents.setBounds(bounds);
          } else {
            extents = extents.union(bounds);
          }
        }
      }
      drawRects[0] = extents;
      for (int i = 0; i< controls.length; i++) {
        Control control = controls[i];
        if (  (control.isVisibleBean())
            &&(control.getParentControl() == null)  ) {
          // move to origin
          Rectangle bounds = control.getBoundsRelativeToPanel();
          bounds.x -= extents.x;
          bounds.y -= extents.y;
          control.setBoundsRelativeToPanel(bounds); 
        }
      }
      if (visibleCount > 0) {
        pasteTheseControls_ = controls;
        pastingMode_ = true;
        enableButtonsPerState();
        pasteCancelDialog_ =
            new BindCancelDialog(frame_, notifier_, pasteButton_, 
                                 34, null); 
        notifier_.fireNotification(33, 
                                                           this, drawRects);
        currentControlPanel_.beginSelectPastePoint(drawRects);
      } else {
        // non-visible beans; paste directly into the active control
        Control controlToPasteInto = currentControl_;
        if (currentControlPanel_ != null) {
          controlToPasteInto = currentControlPanel_.getActiveControl();
        } 
        pasteControlsHere(controls, new Point(), controlToPasteInto, true); 
      }
    } else {
      // not movable; paste directly into the active control
      Control controlToPasteInto = currentControl_;
      if (currentControlPanel_ != null) {
        controlToPasteInto = currentControlPanel_.getActiveControl();
      } 
      pasteControlsHere(controls, new Point(), controlToPasteInto, true); 
    }
  } // end pasteControls

  private void handleOpenTemplate() {
    ControlPanelApp app = frame_.getControlPanelApp();

    if (app != null) {
      File file = null;
      boolean hasFile = false;
      // load template from file
      JFileChooser fileChooser = new JFileChooser(
                         cpmPreferences_.getTemplateBrowsePath()); 
      
      // Get extensions
      String[] extensions = 
          OEMResources.getStringArray("CPM_Template_File_Extensions");
      String description = 
          OEMResources.getString("CPM_Template_File_Description");
      // Add the file filter
      CommonFileFilter filter = 
        new CommonFileFilter(extensions, description );
      fileChooser.addChoosableFileFilter(filter);
      fileChooser.setAcceptAllFileFilterUsed(false);
      fileChooser.setDialogTitle(Localizer.getString("Load_Template"));
      fileChooser.setApproveButtonText(Localizer.getString("Add"));

      int returnVal = fileChooser.showOpenDialog(frame_);

      if (returnVal == JFileChooser.APPROVE_OPTION) {
        file = fileChooser.getSelectedFile();
        cpmPreferences_.setTemplateBrowsePath(
                   fileChooser.getCurrentDirectory().getPath());
        hasFile = file.exists();
      }
      if (hasFile) {
        try {
          pasteControlsFromTemplate(file, true);
        } catch(Throwable th) {
          ConsoleUtils.viewError(th, Localizer.getString("Error_Title"));
        }
      }
    } 
  } // end handleOpenTemplate

  public boolean handleSaveTemplate() {
    boolean doSave = false;
    File file = null;
        
    notifier_.fireNotification(79,
                           this, Boolean.valueOf(true));
    ControlPanelApp app = frame_.getControlPanelApp();

    if (   (app != null)
        && (currentControlPanel_ != null) ) {
      int count = currentControlPanel_.getSelectedControlCount();
      
      if (count > 0) {
        file = selectSaveTemplateFile(Localizer.getString("Save_Control_Template"));
        
        if (file != null) {
          try {
            // Save clones of the selected controls, not the originals.
            Control[] templateControls = cloneSelectedControls();

            if (templateControls != null) {
              copySelectedControlsToTemplate(file, templateControls);
              doSave = true;
            } else {
              ConsoleUtils.viewError(new Throwable(), Localizer.getString("Error_Title"));
            }
          } catch (Exception e) {
            ConsoleUtils.viewError(e.getCause(), Localizer.getString("Error_Title"));
          }

        }  // (file != null)
      }  // (count > 0)
    }  // (app != null)
        
    notifier_.fireNotification(79,
                           this, Boolean.valueOf(false));
    
    return doSave;
  }


  private File selectSaveTemplateFile(String title) {
    boolean doSave = true;
    File file = null;
    boolean filePicked = false;

    // Get extensions
    String[] extensions = 
        OEMResources.getStringArray("CPM_Template_File_Extensions");
    String description = 
        OEMResources.getString("CPM_Template_File_Description");
        
    try {
      while (!filePicked) {        
        JFileChooser fileChooser = new JFileChooser(
                         cpmPreferences_.getTemplateBrowsePath()); 
        // Add the file filter
        CommonFileFilter filter = 
          new CommonFileFilter(extensions, description );
        fileChooser.addChoosableFileFilter(filter);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setDialogTitle(title);

        int returnVal = fileChooser.showSaveDialog(frame_);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
          file = fileChooser.getSelectedFile();

          if (!isValidFileName(file.getName())) {
            // invalid file name; no save
            StringBuilder sb = new StringBuilder(file.getName());
            sb.append(" - ");
            sb.append(Localizer.getString("File_Name_Error_Message")); 
            JOptionPane.showMessageDialog(frame_, sb.toString(),
                Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE); 

            file = null;
            doSave = false;
            break;
          } else {
            // Ensure the file name contains a valid template extension
            String path = file.getPath();

            if (path != null) {
              String extension = ConsoleUtils.getExtension(file);
              if (extension != null) {
                boolean valid = false;
                for (int i=0; i<extensions.length; i++) {
                  if (extension.equalsIgnoreCase(extensions[i])) {
                    valid = true;
                    break;
                  }
                }
                if (!valid) {
                  extension = null;
                }
              }
              if (extension == null) {
                StringBuilder sb = new StringBuilder(file.getParent());
                sb.append(System.getProperty("file.separator"));
                sb.append(ConsoleUtils.getNameWOExtension(path));
                sb.append(".");
                sb.append(extensions[0]);
                file = new File(sb.toString());
              }
            }
            
            cpmPreferences_.setTemplateBrowsePath(
               fileChooser.getCurrentDirectory().getPath());
            if (file.exists()) {
              // Note:  0=YES 1=NO
              int selectedValue = JOptionPane.showConfirmDialog(frame_, 
                    Localizer.getString("File_Exists_Warning_Message"),
                    Localizer.getString("Note_Title"), JOptionPane.YES_NO_OPTION);
              if (selectedValue != 0) {
                continue; // keep looking
              }
            }
            if (file.exists()) {
              if (!file.canWrite()) {
                // can't save
                int selectedValue = JOptionPane.showConfirmDialog(frame_, 
                   Localizer.getString("Read_Only_File_Error_Message"),
                   Localizer.getString("Note_Title"), JOptionPane.OK_CANCEL_OPTION);
                if (selectedValue == 0) {
                  continue; // keep looking
                } else {
                  // no save
                  doSave = false;
                  break;
                }
              } 
            }
            filePicked = true;
          }
        } else {
          // cancel option
          doSave = false;
          break;
        }
      } 
      if (file == null) {
        doSave = false;
      } else {
        if (file.exists()) {
          if (!file.canWrite()) {
            // can't save
            JOptionPane.showMessageDialog(null, 
                Localizer.getString("Read_Only_File_Error_Message2"),
                Localizer.getString("Note_Title"),
                JOptionPane.PLAIN_MESSAGE);
            doSave = false;
          }
        } 
      }
    } catch(Throwable th) {
      ConsoleUtils.viewError(th, Localizer.getString("Error_Title"));
      doSave = false;
    }
    if (!doSave) {
      file = null;
    }
    return file;
  } // end selectSaveTemplateFile

  private void handleHelp()
  {
    try
    {
      Thread t = new Thread(new Runnable() {
        public void run() {
          if (f1ButtonClicked_) {
            helpLookup_.goToBookmark();
            f1ButtonClicked_ = false;
          }
          else {
            helpLookup_.goToFirstPage();
          }

        }});
        t.start();
     }
     catch (Exception e)
     {
         String helpMissingTitle = Localizer.getString("Help_Missing_Title");
         JOptionPane.showMessageDialog(null, e.getMessage(), helpMissingTitle,
                 JOptionPane.ERROR_MESSAGE);
     }
  } // end handleHelp


  Control[] cloneSelectedControls() {
  	
    if (currentControlPanel_ == null) {
      return null;
    }
    int count = currentControlPanel_.getSelectedControlCount();
    if (count == 0) {
      return null;
    }
    Control[] selectedControls = new Control[count];
    currentControlPanel_.getSelectedControls(selectedControls, 0);
    
    // Check for scrolling container controls
    // Add selection to any contained controls that are associated with
    // parent beans in the saved bean list.   
    boolean updatedControlCount = false;
    for (int i=0; i < selectedControls.length; i++) {
      Object bean = selectedControls[i].getBean();
      if (bean instanceof ScrollingContainer) {
        Control scrollingControl = selectedControls[i];
        Control[] containedControls = scrollingControl.getContainedControls();
        // See if any of the contained beans are associated with any of 
        // the selected controls.
        ArrayList selectedScrollingBeans = new ArrayList();
        for (int j=0; j < containedControls.length; j++) {
          if (containedControls[j].isSelected()) {
            selectedScrollingBeans.add(containedControls[j].getBean());
          }
        }
        ArrayList selectedPairedBeans = ((ScrollingContainer) bean).
                                          fetchLocalCopiedBeans(selectedScrollingBeans);
        int size = selectedPairedBeans.size();
        if (size != selectedScrollingBeans.size()) {
          for (int j=0; j < size; j++) {
            Object pairedBean = selectedPairedBeans.get(j);
            if (!selectedScrollingBeans.contains(pairedBean)) {
              // find corresponding control in scrollingControl
              Control foundControl = 
                           scrollingControl.findContainedControlRecursive(pairedBean);
              if (foundControl != null) {
                if (!foundControl.isSelected()) {
                  foundControl.setSelected(true);  // select it
                  count++;
                  updatedControlCount = true;
                }
              }
            }
          }
        }
      }   
      if (bean instanceof GroupControlListener) {
        int prevCount = count;
        count += findAndSelectSubControls(selectedControls[i]);
        if (prevCount < count) {
          updatedControlCount = true;
        }
      }
    }   
    if (updatedControlCount) {
      selectedControls = new Control[count];
      currentControlPanel_.getSelectedControls(selectedControls, 0);
    }
    
    // Build a map of old to new controls.
    Hashtable<Control, Control> oldNewControls = new Hashtable<Control, Control>();
    Control[] clonedControls = new Control[count];
    for (int i=0; i < count; i++) {
      Control selectedControl = selectedControls[i];
      Control c = null;
      try {
        c = (Control)selectedControl.clone();
      } catch (Exception e) {
        c = null;
      }
      if (c == null) {
        return null;
      }
      clonedControls[i] = c;
      oldNewControls.put(selectedControl, c);
    }
        
    // Map the old targets to the new ones.
    Hashtable<Object, Object> oldNewTargets = StaticUtilities.expandAllTargets(oldNewControls); 

    // Redirect targets of parents to clones and replace all event hook-ups
    // and property and patch hookups with redirected entries.
    for (int i=0; i < count; i++) {
      Control c = clonedControls[i];
      c.redirectParents(oldNewControls);
      c.redirectEventHookups(oldNewTargets);
      c.redirectPropertyHookups(oldNewTargets);
      c.redirectPPTPropertyHookups(oldNewTargets);
      c.redirectPatchPropertyHookups(oldNewTargets);
    }
    return clonedControls;
  }
  
  private int findAndSelectSubControls(Control parentControl) {
    int count = 0;
    Control[] childControls = parentControl.getAllControls();
    for (int j=0; j < childControls.length; j++) {
      Control foundControl = childControls[j];
      if (foundControl != null) {
        if (!foundControl.isSelected()) {
          foundControl.setSelected(true);  // select it
          count++;
        }
      }
    }
    return count;
  }

  void copySelectedControlsToTemplate(File templateFile, 
                                      Control[] templateControls) throws Exception {
    CPAppEnvironment env = 
        new CPAppEnvironment(frame_, notifier_, false);

    int count = templateControls.length;
    for (int i=0; i < count; i++)  {
      Control control = templateControls[i];
      control.beginSerialization(env);
    }
      
    File pf = templateFile.getParentFile();
    File temporaryFile = File.createTempFile("file", ".tmp", pf);
    ControlTemplate template = new ControlTemplate(templateControls);

    ClassLoader classLoader;
    classLoader = BeanPalette.getClassLoader();         

    Thread thread = Thread.currentThread();
    ClassLoader originalCL = thread.getContextClassLoader();
    thread.setContextClassLoader(classLoader);

    FileOutputStream fos = new FileOutputStream(temporaryFile);
    BufferedOutputStream bos = new BufferedOutputStream(fos); // for speed

    XMLEncoder encoder = new XMLEncoder(bos);
            
    encoder.setExceptionListener(new ExceptionListener() {
      public void exceptionThrown(Exception exception) {
        ConsoleUtils.viewError(exception, Localizer.getString("Error_Title"));
      }
    });

    setCommonPersistenceDelegates(encoder);
    ControlTemplatePD ctPD = new ControlTemplatePD();
    encoder.setPersistenceDelegate(ControlTemplate.class, ctPD);
    DefaultBeanPersistenceDelegate dBeanPD = new DefaultBeanPersistenceDelegate(); 

    // For beans whose delegate is a DefaultPersistenceDelegate, use a
    // DefaultBeanPersistenceDelegate instead. The context class loader
    // was set to the application class loader above.
    for (int i=0; i<templateControls.length; i++) {
      PersistenceDelegate pd = 
          encoder.getPersistenceDelegate(templateControls[i].getBean().getClass());
      if (DefaultPersistenceDelegate.class.isInstance(pd)) {
        encoder.setPersistenceDelegate(templateControls[i].getBean().getClass(), dBeanPD);
      }
    }

    // Version number
    encoder.writeObject(Integer.valueOf(3));
    encoder.writeObject(null);

    encoder.writeObject(template);
    encoder.writeObject(null);
    encoder.close();
            
    bos.close();
    fos.close();
    thread.setContextClassLoader(originalCL);

    boolean success = templateFile.delete();
    success = temporaryFile.renameTo(templateFile);

    for (int i=0; i < count; i++)  {
      Control control = templateControls[i];
      control.endSerialization(env);
      control.destruct();
    }
  }
  
  void pasteControlsFromTemplate(File templateFile, boolean movable) throws Exception {
  
    if (currentControlPanel_ == null) {
      return;
    }
    
    notifier_.fireNotification(79,
                       this, Boolean.valueOf(true));

    ClassLoader classLoader;
    classLoader = BeanPalette.getClassLoader();         

    Thread thread = Thread.currentThread();
    ClassLoader originalCL = thread.getContextClassLoader();
    thread.setContextClassLoader(classLoader);

    FileInputStream fis = new FileInputStream(templateFile);
    BufferedInputStream bis = new BufferedInputStream(fis);
            
    // Decoding errors are ignored.
    ExceptionListener el = new ExceptionListener() {

      public void exceptionThrown(final Exception exception) {
      }
    };
            
    frame_.showWaitDisplay(true);
            
    XMLDecoder decoder = new XMLDecoder(bis, this, el);

    ControlTemplate template = null;

    // Version number
    Integer version = (Integer)decoder.readObject();
    
    switch (version) {
      case 1:
      {
        template = (ControlTemplate)decoder.readObject();
        pastingTemplateControls_ = new Control[template.getNumControls()];
        pastingTemplateControls_ = template.getControls();
      } 
      break;
      case 2:
      {
        String serialVersion = (String)decoder.readObject(); 
        template = (ControlTemplate)decoder.readObject();
        pastingTemplateControls_ = new Control[template.getNumControls()];
        pastingTemplateControls_ = template.getControls();
      } 
      break;
      case 3:
      {
        String serialVersion = (String)decoder.readObject(); 
        template = (ControlTemplate)decoder.readObject();
        pastingTemplateControls_ = new Control[template.getNumControls()];
        pastingTemplateControls_ = template.getControls();
        decoder.readObject();
      } 
      break;
    }
    decoder.close();
    bis.close();
    fis.close();
    thread.setContextClassLoader(originalCL);

    if (  (pastingTemplateControls_ != null )
        &&(pastingTemplateControls_.length > 0) ) {
      boolean okToPaste = true;
      // verify that the open template controls being added are valid  
      // for this control panel; enforce the restricted bean rule
      if (!movable) { 
        for (int i = 0; i < pastingTemplateControls_.length; i++) {
          if (  (pastingTemplateControls_[i].getParentControl() == null)
              &&(pastingTemplateControls_[i].getBean() instanceof RestrictedBean)   ) {
            okToPaste = false;
            break;
          }
        }
      }
      if (okToPaste) { 
          
        snapToGrid_ = cpmPreferences_.getUseGrid();
        cpmPreferences_.setUseGrid(false);
            
        CPAppEnvironment env = 
            new CPAppEnvironment(frame_, notifier_, false);

        for (int i=0; i<pastingTemplateControls_.length; i++)  {
          pastingTemplateControls_[i].pastedFromStorage(env);
        }
        pasteControls(pastingTemplateControls_, movable);
      } else {
        // notify the user that the restricted bean rule was violated
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            JOptionPane.showMessageDialog(frame_, 
              Localizer.getString("Open_Restricted_Template_Error_Message"),
              Localizer.getString("Add_Template_Error_Message"), 
              JOptionPane.ERROR_MESSAGE);
            }
        });
      }
    }

    notifier_.fireNotification(79,
        this, Boolean.valueOf(false));
    frame_.showWaitDisplay(false);    
  } // end pasteControlsFromTemplate

}
