package vdi;

import framework.EnumeratedStringValue;
import framework.ValueType;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import vdm.DataType;

/**
 * Trigger event of a task. A value made from an event name is one entry of the trigger event
 * tables; a value made from a camera type is a task's trigger, whose legal values are that
 * camera's table. The value is a mask of PackageConstants MASK_* bits; the device names one event
 * per bit.
 */
public class VTTriggerEvent extends VTBase implements EnumeratedStringValue
{
    /** Mask of every PackageConstants EVENT_* name: its MASK_* bit, or FE | RE for an "FE_AND_RE". */
    private static final Map<String, Long> MASKS = new LinkedHashMap<String, Long>();

    /**
     * Maps the string value of every EVENT_* constant to a mask from the matching MASK_* constant,
     * for example EVENT_X_FE_AND_RE to MASK_X_FE | MASK_X_RE.
     */
    static
    {
        try
        {
            for (Field field : PackageConstants.class.getDeclaredFields())
            {
                String key = field.getName();
                if (!key.startsWith("EVENT_"))
                    continue;
                // Drops the six characters of "EVENT_".
                key = key.substring(6);
                long mask = key.endsWith("_FE_AND_RE")
                        ? maskOf(key.replace("_FE_AND_RE", "_FE")) | maskOf(key.replace("_FE_AND_RE", "_RE"))
                        : maskOf(key);
                // The EVENT_* fields are read as static Strings, and the map keeps the order
                // getDeclaredFields() returned.
                MASKS.put((String) field.get(null), mask);
            }
        }
        catch (IllegalAccessException e)
        {
            // An inaccessible field fails class initialization instead of leaving a partial table.
            throw new IllegalStateException(e);
        }
    }

    private static long maskOf(String key)
    {
        try
        {
            return PackageConstants.class.getDeclaredField("MASK_" + key).getLong(null);
        }
        catch (ReflectiveOperationException e)
        {
            // A missing MASK_* constant gives 0, so the event maps to no bits instead of failing.
            return 0;
        }
    }

    private long mask_;
    /**
     * -1 marks a table entry made from an event name; toString() depends on it.
     */
    private int cameraType_ = -1;

    /**
     * Create a table entry for an event name.
     * @param eventName event name, one of the PackageConstants EVENT_* values
     */
    public VTTriggerEvent(String eventName)
    {
        super(eventName, null, null);
        Long mask = MASKS.get(eventName);
        // An unknown event name gives mask 0.
        mask_ = (mask == null) ? 0 : mask;
    }

    /**
     * Create a task's trigger event, with no event set.
     * @param cameraType 0 regular, 1 M, 2 model 8, 3 emulator, 4 P series
     */
    public VTTriggerEvent(int cameraType)
    {
        super(null, null, null);
        cameraType_ = cameraType;
    }

    private TriggerEventList getList()
    {
        return TriggerEventList.getTriggerEventList(cameraType_);
    }

    /** @return the localized event name */
    public String getLocalizedName()
    {
        return Localizer.getString(getName());
    }

    /** @return the event mask */
    public long getMask()
    {
        return mask_;
    }

    @Override
    public boolean isNull()
    {
        // Never null: mask 0 is a value too.
        return false;
    }

    /** @return the device event names of the mask's bits */
    public synchronized String[] getAsVdcommEvents()
    {
        ArrayList<String> events = new ArrayList<String>();
        for (Map.Entry<String, Long> entry : MASKS.entrySet())
        {
            // Only single-bit entries name events, so a combined FE_AND_RE mask yields its FE and
            // RE names, and mask-0 entries yield nothing.
            if (Long.bitCount(entry.getValue()) == 1 && (mask_ & entry.getValue()) != 0)
                events.add(entry.getKey());
        }
        return events.toArray(new String[events.size()]);
    }

    /**
     * Set the mask from device event names.
     * @param events device event names
     */
    public synchronized void setAsVdcommEvents(String[] events)
    {
        // The mask is rebuilt from scratch; unknown names are ignored, and a combined name sets
        // both of its bits.
        mask_ = 0;
        for (int i = 0; i < events.length; i++)
        {
            Long mask = MASKS.get(events[i]);
            if (mask != null)
                mask_ |= mask;
        }
    }

    /** @return the localized names of the camera's trigger events */
    public String[] getLegalValues()
    {
        return getList().getLegalValues();
    }

    /** @return the localized name of the current event */
    public synchronized String get()
    {
        return getList().getLocalizedNameFromMask(mask_);
    }

    /**
     * Set the event from its localized name.
     * @param value localized event name
     * @throws ParseException when the camera has no such event
     */
    public synchronized void set(String value) throws ParseException
    {
        // Checking the camera's list first means getMaskFromLocalizedName() only ever sees names
        // of this camera.
        if (!Arrays.asList(getLegalValues()).contains(value))
            throw new ParseException(Localizer.getString("Invalid_value"), 0);
        mask_ = getList().getMaskFromLocalizedName(value);
    }

    /** @return null: the legal values are the format */
    public String getFormatString()
    {
        return null;
    }

    /**
     * Get the type of trigger events.
     * @return trigger event type
     */
    public static ValueType getType()
    {
        return new VDIValueType("Trigger_Event", DataType.kString);
    }

    @Override
    public String toString()
    {
        // A table entry shows its own event name; a task's trigger shows its current event through
        // its camera's list.
        return (cameraType_ < 0) ? getLocalizedName() : get();
    }
}
