package vdi;

/** A class storing constants related to the package vdi.
 */
public class PackageConstants {

    // ------------------------------------------------------------------------------------------------- //
    // ------------------------------------ Constants for channels ------------------------------------- //
    // ------------------------------------------------------------------------------------------------- //
    /**
 * Use to create default name of a channel. When a channel is being created, the 
 * name of this channel is an addition of this constant with a number, 
 * e.g. "Input 0", "Input 1", "Input 2", ...
 */
    final static String DEFAULT_INPUT_NAME = "Input";

    /** 
 * Use to create default name of an output channel. When an output channel
 * is being created, the name of this channel is an addition of 
 * this constant with a number, e.g. "Output 0", "Output 1", ...
 */
    final static String DEFAULT_OUTPUT_NAME = "Output";

    // ------------------------------------------------------------------------------------------------- //
    // ------------------------------------- Constants for nodes --------------------------------------- //
    // ------------------------------------------------------------------------------------------------- //   
    /**
 * Use to store the properties of a node that represents for the loop
 * connection.
 */
    final static String ELEMENT_LOOP_NODE = "Loop";

    /** 
 * Use to store the properties of a node that represents for connection
 * when a tool passes.
 */
    final static String ELEMENT_PASS_NODE = "Pass";

    /** 
 * Use to store the properties of a node that represents for connection
 * when a tool fails.
 */
    final static String ELEMENT_FAIL_NODE = "Fail";

    /** 
 * Use to store the properties of a node that represents for 
 * connection when the result of the condition tool is true.
 */
    final static String ELEMENT_TRUE_NODE = "True";

    /** 
 * Use to store the properties of a node that represents for
 * connection when the result of the condition tool is 
 * false.
 */
    final static String ELEMENT_FALSE_NODE = "False";

    // ------------------------------------------------------------------------------------------------- //
    // ------------------------- Constants for class names (tools configuration) ----------------------- //
    // ------------------------------------------------------------------------------------------------- //    
    /**
 * Label for the "Camera" device
 */
    static final String ELEMENT_NAME_CAMERA = "Camera";

    /**
 * Label for the "File Camera" device
 */
    static final String ELEMENT_NAME_FILE_CAMERA = "File Camera";

    /**
 * Label for the "File Manager" device
 */
    static final String ELEMENT_NAME_FILE_MANAGER = "File Manager";

    /**
 * Label for the "IO Manager" device
 */
    static final String ELEMENT_NAME_IO_MANAGER = "IO Manager";

    /**
 * Label for the Modbus server device
 */
    static final String ELEMENT_NAME_MODBUS_SERVER = "Modbus Server";

    /**
 * Label for the ABPC3 server device
 */
    static final String ELEMENT_NAME_ABPC3_SERVER = "AB PCCC Server";

    /**
 * Label for the OPC Data Access device
 */
    static final String ELEMENT_NAME_OPC_DATA_ACCESS = "OPC Data Access";

    /**
 * Label for "System Log Manager" device
 */
    static final String ELEMENT_NAME_SYSTEM_LOG_MANAGER = "System Log Manager";

    /**
 * Label for "System Object" device
 */
    static final String ELEMENT_NAME_SYSTEM_OBJECT = "System Object";

    /**
 * Label for "Vision Program" device
 */
    static final String ELEMENT_NAME_VISION_PROGRAM = "Vision Program";

    // ------------------------------------------------------------------------------------------------- //
    // --------------------------------- Constants for events types ------------------------------------- //
    // ------------------------------------------------------------------------------------------------- //      
    /** 
 * No task event.
 */
    static final String EVENT_NONE = "None";

    /** 
 * Task event. Trigger a task when the GUI application is closed.
 */
    static final String EVENT_APP_CLOSED = "AppClosedEvent";

    /** 
 * Task event. Trigger a task when the PDM is closed.
 */
    static final String EVENT_PDM_CLOSED = "PDMClosedEvent";

    /** 
 * Task event. Trigger a task when a bad image is detected.
 */
    static final String EVENT_BAD_IMAGE = "BadImageEvent";

    /** 
 * Task event. Trigger a task when a camera is connected.
 */
    static final String EVENT_CAMERA_CONNECTED = "CameraConnectedEvent";

    /** 
 * Task event. Trigger a task when a camera is disconnected.
 */
    static final String EVENT_CAMERA_DISCONNECTED = "CameraDisconnectedEvent";

    /** 
 * Task event. Trigger a task when somebody does a successful log off for a security 
 * group that is tied to a task which is triggered by this event.
 */
    static final String EVENT_FORCED_LOGOFF = "ForcedLogoffEvent";

    /** 
 * Task event. Trigger a task when a falling or rising edge of a
 * specific digital input is detected.
 */
    static final String EVENT_INPUT_FE_AND_RE = "InputEventFERE";

    /** 
 * Task event. Trigger a task when a falling edge of a
 * specific digital input is detected.
 */
    static final String EVENT_INPUT_FE = "InputEventFE";

    /** 
 * Task event. Trigger a task when a rising edge of a
 * specific digital input is detected.
 */
    static final String EVENT_INPUT_RE = "InputEventRE";

    /** 
 * Task event. Trigger a task when falling or rising edge of
 * the first digital input is detected.
 */
    static final String EVENT_INPUT1_FE_AND_RE = "Input1EventFERE";

    /** 
 * Task event. Trigger a task when a falling edge of
 * the first digital input is detected.
 */
    static final String EVENT_INPUT1_FE = "Input1EventFE";

    /** 
 * Task event. Trigger a task when a rising edge of
 * the first digital input is detected.
 */
    static final String EVENT_INPUT1_RE = "Input1EventRE";

    /** 
 * Task event. Trigger a task when falling or rising edge of
 * the second digital input is detected.
 */
    static final String EVENT_INPUT2_FE_AND_RE = "Input2EventFERE";

    /** 
 * Task event. Trigger a task when a falling edge of
 * the second digital input is detected.
 */
    static final String EVENT_INPUT2_FE = "Input2EventFE";

    /** 
 * Task event. Trigger a task when a rising edge of
 * the second digital input is detected.
 */
    static final String EVENT_INPUT2_RE = "Input2EventRE";

    /**
 * Task event. Trigger a task when a valid image is ready for a task that is configured to
 * be processed by sequential program manager, and is ready to be grabbed for a task which
 * is triggered by this event.
 */
    static final String EVENT_IMAGE_IN = "ImageInEvent";

    /** 
 * Task event. Trigger a task when shift key is pressed and released.
 */
    static final String EVENT_SHIFT_FE_AND_RE = "ShiftEventFERE";

    /**
 * Task event. Trigger a task when shift key is pressed.
 */
    static final String EVENT_SHIFT_FE = "ShiftEventFE";

    /**
 * Task event. Trigger a task when shift key is released.
 */
    static final String EVENT_SHIFT_RE = "ShiftEventRE";

    /**
 * Task event. Trigger a task when an image trigger button is pushed
 * and released, and this task is associated with the event.
 */
    static final String EVENT_IMAGE_TRIGGER_FE_AND_RE = "ImageTriggerEventFERE";

    /**
 * Task event. Trigger a task when an image trigger button is pushed.
 */
    static final String EVENT_IMAGE_TRIGGER_FE = "ImageTriggerEventFE";

    /**
 * Task event. Trigger a task when an image trigger button is released.
 */
    static final String EVENT_IMAGE_TRIGGER_RE = "ImageTriggerEventRE";

    /** 
 * Task event. Trigger a task when one or more incoming messages are queued.
 */
    static final String EVENT_INCOMING_MSG = "IncomingMsgEvent";

    /**
 * Task event. Trigger a task when the system state goes from OFFLINE to ONLINE.
 */
    static final String EVENT_ONLINE = "OnlineEvent";

    /**
 * Task event. Trigger a task when a serial input event occurs.  A serial input event
 * occurs when all of the bytes for a defined serial port event are available.
 */
    static final String EVENT_SERIAL_INPUT = "SerialInputEvent";

    /** 
 * Task event. Trigger a task when a TCP/IP input event occurs. A TCP/IP input
 * event occurs when all of the bytes for a defined TCP/IP port event are available. 
 */
    static final String EVENT_TCPIP_INPUT = "TCP/IPInputEvent";

    /**
 * Task event. Trigger a task when a specific timer expires.
 */
    static final String EVENT_TIMER = "TimerEvent";

    /**
 * System event. Trigger a task when a specific scheduled event occurs.
 */
    static final String EVENT_SCHEDULED_EVENT = "ScheduledEvent";

    /**
 * Task event. Trigger a task when the sequential program manager receives a Set event 
 * command from the PLC.  Each incoming command has a number associated with it.  The 
 * event that runs the task is specified when the task is edited.
 */
    static final String EVENT_ETHERNET_IP = "EtherNetIPEvent";

    /**
 * Task event. Trigger a task when the sequential program manager receives new Input
 * data from the PLC.  Each event has a number associated with it.  The
 * event that runs the task is specified when the task is edited.
 */
    static final String EVENT_ETHERNET_IP_NEW_INPUT_DATA = "EtherNetIPNewInputEvent";

    /** 
 * Task event. Trigger a task when the system state goes from ONLINE to OFFLINE.
 */
    static final String EVENT_OFFLINE = "OfflineEvent";

    /** 
 * Task event. Trigger a task when an MODBUS message event occurs. A Modbus message 
 * event occurs when a defined message is received on a Modbus port.
 */
    static final String EVENT_MODBUS = "ModbusEvent";

    /** 
 * Task event. Trigger a task when a Modbus new input data event occurs. A Modbus 
 * new input data event occurs when the system receives a request for input data 
 * polled by Modbus.
 */
    static final String EVENT_MODBUS_NEW_INPUT_DATA = "ModbusNewInputDataEvent";

    /** 
 * Task event. Trigger a task when a Allen-Bradley trigger event from an
 * Allen-Bradley PLC occurs. An AB PCCC trigger event occurs when 
 * a defined trigger command is received.
 */
    static final String EVENT_ABPC3 = "AbPc3Event";

    /** 
 * Task event. Trigger a task when the OPC new input data event occurs. An OPC data  
 * item update from a network device has changed. 
 */
    static final String EVENT_OPC_NEW_INPUT_DATA = "OPCNewInputDataEvent";

