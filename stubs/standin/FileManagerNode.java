package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/** The device's files (IFileManager): device paths map into the device folder and may not leave it. */
class FileManagerNode extends Node {

    FileManagerNode(VisionDeviceStandIn dev, Node parent) {
        super(dev, parent, "File Manager", vdm.IFileManagerOperations.class);
    }

    private File existing(String path, ErrorTypeHolder e) {
        File f = dev_.file(path);
        e.value = f == null ? ErrorType.kNotAuthorized : f.exists() ? ErrorType.kOk : ErrorType.kNotFound;
        return e.value == ErrorType.kOk ? f : null;
    }

    public vdm.FileStats GetStats(String path, ErrorTypeHolder e) {
        File f = existing(path, e);
        return f == null ? null : new vdm.FileStats(f.length(), f.lastModified());
    }

    public String[] ReadDir(String path, ErrorTypeHolder e) {
        File f = existing(path, e);
        String[] names = f == null ? null : f.list();
        if (f != null && names == null) {
            e.value = ErrorType.kFailed;
        } else if (names != null) {
            java.util.Arrays.sort(names);
        }
        return names;
    }

    public ErrorType Remove(String path) {
        ErrorTypeHolder e = new ErrorTypeHolder();
        File f = existing(path, e);
        return f == null ? e.value : f.delete() ? ErrorType.kOk : ErrorType.kFailed;
    }

    public ErrorType Rename(String oldPath, String newPath) {
        ErrorTypeHolder e = new ErrorTypeHolder();
        File from = existing(oldPath, e);
        File to = dev_.file(newPath);
        if (from == null || to == null) {
            return from == null ? e.value : ErrorType.kNotAuthorized;
        }
        return to.exists() ? ErrorType.kDuplicateName : from.renameTo(to) ? ErrorType.kOk : ErrorType.kFailed;
    }

    public byte[] ReadFile(String path, ErrorTypeHolder e) {
        File f = existing(path, e);
        try {
            return f == null ? null : Files.readAllBytes(f.toPath());
        } catch (IOException ex) {
            e.value = ErrorType.kFailed;
            return null;
        }
    }

    public ErrorType WriteFile(String path, byte[] data) {
        File f = dev_.file(path);
        if (f == null) {
            return ErrorType.kNotAuthorized;
        }
        try {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), data);
            return ErrorType.kOk;
        } catch (IOException ex) {
            return ErrorType.kFailed;
        }
    }
}
