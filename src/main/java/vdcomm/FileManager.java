package vdcomm;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.IFileManager;

/** The files of a device (paths such as "/cf/VisionPrograms/x.vp"). */
public class FileManager extends VdmObject {

    private final IFileManager fm_;

    FileManager(IFileManager ref, String address) {
        super(ref, address);
        fm_ = ref;
    }

    /** @return facts about a file */
    public FileStats getStats(String path, ErrorTypeHolder eh) {
        vdm.FileStats s = call(eh, () -> fm_.GetStats(path, eh));
        return s == null ? null : new FileStats(s);
    }

    /** @return the names in a folder */
    public String[] readDir(String path, ErrorTypeHolder eh) {
        return call(eh, () -> fm_.ReadDir(path, eh));
    }

    /** Deletes a file. */
    public ErrorType remove(String path) {
        return call(() -> fm_.Remove(path));
    }

    /** Renames or moves a file. */
    public ErrorType rename(String from, String to) {
        return call(() -> fm_.Rename(from, to));
    }

    /** Copies a device file to a file on this computer. */
    public ErrorType copyFileToClient(String devicePath, String clientPath) {
        ErrorTypeHolder eh = new ErrorTypeHolder();
        // The whole device file comes back in one call and is held in memory.
        byte[] data = call(eh, () -> fm_.ReadFile(devicePath, eh));
        // Only kOk continues. kNoChange and errors are returned unchanged, and no local file is
        // written.
        if (!ErrorChecker.isOK(eh)) {
            return eh.value;
        }
        try {
            // Files.write creates or truncates the local file. Any IO failure becomes kFailed
            // without its detail.
            Files.write(Paths.get(clientPath), data);
            return ErrorType.kOk;
        } catch (IOException e) {
            return ErrorType.kFailed;
        }
    }

    /** Copies a file on this computer to the device. */
    public ErrorType copyFileFromClient(String clientPath, String devicePath) {
        try {
            // The whole local file is read first. If it is missing or unreadable, the result is
            // kFailed and the device is never called.
            byte[] data = Files.readAllBytes(Paths.get(clientPath));
            return call(() -> fm_.WriteFile(devicePath, data));
        } catch (IOException e) {
            return ErrorType.kFailed;
        }
    }
}
