/*
 * Wraps a WTImage (pixels plus calibration, depth and point-cloud data) together with display
 * state for pseudocoloring, in which 8-bit gray or indexed pixels whose values fall inside an
 * inclusive threshold range are painted with one color. Constructors build or load the WTImage and
 * cache its width and height. The pseudocolor setters rebuild a weakly held colored copy, which
 * getImageToPaint hands out, falling back to the plain image. Saving either writes the
 * ROI-composited image with private calibration, depth and point-cloud chunks, or queues work on
 * shared static executors while static counters bound the bytes queued.
 */
package britenor;

import imageio.ImageIO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdcomm.WTPointCloud;

import vdm.ErrorType;

public class CalibImage 
{
	private static final Color DEFAULT_PSEUDOCOLOR = BriteNor.DEFAULT_PSEUDOCOLOR_COLOR;
	/**
	 * Identity gray palette shared by all instances, built on the first call to
	 * getGrayScaleIndexColorModel and reused afterwards.
	 */
	private static IndexColorModel grayscaleModel_;
	
	/**
	 * Shared by every instance: up to three CallableImageSave tasks run at once, while the
	 * single-thread executor runs the CallableImageSaveReturn tasks one at a time in submission
	 * order.
	 */
	private static ExecutorService esSaveImage_ =  Executors.newFixedThreadPool(3);
	private static ExecutorService esSaveImageReturn_ = Executors.newSingleThreadExecutor();
	/**
	 * Raised in nonBlockingSaveToDisk only after a submit succeeds; bytes are counted as width
	 * times height, one per pixel.
	 */
	static int numberOfSavesQueued_ = 0;
	static int numberOfBytesQueued_ = 0;
	/**
	 * 32 MiB, that is 33,554,432; it is only checked when at least one save is already queued, so
	 * a lone save of any size is accepted.
	 */
	private static final int MAX_BYTES_QUEUED_ = 32*1024*1024;
	
	
	private WTImage wtImage_;
	
	
	/**
	 * Held weakly so the collector may drop the colored copy; getPseudocoloredImage rebuilds it on
	 * demand.
	 */
	private WeakReference<BufferedImage> pseudocoloredImageRef_;
	private boolean pseudocolorEnabled_;
	/**
	 * Inclusive bounds compared against palette indices 0 to 255; if min exceeds max, no index is
	 * recolored.
	 */
	private int minThreshold_;
	private int maxThreshold_;
	
	private Color pseudoColor_;
	
	/**
	 * Cached at construction and assumed by createPseudocoloredImage and setPixels to match the
	 * wrapped image.
	 */
	private int width_;
	private int height_;
	
	CalibImage(byte[] byteData) throws  IllegalArgumentException, IOException, NullPointerException
	{
		this(new WTImage(byteData));
	}
	
	public CalibImage(BufferedImage image) throws NullPointerException, InterruptedException, IllegalArgumentException 
	{
		this(image, false, 0, 0, DEFAULT_PSEUDOCOLOR);		
	}
	
	/**
	 * Reading the size first means a null image fails before any WTImage is made; an empty
	 * WTCalibrationInfo is attached.
	 */
	public CalibImage(BufferedImage image, boolean pseudocolorEnabled, int minThreshold, int maxThreshold, Color color) throws NullPointerException, InterruptedException, IllegalArgumentException 
	{
		pseudocolorEnabled_ = pseudocolorEnabled;
		minThreshold_ = minThreshold;
		maxThreshold_ = maxThreshold;
		pseudoColor_ = color;
		
		width_ = image.getWidth();
		height_ = image.getHeight();
		
		
		wtImage_ = new WTImage(image, new WTCalibrationInfo());
		
	}
	
