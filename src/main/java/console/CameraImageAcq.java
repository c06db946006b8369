package console;

import java.util.ArrayList;

import britenor.CalibImage;
import britenor.BriteNor;

import vdcomm.Camera;
import vdcomm.ErrorFunnel;
import vdcomm.InspectionApp;
import vdcomm.Task;
import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * The CameraImageAcq class is a daemon thread used to capture images from the camera.
 */
public class CameraImageAcq extends Thread {

    /**
     * Alive flag that keeps the thread running.
     */
    private boolean alive_ = true;
    
    /**
     * define mode of operation.
     */
    private boolean continuousMode_ = false;
    
    /**
     * Item used with the thread's sleep method.
     */
    private int deadTime_ = 5;
    
    /**
     * When no camera is connected, load a set of canned images to the interface.
     */
    private boolean cannedMode_ = false;
    
    /**
     * Pointer to the current canned image.
     */
    private int cannedImageNumber_ = 0;
    
    /**
     * Number of canned images.
     */
    private int totalCannedImages_;
    
    /**
     * Array of loaded images.
     */
    CalibImage[] cannedImages_;
    
    /**
     * Image retrived from camera.
     */
    private CalibImage calImage_;
    
    private WTImage wtImage_;
    
    /**
     * Pointer to editor that wants images.
     */
    private BriteNor briteNor_;

    /**
     * define mode of operation.
     */
    private boolean rawPixelMode_;

    /**
     * VisionDeviceManager object which we can use to get at the camera.
     */
    private VisionDeviceManager vdmgr_;
    
    /**
     * Camera connection object.
     */
    private Camera camera_ = null;

    /**
     * Camera Down Listeners.
     */
    private transient ArrayList cameraDownListeners_ = new ArrayList();

    /**
     * Last image's actual calib info returned by camera.
     */
    private WTCalibrationInfo currActualCalibInfo_;
    
    /**
     * Standard constructor with camera connection.
     *
     * @param vdmgr   VisionDeviceManager object that we can use to get the Camera.
     * @param ed      Referenced panel somewhere above where we need to update.
     */
    public CameraImageAcq(VisionDeviceManager vdmgr, BriteNor ed) {
        vdmgr_ = vdmgr;
        briteNor_ = ed;
        rawPixelMode_ = false;
        
        ErrorTypeHolder e = new ErrorTypeHolder();
        
        camera_ = vdmgr_.getCamera(e);
        
        // A null camera with an OK status is also treated as failure; camera_ stays null so
        // takePicture does nothing unless canned mode is set later.
        if((e.value != ErrorType.kOk && e.value != ErrorType.kOk) || camera_ == null) {
            ErrorFunnel.funnelError(this, e, "Failed to get Camera");
            camera_ = null;
        }
        
        if(briteNor_ != null) {
            calImage_ = briteNor_.getCalibImage();
            wtImage_ = briteNor_.getImage();
        }
        
        // Daemon status lets the application exit while this capture loop is still running.
        this.setDaemon(true);
        this.setPriority(MIN_PRIORITY);
        // The thread starts inside the constructor, so every field set above must already be
        // assigned before run can read it.
        start();
    }
    
    /**
     * constructor when no camera connection is avaialble.
     *
     * @param ed      Referenced panel somewhere above where we need to update.
     */
    public CameraImageAcq(BriteNor ed) {
        cannedMode_ = true;
        vdmgr_ = null;
        camera_ = null;
        
        briteNor_ = ed;
        rawPixelMode_ = false;
        
        loadCannedImages();
        
        this.setDaemon(true);
        this.setPriority(MIN_PRIORITY);
        start();
    }
    
    /**
     * Define if were intend to capture Raw Pixel values or calibrated values.
     *
     * @param raw   boolean isRaw.
     */
    public void setRawPixelMode(boolean raw) {
        rawPixelMode_ = raw;
    }

    /**
     * Add a cameraDownListener for notification.
     *
     * @param listener    Listener to be notified.
     */
    public void addCameraDownListener(CameraDownListener listener) {
        cameraDownListeners_.add(listener);
    }
    
    /**
     * Remove the cameraDownListener.
     *
     * @param listener     Listener to remove.
     */
    public void removeCameraDownListener(CameraDownListener listener) {
        cameraDownListeners_.remove(listener);
    }
    
    /**
     * Stops the thread's capture loop.
     */
    public void shutDown() {
        // alive_ is not volatile, so the running thread is not guaranteed to see this change
        // promptly.
        alive_ = false;
    }
    
    /**
     * Override of thread's run method.
     */
    public void run() {
        try {
            while(alive_) {
                // Sleeping 5 ms each pass keeps the loop from spinning when continuous mode is
                // off.
                sleep(deadTime_);
                
                if(isContinuous())
                    takePicture();
            }
        } catch(Exception e) {  }
    }
    
    /**
     * Method to return the Camera connection.
     *
     * @return   Camera - connection to the camera.
     */
    public Camera getCamera() {
        return camera_;
    }
    
    /**
     * Method to return the CalibImage usually in the Image Property of the BriteNor.
     *
     * @return   CalibImage - the image associated with the camera.
     */
    public CalibImage getImage() {
        return calImage_;
    }
    
    /**
     * Method to return the WTImag usually in the Image Property of the BriteNor.
     *
     * @return   WTImage - the image associated with the camera.
     */
    public WTImage getWTImage() {
        return wtImage_;
    }
    
