package talralin;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

import vdcomm.FileManager;
import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * <code>ImpactDeviceFile</code> is the abstraction of a <em>Vision Device</em>.
 * It supports file operations such as enumerating the vision programs 
 * (<code>File</code> objects) on the device. 
 *
 * @see     File
 */
class ImpactDeviceFile extends File {
    static final String VISION_PROGRAM_PATH_DISPLAY_NAME  = Localizer.getString("Vision_Device")+"/VisionPrograms"; //Root "Vision Files"
    
    static final String VISION_PROGRAM_PATH       = "/cf/VisionPrograms"; //Root "Vision Files"
    static final String INSPECTION_APP_TYPE_NAME  = "InspectionApp";      //"Vision Files" root subFolder

    private transient VisionDeviceManager vdManager_;
    private transient FileManager fileManager_;
    private transient TaskManager taskManager_;

    private transient VisionProgramFile[] vpFiles_; 
 
    /**
     * Creates a <code>ImpactDeviceFile</code> object.
     *
     * @param  vdMgr 	   the <code>VisionDeviceManager</code> object
     */
    public ImpactDeviceFile(VisionDeviceManager vdMgr) {
        // The local path is only a label built from the working directory and the display name;
        // isDirectory and exists are overridden, so nothing on the local disk is consulted.
        super(System.getProperty("user.dir"), VISION_PROGRAM_PATH_DISPLAY_NAME);
        vdManager_ = vdMgr;
            
        if (vdManager_ != null) {
            ErrorTypeHolder errorHolder = new ErrorTypeHolder();
            taskManager_ = vdManager_.getTaskManager(errorHolder);
            // One holder is reused for both manager calls, so its value is checked right after
            // each call, before the next call can change it.
            if (!errorHolder.value.equals(ErrorType.kOk))
                taskManager_ = null;
            fileManager_ = vdManager_.getFileManager(errorHolder);
            // If the file manager cannot be obtained, vpFiles_ stays null, and list and the
            // listFiles overloads then return null instead of an empty array.
            if (!errorHolder.value.equals(ErrorType.kOk))
                fileManager_ = null;
            else 
                vpFiles_ = readVPFileList();
        }
    }
    /**
     * Creates a <code>ImpactDeviceFile</code> object given the
     * specified <code>VisionDeviceManager</code> object and the vision file path
     *
     * @param  pathname  the vision file path
     * @param  vdMgr     the <code>VisionDeviceManager</code> object
     */
    public ImpactDeviceFile(String pathname, VisionDeviceManager vdMgr) {
        super(pathname);
        vdManager_ = vdMgr;
        
        if (vdManager_ != null) {
            ErrorTypeHolder errorHolder = new ErrorTypeHolder();
            taskManager_ = vdManager_.getTaskManager(errorHolder);
            // Same sequence as the first constructor: a failed task manager lookup leaves
            // taskManager_ null but still lets the file list be read.
            if (!errorHolder.value.equals(ErrorType.kOk))
                taskManager_ = null;
            fileManager_ = vdManager_.getFileManager(errorHolder);
            if (!errorHolder.value.equals(ErrorType.kOk))
                fileManager_ = null;
            else 
                vpFiles_ = readVPFileList();
        }
    }

    /**
     * Creates a <code>ImpactDeviceFile</code> object given the
     * specified <code>FileManager</code> object, the already read vision
     * program files and the vision file path
     *
     * @param  pathname    the vision file path
     * @param  vdMgr       the <code>VisionDeviceManager</code> object
     * @param  fileManager the <code>FileManager</code> object
     * @param  vpFiles     the vision program files
     */
    ImpactDeviceFile(String pathname, VisionDeviceManager vdMgr, FileManager fileManager, VisionProgramFile[] vpFiles) {
        super(pathname);
        vdManager_ = vdMgr;        
        if (vdManager_ != null) {
            ErrorTypeHolder errorHolder = new ErrorTypeHolder();
            taskManager_ = vdManager_.getTaskManager(errorHolder);
            if (!errorHolder.value.equals(ErrorType.kOk))
                taskManager_ = null;
        }
        // No device read happens in this constructor; the caller's file manager and already read
        // list are taken as they are.
        fileManager_ = fileManager;
        // The array is shared with the caller, not copied, so both objects see the same
        // VisionProgramFile entries.
        vpFiles_ = vpFiles;
    }