	public CalibImage(BufferedImage image, WTCalibrationInfo calibInfo, boolean pseudocolorEnabled, int minThreshold, int maxThreshold, Color color) throws NullPointerException, InterruptedException, IllegalArgumentException
	{
		pseudocolorEnabled_ = pseudocolorEnabled;
		minThreshold_ = minThreshold;
		maxThreshold_ = maxThreshold;
		pseudoColor_ = color;
		
		width_ = image.getWidth();
		height_ = image.getHeight();
		
		wtImage_ = new WTImage(image, calibInfo);
		
	}
	
	public CalibImage(String sFile) throws NullPointerException, InterruptedException, IllegalArgumentException 
	{
		this(sFile, false, 0, 0, DEFAULT_PSEUDOCOLOR);
		
	}

	/**
	 * Loads through WTImage and refuses a path that yields no image, so width and height are
	 * always taken from a real image.
	 */
	public CalibImage(String sFile, boolean pseudocolorEnabled, int minThreshold, int maxThreshold, Color color) throws NullPointerException, InterruptedException, IllegalArgumentException 
	{
		pseudocolorEnabled_ = pseudocolorEnabled;
		minThreshold_ = minThreshold;
		maxThreshold_ = maxThreshold;
		pseudoColor_ = color;
		
		wtImage_ = new WTImage(sFile);
		BufferedImage bufferedImage = wtImage_.getImage();
		if (bufferedImage == null)
		{
			System.out.println( "CalibImage ctor - bufferedImage is null" );
			throw new NullPointerException("CalibImage constructor, bufferedImage is null");
		}
		
		width_ = bufferedImage.getWidth();
		height_ = bufferedImage.getHeight();
		
	}
	
	public CalibImage(URL url) throws NullPointerException, InterruptedException, IllegalArgumentException {
		this(url, false, 0, 0, DEFAULT_PSEUDOCOLOR);
	}
	
	public CalibImage(URL url, boolean pseudocolorEnabled, int minThreshold, int maxThreshold, Color color) throws NullPointerException, InterruptedException, IllegalArgumentException {
		pseudocolorEnabled_ = pseudocolorEnabled;
		minThreshold_ = minThreshold;
		maxThreshold_ = maxThreshold;
		pseudoColor_ = color;
		
		wtImage_ = new WTImage(url);
		BufferedImage bufferedImage = wtImage_.getImage();
		if (bufferedImage == null)
		{
			System.out.println( "CalibImage ctor - bufferedImage is null" );
			throw new NullPointerException("CalibImage constructor, bufferedImage is null");
		}
		
		width_ = bufferedImage.getWidth();
		height_ = bufferedImage.getHeight();
	}
	
	public CalibImage(WTImage wtImage) throws NullPointerException
	{
		this(wtImage, false, 0, 0, DEFAULT_PSEUDOCOLOR);
	}
	
	/**
	 * Stores the given reference rather than a copy, so changes made through either holder are
	 * seen by both.
	 */
	public CalibImage(WTImage wtImage, boolean pseudocolorEnabled, int minThreshold, int maxThreshold, Color color) throws NullPointerException {
		if (wtImage == null)
		{
			throw new NullPointerException("CalibImage constructor, WTImage is null");
		}
		pseudocolorEnabled_ = pseudocolorEnabled;
		minThreshold_ = minThreshold;
		maxThreshold_ = maxThreshold;
		pseudoColor_ = color;

		wtImage_ = wtImage;
		BufferedImage bufferedImage = wtImage_.getImage();
		if (bufferedImage == null) {
			System.out.println( "CalibImage ctor - bufferedImage is null" );
			throw new NullPointerException("CalibImage constructor, bufferedImage is null");
		}
		width_ = bufferedImage.getWidth();
		height_ = bufferedImage.getHeight();
	}
	
	/**
	 * Returns the wrapped instance itself, not a new one.
	 */
	public WTImage createWTImage() {
		return this.wtImage_;
	}
	
	/**
	 * Identity is the WTImage image ID only; pixels and pseudocolor settings play no part.
	 */
	public boolean equals(Object objectReference) 
	{
		if (objectReference instanceof CalibImage) {
			return equals((CalibImage)objectReference);
		}
			
		return false;
	}
	
