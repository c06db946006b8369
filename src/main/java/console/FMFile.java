package console;

import java.io.IOException;
import java.util.Date;

/**
 * A file or folder shown by the file manager, on the PC (FMClientFile) or on the device (FMImpactFile).
 */
public interface FMFile
{
    /** @return true for a file */
    boolean isFile();

    /** @return true for a folder */
    boolean isDirectory();

    /** @return the size in bytes */
    long length();

    /** @return the time of the last change */
    Date lastModified();

    /**
     * @param time the time of the last change, in milliseconds since 1970
     * @return true if it was set
     */
    boolean setLastModified(long time);

    /**
     * Creates an empty file in this folder, replacing a writable one of that name.
     * @param filename the name of the new file
     * @return the new file
     */
    FMFile createNewFile(String filename) throws IOException;

    /**
     * Renames this file within its folder.
     * @param filename the new name
     * @return true if it was renamed
     */
    boolean rename(String filename) throws IOException;

    /** @return true if the file was deleted */
    boolean delete();

    /** @return the name without the folder */
    String getName();

    /** @return the full path */
    String getFullName();

    /** @return the folder holding this file, or null */
    FMFile getParentFMFile();

    /**
     * @param filter chooses the entries, or null for all
     * @return the entries of this folder sorted by name, or null when it is not a folder
     */
    FMFile[] listFMFiles(FMFileFilter filter);

    /** Opens the file for read. */
    void openForReading() throws IOException;

    /** Opens the file for write, emptying it. */
    void openForWriting() throws IOException;

    /**
     * @param b the buffer to fill
     * @return the number of bytes read, -1 at the end
     */
    int read(byte[] b) throws IOException;

    /**
     * @param b the bytes
     * @param length how many of them to write
     */
    void write(byte[] b, int length) throws IOException;

    /** Closes the open stream. */
    void close() throws IOException;
}