    /**
 * Task event. Trigger a task when the case button event occurs.
 */
    static final String EVENT_CASE_BUTTON = "CaseButtonEvent";

    /** 
 * Task event. Trigger a task when a Profinet IO message from a PLC is received.
 */
    static final String EVENT_PROFINETIO = "ProfinetIOEvent";

    /** 
 * User-defined task event. Trigger a task when a user-defined event happens.
 */
    static final String EVENT_USEREVENT1 = "UserEvent1";

    /** 
 * User-defined task event. Trigger a task when a user-defined event happens.
 */
    static final String EVENT_USEREVENT2 = "UserEvent2";

    /** 
 * User-defined task event. Trigger a task when a user-defined event happens.
 */
    static final String EVENT_USEREVENT3 = "UserEvent3";

    /** 
 * User-defined task event. Trigger a task when a user-defined event happens.
 */
    static final String EVENT_USEREVENT4 = "UserEvent4";

    /** 
 * User-defined task event. Trigger a task when a user-defined event happens.
 */
    static final String EVENT_USEREVENT5 = "UserEvent5";

    /** 
 * User-defined task event. Trigger a task when a user-defined event happens.
 */
    static final String EVENT_USEREVENT6 = "UserEvent6";

    /** 
 * User-defined task event. Trigger a task when a user-defined event happens.
 */
    static final String EVENT_USEREVENT7 = "UserEvent7";

    /** 
 * User-defined task event. Trigger a task when a user-defined event happens.
 */
    static final String EVENT_USEREVENT8 = "UserEvent8";

    // ------------------------------------------------------------------------------------------------- //
    // ---------------------- Constants for system event and data masks ---------------------------------//
    // ------------------------ One bit per event ------------------------------------------------------- //
    static final long MASK_APP_CLOSED = 0x0000000000000001L;

    /**
     * Each mask is a single bit, doubling from MASK_APP_CLOSED at 0x1. This one is 1 << 1 = 0x2,
     * so masks can be ORed together and tested one by one with AND. A new mask must use a bit that
     * no other mask here uses.
     */
    static final long MASK_BAD_IMAGE = 0x0000000000000002L;

    /**
     * Bit 2 (1 << 2 = 0x4). For example, MASK_APP_CLOSED | MASK_BAD_IMAGE | MASK_FORCED_LOGOFF =
     * 0x7.
     */
    static final long MASK_FORCED_LOGOFF = 0x0000000000000004L;

    /**
     * Bit 3 (0x8). Falling and rising edges of the generic input have separate bits. A value
     * covering both edges is MASK_INPUT_FE | MASK_INPUT_RE = 0x18.
     */
    static final long MASK_INPUT_FE = 0x0000000000000008L;

    /**
     * Bit 4 (0x10). This bit is adjacent to MASK_INPUT_FE.
     */
    static final long MASK_INPUT_RE = 0x0000000000000010L;

    /**
     * Bit 5 (0x20).
     */
    static final long MASK_IMAGE_IN = 0x0000000000000020L;

    /**
     * Bit 6 (0x40). The shift key's falling and rising edges use separate bits, so 0x40 | 0x80 =
     * 0xC0 covers both.
     */
    static final long MASK_SHIFT_FE = 0x0000000000000040L;

    /**
     * Bit 7 (0x80). This is the top bit of the lowest byte.
     */
    static final long MASK_SHIFT_RE = 0x0000000000000080L;

    /**
     * Bit 8 (0x100). The image trigger's falling edge uses this bit.
     */
    static final long MASK_IMAGE_TRIGGER_FE = 0x0000000000000100L;

    /**
     * Bit 9 (0x200). The image trigger's rising edge uses this bit, and MASK_IMAGE_TRIGGER_FE |
     * MASK_IMAGE_TRIGGER_RE = 0x300.
     */
    static final long MASK_IMAGE_TRIGGER_RE = 0x0000000000000200L;

    /**
     * Bit 10 (0x400).
     */
    static final long MASK_INCOMING_MSG = 0x0000000000000400L;

    /**
     * Bit 11 (0x800). MASK_ONLINE and MASK_OFFLINE are separate bits (11 and 17), not one bit with
     * two states.
     */
    static final long MASK_ONLINE = 0x0000000000000800L;

    /**
     * Bit 12 (0x1000).
     */
    static final long MASK_SERIAL_INPUT = 0x0000000000001000L;

    /**
     * Bit 13 (0x2000).
     */
    static final long MASK_TCPIP_INPUT = 0x0000000000002000L;

    /**
     * Bit 14 (0x4000).
     */
    static final long MASK_TIMER = 0x0000000000004000L;

    /**
     * Bit 15 (0x8000). This is the top bit of the low 16 bits.
     */
    static final long MASK_SCHEDULED_EVENT = 0x0000000000008000L;

    /**
     * Bit 16 (0x10000).
     */
    static final long MASK_ETHERNET_IP = 0x0000000000010000L;

    /**
     * Bit 17 (0x20000). This is separate from MASK_ONLINE at bit 11.
     */
    static final long MASK_OFFLINE = 0x0000000000020000L;

    /**
     * Bit 18 (0x40000). This is not next to MASK_ETHERNET_IP at bit 16, because MASK_OFFLINE takes
     * bit 17.
     */
    static final long MASK_ETHERNET_IP_NEW_INPUT_DATA = 0x0000000000040000L;

    /**
     * Bit 19 (0x80000).
     */
    static final long MASK_MODBUS = 0x0000000000080000L;

    /**
     * Bit 20 (0x100000).
     */
    static final long MASK_MODBUS_NEW_INPUT_DATA = 0x0000000000100000L;

    /**
     * Bit 21 (0x200000).
     */
    static final long MASK_ABPC3 = 0x0000000000200000L;

    /**
     * Bit 22 (0x400000).
     */
    static final long MASK_OPC_NEW_INPUT_DATA = 0x0000000000400000L;

    /**
     * Bit 23 (0x800000). The numbered inputs are not paired in bit order. The rising edges take
     * bits 23 and 24, and the falling edges take bits 25 and 26. So both edges of the first input
     * are 0x800000 | 0x2000000 = 0x2800000, not two adjacent bits.
     */
    static final long MASK_INPUT1_RE = 0x0000000000800000L;

    /**
     * Bit 24 (0x1000000). This is the second input's rising edge.
     */
    static final long MASK_INPUT2_RE = 0x0000000001000000L;

    /**
     * Bit 25 (0x2000000). This is the first input's falling edge.
     */
    static final long MASK_INPUT1_FE = 0x0000000002000000L;

    /**
     * Bit 26 (0x4000000). This is the second input's falling edge, so both edges of the second
     * input are 0x1000000 | 0x4000000 = 0x5000000.
     */
    static final long MASK_INPUT2_FE = 0x0000000004000000L;

    /**
     * Bit 27 (0x8000000).
     */
    static final long MASK_CASE_BUTTON = 0x0000000008000000L;

    /**
     * Bit 28 (0x10000000).
     */
    static final long MASK_PROFINETIO = 0x0000000010000000L;

    /**
     * Bit 29 (0x20000000). The eight user events take the consecutive bits 29 through 36.
     */
    static final long MASK_USEREVENT1 = 0x0000000020000000L;

    /**
     * Bit 30 (0x40000000). This is the highest bit that fits in a positive int.
     */
    static final long MASK_USEREVENT2 = 0x0000000040000000L;

    /**
     * Bit 31 (0x80000000). The L suffix is required here. Without it, the literal is the int
     * -2147483648, and widening it to long sets all 32 upper bits as well, so the mask would match
     * every event from bit 31 up.
     */
    static final long MASK_USEREVENT3 = 0x0000000080000000L;

    /**
     * Bit 32 (0x100000000). This is the first mask beyond 32 bits, so any field or parameter that
     * holds these masks must be a long. Stored in an int, this mask and every one after it would
     * become 0.
     */
    static final long MASK_USEREVENT4 = 0x0000000100000000L;

    /**
     * Bit 33 (0x200000000).
     */
    static final long MASK_USEREVENT5 = 0x0000000200000000L;

    /**
     * Bit 34 (0x400000000).
     */
    static final long MASK_USEREVENT6 = 0x0000000400000000L;

    /**
     * Bit 35 (0x800000000).
     */
    static final long MASK_USEREVENT7 = 0x0000000800000000L;

    /**
     * Bit 36 (0x1000000000). This is the last user-event bit; all eight user events together are
     * 0x1FE0000000.
     */
    static final long MASK_USEREVENT8 = 0x0000001000000000L;

    /**
     * Bit 37 (0x2000000000). The camera masks come after the user events, even though their event
     * names are declared before them.
     */
    static final long MASK_CAMERA_CONNECTED = 0x0000002000000000L;

    /**
     * Bit 38 (0x4000000000). This is the highest bit in use, so the masks together fit in the low
     * 39 bits, leaving bits 39 to 63 free.
     */
    static final long MASK_CAMERA_DISCONNECTED = 0x0000004000000000L;

    // ------------------------------------------------------------------------------------------------- //
    // ------------------------------------- Property names --------------------------------------------- //
    // ------------------------------------------------------------------------------------------------- //
    static final String PROPERTY_IMAGE = "Image";

    /**
     * The property names in this group are looked up by their exact text, including spaces and
     * case, so changing a value renames the property.
     */
    static final String PROPERTY_LOG_ENTRIES = "Log Entries";

    /**
     * The value differs from the constant's name; the text "Display Tab Program Filter" is what is
     * stored, not "display list program name".
     */
    static final String PROPERTY_DISPLAY_LIST_PROGRAM_NAME = "Display Tab Program Filter";

    static final String PROPERTY_ABORT_ON_ERROR = "Abort On Error";

    /**
     * This value differs from PROPERTY_FILE_NAME_ONEWORD only by the space and case ("File Name"
     * versus "Filename"). The two are distinct keys and must not be merged.
     */
    static final String PROPERTY_FILE_NAME = "File Name";

    /**
     * One-word spelling of the file-name property; see PROPERTY_FILE_NAME.
     */
    static final String PROPERTY_FILE_NAME_ONEWORD = "Filename";

    /**
     * Holds a name only; the directory for vision programs is kept separately in
     * PROPERTY_FILE_NAME_DIRECTORY.
     */
    static final String PROPERTY_PROGRAM_NAME = "Program Name";

