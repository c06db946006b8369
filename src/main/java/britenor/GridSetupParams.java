package britenor;

/**
 * The values of a grid setup: where the first ROI goes, the ROI size, the step between ROIs and,
 * depending on the mode, the count, the rows and columns or the area to fill. Units are image units.
 */
class GridSetupParams implements java.io.Serializable {
    static final int X = 0;
    static final int Y = 1;
    static final int WIDTH = 2;
    static final int HEIGHT = 3;
    static final int X_STEP = 4;
    static final int Y_STEP = 5;
    static final int COUNT = 6;
    static final int ROWS = 7;
    static final int COLUMNS = 8;
    static final int AREA_WIDTH = 9;
    static final int AREA_HEIGHT = 10;
    /** Resource keys of the labels, by index. */
    static final String[] KEYS = {"Grid_X", "Grid_Y", "Grid_Width", "Grid_Height", "Grid_X_Step",
        "Grid_Y_Step", "Grid_Count", "Grid_Rows", "Grid_Columns", "Grid_Area_Width", "Grid_Area_Height"};

    /**
     * Defaults by index. For example, step and repeat places 4 ROIs, and grid places 2 rows by 3
     * columns.
     */
    final double[] values_ = {20, 20, 20, 20, 30, 30, 4, 2, 3, 200, 100};

    GridSetupParams() {
    }

    void copyFrom(GridSetupParams other) {
        System.arraycopy(other.values_, 0, values_, 0, values_.length);
    }

    /** The indices the given mode (0 step and repeat, 1 grid, 2 area) lets the user set. */
    static int[] fields(int mode) {
        // Every mode shows the first six fields (X to Y_STEP), then its own: COUNT for mode 0,
        // ROWS and COLUMNS for mode 1, AREA_WIDTH and AREA_HEIGHT for mode 2. For example, mode 1
        // gives {0,1,2,3,4,5,7,8}.
        int last = (mode == 0) ? COUNT : (mode == 1) ? ROWS : AREA_WIDTH;
        int count = (mode == 0) ? 1 : 2;
        int[] fields = new int[6 + count];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = (i < 6) ? i : last + i - 6;
        }
        return fields;
    }

    /** The top-left corners of the ROIs the given mode places. */
    double[][] corners(int mode) {
        double[] v = values_;
        int columns;
        int rows;
        if (mode == 0) {
            // Counts are truncated from doubles.
            columns = (int) v[COUNT];
            rows = 1;
        } else if (mode == 1) {
            columns = (int) v[COLUMNS];
            rows = (int) v[ROWS];
        } else {
            // Fits whole ROIs into the area. With the defaults, (200-20)/30+1 = 7 columns and
            // (100-20)/30+1 = 3 rows. A step of 0 or less, or an area smaller than the ROI, gives
            // 0.
            columns = (v[X_STEP] <= 0 || v[AREA_WIDTH] < v[WIDTH]) ? 0 : (int) ((v[AREA_WIDTH] - v[WIDTH]) / v[X_STEP]) + 1;
            rows = (v[Y_STEP] <= 0 || v[AREA_HEIGHT] < v[HEIGHT]) ? 0 : (int) ((v[AREA_HEIGHT] - v[HEIGHT]) / v[Y_STEP]) + 1;
        }
        // A negative product gives no corners.
        double[][] corners = new double[Math.max(0, rows * columns)][];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                // step and repeat walks both steps at once; grid and area steps x along a row
                double y = v[Y] + (mode == 0 ? c : r) * v[Y_STEP];
                corners[r * columns + c] = new double[] {v[X] + c * v[X_STEP], y};
            }
        }
        return corners;
    }
}