	public boolean equals(CalibImage calibImage) 
	{
		return wtImage_.getImageID() == calibImage.wtImage_.getImageID();
	}
	
	public WTCalibrationInfo getCalibrationInfo() {
		return wtImage_.getCalInfo();
	}
	
	public byte[] getDepthData() {
		return wtImage_.getDepthData();
	}
	
	public WTPointCloud getPointCloud() {
		return wtImage_.getPointCloud();
	}
	
	public void setCalibrationInfo(WTCalibrationInfo calInfo) {
		wtImage_.setCalInfo(calInfo);
	}

	public BufferedImage getImage()
	{
		return wtImage_.getImage();
	}
	
	public BufferedImage getImageToPaint() 
	{
		// The pseudocolor path can still yield the plain image, for example for a TYPE_3BYTE_BGR
		// source.
		BufferedImage imageToPaint = pseudocolorEnabled_? getPseudocoloredImage():getImage();
		return imageToPaint;
	}
	
	/**
	 * Reuses the cached copy while it is still reachable, otherwise builds one and caches it; any
	 * exception clears the cache so the next call retries, and the plain image is returned
	 * whenever no colored copy exists.
	 */
	BufferedImage getPseudocoloredImage() {
		BufferedImage pseudocoloredImage = null;
		
		try {
			pseudocoloredImage = pseudocoloredImageRef_!=null? pseudocoloredImageRef_.get():null;
	
			if (null == pseudocoloredImage) {
				pseudocoloredImage = createPseudocoloredImage();
				if (null != pseudocoloredImage) {
					pseudocoloredImageRef_ = new WeakReference<BufferedImage>(pseudocoloredImage);
				}
			}
		} 
		catch (Exception ex) {
			pseudocoloredImage = null;
			pseudocoloredImageRef_ = null;
		}
		return (pseudocoloredImage == null)? getImage():pseudocoloredImage; 
	}

	public int getHeight() 
	{
		return height_;
	}
	
	public int getWidth() 
	{
		return this.width_;
	}
	
	/**
	 * Eagerly rebuilds after a state change; a null result or a failure clears the reference so
	 * getPseudocoloredImage tries again later.
	 */
	private void remakePseudocoloredImage() 
	{
		try {
			BufferedImage pseudocoloredImage = createPseudocoloredImage();
			if (null != pseudocoloredImage) {
				pseudocoloredImageRef_ = new WeakReference<BufferedImage>(pseudocoloredImage);
			}
			else {
				pseudocoloredImageRef_ = null;
			}
		} 
		catch (Exception ex) {
			pseudocoloredImageRef_ = null;
		}
	}

	/**
	 * Only 8-bit gray or indexed sources are recolored; any other type yields null.
	 */
	private BufferedImage createPseudocoloredImage() 
	{
		BufferedImage pseudocoloredImage;
		
		switch (getImage().getType()) {
		case BufferedImage.TYPE_BYTE_GRAY:
		case BufferedImage.TYPE_BYTE_INDEXED:
		
			// The new image shares width, height and the palette from createIndexColorModel, so
			// recoloring is done purely by palette lookup.
			pseudocoloredImage = new BufferedImage(width_, height_, BufferedImage.TYPE_BYTE_INDEXED, createIndexColorModel());
		int size = width_ * height_;
		// Assumes getPixels holds width times height bytes in row-major order; setData copies them
		// into the new image's own raster.
		DataBufferByte db = new DataBufferByte(wtImage_.getPixels(), size);
		SampleModel sm = pseudocoloredImage.getSampleModel();
		Raster r = Raster.createRaster(sm, db, null);
		pseudocoloredImage.setData(r);
		
		break;
		
		default:
			pseudocoloredImage = null;
		}
		
		return pseudocoloredImage;
	}
	
