/*
 * Selects, for a numeric camera type, one of five fixed arrays of trigger events, and translates
 * between an event's localized display name, its name and its bit mask within that array. One
 * shared instance is created by getTriggerEventList: the first call records the camera type and
 * the constructor picks the array. Every later call switches that same instance to the array for
 * the new type, so all holders of the instance see the change. The four lookup methods always read
 * whichever array is currently selected. When nothing matches, the mask lookup returns zero and
 * the others fall back to the array's first entry, "None".
 */
package vdi;

class TriggerEventList {

    /***************************************************************************
     * Variables
     **************************************************************************/

    private static int cameraType_;

    /**
     * Single shared instance; it is null until the first call to getTriggerEventList and is never
     * reset afterwards.
     */
    private static TriggerEventList list_;

    /**
     * Currently selected array, held by reference as one of the five arrays below; it stays null
     * only if the first requested camera type matches no case in updateEntries.
     */
    private VTTriggerEvent[] entries_;

    /**
     * Events for camera type 1. Each array starts with "None", which the name lookups use as their
     * fallback, and each array's order is the order getLegalValues returns.
     */
    private VTTriggerEvent[] mEntries_ = {
            // M Only Trigger Events Below
            new VTTriggerEvent("None"), new VTTriggerEvent("OnlineEvent"),
            new VTTriggerEvent("OfflineEvent"), new VTTriggerEvent("AppClosedEvent"),
            new VTTriggerEvent("BadImageEvent"), new VTTriggerEvent("ImageInEvent"),
            new VTTriggerEvent("CameraConnectedEvent"),
            new VTTriggerEvent("CameraDisconnectedEvent"),
            new VTTriggerEvent("Input1EventRE"), new VTTriggerEvent("Input2EventRE"),
            new VTTriggerEvent("ScheduledEvent"), new VTTriggerEvent("SerialInputEvent"),
            new VTTriggerEvent("TCP/IPInputEvent"),
            new VTTriggerEvent("EtherNetIPEvent"),
            new VTTriggerEvent("EtherNetIPNewInputEvent"),
            new VTTriggerEvent("ModbusEvent"),
            new VTTriggerEvent("ModbusNewInputDataEvent"),
            new VTTriggerEvent("AbPc3Event"),
            new VTTriggerEvent("OPCNewInputDataEvent"),
            new VTTriggerEvent("UserEvent1"),
            new VTTriggerEvent("UserEvent2"),
            new VTTriggerEvent("UserEvent3"),
            new VTTriggerEvent("UserEvent4"),
            new VTTriggerEvent("UserEvent5"),
            new VTTriggerEvent("UserEvent6"),
            new VTTriggerEvent("UserEvent7"),
            new VTTriggerEvent("UserEvent8") };

    /**
     * Events for camera type 0. Unlike type 1, it has the generic Input and Shift edge variants
     * and the image trigger events, instead of the camera connect events and per-input events.
     */
    private VTTriggerEvent[] regEntries_ = {
            // Reg Only Trigger Events Below
            new VTTriggerEvent("None"), new VTTriggerEvent("OnlineEvent"),
            new VTTriggerEvent("OfflineEvent"), new VTTriggerEvent("AppClosedEvent"),
            new VTTriggerEvent("BadImageEvent"), new VTTriggerEvent("ImageInEvent"),
            new VTTriggerEvent("ImageTriggerEventFERE"),
            new VTTriggerEvent("ImageTriggerEventFE"),
            new VTTriggerEvent("ImageTriggerEventRE"),
            new VTTriggerEvent("InputEventFERE"), new VTTriggerEvent("InputEventFE"),
            new VTTriggerEvent("InputEventRE"), new VTTriggerEvent("ShiftEventFERE"),
            new VTTriggerEvent("ShiftEventFE"), new VTTriggerEvent("ShiftEventRE"),
            new VTTriggerEvent("ScheduledEvent"),
            new VTTriggerEvent("SerialInputEvent"),
            new VTTriggerEvent("TCP/IPInputEvent"),
            new VTTriggerEvent("EtherNetIPEvent"),
            new VTTriggerEvent("EtherNetIPNewInputEvent"),
            new VTTriggerEvent("ModbusEvent"),
            new VTTriggerEvent("ModbusNewInputDataEvent"),
            new VTTriggerEvent("AbPc3Event"),
            new VTTriggerEvent("OPCNewInputDataEvent"),
            new VTTriggerEvent("UserEvent1"),
            new VTTriggerEvent("UserEvent2"),
            new VTTriggerEvent("UserEvent3"),
            new VTTriggerEvent("UserEvent4"),
            new VTTriggerEvent("UserEvent5"),
            new VTTriggerEvent("UserEvent6"),
            new VTTriggerEvent("UserEvent7"),
            new VTTriggerEvent("UserEvent8") };

