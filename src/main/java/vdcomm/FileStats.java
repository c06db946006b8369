package vdcomm;

/** Facts about a file on a device. */
public class FileStats {

    private final long size_;

    FileStats(vdm.FileStats s) {
        size_ = s.size;
    }

    /** @return the size in bytes */
    public long getSize() {
        return size_;
    }
}
