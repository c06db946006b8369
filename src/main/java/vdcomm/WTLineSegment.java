package vdcomm;

import java.beans.ConstructorProperties;
import org.omg.CORBA.Any;

import vdm.DataType;

/** A line segment between two points. */
public class WTLineSegment extends WTBase {

    private static final long serialVersionUID = 1L;
    private final WTPoint start_;
    private final WTPoint end_;

    /** Creates a segment of length 0 at (0,0). */
    public WTLineSegment() {
        start_ = new WTPoint(0, 0);
        end_ = new WTPoint(0, 0);
    }

    /** Creates the segment from start to end. */
    @ConstructorProperties({"startPt", "endPt"})
    public WTLineSegment(WTPoint start, WTPoint end) {
        // The points are held, not copied: a later setX or setY on either one moves the segment.
        start_ = start;
        end_ = end;
    }

    WTLineSegment(vdm.WTLineSegment w) {
        // Wire points are copied into new WTPoint objects.
        start_ = new WTPoint(w.startPt);
        end_ = new WTPoint(w.endPt);
    }

    /** @return the start point */
    public WTPoint getStartPt() {
        return start_;
    }

    /** @return the end point */
    public WTPoint getEndPt() {
        return end_;
    }

    public DataType getDataType() {
        return DataType.kLineSegment;
    }

    void insert(Any any) {
        // Null points from the public constructor fail here.
        vdm.WTLineSegmentHelper.insert(any, new vdm.WTLineSegment(start_.toWire(), end_.toWire()));
    }
}
