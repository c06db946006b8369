package common;

import java.awt.geom.Point2D;

import vdcomm.WTOrigin;
import vdcomm.WTSize;

/**
 * Formats positions and sizes for read-outs and tooltips, and computes plane angles.
 */
public class Utils {
    private static final Utils INSTANCE = new Utils();
    /**
     * Two decimals always, e.g. 3.14159 shows as "3.14" and 2 as "2.00".
     */
    private static final String PATTERN = "0.00";

    private Utils() {
    }

    /** Returns the shared instance. */
    public static Utils getInstance() {
        return INSTANCE;
    }

    /** Returns the angle in radians of the direction from (x0, y0) to (x1, y1). */
    public static double calculateAngle(double x0, double y0, double x1, double y1) {
        // Result lies in -pi to pi; e.g. (0,0) to (0,1) gives pi/2, and equal points give 0.
        return Math.atan2(y1 - y0, x1 - x0);
    }

    private static String number(double v) {
        return ConsoleUtils.getInstance().formatDecimalToText(v, PATTERN);
    }

    /** Returns "X: x  Y: y", as the cursor read-out shows a position. */
    public String formatXY(Point2D p) {
        // Two spaces separate the X and Y parts.
        return "X: " + number(p.getX()) + "  Y: " + number(p.getY());
    }

    /** Returns "x, y". */
    public String format(Point2D p) {
        return format(p.getX(), p.getY(), ", ");
    }

    /** Returns "x, y, angle" with the angle in degrees. */
    public String format(WTOrigin o) {
        // The origin's angle is kept in radians; pi/2 shows as "90.00".
        return format(o.getPoint().getX(), o.getPoint().getY(), ", ") + ", " + number(Math.toDegrees(o.getAngle()));
    }

    /** Returns "width x height". */
    public String format(WTSize s) {
        return format(s.getWidth(), s.getHeight(), " x ");
    }

    /** Returns x and y separated by sep. */
    public String format(double x, double y, String sep) {
        return number(x) + sep + number(y);
    }
}