    /**
     * Events for camera type 2; identical to the type 4 array except that it has no
     * ProfinetIOEvent entry.
     */
    private VTTriggerEvent[] model8Entries_ = {
            // Model 8 Trigger Events Below
            new VTTriggerEvent("None"),
            new VTTriggerEvent("OnlineEvent"),
            new VTTriggerEvent("OfflineEvent"), new VTTriggerEvent("AppClosedEvent"),
            new VTTriggerEvent("BadImageEvent"), new VTTriggerEvent("ImageInEvent"),

            // Input 2
            new VTTriggerEvent("Input2EventRE"), new VTTriggerEvent("Input2EventFE"),
            new VTTriggerEvent("Input2EventFERE"),

            // Case Button
            new VTTriggerEvent("CaseButtonEvent"),

            // Image Trigger
            new VTTriggerEvent("ImageTriggerEventFERE"),
            new VTTriggerEvent("ImageTriggerEventFE"),
            new VTTriggerEvent("ImageTriggerEventRE"),

            new VTTriggerEvent("ScheduledEvent"),
            new VTTriggerEvent("SerialInputEvent"),
            new VTTriggerEvent("TCP/IPInputEvent"),

            // Ethernet IP events
            new VTTriggerEvent("EtherNetIPEvent"),
            new VTTriggerEvent("EtherNetIPNewInputEvent"),

            new VTTriggerEvent("ModbusEvent"),
            new VTTriggerEvent("ModbusNewInputDataEvent"),

            new VTTriggerEvent("AbPc3Event"),
            new VTTriggerEvent("OPCNewInputDataEvent"),

            // User Events
            new VTTriggerEvent("UserEvent1"), new VTTriggerEvent("UserEvent2"),
            new VTTriggerEvent("UserEvent3"), new VTTriggerEvent("UserEvent4"),
            new VTTriggerEvent("UserEvent5"), new VTTriggerEvent("UserEvent6"),
            new VTTriggerEvent("UserEvent7"), new VTTriggerEvent("UserEvent8") };

