package britenor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import vdcomm.WTCalibrationInfo;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;

/**
 * Converts between user units, raw image pixels and drawing coordinates: the calibration info maps
 * units to pixels, then the zoom transform adds zoom, orientation and translation.
 */
public final class UnitConversion implements java.io.Serializable {
    static final double DEFAULT_ZOOM = 1.0;

    private double xZoom_, yZoom_;
    private double xTrans_, yTrans_;
    // 0 = unrotated, 1 = 90 degrees, 2 = 180 degrees, 3 = 270 degrees
    private int orientation_;
    private Rectangle imageBounds_;
    private Point2D.Double imageOrigin_;

    private AffineTransform zoomTransform_;
    private AffineTransform unZoomTransform_;
    private WTCalibrationInfo calibrationInfo_;

    private Notifier notifier_;

    /**
     * Starts with unit zoom, no translation, orientation 0 and 640x480 image bounds; the
     * scale-only transform is always invertible.
     */
    UnitConversion() {
        // Set the member variables to some dummy values
        yZoom_ = DEFAULT_ZOOM;
        xZoom_ = DEFAULT_ZOOM;
        xTrans_ = 0.0;
        yTrans_ = 0.0;

        zoomTransform_ = AffineTransform.getScaleInstance(xZoom_, yZoom_);
        try {
            unZoomTransform_ = zoomTransform_.createInverse();
        } catch (NoninvertibleTransformException e) {
            // Don't care and do nothing
        }

        calibrationInfo_ = new WTCalibrationInfo();
        notifier_ =new Notifier();
        imageBounds_ = new Rectangle(0, 0, 640, 480);
        imageOrigin_ = new Point2D.Double(0.0, 0.0);

    }
    
    
    /**
     * Bounds and origin get new objects so later changes to either instance don't leak into the
     * other; the listener set is not shared.
     */
    UnitConversion(UnitConversion toCopy) {
        xZoom_ = toCopy.xZoom_;
        yZoom_ = toCopy.yZoom_;
        xTrans_ = toCopy.xTrans_;
        yTrans_ = toCopy.yTrans_;
        
        imageBounds_ = new Rectangle(toCopy.imageBounds_);
        imageOrigin_ = new Point2D.Double(toCopy.imageOrigin_.x, toCopy.imageOrigin_.y);
        orientation_ = toCopy.orientation_;
        
        zoomTransform_ = AffineTransform.getScaleInstance(xZoom_, yZoom_);
        // Rebuilds both transforms from the copied fields instead of sharing the source's
        // transform objects.
        calculateZoomXforms();
        
        // Only the wire type is carried over from the source calibration, not its pixel size or
        // origin.
        calibrationInfo_ = new WTCalibrationInfo(toCopy.calibrationInfo_.getWireType());
        notifier_ = new Notifier();      
    }

    // Calculate all of the AffineTransforms that we need for zoom and orientation
    private void calculateZoomXforms() {
        // Resetting to a pure scale first keeps repeated calls from stacking rotations and
        // translations.
        zoomTransform_.setToScale(xZoom_, yZoom_);

        // Now add in the image orientation
        int imageWidth = imageBounds_.width, imageHeight = imageBounds_.height;
        switch (orientation_) {
            // After a 90 degree turn, shifting by the image height brings the rotated image back
            // into positive coordinates.
            case 1:
                zoomTransform_.rotate(Math.PI / 2);
                zoomTransform_.translate(xTrans_, yTrans_);
                zoomTransform_.translate(0.0, -imageHeight);
                break;
            case 2:
                zoomTransform_.rotate(Math.PI);
                zoomTransform_.translate(xTrans_, yTrans_);
                // Shifting by both width and height makes a 180 degree turn land the image back
                // over the origin.
                zoomTransform_.translate(-imageWidth, -imageHeight);
                break;
            case 3:
                zoomTransform_.rotate(1.5 * Math.PI);
                zoomTransform_.translate(xTrans_, yTrans_);
                // After a 270 degree turn only the width shift is needed; for example a 640x480
                // image ends up spanning 0..480 across and 0..640 down, before zoom.
                zoomTransform_.translate(-imageWidth, 0.0);
                break;
            default:
                zoomTransform_.translate(xTrans_, yTrans_);
                break;
        }
        // Compute the invers of this transform

        try {
            // If the transform cannot be inverted the old inverse is kept, so unZoom and
            // hitTransform keep using the previous settings.
            unZoomTransform_ = zoomTransform_.createInverse();
        } catch (NoninvertibleTransformException e) {
            // Don't care and do nothing
        }
    }
    
