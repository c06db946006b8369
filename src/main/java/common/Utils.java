package common;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import vdcomm.WTOrigin;
import vdcomm.WTSize;

/**
 * Formats coordinates for the image editor's tips and computes angles in image coordinates.
 */
public class Utils
{
    private static final Utils instance_ = new Utils();

    private Utils()
    {
    }

    /** @return the one instance */
    public static Utils getInstance()
    {
        return instance_;
    }

    /**
     * @return the angle in radians from (x0, y0) towards (x1, y1), clockwise on screen (y down)
     */
    public static double calculateAngle(double x0, double y0, double x1, double y1)
    {
        return Math.atan2(y1 - y0, x1 - x0);
    }

    /** @return "X: x  Y: y" */
    public String formatXY(Point2D p)
    {
        return "X: " + number(p.getX()) + "  Y: " + number(p.getY());
    }

    /** @return "x, y" */
    public String format(Point2D p)
    {
        return format(p.getX(), p.getY(), ", ");
    }

    /** @return "x, y, angle" with the angle in degrees */
    public String format(WTOrigin o)
    {
        return format(o.getPoint().getX(), o.getPoint().getY(), ", ") + ", " + number(Math.toDegrees(o.getAngle()));
    }

    /** @return "width, height" */
    public String format(WTSize s)
    {
        return format(s.getWidth(), s.getHeight(), ", ");
    }

    /** @return x and y joined by sep */
    public String format(double x, double y, String sep)
    {
        return number(x) + sep + number(y);
    }

    private static String number(double v)
    {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Localizer.getLocale())).format(v);
    }
}
