package console;

import common.ConsoleUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.FileManager;
import vdcomm.VisionDeviceManager;

import vdm.ErrorTypeHolder;

/**
 * The images of the device's file camera: the available images are the image files in /cf/Images, the active
 * images are those the file camera takes in turn, kept in order as the camera's user chunk "FileCameraImages"
 * (device paths, one a line).
 */
public class FileCameraDeviceModel
{
    private static final String IMAGES_FOLDER = "/cf/Images";
    private static final String ACTIVE_CHUNK = "FileCameraImages";
    private static final String[] IMAGE_EXTENSIONS = {"png", "jpg", "jpeg", "bmp"};

    private final FileManager fileManager_;
    private final Camera camera_;
    private final DefaultListModel<FileCameraDeviceImage> available_ = new DefaultListModel<FileCameraDeviceImage>();
    private final DefaultListModel<FileCameraDeviceImage> active_ = new DefaultListModel<FileCameraDeviceImage>();
    private File localFolder_;

    /**
     * @param vdm the device
     */
    public FileCameraDeviceModel(VisionDeviceManager vdm)
    {
        ErrorTypeHolder eh = new ErrorTypeHolder();
        fileManager_ = vdm.getFileManager(eh);
        camera_ = vdm.getCamera(eh);
    }

    /** @return the active images, in the order the file camera takes them */
    public ListModel getActiveListModel()
    {
        return active_;
    }

    /** @return the images in /cf/Images */
    public ListModel getAvailableListModel()
    {
        return available_;
    }

    /** Reads both lists from the device again. */
    public void refreshData()
    {
        ErrorTypeHolder eh = new ErrorTypeHolder();
        String[] names = fileManager_.readDir(IMAGES_FOLDER, eh);
        available_.clear();
        // A failed or empty folder read leaves the available list empty.
        for (int i = 0; ErrorChecker.isOK(eh) && names != null && i < names.length; i++)
        {
            if (hasImageFileExtension(names[i]))
            {
                available_.addElement(new FileCameraDeviceImage(this, IMAGES_FOLDER + "/" + names[i]));
            }
        }
        active_.clear();
        // Active images are listed as stored, even when the file is no longer in /cf/Images.
        for (String path : activePaths())
        {
            active_.addElement(new FileCameraDeviceImage(this, path));
        }
    }

    private List<String> activePaths()
    {
        ErrorTypeHolder eh = new ErrorTypeHolder();
        byte[] chunk = camera_.getUserChunk(ACTIVE_CHUNK, eh);
        List<String> paths = new ArrayList<String>();
        // A missing or empty chunk means no active images; splitting an empty string would give
        // one empty path.
        if (ErrorChecker.isOK(eh) && chunk != null && chunk.length > 0)
        {
            // new String(chunk) uses the platform charset, as getBytes() does when writing; both
            // sides must stay the same.
            paths.addAll(Arrays.asList(new String(chunk).split("\n")));
        }
        return paths;
    }