    /**
     * This overloads rather than overrides Object.equals, so collections still compare by
     * identity; orientation and image origin are not compared.
     */
    public boolean equals(UnitConversion other) {
        boolean equal = false;
        if (this.xZoom_ == other.xZoom_ &&
            this.yZoom_ == other.yZoom_ &&
            this.xTrans_ == other.xTrans_ &&
            this.yTrans_ == other.yTrans_ &&
            this.imageBounds_.equals(other.imageBounds_) &&
            this.calibrationInfo_.equals(other.calibrationInfo_)) {
            equal = true;
        }
        return equal;
    }
    
    public Notifier getNotifier() {
        return notifier_;
    }
    
    void setOrientation(int orientation) {
        // Set the orientation value and compute the transforms
        switch (orientation) {
            case 1:
                orientation_ = 1;
                break;
            case 2:
                orientation_ = 2;
                break;
            case 3:
                orientation_ = 3;
                break;
            default:
                orientation_ = 0;
                break;
        }
        calculateZoomXforms();
        // Listeners are told after the transforms have been rebuilt, so they see the new
        // orientation.
        notifier_.fireNotification(11, this);
    }

    int getOrientation() {
        return orientation_;
    }

    double getOrientationAngle() {
        double angle = 0.0;
        switch (orientation_) {
            case 1:
                angle = Math.PI / 2;
                break;
            case 2:
                angle = Math.PI;
                break;
            case 3:
                angle = 1.5 * Math.PI;
                break;
        }
        return angle;
    }

    /**
     * Return the larger of the X and Y zoom factors.
     */
    public double getZoom() {
        return (xZoom_ > yZoom_) ? xZoom_ : yZoom_;
    }

    public double getXZoom() {
        return xZoom_;
    }

    public double getYZoom() {
        return yZoom_;
    }

    void setZoom(double zoom) {
        // Zero or negative zoom is ignored; the call is a no-op only when both axes already equal
        // the new value.
        if (zoom > 0 && (zoom != xZoom_ || zoom != yZoom_)) {
            yZoom_ = zoom;
            xZoom_ = zoom;
            calculateZoomXforms();
            notifier_.fireNotification(12, this, this);
        }
    }
    
    void setXZoom(double zoom) {
        if (zoom > 0 && zoom != xZoom_) {
            xZoom_ = zoom;
            calculateZoomXforms();
            notifier_.fireNotification(12, this, this);
        }
    }

    void setYZoom(double zoom) {
        if (zoom > 0 && zoom != yZoom_) {
            yZoom_ = zoom;
            calculateZoomXforms();
            notifier_.fireNotification(12, this, this);
        }
    }
    
    /**
     * Returns the live transform, so callers that change it also change this converter's drawing
     * mapping.
     */
    public AffineTransform getZoomTransform() {
        return zoomTransform_;
    }

    void setTranslation( Point2D pt) {
        double newX = 0.0, newY = 0.0;
        // A null point resets the translation to 0,0.
        if( pt != null) {
            newX = pt.getX();
            newY = pt.getY();
        }
        // No notification is fired here, unlike the zoom and orientation setters.
        if( newX != xTrans_ || newY != yTrans_) {
            xTrans_ = newX;
            yTrans_ = newY;
            calculateZoomXforms();
        }
    }
    Point2D getTranslation() {
        Point2D.Double retVal = new Point2D.Double( xTrans_, yTrans_);
        return retVal;
    }

    /**
     *  Get/set the pixel size
     */
    public double getPixelSize() {
        return calibrationInfo_.getUnitsPerPixel();
    }

    /** Set the size in user units/pixel */
    public void setPixelSize( double size) {
        double currentSize = calibrationInfo_.getUnitsPerPixel();
        // Non-positive sizes are ignored, which keeps toPixels from dividing by zero or by a
        // negative size.
        if( size > 0 && size != currentSize) {
            calibrationInfo_.setUnitsPerPixel(size);
            notifier_.fireNotification(11, this, this);
        }
    }
    
    public WTCalibrationInfo getCalibrationInfo() {
        return calibrationInfo_;
    }

