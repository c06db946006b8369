package talralin;

import common.OEMResources;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

import sun.awt.shell.ShellFolder;

import vdcomm.VisionDeviceManager;

/**
 * This class is used by the JFileChooser for example as the way of showing
 * us the file system. We override some methods on it to allow us to show the 
 * IMPACT files system, rather than the local one. In addition to this, we also
 * have implemented a way of limiting the file system display.
 * 
 */
class ImpactFileSystemView extends FileSystemView
{
  /**
   * The directory that we're limiting browsing to if any.
   */
  private File[] startDir_;
  
  /**
   * The root IMPACT device directory. 
   */
  private ImpactDeviceFile deviceDir_;
  
  /**
   * The current directory we're showing
   */
  private String currDirName_;
  
  /**
   * The root Network directory. 
   */
  private File networkFile_;
  
  /**
   * If we're locking the file system view to a given directory.
   */
  private boolean lock_;
 
  /**
   * True then only show Vision Programs that are currently loaded on a device.
   * Defaults false.
   */
  private boolean loadedFilesFilter_;
  
  /**
   * The file that we are going to load into 
   */
  private File saveToFile_;
  
  /**
   * A name of the network directory
   */
  private static final String NETWORK_DIR = "Network";
  
  /**
   * A name of the network directory
   */
  private static final String MY_NETWORK_DIR = "My Network Places";
  
  /**
   * A name of the network directory
   */
  private static final String NEIGHBORHOOD_DIR = "Network Neighborhood";

  /**
   * The constructor method. 
   * 
   * @param startDir An array of limiting root directories on the 
   * device.
   * @param deviceDir The directory which represents the device
   * @param lock true then we only show the request directory portion of the 
   * file system, otherwise all of the IMPACT system.
   * @param vdMgr device manager
   */ 
  public ImpactFileSystemView(File[] startDir, ImpactDeviceFile deviceDir, 
                              boolean lock, VisionDeviceManager vdMgr)
  {
    // Remembers the first start directory's name, whether browsing is locked and, on Windows-style
    // shells, the folder shown as the network place, which becomes the device's parent.
    super();
    
    // The caller's array is kept, not copied; getRoots may replace its entries.
    startDir_ = startDir;
    deviceDir_ = deviceDir;
    lock_ = lock;
     
    //Set up our info for the network connection by finding out where the
    //network places directory is on the client machine.
    if (startDir_ != null && startDir_[0] != null)
    {
      // getFiles compares this name with the network folder names to decide whether to append the
      // device entry.
      currDirName_ = startDir_[0].getName();
      
      // The network folder is only searched for when the first start directory is an IMPACT
      // device.
      if (startDir_[0] instanceof ImpactDeviceFile)
      {
        File[] roots = super.getRoots();
        // The shortcut panel is only scanned when the platform view reports exactly one root.
        if (roots != null && roots.length == 1)
        {
          // Folders of the chooser's shortcut panel, read from the platform shell.
          File[] cbFolders = 
            (File[])ShellFolder.get("fileChooserShortcutPanelFolders");
              
          for (int i = 0; i < cbFolders.length; i++)
          {
            String folderName = super.getSystemDisplayName(cbFolders[i]);
            //If this is a network folder
            if (folderName != null && 
                (folderName.equals(MY_NETWORK_DIR) || 
                 folderName.equals(NETWORK_DIR) ||
                 folderName.equals(NEIGHBORHOOD_DIR)))
            {
              // No break, so if several folders match, the last one wins. It stays null when none
              // matches, until getFiles browses a network directory.
              networkFile_ = cbFolders[i];
            }
          }
        }
      }
    }
  //There are no filter yet in the IMPACT file system by default
    loadedFilesFilter_ = false;
  }
  
  /**
   * Get the file that is known as the save in file
   * 
   * @return File the file to save our loaded program into.
   */
  public File getSaveToFile()
  {
    return saveToFile_;
  }
  
  /**
   * Set the file that we are going to save in to.
   * 
   * @param saveToFile The file to save in to.
   */
  public void setSaveToFile(File saveToFile)
  {
    saveToFile_ = saveToFile;
  }
  
  /**
   * Set the name of the current directory in our view.
   * 
   * @param name The directory's name
   */
  public void setCurrentDirectoryName(String name)
  {
    currDirName_ = name;
  }
  
  /** 
   * Set the filter on whether we should filter or not.
   *
   * @param filterState true then we are showing only loaded programs
   */
  public void setLoadedFilesFilter(boolean filterState)
  {
    loadedFilesFilter_ = filterState;
  }
     
