package vdcomm;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import org.omg.CORBA.Any;
import org.omg.CORBA.SystemException;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.IVdmObject;
import vdm.PortInfo;

/**
 * An object on a vision device. Each call goes to the device; a CORBA failure is reported to ErrorFunnel and
 * returned as kCommFailure (in the result or in the holder).
 */
public abstract class VdmObject {

    final IVdmObject ref_;
    final String address_;

    VdmObject(IVdmObject ref, String address) {
        ref_ = ref;
        address_ = address;
    }

    /**
     * Every CORBA failure goes through here, so it is both reported and turned into kCommFailure.
     */
    ErrorType failed(SystemException e) {
        ErrorFunnel.funnelError(this, e, getClass().getSimpleName() + " call failed");
        return ErrorType.kCommFailure;
    }

    ErrorType call(Supplier<ErrorType> s) {
        try {
            return s.get();
        } catch (SystemException e) {
            return failed(e);
        }
    }

    <T> T call(ErrorTypeHolder eh, Supplier<T> s) {
        try {
            return s.get();
        } catch (SystemException e) {
            // On failure the holder says kCommFailure and the result is null. The other helpers
            // use false and -1 the same way.
            eh.value = failed(e);
            return null;
        }
    }

    boolean callBool(ErrorTypeHolder eh, BooleanSupplier s) {
        try {
            return s.getAsBoolean();
        } catch (SystemException e) {
            eh.value = failed(e);
            return false;
        }
    }

    int callInt(ErrorTypeHolder eh, IntSupplier s) {
        try {
            return s.getAsInt();
        } catch (SystemException e) {
            eh.value = failed(e);
            // Check the holder before using the result, because -1 could also be a value the
            // device sent.
            return -1;
        }
    }

    /** @return the object's name */
    public String getName(ErrorTypeHolder eh) {
        return call(eh, () -> ref_.GetName(eh));
    }

    /** Renames the object. */
    public ErrorType setName(String name) {
        return call(() -> ref_.SetName(name));
    }

    /** @return the full name, e.g. "Program.Task.Tool" */
    public String getFullName(ErrorTypeHolder eh) {
        return call(eh, () -> ref_.GetFullName(eh));
    }

    /** Writes a port value. */
    public ErrorType setData(String port, DataType type, WTBase value) {
        return call(() -> {
            // The value writes its own wire form into a fresh any, so the port type and the value
            // must agree.
            Any any = Orb.get().create_any();
            value.insert(any);
            return ref_.SetData(port, type, any);
        });
    }

    /** @return the object's data ports */
    public PortDescription[] getInputsAndOutputs(ErrorTypeHolder eh) {
        PortInfo[] ports = call(eh, () -> ref_.GetDataPorts(eh));
        // Null means the call failed and the holder gives the reason. An empty port list still
        // gives an empty array.
        if (ports == null) {
            return null;
        }
        PortDescription[] d = new PortDescription[ports.length];
        for (int i = 0; i < d.length; i++) {
            d[i] = new PortDescription(ports[i]);
        }
        return d;
    }

    /** @return the user data stored on the object under a key */
    public byte[] getUserChunk(String key, ErrorTypeHolder eh) {
        return call(eh, () -> ref_.GetUserChunk(key, eh));
    }

    /** Stores user data on the object under a key. */
    public ErrorType setUserChunk(String key, byte[] data) {
        return call(() -> ref_.SetUserChunk(key, data));
    }
}
