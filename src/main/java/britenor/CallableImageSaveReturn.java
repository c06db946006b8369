package britenor;

import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

/**
 * Waits for a queued image save, releases its share of the save queue and tells the editor.
 */
class CallableImageSaveReturn implements Runnable {
    private final CalibImage image_;
    private final int bytesQueued_;
    private final BriteNor notify_;
    private final Future<Boolean> future_;

    CallableImageSaveReturn(CalibImage image, int bytesQueued, BriteNor notify, Future<Boolean> future) {
        image_ = image;
        bytesQueued_ = bytesQueued;
        notify_ = notify;
        future_ = future;
    }

    public void run() {
        try {
            // get() blocks until the save has finished, so the queue counts below drop only once
            // the save is written or has failed.
            future_.get();
        } catch (Exception e) {
            // a failed save is still taken off the queue
        }
        CalibImage.numberOfSavesQueued_--;
        CalibImage.numberOfBytesQueued_ -= bytesQueued_;
        if (notify_ != null) {
            // The editor is told on the event dispatch thread, whatever thread this runs on.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    notify_.nonBlockingSaveToDiskCompleted(image_);
                }
            });
        }
    }
}