    /**
     * Takes ownership of the passed object without copying it; a null argument throws.
     */
    void setCalibrationInfo( WTCalibrationInfo info) {
        if( ! info.equals(calibrationInfo_)) {
            calibrationInfo_ = info;
            // Retrieve the origin location
            WTOrigin org = calibrationInfo_.getPixelToRealWorld();
            WTPoint pt = org.getPoint();
            double x = pt.getX();
            double y = pt.getY();
            // The origin is updated in place, so a point returned earlier by getImageOrigin sees
            // the change.
            imageOrigin_.setLocation(x,y);
            notifier_.fireNotification(11, this,this);
        }
    }
    
    public Point2D.Double getImageOrigin() {
        return imageOrigin_;
    }

    public Dimension getImageSize() {
        return imageBounds_.getSize();
    }

    void setImageSize(Dimension size) {
        Dimension oldSize = imageBounds_.getSize();
        // Changing the size shifts the orientation offsets, so the transforms must be rebuilt.
        if( oldSize.equals(size) == false) {
            imageBounds_.setSize(size);
            calculateZoomXforms();
        }
    }

    public Rectangle getImageBounds() {
        // Place a copy of the actual rectangle out to keep programmers calling the interface
        // from accidentally changing it, but forever ruining our internal accuracy.
        return new Rectangle(imageBounds_);
    }

    /**
     * Convert a length in user units to pixels.
     */
    public int toPixels( double units) {
        int pixels = 0;
        double pixelSize = calibrationInfo_.getUnitsPerPixel();
        double doublePixels = units / pixelSize;
        // Values at or above Float.MAX_VALUE return 0 instead of saturating; for example 10 units
        // at 0.25 units per pixel gives 40 pixels.
        if( doublePixels < Float.MAX_VALUE)
            pixels = Math.round( (float) doublePixels);
        return pixels;
    }

    /**
     * Convert a length in pixels to user units.
     */
    public double toUnits( int pixels) {
        return toUnits( (double) pixels);
    }
    public double toUnits( double doublePixels) {
        double pixelSize = calibrationInfo_.getUnitsPerPixel();
        double units = doublePixels*pixelSize;
        return units;
    }

    /** Take a point in user units and convert it to coordinates that 
     *  have the zoom factor and orientation built-in. Uses the calibration info and zoom transform.
     */
    public Point2D drawTransform( Point2D pt) {
        // Start by creating copies of the points so we don't end up changing the passed-in values
        Point2D ptResult = new Point2D.Double( pt.getX(), pt.getY());

        // Convert world real to pel coordinates using the information in the
        // calibration info
        calibrationInfo_.realWorldToPel( ptResult);

        // Convert from raw pixels to drawing coordinates
        zoomTransform_.transform( ptResult, ptResult);
        
        return ptResult;
    }
    
    /** Take an array of points in user units and convert them to coordinates that 
     *  have the zoom factor and orientation built-in. Uses the calibration info and zoom transform.
     */
    public Point2D[] drawTransform( Point2D[] pts) {
        Point2D ptResults[] = new Point2D.Double[pts.length];

        // Now go though the points one at a time and transform them
        for( int i=0; i < pts.length; i++) {
            Point2D ptResult = new Point2D.Double( pts[i].getX(), pts[i].getY());

            // Convert world real to pel coordinates using the information in the
            // calibration info
            calibrationInfo_.realWorldToPel( ptResult);

            // Convert from raw pixels to drawing coordinates
            zoomTransform_.transform( ptResult, ptResult);
            ptResults[i] = ptResult;
        }
        
        return ptResults;
    }

    /**
     * Variation on the above function working on interleaved x/y coordinate arrays.
     * The transformed points are written into dstPts; srcPts is left unchanged.
     */
    public void drawTransform( double[] srcPts, double[] dstPts, int numPoints) {
        // Arrays hold x,y pairs, so both arrays need at least numPoints*2 entries.
        int numEntries = numPoints*2;
        // Now go though the points one at a time and transform them
        for( int i=0; i < numEntries; i+=2) {
            // Start by creating copies of the points so we don't end up changing the passed-in values
            Point2D ptResult = new Point2D.Double( srcPts[i], srcPts[i+1]);

            // Convert world real to pel coordinates using the information in the
            // calibration info
            calibrationInfo_.realWorldToPel( ptResult);

            // Convert from raw pixels to drawing coordinates
            zoomTransform_.transform( ptResult, ptResult);

            // Stick the coordinates into the destination array
            dstPts[i] = ptResult.getX();
            dstPts[i+1] = ptResult.getY();
        }
    }

