package vdi;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/** Manages localization.
 *
 */
public class Localizer
    {
    /** Single instance.
     *
     */
    private static Localizer localizer_ = null;

	/** This names the resource bundle file.
	 *
	 */
	private static final String BUNDLE_NAME = "vdi.Resources";

	/** This is the resource bundle.
	 *
	 * The resource bundle loads the custom strings files as defined by the locale.
	 */
	private static ResourceBundle resourceBundle_ = null;

	/** This is the locale used for this application.
	 *
	 */
	private static Locale locale_ = null;

	/** Display verbose errors.
	 *
	 * If the resource string is not found it is logged to the error log file; if there is a general exception, a popup
	 * dialog is displayed.
	 */
	private static boolean verboseErrors_ = false;

	/** This is the name of a file used to log errors.
	 *
	 * If a resource string is not found, the bundle name and key are appended to this file.
	 */
	private static String errLogName_ = null;

	/** Private constructor for the singleton.
	 *
	 */
	private Localizer()
		{
		}

	/** Gets a reference to the singleton.
	 *
	 */
	public static Localizer getLocalizer()
		{
		// Lazy creation without synchronization; calls from more than one thread at once could
		// create more than one instance.
		if (localizer_ == null)
			{
			localizer_ = new Localizer();
			}	// end if localizer_
		return localizer_;
		}

	/** Initializes the singleton.
	 *
	 * @param bundle is the resource bundle used by this application.
	 * @param locale is the default locale used by this application.
	 * @param verboseErrors if true errors are reported, else they fail quietly.
	 * @param errLogName is the name of the error log file.
	 */
	public static void init(final ResourceBundle bundle, final Locale locale, final boolean verboseErrors, final String errLogName)
		{
		// Passing a null bundle leaves getString to load the default bundle on first use, and a
		// null locale makes getLocale fall back to the platform default.
		resourceBundle_ = bundle;
		locale_ = locale;
		verboseErrors_ = verboseErrors;
		errLogName_ = errLogName;
		}

	/** Gets the locale to use for this application.
	 *
	 * If the locale has already been explicitly set it is returned. Otherwise, the default locale is determined and cached for
	 * future retrievals.
	 */
	static final Locale getLocale()
		{
		// The platform default is read once and cached, so later changes to the default locale are
		// not seen after the first call.
		if (locale_ == null)
			{
			locale_ = Locale.getDefault();
			}	// end if locale_ == null
		return locale_;
		}

	/** Gets a text string from the resource bundle.
	 *
	 * If no resource bundle has been set, the default one is loaded.
	 * @param key is the name of the string to extract.
	 * @return the specified string from the resource bundle.
	 */
	public static final String getString(String key)
		{
		// Check for required parms
		if (key == null)
			{
			// A null key returns null rather than the marked key, so callers must handle null
			// here.
			return null;
			}	// end if key == null

		// Convert any spaces in the key to underscores
		StringBuilder convertedKey = new StringBuilder(key);
		int index = convertedKey.indexOf(" ");
		// The loop runs only while a space is found past index 0, so a key that starts with a
		// space keeps that space and every later space too; e.g. "Save File" becomes "Save_File",
		// but " Save File" is left unchanged.
		while (index > 0)
			{
			// Each space is replaced in place by one underscore, so the key length and the
			// positions of other characters never change.
			convertedKey.replace(index, index + 1, "_");
			index = convertedKey.indexOf(" ");
			}	// end while index > 0
		key = convertedKey.toString();
		try
			{
			// The default bundle is loaded lazily on first use with the cached locale, and is kept
			// for later calls unless init replaces it.
			if (resourceBundle_ == null)
				{
				// Load the default resources
				resourceBundle_ = ResourceBundle.getBundle(BUNDLE_NAME, getLocale());
				}	// end if resourceBundle_ == null
			return resourceBundle_.getString(key);
			}	// end try
		catch (MissingResourceException mre)
			{
			// A missing key is written to the log only when verbose errors are on and a log name
			// was given through init; otherwise the miss is silent apart from the marked return
			// value.
			if (verboseErrors_ && errLogName_ != null)
				{
				// Each miss is appended as one line of bundle name and key, ending in a carriage
				// return and line feed.
				String error = BUNDLE_NAME + ": " + key + "\r\n";
				try
					{
					File logFile = new File(errLogName_);
					// Opening in append mode keeps earlier entries, so repeated misses add
					// duplicate lines rather than replacing the file.
					FileWriter writer = new FileWriter(logFile, true);
					writer.write(error);
					writer.flush();
					writer.close();
					}	// end try
				catch (Exception e)
					{
					// We failed to log the error, so forget it, just return what you did before (BS - beats stopping)
					}	// end catch
				}	// end if verboseErrors_ && errLogName_ != null
			}	// end catch
		catch (Exception ex)
			{
			// Any other failure, such as the bundle not loading, shows a dialog only in verbose
			// mode; each failing call shows its own dialog.
			if (verboseErrors_)
				{
				JOptionPane.showMessageDialog(null, key, "Error Loading ResourceBundle - " + BUNDLE_NAME, JOptionPane.ERROR_MESSAGE);
				}	// end if verboseErrors_
			}	// end catch

		// Reached only when lookup failed by either route; the key is wrapped in exclamation marks
		// so a missing string shows up plainly in the interface instead of as blank text, e.g.
		// "!Save_File!". The wrapped key is the converted one, with underscores.
		return "!" + key + "!";
		}

	/** Gets an ImageIcon from a string name.
	 *
	 * @param key is the name of the ImageIcon string to find.
	 */
	public static ImageIcon getImageIcon(final String key)
		{
		Localizer localizer = Localizer.getLocalizer();
		return localizer.loadImageIcon(key);
		}

	/** Loads an Image Icon.
	 *
	 * @param key is the name of the ImageIcon string.
	 * @return an ImageIcon if able to figure out how to load the icon. Null otherwise.
	 */
	public final ImageIcon loadImageIcon(final String key)
		{
		ImageIcon imageIcon = null;
		// The key is resolved as a resource relative to this class's package unless it starts with
		// a slash; a null URL means the method returns null.
		URL url = this.getClass().getResource(key);
		if (url != null)
			{
			// Try to load a known image from the jar file.
			imageIcon = new ImageIcon(url);
			int tries = 0;
			// Up to three fresh loads are tried if the first does not report COMPLETE, so at most
			// four ImageIcon objects are made for one URL.
			while ((imageIcon.getImageLoadStatus() != MediaTracker.COMPLETE) && (tries < 3))
				{
				imageIcon = new ImageIcon(url);
				tries++;
				};	// end while MediaTracker.COMPLETE && tries < 3

			// Give up if the image did not finish loading
			if (imageIcon.getImageLoadStatus() != MediaTracker.COMPLETE)
				{
				// An image that still has not completed, or that errored or aborted, is given up
				// on and null is returned.
				imageIcon = null;
				}	// end if getImageLoadStatus() != MediaTracker.COMPLETE
			}	// end if url != null

		if (imageIcon != null)
			{
			Image image = imageIcon.getImage();
			int width = imageIcon.getIconWidth();
			int height = imageIcon.getIconHeight();

			// Grab the pixels from the image
			int pix[] = new int[width * height];
			// Scan size equals width, so rows are packed end to end with no padding in the array.
			PixelGrabber pixelGrabber = new PixelGrabber(image, 0, 0, width, height, pix, 0, width);
			boolean tryAgain = true;
			// An interrupted grab is retried up to three times; if every try is interrupted the
			// array may be partly filled and is still used below.
			for (int tries = 0; tryAgain && (tries < 3); tries++)
				{
				try
					{
					pixelGrabber.grabPixels();
					tryAgain = false;
					}	// end try
				catch (InterruptedException ie)
					{
					}	// end catch
				}	// end for tryAgain

			// Place them back into a new image
			MemoryImageSource imageSource = new MemoryImageSource(width, height, pix, 0, width);
			image = Toolkit.getDefaultToolkit().createImage(imageSource);
			imageIcon = new ImageIcon(image);
			}	// end if imageIcon != null

		return imageIcon;
		}   // end loadImageIcon

	/** Gets the Degree Symbol (°).
	 *
	 */
	static char getDegreeSymbol()
		{
		return '\u00b0';
		}

	/** Gets locale specific the field separator.
	 *
	 * The field separator is a delimiter between values in a list.
	 * For example, comma is the field separator in the following list: 1, 2, 3.
	 */
	static char getFieldSeparator()
		{
		// The grouping separator is used as the list separator, e.g. a comma for English locales
		// and a period for German.
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(getLocale());
		char separator = dfs.getGroupingSeparator();
		return separator;
		}

	/** Gets locale specific the field delimeters.
	 *
	 * The field delimiters are characters or strings used to separate values in a list.
	 * For example, comma is the field separator in the following list: 1, 2, 3.
	 */
	static String getFieldDelimiters()
		{
		// The result is a regular expression character class: space, both parentheses and the
		// locale separator, e.g. "[ (),]" for English; a separator that is special inside a class
		// would need escaping.
		StringBuilder delimiters = new StringBuilder("[ ()");
		delimiters.append(getFieldSeparator());
		delimiters.append("]");
		return delimiters.toString();
		}

	/** Type of angle value. */
	static final String VALUE_TYPE_ANGLE = "Angle";

	/** Type of angle range value. */
	static final String VALUE_TYPE_ANGLE_RANGE = "Angle_Range";
		/** The angle range min field desgnator. */
		static final String VALUE_TYPE_RANGE_MINUS = "Minus";
		/** The angle range nominal field desgnator. */
		static final String VALUE_TYPE_RANGE_NOMINAL = "Nominal";
		/** The angle range max field desgnator. */
		static final String VALUE_TYPE_RANGE_PLUS = "Plus";
		/** The angle range inclusive start desgnator. */
		static final String VALUE_TYPE_ANGLE_RANGE_INCLUDE_START = "Include_Start";
		/** The angle range inclusive end desgnator. */
		static final String VALUE_TYPE_ANGLE_RANGE_INCLUDE_END = "Include_End";

	/** Type of value for Base. */
	static final String VALUE_TYPE_BASE = "Base";

	/** Type of BASIC Program value. */
	static final String VALUE_TYPE_BASIC_PROGRAM = "BASIC_Program";

	/** Type of blob value. */
	static final String VALUE_TYPE_BLOB = "Blob";

	/** Type of blob values. */
	static final String VALUE_TYPE_BLOBS = "Blobs";

	/** Type of blob list value. */
	static final String VALUE_TYPE_BLOB_LIST = "BlobList";

	/** Type of boolean value. */
	static final String VALUE_TYPE_BOOLEAN = "Boolean";

	/** Type of boolean values. */
	static final String VALUE_TYPE_BOOLEANS = "Booleans";

	/** Type of boolean list value. */
	static final String VALUE_TYPE_BOOLEAN_LIST = "Boolean_List";

	/** Type of circle value. */
	static final String VALUE_TYPE_CIRCLE = "Circle";

/** Circle center point field designator.
 *
 */
static final String VALUE_TYPE_CIRCLE_CENTER = "Center";

/** Circle radius field designator.
 *
 */
static final String VALUE_TYPE_CIRCLE_RADIUS = "Radius";

	/** Type of color value. */
	static final String VALUE_TYPE_COLOR = "Color";

	/** Type of color values.
	 *
	 */
	static final String VALUE_TYPE_COLORS = "Colors";

	/** Type of color list value. */
	static final String VALUE_TYPE_COLOR_LIST = "Color_List";

	/** Colors
	 *
	 */
		/** Red field designator. */
		static final String VALUE_TYPE_COLOR_RED = "Red";
		/** Green field designator. */
		static final String VALUE_TYPE_COLOR_GREEN = "Green";
		/** Blue field designator. */
		static final String VALUE_TYPE_COLOR_BLUE = "Blue";

	/** Type of color image value. */
	static final String VALUE_TYPE_COLOR_IMAGE = "Color_Image";

	/** Type of color images value. */
	static final String VALUE_TYPE_COLOR_IMAGES = "Color_Images";

	/** Type of color image list value. */
	static final String VALUE_TYPE_COLOR_IMAGE_LIST = "Color_Image_List";

	/** The color template model field designator. */
	static final String VALUE_TYPE_COLOR_TEMPLATE_MODEL = "Color_Template_Model";

	/** The Contour value (colection of points) designator. */
	static final String VALUE_TYPE_CONTOUR = "Contour";

		/** The Contour colection of points designator. */
		static final String VALUE_TYPE_CONTOURS = "Contours";

		/** The Contour single segment designator (a list of edgels). */
		static final String VALUE_TYPE_CONTOUR_SEGMENT = "Segment";

		/** The Contour segment list (a list of segments) designator. */
		static final String VALUE_TYPE_CONTOUR_SEGMENTS = "Segments";

		/** The Contour list desgnator. */
		static final String VALUE_TYPE_CONTOUR_LIST = "Contour_List";

	/** This is the field for the Contour model desgnator. */
	static final String VALUE_TYPE_CONTOUR_MODEL = "Contour_Model";

	/** This is the field for the Circle Correlation model desgnator. */
	static final String VALUE_TYPE_CIRCLE_CORRELATION_MODEL = "Circle_Correlation_Model";

	/** This is the field for the Correlation model desgnator. */
	static final String VALUE_TYPE_CORRELATION_MODEL = "Correlation_Model";

	/** This is the field for the Correlation models desgnator. */
	static final String VALUE_TYPE_CORRELATION_MODELS = "Correlation_Models";

	/** This is the field for the Correlation model list desgnator. */
	static final String VALUE_TYPE_CORRELATION_MODEL_LIST = "Correlation_Model_List";

	/** This is the data type designator. */
	static final String VALUE_TYPE_DATA_TYPE = "Data_Type";

	/** Val date time */
	static final String VALUE_TYPE_DATE_AND_TIME = "Date_and_Time";

	/** This is the singular edgel designator. */
	static final String VALUE_TYPE_EDGEL = "Edgel";

	/** This is the edgels field designator. */
	static final String VALUE_TYPE_EDGELS = "Edgels";

	/** This is the edgel list field designator. */
	static final String VALUE_TYPE_EDGEL_LIST = "Edgel_List";

	/** This is the element name field designator. */
	static final String VALUE_TYPE_ELEMENT_NAME = "Name";

	/** Type of file name value. */
	static final String VALUE_TYPE_FILENAME = "Filename";

	/** Type of Font Library value. */
	static final String VALUE_TYPE_FONT_LIBRARY = "FontLibrary";

	/** Type of Font Libraries value. */
	static final String VALUE_TYPE_FONT_LIBRARIES = "FontLibraries";

	/** Type of Font Library List value. */
	static final String VALUE_TYPE_FONT_LIBRARY_LIST = "FontLibraryList";

	/** Type of font data value. */
	static final String VALUE_TYPE_FONT_DATA = "FontData";

	/** Type of font data list value. */
	static final String VALUE_TYPE_FONT_DATA_LIST = "FontDataList";

	/** Type of font verification library value. */
	static final String VALUE_TYPE_FONT_VERIFICATION_LIBRARY = "FontVerificationLibrary";

	/** Type of grey scale template value. */
	static final String VALUE_TYPE_GREY_SCALE_TEMPLATE_MODEL = "GreyScaleTemplateModel";

	/** Type of image value. */
	static final String VALUE_TYPE_IMAGE = "Image";

	/** Type of images value. */
	static final String VALUE_TYPE_IMAGES = "Images";

	/** Type of image list value. */
	static final String VALUE_TYPE_IMAGE_LIST = "Image_List";

	/** Type of integer value. */
	static final String VALUE_TYPE_INTEGER = "Integer";

	/** Type of integer values. */
	static final String VALUE_TYPE_INTEGERS = "Integers";

	/** Type of integer list value. */
	static final String VALUE_TYPE_INTEGER_LIST = "Integer_List";

	/** Type of IPAddress value. */
	static final String VALUE_TYPE_IPADDRESS = "IP_Address";

	/** Line segment field designator. */
	static final String VALUE_TYPE_LINE_SEGMENT = "LineSegment";

	/** Line segments field designator. */
	static final String VALUE_TYPE_LINE_SEGMENTS = "Line_Segments";

		/** Line segment start point field designator. */
		static final String VALUE_TYPE_LINE_SEGMENT_START_POINT = "Start_Point";

		/** Line segment end point field designator. */
		static final String VALUE_TYPE_LINE_SEGMENT_END_POINT = "End_Point";

	/** Line segment list field designator. */
	static final String VALUE_TYPE_LINE_SEGMENT_LIST = "LineSegmentList";

	/** Multi Res Contour model field designator. */
	static final String VALUE_TYPE_MULTI_RES_CONTOUR_MODEL = "MultiResContourModel";

	/** Multi Res Countour models field designator. */
	static final String VALUE_TYPE_MULTI_RES_CONTOUR_MODELS = "Multi_Res_Contour_Models";

	/** Multi Res Countour model list field designator. */
	static final String VALUE_TYPE_MULTI_RES_CONTOUR_MODEL_LIST = "Multi_Res_Contour_Model_List";

	/** Type of origin value. */
	static final String VALUE_TYPE_ORIGIN = "Origin";

	/** Type of origins value. */
	static final String VALUE_TYPE_ORIGINS = "Origins";

	/** Type of origin list value. */
	static final String VALUE_TYPE_ORIGIN_LIST = "OriginList";

	/** This is the pattern find model field designator. */
	static final String VALUE_TYPE_PATTERN_FIND_MODEL = "Pattern_Find_Model";

	/** This is the pattern find models field designator. */
	static final String VALUE_TYPE_PATTERN_FIND_MODELS = "Pattern_Find_Models";

	/** This is the pattern find model list field designator. */
	static final String VALUE_TYPE_PATTERN_FIND_MODEL_LIST = "Pattern_Find_Model_List";

	/** PatternSortModelLibrary - Sort Model Library. */
	static final String VALUE_TYPE_PATTERN_SORT_MODEL_LIBRARY = "Pattern_Sort_Model_Library";

	/** Point field designator. */
	static final String VALUE_TYPE_POINT = "Point";

		/** Point 3D field designator. */
		static final String VALUE_TYPE_POINT_3D = "Point_3D";

		/** Points field designator. */
		static final String VALUE_TYPE_POINTS = "Points";
		/** Points 3D field designator. */
		static final String VALUE_TYPE_POINTS_3D = "Points_3D";

		/** Point list field designator. */
		static final String VALUE_TYPE_POINT_LIST = "PointList";
		/** Point list 3D field designator. */
		static final String VALUE_TYPE_POINT_LIST_3D = "PointList_3D";

		/** This is the Point Cloud type. */
		static final String VALUE_TYPE_POINT_CLOUD = "PointCloud";

			/** Point X field designator. */
			static final String VALUE_TYPE_POINT_X = "x";

			/** Point Y field designator. */
			static final String VALUE_TYPE_POINT_Y = "y";

			/** Point Z field designator. */
			static final String VALUE_TYPE_POINT_Z = "z";

	/** This is the Plane desgnator. */
	static final String VALUE_TYPE_PLANE = "Plane";

			/** Plane A field designator. */
			static final String VALUE_TYPE_PLANE_A = "a";

			/** Plane B field designator. */
			static final String VALUE_TYPE_PLANE_B = "b";

			/** Plane C field designator. */
			static final String VALUE_TYPE_PLANE_C = "c";

			/** Plane D field designator. */
			static final String VALUE_TYPE_PLANE_D = "d";

	/** This is the polygon designator. */
	static final String VALUE_TYPE_POLYGON = "Polygon";

	/** This is the polygons desigator. */
	static final String VALUE_TYPE_POLYGONS = "Polygons";

	/** This is the polygon list desigator. */
	static final String VALUE_TYPE_POLYGON_LIST = "Polygon_List";

		/** This is the polygon side designator. */
		static final String VALUE_TYPE_POLYGON_SIDE = "Side";

		/** This is the polygon sides desigator. */
		static final String VALUE_TYPE_POLYGON_SIDES = "Sides";

	/** Type of value for Port Address. */
	static final String VALUE_TYPE_PORT_ADDRESS = "Port_Address";

	/** Range1D. */
	static final String VALUE_TYPE_RANGE_1D = "Range1D";

		/** Range1Ds. */
		static final String VALUE_TYPE_RANGE_1DS = "Range1Ds";

		/*	Range1DList. */
		static final String VALUE_TYPE_RANGE_1D_LIST = "Range1DList";

			/*	StartField. */
			static final String VALUE_TYPE_START = "Start";

			/*	EndField. */
			static final String VALUE_TYPE_END = "End";

	/** Type of real value. */
	static final String VALUE_TYPE_REAL = "Real";

	/** Type of reals value. */
	static final String VALUE_TYPE_REALS = "Reals";

	/** Type of real list value. */
	static final String VALUE_TYPE_REAL_LIST = "Real_List";

	/** This is the rectangle desgnation. */
	static final String VALUE_TYPE_RECTANGLE = "Rect";

	/** This is the rectangles desgnation. */
	static final String VALUE_TYPE_RECTANGLES = "Rectangles";

	/** This is the rectangle list desgnation. */
	static final String VALUE_TYPE_RECTANGLE_LIST = "RectList";

			/** The origin of the rectangle. */
			static final String VALUE_TYPE_RECTANGLE_ORIGIN = "Origin";

	/** This is the rectangle range desgnation. */
	static final String VALUE_TYPE_RECTANGLE_RANGE = "Rectangle_Range";

	/** This is the rectangle ranges desgnation. */
	static final String VALUE_TYPE_RECTANGLE_RANGES = "Rectangle_Ranges";

	/** This is the rectangle range list desgnation. */
	static final String VALUE_TYPE_RECTANGLE_RANGE_LIST = "Rectangle_Range_List";

			/** The x start inclusive desgnator for rectangle ranges. */
			static final String VALUE_TYPE_RECTANGLE_RANGE_INCLUDE_START_X = "Include_Start_x";

			/** The x end inclusive desgnator for rectangle ranges. */
			static final String VALUE_TYPE_RECTANGLE_RANGE_INCLUDE_END_X = "Include_End_x";

			/** The y start inclusive desgnator for rectangle ranges. */
			static final String VALUE_TYPE_RECTANGLE_RANGE_INCLUDE_START_Y = "Include_Start_y";

			/** The y end inclusive desgnator for rectangle ranges. */
			static final String VALUE_TYPE_RECTANGLE_RANGE_INCLUDE_END_Y = "Include_End_y";

	/** This is the shape field designator. */
	static final String VALUE_TYPE_SHAPE = "Shape";

	/** This is the shapes field designator. */
	static final String VALUE_TYPE_SHAPES = "Shapes";

	/** This is the shapes list field designator. */
	static final String VALUE_TYPE_SHAPE_LIST = "ShapeList";

	/** This is the size field designator. */
	static final String VALUE_TYPE_SIZE = "Size";

		/** This is the width field desginator. */
		static final String VALUE_TYPE_WIDTH = "Width";

		/** This is the height field desginator. */
		static final String VALUE_TYPE_HEIGHT = "Height";

	/** Type of string value. */
	static final String VALUE_TYPE_STRING = "String";

	/** Type of strings value. */
	static final String VALUE_TYPE_STRINGS = "Strings";

	/** Type of string list value. */
	static final String VALUE_TYPE_STRING_LIST = "String_List";

	/** Type of value for current task. */
	static final String VALUE_TYPE_TASK = "Task";

		/** Value for no current task. */
		static final String VALUE_TYPE_TASK_NONE = "None";

	/** This is the tolerance field designator. */
	static final String VALUE_TYPE_TOLERANCE = "Tolerance";

	/** This is the tolerances field designator. */
	static final String VALUE_TYPE_TOLERANCES = "Tolerances";

	/** This is the tolerance list field designator. */
	static final String VALUE_TYPE_TOLERANCE_LIST = "Tolerance_List";

	/** This is the Value Type desgnators. */
	static final String VALUE_TYPE_VALUE_TYPE = "Type";

	/** This is the VectorField desgnators. */
	static final String VALUE_TYPE_VECTOR = "Vector";

			/** This is the x-axis magnitude field designator. */
			static final String VALUE_TYPE_VECTOR_X_MAG = "x_Magnitude";
			/** This is the y-axis magnitude field designator. */
			static final String VALUE_TYPE_VECTOR_Y_MAG = "y_Magnitude";

	/** Type of VisionProgramFile value. */
	static final String VALUE_TYPE_VISION_PROGRAM_FILE = "Vision_Program_File";

	/** Type of VisionProgramFiles value. */
	static final String VALUE_TYPE_VISION_PROGRAM_FILES = "Vision_Program_Files";

	/** Type of VisionProgramFile list value. */
	static final String VALUE_TYPE_VISION_PROGRAM_FILE_LIST = "Vision_Program_File_List";

	/** This is the WideCircularArc type. */
	static final String VALUE_TYPE_WIDE_CIRCULAR_ARC = "WideCircularArc";

			/** This is the StartAngle field designator. */
			static final String VALUE_TYPE_WIDE_CIRCULAR_ARC_START_ANGLE = "Start_Angle";

			/** This is the CoverAngle field designator. */
			static final String VALUE_TYPE_WIDE_CIRCULAR_ARC_COVER_ANGLE = "Cover_Angle";

	/** This is the WideLineSegment line segment field designator. */
	static final String VALUE_TYPE_WIDE_LINE_SEGMENT_LINE_SEGMENT = "Line_Segment";

	/** This is the WideLineSegment type. */
	static final String VALUE_TYPE_WIDE_LINE_SEGMENT = "WideLineSegment";

	/** This is the WideLineSegments designator. */
	static final String VALUE_TYPE_WIDE_LINE_SEGMENTS = "Wide_Line_Segments";

	/** This is the WideLineSegment list type. */
	static final String VALUE_TYPE_WIDE_LINE_SEGMENT_LIST = "WideLineSegmentList";

	}	// end class Localizer