	/**
	 * Rebuilds on either change; when disabling, createIndexColorModel sees the flag off and
	 * produces an all-gray palette.
	 */
	public void setPseudocolorEnabled(boolean enabled) 
	{
		if (pseudocolorEnabled_ != enabled) {
			pseudocolorEnabled_ = enabled;
			remakePseudocoloredImage();
		}
	}

	public boolean isPseudocolorEnabled() 
	{
		return pseudocolorEnabled_;
	}
	
	/**
	 * While pseudocoloring is off, the new value is only stored and takes effect when enabling
	 * triggers a rebuild.
	 */
	public void setMinThreshold(int min) 
	{
		minThreshold_= min;
		if (pseudocolorEnabled_) {
			remakePseudocoloredImage();
		}
	}
	
	public int getMinThreshold() 
	{
		return minThreshold_;
	}

	public void setMaxThreshold(int max) 
	{
		maxThreshold_= max;
		if (pseudocolorEnabled_) {
			remakePseudocoloredImage();
		}
	}
	
	public int getMaxThreshold() 
	{
		return maxThreshold_;
	}
	
	public void setPseudoColor(Color color) 
	{
		pseudoColor_ = color;
		if (pseudocolorEnabled_) {
			remakePseudocoloredImage();
		}
	}
	
	public Color getPseudoColor() 
	{
		return pseudoColor_;
	}
	
	/**
	 * True only when the WTImage reports kOk.
	 */
	public boolean saveToDisk(String imagePath)
	{
		boolean success = false;
		
		if (wtImage_ != null) {
			ErrorType et = wtImage_.saveToDisk(imagePath);
			if (et == ErrorType.kOk) {
				success = true;
			}
		}
		
		return success;
	}
	