  /**
   * Get the files contained in the given directory.
   * 
   * @param dir the directory to list
   * @param useFileHiding whether hidden files are left out
   * @return the files to show for the directory
   */
  @Override
  public File[] getFiles(File dir, boolean useFileHiding)
  {
    File[] files = null;
        
    if (dir instanceof ImpactDeviceFile)
    {
      // This unfiltered listing is replaced further down unless the current directory is a network
      // one.
      files = dir.listFiles();
    }
    else
    {
      files = super.getFiles(dir, useFileHiding);
      ArrayList matchingFiles = new ArrayList();
      
      // With the filter on, directories are kept, and each plain file is replaced by the device's
      // loaded entry of the same name. Files with no loaded counterpart are dropped.
      if (loadedFilesFilter_)
      {
        File[] loadedFiles = deviceDir_.listFiles(loadedFilesFilter_);
        for (int i=0; i < files.length; i++)
        {
          if (files[i].isFile())
          {
            String clientFile = files[i].getName();
            String devFile;
            
            for (int d = 0; d < loadedFiles.length; d++)
            {
              devFile = loadedFiles[d].getName();
              // Names must match exactly, including case; the first match is taken.
              if (devFile.equals(clientFile))
              {
                // The device entry is shown, not the local file, so its icon and type come from
                // the device side.
                matchingFiles.add(loadedFiles[d]);
                break;
              }
            }
          }
          else
          {
            matchingFiles.add(files[i]);
          }
        }
            
        files = new File[matchingFiles.size()];
        for (int i = 0; i < files.length; i++)
        {
          files[i] = (File)matchingFiles.get(i);
        }
  
      } //check loaded back filter
    } 
    
    //If the parent directory we're looking in is of Network type, show our
    //Icon too.
    if ((currDirName_ != null) &&
        (currDirName_.equals(MY_NETWORK_DIR) || currDirName_.equals(NETWORK_DIR) ||
          currDirName_.equals(NEIGHBORHOOD_DIR)))
    {
      // Browsing a network folder adds the device as an extra entry at the end and records this
      // folder as its parent. For example, 3 listed files give a 4-element array with deviceDir_
      // at index 3.
      networkFile_ = dir; //set the network file to be this directory
      File[] added = new File[files.length + 1];
      int i = 0;
      for (i = 0; i < files.length; i++)
      {
        added[i] = files[i];
      }
      //tag on the extra on the end
      added[i] = deviceDir_; 
      files = added;
    }
    else if (dir instanceof ImpactDeviceFile)
    {
      //show only the programs, if the filter is on
      files = ((ImpactDeviceFile)dir).listFiles(loadedFilesFilter_);
    }
       
    return files;
  }
  
  /**
   * Is the given file a root directory.
   * 
   * @param f is it a root directory
   * @return is the given file the root directory?
   */
  @Override
  public boolean isRoot(File f)
  {
    boolean root = false; 
    
    //If the files is an IMPACT file, 
    if (f != null && f instanceof ImpactDeviceFile)
    {
      // When locked, the device counts as a root, so the chooser does not offer to go above it.
      if (lock_)
      {
        root = true;
      }
      else
      {
        root = false;
      }
    }
    else if (f != null && f instanceof VisionProgramFile)
    {
      // Vision programs are never roots.
      root = false;
    }
    else
    {
      root = super.isRoot(f);
    }

    return root;
  }
 
  
  /** 
   * Returns if this is a directory or a file we can enter
   * 
   * @return is this file traversable
   */
  @Override
  public Boolean isTraversable(File f)
  {
    Boolean trav = false;
    
    // When locked, only directories at or below one of the start directories can be entered. Paths
    // are compared in upper case, so "c:\data\sub" matches "C:\DATA". The device and program type
    // checks below are skipped in this case.
    if (lock_)
    {
      if (startDir_ != null)
      {
        String s1, s2;
        for (int i = 0; i < startDir_.length; i++)
        {
          s1 = f.getAbsolutePath();
          s1 = s1.toUpperCase();

          s2 = startDir_[i].getAbsolutePath();
          s2 = s2.toUpperCase();
            
          if (s1.startsWith(s2))
          {
            if (f.isDirectory())
            {
              trav = true;
              break;
            }
          }
        } // end iteration
      }
    }
    else
    {
      if (f instanceof ImpactDeviceFile)
      {
        // When unlocked, devices can always be entered and programs never can.
        trav = new Boolean(true);
      }
      else if (f instanceof VisionProgramFile)
      {
        trav = new Boolean(false);
      }
      else
      {
        trav = super.isTraversable(f);
      }
    }

    return trav;
  }
   
   /**
   * Provides the display name for the given file or directory.
   * 
   * @param f file to get name
   * @return String the file's name
   */
  @Override
  public String getSystemDisplayName(File f)
  {
		String name = new String(" ");
				
		if (f instanceof ImpactDeviceFile)
    {
			name = ((ImpactDeviceFile)f).getName();
		}
		else if (f instanceof VisionProgramFile)
    {
			name = ((VisionProgramFile)f).getName();
		}
    else
    {
      name = super.getSystemDisplayName(f);
    }
		
		return name;
	}
  
