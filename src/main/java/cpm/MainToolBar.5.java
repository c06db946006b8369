package cpm;

import common.CommonFileFilter;
import common.ConsoleUtils;
import common.OEMResources;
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
import java.io.ObjectOutputStream;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

class MainToolBar extends JPanel implements ActionListener, NotificationListener, ClipboardOwner,
        PropertyChangeListener {

    // CPM file version created by this version of software.
    static int CURRENT_CPM_FILE_VERSION = 5;

    static int FIRST_FILE_VERSION_WITH_BUILD_STRING = 3;
    static int FIRST_FILE_VERSION_WITH_APPEARANCES = 4;
    static int FIRST_FILE_VERSION_WITH_OEM_BRANDING = 5;

    private CpmFrame frame_;
    
    private Notifier notifier_;
    
    private boolean persistenceInProgress_;
    private boolean isModified_;
    
    private boolean successfulXMLSave_;
    
    private CpmPreferences cpmPreferences_;
    

    int checkVersions(String FileVersion, String CpmVersion) {
        try {
            // Normalize strings to allow for all digit-separator combinates (. or : )
            FileVersion = FileVersion.replace('.',':');
            CpmVersion = CpmVersion.replace('.',':');
            // Break down the strings by version component
            String[] fileVals = FileVersion.split(":");
            String[] cpmVals = CpmVersion.split(":");
            int space;
            // remove spaces between major version digit and Version/Build string (i.e. Version xx or just xx)
            space = fileVals[0].indexOf(" ");
            if (space != -1) {
                fileVals[0] = fileVals[0].substring(space+1);
            }
            int fileMajor = Integer.parseInt(fileVals[0]);
            space = cpmVals[0].indexOf(" ");
            if (space != -1) {
                cpmVals[0] = cpmVals[0].substring(space+1);
            }
            int cpmMajor = Integer.parseInt(cpmVals[0]);
            int fileMinor = Integer.parseInt(fileVals[1]);
            int cpmMinor = Integer.parseInt(cpmVals[1]);
            // remove trailing spaces from sub-version digits (may include (Build, x, A, B) string)
            space = fileVals[2].indexOf(" ");
            if (space != -1) {
                fileVals[2] = fileVals[2].substring(0,space);
            }
            int fileSubminor = Integer.parseInt(fileVals[2]);
            space = cpmVals[2].indexOf(" ");
            if (space != -1) {
                cpmVals[2] = cpmVals[2].substring(0,space);
            }
            int cpmSubminor = Integer.parseInt(cpmVals[2]);
            if (fileMajor > cpmMajor
                    || (fileMajor == cpmMajor && fileMinor > cpmMinor)
                    || (fileMajor == cpmMajor && fileMinor == cpmMinor && fileSubminor > cpmSubminor)) {
                StringBuilder sb = new StringBuilder();
                sb.append(Localizer.getString("File_Saved_Version_Label"));
                sb.append(" ");
                sb.append(Integer.toString(fileMajor));
                sb.append(".");
                sb.append(Integer.toString(fileMinor));
                sb.append(".");
                sb.append(Integer.toString(fileSubminor));
                sb.append("\n");
                sb.append(Localizer.getString("Software_Version_Label"));
                sb.append(" ");
                sb.append(Integer.toString(cpmMajor));
                sb.append(".");
                sb.append(Integer.toString(cpmMinor));
                sb.append(".");
                sb.append(Integer.toString(cpmSubminor));
                sb.append("\n");
                sb.append(Localizer.getString("File_Load_Version_Question"));
                Object[] options = {Localizer.getString("Yes"), Localizer.getString("No")};
                JOptionPane pane = new JOptionPane(sb.toString(),JOptionPane.WARNING_MESSAGE,
                        JOptionPane.DEFAULT_OPTION, null, options, options[1]);
                JDialog dialog = pane.createDialog(null, Localizer.getString("Warning_Title"));
                dialog.setModal(true);
                dialog.setVisible(true);
                Object selectedValue = pane.getValue();
                int retVal = options[0].equals(selectedValue) ? -1 : JOptionPane.NO_OPTION;
                return retVal;
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, Localizer.getString("Error_Determining_Software_Version_Message"),
                    Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
            return JOptionPane.NO_OPTION;
        }
        return 0;
    }
    
    public boolean openControlPanel(File file) {
        CPAppEnvironment env = new CPAppEnvironment(frame_, notifier_, false);
        ControlPanelApp cpApp = null;
        boolean successful = false;
        int versionValue = -1;
        if(file.exists()) {
            String filename = file.getName();
            String pathname = file.getPath();
            boolean isFileDecrypted = false;
            File decryptedFile = null;
            try {
                frame_.showWaitDisplay(true, Localizer.getString("Loading_Prompt"));
                ClassLoader classLoader = BeanPalette.getClassLoader();
                Thread thread = Thread.currentThread();
                ClassLoader originalCL = thread.getContextClassLoader();
                thread.setContextClassLoader(classLoader);
                try {
                    if (!isXMLFile(file)) {
                        decryptedFile = decryptProtectedXML(file);
                        if (decryptedFile == null)
                            throw new Exception("invalid file");
                        if (!isXMLFile(decryptedFile))
                            throw new Exception("invalid file");
                        isFileDecrypted = true;
                        file = decryptedFile;
                    }
                    
                    // Get the file version number
                    versionValue = readCPMFileversion(file);
                    if (versionValue < 0) {
                        throw new Exception("invalid file");
                    }

                    // Get the build string from the file (if possible)
                    String fileBuildString = null;
                    if (versionValue >= FIRST_FILE_VERSION_WITH_BUILD_STRING)
                        fileBuildString = readCPMFileBuildVersionString(file);

                    String oemNameString = "ExampleOEM";
                    if (versionValue >= FIRST_FILE_VERSION_WITH_OEM_BRANDING) {
                        oemNameString = readCPMFileOEMNameString(file);
                    }

                    // Only load files that are named as the OEM
                    if (!oemNameString.equals(OEMResources.getString("OEMName"))) {
                        throw new Exception("invalid OEM");
                    }
                        
                    // Confirm loading if new file version
                    int check = 0;
                    if (null != fileBuildString)
                        check = checkVersions(fileBuildString, "Version 11.8.4 Build 2");
                    if (check < 1) {
                        // Attempt to load the file
                        FileInputStream fis = new FileInputStream(file);
                        BufferedInputStream bis = new BufferedInputStream(fis);
                        ExceptionListener el = new ExceptionListener() {
                            public void exceptionThrown(Exception e) {
                                ConsoleUtils.viewError(e, Localizer.getString("Open_Application_Error_Message"));
                            }
                        };
                        notifier_.setLoadingFromStorage(true);
                        frame_.setLoadingApp(true);
                        XMLDecoder decoder = new XMLDecoder(bis, this, el);
                        /**
                         * Notify an interested party as to which cpm file format version is being loaded.
                         * This allows selective usage of certain PersistentDelegates.  This mechanism
                         * allows a PersistentDelegate to preserve file format compatibility while adapting
                         * to file format changes.
                         */
                        notifier_.setLoadingVersion(versionValue);
                        Integer alreadyChecked = (Integer)decoder.readObject();
                        if (null != fileBuildString)
                            fileBuildString = (String)decoder.readObject();
                        if (versionValue >= FIRST_FILE_VERSION_WITH_OEM_BRANDING)
                            oemNameString = (String)decoder.readObject();
                        cpApp = (ControlPanelApp)decoder.readObject();
                        /**
                         * After reading the password check against entry
                         */
                        if (isFileDecrypted && cpApp.getPassword() != null) {
                            boolean done = false;
                            while (!done) {
                                EnterPasswordDialog dialog = new EnterPasswordDialog(frame_);
                                dialog.setVisible(true);
                                String enteredPassword = dialog.getPassword();
                                if (enteredPassword != null) {
                                    if (cpApp.getPassword().equals(enteredPassword)) {
                                        done = true;
                                    } else {
                                        int selectedValue = JOptionPane.showConfirmDialog(frame_,
                                            Localizer.getString("Incorrect_Password_Try_Again_Message"),
                                            Localizer.getString("Error_Title"), JOptionPane.YES_NO_OPTION);
                                        if (selectedValue != JOptionPane.YES_OPTION) {
                                            done = true;
                                            cpApp = null;
                                        }
                                    }
                                } else {
                                    done = true;
                                    cpApp = null;
                                }
                            }
                        }
                        notifier_.setLoadingFromStorage(false);
                        frame_.setLoadingApp(false);
                        decoder.close();
                        bis.close();
                        fis.close();
                    }

                    // Set the file path for this application
                    if (null != cpApp)
                        cpApp.setFilePath(pathname);
                } catch (Exception ex) {
                    notifier_.setLoadingFromStorage(false);
                    frame_.setLoadingApp(false);
                    
                    if("invalid file".equals(ex.getMessage())) {
                        StringBuilder sb = new StringBuilder("Unrecognized file format. [");
                        sb.append(filename);
                        sb.append("]");
                        JOptionPane.showMessageDialog(frame_, sb.toString(), "Cannot Open File", JOptionPane.ERROR_MESSAGE);
                   } else if("invalid OEM".equals(ex.getMessage())) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(Localizer.getString("Not_a"));
                        sb.append(" ");
                        sb.append(OEMResources.getString("OEMName"));
                        sb.append(" ");
                        sb.append(Localizer.getString("File"));
                        JOptionPane.showMessageDialog(null,
                                sb.toString(),
                                Localizer.getString("Error_Title"),
                                JOptionPane.ERROR_MESSAGE);
                    } else {
                        ConsoleUtils.viewError(ex, Localizer.getString("Open_Application_Error_Message"));
                    }
                } finally {
                    thread.setContextClassLoader(originalCL);
                    if (decryptedFile != null)
                        decryptedFile.delete();
                }
            } catch (Throwable th) {
                ConsoleUtils.viewError(th, Localizer.getString("Open_Application_Error_Message"));
            } finally {
                frame_.showWaitDisplay(false);
            }
        } else {
            JOptionPane.showMessageDialog(frame_, Localizer.getString("No_File_Error_Message"),
                    Localizer.getString("Open_Application_Error_Message"), JOptionPane.ERROR_MESSAGE);
        }
        // Change the app
        if (null != cpApp) {
            changeApp(cpApp, env);
            successful = true;
        }
        notifier_.setLoadingFromStorage(false);
        frame_.setLoadingApp(false);
        if (successful && (versionValue < FIRST_FILE_VERSION_WITH_APPEARANCES))
            cpApp.setButtonAppearanceNotPD(1);
        return successful;
    }

    /**
     * Entry point for a File Save operation.
     * 
     * @param as 
     *        true if a Save As, false if an Update This File
     *        
     * @return 
     *        true if saved successfully, false if saved was aborted or failed.
     */   
    public boolean handleSave(boolean as) {
        CPAppEnvironment env = new CPAppEnvironment(frame_, notifier_, false); 
        return handleSave(as, env);
    }
    
    public boolean handleSave(boolean as, CPAppEnvironment env) {
    	boolean doSave = true;
    	boolean filePicked = false;
    	File file = null;
    	File bakFile = null;
    	File origFile = null;
    	SecurityFileChooser fileChooser_ = null;
    	String savedPassword = null;

        String[] extensions = OEMResources.getStringArray("CPM_File_Extensions");
    	String description = OEMResources.getString("CPM_File_Description");
    	
    	ControlPanelApp app = frame_.getControlPanelApp();
        if (app == null)
            return false;
        
        String pathName = app.getFilePath();
        if (cpmPreferences_.getAutoCPBackup() && pathName != null && pathName.length() > 0) {
            origFile = new File(pathName);
            // Setup backup file
            int dot = pathName.lastIndexOf('.');
            if (dot != -1) {
                String bakPath = pathName.substring(0, dot);
                bakPath += ".bak";
                bakFile = new File(bakPath);
            }
        }
    	
        try {
            // Unless saving as, reuse the application's existing file path.
            if (pathName != null && as == false) {
                file = new File(pathName);
                File parentFile = file.getParentFile();
                if (parentFile != null && (!parentFile.isDirectory() || !parentFile.exists())) {
                    JOptionPane.showMessageDialog(frame_, Localizer.getString("Directory_Does_Not_Exist_Error") + " "
                            + file.getParentFile(), Localizer.getString("Warning_Title"),  JOptionPane.ERROR_MESSAGE);
                    file = null;
                }
            }

            if (file == null) {
                if (pathName == null )
                    pathName = cpmPreferences_.getBrowsePath();
                while (filePicked == false) {
                    FileFilter filter = new CommonFileFilter(extensions, description);
                    fileChooser_ = new SecurityFileChooser(frame_, Localizer.getString("Save_Application_ToolTip"),
                            Localizer.getString("Save"), pathName, filter, app.getPassword());
                    file = fileChooser_.getSavedFile();

                    if (file == null) {
                        doSave = false;
                        break;
                    }
                    String filename = file.getName();
                    if (false == isValidFileName(filename)) {
                        StringBuilder sb = new StringBuilder(file.getName());
                        sb.append(" - ");
                        sb.append(Localizer.getString("File_Name_Error_Message"));
                        JOptionPane.showMessageDialog(frame_, sb.toString(), Localizer.getString("Error_Title"),  JOptionPane.ERROR_MESSAGE);
                        doSave = false;
                        break;
                    } else {
                        int dot = filename.indexOf(".");
                        if (dot == -1) {
                            file = new File(file.getAbsolutePath() + "." + extensions[0]);
                        }
                    }
                    cpmPreferences_.setBrowsePath(file.getParentFile().getAbsolutePath());
                    pathName = file.getPath();
                    if (file.exists()) {
                        int selectedValue = JOptionPane.showConfirmDialog(frame_, Localizer.getString("File_Exists_Warning_Message"),
                                Localizer.getString("Note_Title"), JOptionPane.YES_NO_OPTION);
                        if (selectedValue != JOptionPane.YES_OPTION)
                            continue;
                    }
                    if (file.exists() && file.canWrite() == false)  {
                        int selectedValue = JOptionPane.showConfirmDialog(frame_, Localizer.getString("Read_Only_File_Error_Message"),
                                Localizer.getString("Note_Title"), JOptionPane.OK_CANCEL_OPTION);
                        if (selectedValue != JOptionPane.OK_OPTION) {
                            doSave = false;
                            break;
                        }
                        continue;
                    }
                    filePicked = true;
                }
            }
            if (doSave && file.exists() && file.canWrite() == false) {
                JOptionPane.showMessageDialog(null, Localizer.getString("Read_Only_File_Error_Message2"),
                        Localizer.getString("Note_Title"), JOptionPane.PLAIN_MESSAGE);
                doSave = false;
            } else if (doSave) {
                frame_.showWaitDisplay(true, Localizer.getString("Saving_Prompt"));
                if (null != fileChooser_) {
                    String password = fileChooser_.getPassword();
                    if (null != password && password.length() == 0)
                        password = null;
                    app.setPassword(password);
                }
                
                savedPassword = app.getPassword();
                /**
                 * Need to save to a temp file then rename the file when completed.
                 */
                File pf = file.getParentFile();
                File tmpFile = File.createTempFile("file", ".tmp", pf);
                notifier_.setSavingToStorage(true);
                // Notify that storage is about to begin.
                notifier_.fireNotification(28, this, env);
                app.setName(file.getName());
                app.setFilePath(pathName);
                notifier_.fireNotification(2, this, app);
                // Set flag that we are persisting data
                persistenceInProgress_ = true;
                if (env.binaryFormat_) {
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    oos.writeObject(app);
                    oos.flush();
                    oos.close();
                    fos.close();
                } else {
                    xmlSave(app, tmpFile);
                }
                // Notify that storage has completed.
                notifier_.fireNotification(29, this, env);
                notifier_.setSavingToStorage(false);
                isModified_ = false;
                persistenceInProgress_ = false;
                if (as == false && cpmPreferences_.getAutoCPBackup() && successfulXMLSave_
                        && bakFile != null && origFile != null) {
                    bakFile.delete();
                    origFile.renameTo(bakFile);
                }
                if (successfulXMLSave_) {
                    if (null != savedPassword && savedPassword.length() > 0) {
                        /**
                         * Encrypt the file
                         */
                        File encryptedFile = encryptXML(tmpFile);
                        if (encryptedFile != null && encryptedFile.exists()) {
                            tmpFile.delete();
                            file.delete();
                            encryptedFile.renameTo(file);
                        } else {
                            successfulXMLSave_ = false;
                        }
                    } else {
                        file.delete();
                        tmpFile.renameTo(file);
                    }
                }
                if (!successfulXMLSave_) {
                    tmpFile.delete();
                    ConsoleUtils.viewError(new Exception(Localizer.getString("Save_Error_Message")), Localizer.getString("Error_Title"));
                    doSave = false;
                    persistenceInProgress_ =false;
                }
            }
        } catch (Throwable th) {
            // An OutOfMemoryError is rethrown rather than reported
            if (th instanceof OutOfMemoryError)
                throw (Error)th;
            ConsoleUtils.viewError(th, Localizer.getString("Save_Error_Message"));
            doSave = false;
            notifier_.setSavingToStorage(false);
            persistenceInProgress_ =false;
        } finally {
            frame_.showWaitDisplay(false);
        }               

        enableButtonsPerState();
        return doSave;
    }
    
    /**
     * Encrypts the content of an XML file into an encrypted temp file
     */
    private File encryptXML(File xmlFile)  {
        File encryptedFile = null;
        try {
            FileInputStream inputStream = new FileInputStream(xmlFile);
            byte[] byteBuffer = new byte[1024*1024];

            byte[] totalReadBuffer = new byte[(int)xmlFile.length()];

            File pf = xmlFile.getParentFile();
            encryptedFile = File.createTempFile("encryptedFile", ".tmp", pf);
            
            if(encryptedFile != null) {
                int bytesRead = inputStream.read(byteBuffer);
                int lastPosition = 0;

                while (bytesRead != -1)
                {
                    int i = lastPosition;
                    for (int b=0; b < bytesRead;++b)
                    {
                        totalReadBuffer[i] = byteBuffer[b];
                        ++i;
                    }
                    bytesRead = inputStream.read(byteBuffer);
                    lastPosition = i;
                }
                inputStream.close();

                FileOutputStream outputStream = new FileOutputStream(encryptedFile);  
                byte[] encryptedBytes = null;                

                SecurityService securityService = new SecurityService();

                // Encrypt the data
                encryptedBytes = securityService.performEncryption(totalReadBuffer);
                
                if(encryptedBytes != null) {                    
                    outputStream.write(encryptedBytes, 0, encryptedBytes.length);
                }
                outputStream.close();
            }
        } catch (Exception e) {
            System.out.println("inputStream exeption");      
            encryptedFile = null;
        } 
        return encryptedFile;
    }
    
    /**
     * Decrypts the content of an encrypted file into a temp file
     */
    private File decryptProtectedXML(File  encryptedFile) {
        
        File decryptedFile = null;
        try {
            File pf = encryptedFile.getParentFile();
            decryptedFile = File.createTempFile("decryptedFile", ".tmp", pf);
            
            if(encryptedFile != null && encryptedFile.exists() && decryptedFile != null) {
                FileInputStream inputStream = new FileInputStream(encryptedFile);
                byte[] byteBuffer = new byte[(int) encryptedFile.length()];

                int bytesRead = inputStream.read(byteBuffer);
                
                if(bytesRead == encryptedFile.length()) {
                    byte[] decryptedBytes = null;
                    SecurityService securityService = new SecurityService();

                    // Decrypt the data          
                    decryptedBytes = securityService.performDecryption(byteBuffer);

                    if (decryptedBytes != null)
                    {
                        FileOutputStream outputStream = new FileOutputStream(decryptedFile);
                        outputStream.write(decryptedBytes, 0, decryptedBytes.length);
                        outputStream.close();                    
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("outputStream exception");
            decryptedFile = null;
        } 
        return decryptedFile;
    }
    
    /**
     * Saves the application to the given file in XML format.
     */
    private void xmlSave(ControlPanelApp app, File saveFile) throws Exception {
        successfulXMLSave_ = true;
        ClassLoader bpClassLoader = BeanPalette.getClassLoader();
        Thread thread = Thread.currentThread();
        ClassLoader originalCL = thread.getContextClassLoader();
        thread.setContextClassLoader(bpClassLoader);
        FileOutputStream fos = new FileOutputStream(saveFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        System.gc();
        XMLEncoder encoder = new XMLEncoder(bos);
        encoder.setExceptionListener(new ExceptionListener() {
            public void exceptionThrown(Exception e) {
                successfulXMLSave_ = false;
                ConsoleUtils.viewError(e, Localizer.getString("Error_Title"));
            }
        });

        try {
            frame_.showWaitDisplay(true, Localizer.getString("Saving_Prompt"));
            
            ControlPanelAppPD cpaPD = new ControlPanelAppPD();
            encoder.setPersistenceDelegate(ControlPanelApp.class, cpaPD);
            ControlPanelPD cpPD = new ControlPanelPD();
            encoder.setPersistenceDelegate(ControlPanel.class, cpPD);
            DefaultBeanPersistenceDelegate dBeanPD = new DefaultBeanPersistenceDelegate();
            encoder.setPersistenceDelegate(CPanelBean.class, dBeanPD);
            setCommonPersistenceDelegates(encoder);
            /**
             * Make sure bean persistence delegates are set for all beans on control panels.
             */
            ControlPanel[] panels = new ControlPanel[0];
            panels = app.getControlPanels();
            for (int i = 0; i < panels.length; ++i) {
                Control[] controls = panels[i].getAllControls();
                for (int j=0; j < controls.length; ++j) {
                    PersistenceDelegate pd = encoder.getPersistenceDelegate(controls[j].getBean().getClass());
                    if (DefaultPersistenceDelegate.class.isInstance(pd)) {
                        encoder.setPersistenceDelegate(controls[j].getBean().getClass(), dBeanPD);
                    }
                }
            }
            /**
             * First object in file is CPM file format version.  This value can be used by PersistentDelegates
             * to adapt to file format version differences.
             */
            encoder.writeObject(new Integer(CURRENT_CPM_FILE_VERSION));
            /**
             * Second object in file is the build string.
             */
            encoder.writeObject(new String("Version 11.8.4 Build 2"));
            /**
             * Third object in file is OEM name
             */
            encoder.writeObject(OEMResources.getString("OEMName"));
            /**
             * Last object in file is the application itself.
             */
            encoder.writeObject(app);
        } finally {
            encoder.close();
            bos.close(); 
            fos.close();
            thread.setContextClassLoader(originalCL);
            frame_.showWaitDisplay(false);
        }
    }
    
}