    /**
     * Events for camera type 3, the widest list: it holds every event found in the other four
     * arrays, including the camera connect events, all Input, Input 1, Input 2 and Shift edge
     * variants, the case button and ProfinetIOEvent.
     */
    private VTTriggerEvent[] emulatorEntries_ = {
            // Emulator Only Trigger Events Below
            new VTTriggerEvent("None"),
            new VTTriggerEvent("OnlineEvent"),
            new VTTriggerEvent("OfflineEvent"), new VTTriggerEvent("AppClosedEvent"),
            new VTTriggerEvent("BadImageEvent"), new VTTriggerEvent("ImageInEvent"),
            new VTTriggerEvent("CameraConnectedEvent"),
            new VTTriggerEvent("CameraDisconnectedEvent"),

            // Image Trigger
            new VTTriggerEvent("ImageTriggerEventFERE"),
            new VTTriggerEvent("ImageTriggerEventFE"),
            new VTTriggerEvent("ImageTriggerEventRE"),

            // Input
            new VTTriggerEvent("InputEventFERE"), new VTTriggerEvent("InputEventFE"),
            new VTTriggerEvent("InputEventRE"),

            // Input 1
            new VTTriggerEvent("Input1EventFERE"), new VTTriggerEvent("Input1EventFE"),
            new VTTriggerEvent("Input1EventRE"),

            // Input 2
            new VTTriggerEvent("Input2EventFERE"), new VTTriggerEvent("Input2EventFE"),
            new VTTriggerEvent("Input2EventRE"),

            // Shift
            new VTTriggerEvent("ShiftEventFERE"), new VTTriggerEvent("ShiftEventFE"),
            new VTTriggerEvent("ShiftEventRE"),

            // Case Button
            new VTTriggerEvent("CaseButtonEvent"),

            new VTTriggerEvent("ScheduledEvent"),
            new VTTriggerEvent("SerialInputEvent"),
            new VTTriggerEvent("TCP/IPInputEvent"),

            // Ethernet IP events
            new VTTriggerEvent("EtherNetIPEvent"),
            new VTTriggerEvent("EtherNetIPNewInputEvent"),

            // Modbus Events
            new VTTriggerEvent("ModbusEvent"),
            new VTTriggerEvent("ModbusNewInputDataEvent"),

            // AB PLC Event
            new VTTriggerEvent("AbPc3Event"),

            // OPC New Input Data
            new VTTriggerEvent("OPCNewInputDataEvent"),

            new VTTriggerEvent("ProfinetIOEvent"),

            // User Events
            new VTTriggerEvent("UserEvent1"), new VTTriggerEvent("UserEvent2"),
            new VTTriggerEvent("UserEvent3"), new VTTriggerEvent("UserEvent4"),
            new VTTriggerEvent("UserEvent5"), new VTTriggerEvent("UserEvent6"),
            new VTTriggerEvent("UserEvent7"), new VTTriggerEvent("UserEvent8") };

    /**
     * Events for camera type 4.
     */
    private VTTriggerEvent[] pEntries_ = { new VTTriggerEvent("None"),
            new VTTriggerEvent("OnlineEvent"),
            new VTTriggerEvent("OfflineEvent"), new VTTriggerEvent("AppClosedEvent"),
            new VTTriggerEvent("BadImageEvent"), new VTTriggerEvent("ImageInEvent"),

            // Input 2
            new VTTriggerEvent("Input2EventRE"), new VTTriggerEvent("Input2EventFE"),
            new VTTriggerEvent("Input2EventFERE"),

            // Case Button
            new VTTriggerEvent("CaseButtonEvent"),

            // Image Trigger
            new VTTriggerEvent("ImageTriggerEventFERE"),
            new VTTriggerEvent("ImageTriggerEventFE"),
            new VTTriggerEvent("ImageTriggerEventRE"),

            new VTTriggerEvent("ScheduledEvent"),
            new VTTriggerEvent("SerialInputEvent"),
            new VTTriggerEvent("TCP/IPInputEvent"),

            // Ethernet IP events
            new VTTriggerEvent("EtherNetIPEvent"),
            new VTTriggerEvent("EtherNetIPNewInputEvent"),

            // Modbus Events
            new VTTriggerEvent("ModbusEvent"),
            new VTTriggerEvent("ModbusNewInputDataEvent"),

            // AB PLC Event
            new VTTriggerEvent("AbPc3Event"),

            // OPC New Input Data
            new VTTriggerEvent("OPCNewInputDataEvent"),

            new VTTriggerEvent("ProfinetIOEvent"),

            // User Events
            new VTTriggerEvent("UserEvent1"), new VTTriggerEvent("UserEvent2"),
            new VTTriggerEvent("UserEvent3"), new VTTriggerEvent("UserEvent4"),
            new VTTriggerEvent("UserEvent5"), new VTTriggerEvent("UserEvent6"),
            new VTTriggerEvent("UserEvent7"), new VTTriggerEvent("UserEvent8") };

