package britenor;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import vdcomm.WTCircle;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTPolygon;
import vdcomm.WTRect;
import vdcomm.WTShape;
import vdcomm.WTSize;

/**
 * Places rectangle, circle or polygon ROIs by step and repeat, as a grid or over an area. Its
 * panel, shown below the image in place of the toolbar, edits the parameters; OK adds the ROIs to
 * the active list ROI (or to the editor when there is none), and OK or Cancel end the setup.
 */
class GridSetup implements ActionListener {
    private final GridSetupParams params_ = new GridSetupParams();
    private final BriteNor briteNor_;
    private final DisplayCanvas canvas_;
    private final int shape_;
    private final int mode_;
    private final int[] fields_;
    private final JSpinner[] spinners_;
    private final JPanel panel_ = new JPanel(new GridLayout(0, 4));
    private final JButton okButton_ = new JButton(Localizer.getString("OK"));
    private final JButton cancelButton_ = new JButton(Localizer.getString("Cancel"));
    private ListROI listROI_;

    /**
     * @param params the starting values
     * @param shape 0 rectangle, 1 circle, 2 polygon
     * @param mode 0 step and repeat, 1 grid, 2 area
     */
    GridSetup(GridSetupParams params, BriteNor briteNor, DisplayCanvas canvas, int shape, int mode) {
        // Copies the values, so editing the spinners never changes the caller's params.
        params_.copyFrom(params);
        briteNor_ = briteNor;
        canvas_ = canvas;
        shape_ = shape;
        mode_ = mode;
        // ROIs go to the list ROI that was active at creation, until listRoiChanged replaces it.
        // Null means the editor.
        listROI_ = canvas.getActiveListROI();
        fields_ = GridSetupParams.fields(mode);
        spinners_ = new JSpinner[fields_.length];
        for (int i = 0; i < fields_.length; i++) {
            int f = fields_[i];
            // Only the first ROI's position may be negative. Sizes, steps and counts start at 0.
            // Every spinner steps by 1 up to 1e6.
            double min = (f == GridSetupParams.X || f == GridSetupParams.Y) ? -1e6 : 0;
            spinners_[i] = new JSpinner(new SpinnerNumberModel(params_.values_[f], min, 1e6, 1.0));
            panel_.add(new JLabel(Localizer.getString(GridSetupParams.KEYS[f])));
            panel_.add(spinners_[i]);
        }
        okButton_.addActionListener(this);
        cancelButton_.addActionListener(this);
        panel_.add(okButton_);
        panel_.add(cancelButton_);
    }

    JPanel getPanel() {
        return panel_;
    }

    /** Returns the values as edited. */
    GridSetupParams getSetupParams() {
        for (int i = 0; i < fields_.length; i++) {
            // Reads the spinners each call, so the result always reflects the current edits.
            params_.values_[fields_[i]] = ((Number) spinners_[i].getValue()).doubleValue();
        }
        return params_;
    }

    /** The ROIs go to this list from now on. */
    void listRoiChanged(ListROI listROI) {
        listROI_ = listROI;
    }

    /** Takes the panel off the editor. */
    void cleanup() {
        if (panel_.getParent() != null) {
            panel_.getParent().remove(panel_);
        }
    }

    public void actionPerformed(ActionEvent event) {
        // Cancel skips placing ROIs; OK and Cancel both end the setup.
        if (event.getSource() == okButton_) {
            placeROIs();
        }
        briteNor_.endGridSetup();
    }

    private void placeROIs() {
        double[][] corners = getSetupParams().corners(mode_);
        double w = params_.values_[GridSetupParams.WIDTH];
        double h = params_.values_[GridSetupParams.HEIGHT];
        // With a shape list ROI, each placed ROI is a ShapeROI rather than the specific ROI class.
        boolean shapes = listROI_ instanceof ShapeListROI;
        BaseROI[] rois = new BaseROI[corners.length];
        for (int i = 0; i < corners.length; i++) {
            double x = corners[i][0];
            double y = corners[i][1];
            WTShape shape;
            if (shape_ == 1) {
                // The circle is inscribed in the w x h cell: it is centred in the cell, with a
                // radius of half the smaller side. For example, w 20 and h 30 give radius 10 at
                // (x+10, y+15).
                shape = new WTCircle(new WTPoint(x + w / 2, y + h / 2), Math.min(w, h) / 2);
                rois[i] = shapes ? new ShapeROI(shape) : new CircleROI((WTCircle) shape);
            } else if (shape_ == 2) {
                // A triangle with its apex at the top middle and its base along the bottom edge of
                // the cell.
                shape = new WTPolygon(new WTPointList(new WTPoint[] {new WTPoint(x + w / 2, y),
                    new WTPoint(x, y + h), new WTPoint(x + w, y + h)}));
                rois[i] = shapes ? new ShapeROI(shape) : new PolygonROI((WTPolygon) shape);
            } else {
                shape = new WTRect(new WTOrigin(new WTPoint(x, y), 0.0), new WTSize(w, h));
                rois[i] = shapes ? new ShapeROI(shape) : new RectangleROI((WTRect) shape);
            }
        }
        // When the mode yields no corners, nothing is added or notified.
        if (rois.length == 0) {
            return;
        }
        if (listROI_ != null) {
            listROI_.appendROIs(rois, true, true);
            // Notification 20, carrying the new ROIs, fires only on the list ROI path.
            canvas_.getNotifier().fireNotification(20, canvas_, rois);
        } else {
            briteNor_.addROIs(rois);
        }
    }
}
