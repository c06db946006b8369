package britenor;

/**
 * Result of a hit test: where the point is on an ROI (0 none, 1 move, 2 size, 3 rotate,
 * 4 select, 5 inside, 100 custom) and its distance to the nearest edge or handle.
 */
class HTZone {
    int where_;
    /**
     * Smaller is nearer. CircleROI reports points inside it as negative.
     */
    double distanceTo_;

    HTZone(int where, double distanceTo) {
        where_ = where;
        distanceTo_ = distanceTo;
    }
}