    /**
 * Directory where vision programs are stored.
 */
    static final String PROPERTY_FILE_NAME_DIRECTORY = "/cf/VisionPrograms/";

    /**
     * The value is plain label text; this constant does not hold a password itself.
     */
    static final String PROPERTY_VERTICAL_BLOCK_PASSWORD = "Vertical Block Password";

    /**
     * Generic key "Type"; it is shared by every object that uses this constant.
     */
    static final String PROPERTY_TYPE = "Type";

    /**
     * "Abort Task" is a different key from PROPERTY_ABORT_ON_ERROR ("Abort On Error").
     */
    static final String PROPERTY_ABORT_TASK = "Abort Task";

    /**
     * Key text "Run On Load".
     */
    static final String PROPERTY_RUN_ON_LOAD = "Run On Load";

    /**
     * Key text "Trigger Event". The EVENT_ strings above are the event names defined in this
     * class.
     */
    static final String PROPERTY_TRIGGER_EVENT = "Trigger Event";

    /**
     * "BASIC Program" and PROPERTY_BASIC_EXPRESSION share the uppercase prefix "BASIC"; both are
     * matched in that case.
     */
    static final String PROPERTY_BASIC_PROGRAM = "BASIC Program";

    /**
     * Key text "BASIC Expression"; it is separate from PROPERTY_BASIC_PROGRAM.
     */
    static final String PROPERTY_BASIC_EXPRESSION = "BASIC Expression";

    /**
     * Key text "Data Type".
     */
    static final String PROPERTY_DATA_TYPE = "Data Type";

    /**
     * Key text "Description".
     */
    static final String PROPERTY_DESCRIPTION = "Description";

    /**
     * Key text "Instance".
     */
    static final String PROPERTY_INSTANCE = "Instance";

    /**
     * Generic key "Name"; it is different from PROPERTY_PROGRAM_NAME and PROPERTY_STATIONNAME.
     */
    static final String PROPERTY_NAME = "Name";

    /**
     * Key text "Last Run Time".
     */
    static final String PROPERTY_LAST_RUN_TIME = "Last Run Time";

    /**
     * The value ends with "for" and has no trailing space, so any text joined after it must supply
     * its own separator.
     */
    static final String PROPERTY_LIST_SIZE = "List Size for";

    /**
     * This value also ends with "for" and no trailing space, like PROPERTY_LIST_SIZE.
     */
    static final String PROPERTY_STRING_LENGTH = "String Length for";

    /**
     * This value ends with "for" and no trailing space. It is a different key from
     * PROPERTY_PATCH_DESTINATION ("Destination Port").
     */
    static final String PROPERTY_MULTI_DATA_SET_PATCH_DESTINATION = "Destination for";

    /**
     * Key text "Offset".
     */
    static final String PROPERTY_OFFSET = "Offset";

    /**
     * Key text "Destination Port"; this is not the same as
     * PROPERTY_MULTI_DATA_SET_PATCH_DESTINATION.
     */
    static final String PROPERTY_PATCH_DESTINATION = "Destination Port";

    /**
     * This value, "Task", is the same string as TOOL_NAME_TASK, so comparing against either gives
     * the same result.
     */
    static final String PROPERTY_TASK = "Task";

    /**
     * Key text "Tool To Reset".
     */
    static final String PROPERTY_TOOL_TO_RESET = "Tool To Reset";

    /**
     * Key text "Tool To Retrain". The related tool name TOOL_NAME_RETRAIN is "Train", not
     * "Retrain".
     */
    static final String PROPERTY_TOOL_TO_RETRAIN = "Tool To Retrain";

    /**
     * Key text "Station Name", written with a space even though the constant's name has none.
     */
    static final String PROPERTY_STATIONNAME = "Station Name";
    
    //------------------------------------
    // |--------------------------
    // --|  **** Icons ******
    //    |--------------------------
    //------------------------------------

    /**
 * A String represents the name of the icons for vision program.
 */
    public static final String ELEMENT_VISION_PROGRAM_ICON = "images/visionProgram.png";

    /**
 * A String represents the name of icon for composite tool of type "Composite Tool".
 */
    public static final String ELEMENT_COMPOSITE_TOOL_ICON = "images/compTool.png";

    /**
 * The location of the camera icon file.
 */
    static final String ELEMENT_ICON_CAMERA = "images/Camera.png";

    /**
 * The location of the icon file for all composite tools of type "Composite Tool Library". 
 */
    static final String ELEMENT_ICON_COMPOSITE_TOOL_LIBRARY = "images/defaultIcon.png";

    /**
 * The location of the icon file for all composite tools of type "Composite Tool".
 */
    static final String ELEMENT_ICON_COMPOSITE_TOOL_TYPE = "images/defaultIcon.png";

    /** 
 * The location of the icon file for the file camera object in a project.
 */
    static final String ELEMENT_ICON_FILE_CAMERA = "images/FileCamera.png";

    /** 
 * The location of the application icon for the File Manager Node.
 */
    static final String ELEMENT_ICON_FILE_MANAGER = "images/FileManager.png";

    /** 
 * The location of the icon file for the I/O manager object in a project.
 */
    static final String ELEMENT_ICON_IO_MANAGER = "images/IOManager.png";

    /** 
 * The location of the icon file for the Modbus server object in a project.
 */
    static final String ELEMENT_ICON_MODBUS_SERVER = "images/ModbusServer.png";

    /** 
 * The location of the icon file for the ABPC3 server device in a project.
 */
    static final String ELEMENT_ICON_ABPC3_SERVER = "images/AbPc3Server.png";

    /** 
 * The location of the icon file for the OPC Data Access device in a project.
 */
    static final String ELEMENT_ICON_OPC_DATA_ACCESS = "images/OPCDataAccess.png";

    /**
 * The location of the icon file for the serial port node in a project.
 * TODO: make an icon for this node.
 */
    static final String ELEMENT_ICON_SERIAL_PORT = "images/ThreePointLocate.png";

    /** 
 * The location of the icon file for all smart tools of type "Smart Tool Library".
 * ( i.e. conditional, loop and switch ). 
 */
    static final String ELEMENT_ICON_SMART_TOOL_LIBRARY = "images/defaultIcon.png";

    /** 
 * The location of the icon file for all smart tools of type "Smart Tool".
 * ( i.e. conditional, loop and switch ). 
 */
    static final String ELEMENT_ICON_SMART_TOOL_TYPE = "images/defaultIcon.png";

    /** 
 * The location of the icon file for the system log manager object in a project.
 */
    static final String ELEMENT_ICON_SYSTEM_LOG_MANAGER = "images/SystemLog.png";

    /** 
 * The location of the icon file for the system object in the system object folder.
 */
    static final String ELEMENT_ICON_SYSTEM_OBJECT = "images/SystemObject.png";

    /** 
 * The location of the icon file for the task manager object in a project.
 * TODO: need an icon for this node.
 */
    static final String ELEMENT_ICON_TASK_MANAGER = "images/ThreePointLocate.png";

    /** 
 * The location of the icon file for a task in a project.
 * TODO: need an icon for this node.
 */
    static final String ELEMENT_ICON_TASK = "images/ThreePointLocate.png";

    /** 
 * The location of the icon file for all tools of type "Tool Library".
 * TODO: need an icon for this item. 
 */
    static final String ELEMENT_ICON_TOOL_LIBRARY = "images/defaultIcon.png";

    /** 
 * The location of the icon file for all tools of type "Tool".
 * TODO: need an icon for this item.
 */
    static final String ELEMENT_ICON_TOOL_TYPE = "images/defaultIcon.png";

    /** 
 * The location of the icon file for the user manager object in a project.
 * TODO: need an icon for this node.
 */
    static final String ELEMENT_ICON_USER_MANAGER = "images/ThreePointLocate.png";

    /**
 * The location of the icon file for a vision device in a project. This includes any
 * object that is a subclass of VisionDevice.
 * TODO: need an icon file for this device.
 */
    static final String ELEMENT_ICON_VISION_DEVICE = "images/ThreePointLocate.png";

    /**
 * The location of the icon file for the interface to a vision device in a project.
 * TODO: need an icon file for this device.
 */
    static final String ELEMENT_ICON_VISION_DEVICE_INTERFACE = "images/ThreePointLocate.png";

    /**
 * The location of the icon file for a vision program in a project.
 * TODO: need an icon file for this device.
 */
    static final String ELEMENT_ICON_VISION_PROGRAM = "images/ThreePointLocate.png";

    // ------------------------------------------------------------------------------------------------- //
    // --------------------------------------- Tool names (namespace) ----------------------------------- //
    // ------------------------------------------------------------------------------------------------- //
    /** 
 * Tool name constant for ThreePointLocateTool.
 */
    static final String TOOL_NAME_3PT_LOCATE = "Origin";

    /**
 * Tool name constant for AngleTool.
 */
    static final String TOOL_NAME_ANGLE = "Angle";

    /**
 * Tool name constant for ArchiveImageTool.
 */
    static final String TOOL_NAME_ARCHIVE_IMAGE = "Image Archiving";

    /**
 * Tool name constant for AvgFilterTool.
 */
    static final String TOOL_NAME_AVG_FILTER = "Average Filter";

    /**
 * Tool name constant for AvgGradientTool.
 */
    static final String TOOL_NAME_AVG_GRADIENT = "Average Gradient";

    /**
 * Tool name constant for AvgIntensityTool.
 */
    static final String TOOL_NAME_AVG_INTENSITY = "Average Intensity";

    /**
 * Tool name constant for BasicTool.
 */
    static final String TOOL_NAME_BASIC = "Basic";

    /**
 * Tool name constant for BarcodeTool.
 */
    static final String TOOL_NAME_BARCODE = "Barcode";

    /**
 * Tool name constant for BlobTool.
 */
    static final String TOOL_NAME_BLOB = "Blob";

    /**
 * Tool name constant for BlobFilterTool.
 */
    static final String TOOL_NAME_BLOB_FILTER = "Blob Filter";

    /**
 * Tool name constant for BranchTool.
 */
    static final String TOOL_NAME_BRANCH = "Branch";

    /**
 * Tool name constant for BreakTool.
 */
    static final String TOOL_NAME_BREAK = "Break";

    /**
 * Tool name constant for BumpFindTool.
 */
    static final String TOOL_NAME_BUMP_FIND = "Bump Find";

