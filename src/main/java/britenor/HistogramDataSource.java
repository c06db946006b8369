package britenor;

import java.awt.Image;
import java.awt.geom.Area;

import vdcomm.WTImage;

/**
 * An ROI whose enclosed pixels the histogram and threshold viewer can count.
 */
public interface HistogramDataSource {
    /** Returns 256 gray-level counts of the image pixels inside the ROI, or an empty array. */
    int[] getHistogramData(WTImage wtImage, UnitConversion uC);

    /** Returns the mask built by the last getHistogramData call. */
    Image getMaskImage();

    /** Returns the areas (in image pixels) that make up the ROI. */
    Area[] getAreas(UnitConversion uC);
}
