package vdcomm;

import java.util.ArrayList;
import java.util.List;

import vdm.Command;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Port reads and writes ("Program.Task.Tool:Port") sent to a device in one TaskManager.executeCommands call.
 * The results are read back by path, type and occurrence. A batch remembers the write count of each port it
 * read, so running it again gives kNoChange for the ports that were not written since.
 */
public class BatchCommand {

    private final List<Command> commands_ = new ArrayList<Command>();
    private Command[] returned_ = new Command[0];
    private int processingTime_;
    private String ip_ = "";

    /** Creates an empty batch. */
    public BatchCommand() {
    }

    /**
     * Every command starts with an empty image list and an empty any. A write fills only the one
     * that fits its value.
     */
    private static Command command(String path, DataType type, boolean set) {
        return new Command(path, type, set, -1, ErrorType.kOk, new vdm.WTImageList(true, new vdm.WTImage[0]),
                Orb.get().create_any());
    }

    /** Adds a read of a port. */
    public synchronized void addGetDataCommand(String path, DataType type) {
        commands_.add(command(path, type, false));
    }

    /** Adds a write of a port. */
    public synchronized void addSetDataCommand(String path, DataType type, WTBase value) {
        Command c = command(path, type, true);
        // Images travel in the image list, not in the any. A single image goes as a one-element
        // list.
        if (value instanceof WTImage) {
            c.imageList = new vdm.WTImageList(false, new vdm.WTImage[] {((WTImage) value).toWire()});
        } else if (value instanceof WTImageList || value instanceof WTColorImageList) {
            WTImage[] l = value instanceof WTImageList ? ((WTImageList) value).getList() : ((WTColorImageList) value).getList();
            c.imageList = WTImageList.toWire(l);
        } else {
            value.insert(c.data);
        }
        commands_.add(c);
    }

    /** @return the commands to send */
    public synchronized Command[] getCommandList() {
        // The array is new on each call, but the Command objects in it are the batch's own.
        return commands_.toArray(new Command[0]);
    }

    /** @return the commands as the device returned them at the last run */
    public synchronized Command[] getReturnList() {
        // This is not copied, and it is empty before the first run.
        return returned_;
    }

    /** @return the device's processing time of the last run, in ms */
    public synchronized int getProcessingTime() {
        return processingTime_;
    }

    synchronized Command[] toSend() {
        return getCommandList();
    }

    /**
     * Results are paired with commands by index, up to the shorter of the two arrays. Only
     * successful reads keep the device's write count, so the next run can report kNoChange.
     */
    synchronized void received(Command[] returned, int time, String ip) {
        returned_ = returned;
        processingTime_ = time;
        ip_ = ip;
        for (int i = 0; i < returned.length && i < commands_.size(); i++) {
            if (!commands_.get(i).isSet && returned[i].err == ErrorType.kOk) {
                commands_.get(i).writeCount = returned[i].writeCount;
            }
        }
    }

    /** @return the value of the occurrence-th (from 1) result for a port and type; the holder gets its result */
    public synchronized WTBase getData(String path, DataType type, int occurrence, ErrorTypeHolder eh) {
        return getData(returned_, ip_, path, type, occurrence, eh);
    }

    /** @return the value of the occurrence-th (from 1) result for a port and type; the holder gets its result */
    public static WTBase getData(Command[] returned, String path, DataType type, int occurrence, ErrorTypeHolder eh) {
        return getData(returned, "", path, type, occurrence, eh);
    }

    private static WTBase getData(Command[] returned, String ip, String path, DataType type, int occurrence,
            ErrorTypeHolder eh) {
        // Occurrence counts from 1 among results with the same path and type. With two reads of
        // one port as the same type, occurrence 2 picks the second. An occurrence of 0 or below
        // never matches and ends in kNotFound.
        int seen = 0;
        for (Command c : returned) {
            if (c.path.equals(path) && c.type == type && ++seen == occurrence) {
                eh.value = c.err;
                // This returns null for writes, for errors, and also for kNoChange. The holder
                // then keeps the device's result.
                if (c.err != ErrorType.kOk || c.isSet) {
                    return null;
                }
                WTBase v;
                try {
                    // A non-empty image list means the value came back as images. Conversion
                    // failures become null instead of being thrown.
                    v = c.imageList.list.length > 0 ? fromImages(type, c.imageList, ip) : WTBase.fromAny(type, c.data, ip);
                } catch (org.omg.CORBA.SystemException | IllegalArgumentException wrongValue) {
                    v = null;
                }
                // The device said kOk here, but no value could be built.
                if (v == null) {
                    eh.value = ErrorType.kFailed;
                }
                return v;
            }
        }
        eh.value = ErrorType.kNotFound;
        return null;
    }

    private static WTBase fromImages(DataType type, vdm.WTImageList l, String ip) {
        // Image lists keep every image. Point clouds and all other types use only the first image.
        switch (type.value()) {
        case DataType._kImageList: return new WTImageList(l, ip);
        case DataType._kColorImageList: return new WTColorImageList(l, ip);
        case DataType._kPointCloud: return new WTImage(l.list[0], ip).getPointCloud();
        default: return new WTImage(l.list[0], ip);
        }
    }
}