    /**
 * Tool name constant for CADTool.
 */
    static final String TOOL_NAME_CAD = "CAD";

    /**
 * Tool name constant for CallTaskTool.
 */
    static final String TOOL_NAME_CALL_TASK = "Call Task";

    /**
 * Tool name constant for CameraTriggerTool.
 */
    static final String TOOL_NAME_CAMERA_TRIGGER = "Camera Trigger";

    /**
 * Tool name constant for ChangeImageCalibrationTool.
 */
    static final String TOOL_NAME_CHANGE_IMAGE_CALIBRATION = "Change Image Calibration";

    /**
 * Tool name constant for CharacterContourMatchTool.
 */
    static final String TOOL_NAME_CHARACTER_CONTOUR_MATCH = "Character Contour Match";

    /**
 * Tool name constant for ChipGaugeTool.
 */
    static final String TOOL_NAME_CHIP_GAUGE = "Chip Capacitor";

    /**
 * Tool name constant for CircleEdgeRefineTool.
 */
    static final String TOOL_NAME_CIRCLE_EDGE_REFINE = "Circle Edge Refinement";

    /**
 * Tool name constant for Circle1DPatternFindTool.
 */
    static final String TOOL_NAME_CIRCLE_1D_PATTERN_FIND = "Circular Pattern Find";

    /**
 * Tool name constant for CircleFinderTool.
 */
    static final String TOOL_NAME_CIRCLE_FINDER = "Circle Gauge";

    /**
 * Tool name constant for ClipROITool. 
 */
    static final String TOOL_NAME_CLIP_ROI = "Clip ROI";

    /**
 * Tool name constant for ColorBlobTool.
 */
    static final String TOOL_NAME_COLOR_BLOB = "Color Blob";

    /**
 * Tool name constant for ColorCheckerTool.
 */
    static final String TOOL_NAME_COLOR_CHECKER = "Color Checker";

    /**
 * Tool name constant for ColorImageSamplingTool.
 */
    static final String TOOL_NAME_COLOR_IMAGE_SAMPLING = "Color Image Sampling";

    /**
 * Tool name constant for ColorImageStitchingTool.
 */
    static final String TOOL_NAME_COLOR_IMAGE_STITCHING = "Color Image Stitching";

    /**
 * Tool name constant for ColorPixelFillTool. 
 */
    static final String TOOL_NAME_COLOR_PIXEL_FILL = "Color Pixel Fill";

    /**
 * Tool name constant for ColorTemplateTool.
 */
    static final String TOOL_NAME_COLOR_TEMPLATE = "Color Template";

    /**
 * Tool name constant for CompositeTool.
 */
    static final String TOOL_NAME_COMPOSITE_TOOL = "Composite Tool";

    /**
 * Tool name constant for ConditionLoopTool.
 */
    static final String TOOL_NAME_CONDITION_LOOP = "Conditional Loop";

    /**
 * Tool name constant for ContourMatchTool2. 
 */
    static final String TOOL_NAME_CONTOUR_MATCH2 = "Advanced Contour Match";

    /**
 * Tool name constant for ContourPatternFindTool.
 */
    static final String TOOL_NAME_CONTOUR_PATTERN_FIND = "Contour Pattern Find";

    /**
 * Tool name constant for ContrastTool.
 */
    static final String TOOL_NAME_CONTRAST = "Contrast";

    /**
 * Tool name constant for CorrelationPatternFindTool.
 */
    static final String TOOL_NAME_CORRELATION_PATTERN_FIND = "Correlation Pattern Find";

    /**
 * Tool name constant for CountedLoopTool.
 */
    static final String TOOL_NAME_COUNTED_LOOP = "Counted Loop";

    /**
 * Tool name constant for CounterTool.
 */
    static final String TOOL_NAME_COUNTER = "Counter";

    /**
 * Tool name constant for data tools.
 */
    static final String TOOL_NAME_DATA = "Data";

    /**
 * Tool name constant for DataInstanceTool.
 */
    static final String TOOL_NAME_DATA_INSTANCE = "Data Instance";

    /**
 * Tool name constant for CodeReaderTool.
 */
    static final String TOOL_NAME_CODE_READER = "Code Reader";

    /**
 * Tool name constant for the old DataMatrixTool.
 */
    static final String TOOL_NAME_DATA_MATRIX = "Data Matrix Old";

    /**
 * Tool name constant for AdvancedDataMatrixTool.
 */
    static final String TOOL_NAME_DATA_MATRIX1 = "Data Matrix";

    /**
 * Tool name constant for DataSetTool.
 */
    static final String TOOL_NAME_DATA_SET = "Data Set";

    /**
 * Tool name constant for DataTransferTool.
 */
    static final String TOOL_NAME_DATA_TRANSFER = "Data Transfer";

    /**
 * Tool name constant for DelayTool.
 */
    static final String TOOL_NAME_DELAY = "Delay";

    /**
 * Tool name constant for DeslantTool.
 */
    static final String TOOL_NAME_DESLANT = "Deslant Image";

    /**
 * Tool name constant for DimensionerTool.
 */
    static final String TOOL_NAME_DIMENSIONER = "Dimensioner";

    /**
 * Tool name constant for DiscreteInputTool.
 */
    static final String TOOL_NAME_DISCRETE_INPUT = "Discrete Input";

    /**
 * Tool name constant for DiscreteOutputTool.
 */
    static final String TOOL_NAME_DISCRETE_OUTPUT = "Discrete Output";

    /** 
 * Tool name constant for EdgeEnhancementTool.
 */
    static final String TOOL_NAME_EDGE_ENHANCEMENT = "Edge Enhancement";

    /**
 * Tool name constant for EdgePointFindTool.
 */
    static final String TOOL_NAME_EDGE_POINT_FIND = "Edge Point Find";

    /**
 * Tool name constant for EdgeRoughnessTool.
 */
    static final String TOOL_NAME_EDGE_ROUGHNESS = "Edge Roughness";

    /**
 * Tool name constant for EtherNetIPDataTool.
 */
    static final String TOOL_NAME_ETHERNET_IP_DATA = "EtherNet/IP Data";

    /**
 * Tool name constant for EtherNetIPMessageTool.
 */
    static final String TOOL_NAME_ETHERNET_IP_MESSAGE = "EtherNet/IP Message";

    /**
 * Tool name constant for EtherNetIPReadAssemblyTool.
 */
    static final String TOOL_NAME_ETHERNET_IP_READ_ASSEMBLY = "EtherNet/IP Read Assembly";

    /**
 * Tool name constant for EtherNetIPWriteAssemblyTool.
 */
    static final String TOOL_NAME_ETHERNET_IP_WRITE_ASSEMBLY = "EtherNet/IP Write Assembly";

    /**
 * Tool name constant for EventSchedulerTool.
 */
    static final String TOOL_NAME_EVENT_SCHEDULER = "Event Scheduler";

    /**
 * Tool name constant for ExtremeDifferenceTool.
 */
    static final String TOOL_NAME_EXTREME_DIFFERENCE = "Extreme Difference";

    /**
 * Tool name constant for ForEachLoopTool.
 */
    static final String TOOL_NAME_FOR_EACH = "List Loop";

    /**
 * Tool name constant for OneRoiDatumLineGaugeTool.
 */
    static final String TOOL_NAME_GAUGE_DATUM = "Line Gauge Datum Line";

    /**
 * Tool name constant for OneRoiLineGaugeTool.
 */
    static final String TOOL_NAME_GAUGE_ONEROI = "Line Gauge";

    /**
 * Tool name constant for TwoRoiGaugeTool.
 */
    static final String TOOL_NAME_GAUGE_TWOROI = "Line Gauge Dual ROI";

    /**
 * Tool name constant for GaussianFilterTool.
 */
    static final String TOOL_NAME_GAUSSIAN_FILTER = "Gaussian Filter";

    /**
 * Tool name constant for GradientMatchTool.  
 */
    static final String TOOL_NAME_GRADIENT_MATCH = "Adaptive Template";

    /**
 * Tool name constant for Green Red Spot Tool.  
 */
    static final String TOOL_NAME_GREEN_RED_SPOT = "Green Red Spot";

    /**
 * Tool name constant for GreyscaleTemplateTool.
 */
    static final String TOOL_NAME_GREYSCALE_TEMPLATE = "Greyscale Template";

    /**
 * Tool name constant for Group.
 */
    static final String TOOL_NAME_GROUP = "Group";

    /**
 * Tool name constant for ImageMathTool.
 */
    static final String TOOL_NAME_IMAGE_MATH = "Image Math";

    /**
 * Tool name constant for ImageSamplingTool.
 */
    static final String TOOL_NAME_IMAGE_SAMPLING = "Image Sampling";

    /**
 * Tool name constant for ImageStitchingTool2.
 */
    static final String TOOL_NAME_IMAGE_STITCHING = "Image Stitching with Origins";

    /**
 * Tool name constant for ImageStitching From Points Tool.
 */
    static final String TOOL_NAME_IMAGE_STITCHING_POINTS = "Image Stitching with Points";

    /**
 * Tool name constant for ImageSubtractionTool.
 */
    static final String TOOL_NAME_IMAGE_SUBTRACTION = "Image Subtraction";

    /**
 * Tool name constant for ImpactSendMessageTool.
 */
    static final String TOOL_NAME_IMPACT_SEND_MESSAGE = "IMPACT Send Message";

    /**
 * Tool name constant for ImpactWaitForMessageTool.
 */
    static final String TOOL_NAME_IMPACT_WAIT_FOR_MESSAGE = "IMPACT Wait For Message";

    /**
 * Tool name constant for DeviceSendMessageTool.
 */
    static final String TOOL_NAME_DEVICE_SEND_MESSAGE = "Send Message";

    /**
 * Tool name constant for DeviceWaitForMessageTool.
 */
    static final String TOOL_NAME_DEVICE_WAIT_FOR_MESSAGE = "Wait For Message";

    /**
 * Tool name constant for LeadStatisticsTool.
 */
    static final String TOOL_NAME_LEAD_STATISTICS = "Lead Statistics";

    /**
 * Tool name constant for ListSorterTool.
 */
    static final String TOOL_NAME_LIST_SORTER = "List Sorter";

    /**
 * Tool name constant for GridStatisticsTool.
 */
    static final String TOOL_NAME_GRID_STATISTICS = "Grid Statistics";