    /**
     *  Transform a group a input points in units to pixels and put the results in the
     *  second list. (Just a special-case of drawTransform.)
     */
    public void unitsToPixels( double[] srcPts, double[] dstPts, int numPoints) {
        // Applies only the calibration step; zoom and orientation are left out.
        int numEntries = numPoints*2;
        // Now go though the points one at a time and transform them
        for( int i=0; i < numEntries; i+=2) {
            // Start by creating copies of the points so we don't end up changing the passed-in values
            Point2D ptResult = new Point2D.Double( srcPts[i], srcPts[i+1]);

            // Convert world real to pel coordinates using the information in the
            // calibration info
            calibrationInfo_.realWorldToPel( ptResult); 

            // Stick the coordinates into the destination array
            dstPts[i] = ptResult.getX();
            dstPts[i+1] = ptResult.getY();
        }
    }
    /**
     *  Transform one input point in units to pixels. (Just a special-case 
     * of drawTransform.)
     */
    public Point2D unitsToPixels( Point2D pt) {
        Point2D ptResult = new Point2D.Double( pt.getX(), pt.getY());
        calibrationInfo_.realWorldToPel( ptResult); 
        return ptResult;
    }

    /* 
     * Take a point in drawing coordinates and return its location in un-oriented user units.
     */
    public Point2D hitTransform( Point2D pt) {
        // Reverses drawTransform: first remove zoom and orientation, then the calibration mapping.
        Point2D ptResult = new Point2D.Double( pt.getX(), pt.getY());
        // Convert drawing coordinates to raw pixel coordiantes
        unZoomTransform_.transform( ptResult, ptResult);
        
        // Now convert to real world units
        calibrationInfo_.pelToRealWorld( ptResult);
        
        return ptResult;
    }
    /* 
     * Take an array of points in drawing coordinates and return their locations in
     * un-oriented user units.
     */
    public Point2D[] hitTransform( Point2D[] pts) {
        Point2D ptResults[] = new Point2D.Double[pts.length];
        // Now go though the points one at a time and transform them
        for( int i=0; i < pts.length; i++) {
            Point2D ptResult = new Point2D.Double( pts[i].getX(), pts[i].getY());

            // Convert drawing coordinates to raw pixel coordiantes
            unZoomTransform_.transform( ptResult, ptResult);

            // Now convert to real world units
            calibrationInfo_.pelToRealWorld( ptResult);
            ptResults[i] = ptResult;
        }
        
        return ptResults;
    }
    
    /**
     * Applies only the calibration step, so input must already be raw pixels, not drawing
     * coordinates.
     */
    public void pixelsToUnits( double[] srcPts, double[] dstPts, int numPoints) {
        int numEntries = numPoints*2;
        // Now go though the points one at a time and transform them
        for( int i=0; i < numEntries; i+=2) {
            // Start by creating copies of the points so we don't end up changing the passed-in values
            Point2D ptResult = new Point2D.Double( srcPts[i], srcPts[i+1]);

            // Convert pel to real world coordinates using the information in the
            // calibration info
            calibrationInfo_.pelToRealWorld( ptResult); 

            // Stick the coordinates into the destination array
            dstPts[i] = ptResult.getX();
            dstPts[i+1] = ptResult.getY();
        }
    }
    /**
     *  Transform one input point in pixels to units.
     */
    public Point2D pixelsToUnits( Point2D pt) {
        Point2D ptResult = new Point2D.Double( pt.getX(), pt.getY());
        calibrationInfo_.pelToRealWorld( ptResult); 
        return ptResult;
    }
    
    /**
     * Apply the inverse zoom and orientation transform to a point.
     */
    public Point2D unZoom(Point2D pt) {
        Point2D ptResult = new Point2D.Double( pt.getX(), pt.getY());
        unZoomTransform_.transform( ptResult, ptResult);
        return ptResult;
    }
    /**
     * Undo the effect of a previous call to unZoom().
     */
    public Point2D zoom( Point2D pt) {
        Point2D ptResult = new Point2D.Double( pt.getX(), pt.getY());
        zoomTransform_.transform( ptResult, ptResult);
        return ptResult;
    }
}
