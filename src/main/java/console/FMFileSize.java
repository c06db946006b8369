package console;

import java.text.NumberFormat;

/**
 * The size of a file as shown in the file manager table: whole kilobytes, sorted by bytes.
 */
public class FMFileSize implements Comparable<FMFileSize>
{
    private final long size_;

    /**
     * @param size the size in bytes
     */
    public FMFileSize(long size)
    {
        size_ = size;
    }

    /** {@inheritDoc} */
    public int compareTo(FMFileSize other)
    {
        return Long.compare(size_, other.size_);
    }

    /** @return the size in kilobytes, rounded up, e.g. "2 KB" */
    public String toString()
    {
        // Adding 1023 rounds up to whole kilobytes: 0 bytes shows as 0 KB, 1 byte as 1 KB, 1024 as
        // 1 KB and 1025 as 2 KB.
        return NumberFormat.getIntegerInstance(Localizer.getLocale()).format((size_ + 1023) / 1024) + " KB";
    }
}