    /**
 * Tool name constant for LightLevelingTool.
 */
    static final String TOOL_NAME_LIGHT_LEVELING = "Light Leveling";

    /**
 * Tool name constant for LinearMorphCloseTool.
 */
    static final String TOOL_NAME_LINEAR_MORPH_CLOSE = "Linear Morphology Close";

    /**
 * Tool name constant for LinearMorphOpenTool.
 */
    static final String TOOL_NAME_LINEAR_MORPH_OPEN = "Linear Morphology Open";

    /**
 * Tool name constant for LinearRegressionTool.
 */
    static final String TOOL_NAME_LINEAR_REGRESSION = "Linear Regression";

    /**
 * Tool name constant for LineFinderTool.
 */
    static final String TOOL_NAME_LINE_FINDER = "Line Find";

    /**
 * Tool name constant for LineProfileTool.
 */
    static final String TOOL_NAME_LINE_PROFILE = "Line Profile";

    /**
 * Tool name constant for LoadVPTool.
 */
    static final String TOOL_NAME_LOAD_VP = "Vision Program Load";

    /**
 * Tool name constant for MedianFilterTool.
 */
    static final String TOOL_NAME_MEDIAN_FILTER = "Median Filter";

    /**
 * Tool name constant for MELSECWriteTool.
 */
    static final String TOOL_NAME_MELSEC_WRITE = "MC Write";

    /**
 * Tool name constant for MELSECReadTool.
 */
    static final String TOOL_NAME_MELSEC_READ = "MC Read";

    /**
 * Tool name constant for MidpointTool.
 */
    static final String TOOL_NAME_MIDPOINT = "Midpoint";

    /**
 * Tool name constant for MorphCloseTool.
 */
    static final String TOOL_NAME_MORPH_CLOSE = "Morphology Close";

    /**
 * Tool name constant for MorphDilateTool.
 */
    static final String TOOL_NAME_MORPH_DILATE = "Morphology Dilate";

    /**
 * Tool name constant for MorphErodeTool.
 */
    static final String TOOL_NAME_MORPH_ERODE = "Morphology Erode";

    /**
 * Tool name constant for MorphOpenTool.
 */
    static final String TOOL_NAME_MORPH_OPEN = "Morphology Open";

    /**
 * Tool name constant for Multi Branch Node.
 */
    static final String TOOL_NAME_MULTI_BRANCH = "Multiple Branch";

    /**
 * Tool name constant for MultiDataInstance.
 */
    static final String TOOL_NAME_MULTI_DATA = "Multiple Data Instance";

    /**
 * Tool name constant for MultiDataSet.
 */
    static final String TOOL_NAME_MULTI_DATA_SET = "Multiple Data Set";

    /**
 * Tool name constant for multiple point to point measurements.
 */
    static final String TOOL_NAME_MULTI_PT_TO_PT_MEAS = "Multiple Point to Point Measurements";

    /**
 * Tool name constant for ContrastMuliROI.  
 */
    static final String TOOL_NAME_MULTI_ROI_CONTRAST = "Contrast - Multiple ROI";

    /**
 * Tool name constant for MultiImageStich.
 */
    static final String TOOL_NAME_MULTI_STITCH = "Multiple Image Stitch";

    /** 
 * Tool name constant for new NewImageTool.
 */
    static final String TOOL_NAME_NEW_IMAGE = "New Image";

    /**
 * Tool name constant for OCRTool.
 */
    static final String TOOL_NAME_OCR = "OCR";

    /**
 * Tool name constant for OnlineTool.
 */
    static final String TOOL_NAME_ONLINE = "Online";

    /** 
 * Tool name constant for OfflineTool
 */
    static final String TOOL_NAME_OFFLINE = "Offline";

    /**
 * Tool name constant for PassFailTool.
 */
    static final String TOOL_NAME_PASS_FAIL = "Pass Fail";

    /**
 * Tool name constant for PinpointPatternFindTool.
 */
    static final String TOOL_NAME_PATTERN_FINDING = "Pinpoint Pattern Find";

    /**
 * Tool name constant for PatternSortingTool.
 */
    static final String TOOL_NAME_PATTERN_SORTING = "Pattern Sorting";

    /**
 * Tool name constant for PeakValleyFindTool.
 */
    static final String TOOL_NAME_PEAK_VALLEY_FIND = "Peak Valley Find";

    /**
 * Tool name constant for PixelFillTool. 
 */
    static final String TOOL_NAME_PIXEL_FILL = "Pixel Fill";

    /**
 * Tool name constant for Plane Fitting 3D tool. 
 */
    static final String TOOL_NAME_PLANE_FITTING_3D = "Plane Fitting 3D";

    /**
 * Tool name constant for PointMatchTool.
 */
    static final String TOOL_NAME_POINT_MATCH = "Point Match";

    /**
 * Tool name constant for SmoothPolygonTool.
 */
    static final String TOOL_NAME_POLYGON_SMOOTHING = "Polygon Smoothing";

    /**
 * Tool name constant for MultiROIPtToLine.  
 */
    static final String TOOL_NAME_PT_TO_LINE_MEAS = "Point to Line Measurement";

    /**
 * Tool name constant for PtToPtMeasurementTool.
 */
    static final String TOOL_NAME_PT_TO_PT_MEAS = "Point to Point Measurement";

    /** 
 * Tool name constant for ProfinetIO ReadTool. 
 */
    static final String TOOL_NAME_PROFINETIO_READ = "ProfinetIO Read";

    /** 
 * Tool name constant for ProfinetIO WriteTool. 
 */
    static final String TOOL_NAME_PROFINETIO_WRITE = "ProfinetIO Write";

    /**
 * Tool name constant for Project to 3D Tool. 
 */
    static final String TOOL_NAME_PROJECT_TO_3D = "Project To 3D";

    /**
 * Tool name constant for Region to Plane 3D measurement Tool. 
 */
    static final String TOOL_NAME_REGION_TO_PLANE_MEAS_3D = "Region to Plane Measurements 3D";

    /**
 * Tool name constant for ResetTool.
 */
    static final String TOOL_NAME_RESET = "Reset";

    /** 
 * Tool name constant for RetrainTool.
 */
    static final String TOOL_NAME_RETRAIN = "Train";

    /**
 * Tool name constant for SaveAsVP Tool.
 */
    static final String TOOL_NAME_SAVE_AS_VP = "Vision Program Save";

    /**
 * Tool name constant for SerialPortOut Tool.
 */
    static final String TOOL_NAME_SERIAL_PORT_OUT = "Serial Port Out";

    /**
 * Tool name constant for ShapeFindTool.
 */
    static final String TOOL_NAME_SHAPE_FIND = "Shape Find";

    /**
 * Tool name constant for SmartTool.
 */
    static final String TOOL_NAME_SMART_TOOL = "Smart Tool";

    /**
 * Tool name constant for SpotFindTool.
 */
    static final String TOOL_NAME_SPOT_FIND = "Spot Find";

    /** 
 * Tool name constant for StereoCameraSetupTool.
 */
    static final String TOOL_NAME_STEREO_CAMERA_SETUP = "Stereo Camera Setup";

    /**
 * Tool name constant for StringBuilderTool.
 */
    static final String TOOL_NAME_STRINGBUILDER = "String Builder";

    /**
 * Tool name constant for SubPixelEdgeExtrTool.
 */
    static final String TOOL_NAME_SUBPIXEL_EDGE_EXTR = "Subpixel Edge Extractor";

    /**
 * Tool name constant for SubTask.
 */
    static final String TOOL_NAME_SUB_TASK = "Subtask";

    /**
 * Tool name constant for SwitchTool.
 */
    static final String TOOL_NAME_SWITCH = "Switch";

    /** 
 * Tool name constant for SystemSettings.
 */
    static final String TOOL_NAME_SYSTEM_SETTINGS = "Device Settings";

    /**
 * Tool name constant for TaskTool.
 */
    static final String TOOL_NAME_TASK = "Task";

    /**
 *  Tool name constant for UndistortImageTool.
 */
    static final String TOOL_NAME_UNDISTORT_IMAGE = "Undistort Image";

    /**
 * Tool name constant for UnloadVPTool.
 */
    static final String TOOL_NAME_UNLOAD_VP = "Vision Program Unload";

    /**
 * Tool name constant for BinaryImageFilterTool.
 */
    static final String TOOL_NAME_BINARY_IMAGE = "Binary Image Filter";

    /**
 * Tool name constant for UnWrapTool.
 */
    static final String TOOL_NAME_UNWRAP = "Unwrap";

    /** 
 * Tool name constant for VirtualCamera3D.
 */
    static final String TOOL_NAME_VIRTUAL_CAMERA_3D = "Virtual Camera 3D";

    /** 
 * Tool name constant for Wide Edge Point Find.
 */
    static final String TOOL_NAME_WIDE_EDGE_POINT_FIND = "Wide Edge Point Find";

    /**
 * Tool name constant for TcpipOut Tool.
 */
    static final String TOOL_NAME_TCP_IP = "TCP/IP Out";

    /**
 * Tool name constant for WriteImageRow Tool. 
 */
    static final String TOOL_NAME_WRITE_IMAGE_ROW = "Write Image Row";

    /**
 * Tool name constant for X-Y Projection Tool
 */
    static final String TOOL_NAME_XY_PROJECTION = "X-Y Projection";

    /**
 * Tool name constant for OCR3Tool. 
 */
    static final String TOOL_NAME_OCR3 = "OCR3";

    //------------------------------------
    // |--------------------------
    // --|  **** Tool Icons ******
    //    |--------------------------
    //------------------------------------

    /**
 * The location of the icon file associated with the ThreePointLocateTool.
 */
    static final String TOOL_ICON_3PT_LOCATE = "images/ThreePointLocate.png";

    /**
 * The location of the deprecated icon file associated with the ThreePointLocateTool.
 */
    static final String TOOL_ICON_3PT_LOCATE_DEPRECATED = "images/ThreePointLocate_deprecated.png";

    /**
 * The location of the icon file associated with the AngleTool.
 */
    static final String TOOL_ICON_ANGLE = "images/AngleTool.png";

    /** 
 * The location of the icon file associated with the ArchiveImageTool.
 */
    static final String TOOL_ICON_ARCHIVE_IMAGE = "images/ArchiveImage.png";

