/*
 * Tests the image editor by driving it the way the program does: canvas mouse events, toolbar
 * actions, the grid panel, the clipboard, the image save, unit conversion, list states and the
 * histogram. setUp builds a fresh editor in a visible frame before each test, and tearDown
 * disposes of it afterwards. All editor work goes through onEdt, which runs a task on the event
 * dispatch thread and rethrows its failure on the test thread. The helpers mouse and drag give
 * positions in image units and convert them to screen pixels through the canvas's unit conversion.
 * The tests therefore stay valid at any zoom.
 */
package britenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import vdcomm.WTCalibrationInfo;
import vdcomm.WTCircle;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTOriginList;
import vdcomm.WTPoint;
import vdcomm.WTPolygon;
import vdcomm.WTRect;
import vdcomm.WTRectList;
import vdcomm.WTShape;
import vdcomm.WTSize;

/**
 * The image editor's jobs, driven as the program drives them: mouse events on the canvas,
 * toolbar actions, the grid panel, the clipboard and the image save. Runs under a display (Xvfb).
 */
public class BriteNorTest {
    /**
     * Set by setUp on the event thread for each test; the canvas is the component that mouse sends
     * its events to.
     */
    private JFrame frame_;
    private BriteNor ed_;
    private DisplayCanvas canvas_;

    /**
     * Unlike Runnable, its run may throw checked exceptions, so editor calls that declare them can
     * be passed to onEdt as lambdas.
     */
    interface Task {
        void run() throws Exception;
    }

