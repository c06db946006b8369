package console;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.swing.filechooser.FileSystemView;

/**
 * Client implementation of the File Manager.
 */
public class FMClientFile implements Serializable, FMFile {

  public FMClientFile(String pathname) {
    file_ = new File(pathname);
    name_ = extractName();
  }

  public FMClientFile(File file) {
    file_ = file;
    name_ = extractName();
  }

  /**
   * Return this FMFile's File.
   */
  public File getFile () {
    return file_;
  }

  /**
   * Return true if this File is a file and not a directory.
   */
  public final boolean isFile() {
    // A file-system root is always reported as a directory, never a file, whatever File.isFile
    // says for it.
    if (FileSystemView.getFileSystemView().isRoot(file_))
      return false;
    
    return file_.isFile();
  }

  /**
   * Return true if this File is a directory.
   */
  public final boolean isDirectory() {
    if (FileSystemView.getFileSystemView().isRoot(file_))
      return true;
    
    return file_.isDirectory();
  }

  /**
   * Return the length of this File.
   */
  public final long length() {
    return file_.length();
  }

  /**
   * Return the time this file was last modified.
   */
  public final Date lastModified() {
    return new Date(file_.lastModified());
  }

  /**
   * Set the date this file was last modified.
   */
  public final boolean setLastModified(long time) {
    return file_.setLastModified(time);
  }

  /**
   * Creates a new, empty file in this directory. An existing writable
   * file with that filename is replaced.
   */
  public final FMFile createNewFile(String filename) throws IOException {
    // Create file object.
    File file = new File(file_, filename);

    // If file already exist and is writable, delete it.
    // If file exist, but is not writable,
    // throw exception error. File is write protected.
    if (file.exists() && file.canWrite())
      file.delete();

    // Create the new file
    if (file.createNewFile() == false) {
      // Should never get here, but check anyway.
      if (file.exists() && !file.canWrite()) {
        // createNewFile returned false, so the target either stayed because it is read-only or
        // could not be created.
        String errorString = Localizer.getString("File_Read_Only_Error_Message");
        throw new IOException(errorString + file.getAbsolutePath());
      }
      else {
        String errorString = Localizer.getString("Create_File_Error_Message");
        throw new IOException(errorString + filename);
      }
    }

    // Return the file portion of the new FMFile object.
    return new FMClientFile(file);
  }

  /**
   * Rename this file. The renamed file stays in the same directory.
   *
   * Return True if file was successfully renamed, False otherwise.
   */
  public final boolean rename(String filename) throws IOException {
    boolean successful = true;

    // Create new file.
    File file = new File(file_.getParent(), filename);
    // The new File is never null here, so this branch never runs; success depends on the exists
    // check below.
    if (file == null)
      successful = false;

    // If file with target file name already exist,
    // delete it unless write protected.
    else if (file.exists()
        && !(file_.exists() && Files.isSameFile(file.toPath(), file_.toPath()))) {
      // An existing writable target is deleted first so renameTo can succeed; a read-only one
      // makes the rename fail without touching either file.
      if (file.canWrite() )
        successful = file.delete();

      else
        successful = false;
    }

    // Finally, rename file.
    if (successful) {
      successful = file_.renameTo(file);
      // file_ only changes on success, so a failed rename keeps pointing at the old file.
      if (successful)
        file_ = file;

      // Extract name again after the rename.
      name_ = extractName();
    }

    return successful;
  }

  /**
   * Delete This File
   * Return True if the file was successviully deleted, False otherwise.
   */
  public final boolean delete () {
    return file_.delete();
  }

  /**
   * Return the filename.
   */
  public final String getName() {
    return name_;
  }

  /**
   * Return this file's full name.
   */
  public final String getFullName() {
    // Roots keep their toString form so the shown name matches extractName.
    if (FileSystemView.getFileSystemView().isFileSystemRoot(file_))
      return file_.toString();
    
    return file_.getAbsolutePath();
  }

  /**
   * Return this file's name.
   */
  public final String toString() {
    return getName();
  }

  /**
   * Return this file's parent file.
   */
  public final FMFile getParentFMFile() {
    File file = file_.getParentFile();
    if (file == null)
      return null;
    
    return new FMClientFile(file);
  }

  /**
   * Return a array of FMFiles contained in this directory.
   * If this file is not a directory, return null.
   */
  public final FMFile[] listFMFiles(FMFileFilter filter) {
    // Declare the return array.
    FMFile[] returnFiles = null;

    // Get the files in the directory
    File files[] = file_.listFiles(filter);

    // listFiles returns null when file_ is not a directory or cannot be read; the method then
    // returns null, and an empty directory gives an empty array.
    if (files != null) {
      returnFiles = new FMFile[files.length];

      // Now we need to sort the files
      ArrayList sortedFiles = new ArrayList();

      // Put all the files in the ArrayList.
      for (int i = 0; i < files.length; i++)
        sortedFiles.add( (File) files[i]);

      // Sort the files.
      Collections.sort(sortedFiles);

      // Copy the sorted files back into the Arrays.
      for (int i = 0; i < sortedFiles.size(); i++)
        returnFiles[i] = new FMClientFile( (File) sortedFiles.get(i));
    }

    return returnFiles;
  }

  /**
   * Open this file for reading only.
   */
  public final void openForReading() throws FileNotFoundException {
    // Opening again without close replaces the stream reference and leaves the earlier stream
    // open.
    inputStream_ = new FileInputStream(file_);
  }

  /**
   * Open this file for writing only.
   */
  public final void openForWriting() throws FileNotFoundException {
    outputStream_ = new FileOutputStream(file_);
  }

  /**
   * Read bytes from this files FileInputStream.
   */
  public final int read(byte b[]) throws IOException {
    return inputStream_.read(b);
  }

  /**
   * Write bytes to this File's FileOutputSream.
   */
  public final void write(byte b[], int length) throws IOException {
    outputStream_.write(b, 0, length);
  }

  /**
   * Close this File's streams. Only one stream should be open at any one time.
   */
  public final void close() throws IOException {
    // If the input stream is open, close it and set it to null.
    if (inputStream_ != null) {
      inputStream_.close();
      inputStream_ = null;
    }

    // If the output stream is open, close it and set it to null.
    if (outputStream_ != null) {
      outputStream_.close();
      outputStream_ = null;
    }
  }

  /**
   * Extract this File's filename, which relies on the architecture. Under
   * Solaris, the names are "/" verses Windows which displays it as "C:\".
   *
   *  File.getName on Unix returns "/", not the true root name.
   */
  private final String extractName() {
    // On Unix File.getName of "/" is empty, so a root takes its toString form instead.
    if (FileSystemView.getFileSystemView().isFileSystemRoot(file_))
      return file_.toString();
    
    return file_.getName();
  }

  // Private members.
  private File file_ = null;
  /**
   * Streams are transient, so a deserialized FMClientFile has no open stream and must be reopened
   * before read or write.
   */
  private transient FileInputStream inputStream_ = null;
  private transient FileOutputStream outputStream_ = null;
  private String name_ = "";
}