	/**
	 * Draws ROIs and the watermark over the displayed image and saves it as 3-byte BGR together
	 * with named private chunks: caLb always, maTx when depth data exists, ptCd when point-cloud
	 * bytes are non-null.
	 */
	boolean saveToDiskWithROIs(String imagePath, DisplayCanvas displayCanvas)
	{
		boolean success = false;
		
		UnitConversion ucExisting = displayCanvas.getUnitConversion();
		// A separate UnitConversion, copied from the canvas size and calibration, is used for
		// drawing here.
		UnitConversion uc = new UnitConversion();
		uc.setImageSize(ucExisting.getImageSize());
		uc.setCalibrationInfo(ucExisting.getCalibrationInfo());
		
		// Set up a graphics context for the ROIs
		final BufferedImage colorImage = new BufferedImage(width_, height_, BufferedImage.TYPE_INT_ARGB_PRE);
		final Graphics2D colorGraphics = colorImage.createGraphics();
		
		// Draw ROIs
		BaseROI[] roi = displayCanvas.getROIs(true, true);
		for (int i = 0; i < roi.length; i++) {
			try 
			{
				// ROIs are drawn as clones; one that cannot be cloned is skipped, not drawn.
				BaseROI clonedROI = (BaseROI) roi[i].clone();
				clonedROI.draw(colorGraphics, uc);
			}
			catch (CloneNotSupportedException e) 
			{
				// Ignore
			}
		}
		
		displayCanvas.drawWatermark(colorGraphics, width_, height_);
		
		final BufferedImage compositeImage = new BufferedImage(width_, height_, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D compositeGraphics = compositeImage.createGraphics();
		// The transparent ARGB layer is drawn second so the ROIs sit above the (possibly
		// pseudocolored) pixels.
		compositeGraphics.drawImage(this.getImageToPaint(), 0, 0, null);
		compositeGraphics.drawImage(colorImage, 0, 0, null);
		
	    ImageIO iio = new ImageIO();
 	    
 	    ArrayList<String> dataNames = new ArrayList<String>();
 	    ArrayList<byte[]> privateData = new ArrayList<byte[]>(); 
 	    
 	    byte[] calibPrivateData = this.getCalibrationInfo().toByteArray();
 	    dataNames.add("caLb");
 	    privateData.add(calibPrivateData);
		
		byte[] depthData = this.getDepthData();
 		byte[] pcdData = this.getPointCloud().toByteArray();
 		
 		success = true;
 		try {
 			byte[] depthRecord = null;
 			if (depthData != null && depthData.length != 0)
 			{
 				depthRecord = WTImage.depthDataToMatrixChunkRecord(depthData, this.getWidth(), this.getHeight());
 				
 				if(depthRecord != null) 
 				{
 					ByteArrayOutputStream chunkByteStream = new ByteArrayOutputStream();
 					DataOutputStream chunkOutputStream = new DataOutputStream(chunkByteStream);
 					// The DataOutputStream is flushed before the record is written straight to the
 					// byte stream, so the big-endian count of 1 precedes the record.
 					chunkOutputStream.writeInt(1);
 					chunkOutputStream.flush();
 					chunkByteStream.write(depthRecord);
 					chunkByteStream.flush();
 					chunkByteStream.close();
 					
 				    byte[] mtxData = chunkByteStream.toByteArray();
 				    privateData.add(mtxData);
 				    dataNames.add("maTx");
 				}

 			}
 		}
 		catch(Exception e) {
 			// TODO - handle failure
 			success = false;
 		}
 		
		if (pcdData != null)
		{
		    privateData.add(pcdData);
		    dataNames.add("ptCd");
		}

		String[] dataNamesArr = dataNames.toArray(new String[dataNames.size()]);
		byte[][] privateDataArr = privateData.toArray(new byte[privateData.size()][]);
	    // The save is called before the && test, so the file is still written after a depth
	    // encoding failure, yet the result reports false.
	    success = iio.saveToDisk(imagePath, compositeImage, dataNamesArr, privateDataArr) && success;
		
		return success;
	}
	
	/**
	 * Builds an identity gray palette except, while enabled, for indices within the thresholds;
	 * e.g. with min 100, max 150 and red, index 120 maps to (255,0,0) and index 90 to (90,90,90).
	 */
	private IndexColorModel createIndexColorModel() 
	{
		byte[] rmap = new byte[256];
		byte[] gmap = new byte[256];
		byte[] bmap = new byte[256];
		
		// The casts keep the low 8 bits; IndexColorModel reads the bytes as unsigned, so 255
		// survives as -1.
		byte red = (byte)pseudoColor_.getRed();
		byte green = (byte)pseudoColor_.getGreen();
		byte blue = (byte)pseudoColor_.getBlue();
		
		for (int i = 0; i < 256; i++) {
			if (pseudocolorEnabled_ && i >= minThreshold_ && i <= maxThreshold_) {
			
				rmap[i] = red;
				gmap[i] = green;
				bmap[i] = blue;
			}
			else {
				rmap[i] = (byte)i;
				gmap[i] = (byte)i;
				bmap[i] = (byte)i;
			}
		}
		return new IndexColorModel(8, 256, rmap, gmap, bmap);
	}
	
	private static IndexColorModel getGrayScaleIndexColorModel(){
		if (grayscaleModel_ == null){
			byte[] rmap = new byte[256];
			byte[] gmap = new byte[256];
			byte[] bmap = new byte[256];
			
			for (int i = 0; i < 256; i++) {
			
				rmap[i] = (byte)i;
				gmap[i] = (byte)i;
				bmap[i] = (byte)i;
			}
			grayscaleModel_ = new IndexColorModel(8, 256, rmap, gmap, bmap);
		}
		return grayscaleModel_;
	}
	
	/**
	 * Replaces the wrapped WTImage with a same-sized image of one uniform value, keeping the
	 * calibration; if that construction throws, the old image stays. The colored copy is rebuilt
	 * afterwards.
	 */
	void setPixels(byte fill)
	{
		WTCalibrationInfo calInfo = this.getCalibrationInfo();
		BufferedImage bufferedImage = new BufferedImage(width_, height_, BufferedImage.TYPE_BYTE_INDEXED, getGrayScaleIndexColorModel());
		int size = width_ * height_;
		byte[] pixelData = new byte[size];
		for (int i = 0; i < size; i++)
		{
			pixelData[i] = fill;
		}
		
		DataBufferByte db = new DataBufferByte(pixelData, size);
		SampleModel sm = bufferedImage.getSampleModel();
		Raster r = Raster.createRaster(sm, db, null);
		bufferedImage.setData(r);
		try
		{
			wtImage_ = new WTImage(bufferedImage, calInfo);
		}
		catch(Exception e) {
			// TODO really fail here
		}
		
		remakePseudocoloredImage();
	}
	
	/**
	 * Gray images return the unsigned byte at row-major index y times width plus x, e.g. width 640
	 * at (3,2) gives index 1283 and byte -1 gives 255; other types return getRGB's packed ARGB
	 * value.
	 */
	int getValueAt(int x, int y) throws ArrayIndexOutOfBoundsException
	{
		int value = -1;
		
		// Only the upper bounds are checked here.
		if (x >= this.width_ || y >= this.height_)
		{
			throw new ArrayIndexOutOfBoundsException("x,y location off image");
		}
		
		if (this.isGrayImage())
		{
			byte[] pixels= wtImage_.getPixels();

			value = pixels[y * this.getWidth() + x];
			value = value & 0xff;
		}
		else
		{
			BufferedImage bufferedImage = getImage();
			

			value = bufferedImage.getRGB(x, y);
		}
		
		return value;
	}
	
	boolean isColorImage() {

		boolean isColor = false;
		
		// Types other than the three listed leave the result false, so an image can be neither
		// color nor gray.
		switch (getImage().getType()) {
			case BufferedImage.TYPE_3BYTE_BGR:
				isColor = true;
				break;
			case BufferedImage.TYPE_BYTE_GRAY:
			case BufferedImage.TYPE_BYTE_INDEXED:
				isColor = false;
				break;
			default:
				// TODO - throw error
		}
		
		return isColor;
	}
	
	boolean isGrayImage() {
		boolean isGray = false;

		switch (getImage().getType()) {
			case BufferedImage.TYPE_3BYTE_BGR:
				isGray = false;
				break;
			case BufferedImage.TYPE_BYTE_GRAY:
			case BufferedImage.TYPE_BYTE_INDEXED:
				isGray = true;
				break;
			default:
			
		}
		
		return isGray;
	}
	
	/**
	 * Returns false when the byte budget is exceeded or an executor rejects the task. With
	 * 1920x1080 images (2,073,600 bytes) and none finished, 17 queued saves total 35,251,200, so
	 * an 18th is refused.
	 */
	boolean nonBlockingSaveToDisk(String imagePath, BriteNor objectToNotify, DisplayCanvas displayCanvasWithROIs)
	{

		if (numberOfSavesQueued_ > 0)
		{
			if (numberOfBytesQueued_ > MAX_BYTES_QUEUED_)
			{
				return false;
			}
		}
		
		CallableImageSave cis = new CallableImageSave(this, imagePath, displayCanvasWithROIs);
		
		try 
		{
			Future<Boolean> future = this.esSaveImage_.submit(cis);
			
			CalibImage.numberOfSavesQueued_++;
			int bytesQueued = this.getHeight() * this.getWidth();
			CalibImage.numberOfBytesQueued_ += bytesQueued;
			
			// The return task receives the Future plus the exact byte count added here, along with
			// the object to notify.
			CallableImageSaveReturn cisr = new CallableImageSaveReturn(this, bytesQueued, objectToNotify, future);
			
			this.esSaveImageReturn_.submit(cisr);
		}
		catch (RejectedExecutionException rejected)
		{
			return false;
		}
		
		return true;
	}
}