    /**
     * Blocks until the task has run on the event dispatch thread. Errors such as a failed
     * assertion inside the task reach the caller through invokeAndWait as an
     * InvocationTargetException.
     */
    private static void onEdt(Task task) throws Exception {
        // A one-element array because the lambda cannot assign a local variable; it carries the
        // caught exception back to this thread.
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                task.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    @Before
    public void setUp() throws Exception {
        onEdt(() -> {
            ed_ = new BriteNor();
            canvas_ = ed_.getDisplayCanvas();
            frame_ = new JFrame();
            frame_.add(ed_);
            // The painting test draws into a 700 x 560 image to match this size.
            frame_.setSize(700, 560);
            frame_.setVisible(true);
            // Zoom 1.0 gives a known start scale. The mouse helpers still convert every point, so
            // the tests do not depend on it.
            ed_.setZoom(1.0);
        });
    }

    @After
    public void tearDown() throws Exception {
        // Disposing of the frame keeps windows from piling up across tests under the one display.
        onEdt(() -> frame_.dispose());
    }

    /** Sends a left-button mouse event at a point given in image units. */
    private void mouse(int id, double x, double y) throws Exception {
        // The canvas listener methods are called directly instead of posting the event. The event
        // is handled before onEdt returns, and the next call sees its result.
        onEdt(() -> {
            // Image point to screen pixel, rounded to the nearest integer because MouseEvent takes
            // int coordinates.
            Point2D s = canvas_.getUnitConversion().drawTransform(new Point2D.Double(x, y));
            MouseEvent e = new MouseEvent(canvas_, id, 0L, InputEvent.BUTTON1_DOWN_MASK,
                    (int) Math.round(s.getX()), (int) Math.round(s.getY()), 1, false, MouseEvent.BUTTON1);
            if (id == MouseEvent.MOUSE_PRESSED) {
                canvas_.mousePressed(e);
            } else if (id == MouseEvent.MOUSE_DRAGGED) {
                canvas_.mouseDragged(e);
            } else {
                canvas_.mouseReleased(e);
            }
        });
    }

    /**
     * Press, a drag to the midpoint, a drag to the end, then release. For example, drag(101, 101,
     * 121, 111) drags through (111, 106). Equal start and end points make a plain click.
     */
    private void drag(double x0, double y0, double x1, double y1) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
        mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2);
        mouse(MouseEvent.MOUSE_DRAGGED, x1, y1);
        mouse(MouseEvent.MOUSE_RELEASED, x1, y1);
    }

    private ShapeListROI activeShapeList() throws Exception {
        // It is added to the editor and made active, so the toolbar's new shapes go into this list
        // and not into the editor's top level.
        ShapeListROI list = new ShapeListROI();
        onEdt(() -> {
            ed_.addROI(list);
            ed_.setActiveListROI(list);
        });
        return list;
    }

    @Test
    public void mouseSelectsMovesAndSizesROIs() throws Exception {
        RectangleROI rect = new RectangleROI(100, 100, 0, 80, 60, Color.red);
        LineROI line = new LineROI(300, 300, 200, 20, 0, Color.cyan);
        CircleROI circle = new CircleROI(new WTCircle(new WTPoint(100, 400), 40));
        onEdt(() -> ed_.addROIs(new BaseROI[] {rect, line, circle}));

        // The rectangle starts at (100, 100) with size 80 x 60. A press at (101, 101) hits its
        // corner, and the 20, 10 drag moves it to (120, 110).
        drag(101, 101, 121, 111);                   // upper-left corner moves
        assertTrue(rect.isSelected());
        assertEquals(120, rect.getX(), 1.5);
        assertEquals(110, rect.getY(), 1.5);
        // The lower-right corner is now at (120 + 80, 110 + 60) = (200, 170). Dragging it by 30,
        // 20 gives 110 x 80.
        drag(200, 170, 230, 190);                   // lower-right corner sizes
        assertEquals(110, rect.getWidth(), 1.5);
        assertEquals(80, rect.getHeight(), 1.5);

        // The line runs from (300, 300) to (500, 300). Pulling its end to (500, 400) leaves the
        // start in place and makes the length hypot(200, 100).
        drag(500, 300, 500, 400);                   // the end point turns and stretches the line
        assertFalse(rect.isSelected());
        assertEquals(Math.hypot(200, 100), line.getLength(), 1.5);
        assertEquals(300, line.getLineExtents().getStartPt().getX(), 0.01);
        line.setWidthVisible(true);
        // On the turned line, x = 350 lies at y = 300 + 50 * 0.5 = 325. The 10, 10 drag moves the
        // start to x = 310.
        drag(350, 325, 360, 335);                   // inside the band moves the line
        assertEquals(310, line.getLineExtents().getStartPt().getX(), 1.5);

        LineROI profiled = new LineROI(300, 450, 200, 40, 0, Color.cyan);
        onEdt(() -> {
            profiled.setWidthVisible(true);
            ed_.addROI(profiled);
            profiled.showLineProfileROI();          // 10 above the middle, handle a quarter along
        });
        // The handle is a quarter along (x = 350) and 10 above the middle line (y = 440). Dragging
        // it up by 5 leaves the line's start at exactly y = 450.
        drag(350, 440, 350, 435);                   // the handle moves the profile, not the line
        assertEquals(450, profiled.getLineExtents().getStartPt().getY(), 1e-9);
        // The hit test at the handle's new position proves the profile moved by 5.
        profiled.pointIn(new Point2D.Double(350, 435), 1.0);
        assertEquals(BaseROI.HT_ZONE_MOVE_LINE_PROFILE_ROI, profiled.getHitTestZone());

        // The circle has centre (100, 400) and radius 40, so its right handle is at (140, 400).
        // Moving it 20 further right makes the radius 60.
        drag(140, 400, 160, 400);                   // the handle on the right sets the radius
        assertEquals(60, circle.getCircleExtents().getRadius(), 1.5);
        // With radius 60, the top of the circle line is at (100, 340). The 10, 10 drag moves the
        // centre to x = 110.
        drag(100, 340, 110, 350);                   // the circle line moves it
        assertEquals(110, circle.getCircleExtents().getCenter().getX(), 1.5);

        // The drag starts on empty canvas, so it draws a selection band instead of moving a shape.
        drag(5, 5, 600, 500);                       // a rubber band selects all it touches
        assertTrue(rect.isSelected() && line.isSelected() && circle.isSelected());
    }

    @Test
    public void toolbarCreatesShapesInTheActiveListOrOnTheirOwn() throws Exception {
        ShapeListROI list = activeShapeList();
        ROIToolBar tb = ed_.getToolbar();
        onEdt(() -> tb.new RectROIAction(null).actionPerformed(null));
        // Each action arms a tool, and a zero-length drag then places that shape at the click
        // point.
        drag(50, 50, 50, 50);
        onEdt(() -> tb.new CircleROIAction(null).actionPerformed(null));
        drag(150, 50, 150, 50);
        onEdt(() -> tb.new PolygonROIAction(null).actionPerformed(null));
        drag(250, 50, 250, 50);
        BaseROI[] shapes = list.getROIs(0);
        assertEquals(3, shapes.length);
        assertTrue(((ShapeROI) shapes[0]).getShape() instanceof WTRect);
        assertTrue(((ShapeROI) shapes[1]).getShape() instanceof WTCircle);
        WTShape triangle = ((ShapeROI) shapes[2]).getShape();
        assertEquals(250, ((WTPolygon) triangle).getPtList().getList()[0].getX(), 1.0);

        // With no active list, new shapes go to the editor's top level and are appended at the end
        // of getROIs.
        onEdt(() -> ed_.setActiveListROI(null));
        onEdt(() -> tb.new CircleROIAction(null).actionPerformed(null));
        drag(100, 300, 100, 300);
        onEdt(() -> tb.new PolygonROIAction(null).actionPerformed(null));
        drag(300, 300, 300, 300);
        BaseROI[] all = ed_.getROIs();
        assertTrue(all[all.length - 2] instanceof CircleROI);
        assertTrue(all[all.length - 1] instanceof PolygonROI);
        // The shapes added after the list was deactivated leave its count unchanged.
        assertEquals(3, list.getCount(0));
    }

    /**
     * Depth-first search of the component tree that returns the first button whose text or tooltip
     * equals text, or null. Every Swing component is a Container, so the search reaches nested
     * panels and menus.
     */
    private static AbstractButton findButton(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && (text.equals(((AbstractButton) child).getText())
                    || text.equals(((AbstractButton) child).getToolTipText()))) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = findButton((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void gridSetupPlacesTheExpectedROIs() throws Exception {
        ShapeListROI list = activeShapeList();
        int[] expected = {4, 6, 21};                // step and repeat 4, grid 2 x 3, area 200 x 100 at pitch 30
        int total = 0;
        // Modes 0, 1 and 2 add 4, 6 and 21 shapes in turn, so the list holds 4, 10 and then 31. No
        // OK button is left afterwards, which shows the panel closed.
        for (int mode = 0; mode < 3; mode++) {
            int m = mode;
            onEdt(() -> ed_.beginGridSetup(0, m));
            AbstractButton ok = findButton(ed_, Localizer.getString("OK"));
            onEdt(() -> ok.doClick());
            total += expected[mode];
            assertEquals(total, list.getCount(0));
            assertTrue(findButton(ed_, Localizer.getString("OK")) == null);
        }
        // Indexes 0 to 3 come from step and repeat, so index 5 is the second shape of the 2 x 3
        // grid.
        WTRect second = (WTRect) ((ShapeROI) list.getROIs(0)[5]).getShape();
        assertEquals(50, second.getOrg().getPoint().getX(), 1e-6);   // the grid's second column
        assertEquals(20, second.getOrg().getPoint().getY(), 1e-6);

        onEdt(() -> ed_.beginGridSetup(1, 1));
        AbstractButton cancel = findButton(ed_, Localizer.getString("Cancel"));
        // Cancel closes the panel without adding shapes, so the total stays at 31.
        onEdt(() -> cancel.doClick());
        assertEquals(total, list.getCount(0));
    }

    @Test
    public void gridMenuAndOKPlaceTheGridInAnEditorOfTheDemosSize() throws Exception {
        ROIToolBar tb = ed_.getToolbar();
        onEdt(() -> {
            // The editor is given a smaller size before the grid panel opens. The bounds check
            // below then shows the panel's OK button fits inside it.
            frame_.setSize(644, 484);
            ed_.showToolbar(true);
            frame_.validate();
            tb.new RectROIAction(null).actionPerformed(null);
            findButton(tb, Localizer.getString("Create_Grid_Button_ToolTip")).doClick();
            // The grid button opens a popup menu, which is the first element of the current
            // selection path.
            JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            MenuSelectionManager.defaultManager().clearSelectedPath();      // as a click on the item does
            findButton(menu, Localizer.getString("Grid")).doClick();
            frame_.validate();
        });
        AbstractButton ok = findButton(ed_, Localizer.getString("OK"));
        // The button's bounds are converted from its parent's coordinates into the editor's, so
        // they can be compared with the editor's size.
        Rectangle bounds = SwingUtilities.convertRectangle(ok.getParent(), ok.getBounds(), ed_);
        assertTrue(new Rectangle(ed_.getSize()).contains(bounds));
        onEdt(() -> ok.doClick());
        // No list is active, so the 2 x 3 grid lands at the editor's top level.
        assertEquals(6, ed_.getROIs().length);     // 2 rows of 3
    }

    @Test
    public void cutCopyAndPasteGoThroughTheClipboard() throws Exception {
        ShapeListROI list = activeShapeList();
        WTRect rect = new WTRect(new WTOrigin(new WTPoint(60, 60), 0), new WTSize(30, 20));
        onEdt(() -> list.appendShapeList(new WTShape[] {rect, new WTCircle(new WTPoint(200, 200), 15)}));
        ROIToolBar tb = ed_.getToolbar();
        BaseROI first = list.getROIs(0)[0];
        onEdt(() -> {
            first.setSelected(true);
            tb.handleKeyAction("copy");
            tb.handleKeyAction("paste");
        });
        // Paste arms the copy, and the release at (300, 300) drops it into the active list.
        mouse(MouseEvent.MOUSE_RELEASED, 300, 300);     // places the pasted ROI
        onEdt(() -> tb.handleKeyAction("paste"));       // the same contents paste again
        mouse(MouseEvent.MOUSE_RELEASED, 300, 300);
        BaseROI[] rois = list.getROIs(0);
        assertEquals(4, rois.length);
        // Each paste adds a distinct object, and the copy keeps the source rectangle's 30 width.
        assertTrue(rois[2] != first && rois[3] != rois[2]);
        assertEquals(30, ((WTRect) ((ShapeROI) rois[3]).getShape()).getSize().getWidth(), 1e-6);

        // The circle is centred at (200, 200) with radius 15, so (200, 185) lies on its top edge.
        // A click there selects only the circle.
        drag(200, 185, 200, 185);                   // a click selects the circle alone
        onEdt(() -> tb.handleKeyAction("cut"));
        assertEquals(3, list.getCount(0));
        onEdt(() -> tb.handleKeyAction("paste"));
        mouse(MouseEvent.MOUSE_RELEASED, 300, 300);
        // Cut leaves the circle on the clipboard, so the paste appends it again as the fourth
        // member.
        assertTrue(((ShapeROI) list.getROIs(0)[3]).getShape() instanceof WTCircle);
    }

    @Test
    public void imageSavedWithROIsCarriesItsChunks() throws Exception {
        File dir = Files.createTempDirectory("britenor").toFile();
        WTCalibrationInfo cal = new WTCalibrationInfo();
        // The editor's action listener counts the latch down when the save reports back. The test
        // waits up to 20 seconds for it before reading the file.
        CountDownLatch saved = new CountDownLatch(1);
        onEdt(() -> {
            ed_.setImage(new WTImage(new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_GRAY), cal));
            ed_.addROI(new RectangleROI(10, 10, 0, 20, 20, Color.red));
            ed_.setSaveImagePath(dir.getPath());
            ed_.setSaveImageFile("out.png");
            ed_.addActionListener(e -> saved.countDown());
            assertTrue(ed_.saveImageWithROIsWithStatusReturn());
        });
        assertTrue(saved.await(20, TimeUnit.SECONDS));
        File file = new File(dir, "out.png");
        BufferedImage img = javax.imageio.ImageIO.read(file);
        assertEquals(64, img.getWidth());
        // The rectangle spans x 10 to 30. Its left edge at x = 10 is painted red, and (40, 40)
        // keeps the image's black.
        assertEquals(Color.red.getRGB(), img.getRGB(10, 15));     // the ROI's left side
        assertEquals(0xFF000000, img.getRGB(40, 40));

        byte[] calib = null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Skips the 8-byte PNG signature. Each chunk is then a length, a 4-byte type, its data
            // and a 4-byte CRC, which is read and ignored.
            in.skipBytes(8);
            while (true) {
                byte[] data = new byte[in.readInt()];
                byte[] type = new byte[4];
                in.readFully(type);
                in.readFully(data);
                in.readInt();
                // Keeps the data of the chunk typed caLb, and the loop ends at IEND.
                if ("caLb".equals(new String(type, "US-ASCII"))) {
                    calib = data;
                }
                if ("IEND".equals(new String(type, "US-ASCII"))) {
                    break;
                }
            }
        }
        // The chunk must hold exactly the bytes the calibration serialises to.
        assertTrue(Arrays.equals(cal.toByteArray(), calib));
        // with auto save off, the default path's IP placeholder is filled from the shown image
        onEdt(() -> {
            ed_.setSaveImagePath(dir.getPath() + "/" + BriteNor.IP_ADDRESS_PATH_PLACEHOLDER);
            ed_.deleteSavedImageFiles();
        });
        // Deleting the saved files removes out.png, which leaves the directory empty so delete can
        // remove it.
        assertFalse(file.exists());
        dir.delete();
    }

    @Test
    public void unitConversionFollowsCalibrationAndZoom() throws Exception {
        UnitConversion uc = ed_.getUnitConversion();
        WTCalibrationInfo cal = new WTCalibrationInfo();
        cal.setUnitsPerPixel(0.5);
        onEdt(() -> {
            uc.setCalibrationInfo(cal);
            uc.setZoom(2.0);
        });
        // At 0.5 units per pixel, 10 pixels are 5 units and 5 units are 10 pixels.
        assertEquals(5.0, uc.toUnits(10), 1e-9);
        assertEquals(10, uc.toPixels(5.0));
        Point2D screen = uc.drawTransform(new Point2D.Double(5, 5));
        // hitTransform undoes drawTransform, so the round trip returns the 5-unit point.
        Point2D back = uc.hitTransform(screen);
        assertEquals(5.0, back.getX(), 1e-9);
        assertEquals(uc.zoom(uc.unitsToPixels(new Point2D.Double(5, 5))), screen);
        // 5 units are 10 pixels, and zoom 2 makes 20 screen pixels from the origin.
        assertEquals(20.0, screen.getX() - uc.drawTransform(new Point2D.Double(0, 0)).getX(), 1e-9);
    }

    @Test
    public void listStatesDecideColourAndVisibility() throws Exception {
        WTRect[] rects = new WTRect[3];
        for (int i = 0; i < 3; i++) {
            rects[i] = new WTRect(new WTOrigin(new WTPoint(20 + 40 * i, 20), 0), new WTSize(30, 30));
        }
        RectangleListROI list = new RectangleListROI(new WTRectList(rects));
        // The results mark the middle rectangle as failed. With fail visibility off, it is hidden
        // and uses the fail colour as its secondary colour.
        list.setResultsList(new boolean[] {true, false, true});
        list.setColor(Color.green);
        list.setFailColor(Color.magenta);
        list.setFailVisible(false);
        BaseROI[] members = list.getROIs(0);
        assertTrue(members[0].getUsePrimaryColor() && members[2].getUsePrimaryColor());
        assertFalse(members[1].getUsePrimaryColor());
        assertTrue(members[0].isVisible() && !members[1].isVisible());
        assertEquals(Color.green, members[2].getColor());
        assertEquals(Color.magenta, members[1].getSecondaryColor());

        // The clone keeps each member's visibility.
        RectangleListROI copy = (RectangleListROI) list.clone();
        assertFalse(copy.getROIs(0)[1].isVisible());
        assertTrue(copy.removeROI(copy.getROIs(0)[0]));
        // Removing the first member shifts the states with it, so the former second state, false,
        // is now first.
        assertFalse(copy.getStateList()[0]);                         // states move with their ROIs
    }

    /** True if the painted image holds the colour at the image point (x, y) or next to it. */
    private boolean painted(BufferedImage img, double x, double y, Color c) {
        Point2D s = canvas_.getUnitConversion().drawTransform(new Point2D.Double(x, y));
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (img.getRGB((int) s.getX() + dx, (int) s.getY() + dy) == c.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void originAndModelROIsDrawAndEditWithTheMouse() throws Exception {
        OriginROI2 origin = new OriginROI2(new WTOrigin(new WTPoint(100, 100), 0));
        OriginListROI2 list = new OriginListROI2();
        list.setOriginList(new WTOriginList(new WTOrigin[] {new WTOrigin(new WTPoint(300, 60), 0),
            new WTOrigin(new WTPoint(300, 200), 0)}));
        list.setColor(Color.green);
        GreyScaleTemplateModelROI model = new GreyScaleTemplateModelROI();
        model.setX(150);
        model.setY(150);
        model.setWidth(60);
        model.setHeight(40);
        model.setColor(Color.red);
        onEdt(() -> {
            ed_.setImage(new WTImage(new BufferedImage(400, 300, BufferedImage.TYPE_BYTE_GRAY),
                    new WTCalibrationInfo()));
            ed_.addROI(origin);
            ed_.addROI(list);
            ed_.addROI(model);
        });

        // A press on the origin's point drags it by 20, 10 to (120, 110).
        drag(100, 100, 120, 110);                   // the point moves the origin
        assertEquals(120, origin.getX(), 1.5);
        assertEquals(110, origin.getY(), 1.5);
        // The positive x axis passes through (170, 110), 50 to the right of the point. Dragging it
        // to (120, 160), 50 below, turns it by a quarter turn.
        drag(170, 110, 120, 160);                   // the positive x axis turns it
        assertEquals(Math.PI / 2, origin.getAngle(), 0.05);
        // Dragging the second origin of the list moves only that member, and the first stays at y
        // = 60.
        drag(300, 200, 310, 230);                   // a member of the list moves alone
        assertEquals(310, list.getOriginList().getList()[1].getPoint().getX(), 1.5);
        assertEquals(60, list.getOriginList().getList()[0].getPoint().getY(), 1e-9);
        drag(151, 151, 171, 161);                   // the model's region moves as a rectangle
        assertEquals(170, model.getX(), 1.5);

        BufferedImage img = new BufferedImage(700, 560, BufferedImage.TYPE_INT_RGB);
        // Paints the whole canvas into an image of the frame's size, so the colours can be read
        // back at converted points.
        onEdt(() -> canvas_.paint(img.createGraphics()));
        assertTrue(painted(img, origin.getX(), 20, Color.cyan));          // the axis now upright
        assertTrue(painted(img, 220, 60, Color.green));
        assertTrue(painted(img, 200, 160, Color.red));

        OriginListROI copy = (OriginListROI) list.clone();
        // The clone keeps the subclass, and its members are origin ROIs.
        assertTrue(copy instanceof OriginListROI2 && copy.getROIs(0)[0] instanceof OriginROI);
        assertEquals(list.getOriginList().getList()[1], copy.getOriginList().getList()[1]);
    }

    @Test
    public void histogramCountsTheGrayLevelsOfTheEditorsImage() throws Exception {
        BufferedImage gray = new BufferedImage(4, 2, BufferedImage.TYPE_BYTE_GRAY);
        // The 8 pixels are two of level 0, three of 10, one of 7 and two of 255.
        gray.getRaster().setPixels(0, 0, 4, 2, new int[] {0, 0, 10, 10, 10, 255, 255, 7});
        onEdt(() -> ed_.setImage(new WTImage(gray, new WTCalibrationInfo())));
        Histogram histogram = new Histogram();
        histogram.setImage(ed_.getImage());
        int[] counts = histogram.getCounts();
        assertEquals(2, counts[0]);
        assertEquals(3, counts[10]);
        assertEquals(1, counts[7]);
        assertEquals(2, counts[255]);
        // The sum equals the pixel count, so every pixel falls in exactly one bin.
        assertEquals(8, Arrays.stream(counts).sum());

        BufferedImage colour = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        colour.setRGB(0, 0, new Color(30, 60, 90).getRGB());
        histogram.setImage(new WTImage(colour, new WTCalibrationInfo()));
        // (30 + 60 + 90) / 3 = 60, and the image's other pixel is black, which counts in bin 0.
        assertEquals(1, histogram.getCounts()[60]);                 // a colour pixel at the mean of r, g, b
        assertEquals(1, histogram.getCounts()[0]);
    }
}
