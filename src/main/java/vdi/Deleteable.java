package vdi;

/**
 * An element that can delete itself from the device.
 */
public interface Deleteable
{
    /** Delete the element. */
    void delete();
}
