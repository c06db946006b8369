package britenor;

import java.util.concurrent.Callable;

/**
 * Saves an image, with or without the ROIs of a canvas, on a worker thread.
 */
class CallableImageSave implements Callable<Boolean> {
    private final CalibImage image_;
    private final String path_;
    private final DisplayCanvas canvas_;

    /**
     * @param image the image to save
     * @param path the file to write
     * @param canvas the canvas whose ROIs are drawn into the image, or null for the image alone
     */
    CallableImageSave(CalibImage image, String path, DisplayCanvas canvas) {
        image_ = image;
        path_ = path;
        canvas_ = canvas;
    }

    public Boolean call() {
        // A null canvas saves the image alone.
        if (canvas_ != null) {
            // The save methods' own result is passed back through the Future.
            return image_.saveToDiskWithROIs(path_, canvas_);
        }
        return image_.saveToDisk(path_);
    }
}