    /**
     * Return true if and only if this ImpactFileObject is a directory.
     *
     * @return  true if this ImpactFileObject is a directory; false otherwise
     */
    public boolean isDirectory() {
        // This object always stands for the virtual vision program folder, so it reports itself as
        // a directory regardless of the local path.
        return true;
    }

    /**
     * Return true if and only if this ImpactFileObject is also a
     * <code>VisionProgramFile</code>.
     *
     * @return  true if <code>VisionProgramFile</code>; false otherwise
     */
    public boolean isFile() {
        // The folder itself is never a file; the individual programs are VisionProgramFile
        // objects.
        return false;
    }

    /**
     * Return true since this ImpactFileObject is a virtual directory
     * which must “exist.”  
     *
     * @return  true if this ImpactFileObject exists; false otherwise
     */
    public boolean exists() {
        // The folder is virtual and must always appear to exist, whether or not the device listing
        // succeeded.
        return true;
    }

    /**
     * Returns the file represented by this ImpactFileObject. The file returned, presumably
     * the Impact's VisionProgram directory.
     *
     * @return  A file or directory.
     * @exception java.io.IOException If the canonical path cannot be determined.
     */
    public File getCanonicalFile() throws IOException {
        String path = getCanonicalPath();
        // Uses the non-reading constructor so canonicalizing does not query the device again and
        // keeps the same managers and file list.
        return new ImpactDeviceFile(path, vdManager_, fileManager_, vpFiles_) ;
    }

    /**
     * Returns the name of the file or directory denoted by this ImpactFileObject.  This is
     * some display name.
     *
     * @return  The file name
     */
    public String getName() {
        // A fixed display name is returned instead of the last path segment, so every instance
        // shows the same name.
        return VISION_PROGRAM_PATH_DISPLAY_NAME;
    }

    /**
     * Filesystem roots are not available for the vision device.
     *
     * @return  always <code>null</code>
     */
    public static File[] listRoots() {
        // Null signals that there are no file system roots on the device.
        return null;
    }

    /**
     * Returns an array of strings naming the vision program files and 
     * directories in the directory denoted by this ImpactDeviceFile.
     * The array will be empty if the directory is empty.
     *
     * <p> If this <code><install>\VisionDevice\VisionPrograms</code> directory does not denote a directory, then this method returns
     * <code>null</code>. 
     *
     * @return  An array of strings naming the files and directories in the
     *          directory denoted by this abstract pathname.  The array will be
     *          empty if the directory is empty. Returns <code>null</code> if
     *          this abstract pathname does not denote a directory.
     *
     *
     * @see #list(java.io.FilenameFilter)
     * @see #listFiles()
     * @see #listFiles(java.io.FilenameFilter)
     */
    public String[] list() {
        String[] files = null;
        // A null list, meaning no file manager or no directory result, is passed on as null rather
        // than as an empty array.
        if (vpFiles_ != null) {
            files = new String[vpFiles_.length];
            // Names come out in the same order as vpFiles_, so index i in both arrays refers to
            // the same program.
            for (int i=0; i<files.length; i++) 
                files[i] = vpFiles_[i].getName();
        }
        return files;
    }
   
    /**
     * Returns an array of strings naming the files and
     * and directory inside this ImpactDeviceFile. The filter is ignored;
     * the behavior of this method is the same as that of the simple <code>{@link #list()}</code> 
     *
     * @return  An array of strings naming the vision files in this ImpactDeviceFile 
     *
     * @see #list()
     * @see #listFiles()
     * @see #listFiles(java.io.FilenameFilter)
     */
    public String[] list(FilenameFilter filter) {
        // The filter is not applied; every program name is returned.
        return list();
    }