    /**
     * Method to send the camera's last image to every loaded task triggered by an image-in event.
     */
    public void pushImageToPort() {
        if(wtImage_ != null) {
            ErrorTypeHolder eh = new ErrorTypeHolder();

            // vdmgr_ is null in canned mode, so this call only works on an instance built with a
            // VisionDeviceManager.
            TaskManager taskMgr = vdmgr_.getTaskManager(eh);
            if (eh.value == ErrorType.kOk){
                String[] loadedApps = taskMgr.getInspectionApps(eh);
                if (eh.value.equals(ErrorType.kOk) && loadedApps != null) {
                    for (int appIndex = 0; appIndex < loadedApps.length; appIndex ++) {
                        InspectionApp app = taskMgr.getInspectionApp(loadedApps[appIndex], eh);
                        if (eh.value.equals(ErrorType.kOk)){
                            String[] tasks = app.getTasks(eh);
                            if (eh.value.equals(ErrorType.kOk)){
                                for (int taskIndex = 0; taskIndex < tasks.length; taskIndex++){
                                    Task task = app.getTask(tasks[taskIndex], eh);
                                    if (eh.value.equals(ErrorType.kOk)){
                                        String[] events = task.getTriggerEventList(eh);
                                        for (int eventIndex = 0; eventIndex < events.length; eventIndex++){
                                            // Only tasks triggered by "ImageInEvent" receive the
                                            // image; a pixel type of 2 selects the colour data
                                            // slot, anything else the monochrome one.
                                            if (events[eventIndex].equals("ImageInEvent")){
                                                if (wtImage_.getPixType().value() == 2) { // color
                                                    task.setData("Color Image", DataType.kColorImage, wtImage_);
                                                }
                                                else{ // B&W
                                                    task.setData("Image", DataType.kImage, wtImage_);
                                                }
                                            }
                                       }
                                     }
                                 }
                    	     }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Define if we should use canned images or live camera images.
     *
     * @param canned   boolean cannedMode.
     */
    public void setCannedMode(boolean canned) {
        cannedMode_ = canned;
    }
    
    /**
     * Set continuous picture mode on or off.
     *
     * @param mode    boolean
     */
    public void setContinuous(boolean mode) {
        continuousMode_ = mode;
    }
    
    /**
     * Return continuous mode setting.
     *
     * @return  boolean
     */
    public boolean isContinuous() {
        return continuousMode_;
    }
    
    /**
     * returns the last image returned from the camera's actual calibration info.
     *
     *
     * @return    WTCalibrationInfo  actual calib info from last image
     */
    public WTCalibrationInfo getActualCalibrationInfo() {
        return currActualCalibInfo_;
    }
    
    /**
     * capture a single image to the briteNor, turning continuous mode off.
     */
    public void singleSnap() {
        setContinuous(false);
        
        try {
            takePicture();
        } catch(Exception e) {   }
    }
    
    /**
     * Captures an image from the camera, or the next canned image when no camera is available.
     */
    private void takePicture() {
        try {
            
            if(camera_ != null) {
                ErrorTypeHolder e = new ErrorTypeHolder();
                // Clearing first means a capture that throws leaves wtImage_ null rather than the
                // previous frame.
                wtImage_ = null;
                wtImage_ = camera_.captureImage(e);
                
                if(e.value == ErrorType.kOk && wtImage_ != null) {
                    // The camera's calibration is kept before raw mode replaces it, so
                    // getActualCalibrationInfo still reports what the camera sent.
                    currActualCalibInfo_ = wtImage_.getCalInfo();
                    
                    if(rawPixelMode_) {
                        // A fresh WTCalibrationInfo on the image makes the editor show raw pixel
                        // values instead of calibrated ones.
                        WTCalibrationInfo calibInfo = new WTCalibrationInfo();
                        wtImage_.setCalInfo(calibInfo);
                    }
                    
                    briteNor_.setImage(wtImage_);
                    calImage_ = briteNor_.getCalibImage();
                } else if(e.value != ErrorType.kOk && e.value != ErrorType.kCommFailure) {
                    ErrorFunnel.funnelError(this, e, "Failed to capture image from camera");
                    continuousMode_ = false;
                    CameraDownEvent event = new CameraDownEvent(this);
                    
                    for(int i = 0; i < cameraDownListeners_.size(); i++)
                        ((CameraDownListener)cameraDownListeners_.get(i)).cameraDown(event);
                } else  // kCommFailure
                    continuousMode_ = false;
            } else if(cannedMode_) {
                // A canned slot whose load failed is null, so getImage throws and the catch below
                // turns continuous mode off.
                calImage_ = cannedImages_[cannedImageNumber_];
                briteNor_.setImage(calImage_.getImage());
                // Advances through the canned images and wraps: with 3 images the index runs 0, 1,
                // 2, 0.
                cannedImageNumber_ = ++cannedImageNumber_ >= totalCannedImages_ ? 0 : cannedImageNumber_;
            }
        } catch(Exception ex) {
            ErrorFunnel.funnelError(this, ex, "CameraImageAcq failed to create a CalibImage");
            continuousMode_ = false;
        }
        
    }
    
    /**
     * load images when there is no camera connection, provided in the package for that instance.
     *
     */
    private void loadCannedImages() {
        totalCannedImages_ = 3;
        cannedImages_ = new CalibImage[totalCannedImages_];
        
        for(int i=0; i<totalCannedImages_; i++) {
            try {
                // Loads image1.jpg to image3.jpg relative to this class's package; a failed load
                // is reported and leaves that slot null.
                cannedImages_[i] = new CalibImage(getClass().getResource("images/image" + (i+1) + ".jpg"));
            } catch(Exception e) {
                ErrorFunnel.funnelError(this, e, "Failed to create a CalibImage");
            }
        }
    }
    
}
