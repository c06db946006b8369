package vdcomm;

/** Facts about a file on a device. */
public class FileStats {

    private final long size_;
    private final long modified_;

    /**
     * Both values are copied into final fields here, so later changes to the wire struct are not
     * seen.
     */
    FileStats(vdm.FileStats s) {
        size_ = s.size;
        modified_ = s.modified;
    }

    /** @return the time of the last change, in milliseconds since 1970 */
    public long getLastModified() {
        return modified_;
    }

    /** @return the size in bytes */
    public long getSize() {
        return size_;
    }
}
