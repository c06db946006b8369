/*
 * Wraps a single Viewer3D, built in the constructor, and forwards each call to it unchanged. The
 * panel and floatable methods instead hand the wrapped viewer itself to the given container.
 * Viewer3DFactory uses it in a fixed order: it checks isInitialized, calls init once, then calls
 * setImage. It also compares getImageID with an incoming image's ID to decide whether a cached
 * adapter can be reused.
 */
package britenor;

import common.Floatable;
import common.FloatableListener;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

import vdcomm.WTImage;
import vdcomm.WTPointCloud;

import viewer3d.Basic3DShape;
import viewer3d.ToolBar3D;
import viewer3d.Viewer3D;

public class Viewer3DAdapter {

    private Viewer3D viewer;

    /**
     * The no-argument form calls Viewer3D without a mode flag; Viewer3DFactory only ever uses the
     * boolean form with true.
     */
    public Viewer3DAdapter() {
        viewer = new Viewer3D();
    }

    public Viewer3DAdapter(boolean embeddedViewerMode) {
        viewer = new Viewer3D(embeddedViewerMode);
    }

    public boolean isInitialized() {
        return viewer.isInitialized();
    }

    /**
     * Callers guard this with isInitialized so that it runs once per adapter before an image is
     * set.
     */
    public void init() {
        viewer.init();
    }

    public void setImage(WTImage image) {
        viewer.setImage(image);
    }

    /**
     * Viewer3DFactory uses this ID to decide whether an existing adapter already shows a given
     * image.
     */
    public int getImageID() {
        return viewer.getImageID();
    }

    public WTPointCloud getPointCloud() {
        return viewer.getPointCloud();
    }

    public JPanel getCanvas3D() {
        return viewer.getCanvas3D();
    }

    public Component getColorLegend() {
        return viewer.getColorLegend();
    }

    public ToolBar3D getToolBar() {
        return viewer.getToolBar();
    }

    public void recalcViewSize() {
        viewer.recalcViewSize();
    }

    public void addBasicShape(Basic3DShape bs) {
        viewer.AddBasicShape(bs);
    }

    public void removeBasicShape(Basic3DShape basicShape) {
        viewer.removeBasicShape(basicShape);
    }

    public void removeAllBasicShape() {
        viewer.removeAllBasicShape();
    }

    public void setImageNameVisible(boolean b) {
        viewer.setImageNameVisible(b);
    }

    /**
     * Adds the wrapped viewer component itself, so one adapter can be shown in only one Swing
     * container at a time; removeFromPanel takes it back out.
     */
    public void addToPanel(JPanel panel, Object constraints) {
        panel.add(viewer, constraints);
    }

    public void removeFromPanel(JPanel panel) {
        panel.remove(viewer);
    }

    /**
     * Passes the viewer's current size from getSize, so the floatable opens at whatever size the
     * viewer has at this moment.
     */
    public void addToFloatable(Floatable floatable, FloatableListener listener) {
        floatable.addPanel(listener, viewer, getSize());
    }

    public Dimension getSize() {
        return viewer.getSize();
    }

    public void floatableOpened() {
        viewer.floatableOpened();
    }

    public void floatableClosing() {
        viewer.floatableClosing();
    }

    public void setEnableFloating(boolean floatable_) {
        viewer.setEnableFloating(floatable_);
    }

    public void setFocusable(boolean b) {
        viewer.setFocusable(b);
    }

    public void showToolbar(boolean b) {
        viewer.showToolbar(b);
    }

    public void showColorLegend(boolean b) {
        viewer.showColorLegend(b);
    }
}