    /**
     * Returns an array of abstract pathnames denoting the vision program files and 
     * directories denoted by this ImpactDeviceFile.
     *
     * <p> If this ImpactDeviceFile does not denote a directory, then this method returns
     * <code>null</code>.  Otherwise an array of <code>File</code> objects is returned, one for 
     * each file in the ImpactDeviceFile.  Each file will have been loaded 
     * with the information of the vision program file on the device.
     *
     *
     * @return  An array of abstract pathnames denoting the file_s vision
     *          files in this virtual directory. 
     *
     * @see #list()
     * @see #list(java.io.FilenameFilter)
	 */
	public File[] listFiles() {
        return vpFiles_;
	}

	// Returns all vision program files, or only the loaded ones if loadedFiles is true.
	public File[] listFiles(boolean loadedFiles) {
        // With false, the shared array itself is returned, unfiltered.
        if (!loadedFiles || vpFiles_ == null)
            return vpFiles_;
        Vector justLoadedFiles = new Vector();
        // Keeps only the programs whose isLoaded is true, in their original order. For example, if
        // 2 of 5 programs are loaded, a 2-element array is returned.
        for (int i=0; i<vpFiles_.length; i++) {
            if(vpFiles_[i].isLoaded()) 
                justLoadedFiles.add(vpFiles_[i]);
        }
        File[] loadedFilesList = new File[justLoadedFiles.size()];
        // The array is presized to the vector's size, so toArray fills it and returns that same
        // array.
        loadedFilesList = (File[])justLoadedFiles.toArray(loadedFilesList);
        return loadedFilesList;
	}

	/**
     * Returns an array of abstract pathnames denoting the vision program files and 
     * and directories denoted by this ImpactDeviceFile.
     *
     * <p> If this ImpactDeviceFile does not denote a directory, then this method returns
     * <code>null</code>.  Otherwise an array of <code>File</code> objects is returned, one for 
     * each file in the ImpactDeviceFile.  Each file will have been loaded 
     * with the information of the vision program file on the device.
     * The behavior of this method is the same as that of the simple <code>{@link #listFiles}</code> 
     *
     * @param  filter  A filename filter.
     *
     * @return  An array of abstract pathnames denoting the file_s vision
     *          files in this virtual directory. 
     *
     * @see #list(java.io.FilenameFilter)
     * @see #listFiles()
	 */
    public File[] listFiles(FilenameFilter filter) {
        // The filter is not applied; the same shared array as listFiles() is returned.
        return vpFiles_;
    }
    
     /**
     * Returns an array of abstract pathnames denoting the vision program files and 
     * and directories denoted by this ImpactDeviceFile.
     *
     * <p> If this ImpactDeviceFile does not denote a directory, then this method returns
     * <code>null</code>.  Otherwise an array of <code>File</code> objects is returned, one for 
     * each file in the ImpactDeviceFile.   Each file will have been loaded 
     * with the information of the vision program file on the device.
     * The behavior of this method is the same as that of the simple <code>{@link #listFiles}</code> 
     *
     * @param  filter  A file filter.
     *
     * @return  An array of abstract pathnames denoting the file_s vision
     *          files in this virtual directory. 
     *
     * @see #list(java.io.FilenameFilter)
     * @see #listFiles()
     * @see #listFiles(java.io.FilenameFilter)
	 */
	public File[] listFiles(FileFilter filter) {
        // The FileFilter is likewise not applied.
        return vpFiles_;
	}

	//Retrieves the list of vision programs on the Vision Device and creates a VisionProgramFile object for each one.
    private VisionProgramFile[] readVPFileList() {
        String[] files = null;
        VisionProgramFile[] vpfiles = null;
        ErrorTypeHolder errorHolder = new ErrorTypeHolder();
        
        if (fileManager_ != null) 
            files = fileManager_.readDir(VISION_PROGRAM_PATH, errorHolder); //"/cf/VisionPrograms"
        // A null result from readDir leaves the method returning null; an empty result gives an
        // empty array.
        if (files != null) {
            vpfiles = new VisionProgramFile[files.length];                
            for (int i=0; i<files.length; i++) {
                // Each program file gets this folder as its parent, along with the same managers,
                // so it can use the same connection. taskManager_ may be null here if its lookup
                // failed.
                vpfiles[i] = new VisionProgramFile(this, files[i], vdManager_, fileManager_, taskManager_);
            }
        }
        return vpfiles;        
    }
}