    /**
 * The location of the icon file associated with the average intensity tool.
 */
    static final String TOOL_ICON_AVG_INTENSITY = "images/AvgIntensity.png";

    /**
 * The location of the deprecated icon file associated with the average intensity tool.
 */
    static final String TOOL_ICON_AVG_INTENSITY_DEPRECATED = "images/AvgIntensity_deprecated.png";

    /** 
 * The location of the icon file associated with the AvgFilterTool.
 */
    static final String TOOL_ICON_AVG_FILTER = "images/AvgFilter.png";

    /**
 * The location of the deprecated icon file associated with the AvgFilterTool.
 */
    static final String TOOL_ICON_AVG_FILTER_DEPRECATED = "images/AvgFilter_deprecated.png";

    /** 
 * The location of the icon file associated with the AvgGradientTool.
 */
    static final String TOOL_ICON_AVG_GRADIENT = "images/AvgGradient.png";

    /**
 * The location of the deprecated icon file associated with the AvgGradientTool.
 */
    static final String TOOL_ICON_AVG_GRADIENT_DEPRECATED = "images/AvgGradient_deprecated.png";

    /** 
 * The location of the icon file associated with the BarcodeTool.
 */
    static final String TOOL_ICON_BARCODE = "images/Barcode.png";

    /** 
 * The location of the deprecated icon file associated with the BarcodeTool.
 */
    static final String TOOL_ICON_BARCODE_DEPRECATED = "images/Barcode_deprecated.png";

    /** 
 * The location of the icon file associated with the BasicTool.
 */
    static final String TOOL_ICON_BASIC = "images/Basic.png";

    /**
 * The location of the icon file associated with the BlobTool.
 */
    static final String TOOL_ICON_BLOB = "images/Blob.png";

    /**
 * The location of the deprecated icon file associated with the BlobTool.
 */
    static final String TOOL_ICON_BLOB_DEPRECATED = "images/Blob_deprecated.png";

    /**
 * The location of the icon file associated with the BlobFilterTool.
 */
    static final String TOOL_ICON_BLOB_FILTER = "images/BlobFilter.png";

    /**
 * The location of the icon file associated with the BumpFindTool.
 */
    static final String TOOL_ICON_BUMP_FIND = "images/BumpFind.png";

    /**
 * The location of the deprecated icon file associated with the BumpFindTool.
 */
    static final String TOOL_ICON_BUMP_FIND_DEPRECATED = "images/BumpFind_deprecated.png";

    /**
 * The location of the icon file associated with the BranchTool.
 */
    static final String TOOL_ICON_BRANCH = "images/Branch.png";

    /**
 * The location of the icon file associated with the BreakTool.
 */
    static final String TOOL_ICON_BREAK = "images/Break.png";

    /**
 * The location of the icon file associated with the CADTool.
 */
    static final String TOOL_ICON_CAD = "images/CAD.png";

    /**
 * The location of the icon file associated with the CallTaskTool.
 */
    static final String TOOL_ICON_CALL_TASK = "images/CallTask.png";

    /** 
 * The location of the icon file associated with the CameraTrigger.
 */
    static final String TOOL_ICON_CAMERA_TRIGGER = "images/CameraTrigger.png";

    /** 
 * The location of the icon file associated with the ChangeImageCalibrationTool.
 */
    static final String TOOL_ICON_CHANGE_IMAGE_CALIBRATION = "images/ChangeImageCalibration.png";

    /** 
 * The location of the icon file associated with the CharacterContourMatchTool.
 */
    static final String TOOL_ICON_CHARACTER_CONTOUR_MATCH = "images/CharacterContourMatch.png";

    /** 
 * The location of the icon file associated with the ChipGaugeTool.
 */
    static final String TOOL_ICON_CHIP_GAUGE = "images/ChipGauge.png";

    /**
 * The location of the icon file associated with the CircleEdgeRefineTool.
 */
    static final String TOOL_ICON_CIRCLE_EDGE_REFINE = "images/CircleEdgeRefine.png";

    /**
 * The location of the deprecated icon file associated with the CircleEdgeRefineTool.
 */
    static final String TOOL_ICON_CIRCLE_EDGE_REFINE_DEPRECATED = "images/CircleEdgeRefine_deprecated.png";

    /**
 * The location of the icon file associated with the Circle1DPatternFindTool.
 */
    static final String TOOL_ICON_CIRCLE_1D_PATTERN_FIND = "images/Circle1dPatternFind.png";

    /**
 * The location of the icon file associated with the CircleFinderTool.
 */
    static final String TOOL_ICON_CIRCLE_FINDER = "images/CircleGauge.png";

    /**
 * The location of the icon file associated with the ClipROITool.
 */
    static final String TOOL_ICON_CLIP_ROI = "images/ClipROI.png";

    /**
 * The location of the icon file associated with the ColorBlobTool.
 */
    static final String TOOL_ICON_COLOR_BLOB = "images/ColorBlob.png";

    /**
 * The location of the icon file associated with the ColorCheckerTool.
 */
    static final String TOOL_ICON_COLOR_CHECKER = "images/ColorChecker.png";

    /**
 * The location of the icon file associated with the ColorImageSamplingTool.
 */
    static final String TOOL_ICON_COLOR_IMAGE_SAMPLING = "images/ColorImageSampling.png";

    /**
 * The location of the icon file associated with the ColorImageStitchingTool.
 */
    static final String TOOL_ICON_COLOR_IMAGE_STITCHING = "images/ColorImageStitching.png";

    /**
 * The location of the icon file associated with the ColorPixelFillTool.
 */
    static final String TOOL_ICON_COLOR_PIXEL_FILL = "images/ColorPixelFill.png";

    /**
 * The location of the icon file associated with the ColorTemplateTool.
 */
    static final String TOOL_ICON_COLOR_TEMPLATE = "images/ColorTemplate.png";

    /**
 * The location of the icon file associated with the CompositeTool.
 * TODO: make an icon for composite tools.
 */
    static final String TOOL_ICON_COMPOSITE_TOOL = "images/Task.png";

    /** 
 * The location of the icon file associated with the ConditionLoopTool.
 */
    static final String TOOL_ICON_CONDITION_LOOP = "images/ConditionalLoop.png";

    /**
 * The location of the icon file associated with the ContourMatchTool2.
 */
    static final String TOOL_ICON_CONTOUR_MATCH2 = "images/ContourMatch2.png";

    /**
 * The location of the icon file associated with the ContourPatternFindTool.
 */
    static final String TOOL_ICON_CONTOUR_PATTERN_FIND = "images/ContourPatternFind.png";

    /**
 * The location of the deprecated icon file associated with the ContourPatternFindTool.
 */
    static final String TOOL_ICON_CONTOUR_PATTERN_FIND_DEPRECATED = "images/ContourPatternFind_deprecated.png";

    /**
 * The location of the icon file associated with the ContrastTool.
 */
    static final String TOOL_ICON_CONTRAST = "images/Contrast.png";

    /**
 * The location of the deprecated icon file associated with the ContrastTool.
 */
    static final String TOOL_ICON_CONTRAST_DEPRECATED = "images/Contrast_deprecated.png";

    /**
 * The location of the icon file associated with the CorrelationPatternFindTool.
 */
    static final String TOOL_ICON_CORRELATION_PATTERN_FIND = "images/CorrelPatternFind.png";

    /**
 * The location of the deprecated icon file associated with the CorrelationPatternFindTool.
 */
    static final String TOOL_ICON_CORRELATION_PATTERN_FIND_DEPRECATED = "images/CorrelPatternFind_deprecated.png";

    /** 
 * The location of the icon file associated with the CountedLoopTool.
 */
    static final String TOOL_ICON_COUNTED_LOOP = "images/CountedLoop.png";

    /** 
 * The location of the icon file associated with the CounterTool.
 */
    static final String TOOL_ICON_COUNTER = "images/Counter.png";

    /**
 * The location of the icon file for data tools.
 */
    static final String TOOL_ICON_DATA = "images/defaultIcon.png";

    /**
 * The location of the icon file for the DataInstanceTool.
 */
    static final String TOOL_ICON_DATA_INSTANCE = "images/DataInstance.png";

    /**
 * The location of the icon file associated with the CodeReaderTool.
 */
    static final String TOOL_ICON_CODE_READER = "images/VLCode.png";

    /** 
 * The location of the icon file associated with the old DataMatrixTool.
 */
    static final String TOOL_ICON_DATA_MATRIX = "images/DataMatrix.png";

    /**
 * The location of the deprecated icon file associated with the DataMatrixTool1.
 */
    static final String TOOL_ICON_DATA_MATRIX1_DEPRECATED = "images/DataMatrixII_deprecated.png";

    /** 
 * The location of the icon file associated with the new DataMatrixTool1.
 */
    static final String TOOL_ICON_DATA_MATRIX1 = "images/DataMatrixII.png";

    /** 
 * The location of the icon file for the DataSet tool.
 */
    static final String TOOL_ICON_DATA_SET = "images/DataSet.png";

    /**
 * The location of the dataTransferTool's icon file.
 */
    static final String TOOL_ICON_DATA_TRANSFER = "images/dataTransfer.png";

    /**
 * The location of the dataTransferTool's old icon file.
 */
    static final String TOOL_ICON_DATA_TRANSFER_OLD = "images/dataTransfer1.png";

    /** 
 * The location of the icon file associated with the DelayTool.
 */
    static final String TOOL_ICON_DELAY = "images/Delay.png";

    /** 
 * The location of the icon file associated with the DeslantTool.
 */
    static final String TOOL_ICON_DESLANT = "images/Deslant.png";

    /** 
 * The location of the icon file associated with the DimensionerTool.
 */
    static final String TOOL_ICON_DIMENSIONER = "images/Dimensioner.png";

    /**
 * The location of the icon file associated with the DiscreteInputTool.
 */
    static final String TOOL_ICON_DISCRETE_INPUT = "images/DiscreteInput.png";

    /**
 * The location of the icon file associated with the DiscreteOutputTool.
 */
    static final String TOOL_ICON_DISCRETE_OUTPUT = "images/DiscreteOutput.png";

    /**
 * The location of the icon file associated with the EdgeEnhancementTool. 
 */
    static final String TOOL_ICON_EDGE_ENHANCEMENT = "images/EdgeEnhancement.png";

