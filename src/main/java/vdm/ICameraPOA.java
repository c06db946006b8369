/*
 * Dispatches incoming CORBA requests for the vdm ICamera interface to camera operations that a
 * concrete subclass implements. The ORB calls _invoke with an operation name, an input stream of
 * marshalled in-arguments and a ResponseHandler. _invoke turns the name into a number through the
 * shared static opsHash table and reads the in-arguments in declared order. It then calls the
 * matching abstract method from ICameraOperations and writes the result, followed by any
 * out-arguments, into the reply stream it returns. _this gives callers a typed ICamera reference
 * to the servant, and _all_interfaces reports the repository IDs the servant answers to.
 */
package vdm;

import java.util.HashMap;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Abstract because every camera operation comes from ICameraOperations without a body; a concrete
 * subclass supplies them, and this class only wraps them with request decoding and reply encoding.
 * As a Servant it is registered with a POA, and as an InvokeHandler it receives each request for
 * its object through _invoke.
 */
public abstract class ICameraPOA extends Servant implements InvokeHandler, ICameraOperations {
    /**
     * Maps exact, case-sensitive operation names to the case labels of the switch in _invoke. It
     * is static, so all instances share one table; it is filled once when the class initialises
     * and only read after that. The numbers mean nothing by themselves: each must equal the label
     * of the case that handles that name, and each number from 0 to 170 appears exactly once
     * below.
     */
    private static final HashMap<String, Integer> opsHash = new HashMap<>();
    static {
        // A name missing from this table makes _invoke throw BAD_OPERATION even if a case exists
        // for it. A number with no matching case label makes the switch do nothing, so _invoke
        // returns null. Adding an operation therefore needs a new entry here and a new case with
        // the same number.
        opsHash.put("Snap", 0);
        opsHash.put("SetStereoMaxGrayLevel", 1);
        opsHash.put("CaptureImage", 2);
        opsHash.put("SetInternalCorrectionNum", 3);
        opsHash.put("IsVirtualModeSet", 4);
        opsHash.put("GetContrast", 5);
        opsHash.put("GetFullName", 6);
        opsHash.put("LoadCalibration", 7);
        opsHash.put("SetStereoMinGrayLevel", 8);
        opsHash.put("GetUsbSerials", 9);
        opsHash.put("GetDataPorts", 10);
        opsHash.put("GetFileCamera", 11);
        opsHash.put("GetUsbSerialIsMe", 12);
        opsHash.put("CaptureImageToPorts", 13);
        opsHash.put("GetStrobeDuration", 14);
        opsHash.put("GetCalibrationInfo", 15);
        opsHash.put("SetStereoCorrWindowsSize", 16);
        opsHash.put("GetCalibrationErrorCode", 17);
        opsHash.put("SupportsProjector", 18);
        opsHash.put("GetTargetPitch", 19);
        opsHash.put("GetImageData", 20);
        opsHash.put("SetMaxDepth", 21);
        opsHash.put("GetCalibrationMode", 22);
        opsHash.put("GetStereoCorrWindowsSize", 23);
        opsHash.put("SetTriggerPeriod", 24);
        opsHash.put("SetData", 25);
        opsHash.put("SetOffset", 26);
        opsHash.put("SetImagePoints", 27);
        opsHash.put("GetModelNumber", 28);
        opsHash.put("Recompute3D", 29);
        opsHash.put("Trigger", 30);
        opsHash.put("SetTargetPitch", 31);
        opsHash.put("SetDepthRange", 32);
        opsHash.put("GetTriggerPeriod", 33);
        opsHash.put("GetBufferedImageCount", 34);
        opsHash.put("SetTestPattern", 35);
        opsHash.put("GetNextImageNum", 36);
        opsHash.put("ConnectUsbCamera", 37);
        opsHash.put("AutoTriggerSupport", 38);
        opsHash.put("GetUserChunk", 39);
        opsHash.put("GetData", 40);
        opsHash.put("SetRedGain", 41);
        opsHash.put("GetLineTrigger", 42);
        opsHash.put("IsProjectorEnabled", 43);
        opsHash.put("GetDepthRange", 44);
        opsHash.put("RemoveAllChunks", 45);
        opsHash.put("SetDescription", 46);
        opsHash.put("SetAutoTriggerWhenOnline", 47);
        opsHash.put("SetHalfResMode", 48);
        opsHash.put("SetVirtualMode", 49);
        opsHash.put("CanSetHalfRes", 50);
        opsHash.put("GetTestPattern", 51);
        opsHash.put("GetImagePoints", 52);
        opsHash.put("AddUserChunk", 53);
        opsHash.put("GetSerialNumber", 54);
        opsHash.put("GetRedGain", 55);
        opsHash.put("CanSetLineTrigger", 56);
        opsHash.put("GetChainsEnable", 57);
        opsHash.put("GetPropertyPorts", 58);
        opsHash.put("SetCalibrationMode", 59);
        opsHash.put("SupportsStereoMatching", 60);
        opsHash.put("GetStereoMinCorrScore", 61);
        opsHash.put("GetOutputDestinations", 62);
        opsHash.put("SetFourthLedChainEnable", 63);
        opsHash.put("SetAutoTriggerRate", 64);
        opsHash.put("GetDefectivePixelList", 65);
        opsHash.put("SetSecondLedChainEnable", 66);
        opsHash.put("SetCalibrationImage", 67);
        opsHash.put("StopAutoTrigger", 68);
        opsHash.put("GetHalfResMode", 69);
        opsHash.put("SetName", 70);
        opsHash.put("GetFirstLedChainEnable", 71);
        opsHash.put("SetStereoMinContrast", 72);
        opsHash.put("Recompute3DWithEvent", 73);
        opsHash.put("GetCameraModel", 74);
        opsHash.put("SetSaturation", 75);
        opsHash.put("GetLightLevel", 76);
        opsHash.put("GetAcquisitionTime", 77);
        opsHash.put("SetDefaults", 78);
        opsHash.put("RemoveUserChunk", 79);
        opsHash.put("SetBrightness", 80);
        opsHash.put("GetBlueGain", 81);
        opsHash.put("GetBrightness", 82);
        opsHash.put("GetInputSources", 83);
        opsHash.put("SetInternalIlluminatorMode", 84);
        opsHash.put("GetNumberOfChains", 85);
        opsHash.put("SupportsRecompute3D", 86);
        opsHash.put("GetThirdLedChainEnable", 87);
        opsHash.put("GetOffset", 88);
        opsHash.put("GetHue", 89);
        opsHash.put("GetProperty", 90);
        opsHash.put("SetStereoMinCorrScore", 91);
        opsHash.put("CalibrateWithCalibrationInfo", 92);
        opsHash.put("IsCameraConnectionAssignable", 93);
        opsHash.put("SetDefaults3D", 94);
        opsHash.put("SetUserChunk", 95);
        opsHash.put("GetAutoTriggerWhenOnline", 96);
        opsHash.put("SetStereoMaxDiffLRRL", 97);
        opsHash.put("GetStereoMinContrast", 98);
        opsHash.put("SetChainsEnable", 99);
        opsHash.put("GetConnectedCameraModel", 100);
        opsHash.put("GetInternalCorrectionNum", 101);
        opsHash.put("CalibrateOnImageWithCircles", 102);
        opsHash.put("GetModelNames", 103);
        opsHash.put("SetGain", 104);
        opsHash.put("CalibrateOnImageWithCheckerboard", 105);
        opsHash.put("CalibrateWithPoints", 106);
        opsHash.put("GetSaturation", 107);
        opsHash.put("GetMaxDepth", 108);
        opsHash.put("SetFirstLedChainEnable", 109);
        opsHash.put("GetAllUsbInfo", 110);
        opsHash.put("GetAutoTriggerRate", 111);
        opsHash.put("GetMaxReprojectionError", 112);
        opsHash.put("SetDigitalShift", 113);
        opsHash.put("GetScanAreaLimits", 114);
        opsHash.put("CalibrateWithCircles", 115);
        opsHash.put("GetCalibrationImage", 116);
        opsHash.put("SetBlueGain", 117);
        opsHash.put("SetRWCPoints", 118);
        opsHash.put("GetDoCalcPCD", 119);
        opsHash.put("IsGigeOnly", 120);
        opsHash.put("GetDescription", 121);
        opsHash.put("GetTaskAutoTriggerRate", 122);
        opsHash.put("SetLineTrigger", 123);
        opsHash.put("GetStereoMinGrayLevel", 124);
        opsHash.put("GetCameraTriggerEdgeType", 125);
        opsHash.put("SaveCalibration", 126);
        opsHash.put("SetProjectorEnabled", 127);
        opsHash.put("SetTaskAutoTriggerRate", 128);
        opsHash.put("GetSecondLedChainEnable", 129);
        opsHash.put("IsInternalIlluminatorPresent", 130);
        opsHash.put("GetRmsReprojectionError", 131);
        opsHash.put("GetStereoMaxGrayLevel", 132);
        opsHash.put("CalibrateWithPixelSize", 133);
        opsHash.put("Calibrate", 134);
        opsHash.put("FindBlobCentroids", 135);
        opsHash.put("SetContrast", 136);
        opsHash.put("CalibrateWithRWLength", 137);
        opsHash.put("Is3DDevice", 138);
        opsHash.put("GetDepthToMm", 139);
        opsHash.put("SetDoCalcPCD", 140);
        opsHash.put("GetGain", 141);
        opsHash.put("GetAllChunkIds", 142);
        opsHash.put("StartAutoTrigger", 143);
        opsHash.put("GetNumDefectivePixels", 144);
        opsHash.put("AutoWhiteBalance", 145);
        opsHash.put("GetWriteCount", 146);
        opsHash.put("GetScanArea", 147);
        opsHash.put("SetProperty", 148);
        opsHash.put("SetCalibrationInfo", 149);
        opsHash.put("IsAutoTriggering", 150);
        opsHash.put("SetStrobeDuration", 151);
        opsHash.put("SetShutterSpeed", 152);
        opsHash.put("GetCameraIsMe", 153);
        opsHash.put("Align", 154);
        opsHash.put("GetShutterSpeed", 155);
        opsHash.put("GetCameraAvail", 156);
        opsHash.put("SetScanArea", 157);
        opsHash.put("GetDigitalShift", 158);
        opsHash.put("GetEnumNames", 159);
        opsHash.put("SaveAllImageBuffersToFilesDiagnostic", 160);
        opsHash.put("GetRWCPoints", 161);
        opsHash.put("SetCameraTriggerEdgeType", 162);
        opsHash.put("GetStereoMaxDiffLRRL", 163);
        opsHash.put("GetName", 164);
        opsHash.put("SetHue", 165);
        opsHash.put("GetFourthLedChainEnable", 166);
        opsHash.put("GetInternalIlluminatorInfo", 167);
        opsHash.put("SetThirdLedChainEnable", 168);
        opsHash.put("SetLightLevel", 169);
        // 170 is the highest number in use, so a further operation would take 171 here and in a
        // new case label.
        opsHash.put("GetInternalIlluminatorMode", 170);
    }
    /**
     * Repository IDs this servant supports, most derived first: ICamera, then the IVdmObject
     * interface it extends. _all_interfaces hands back this same array for every object and every
     * POA.
     */
    private String[] ids = {"IDL:vdm/ICamera:1.0","IDL:vdm/IVdmObject:1.0"};
    /**
     * Gets a reference for this servant through the Servant base class method _this_object and
     * narrows it with ICameraHelper. Callers receive the typed ICamera interface rather than a
     * plain org.omg.CORBA.Object.
     */
    public ICamera _this() {
        org.omg.CORBA.Object obj = _this_object();
        ICamera ref = ICameraHelper.narrow(obj);
        return ref;
    }
    /**
     * Same as the no-argument form, except that the given ORB is passed to _this_object, which
     * ties the servant to that ORB before its reference is produced. Use this form when the
     * servant is not yet attached to an ORB.
     */
    public ICamera _this(ORB orb) {
        org.omg.CORBA.Object obj = _this_object(orb);
        ICamera ref = ICameraHelper.narrow(obj);
        return ref;
    }
    /**
     * Called by the ORB for each request on this servant. Each request runs the same steps: look
     * up the name, read every in-argument from input in IDL parameter order, ask the handler for a
     * normal reply stream, run the operation, then write the return value and each out-argument in
     * order. Client and server must agree on this layout exactly, so reordering any read or write
     * corrupts the exchange. Nothing here catches exceptions, so anything the operation throws
     * propagates out of _invoke.
     */
    public OutputStream _invoke(String method, InputStream input, ResponseHandler handler) throws SystemException {
        // Each case assigns this from createReply, so it stays null only when the index matches no
        // case label.
        OutputStream out = null;
        // Example: a request named "GetGain" yields 141 and runs that case, while "getGain" with a
        // lower-case g yields null, because HashMap keys must match exactly.
        Integer opsIndex = opsHash.get(method);
        // Unknown names are answered with a CORBA system exception that carries the name, before
        // anything is read from input.
        if( null == opsIndex ) {
            throw new BAD_OPERATION(method + " not found");
        }
        // The cases take a few shapes: no arguments and a bare result; in-arguments read before
        // the call with an ErrorType result; or an ErrorTypeHolder out-argument whose value is
        // written after the main result.
        switch(opsIndex) {
            // Simplest shape: there is nothing to read, so the reply holds only the ErrorType that
            // Snap returns.
            case 0: {  // Snap
                // createReply starts a normal, non-exception reply. It is called before the
                // operation runs, so the stream exists even when the operation returns only a
                // status.
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, Snap());
                break;
            }
            case 1: {  // SetStereoMaxGrayLevel
                // IDL long maps to a 32-bit signed Java int. As in every case that has
                // in-arguments, the value is taken from input before the reply stream is created.
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetStereoMaxGrayLevel(_par0));
                break;
            }
            case 2: {  // CaptureImage
                // Out-argument shape: an empty holder is passed in, the implementation stores a
                // status in holder.value, and whatever value it leaves there is written after the
                // main result.
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // The image is written before the status. A client reading this reply expects the
                // WTImage first and the ErrorType second, so these two writes must stay in this
                // order.
                vdm.WTImageHelper.write(out, CaptureImage(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 3: {  // SetInternalCorrectionNum
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetInternalCorrectionNum(_par0));
                break;
            }
            case 4: {  // IsVirtualModeSet
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // Boolean getters that take a status holder all follow this shape: write_boolean
                // for the result, then the status.
                out.write_boolean(IsVirtualModeSet(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 5: {  // GetContrast
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // Double results go out with write_double; the getters for contrast, target pitch,
                // acquisition time, brightness, hue, saturation, reprojection errors and
                // depth-to-mm use this same shape.
                out.write_double(GetContrast(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 6: {  // GetFullName
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // The string result is held in a local before it is written, but the order on the
                // wire is the same as in the other getters: string first, then status.
                String _res = GetFullName(_par0);
                out.write_string(_res);
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 7: {  // LoadCalibration
                String _par0 = input.read_string();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, LoadCalibration(_par0));
                break;
            }
            case 8: {  // SetStereoMinGrayLevel
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetStereoMinGrayLevel(_par0));
                break;
            }
            case 9: {  // GetUsbSerials
                // There are no arguments and no status holder here, so the reply is just the
                // string list and cannot carry a failure code. Cases 12, 103, 153 and 156 have
                // this same shape.
                out = handler.createReply();
                vdm.StringListHelper.write(out, GetUsbSerials());
                break;
            }
            case 10: {  // GetDataPorts
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.IPortListHelper.write(out, GetDataPorts(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 11: {  // GetFileCamera
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // IFileCamera is an interface type, so its helper marshals an object reference
                // that the client can invoke, not a copy of the object's state.
                vdm.IFileCameraHelper.write(out, GetFileCamera(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 12: {  // GetUsbSerialIsMe
                out = handler.createReply();
                vdm.StringListHelper.write(out, GetUsbSerialIsMe());
                break;
            }
            case 13: {  // CaptureImageToPorts
                // StringListHelper reads the sequence length and then that many strings into a
                // Java array; an empty sequence arrives as a zero-length array.
                String[] _par0 = vdm.StringListHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, CaptureImageToPorts(_par0));
                break;
            }
            case 14: {  // GetStrobeDuration
                // The in-argument is read first and the holder is created after it, matching the
                // parameter order of GetStrobeDuration: the int, then the holder.
                int _par0 = input.read_long();
                vdm.ErrorTypeHolder _par1 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // This result is written with WTIntegerHelper rather than write_long, so its wire
                // form is whatever WTInteger is defined as. The client must decode it with the
                // matching helper.
                vdm.WTIntegerHelper.write(out, GetStrobeDuration(_par0, _par1));
                vdm.ErrorTypeHelper.write(out, _par1.value);
                break;
            }
            case 15: {  // GetCalibrationInfo
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // This writes the same WTCalibrationInfo type that SetCalibrationInfo (case 149)
                // and CalibrateWithCalibrationInfo (case 92) read with the same helper.
                vdm.WTCalibrationInfoHelper.write(out, GetCalibrationInfo(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 16: {  // SetStereoCorrWindowsSize
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetStereoCorrWindowsSize(_par0));
                break;
            }
            case 17: {  // GetCalibrationErrorCode
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // Unlike most integer getters, this result is a plain IDL long written with
                // write_long, not a WTInteger; GetModelNumber, GetNextImageNum, the two
                // auto-trigger rate getters, GetNumDefectivePixels and GetWriteCount do the same.
                out.write_long(GetCalibrationErrorCode(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 18: {  // SupportsProjector
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(SupportsProjector(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 19: {  // GetTargetPitch
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_double(GetTargetPitch(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 20: {  // GetImageData
                // The string in-argument comes off the stream first, and the holder exists only on
                // the server side, so nothing else is read from input for this case.
                String _par0 = input.read_string();
                vdm.ErrorTypeHolder _par1 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTImageHelper.write(out, GetImageData(_par0, _par1));
                vdm.ErrorTypeHelper.write(out, _par1.value);
                break;
            }
            case 21: {  // SetMaxDepth
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetMaxDepth(_par0));
                break;
            }
            case 22: {  // GetCalibrationMode
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetCalibrationMode(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 23: {  // GetStereoCorrWindowsSize
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetStereoCorrWindowsSize(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 24: {  // SetTriggerPeriod
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetTriggerPeriod(_par0));
                break;
            }
            case 25: {  // SetData
                // Three in-arguments are read in sequence: a string, a DataType decoded by its
                // helper, and an Any. The Any carries its own TypeCode, so its contents may be of
                // any IDL type; whether they agree with the DataType is left to SetData.
                String _par0 = input.read_string();
                vdm.DataType _par1 = vdm.DataTypeHelper.read(input);
                org.omg.CORBA.Any _par2 = input.read_any();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetData(_par0, _par1, _par2));
                break;
            }
            case 26: {  // SetOffset
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetOffset(_par0));
                break;
            }
            case 27: {  // SetImagePoints
                // The whole point list is decoded from input before the call, so SetImagePoints
                // receives as many points as the client sent, including none.
                vdm.WTPointList _par0 = vdm.WTPointListHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetImagePoints(_par0));
                break;
            }
            case 28: {  // GetModelNumber
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_long(GetModelNumber(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 29: {  // Recompute3D
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // Recompute3D returns an image and a status. Recompute3DWithEvent (case 73)
                // returns only a status.
                vdm.WTImageHelper.write(out, Recompute3D(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 30: {  // Trigger
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, Trigger(_par0));
                break;
            }
            case 31: {  // SetTargetPitch
                double _par0 = input.read_double();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetTargetPitch(_par0));
                break;
            }
            case 32: {  // SetDepthRange
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetDepthRange(_par0));
                break;
            }
            case 33: {  // GetTriggerPeriod
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetTriggerPeriod(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 34: {  // GetBufferedImageCount
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetBufferedImageCount(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 35: {  // SetTestPattern
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetTestPattern(_par0));
                break;
            }
            case 36: {  // GetNextImageNum
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_long(GetNextImageNum(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 37: {  // ConnectUsbCamera
                String _par0 = input.read_string();
                out = handler.createReply();
                // ConnectUsbCamera returns a WTInteger and has no status holder, so the reply
                // carries only that value.
                vdm.WTIntegerHelper.write(out, ConnectUsbCamera(_par0));
                break;
            }
            case 38: {  // AutoTriggerSupport
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(AutoTriggerSupport(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 39: {  // GetUserChunk
                String _par0 = input.read_string();
                vdm.ErrorTypeHolder _par1 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // The chunk is written with UserChunkHelper, the helper that AddUserChunk and
                // SetUserChunk use to read chunk bytes, so a chunk has the same wire form in both
                // directions.
                vdm.UserChunkHelper.write(out, GetUserChunk(_par0, _par1));
                vdm.ErrorTypeHelper.write(out, _par1.value);
                break;
            }
            case 40: {  // GetData
                String _par0 = input.read_string();
                vdm.DataType _par1 = vdm.DataTypeHelper.read(input);
                vdm.ErrorTypeHolder _par2 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // write_any marshals the Any's TypeCode along with its value, so the client can
                // decode whatever type the implementation put in it; the status follows as the
                // holder's value.
                out.write_any(GetData(_par0, _par1, _par2));
                vdm.ErrorTypeHelper.write(out, _par2.value);
                break;
            }
            case 41: {  // SetRedGain
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetRedGain(_par0));
                break;
            }
            case 42: {  // GetLineTrigger
                // Six out-arguments, each with its own holder: an enum, a boolean, three
                // WTIntegers and another enum. The standard BooleanHolder starts at false, so
                // false is sent if GetLineTrigger never sets it.
                vdm.LineTriggerTypesHolder _par0 = new vdm.LineTriggerTypesHolder();
                org.omg.CORBA.BooleanHolder _par1 = new org.omg.CORBA.BooleanHolder();
                vdm.WTIntegerHolder _par2 = new vdm.WTIntegerHolder();
                vdm.WTIntegerHolder _par3 = new vdm.WTIntegerHolder();
                vdm.WTIntegerHolder _par4 = new vdm.WTIntegerHolder();
                vdm.LineScanAcqTypesHolder _par5 = new vdm.LineScanAcqTypesHolder();
                out = handler.createReply();
                // Here the ErrorType is the return value, so it is written first, followed by the
                // six out-values in parameter order. This is the reverse of the getter shape,
                // where the status comes last.
                vdm.ErrorTypeHelper.write(out, GetLineTrigger(_par0, _par1, _par2, _par3, _par4, _par5));
                // These six writes line up with the six reads in SetLineTrigger (case 123), except
                // that there the three integers are read with read_ulong, while here they go
                // through WTIntegerHelper.
                vdm.LineTriggerTypesHelper.write(out, _par0.value);
                out.write_boolean(_par1.value);
                vdm.WTIntegerHelper.write(out, _par2.value);
                vdm.WTIntegerHelper.write(out, _par3.value);
                vdm.WTIntegerHelper.write(out, _par4.value);
                vdm.LineScanAcqTypesHelper.write(out, _par5.value);
                break;
            }
            case 43: {  // IsProjectorEnabled
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(IsProjectorEnabled(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 44: {  // GetDepthRange
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetDepthRange(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 45: {  // RemoveAllChunks
                out = handler.createReply();
                // No in-arguments; the reply holds only the status that RemoveAllChunks returns.
                vdm.ErrorTypeHelper.write(out, RemoveAllChunks());
                break;
            }
            case 46: {  // SetDescription
                String _par0 = input.read_string();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetDescription(_par0));
                break;
            }
            case 47: {  // SetAutoTriggerWhenOnline
                // An IDL boolean is one octet on the wire and maps directly to a Java boolean. The
                // enable setters for the four LED chains, half-res mode, virtual mode, the
                // projector and PCD calculation all read it the same way.
                boolean _par0 = input.read_boolean();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetAutoTriggerWhenOnline(_par0));
                break;
            }
            case 48: {  // SetHalfResMode
                boolean _par0 = input.read_boolean();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetHalfResMode(_par0));
                break;
            }
            case 49: {  // SetVirtualMode
                boolean _par0 = input.read_boolean();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetVirtualMode(_par0));
                break;
            }
            case 50: {  // CanSetHalfRes
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(CanSetHalfRes(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 51: {  // GetTestPattern
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetTestPattern(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 52: {  // GetImagePoints
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // Writes the same WTPointList type that SetImagePoints (case 27) reads, with the
                // same helper.
                vdm.WTPointListHelper.write(out, GetImagePoints(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 53: {  // AddUserChunk
                String _par0 = input.read_string();
                // The chunk id string is read before the byte array. Swapping these two reads
                // would misparse every AddUserChunk request; SetUserChunk (case 95) uses the same
                // order.
                byte[] _par1 = vdm.UserChunkHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, AddUserChunk(_par0, _par1));
                break;
            }
            case 54: {  // GetSerialNumber
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                String _res = GetSerialNumber(_par0);
                out.write_string(_res);
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 55: {  // GetRedGain
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetRedGain(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 56: {  // CanSetLineTrigger
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(CanSetLineTrigger(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 57: {  // GetChainsEnable
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetChainsEnable(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 58: {  // GetPropertyPorts
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.IPortListHelper.write(out, GetPropertyPorts(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 59: {  // SetCalibrationMode
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetCalibrationMode(_par0));
                break;
            }
            case 60: {  // SupportsStereoMatching
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(SupportsStereoMatching(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 61: {  // GetStereoMinCorrScore
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetStereoMinCorrScore(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 62: {  // GetOutputDestinations
                // This string-in, list-out shape also appears in GetInputSources (case 83) and
                // GetEnumNames (case 159): read the string, let the implementation fill the
                // holder, write the list, then the status.
                String _par0 = input.read_string();
                vdm.ErrorTypeHolder _par1 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.StringListHelper.write(out, GetOutputDestinations(_par0, _par1));
                vdm.ErrorTypeHelper.write(out, _par1.value);
                break;
            }
            case 63: {  // SetFourthLedChainEnable
                boolean _par0 = input.read_boolean();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetFourthLedChainEnable(_par0));
                break;
            }
            case 64: {  // SetAutoTriggerRate
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetAutoTriggerRate(_par0));
                break;
            }
            case 65: {  // GetDefectivePixelList
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // The list goes out as a WTPointList. The separate count from
                // GetNumDefectivePixels (case 144) is a plain long and is produced by its own
                // implementation method.
                vdm.WTPointListHelper.write(out, GetDefectivePixelList(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 66: {  // SetSecondLedChainEnable
                boolean _par0 = input.read_boolean();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetSecondLedChainEnable(_par0));
                break;
            }
            case 67: {  // SetCalibrationImage
                // The entire WTImage is decoded from input before SetCalibrationImage runs, so its
                // full contents are held in memory for the call.
                vdm.WTImage _par0 = vdm.WTImageHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetCalibrationImage(_par0));
                break;
            }
            case 68: {  // StopAutoTrigger
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, StopAutoTrigger());
                break;
            }
            case 69: {  // GetHalfResMode
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(GetHalfResMode(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 70: {  // SetName
                String _par0 = input.read_string();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetName(_par0));
                break;
            }
            case 71: {  // GetFirstLedChainEnable
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(GetFirstLedChainEnable(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 72: {  // SetStereoMinContrast
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetStereoMinContrast(_par0));
                break;
            }
            case 73: {  // Recompute3DWithEvent
                out = handler.createReply();
                // Status only. Unlike Recompute3D (case 29), no image is returned in this reply.
                vdm.ErrorTypeHelper.write(out, Recompute3DWithEvent());
                break;
            }
            case 74: {  // GetCameraModel
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                String _res = GetCameraModel(_par0);
                out.write_string(_res);
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 75: {  // SetSaturation
                // The saturation, brightness, contrast and hue setters take an IDL double, while
                // the other numeric setters in this switch take a 32-bit int.
                double _par0 = input.read_double();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetSaturation(_par0));
                break;
            }
            case 76: {  // GetLightLevel
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetLightLevel(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 77: {  // GetAcquisitionTime
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_double(GetAcquisitionTime(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 78: {  // SetDefaults
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetDefaults());
                break;
            }
            case 79: {  // RemoveUserChunk
                String _par0 = input.read_string();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, RemoveUserChunk(_par0));
                break;
            }
            case 80: {  // SetBrightness
                double _par0 = input.read_double();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetBrightness(_par0));
                break;
            }
            case 81: {  // GetBlueGain
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetBlueGain(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 82: {  // GetBrightness
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_double(GetBrightness(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 83: {  // GetInputSources
                String _par0 = input.read_string();
                vdm.ErrorTypeHolder _par1 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.StringListHelper.write(out, GetInputSources(_par0, _par1));
                vdm.ErrorTypeHelper.write(out, _par1.value);
                break;
            }
            case 84: {  // SetInternalIlluminatorMode
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetInternalIlluminatorMode(_par0));
                break;
            }
            case 85: {  // GetNumberOfChains
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetNumberOfChains(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 86: {  // SupportsRecompute3D
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(SupportsRecompute3D(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 87: {  // GetThirdLedChainEnable
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(GetThirdLedChainEnable(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 88: {  // GetOffset
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetOffset(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 89: {  // GetHue
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_double(GetHue(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 90: {  // GetProperty
                String _par0 = input.read_string();
                vdm.DataType _par1 = vdm.DataTypeHelper.read(input);
                vdm.ErrorTypeHolder _par2 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // Same wire shape as GetData (case 40): a string and a DataType come in, and an
                // Any plus a status go out.
                out.write_any(GetProperty(_par0, _par1, _par2));
                vdm.ErrorTypeHelper.write(out, _par2.value);
                break;
            }
            case 91: {  // SetStereoMinCorrScore
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetStereoMinCorrScore(_par0));
                break;
            }
            case 92: {  // CalibrateWithCalibrationInfo
                vdm.WTCalibrationInfo _par0 = vdm.WTCalibrationInfoHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, CalibrateWithCalibrationInfo(_par0));
                break;
            }
            case 93: {  // IsCameraConnectionAssignable
                out = handler.createReply();
                // The reply is a bare boolean with no status. IsGigeOnly (case 120) and Is3DDevice
                // (case 138) are the other cases of this kind.
                out.write_boolean(IsCameraConnectionAssignable());
                break;
            }
            case 94: {  // SetDefaults3D
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetDefaults3D());
                break;
            }
            case 95: {  // SetUserChunk
                String _par0 = input.read_string();
                // Reads the same string-then-bytes order as AddUserChunk (case 53); the two cases
                // differ only in which implementation method receives the arguments.
                byte[] _par1 = vdm.UserChunkHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetUserChunk(_par0, _par1));
                break;
            }
            case 96: {  // GetAutoTriggerWhenOnline
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(GetAutoTriggerWhenOnline(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 97: {  // SetStereoMaxDiffLRRL
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetStereoMaxDiffLRRL(_par0));
                break;
            }
            case 98: {  // GetStereoMinContrast
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetStereoMinContrast(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 99: {  // SetChainsEnable
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetChainsEnable(_par0));
                break;
            }
            case 100: {  // GetConnectedCameraModel
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                String _res = GetConnectedCameraModel(_par0);
                out.write_string(_res);
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 101: {  // GetInternalCorrectionNum
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetInternalCorrectionNum(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 102: {  // CalibrateOnImageWithCircles
                // Four in-arguments, read in declared order: image, double, origin, boolean.
                // CalibrateOnImageWithCheckerboard (case 105) reads the same first three without
                // the boolean, and CalibrateWithCircles (case 115) reads the last three without
                // the image.
                vdm.WTImage _par0 = vdm.WTImageHelper.read(input);
                double _par1 = input.read_double();
                vdm.WTOrigin _par2 = vdm.WTOriginHelper.read(input);
                boolean _par3 = input.read_boolean();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, CalibrateOnImageWithCircles(_par0, _par1, _par2, _par3));
                break;
            }
            case 103: {  // GetModelNames
                out = handler.createReply();
                vdm.StringListHelper.write(out, GetModelNames());
                break;
            }
            case 104: {  // SetGain
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetGain(_par0));
                break;
            }
            case 105: {  // CalibrateOnImageWithCheckerboard
                vdm.WTImage _par0 = vdm.WTImageHelper.read(input);
                double _par1 = input.read_double();
                vdm.WTOrigin _par2 = vdm.WTOriginHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, CalibrateOnImageWithCheckerboard(_par0, _par1, _par2));
                break;
            }
            case 106: {  // CalibrateWithPoints
                // The image is read first, then two point lists one after the other with the same
                // helper. Only their position tells them apart: the first list read becomes the
                // second parameter and the second becomes the third.
                vdm.WTImage _par0 = vdm.WTImageHelper.read(input);
                vdm.WTPointList _par1 = vdm.WTPointListHelper.read(input);
                vdm.WTPointList _par2 = vdm.WTPointListHelper.read(input);
                vdm.WTOrigin _par3 = vdm.WTOriginHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, CalibrateWithPoints(_par0, _par1, _par2, _par3));
                break;
            }
            case 107: {  // GetSaturation
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_double(GetSaturation(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 108: {  // GetMaxDepth
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetMaxDepth(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 109: {  // SetFirstLedChainEnable
                boolean _par0 = input.read_boolean();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetFirstLedChainEnable(_par0));
                break;
            }
            case 110: {  // GetAllUsbInfo
                out = handler.createReply();
                // No arguments and no status; the reply is a single WTInteger.
                vdm.WTIntegerHelper.write(out, GetAllUsbInfo());
                break;
            }
            case 111: {  // GetAutoTriggerRate
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_long(GetAutoTriggerRate(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 112: {  // GetMaxReprojectionError
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_double(GetMaxReprojectionError(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 113: {  // SetDigitalShift
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetDigitalShift(_par0));
                break;
            }
            case 114: {  // GetScanAreaLimits
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.ScanAreaLimitsHelper.write(out, GetScanAreaLimits(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 115: {  // CalibrateWithCircles
                double _par0 = input.read_double();
                vdm.WTOrigin _par1 = vdm.WTOriginHelper.read(input);
                boolean _par2 = input.read_boolean();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, CalibrateWithCircles(_par0, _par1, _par2));
                break;
            }
            case 116: {  // GetCalibrationImage
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTImageHelper.write(out, GetCalibrationImage(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 117: {  // SetBlueGain
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetBlueGain(_par0));
                break;
            }
            case 118: {  // SetRWCPoints
                vdm.WTPointList _par0 = vdm.WTPointListHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetRWCPoints(_par0));
                break;
            }
            case 119: {  // GetDoCalcPCD
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(GetDoCalcPCD(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 120: {  // IsGigeOnly
                out = handler.createReply();
                out.write_boolean(IsGigeOnly());
                break;
            }
            case 121: {  // GetDescription
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                String _res = GetDescription(_par0);
                out.write_string(_res);
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 122: {  // GetTaskAutoTriggerRate
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_long(GetTaskAutoTriggerRate(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 123: {  // SetLineTrigger
                vdm.LineTriggerTypes _par0 = vdm.LineTriggerTypesHelper.read(input);
                boolean _par1 = input.read_boolean();
                // read_ulong returns a Java int that holds the bits of an unsigned 32-bit value,
                // so values above 2147483647 appear negative here. For example, a client sending
                // 4294967295 arrives as -1, and SetLineTrigger must treat these three values as
                // unsigned if large values matter.
                int _par2 = input.read_ulong();
                int _par3 = input.read_ulong();
                int _par4 = input.read_ulong();
                vdm.LineScanAcqTypes _par5 = vdm.LineScanAcqTypesHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetLineTrigger(_par0, _par1, _par2, _par3, _par4, _par5));
                break;
            }
            case 124: {  // GetStereoMinGrayLevel
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetStereoMinGrayLevel(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 125: {  // GetCameraTriggerEdgeType
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.CameraTriggerEdgeTypeHelper.write(out, GetCameraTriggerEdgeType(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 126: {  // SaveCalibration
                // A string and then a boolean are read in that order before SaveCalibration is
                // called. LoadCalibration (case 7) takes only the string.
                String _par0 = input.read_string();
                boolean _par1 = input.read_boolean();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SaveCalibration(_par0, _par1));
                break;
            }
            case 127: {  // SetProjectorEnabled
                boolean _par0 = input.read_boolean();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetProjectorEnabled(_par0));
                break;
            }
            case 128: {  // SetTaskAutoTriggerRate
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetTaskAutoTriggerRate(_par0));
                break;
            }
            case 129: {  // GetSecondLedChainEnable
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(GetSecondLedChainEnable(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 130: {  // IsInternalIlluminatorPresent
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(IsInternalIlluminatorPresent(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 131: {  // GetRmsReprojectionError
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_double(GetRmsReprojectionError(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 132: {  // GetStereoMaxGrayLevel
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetStereoMaxGrayLevel(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 133: {  // CalibrateWithPixelSize
                double _par0 = input.read_double();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, CalibrateWithPixelSize(_par0));
                break;
            }
            case 134: {  // Calibrate
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, Calibrate());
                break;
            }
            case 135: {  // FindBlobCentroids
                vdm.WTImage _par0 = vdm.WTImageHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, FindBlobCentroids(_par0));
                break;
            }
            case 136: {  // SetContrast
                double _par0 = input.read_double();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetContrast(_par0));
                break;
            }
            case 137: {  // CalibrateWithRWLength
                double _par0 = input.read_double();
                // The double is read first, then two WTPoints are decoded one after the other in
                // parameter order.
                vdm.WTPoint _par1 = vdm.WTPointHelper.read(input);
                vdm.WTPoint _par2 = vdm.WTPointHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, CalibrateWithRWLength(_par0, _par1, _par2));
                break;
            }
            case 138: {  // Is3DDevice
                out = handler.createReply();
                out.write_boolean(Is3DDevice());
                break;
            }
            case 139: {  // GetDepthToMm
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_double(GetDepthToMm(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 140: {  // SetDoCalcPCD
                boolean _par0 = input.read_boolean();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetDoCalcPCD(_par0));
                break;
            }
            case 141: {  // GetGain
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetGain(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 142: {  // GetAllChunkIds
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.StringListHelper.write(out, GetAllChunkIds(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 143: {  // StartAutoTrigger
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, StartAutoTrigger());
                break;
            }
            case 144: {  // GetNumDefectivePixels
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_long(GetNumDefectivePixels(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 145: {  // AutoWhiteBalance
                // The shape list is the only in-argument, and it is fully decoded before
                // AutoWhiteBalance is invoked.
                vdm.WTShapeList _par0 = vdm.WTShapeListHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, AutoWhiteBalance(_par0));
                break;
            }
            case 146: {  // GetWriteCount
                String _par0 = input.read_string();
                vdm.ErrorTypeHolder _par1 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // A plain long result written with write_long after the string in-argument has
                // been consumed; the status comes last, as in the other getters.
                out.write_long(GetWriteCount(_par0, _par1));
                vdm.ErrorTypeHelper.write(out, _par1.value);
                break;
            }
            case 147: {  // GetScanArea
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.ScanAreaHelper.write(out, GetScanArea(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 148: {  // SetProperty
                String _par0 = input.read_string();
                vdm.DataType _par1 = vdm.DataTypeHelper.read(input);
                // Same wire shape as SetData (case 25): a string, a DataType and an Any come in,
                // and only the ErrorType goes out.
                org.omg.CORBA.Any _par2 = input.read_any();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetProperty(_par0, _par1, _par2));
                break;
            }
            case 149: {  // SetCalibrationInfo
                vdm.WTCalibrationInfo _par0 = vdm.WTCalibrationInfoHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetCalibrationInfo(_par0));
                break;
            }
            case 150: {  // IsAutoTriggering
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(IsAutoTriggering(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 151: {  // SetStrobeDuration
                int _par0 = input.read_long();
                // The first argument is a signed long and the second an unsigned long, both stored
                // in a Java int. For example, a second value of 3000000000 on the wire arrives as
                // -1294967296. GetStrobeDuration (case 14) takes the same signed first argument.
                int _par1 = input.read_ulong();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetStrobeDuration(_par0, _par1));
                break;
            }
            case 152: {  // SetShutterSpeed
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetShutterSpeed(_par0));
                break;
            }
            case 153: {  // GetCameraIsMe
                out = handler.createReply();
                vdm.StringListHelper.write(out, GetCameraIsMe());
                break;
            }
            case 154: {  // Align
                boolean _par0 = input.read_boolean();
                // The boolean in-argument has already been read. Both DoubleHolders start at 0.0,
                // and Align fills them in.
                org.omg.CORBA.DoubleHolder _par1 = new org.omg.CORBA.DoubleHolder();
                org.omg.CORBA.DoubleHolder _par2 = new org.omg.CORBA.DoubleHolder();
                out = handler.createReply();
                // The ErrorType return value goes first, then the two doubles in parameter order.
                // Any holder that Align leaves untouched is sent as 0.0.
                vdm.ErrorTypeHelper.write(out, Align(_par0, _par1, _par2));
                out.write_double(_par1.value);
                out.write_double(_par2.value);
                break;
            }
            case 155: {  // GetShutterSpeed
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetShutterSpeed(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 156: {  // GetCameraAvail
                out = handler.createReply();
                vdm.StringListHelper.write(out, GetCameraAvail());
                break;
            }
            case 157: {  // SetScanArea
                // Mirrors GetScanArea (case 147): both use ScanAreaHelper, so a scan area has the
                // same layout in each direction.
                vdm.ScanArea _par0 = vdm.ScanAreaHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetScanArea(_par0));
                break;
            }
            case 158: {  // GetDigitalShift
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetDigitalShift(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 159: {  // GetEnumNames
                String _par0 = input.read_string();
                vdm.ErrorTypeHolder _par1 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.StringListHelper.write(out, GetEnumNames(_par0, _par1));
                vdm.ErrorTypeHelper.write(out, _par1.value);
                break;
            }
            case 160: {  // SaveAllImageBuffersToFilesDiagnostic
                out = handler.createReply();
                // No arguments; only the returned status reaches the client.
                vdm.ErrorTypeHelper.write(out, SaveAllImageBuffersToFilesDiagnostic());
                break;
            }
            case 161: {  // GetRWCPoints
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTPointListHelper.write(out, GetRWCPoints(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 162: {  // SetCameraTriggerEdgeType
                // The enum in-argument is decoded by its helper; GetCameraTriggerEdgeType (case
                // 125) writes the same type back with the same helper.
                vdm.CameraTriggerEdgeType _par0 = vdm.CameraTriggerEdgeTypeHelper.read(input);
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetCameraTriggerEdgeType(_par0));
                break;
            }
            case 163: {  // GetStereoMaxDiffLRRL
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                vdm.WTIntegerHelper.write(out, GetStereoMaxDiffLRRL(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 164: {  // GetName
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                String _res = GetName(_par0);
                out.write_string(_res);
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 165: {  // SetHue
                double _par0 = input.read_double();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetHue(_par0));
                break;
            }
            case 166: {  // GetFourthLedChainEnable
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                out.write_boolean(GetFourthLedChainEnable(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 167: {  // GetInternalIlluminatorInfo
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                String _res = GetInternalIlluminatorInfo(_par0);
                // A string result followed by the status, the same order as GetName,
                // GetDescription and the other string getters.
                out.write_string(_res);
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
            case 168: {  // SetThirdLedChainEnable
                boolean _par0 = input.read_boolean();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetThirdLedChainEnable(_par0));
                break;
            }
            case 169: {  // SetLightLevel
                int _par0 = input.read_long();
                out = handler.createReply();
                vdm.ErrorTypeHelper.write(out, SetLightLevel(_par0));
                break;
            }
            case 170: {  // GetInternalIlluminatorMode
                vdm.ErrorTypeHolder _par0 = new vdm.ErrorTypeHolder();
                out = handler.createReply();
                // Highest case label, matching the last entry in opsHash; both must grow together
                // when operations are added.
                vdm.WTIntegerHelper.write(out, GetInternalIlluminatorMode(_par0));
                vdm.ErrorTypeHelper.write(out, _par0.value);
                break;
            }
        }
        // Null only when the index matched no case; otherwise the stream already holds the
        // complete reply for the ORB to send.
        return out;
    }
    /**
     * Ignores both arguments and reports the same two repository IDs for every object this servant
     * serves, which lets the POA answer type queries without a call into the implementation.
     */
    public String[] _all_interfaces(POA poa, byte[] obj_id) {
        return ids;
    }
}
