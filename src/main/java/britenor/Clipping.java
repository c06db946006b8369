package britenor;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * Draws lines clipped to a rectangle, so very long lines (origin axes) stay within integer range.
 */
class Clipping {
    private Clipping() {
    }

    /**
     * Draws the part of the line (x1,y1)-(x2,y2) that lies in clip; the whole line when clip is null.
     */
    static void drawLine(Graphics2D g2D, int x1, int y1, int x2, int y2, Rectangle clip) {
        if (clip == null) {
            g2D.drawLine(x1, y1, x2, y2);
            return;
        }
        // Liang-Barsky clipping against the rectangle.
        double dx = x2 - x1;
        double dy = y2 - y1;
        // Index i covers the left, right, top and bottom edges. The point at parameter t is inside
        // edge i when t * p[i] <= q[i].
        double[] p = {-dx, dx, -dy, dy};
        double[] q = {x1 - clip.x, clip.x + clip.width - x1, y1 - clip.y, clip.y + clip.height - y1};
        double t0 = 0.0;
        double t1 = 1.0;
        for (int i = 0; i < 4; i++) {
            // A line parallel to an edge and outside it has no visible part.
            if (p[i] == 0) {
                if (q[i] < 0) {
                    return;
                }
            } else {
                double t = q[i] / p[i];
                if (p[i] < 0) {
                    t0 = Math.max(t0, t);
                } else {
                    t1 = Math.min(t1, t);
                }
            }
        }
        // If t0 > t1, the line misses the rectangle. The ends stay doubles, so the clipped ends
        // are not rounded.
        if (t0 <= t1) {
            g2D.draw(new Line2D.Double(x1 + t0 * dx, y1 + t0 * dy, x1 + t1 * dx, y1 + t1 * dy));
        }
    }
}
