/*
 * Exposes the device's camera as a system object with one read-only Image property and a set of
 * button methods. Each action method fetches the camera from the vision device manager and checks
 * the error holder. It then calls one camera operation, checks again and refreshes this object.
 * Only snap keeps a result: the captured image becomes snappedImage_, which the Image property
 * returns. The constructor builds the method objects and lists recompute 3D only when the camera
 * reports support for it.
 */
package vdi;

import framework.Element;
import framework.ElementReference;
import framework.MethodReference;
import framework.NotEnabledException;
import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import vdcomm.Camera;

import vdm.ErrorTypeHolder;

public class CameraSystemObject extends SystemObject
{

    /**
     * Returns the image from the last snap call, or the empty VTImage set in the constructor if
     * snap has not run.
     */
    public VTImage getSnappedImage()
    {
        return snappedImage_;
    }

    public void snap()
    {
        // The check after getCamera stops the action before any camera call if the camera can't be
        // obtained. The check after the operation throws on failure, so refresh is reached only
        // when both steps succeed.
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        Camera camera = visionDevice.getVisionDeviceManager().getCamera(eth);
        VDIException.checkAndThrow(visionDevice, eth);
        // Unlike snapImage, this keeps the captured image and makes it the value of the Image
        // property.
        snappedImage_ = new VTImage(camera.captureImage(eth));
        VDIException.checkAndThrow(visionDevice, eth);
        refresh(true);
    }