  /**
   * The root of the tree we represent is the start 
   * of the whole IMPACT file system.
   * 
   * @return the roots of the tree model
   */
  @Override
  public File[] getRoots()
  {
    File[] roots = null;
    
    if (lock_)
    {
      // roots refers to startDir_ itself, so the replacements below also change the start
      // directories used by later calls.
      roots = startDir_;
      if (roots != null)
      {
        for (int i = 0; i < roots.length; i++)
        {
          // When locked, every start directory that is an existing directory passes this test.
          if (isFileSystemRoot(roots[i]))
          {
            if (!(roots[i] instanceof ImpactDeviceFile))
            {
              // Local start directories are wrapped as file system roots; device entries are left
              // as they are.
              roots[i] = createFileSystemRoot(roots[i]);
            }
          }
        }
      }
    }
    else
    {
      roots = super.getRoots();
    }
    
    return roots;
  }
  
  /**
   * Is the given file a root of the file system view.
   * 
   * @param dir the file to test for root
   * @return true if is file system root
   */
  @Override
  public boolean isFileSystemRoot(File dir)
  {
    boolean root = false;
    
    if (lock_)
    {
      // A start directory that does not exist or is not a directory is never a root.
      if ((dir != null) && dir.isDirectory())
      {
        if (startDir_ != null)
        {
          File file = null;
          for(int i = 0; i < startDir_.length; i++)
          {
            file = startDir_[i];
      
            if (dir.equals(file))
            {
              root = true;
              break;
            }
          }
        }
      }
    }
    else
    {
      root = super.isFileSystemRoot(dir);
    }
    
    return root;
  }
      
  /**
   * The default directory is the first of the limiting start directories,
   * if any.
   * 
   * @return the default directory for the system view
   */
  @Override
  public File getDefaultDirectory()
  {
    File defDir = null;

    //If we're limiting ourselves to a given directory
    if (startDir_ != null && startDir_[0] != null)
    {
     // The first start directory is used even when browsing is not locked.
     defDir = startDir_[0];
    }
    else
    {
      // default on parent
      defDir = super.getDefaultDirectory();
    }
    
    return defDir;
  }
  
  /**
   * Create a new directory. Turned off.
   * 
   * @param containingDir the containing directory
   * @return the new folder created
   */
  @Override
  public File createNewFolder(File containingDir) throws IOException
  {
    // Always returns null, so no folder is ever created.
    File newFolder = null;
    
    //For now don't allow this to be created.
    newFolder = null;
   
    return newFolder;
  }
     
  
  
  /**
   * Get the IMPACT icon.
   * 
   * @param f The file we are after for the icon.
   * @return Icon the icon to use.
   */
  @Override
  public Icon getSystemIcon(File f) 
  {
    Icon dispIcon = null;
    boolean ok = false;
    
    if (f != null && f instanceof ImpactDeviceFile)
    {
      // The device icon comes from the OEM resources.
      ImageIcon icon = OEMResources.getImageIcon("VisionDeviceIcon");
      dispIcon = icon;
    	ok = true;
    }
    else if (f != null && f instanceof VisionProgramFile)
    {
      ImageIcon icon = null;

      // Loaded programs get their own icon, so the loaded state can be seen in the list.
      if (((VisionProgramFile)f).isLoaded())
      {
        icon = new ImageIcon(getClass().getResource("images/loadedVisionProgram.png"));
      }
      else
      {
        icon = new ImageIcon(getClass().getResource("images/visionProgram.png"));
      }
    	
      dispIcon = icon;
      ok = true;
    }

    if (!ok)
    {
      // Anything that is neither a device nor a program gets the platform icon.
      dispIcon = super.getSystemIcon(f);
    }
    
    return dispIcon;
  }
  
  /**
   * Is this a file system?
   * 
   * @param f file to test
   * @return true if a file
   */
  @Override
  public boolean isFileSystem(File f)
  {
    boolean fileSystem = false; 
    
  	if (f != null && f instanceof ImpactDeviceFile)
    {
			// Devices are treated as part of the file system; programs are not.
			fileSystem = true; 
		}
  	else if (f != null && f instanceof VisionProgramFile)
    {
			fileSystem = false; 
		}
    else
    {
      fileSystem = super.isFileSystem(f);
    }
  
    return fileSystem;
  }
 
  /**
   * Our device file is a fake file that does not have a real parent; it is
   * shown under the network directory.
   * 
   * @param dir the directory of which we want the parent
   */
  @Override
  public File getParentDirectory(File dir)
  {
    File par = null;

    if (dir != null && dir instanceof ImpactDeviceFile)
    {
      // The device has no real parent and reports the network folder instead. This is null if none
      // was found or browsed.
      return networkFile_;
    }
    else
    {
      par = super.getParentDirectory(dir);
    }

    return par;
  }
  
    /**
   *Tell our version of the file displayer what file chooser we're attatched 
   *to. Currently does nothing.
   */
  public void setFileChooser(JFileChooser chooser)
  {
  }
  
}