    /***************************************************************************
     * Creation and Initialization
     **************************************************************************/

    private TriggerEventList() {
        // Reads the static camera type because the constructor takes no argument;
        // getTriggerEventList stores the requested type just before constructing.
        updateEntries(cameraType_);
    }

    /**
     * Repoints entries_ at one of the five arrays without copying it, so the arrays are built once
     * per instance and reused on every switch.
     */
    private void updateEntries(int cameraType) {
        switch (cameraType) {
        case 0:
            entries_ = regEntries_;
            break;
        case 1:
            entries_ = mEntries_;
            break;
        case 2:
            entries_ = model8Entries_;
            break;
        case 3:
            entries_ = emulatorEntries_;
            break;
        case 4:
            entries_ = pEntries_;
            break;
        // Any other value leaves the previous selection in place; on the first call there is none
        // yet, so entries_ stays null.
        default:
            break;
        }
    }

    /***************************************************************************
     * Methods
     **************************************************************************/

    static TriggerEventList getTriggerEventList(int cameraType) {

        // First call only: stores the type for the constructor and creates the instance. Example:
        // getTriggerEventList(2) selects the type 2 array; a later getTriggerEventList(3) returns
        // the same object, now pointing at the type 3 array, while cameraType_ keeps 2.
        if (TriggerEventList.list_ == null) {
            TriggerEventList.cameraType_ = cameraType;
            TriggerEventList.list_ = new TriggerEventList();
        } else {
            // Later calls never change cameraType_; they only reselect the array on the existing
            // instance.
            TriggerEventList.list_.updateEntries(cameraType);
        }

        return TriggerEventList.list_;
    }

    String[] getLegalValues() {
        // Builds a fresh array of localized names on each call, in the selected array's order, so
        // changing the result does not affect the entries.
        String[] legalValues = new String[entries_.length];
        for (int i = 0; i < legalValues.length; i++) {
            legalValues[i] = entries_[i].getLocalizedName();
        }
        return legalValues;
    }

    long getMaskFromLocalizedName(String localizedName) {
        // Zero is returned when no entry's localized name matches.
        long mask = 0x0L;
        // Linear scan from index 0, so the "None" entry can match too; the first entry with an
        // equal localized name wins.
        for (int i = 0; i < entries_.length; i++) {
            if (entries_[i].getLocalizedName().equals(localizedName)) {
                mask = entries_[i].getMask();
                break;
            }
        }
        return mask;
    }

    String getNameFromLocalizedName(String localizedName) {
        // Defaults to the first entry's name, so an unknown localized name yields the name of the
        // "None" entry rather than null.
        String name = entries_[0].getName();
        for (int i = 0; i < entries_.length; i++) {
            if (entries_[i].getLocalizedName().equals(localizedName)) {
                name = entries_[i].getName();
                break;
            }
        }
        return name;
    }

    String getLocalizedNameFromMask(long mask) {
        // Defaults to the first entry, so an unmatched mask reports the localized name of "None".
        String name = entries_[0].getLocalizedName();
        // Starts at 1, so entry 0 serves only as the fallback and is never compared; when several
        // entries share a mask, the lowest index wins.
        for (int i = 1; i < entries_.length; i++) {
            if (entries_[i].getMask() == mask) {
                name = entries_[i].getLocalizedName();
                break;
            }
        }
        return name;
    }

    String getNameFromMask(long mask) {
        // Same scheme as getLocalizedNameFromMask, but returns the internal name instead of the
        // localized one.
        String name = entries_[0].getName();
        for (int i = 1; i < entries_.length; i++) {
            if (entries_[i].getMask() == mask) {
                name = entries_[i].getName();
                break;
            }
        }
        return name;
    }

}