    private void writeActive()
    {
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < active_.size(); i++)
        {
            paths.add(active_.get(i).pathOnDevice);
        }
        // Joined with newlines to match the split in activePaths().
        camera_.setUserChunk(ACTIVE_CHUNK, String.join("\n", paths).getBytes());
    }

    /**
     * @param name an image name without extension
     * @return true if the file camera takes that image
     */
    public boolean isImageActive(String name)
    {
        for (int i = 0; i < active_.size(); i++)
        {
            // Matches by name without extension and folder, so part.png and part.jpg count as the
            // same image.
            if (active_.get(i).toString().equals(name))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies images from this computer to /cf/Images, as PNG, and makes them active. Runs off the event thread;
     * the lists are read again on it afterwards.
     * @param files the image files
     * @return the names of the files that could not be added
     */
    public Collection addImages(File[] files)
    {
        Collection<String> bad = new ArrayList<String>();
        // Starts from the stored list rather than active_, since this runs off the event thread;
        // active_ is rebuilt from the device afterwards.
        List<String> paths = activePaths();
        for (File file : files)
        {
            File png = convertImageToPngAndRename(file);
            String path = IMAGES_FOLDER + "/" + png.getName();
            // A file left unconverted keeps its own extension and is refused here, as is a failed
            // upload.
            if (!png.getName().toLowerCase().endsWith(".png")
                || !ErrorChecker.notError(fileManager_.copyFileFromClient(png.getPath(), path)))
            {
                bad.add(file.getName());
            }
            else if (!paths.contains(path))
            {
                paths.add(path);
            }
        }
        camera_.setUserChunk(ACTIVE_CHUNK, String.join("\n", paths).getBytes());
        // The lists are Swing models, so they are refilled on the event thread.
        SwingUtilities.invokeLater(this::refreshData);
        return bad;
    }

    /** @param index moves the active image there one place up */
    public void moveActiveUp(int index)
    {
        // The caller keeps the index in range: at least 1 here, below size - 1 for moveActiveDown.
        // The new order is stored on the device at once.
        active_.add(index - 1, active_.remove(index));
        writeActive();
    }

    /** @param index moves the active image there one place down */
    public void moveActiveDown(int index)
    {
        active_.add(index + 1, active_.remove(index));
        writeActive();
    }

    void activate(FileCameraDeviceImage image)
    {
        if (!isImageActive(image.toString()))
        {
            // A new instance is added, so the available and active lists never share one.
            active_.addElement(new FileCameraDeviceImage(this, image.pathOnDevice));
            writeActive();
        }
    }

    void deactivate(FileCameraDeviceImage image)
    {
        if (active_.removeElement(image))
        {
            writeActive();
        }
    }

    void remove(FileCameraDeviceImage image) throws IOException
    {
        // Deactivated first, so the stored active list drops the path even when the delete then
        // fails.
        deactivate(image);
        if (!ErrorChecker.notError(fileManager_.remove(image.pathOnDevice)))
        {
            throw new IOException(Localizer.getString("Delete_Error_Message") + " " + image.pathOnDevice);
        }
        available_.removeElement(image);
    }

    File copyToClient(String path) throws IOException
    {
        if (localFolder_ == null)
        {
            localFolder_ = Files.createTempDirectory("filecamera").toFile();
        }
        // Copies are named by file name only, so a later copy of the same name replaces the
        // earlier one in the one folder.
        File local = new File(localFolder_, new File(path).getName());
        if (!ErrorChecker.notError(fileManager_.copyFileToClient(path, local.getPath())))
        {
            throw new IOException(Localizer.getString("Copy_Error_Message") + " " + path);
        }
        return local;
    }

    /**
     * @param name a file name
     * @return true if it names an image file the file camera takes
     */
    public static boolean hasImageFileExtension(String name)
    {
        return Arrays.asList(IMAGE_EXTENSIONS).contains(ConsoleUtils.getExtension(name));
    }

    /**
     * @param file an image file
     * @return the file itself when it is a PNG or cannot be read, else a PNG copy of it in the temporary folder,
     *         named as the file with the extension png
     */
    public static File convertImageToPngAndRename(File file)
    {
        if ("png".equals(ConsoleUtils.getExtension(file.getName())))
        {
            return file;
        }
        try
        {
            BufferedImage image = ImageIO.read(file);
            // The PNG goes to the temporary folder under the same base name, so converting a.jpg
            // and then a.bmp writes the same a.png.
            File png = new File(System.getProperty("java.io.tmpdir"),
                ConsoleUtils.getNameWOExtension(file.getName()) + ".png");
            // ImageIO.read gives null for a format it has no reader for; the original file is then
            // returned, and addImages refuses it by its extension.
            return image != null && ImageIO.write(image, "png", png) ? png : file;
        }
        catch (IOException e)
        {
            return file;
        }
    }
}