    public void snapImage()
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        Camera camera = visionDevice.getVisionDeviceManager().getCamera(eth);
        VDIException.checkAndThrow(visionDevice, eth);
        // Triggers a snap on the camera but stores no image in this object, so the Image property
        // keeps its previous value.
        eth.value = camera.snap();
        VDIException.checkAndThrow(visionDevice, eth);
        refresh(true);
    }

    public void startAutoTrigger()
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        Camera camera = visionDevice.getVisionDeviceManager().getCamera(eth);
        VDIException.checkAndThrow(visionDevice, eth);
        // Only the command is sent; this object keeps no auto-trigger state of its own, and
        // stopAutoTrigger follows the same steps.
        eth.value = camera.startAutoTrigger();
        VDIException.checkAndThrow(visionDevice, eth);
        refresh(true);
    }

    public void stopAutoTrigger()
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        Camera camera = visionDevice.getVisionDeviceManager().getCamera(eth);
        VDIException.checkAndThrow(visionDevice, eth);
        eth.value = camera.stopAutoTrigger();
        VDIException.checkAndThrow(visionDevice, eth);
        refresh(true);
    }

    public void recompute3D()
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        Camera camera = visionDevice.getVisionDeviceManager().getCamera(eth);
        VDIException.checkAndThrow(visionDevice, eth);
        // Uses the event-reporting variant of the recompute call. The matching button is listed
        // only when supportsRecompute3D returned true.
        eth.value = camera.recompute3DWithEvent();
        VDIException.checkAndThrow(visionDevice, eth);
        refresh(true);
    }

    public void calibrate()
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        Camera camera = visionDevice.getVisionDeviceManager().getCamera(eth);
        VDIException.checkAndThrow(visionDevice, eth);
        eth.value = camera.calibrate();
        VDIException.checkAndThrow(visionDevice, eth);
        refresh(true);
    }

    public void generatePoints()
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        Camera camera = visionDevice.getVisionDeviceManager().getCamera(eth);
        VDIException.checkAndThrow(visionDevice, eth);
        // The Generate Points action maps to findBlobCentroids on the camera.
        eth.value = camera.findBlobCentroids();
        VDIException.checkAndThrow(visionDevice, eth);
        refresh(true);
    }

    protected CameraSystemObject(Runnable1.Reference runnableRef)
    {
        super(runnableRef, new SystemObject.ToolType("Camera", "images/Camera.png", vdm.ToolType.kAbortTool), false);
        // Starts with an empty VTImage so the Image property can be read before any snap.
        snappedImage_ = new VTImage(null);
        imageProperty_ = new ImageProperty(runnableRef);
        propertiesImpl_ = (new PropertyReference[] {
            imageProperty_.getReference()
        });
        snapMethod_ = new SnapMethod(runnableRef);
        startAutoTriggerMethod_ = new StartAutoTriggerMethod(runnableRef);
        stopAutoTriggerMethod_ = new StopAutoTriggerMethod(runnableRef);
        recompute3DMethod_ = new Recompute3DMethod(runnableRef);
        calibrateMethod_ = new CalibrateMethod(runnableRef);
        generatePointsMethod_ = new GeneratePointsMethod(runnableRef);
        snapImageMethod_ = new SnapImageMethod(runnableRef);
        // The camera is fetched during construction, so failing to obtain it makes the constructor
        // throw.
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        Camera camera = visionDevice.getVisionDeviceManager().getCamera(eth);
        VDIException.checkAndThrow(visionDevice, eth);
        boolean supportsRecompute = camera.supportsRecompute3D(eth);
        // With support there are eight entries, with recompute 3D fifth; without it there are
        // seven. refreshMethod_ is inherited and is first in both lists.
        if(supportsRecompute)
            methodsImpl_ = (new MethodReference[] {
                refreshMethod_.getReference(), snapMethod_.getReference(), startAutoTriggerMethod_.getReference(), stopAutoTriggerMethod_.getReference(), recompute3DMethod_.getReference(), calibrateMethod_.getReference(), 
                generatePointsMethod_.getReference(), snapImageMethod_.getReference()
            });
        else
            methodsImpl_ = (new MethodReference[] {
                refreshMethod_.getReference(), snapMethod_.getReference(), startAutoTriggerMethod_.getReference(), stopAutoTriggerMethod_.getReference(), calibrateMethod_.getReference(), generatePointsMethod_.getReference(), 
                snapImageMethod_.getReference()
            });
        refresh(true);
    }

    private VTImage snappedImage_;
    private ImageProperty imageProperty_;
    private SnapMethod snapMethod_;
    private StartAutoTriggerMethod startAutoTriggerMethod_;
    private StopAutoTriggerMethod stopAutoTriggerMethod_;
    private Recompute3DMethod recompute3DMethod_;
    private CalibrateMethod calibrateMethod_;
    private GeneratePointsMethod generatePointsMethod_;
    private SnapImageMethod snapImageMethod_;

    /**
     * Backs the snap-to-port button by running snapImage.
     */
    public class SnapImageMethod extends VDIAbstractMethod
        implements VDIAbortable
    {

        public void execute()
            throws NotEnabledException
        {
            snapImage();
        }

        /**
         * Empty, as in every method class here, so abort has no effect on a camera call already
         * under way.
         */
        public void abort()
        {
        }

        public SnapImageMethod(ElementReference elementRef)
        {
            super(Localizer.getString("Snap_To_Port"), null, elementRef, true, null);
        }
    }


    public class GeneratePointsMethod extends VDIAbstractMethod
        implements VDIAbortable
    {

        public void execute()
            throws NotEnabledException
        {
            generatePoints();
        }

        public void abort()
        {
        }

        public GeneratePointsMethod(ElementReference elementRef)
        {
            super(Localizer.getString("Camera_Setup_Generate_Points_Button"), null, elementRef, true, null);
        }
    }


    public class CalibrateMethod extends VDIAbstractMethod
        implements VDIAbortable
    {

        public void execute()
            throws NotEnabledException
        {
            calibrate();
        }

        public void abort()
        {
        }

        public CalibrateMethod(ElementReference elementRef)
        {
            super(Localizer.getString("Calibrate"), null, elementRef, true, null);
        }
    }


    public class Recompute3DMethod extends VDIAbstractMethod
        implements VDIAbortable
    {

        public void execute()
            throws NotEnabledException
        {
            recompute3D();
        }

        public void abort()
        {
        }

        public Recompute3DMethod(ElementReference elementRef)
        {
            super(Localizer.getString("Recompute_3D"), null, elementRef, true, null);
        }
    }


    public class StopAutoTriggerMethod extends VDIAbstractMethod
        implements VDIAbortable
    {

        public void execute()
            throws NotEnabledException
        {
            stopAutoTrigger();
        }

        public void abort()
        {
        }

        public StopAutoTriggerMethod(ElementReference elementRef)
        {
            super(Localizer.getString("StopAutoTrigger"), null, elementRef, true, null);
        }
    }


    public class StartAutoTriggerMethod extends VDIAbstractMethod
        implements VDIAbortable
    {

        public void execute()
            throws NotEnabledException
        {
            startAutoTrigger();
        }

        public void abort()
        {
        }

        public StartAutoTriggerMethod(ElementReference elementRef)
        {
            super(Localizer.getString("StartAutoTrigger"), null, elementRef, true, null);
        }
    }


    public class SnapMethod extends VDIAbstractMethod
        implements VDIAbortable
    {

        public void execute()
            throws NotEnabledException
        {
            snap();
        }

        public void abort()
        {
        }

        public SnapMethod(ElementReference elementRef)
        {
            // Of the method classes in this file, only Snap passes a notification event; the
            // others pass null.
            super(Localizer.getString("Snap"), null, elementRef, true, new VDINotificationEvent(114, elementRef));
        }
    }


    public class ImageProperty extends VDIAbstractProperty
    {

        public Element getValue()
            throws NotGettableException
        {
            return getSnappedImage();
        }

        public void setValue(Element element)
            throws ClassCastException, NotSettableException
        {
            // Always throws. The property is also built not settable, so the image changes only
            // through snap.
            throw new NotSettableException();
        }

        public ImageProperty(ElementReference elementRef)
        {
            super("Image", null, elementRef, VTImage.getType(), true, false);
        }
    }

}
