package vdi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Global cache of references, one per address. The cache object is also the lock under which
 * reference factories look up and add references.
 */
public class VDICache
{
    /**
     * An element of the cache: a reference with an address that can refresh its element.
     */
    public interface VDICacheElement
    {
        /**
         * Refresh the referenced element if it exists.
         * @param deviceStateChanged whether the device state changed
         */
        void refresh(boolean deviceStateChanged);

        /** @return the element's address */
        VDIAddress getAddress();
    }

    /**
     * The single instance, made when the class loads.
     */
    private static final VDICache cache_ = new VDICache();

    // VDIAddress has no hashCode, so entries are keyed by the delimited address string.
    private HashMap<String, VDICacheElement> map_ = new HashMap<String, VDICacheElement>();

    private VDICache()
    {
    }

    /** @return the cache, which is also its lock */
    public static VDICache getVDICache()
    {
        return cache_;
    }

    /**
     * Get the element at an address.
     * @param address address
     * @return the element, null when none is cached
     */
    public static VDICacheElement getCacheElement(VDIAddress address)
    {
        // This locks the same object that reference factories lock, so a caller holding it can
        // look up and add as one step.
        synchronized (cache_)
        {
            // A null address gives null instead of throwing.
            return (address == null) ? null : cache_.map_.get(address.delimitedString());
        }
    }

    /**
     * Add an element under its address.
     * @param element element
     */
    public static void addCacheElement(VDICacheElement element)
    {
        synchronized (cache_)
        {
            // An element whose delimited address is already present replaces the earlier one.
            cache_.map_.put(element.getAddress().delimitedString(), element);
        }
    }

    /**
     * Remove an element.
     * @param element element
     */
    public static void removeCacheElement(VDICacheElement element)
    {
        synchronized (cache_)
        {
            // Removal is by value, not by key, and only one entry that holds the element is
            // removed.
            cache_.map_.values().remove(element);
        }
    }

    /**
     * Re-key the cache after an element was renamed. Every element is keyed anew, because the
     * addresses of its descendants share the renamed address.
     * @param oldAddress address before the rename
     * @param newAddress address after the rename
     */
    public static void setName(VDIAddress oldAddress, VDIAddress newAddress)
    {
        synchronized (cache_)
        {
            // The values are copied before clear, which empties the map's value view.
            // addCacheElement takes the lock again, which Java monitors allow.
            ArrayList<VDICacheElement> elements = new ArrayList<VDICacheElement>(cache_.map_.values());
            cache_.map_.clear();
            for (VDICacheElement element : elements)
                addCacheElement(element);
        }
    }

    /**
     * Refresh the task of a runnable and the task's tools, after the device changed its tree.
     * @param reference runnable in the task
     */
    public static void refreshTree(Runnable1.Reference reference)
    {
        reference.getTask().refreshAll(true);
    }
}