    /**
 * The location of the icon file associated with the EdgePointFind tool. 
 */
    static final String TOOL_ICON_EDGE_POINT_FIND = "images/EdgePointFind.png";

    /**
 * The location of the icon file associated with the EdgeRoughnessTool.
 */
    static final String TOOL_ICON_EDGE_ROUGHNESS = "images/EdgeRoughness.png";

    /**
 * The location of the icon file associated with the EtherNetIPDataTool.
 */
    static final String TOOL_ICON_ETHERNET_IP_DATA = "images/EthernetIPData.png";

    /**
 * The location of the icon file associated with the EtherNetIPMessageTool.
 */
    static final String TOOL_ICON_ETHERNET_IP_MESSAGE = "images/EthernetIPMessage.png";

    /**
 * The location of the icon file associated with the EtherNetIPReadAssemblyTool.
 */
    static final String TOOL_ICON_ETHERNET_IP_READ_ASSEMBLY = "images/EthernetIPReadAssembly.png";

    /**
 * The location of the icon file associated with the EtherNetIPWriteAssemblyTool.
 */
    static final String TOOL_ICON_ETHERNET_IP_WRITE_ASSEMBLY = "images/EthernetIPWriteAssembly.png";

    /** 
 * The location of the icon file associated with the EventSchedulerTool.
 */
    static final String TOOL_ICON_EVENT_SCHEDULER = "images/EventScheduler.png";

    /**
 * The location of the icon file associated with the ExtremeDifferenceTool.
 */
    static final String TOOL_ICON_EXTREME_DIFFERENCE = "images/ExtremeDifference.png";

    /** 
 * The location of the icon file associated with the ForEachLoopTool.
 */
    static final String TOOL_ICON_FOR_EACH = "images/ForEachLoop.png";

    /**
 * The location of the icon file associated with the OneRoiDatumLineGaugeTool.
 */
    static final String TOOL_ICON_GAUGE_DATUM = "images/OneRoiDatumLineGauge.png";

    /**
 * The location of the icon file associated with the OneRoiLineGaugeTool.
 */
    static final String TOOL_ICON_GAUGE_ONEROI = "images/OneRoiLineGauge.png";

    /**
 * The location of the icon file associated with the TwoROIGaugeTool.
 */
    static final String TOOL_ICON_GAUGE_TWOROI = "images/TwoRoiLineGauge.png";

    /**
 * The location of the icon file associated with the GaussianFilterTool.
 */
    static final String TOOL_ICON_GAUSSIAN_FILTER = "images/GaussianFilter.png";

    /**
 * The location of the deprecated icon file associated with the GaussianFilterTool.
 */
    static final String TOOL_ICON_GAUSSIAN_FILTER_DEPRECATED = "images/GaussianFilter_deprecated.png";

    /**
 * The location of the icon file associated with the GradientMatchTool.
 */
    static final String TOOL_ICON_GRADIENT_MATCH = "images/AdaptiveTemplate.png";

    /**
 * The location of the icon file associated with the GreenRedSpotTool.
 */
    static final String TOOL_ICON_GREEN_RED_SPOT = "images/GreenRedSpot.png";

    /**
 * The location of the icon file associated with the GreyscaleTemplateTool.
 */
    static final String TOOL_ICON_GREYSCALE_TEMPLATE = "images/GreyScaleTemplate.png";

    /**
 * The location of the deprecated icon file associated with the GreyscaleTemplateTool.
 */
    static final String TOOL_ICON_GREYSCALE_TEMPLATE_DEPRECATED = "images/GreyScaleTemplate_deprecated.png";

    /**
 * The location of the icon file for a group.
 */
    static final String TOOL_ICON_GROUP = "images/Group.png";

    /**
 * The location of the icon file associated with the ImageMathTool.
 */
    static final String TOOL_ICON_IMAGE_MATH = "images/ImageMath.png";

    /**
 * The location of the icon file associated with the ImageSamplingTool.
 */
    static final String TOOL_ICON_IMAGE_SAMPLING = "images/ImageSampling.png";

    /** 
 * The location of the icon file associated with the ImageStitchingTool2.
 */
    static final String TOOL_ICON_IMAGE_STITCHING = "images/ImageStitching.png";

    /** 
 * The location of the icon file associated with the ImageStitchingFromPointsTool.
 */
    static final String TOOL_ICON_IMAGE_STITCHING_POINTS = "images/ImageStitchingPoints.png";

    /**
 * The location of the icon file associated with the ImageSubtractionTool.
 */
    static final String TOOL_ICON_IMAGE_SUBTRACTION = "images/ImageSubtraction_deprecated.png";

    /**
 * The location of the icon file associated with the IMPACTTool.
 */
    static final String TOOL_ICON_IMPACT = "images/Impact.gif";

    /**
 * The location of the icon file associated with the ImpactSendMessageTool.
 */
    static final String TOOL_ICON_IMPACT_SEND_MESSAGE = "images/ImpactSendMessage.png";

    /**
 * The location of the icon file associated with the ImpactWaitForMessageTool.
 */
    static final String TOOL_ICON_IMPACT_WAIT_FOR_MESSAGE = "images/ImpactWaitForMessage.png";

    /**
 * The location of the icon file associated with the LeadStatisticsTool.
 */
    static final String TOOL_ICON_LEAD_STATISTICS = "images/LeadStats.png";

    /**
 * The location of the icon file associated with the GridStatisticsTool.
 */
    static final String TOOL_ICON_GRID_STATISTICS = "images/GridStats.png";

    /**
 * The location of the icon file associated with the LightLevelingTool.
 */
    static final String TOOL_ICON_LIGHT_LEVELING = "images/LightLeveling.png";

    /**
 * The location of the icon file associated with the LinearMorphClose.
 */
    static final String TOOL_ICON_LINEAR_MORPH_CLOSE = "images/LinearMorphClose.png";

    /**
 * The location of the icon file associated with the LinearMorphOpen.
 */
    static final String TOOL_ICON_LINEAR_MORPH_OPEN = "images/LinearMorphOpen.png";

    /**
 * The location of the icon file associated with the LinearRegressionTool.
 */
    static final String TOOL_ICON_LINEAR_REGRESSION = "images/LinearRegression.png";

    /**
 * The location of the icon file associated with the LineFinder.
 */
    static final String TOOL_ICON_LINE_FINDER = "images/LineFinder.png";

    /**
 * The location of the icon file associated with the LineProfileTool.
 */
    static final String TOOL_ICON_LINE_PROFILE = "images/LineProfile.png";

    /**
 * The location of the icon file associated with the ListSorterTool.
 */
    static final String TOOL_ICON_LIST_SORTER = "images/ListSorter.png";

    /**
 * The location of the icon file associated with the LoadVPTool.
 */
    static final String TOOL_ICON_LOAD_VP = "images/LoadVP.png";

    /**
 * The location of the icon file associated with the MedianFilterTool.
 */
    static final String TOOL_ICON_MEDIAN_FILTER = "images/MedianFilter.png";

    /**
 * The location of the deprecated icon file associated with the MedianFilterTool.
 */
    static final String TOOL_ICON_MEDIAN_FILTER_DEPRECATED = "images/MedianFilter_deprecated.png";

    /**
 * The location of the icon file associated with the MelsecWriteTool.
 */
    static final String TOOL_ICON_MELSEC_WRITE = "images/MELSECWrite.png";

    /**
 * The location of the icon file associated with the MelsecReadTool.
 */
    static final String TOOL_ICON_MELSEC_READ = "images/MELSECRead.png";

    /**
 * The location of the icon file associated with the midpoint.
 */
    static final String TOOL_ICON_MIDPOINT = "images/Midpoint.png";

    /**
 * The location of the icon file associated with morphologyClose.
 */
    static final String TOOL_ICON_MORPH_CLOSE = "images/MorphClose.png";

    /**
 * The location of the deprecated icon file associated with morphologyClose.
 */
    static final String TOOL_ICON_MORPH_CLOSE_DEPRECATED = "images/MorphClose_deprecated.png";

    /**
 * The location of the icon file associated with MorphologyDilate.
 */
    static final String TOOL_ICON_MORPH_DILATE = "images/MorphDilate.png";

    /**
 * The location of the deprecated icon file associated with MorphologyDilate.
 */
    static final String TOOL_ICON_MORPH_DILATE_DEPRECATED = "images/MorphDilate_deprecated.png";

    /**
 * The location of the icon file associated with MorphologyErode.
 */
    static final String TOOL_ICON_MORPH_ERODE = "images/MorphErode.png";

    /**
 * The location of the deprecated icon file associated with MorphologyErode.
 */
    static final String TOOL_ICON_MORPH_ERODE_DEPRECATED = "images/MorphErode_deprecated.png";

    /**
 * The location of the icon file associated with MorphologyOpen.
 */
    static final String TOOL_ICON_MORPH_OPEN = "images/MorphOpen.png";

    /**
 * The location of the deprecated icon file associated with MorphologyOpen.
 */
    static final String TOOL_ICON_MORPH_OPEN_DEPRECATED = "images/MorphOpen_deprecated.png";

    /** 
 * The location of the icon file associated with the MultiBranchTool.
 */
    static final String TOOL_ICON_MULTI_BRANCH = "images/MultiBranch.png";

    /**
 * The location of the multiple data instance tool's new icon file.
 */
    static final String TOOL_ICON_MULTI_DATA = "images/multiData.png";

    /**
 * The location of the multiple data instance tool's old icon file.
 */
    static final String TOOL_ICON_MULTI_DATA_OLD = "images/multiData1.png";

    /**
 * The location of the multiple data set tool's new icon file.
 */
    static final String TOOL_ICON_MULTI_DATA_SET = "images/multiDataSet.png";

    /**
 * The location of the multiple data set tool's old icon file.
 */
    static final String TOOL_ICON_MULTI_DATA_SET_OLD = "images/multiDataSet1.png";

    /**
 * The location of the icon file associated with the MultiPointToPointMeasurements.
 */
    static final String TOOL_ICON_MULTI_PT_TO_PT_MEAS = "images/MultiPointToPointMeas.png";

    /** 
 * The location of the icon file associated with the MultROIContrast.
 */
    static final String TOOL_ICON_MULTI_ROI_CONTRAST = "images/MultROIContrast.png";

    /** 
 * The location of the icon file associated with the MultiStitch.
 */
    static final String TOOL_ICON_MULTI_STITCH = "images/MultiStitch.png";

