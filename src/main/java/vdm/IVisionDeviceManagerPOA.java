/*
 * Receives remote calls for the vision device manager interface and turns each one into a call on
 * an abstract operation that a subclass supplies. _invoke looks up the operation name in a static
 * table to get a case number, reads the arguments from the request stream in their declared order,
 * creates the reply stream, calls the operation and writes its result followed by any out values.
 * Most operations report status as an ErrorType, either as their direct return value or through an
 * ErrorTypeHolder that the implementation fills and the skeleton writes after the main result.
 * _this yields a typed reference to the servant, and _all_interfaces reports the repository IDs it
 * answers to.
 */
package vdm;

import java.util.HashMap;

import org.omg.CORBA.Any;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Subclasses implement the methods of IVisionDeviceManagerOperations; this base class only decodes
 * requests and encodes replies, so the implementing code never reads or writes CORBA streams
 * itself. Because it is an InvokeHandler, the ORB hands each incoming request for an object served
 * by an instance to _invoke.
 */
public abstract class IVisionDeviceManagerPOA extends Servant implements InvokeHandler, IVisionDeviceManagerOperations {
	/**
	 * Maps each operation name, exactly as it arrives in the request, to the case number that
	 * handles it in _invoke. It is static, so one table serves every instance; it is filled once
	 * in the static block and only read afterwards. Lookup is case sensitive, so "getname" does
	 * not match "GetName". Adding an operation needs both an entry here and a case with the same
	 * number in the switch; an entry whose number has no case leaves _out null and _invoke returns
	 * null.
	 */
	private static final HashMap<String, Integer> m_opsHash = new HashMap<String, Integer>();
	static {
		// Numbers run from 0 to 91 with no gaps or repeats, one per case below. The order only
		// pairs names with cases, so renumbering an entry means changing the matching case label
		// as well.
		m_opsHash.put( "IsHighPriorityConnection", Integer.valueOf( 0 ) );
		m_opsHash.put( "GetDataPorts", Integer.valueOf( 1 ) );
		m_opsHash.put( "GetSupportedCameraLinkCameras", Integer.valueOf( 2 ) );
		m_opsHash.put( "GetPropertyPorts", Integer.valueOf( 3 ) );
		m_opsHash.put( "IsZanardiDevice", Integer.valueOf( 4 ) );
		m_opsHash.put( "GetSDKPort", Integer.valueOf( 5 ) );
		m_opsHash.put( "GetWriteCount", Integer.valueOf( 6 ) );
		m_opsHash.put( "GetProperty", Integer.valueOf( 7 ) );
		m_opsHash.put( "EnableDeadmanTimer", Integer.valueOf( 8 ) );
		m_opsHash.put( "GetSystemObjects", Integer.valueOf( 9 ) );
		m_opsHash.put( "GetModbusServer", Integer.valueOf( 10 ) );
		m_opsHash.put( "IsPointCloudTransferEnabled", Integer.valueOf( 11 ) );
		m_opsHash.put( "IsSDKSupported", Integer.valueOf( 12 ) );
		m_opsHash.put( "SetSettingsFilename", Integer.valueOf( 13 ) );
		m_opsHash.put( "SetDateAndTime", Integer.valueOf( 14 ) );
		m_opsHash.put( "GetFullName", Integer.valueOf( 15 ) );
		m_opsHash.put( "SetName", Integer.valueOf( 16 ) );
		m_opsHash.put( "SetProperty", Integer.valueOf( 17 ) );
		m_opsHash.put( "GetSettingsFilename", Integer.valueOf( 18 ) );
		m_opsHash.put( "GetOPCDataAccess", Integer.valueOf( 19 ) );
		m_opsHash.put( "GetErrorTypeNames", Integer.valueOf( 20 ) );
		m_opsHash.put( "GetIPAddress", Integer.valueOf( 21 ) );
		m_opsHash.put( "GetCurrentUserType", Integer.valueOf( 22 ) );
		m_opsHash.put( "GetAvailableFlash", Integer.valueOf( 23 ) );
		m_opsHash.put( "SetOutputUsedAsFeedback", Integer.valueOf( 24 ) );
		m_opsHash.put( "GetName", Integer.valueOf( 25 ) );
		m_opsHash.put( "GetInputSources", Integer.valueOf( 26 ) );
		m_opsHash.put( "SetHighPriorityConnection", Integer.valueOf( 27 ) );
		m_opsHash.put( "SetOnlineOfflineOutputFeedbackEnabled", Integer.valueOf( 28 ) );
		m_opsHash.put( "GetSerialPort1", Integer.valueOf( 29 ) );
		m_opsHash.put( "GetFileInfo", Integer.valueOf( 30 ) );
		m_opsHash.put( "GetUserChunk", Integer.valueOf( 31 ) );
		m_opsHash.put( "GetCameraCalibrationFilename", Integer.valueOf( 32 ) );
		m_opsHash.put( "GetOutputDestinations", Integer.valueOf( 33 ) );
		m_opsHash.put( "GetEnumNames", Integer.valueOf( 34 ) );
		m_opsHash.put( "EnablePointCloudTransfer", Integer.valueOf( 35 ) );
		m_opsHash.put( "GetTaskManager", Integer.valueOf( 36 ) );
		m_opsHash.put( "SetCallbackTimeout", Integer.valueOf( 37 ) );
		m_opsHash.put( "SetCameraCalibrationFilename", Integer.valueOf( 38 ) );
		m_opsHash.put( "SetDescription", Integer.valueOf( 39 ) );
		m_opsHash.put( "Restart", Integer.valueOf( 40 ) );
		m_opsHash.put( "IsSecurityEnabled", Integer.valueOf( 41 ) );
		m_opsHash.put( "GetDeviceName", Integer.valueOf( 42 ) );
		m_opsHash.put( "SetMiddlewareDiagnosticsLevel", Integer.valueOf( 43 ) );
		m_opsHash.put( "AddLockCallback", Integer.valueOf( 44 ) );
		m_opsHash.put( "GetAbPc3Server", Integer.valueOf( 45 ) );
		m_opsHash.put( "RemoveAllChunks", Integer.valueOf( 46 ) );
		m_opsHash.put( "GetProgramState", Integer.valueOf( 47 ) );
		m_opsHash.put( "IsPSeriesDevice", Integer.valueOf( 48 ) );
		m_opsHash.put( "GetVisionDeviceInfo", Integer.valueOf( 49 ) );
		m_opsHash.put( "IsVisionDeviceLocked", Integer.valueOf( 50 ) );
		m_opsHash.put( "GetCallbackTimeout", Integer.valueOf( 51 ) );
		m_opsHash.put( "IsOnlineOfflineOutputFeedbackEnabled", Integer.valueOf( 52 ) );
		m_opsHash.put( "GetAvailableRam", Integer.valueOf( 53 ) );
		m_opsHash.put( "IsDPWSServerOnStartupEnabled", Integer.valueOf( 54 ) );
		m_opsHash.put( "SetSDKPort", Integer.valueOf( 55 ) );
		m_opsHash.put( "IsEmulator", Integer.valueOf( 56 ) );
		m_opsHash.put( "GetAllChunkIds", Integer.valueOf( 57 ) );
		m_opsHash.put( "SetIPAddress", Integer.valueOf( 58 ) );
		m_opsHash.put( "GetUserManager", Integer.valueOf( 59 ) );
		m_opsHash.put( "IsDeadmanTimerEnabled", Integer.valueOf( 60 ) );
		m_opsHash.put( "RemoveLockCallback", Integer.valueOf( 61 ) );
		m_opsHash.put( "CanUseCameraLink", Integer.valueOf( 62 ) );
		m_opsHash.put( "GetOutputUsedAsFeedback", Integer.valueOf( 63 ) );
		m_opsHash.put( "GetDescription", Integer.valueOf( 64 ) );
		m_opsHash.put( "LockVisionDevice", Integer.valueOf( 65 ) );
		m_opsHash.put( "IsMDevice", Integer.valueOf( 66 ) );
		m_opsHash.put( "GetSystemLogManager", Integer.valueOf( 67 ) );
		m_opsHash.put( "GetIOManager", Integer.valueOf( 68 ) );
		m_opsHash.put( "GetImageData", Integer.valueOf( 69 ) );
		m_opsHash.put( "IsSDKEnabled", Integer.valueOf( 70 ) );
		m_opsHash.put( "UseCameraLink", Integer.valueOf( 71 ) );
		m_opsHash.put( "GetDateAndTime", Integer.valueOf( 72 ) );
		m_opsHash.put( "GetSystemObject", Integer.valueOf( 73 ) );
		m_opsHash.put( "SaveSettings", Integer.valueOf( 74 ) );
		m_opsHash.put( "GetCamera", Integer.valueOf( 75 ) );
		m_opsHash.put( "SetSDKEnable", Integer.valueOf( 76 ) );
		m_opsHash.put( "SetDeviceName", Integer.valueOf( 77 ) );
		m_opsHash.put( "IsHeapOk", Integer.valueOf( 78 ) );
		m_opsHash.put( "SetData", Integer.valueOf( 79 ) );
		m_opsHash.put( "AddUserChunk", Integer.valueOf( 80 ) );
		m_opsHash.put( "GetFileManager", Integer.valueOf( 81 ) );
		m_opsHash.put( "EnableSecurity", Integer.valueOf( 82 ) );
		m_opsHash.put( "GetData", Integer.valueOf( 83 ) );
		m_opsHash.put( "IsUsingCameraLink", Integer.valueOf( 84 ) );
		m_opsHash.put( "RemoveUserChunk", Integer.valueOf( 85 ) );
		m_opsHash.put( "LoadSettings", Integer.valueOf( 86 ) );
		m_opsHash.put( "IsActiveXOPCSupported", Integer.valueOf( 87 ) );
		m_opsHash.put( "SetDeadmanTimeout", Integer.valueOf( 88 ) );
		m_opsHash.put( "SetUserChunk", Integer.valueOf( 89 ) );
		m_opsHash.put( "GetDeadmanTimeout", Integer.valueOf( 90 ) );
		m_opsHash.put( "EnableDPWSServerOnStartup", Integer.valueOf( 91 ) );
	}
	/**
	 * Repository IDs returned by _all_interfaces: the first is the IVisionDeviceManager type,
	 * followed by IVdmObject.
	 */
	private String[] ids = { "IDL:vdm/IVisionDeviceManager:1.0", "IDL:vdm/IVdmObject:1.0" };
	/**
	 * Gets the generic object reference for this servant from _this_object and converts it to the
	 * typed IVisionDeviceManager interface through IVisionDeviceManagerHelper.narrow.
	 */
	public IVisionDeviceManager _this() {
		org.omg.CORBA.Object __o = _this_object();
		IVisionDeviceManager __r = IVisionDeviceManagerHelper.narrow(__o);
		return __r;
	}
	/**
	 * Same conversion as _this(), but passes the given ORB to _this_object so the reference is
	 * obtained through that ORB.
	 */
	public IVisionDeviceManager _this(org.omg.CORBA.ORB orb) {
		org.omg.CORBA.Object __o = _this_object(orb);
		IVisionDeviceManager __r = IVisionDeviceManagerHelper.narrow(__o);
		return __r;
	}
	/**
	 * Handles one request. method is the operation name, _input holds the marshalled in arguments,
	 * and handler creates the reply stream. Arguments are read in exactly the order the client
	 * wrote them, since the stream has no field names and reading out of order would misinterpret
	 * the bytes. The reply is created only after all arguments are read, and results go out in
	 * declared order: the return value first, then each out parameter.
	 */
	public org.omg.CORBA.portable.OutputStream _invoke(java.lang.String method, org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.ResponseHandler handler) throws org.omg.CORBA.SystemException {
		org.omg.CORBA.portable.OutputStream _out = null;
		// Exact-name lookup in the shared table; a name that was never registered gives null.
		Integer opsIndex = m_opsHash.get( method );
		// An unknown name raises BAD_OPERATION carrying that name, so a request for "GetNames"
		// fails with the message "GetNames not found" and no reply stream is created.
		if ( null == opsIndex )
			throw new org.omg.CORBA.BAD_OPERATION(method + " not found");
		// Every case has the same shape: read in arguments, allocate holders for out arguments,
		// create the reply, call the operation, then write the results. Each case assigns _out, so
		// any name found in the table yields a reply stream.
		switch ( opsIndex.intValue() ) {
			case 0 : {	
				// ErrorTypeHolder serves as an out parameter: the implementation stores its status
				// in _arg0.value, and the skeleton writes that status after the boolean result.
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				// The reply stream exists before the operation runs, so the return value can be
				// written straight into it.
				_out = handler.createReply();
				_out.write_boolean(IsHighPriorityConnection(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 1 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				// The port list is marshalled by its helper; the status from the holder follows it
				// in the reply.
				IPortListHelper.write(_out, GetDataPorts(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 2 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				// A string list is written by StringListHelper, with the status from the holder
				// written after it.
				StringListHelper.write(_out, GetSupportedCameraLinkCameras(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 3 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				IPortListHelper.write(_out, GetPropertyPorts(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 4 : {	
				// This query has no status argument, so the reply holds only the boolean; cases
				// 48, 56 and 66 follow the same pattern.
				_out = handler.createReply();
				_out.write_boolean(IsZanardiDevice());
				break;
			}
			case 5 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				// The port number is written through WTIntegerHelper rather than a primitive
				// write, followed by the status.
				WTIntegerHelper.write(_out, GetSDKPort(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 6 : {	
				// The string argument is read before anything else; the int result is written with
				// write_long, which carries an IDL long as a 32-bit signed value.
				String _arg0 = _input.read_string();
				ErrorTypeHolder _arg1 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_long(GetWriteCount(_arg0, _arg1));
				ErrorTypeHelper.write(_out, _arg1.value);
				break;
			}
			case 7 : {	
				// The string must be read before the DataType, matching the order in which the
				// caller marshalled them.
				String _arg0 = _input.read_string();
				DataType _arg1 = DataTypeHelper.read(_input);
				ErrorTypeHolder _arg2 = new ErrorTypeHolder();
				_out = handler.createReply();
				// The result is an Any, which carries its own type code, so the caller decodes it
				// from the reply without needing the DataType it sent.
				_out.write_any(GetProperty(_arg0, _arg1, _arg2));
				ErrorTypeHelper.write(_out, _arg2.value);
				break;
			}
			case 8 : {	
				// Setters return ErrorType directly, so their reply carries only the status and no
				// holder is needed.
				boolean _arg0 = _input.read_boolean();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, EnableDeadmanTimer(_arg0));
				break;
			}
			case 9 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				StringListHelper.write(_out, GetSystemObjects(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 10 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				IModbusServerHelper.write(_out, GetModbusServer(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 11 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_boolean(IsPointCloudTransferEnabled(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 12 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_boolean(IsSDKSupported(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 13 : {	
				String _arg0 = _input.read_string();
				_out = handler.createReply();
				// The status returned by SetSettingsFilename is the whole reply.
				ErrorTypeHelper.write(_out, SetSettingsFilename(_arg0));
				break;
			}
			case 14 : {	
				// The date and time arrive as a structure decoded by WTDateAndTimeHelper.
				WTDateAndTime _arg0 = WTDateAndTimeHelper.read(_input);
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetDateAndTime(_arg0));
				break;
			}
			case 15 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_string(GetFullName(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 16 : {	
				String _arg0 = _input.read_string();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetName(_arg0));
				break;
			}
			case 17 : {	
				// SetProperty reads three values in sequence: the name, a DataType, then the value
				// as an Any. Case 79 for SetData reads the same three in the same order.
				String _arg0 = _input.read_string();
				DataType _arg1 = DataTypeHelper.read(_input);
				Any _arg2 = _input.read_any();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetProperty(_arg0, _arg1, _arg2));
				break;
			}
			case 18 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_string(GetSettingsFilename(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 19 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				IOPCDataAccessHelper.write(_out, GetOPCDataAccess(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 20 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				StringListHelper.write(_out, GetErrorTypeNames(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 21 : {	
				// Three separate StringHolders receive the out values; each one's value is written
				// after the returned status, in argument order.
				StringHolder _arg0 = new StringHolder();
				StringHolder _arg1 = new StringHolder();
				StringHolder _arg2 = new StringHolder();
				_out = handler.createReply();
				// Here the status is the return value, so it is written first and the three out
				// strings follow it, the reverse of the holder-based queries.
				ErrorTypeHelper.write(_out, GetIPAddress(_arg0, _arg1, _arg2));
				_out.write_string(_arg0.value);
				_out.write_string(_arg1.value);
				_out.write_string(_arg2.value);
				break;
			}
			case 22 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				// The user type is written through UserTypeHelper, followed by the status.
				UserTypeHelper.write(_out, GetCurrentUserType(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 23 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				WTIntegerHelper.write(_out, GetAvailableFlash(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 24 : {	
				// read_long yields a 32-bit signed int, so negative values arrive unchanged.
				int _arg0 = _input.read_long();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetOutputUsedAsFeedback(_arg0));
				break;
			}
			case 25 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_string(GetName(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 26 : {	
				// The string argument comes first in the stream; the list of input sources and
				// then the status are written to the reply.
				String _arg0 = _input.read_string();
				ErrorTypeHolder _arg1 = new ErrorTypeHolder();
				_out = handler.createReply();
				StringListHelper.write(_out, GetInputSources(_arg0, _arg1));
				ErrorTypeHelper.write(_out, _arg1.value);
				break;
			}
			case 27 : {	
				boolean _arg0 = _input.read_boolean();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetHighPriorityConnection(_arg0));
				break;
			}
			case 28 : {	
				boolean _arg0 = _input.read_boolean();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetOnlineOfflineOutputFeedbackEnabled(_arg0));
				break;
			}
			case 29 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				ISerialPortHelper.write(_out, GetSerialPort1(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 30 : {	
				// GetFileInfo takes one in string and four out values of mixed types: two strings,
				// an int and a boolean.
				String _arg0 = _input.read_string();
				StringHolder _arg1 = new StringHolder();
				StringHolder _arg2 = new StringHolder();
				IntHolder _arg3 = new IntHolder();
				BooleanHolder _arg4 = new BooleanHolder();
				_out = handler.createReply();
				// The status is written first, then the four out values in argument order: string,
				// string, long, boolean. The caller must read them in that same order.
				ErrorTypeHelper.write(_out, GetFileInfo(_arg0, _arg1, _arg2, _arg3, _arg4));
				_out.write_string(_arg1.value);
				_out.write_string(_arg2.value);
				_out.write_long(_arg3.value);
				_out.write_boolean(_arg4.value);
				break;
			}
			case 31 : {	
				String _arg0 = _input.read_string();
				ErrorTypeHolder _arg1 = new ErrorTypeHolder();
				_out = handler.createReply();
				// The chunk returned for the given string is written through UserChunkHelper, and
				// then the status.
				UserChunkHelper.write(_out, GetUserChunk(_arg0, _arg1));
				ErrorTypeHelper.write(_out, _arg1.value);
				break;
			}
			case 32 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_string(GetCameraCalibrationFilename(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 33 : {	
				String _arg0 = _input.read_string();
				ErrorTypeHolder _arg1 = new ErrorTypeHolder();
				_out = handler.createReply();
				StringListHelper.write(_out, GetOutputDestinations(_arg0, _arg1));
				ErrorTypeHelper.write(_out, _arg1.value);
				break;
			}
			case 34 : {	
				String _arg0 = _input.read_string();
				ErrorTypeHolder _arg1 = new ErrorTypeHolder();
				_out = handler.createReply();
				StringListHelper.write(_out, GetEnumNames(_arg0, _arg1));
				ErrorTypeHelper.write(_out, _arg1.value);
				break;
			}
			case 35 : {	
				boolean _arg0 = _input.read_boolean();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, EnablePointCloudTransfer(_arg0));
				break;
			}
			case 36 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				ITaskManagerHelper.write(_out, GetTaskManager(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 37 : {	
				// read_ulong reads an unsigned 32-bit value into a Java int, so values above
				// 2147483647 appear negative; for example, 3000000000 arrives as -1294967296.
				int _arg0 = _input.read_ulong();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetCallbackTimeout(_arg0));
				break;
			}
			case 38 : {	
				String _arg0 = _input.read_string();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetCameraCalibrationFilename(_arg0));
				break;
			}
			case 39 : {	
				String _arg0 = _input.read_string();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetDescription(_arg0));
				break;
			}
			case 40 : {	
				_out = handler.createReply();
				// Restart takes no arguments and returns only a status; the reply stream is
				// created before Restart runs.
				ErrorTypeHelper.write(_out, Restart());
				break;
			}
			case 41 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_boolean(IsSecurityEnabled(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 42 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_string(GetDeviceName(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 43 : {	
				// The diagnostics level arrives as an IDL long, that is, a 32-bit signed int.
				int _arg0 = _input.read_long();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetMiddlewareDiagnosticsLevel(_arg0));
				break;
			}
			case 44 : {	
				// The callback is an object reference decoded by ILockCallbackHelper;
				// AddLockCallback's int result is written as a long, followed by the status.
				ILockCallback _arg0 = ILockCallbackHelper.read(_input);
				ErrorTypeHolder _arg1 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_long(AddLockCallback(_arg0, _arg1));
				ErrorTypeHelper.write(_out, _arg1.value);
				break;
			}
			case 45 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				IAbPc3ServerHelper.write(_out, GetAbPc3Server(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 46 : {	
				_out = handler.createReply();
				// RemoveAllChunks takes no arguments; its returned status is the whole reply.
				ErrorTypeHelper.write(_out, RemoveAllChunks());
				break;
			}
			case 47 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				// The program state is a plain int written with write_long, followed by the
				// status.
				_out.write_long(GetProgramState(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 48 : {	
				_out = handler.createReply();
				_out.write_boolean(IsPSeriesDevice());
				break;
			}
			case 49 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				// The device information is a structure written by VisionDeviceInfoHelper,
				// followed by the status.
				VisionDeviceInfoHelper.write(_out, GetVisionDeviceInfo(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 50 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_boolean(IsVisionDeviceLocked(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 51 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				WTIntegerHelper.write(_out, GetCallbackTimeout(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 52 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_boolean(IsOnlineOfflineOutputFeedbackEnabled(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 53 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				WTIntegerHelper.write(_out, GetAvailableRam(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 54 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_boolean(IsDPWSServerOnStartupEnabled(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 55 : {	
				// The port arrives as a signed 32-bit long, while GetSDKPort in case 5 sends it
				// back through WTIntegerHelper.
				int _arg0 = _input.read_long();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetSDKPort(_arg0));
				break;
			}
			case 56 : {	
				_out = handler.createReply();
				_out.write_boolean(IsEmulator());
				break;
			}
			case 57 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				StringListHelper.write(_out, GetAllChunkIds(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 58 : {	
				// Three strings are read in order and passed to SetIPAddress in that order,
				// matching the three out strings that GetIPAddress writes in case 21.
				String _arg0 = _input.read_string();
				String _arg1 = _input.read_string();
				String _arg2 = _input.read_string();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetIPAddress(_arg0, _arg1, _arg2));
				break;
			}
			case 59 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				IUserManagerHelper.write(_out, GetUserManager(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 60 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_boolean(IsDeadmanTimerEnabled(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 61 : {	
				// The int read here has the same wire type, an IDL long, that AddLockCallback
				// returns in case 44.
				int _arg0 = _input.read_long();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, RemoveLockCallback(_arg0));
				break;
			}
			case 62 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_boolean(CanUseCameraLink(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 63 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				WTIntegerHelper.write(_out, GetOutputUsedAsFeedback(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 64 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_string(GetDescription(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 65 : {	
				// LockVisionDevice reads a string and then a boolean; that order is fixed by the
				// interface.
				String _arg0 = _input.read_string();
				boolean _arg1 = _input.read_boolean();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, LockVisionDevice(_arg0, _arg1));
				break;
			}
			case 66 : {	
				_out = handler.createReply();
				_out.write_boolean(IsMDevice());
				break;
			}
			case 67 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				ISystemLogManagerHelper.write(_out, GetSystemLogManager(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 68 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				IIOManagerHelper.write(_out, GetIOManager(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 69 : {	
				String _arg0 = _input.read_string();
				ErrorTypeHolder _arg1 = new ErrorTypeHolder();
				_out = handler.createReply();
				// The image for the given string is written through WTImageHelper, and then the
				// status.
				WTImageHelper.write(_out, GetImageData(_arg0, _arg1));
				ErrorTypeHelper.write(_out, _arg1.value);
				break;
			}
			case 70 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_boolean(IsSDKEnabled(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 71 : {	
				// UseCameraLink reads a boolean and then a string, the reverse of LockVisionDevice
				// in case 65; swapping the reads would decode the bytes as the wrong types.
				boolean _arg0 = _input.read_boolean();
				String _arg1 = _input.read_string();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, UseCameraLink(_arg0, _arg1));
				break;
			}
			case 72 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				WTDateAndTimeHelper.write(_out, GetDateAndTime(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 73 : {	
				String _arg0 = _input.read_string();
				ErrorTypeHolder _arg1 = new ErrorTypeHolder();
				_out = handler.createReply();
				// The looked-up object is written as an IVdmObject reference by IVdmObjectHelper,
				// so the caller receives a remote reference rather than a copy of its data.
				IVdmObjectHelper.write(_out, GetSystemObject(_arg0, _arg1));
				ErrorTypeHelper.write(_out, _arg1.value);
				break;
			}
			case 74 : {	
				String _arg0 = _input.read_string();
				_out = handler.createReply();
				// SaveSettings takes a string and replies with its status alone; LoadSettings in
				// case 86 has the same shape.
				ErrorTypeHelper.write(_out, SaveSettings(_arg0));
				break;
			}
			case 75 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				ICameraHelper.write(_out, GetCamera(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 76 : {	
				boolean _arg0 = _input.read_boolean();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetSDKEnable(_arg0));
				break;
			}
			case 77 : {	
				String _arg0 = _input.read_string();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetDeviceName(_arg0));
				break;
			}
			case 78 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_boolean(IsHeapOk(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 79 : {	
				String _arg0 = _input.read_string();
				DataType _arg1 = DataTypeHelper.read(_input);
				Any _arg2 = _input.read_any();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetData(_arg0, _arg1, _arg2));
				break;
			}
			case 80 : {	
				String _arg0 = _input.read_string();
				// The chunk contents arrive as a byte array decoded by UserChunkHelper, the same
				// type GetUserChunk returns in case 31; SetUserChunk in case 89 reads the same
				// pair in the same order.
				byte[] _arg1 = UserChunkHelper.read(_input);
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, AddUserChunk(_arg0, _arg1));
				break;
			}
			case 81 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				IFileManagerHelper.write(_out, GetFileManager(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 82 : {	
				boolean _arg0 = _input.read_boolean();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, EnableSecurity(_arg0));
				break;
			}
			case 83 : {	
				String _arg0 = _input.read_string();
				DataType _arg1 = DataTypeHelper.read(_input);
				ErrorTypeHolder _arg2 = new ErrorTypeHolder();
				_out = handler.createReply();
				// As with GetProperty, the value goes out as a self-describing Any, followed by
				// the status from the holder.
				_out.write_any(GetData(_arg0, _arg1, _arg2));
				ErrorTypeHelper.write(_out, _arg2.value);
				break;
			}
			case 84 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_boolean(IsUsingCameraLink(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 85 : {	
				String _arg0 = _input.read_string();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, RemoveUserChunk(_arg0));
				break;
			}
			case 86 : {	
				String _arg0 = _input.read_string();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, LoadSettings(_arg0));
				break;
			}
			case 87 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				_out.write_boolean(IsActiveXOPCSupported(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 88 : {	
				// As in case 37, this unsigned 32-bit value is stored in a signed int, so values
				// above 2147483647 appear negative.
				int _arg0 = _input.read_ulong();
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetDeadmanTimeout(_arg0));
				break;
			}
			case 89 : {	
				String _arg0 = _input.read_string();
				byte[] _arg1 = UserChunkHelper.read(_input);
				_out = handler.createReply();
				ErrorTypeHelper.write(_out, SetUserChunk(_arg0, _arg1));
				break;
			}
			case 90 : {	
				ErrorTypeHolder _arg0 = new ErrorTypeHolder();
				_out = handler.createReply();
				// The timeout is written through WTIntegerHelper, the same way as the other
				// WTInteger queries, followed by the status.
				WTIntegerHelper.write(_out, GetDeadmanTimeout(_arg0));
				ErrorTypeHelper.write(_out, _arg0.value);
				break;
			}
			case 91 : {	
				boolean _arg0 = _input.read_boolean();
				_out = handler.createReply();
				// EnableDPWSServerOnStartup takes a boolean and replies with its status alone.
				ErrorTypeHelper.write(_out, EnableDPWSServerOnStartup(_arg0));
				break;
			}
		}
		// The filled reply stream goes back to the ORB to be sent to the caller.
		return _out;
	}
	/**
	 * Ignores both poa and obj_id and returns the ids field itself, so every object served by an
	 * instance reports the same two repository IDs.
	 */
	public String[] _all_interfaces(POA poa, byte[] obj_id) {
		return ids;
	}
}