    /** 
 * The location of the icon file associated with the new NewImageTool.
 */
    static final String TOOL_ICON_NEW_IMAGE = "images/NewImage.png";

    /**
 * The location of the icon file associated with the OCRTool.
 */
    static final String TOOL_ICON_OCR = "images/OCR.png";

    /**
 * The location of the deprecated icon file associated with the OCRTool.
 */
    static final String TOOL_ICON_OCR_DEPRECATED = "images/OCR_deprecated.png";

    /**
 * The location of the icon file associated with the OnlineTool.
 */
    static final String TOOL_ICON_ONLINE = "images/Online.png";

    /** 
 * The location of the icon file associated with the OfflineTool.
 */
    static final String TOOL_ICON_OFFLINE = "images/Offline.png";

    /** 
 * The location of the icon file associated with the PassFailTool.
 */
    static final String TOOL_ICON_PASS_FAIL = "images/PassFail.png";

    /** 
 * The location of the icon file associated with the PinpointPatternFindTool.
 */
    static final String TOOL_ICON_PATTERN_FINDING = "images/PinpointPatternFind.png";

    /**
 * The location of the icon file associated with the PatternSortingTool.
 */
    static final String TOOL_ICON_PATTERN_SORTING = "images/PatternSorting.png";

    /**
 * The location of the icon file associated with the PeakValleyFindTool.
 */
    static final String TOOL_ICON_PEAK_VALLEY_FIND = "images/PeakValley.png";

    /**
 * The location of the icon file associated with the PixelFill tool.
 */
    static final String TOOL_ICON_PIXEL_FILL = "images/PixelFill.png";

    /**
 * The location of the icon file associated with the Plane Fitting 3D tool.
 */
    static final String TOOL_ICON_PLANE_FITTING_3D = "images/PlaneFitting3D.png";

    /**
 * The location of the icon file associated with the Point Match.
 */
    static final String TOOL_ICON_POINT_MATCH = "images/PointMatch.png";

    /**
 * The location of the icon file associated with the SmoothPolygon.
 */
    static final String TOOL_ICON_POLYGON_SMOOTHING = "images/PolygonSmoothing.png";

    /**
 * The location of the icon file associated with the PtToLineMeasurement.
 */
    static final String TOOL_ICON_PT_TO_LINE_MEAS = "images/PointToLineMeas.png";

    /** 
 * The location of the icon file associated with the PtToPtMeas.
 */
    static final String TOOL_ICON_PT_TO_PT_MEAS = "images/PointToPointMeas.png";

    /** 
 * The location of the icon file associated with the ProfinetIO_Read.
 */
    static final String TOOL_ICON_PROFINETIO_READ = "images/ProfinetIO_Read.png";

    /** 
 * The location of the icon file associated with the ProfinetIO_Write.
 */
    static final String TOOL_ICON_PROFINETIO_WRITE = "images/ProfinetIO_Write.png";

    /** 
 * The location of the icon file associated with the ProjectTo3D.
 */
    static final String TOOL_ICON_PROJECT_TO_3D = "images/ProjectTo3D.png";

    /** 
 * The location of the icon file associated with the RegionToPlaneMeasurement3D.
 */
    static final String TOOL_ICON_REGION_TO_PLANE_MEAS_3D = "images/RegionToPlaneMeas3D.png";

    /**
 * The location of the icon file associated with the ResetTool.
 */
    public static final String TOOL_ICON_RESET = "images/Reset.png";

    /** 
 * The location of the icon file associated with the RetrainTool.
 */
    public static final String TOOL_ICON_RETRAIN = "images/Retrain.png";

    /**
 * The location of the icon file associated with the SaveAsVP.
 */
    static final String TOOL_ICON_SAVE_AS_VP = "images/SaveAsVP.png";

    /**
 * The location of the icon file associated with the SerialPortOutTool.
 */
    static final String TOOL_ICON_SERIAL_PORT_OUT = "images/SerialPort.png";

    /** 
 * The location of the icon file associated with the ShapeFindTool.
 */
    static final String TOOL_ICON_SHAPE_FIND = "images/ShapeFind.png";

    /**
 * The location of the icon file associated with the SmartTool.
 * TODO: need an icon fit for the smart tools.
 */
    static final String TOOL_ICON_SMART_TOOL = "images/Task.png";

    /**
 * The location of the icon file associated with the SpotFindTool.
 */
    static final String TOOL_ICON_SPOT_FIND = "images/SpotFind.png";

    /**
 * The location of the icon file associated with the StereoCameraSetupTool.
 */
    static final String TOOL_ICON_STEREO_CAMERA_SETUP = "images/StereoCameraSetup.png";

    /**
 * The location of the icon file associated with the StringBuilderTool.
 */
    static final String TOOL_ICON_STRINGBUILDER = "images/StringBuilder.png";

    /**
 * The location of the icon file associated with the SubPixelEdgeExtrTool.
 */
    static final String TOOL_ICON_SUBPIXEL_EDGE_EXTR = "images/SubPixelEdgeExtr.png";

    /**
 * The location of the deprecated icon file associated with the SubPixelEdgeExtrTool.
 */
    static final String TOOL_ICON_SUBPIXEL_EDGE_EXTR_DEPRECATED = "images/SubPixelEdgeExtr_deprecated.png";

    /**
 * The location of the icon file associated with the SubTask.
 * TODO: need to make an icon for this tool.
 */
    static final String TOOL_ICON_SUB_TASK = "images/Task.png";

    /**
 * The location of the icon file associated with the SwitchTool.
 */
    static final String TOOL_ICON_SWITCH = "images/Switch.png";

    /**
 * The location of the icon file associated with the SystemSettings.
 */
    static final String TOOL_ICON_SYSTEM_SETTINGS = "images/SystemSettings.png";

    /** 
 * The location of the icon file associated with the class TaskTool.
 */
    static final String TOOL_ICON_TASK = "images/Task.png";

    /**
 * The location of the icon file associated with the TcpipOut Tool.
 */
    static final String TOOL_ICON_TCP_IP = "images/TCP_IP.png";

    /** 
 * The location of the icon file associated with the new UndistortImageTool.
 */
    static final String TOOL_ICON_UNDISTORT_IMAGE = "images/UndistortImage.png";

    /**
 * The location of the icon file associated with the UnloadVPTool.
 */
    static final String TOOL_ICON_UNLOAD_VP = "images/UnloadVP.png";

    /**
 * The location of the icon file associated with the BinaryImageFilterTool.
 */
    static final String TOOL_ICON_BINARY_IMAGE = "images/BinaryImageFilter.png";

    /**
 * The location of the icon file associated with the UnWrapTool.
 */
    static final String TOOL_ICON_UNWRAP = "images/Unwrap.png";

    /** 
 * The location of the icon file associated with the VirtualCamera3D.
 */
    static final String TOOL_ICON_VIRTUAL_CAMERA_3D = "images/VirtualCamera3D.png";

    /** 
 * The location of the icon file associated with the new Wide Edge Point Find Tool.
 */
    static final String TOOL_ICON_WIDE_EDGE_POINT_FIND = "images/WideEdgePointFind.png";

    /**
 * The location of the deprecated icon file associated with the Wide Edge Point Find Tool.
 */
    static final String TOOL_ICON_WIDE_EDGE_POINT_FIND_DEPRECATED = "images/WideEdgePointFind_deprecated.png";

    /**
 * The location of the icon file associated with the WriteImageRow Tool.
 */
    static final String TOOL_ICON_WRITE_IMAGE_ROW = "images/PixelFill.png";

    /**
 * The location of the icon file associated with the X-Y Projection Tool.
 */
    static final String TOOL_ICON_XY_PROJECTION = "images/XYProjection.png";

    /**
 * The location of the icon file associated with the OCR3Tool. 
 */
    static final String TOOL_ICON_OCR3 = "images/OCR.png";

    /** 
 * String object representing a blank image 
 */
    public static final String PROP_ICON_BLANK = "images/Blank.png";

    /** 
 * String object representing a error image for properties
 */
    public static final String PROP_ICON_ERROR = "images/Error.png";

    /** 
 * String object representing a expand image for properties
 */
    public static final String PROP_ICON_EXPAND = "images/Expand.png";

    /** 
 * String object representing a Minus image for properties
 */
    public static final String PROP_ICON_MINUS = "images/Minus.png";

    /** 
 * String object representing a patch connection
 */
    public static final String PROP_ICON_PATCH = "images/Patch.png";

    /** 
 * String object representing a pushable patch connection
 */
    public static final String PROP_ICON_PUSHABLE_PATCH = "images/patchDestination.png";

    /** 
 * String object representing a plus image for properties
 */
    public static final String PROP_ICON_PLUS = "images/Plus.png";

    /**
 * String object representing a removed patch 
 */
    public static final String PROP_ICON_REMOVE_PATCH = "images/RemovePatch.png";

    /**
 * String object representing a removed port
 */
    public static final String PROP_ICON_REMOVE_PORT = "images/RemovePatch.png";

    /**
     * Browser toolbar icons are public, unlike most icons here, so they can be read from outside
     * package vdi. Note that the print icons are .gif files, not .png.
     */
    public static final String BROWSER_ICON_PRINT = "images/print.gif";

    /**
     * GIF file, like BROWSER_ICON_PRINT.
     */
    public static final String BROWSER_ICON_PRINT_PREVIEW = "images/printPreview.gif";

    /**
 * String object representing a printText on printer
 */
    public static final String BROWSER_ICON_PRINT_TEXT = "images/printText.png";

    /**
     * PNG file; this icon pairs with BROWSER_ICON_ADVANCED.
     */
    public static final String BROWSER_ICON_BASIC = "images/basicBrowser.png";

    /**
     * PNG file; this icon pairs with BROWSER_ICON_BASIC.
     */
    public static final String BROWSER_ICON_ADVANCED = "images/advancedBrowser.png";

    /**
     * GIF file; this icon pairs with BROWSER_ICON_RIGHT_ARROW.
     */
    public static final String BROWSER_ICON_LEFT_ARROW = "images/leftBrowseArrow.gif";

    /**
     * GIF file; this icon pairs with BROWSER_ICON_LEFT_ARROW.
     */
    public static final String BROWSER_ICON_RIGHT_ARROW = "images/rightBrowseArrow.gif";
}
