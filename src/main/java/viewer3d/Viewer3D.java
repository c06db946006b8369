/*
 * A Swing panel that shows a point cloud with Java 3D, along with a toolbar and a color legend of
 * the depth range. Outside embedded mode it also shows a title bar with a float pushpin and a
 * shared area that holds either the 3D canvas or a disparity view. init builds one scene graph
 * whose object transform group carries the grid, the point cloud and the basic shapes; mouse
 * rotate, translate and wheel-zoom behaviors move that group. Each time a point cloud is set, the
 * universe is rebuilt around that same scene. setImage is the main entry: it swaps the cloud, then
 * fits the grid, scene offset, behavior speeds and legend range to the cloud's bounding box. In
 * embedded mode the constructor skips init, so callers must run init (see isInitialized) before
 * using the canvas, universe or notifier.
 */
package viewer3d;

import com.sun.j3d.exp.swing.JCanvas3D;
import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.universe.SimpleUniverse;

import common.Floatable;
import common.FloatableListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.DesignMode;
import java.beans.beancontext.BeanContextChild;
import java.beans.beancontext.BeanContextMembershipEvent;
import java.beans.beancontext.BeanContextMembershipListener;
import java.beans.beancontext.BeanContextProxy;
import java.beans.beancontext.BeanContextServicesSupport;
import java.beans.beancontext.BeanContextSupport;
import java.util.ArrayList;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import pptbeansupport.RestrictedContainer;

import vdcomm.PointCloud3DObject;
import vdcomm.WTImage;
import vdcomm.WTPointCloud;

public class Viewer3D extends JPanel implements BeanContextProxy,
                                                BeanContextMembershipListener,
                                                DesignMode,
                                                Cloneable,
                                                RestrictedContainer,
                                                FloatableListener {
    /**
     * Values for mode_; setMode picks the shared panel's content by them, and an embedded init
     * forces POINTCLOUDMODE.
     */
    public static final int DISPARITYMODE = 0;
    public static final int POINTCLOUDMODE = 1;

    /**
     * 9 point plain Dialog font for the title; setUseSystemFont can swap it for the panel's own
     * font.
     */
    private static final Font PLAIN_FONT = new Font("Dialog", Font.PLAIN, 9);

    private BeanContextSupport beanContextSupport_;

    /**
     * Lightweight Swing canvas whose offscreen Canvas3D is what the SimpleUniverse renders into;
     * the mouse behaviors listen on it, so it must exist before create3DScene runs.
     */
    protected JCanvas3D canvas3d_;
    protected Canvas3D offscreenCanvas3D_;
    protected SimpleUniverse universe3d_;

    /**
     * Root of the content graph built by create3DScene, kept so setPointCloud can add the same
     * root to each new universe.
     */
    protected BranchGroup scene;
    protected BranchGroup basic3DShapeGroup;
    protected BranchGroup pointCloudGroup;
    protected BranchGroup gridBranchGroup;
    /**
     * sceneTransformGroup holds the lights and behaviors and is shifted along z by setImage and
     * updateSelection; objectTransformGroup is what the behaviors and reset methods transform, and
     * it parents the grid, point cloud and basic shape groups.
     */
    protected TransformGroup sceneTransformGroup;
    protected TransformGroup objectTransformGroup;

    /**
     * Mirrors the children of basic3DShapeGroup; whether it is empty decides if the toolbar's
     * basic shape button stays enabled.
     */
    protected ArrayList<Basic3DShape> lBasicShape3d;

    protected BufferedImage textureImage_;
    protected WTPointCloud wtPointCloud_;
    /**
     * ID of the image last taken by setImage; an incoming image with this same ID is ignored.
     */
    protected int currImageID_;

    /**
     * Kept as fields so setImage, updateSelection and the reset methods can rescale or reset them
     * after the scene is built.
     */
    private WheelZoomExtended wheelZoomEx;
    private MouseRotate rotateBehavior;
    private MouseTranslate translateBehavior;


    protected JPanel innerPanel_;
    protected JPanel northerPanel_;

    protected ToolBar3D toolBar_;
    protected JPanel sharedPanel_;
    protected JPanel canvas3dPanel_;
    protected ColorLegend colorLegend_;
    protected DisparityCanvas disparityCanvas_;
    protected Grid grid_;

    /**
     * Defaults to 0, which is DISPARITYMODE, until setMode runs or an embedded init sets
     * POINTCLOUDMODE.
     */
    private int mode_;
    private JButton floatButton_;
    /**
     * True while the pushpin shows the floating state; only the float button's listener toggles
     * it.
     */
    private boolean floating_;
    private Notifier notifier_;

    private JLabel imageNameTitle_;

    /**
     * When true, the title bar, float button, inner panel, shared panel and disparity canvas are
     * never created and stay null, so the methods that touch them check this flag first.
     */
    protected boolean embeddedViewerMode_;

    /**
     * View index, 0 to 3, handed to PointCloud3DObject.setView; setPointCloud reapplies it to each
     * new cloud.
     */
    private int currentView_;

    protected boolean initialized_;

    public Viewer3D() {
        this(false);
    }

    /**
     * basic3DShapeGroup is built here rather than in init because create3DScene attaches it to
     * objectTransformGroup; its capabilities let children be added and removed, and the group be
     * detached, while the graph is live. In embedded mode, running init is left to the caller.
     */
    public Viewer3D(boolean embeddedViewerMode) {
        embeddedViewerMode_ = embeddedViewerMode;
        toolBar_ = new ToolBar3D(this);

        lBasicShape3d = new ArrayList<Basic3DShape>();
        basic3DShapeGroup = new BranchGroup();
        basic3DShapeGroup.setCapability(BranchGroup.ALLOW_DETACH);
        basic3DShapeGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        basic3DShapeGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        basic3DShapeGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        basic3DShapeGroup.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
        basic3DShapeGroup.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
        basic3DShapeGroup.setName("basic3DShapeGroup");

        if (!embeddedViewerMode) {
            init();
        }
    }

    /**
     * False for embedded viewers until init is called; init sets it before building any component.
     */
    public boolean isInitialized() {
        return initialized_;
    }

    public void init() {
        initialized_ = true;
        // These static settings make every popup menu and tooltip created afterwards in the
        // application use heavyweight windows, not only the ones in this panel.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        ToolTipManager ttm = ToolTipManager.sharedInstance();
        ttm.setLightWeightPopupEnabled(false);
        GraphicsConfigTemplate3D gCT = new GraphicsConfigTemplate3D();

        canvas3d_ = new JCanvas3D(gCT) {

            @Override
            public void setBounds(int x, int y, int width, int height) {
                super.setBounds(x, y, width, height);
            }
        };

        if (!embeddedViewerMode_){
            northerPanel_ = new JPanel();
            northerPanel_.setLayout(new BorderLayout());
            northerPanel_.setBackground(Color.WHITE);
            imageNameTitle_ = new JLabel(Localizer.getString("No_Image_Caption"));
            imageNameTitle_.setFont(PLAIN_FONT);
            imageNameTitle_.setOpaque(true);
            imageNameTitle_.setBackground(Color.white);
            northerPanel_.add(imageNameTitle_ , BorderLayout.WEST);

            // Any ColorLegend added under other constraints is moved to EAST and turned vertical,
            // being treated as a JToolBar; showColorLegend relies on this, since it adds the
            // legend with no constraint.
            innerPanel_ = new JPanel() {

                @Override
                protected void addImpl(Component comp, Object constraints, int index) {
                    if (getLayout() instanceof BorderLayout &&
                    comp instanceof ColorLegend &&
                    ! BorderLayout.EAST.equals (constraints)) {
                        constraints = BorderLayout.EAST;
                        ((JToolBar) comp).setOrientation (JToolBar.VERTICAL);
                    }
                    super.addImpl (comp, constraints, index);
                }
            };
            innerPanel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            innerPanel_.setLayout(new BorderLayout());
            // Pushpin button at a fixed 12x14 size; its icon switches between pushpin.png when
            // docked and pushpinup.png when floating.
            floatButton_ = new JButton("");
            floatButton_.setMargin(new Insets(1, 1, 1, 1));
            ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpin.png"));
            Dimension buttonDim = new Dimension(12, 14);
            floatButton_.setIcon(icon);
            floatButton_.setMinimumSize(buttonDim);
            floatButton_.setMaximumSize(buttonDim);
            floatButton_.setPreferredSize(buttonDim);
            floatButton_.setToolTipText(Localizer.getString("Float_Image_Display_Tooltip"));
            floatButton_.setFocusPainted(false);
            floatButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
            floatButton_.setBackground(Color.white);

            floatButton_.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Unpinning closes the shared Floatable window. Pinning only fires
                    // notification 0 through notifier_ and opens no window itself; the source
                    // passed is this anonymous ActionListener, not the viewer.
                    if (floating_) {
                        floating_ = false;
                        ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpin.png"));
                        floatButton_.setIcon(icon);
                        Floatable floatable = Floatable.getInstance();
                        floatable.closeFloat();
                    } else {
                        floating_ = true;
                        ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpinup.png"));
                        floatButton_.setIcon(icon);
                        notifier_.fireNotification(0, this);
                    }
                }
            });
        }

        beanContextSupport_ = new BeanContextServicesSupport();

        // Must follow the creation of canvas3d_, since the behaviors built here are bound to that
        // canvas, and must precede addBranchGraph below, which needs scene.
        create3DScene();

        canvas3dPanel_ = new JPanel();
        canvas3dPanel_.setBorder(LineBorder.createBlackLineBorder());
        canvas3dPanel_.setLayout(new BorderLayout());
        // Panel and canvas both start at 500x500, as preferred and as actual size, before any
        // layout pass.
        canvas3dPanel_.setPreferredSize(new Dimension(500, 500));
        canvas3dPanel_.setSize(new Dimension(500, 500));
        canvas3dPanel_.add(canvas3d_);
        canvas3d_.setPreferredSize(new Dimension(500, 500));
        canvas3d_.setSize(new Dimension(500, 500));

        colorLegend_ = new ColorLegend();
        colorLegend_.setOrientation (JToolBar.VERTICAL);

        // The toolbar sits WEST, the legend EAST and the shared panel CENTER inside innerPanel_,
        // which fills this panel under the title bar; sharedPanel_ stays empty until setMode puts
        // the canvas or the disparity view in it.
        if (!embeddedViewerMode_) {
            sharedPanel_ = new JPanel();
            disparityCanvas_ = new DisparityCanvas(this);
            setBorder(LineBorder.createBlackLineBorder());
            setLayout(new BorderLayout());
            sharedPanel_.setLayout(new BorderLayout());
            sharedPanel_.doLayout();
            innerPanel_.add(colorLegend_, BorderLayout.EAST);
            innerPanel_.add(sharedPanel_, BorderLayout.CENTER);
            toolBar_.setOrientation(JToolBar.VERTICAL);
            innerPanel_.add(toolBar_, BorderLayout.WEST);
            add(innerPanel_, BorderLayout.CENTER);
            northerPanel_.add(floatButton_, BorderLayout.EAST);

            add(northerPanel_, BorderLayout.NORTH);
        }

        // setPointCloud repeats these universe steps when it rebuilds, so the two places must stay
        // in step.
        offscreenCanvas3D_ = canvas3d_.getOffscreenCanvas3D();
        universe3d_ = new SimpleUniverse(offscreenCanvas3D_);
        // Geometry up to 500000 units from the eye is drawn before back clipping.
        universe3d_.getViewer().getView().setBackClipDistance(500000.0d);
        universe3d_.getViewingPlatform().setNominalViewingTransform();
        universe3d_.addBranchGraph(scene);
        // The white background applies within a sphere of radius 100000 and hangs under the
        // viewing platform, not in scene.
        Background background = new Background(new Color3f(1f, 1f, 1f));
        BoundingSphere sphere = new BoundingSphere(new Point3d(0, 0, 0), 100000);
        background.setApplicationBounds(sphere);
        BranchGroup bounds = new BranchGroup();
        bounds.addChild(background);
        universe3d_.getViewingPlatform().addChild(bounds);
        notifier_ = new Notifier();
        // An embedded viewer has no shared panel, so it fixes POINTCLOUDMODE, refreshes the
        // toolbar to match, and keeps the legend from being dragged out.
        if (embeddedViewerMode_) {
            mode_ = POINTCLOUDMODE;
            toolBar_.updateToolBarMode();
            colorLegend_.setFloatable(false);
        }
        currentView_ = 0;
        
    }

    /**
     * Adds a Notification Listener
     */
    public void addNotificationListener(NotificationListener listener) {
        // notifier_ is created only in init, so listeners can be added only after init has run.
        notifier_.addListener(listener);
    }

    /**
     * Removes a Notification Listener
     */
    public void removeNotificationListener(NotificationListener listener) {
        notifier_.removeListener(listener);
    }

    /** Returns the Notifier.
     */
    public Notifier getNotifier() {
        return notifier_;
    }

    public void setImageNameTitle(String name) {
        if (!embeddedViewerMode_) {
            // A non-empty name is indented by three spaces; null or empty gives a single space
            // instead of empty text.
            if (name != null && name.length() > 0) {
                imageNameTitle_.setText("   " + name);
            } else {
                imageNameTitle_.setText(" ");
            }
        }
    }

    /**
     * Switches the title between the panel's own font and the 9 point default; in embedded mode it
     * does nothing.
     */
    public void setUseSystemFont(boolean use) {
        Font font = PLAIN_FONT;
        if (use) {
            font = getFont();
        }
        if (!embeddedViewerMode_) {
            imageNameTitle_.setFont(font);
        }
        if (!embeddedViewerMode_) {
            northerPanel_.repaint();
        }
    }

    /**
     * Returns the panel holding the 3D canvas.
     */
    public JPanel getCanvas3D() {
        return canvas3dPanel_;
    }

    /**
     * Returns the toolbar
     */
    public ToolBar3D getToolBar() {
        return toolBar_;
    }

    /**
     * Returns the current display mode.
     *
     * @return DISPARITYMODE or POINTCLOUDMODE.
     */
    public int getMode() {
        return mode_;
    }

    /**
     * In non-embedded mode the shared panel shows the canvas panel in POINTCLOUDMODE and the
     * disparity view of the depth image in DISPARITYMODE. Any other value leaves it empty.
     */
    public void setMode(int mode) {
        mode_ = mode;
        if (!embeddedViewerMode_) {
            sharedPanel_.removeAll();
            if (mode == POINTCLOUDMODE) {
                sharedPanel_.add(canvas3dPanel_);
            } else if (mode == DISPARITYMODE) {
                sharedPanel_.add(disparityCanvas_);
            }
        }
        // Runs in both modes so the toolbar follows mode_; revalidate and repaint let Swing lay
        // out and draw the child added after removeAll.
        toolBar_.updateToolBarMode();
        revalidate();
        repaint();
    }

    /**
     * Last view index applied successfully; init sets it to 0.
     */
    public int getCurrentView() {
        return currentView_;
    }

    public void setCurrentView(int view) {
        // Only views 1, 2 and 3 are handled. Any other value, 0 included, changes nothing;
        // pointCloudView applies view 0 directly.
        switch (view) {
            case 1:
                simpleMeshView();
                break;
            case 2:
                rainbowMeshView();
                break;
            case 3:
                textureMeshView();
                break;
        }

    }

    /**
     * Each of the four view methods passes its index and the current texture to the cloud. It
     * records currentView_ only when a non-empty cloud exists, so with no cloud the earlier index
     * is kept for the next setPointCloud.
     */
    public void rainbowMeshView() {
        if (wtPointCloud_ != null) {
            PointCloud3DObject pcd = wtPointCloud_.GetPointCloud3DObject();
            if (pcd != null && !pcd.isEmpty()) {
                pcd.setView(2, textureImage_);
                currentView_ = 2;
            }
        }

    }

    public void textureMeshView() {
        if (wtPointCloud_ != null) {
            PointCloud3DObject pcd = wtPointCloud_.GetPointCloud3DObject();
            if (pcd != null && !pcd.isEmpty()) {
                pcd.setView(3, textureImage_);
                currentView_ = 3;
            }
        }
    }

    public void simpleMeshView() {
        if (wtPointCloud_ != null) {
            PointCloud3DObject pcd = wtPointCloud_.GetPointCloud3DObject();
            if (pcd != null && !pcd.isEmpty()) {
                pcd.setView(1, textureImage_);
                currentView_ = 1;
            }
        }

    }

    public void pointCloudView() {
        if (wtPointCloud_ != null) {
            PointCloud3DObject pcd = wtPointCloud_.GetPointCloud3DObject();
            if (pcd != null && !pcd.isEmpty()) {
                pcd.setView(0, textureImage_);
                currentView_ = 0;
            }
        }

    }

    /**
     * Toggles the group under objectTransformGroup and returns true when it is now shown; the
     * group starts attached, so the first call hides it and returns false.
     */
    public boolean switchBasicShapeView() {
        TransformGroup tg = objectTransformGroup;
        if (tg.indexOfChild(basic3DShapeGroup) >= 0) {
            tg.removeChild(basic3DShapeGroup);
            return false;
        } else {
            tg.addChild(basic3DShapeGroup);
            return true;
        }
    }

    /**
     * Same toggle for the grid, which create3DScene also attaches, so the first call hides it.
     */
    public boolean switchGridView() {
        TransformGroup tg = objectTransformGroup;
        if (tg.indexOfChild(gridBranchGroup) >= 0) {
            tg.removeChild(gridBranchGroup);
            return false;
        } else {
            tg.addChild(gridBranchGroup);
            return true;
        }
    }

    /**
     * Set the Pointcloud
     *
     * @param wtPc	a PointCloud
     */
    public void setPointCloud(WTPointCloud wtPc) {
        // The old cloud's inner group is detached before the universe is rebuilt; wtPointCloud_ is
        // cleared even when its 3D object is null.
        if (wtPointCloud_ != null) {
            PointCloud3DObject pc = wtPointCloud_.GetPointCloud3DObject();
            if (pc != null) {
                pointCloudGroup.removeChild(pc.getInnerBG());
            }
            wtPointCloud_ = null;
        }

        // Tears down the current universe and builds a new one on the same offscreen canvas,
        // re-adding scene and a fresh white background exactly as init does.
        universe3d_.getCanvas().getView().removeAllCanvas3Ds();
        universe3d_.removeAllLocales();
        universe3d_.cleanup();
        universe3d_ = new SimpleUniverse(offscreenCanvas3D_);
        universe3d_.getViewer().getView().setBackClipDistance(500000.0d);
        universe3d_.getViewingPlatform().setNominalViewingTransform();
        universe3d_.addBranchGraph(scene);
        Background background = new Background(new Color3f(1f, 1f, 1f));
        BoundingSphere sphere = new BoundingSphere(new Point3d(0, 0, 0), 100000);
        background.setApplicationBounds(sphere);
        BranchGroup bounds = new BranchGroup();
        bounds.addChild(background);
        universe3d_.getViewingPlatform().addChild(bounds);

        // With a null argument the viewer is left without a cloud. Otherwise currentView_ and
        // textureImage_ are applied first, and the inner group is removed from any earlier
        // BranchGroup parent, because a Java 3D node can have only one parent.
        if (wtPc != null) {
            wtPointCloud_ = wtPc;
            PointCloud3DObject pc = wtPointCloud_.GetPointCloud3DObject();
            pc.setView(currentView_, textureImage_);
            BranchGroup parent = (BranchGroup) (pc.getInnerBG().getParent());
            if (parent != null) {
                parent.removeChild(pc.getInnerBG());
            }
            pointCloudGroup.addChild(pc.getInnerBG());
        }
    }

    public int getImageID() {
        return currImageID_;
    }

    /**
     * This also moves the ID that setImage compares against, so setting it to an incoming image's
     * ID makes setImage skip that image.
     */
    public void setImageID(int imageID) {
        currImageID_ = imageID;
    }

    /**
     * Get the PointCloud
     *
     */
    public WTPointCloud getPointCloud() {
        return wtPointCloud_;
    }

    /**
     * Null shapes are ignored; each added shape enables the basic shape button and goes into both
     * the list and the scene group.
     */
    public void AddBasicShape(Basic3DShape bs) {
        if (bs != null) {
            toolBar_.enableBasicShapeButton(true);
            lBasicShape3d.add(bs);
            basic3DShapeGroup.addChild(bs);
        }
    }

    public void removeBasicShape(Basic3DShape basicShape) {
        if (basicShape != null) {
            basic3DShapeGroup.removeChild(basicShape);
            lBasicShape3d.remove(basicShape);
            // The button is disabled only once no shapes are left in the list.
            if (lBasicShape3d.isEmpty()) {
                toolBar_.enableBasicShapeButton(false);
            }
        }
    }

    /**
     * Clears the list and the group together and always disables the button.
     */
    public void removeAllBasicShape() {
        lBasicShape3d.clear();
        basic3DShapeGroup.removeAllChildren();
        toolBar_.enableBasicShapeButton(false);
    }

    /**
     * Builds the root, then sceneTransformGroup, then objectTransformGroup, which holds the grid,
     * point cloud and basic shape groups. Two directional lights, an ambient light and the three
     * mouse behaviors hang under sceneTransformGroup. The behaviors act on objectTransformGroup,
     * so they move the content while the lights stay with the scene transform.
     */
    private void create3DScene(){
        // Create the root of the branch graph
        BranchGroup objRoot = new BranchGroup();
        objRoot.setCapability(BranchGroup.ALLOW_DETACH);
        objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        objRoot.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
        objRoot.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);

        // Create the scene transform group
        Transform3D basicTransform3D = new Transform3D();
        basicTransform3D.setTranslation(new Vector3f(0.0f, 0.0f, 0.0f));
        sceneTransformGroup = new TransformGroup(basicTransform3D);
        sceneTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

        Transform3D transfotm = new Transform3D();
        objectTransformGroup = new TransformGroup(transfotm);
        objectTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        objectTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        objectTransformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
        objectTransformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        objectTransformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);

        sceneTransformGroup.addChild(objectTransformGroup);

        gridBranchGroup = new BranchGroup();
        gridBranchGroup.setCapability(BranchGroup.ALLOW_DETACH);
        gridBranchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        gridBranchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        gridBranchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        gridBranchGroup.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
        gridBranchGroup.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
        gridBranchGroup.setName("gridBranchGroup");

        // Starts as a 100x100x100 grid at the origin; setImage and updateSelection resize it and
        // move its centre to the cloud's bounds.
        grid_ = new Grid(100.0,100.0,100.0,new Point3d(0.0,0.0,0.0));
        gridBranchGroup.addChild(grid_);

        objectTransformGroup.addChild(gridBranchGroup);

        pointCloudGroup = new BranchGroup();
        pointCloudGroup.setCapability(BranchGroup.ALLOW_DETACH);
        pointCloudGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        pointCloudGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        pointCloudGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        pointCloudGroup.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
        pointCloudGroup.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
        pointCloudGroup.setName("pointCloudGroup");

        objectTransformGroup.addChild(pointCloudGroup);

        objectTransformGroup.addChild(basic3DShapeGroup);

        // A bounding sphere of radius Float.MAX_VALUE keeps the lights and behaviors active
        // wherever the viewer is.
        BoundingSphere bounds = new BoundingSphere(new Point3d(0.0, 0.0, 0.0), Float.MAX_VALUE);
        Color3f light1Color = new Color3f(1.0f,1.0f,1.0f);
        Vector3f light1Direction = new Vector3f(0.0f,-2.0f,-1.0f);
        DirectionalLight light1 = new DirectionalLight(light1Color, light1Direction);
        light1.setInfluencingBounds(bounds);
        sceneTransformGroup.addChild(light1);

        Vector3f light1Direction2 = new Vector3f(-5.0f,0.0f,-5.0f);
        DirectionalLight light2 = new DirectionalLight(light1Color, light1Direction2);
        light2.setInfluencingBounds(bounds);
        sceneTransformGroup.addChild(light2);

        Color3f alColor = new Color3f(1.0f, 1.0f, 1.0f);
        AmbientLight ambientLightNode = new AmbientLight(alColor);
        ambientLightNode.setInfluencingBounds(bounds);
        sceneTransformGroup.addChild(ambientLightNode);

        // The wheel zoom starts at factor -1.5; setImage and updateSelection rescale it with the
        // cloud's diagonal.
        wheelZoomEx = new WheelZoomExtended(canvas3d_);
        wheelZoomEx.setSchedulingBounds(bounds);
        wheelZoomEx.setFactor(-1.5d);
        wheelZoomEx.setTransformGroup(objectTransformGroup);

        sceneTransformGroup.addChild(wheelZoomEx);

        rotateBehavior = new MouseRotate(canvas3d_);
        rotateBehavior.setTransformGroup(objectTransformGroup);
        // Rotation per pixel of mouse movement, 0.001 on both axes.
        rotateBehavior.setFactor(0.001d,0.001d);
        rotateBehavior.setSchedulingBounds(bounds);
        sceneTransformGroup.addChild(rotateBehavior);

        // Remove default mouse wheel listener
        canvas3d_.removeMouseWheelListener(rotateBehavior);

        translateBehavior = new MouseTranslate(canvas3d_);
        translateBehavior.setTransformGroup(objectTransformGroup);
        // The pan factor stays 0.31 until the first fitted image; after that it is 0.3 times the
        // diagonal over 100.
        translateBehavior.setFactor(0.31d, 0.31d);
        sceneTransformGroup.addChild(translateBehavior);
        translateBehavior.setSchedulingBounds(bounds);
        // Remove default mouse wheel listener
        canvas3d_.removeMouseWheelListener(translateBehavior);

        objRoot.addChild(sceneTransformGroup);
        scene = objRoot;
    }

    /**
     * set(Vector3d) overwrites the whole matrix with a pure translation, so the value read by
     * getTransform is discarded; with the zero-angle rotation, the result is the identity.
     */
    public void resetUp(){
        wheelZoomEx.reset();
        Transform3D transform = new Transform3D();
        objectTransformGroup.getTransform(transform);
        transform.set(new Vector3d(0.0d,0.0d,0.0d));
        transform.setRotation(new AxisAngle4d(0.0d, 0.0d, 1.0d, 0.0d));
        objectTransformGroup.setTransform(transform);
    }

    /**
     * Composes transform times transform2, so transform2 acts on points first. Its 90 degree turn
     * about Y sends depth z to x, and the shift by minus the mid depth centres it. Example: minZ
     * 100 and maxZ 300 put a point at z 200 at x 200, then back at 0. transform then turns 90
     * degrees about Z and moves 1 along z.
     */
    public void resetLeft(){
        wheelZoomEx.reset();
        Transform3D transform = new Transform3D();
        Transform3D transform2 = new Transform3D();
        objectTransformGroup.getTransform(transform);
        transform.set(new Vector3d(0.0d,0.0d,1.0d));
        transform.setRotation(new AxisAngle4d(0.0d, 0.0d, 1.0d, Math.PI / 2));
        transform2.setRotation(new AxisAngle4d(0.0d, 1.0d, 0.0d, Math.PI / 2));

        PointCloud3DObject pcd = wtPointCloud_ != null ? wtPointCloud_.GetPointCloud3DObject() : null;
        if (wtPointCloud_ != null && wtPointCloud_.GetPointCloud3DObject() != null && !pcd.isEmpty()) {
            transform2.setTranslation(new Vector3d((-(pcd.getMaxZ() + pcd.getMinZ()) / 2.0f), 0.0d, 0.0d));
        }else{
            transform2.setTranslation(new Vector3d(0.0d,0.0d,0.0d));
        }
        transform.mul(transform2);

        objectTransformGroup.setTransform(transform);
    }

    /**
     * Mirrors resetLeft with both angles negated. The -90 degree turn about Y sends z to -x, so
     * the shift is plus (maxZ + minZ) / 2: with minZ 100 and maxZ 300, a point at z 200 lands at x
     * -200 and moves back to 0.
     */
    public void resetRight(){
        wheelZoomEx.reset();
        Transform3D transform = new Transform3D();
        Transform3D transform2 = new Transform3D();
        objectTransformGroup.getTransform(transform);
        transform.set(new Vector3d(0.0d,0.0d,1.0d));
        transform.setRotation(new AxisAngle4d(0.0d, 0.0d, 1.0d, -Math.PI / 2));
        transform2.setRotation(new AxisAngle4d(0.0d, 1.0d, 0.0d, -Math.PI / 2));
        PointCloud3DObject pcd = wtPointCloud_ != null ? wtPointCloud_.GetPointCloud3DObject() : null;
        if (wtPointCloud_ != null && wtPointCloud_.GetPointCloud3DObject() != null && !pcd.isEmpty()) {
            transform2.setTranslation(new Vector3d((pcd.getMaxZ() + pcd.getMinZ()) / 2.0f, 0.0d, 0.0d));
        }else{
            transform2.setTranslation(new Vector3d(0.0d,0.0d,0.0d));
        }
        transform.mul(transform2);
        objectTransformGroup.setTransform(transform);
    }

    /**
     * Returns the BeanContextServicesSupport made in init, so the result is null before init.
     */
    public BeanContextChild getBeanContextProxy() {
        return beanContextSupport_;
    }

    public void childrenAdded(BeanContextMembershipEvent bcme) {
    }

    public void childrenRemoved(BeanContextMembershipEvent bcme) {
    }

    public void setDesignTime(boolean designTime) {
    }

    public boolean isDesignTime() {
        return true;
    }

    public boolean isAllowed(Object query) {
        return true;
    }

    public void floatableClosing() {
    }

    public void floatableOpened() {
        // Runs after the current event so the state checked is that of the opened window; the
        // inner invokeLater puts the maximize in a later event than the iconify.
        SwingUtilities.invokeLater(new Runnable() {
            // A maximized floating window is iconified and then maximized again
            public void run() {
                if ((Floatable.getInstance().getExtendedState() & JFrame.MAXIMIZED_BOTH) ==
                        JFrame.MAXIMIZED_BOTH) {
                    Floatable.getInstance().setExtendedState(JFrame.ICONIFIED);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            Floatable.getInstance().setExtendedState(JFrame.MAXIMIZED_BOTH);
                        }
                    });

                }
            }
        });
    }

    public void setImageNameVisible(boolean visible) {
        if (!embeddedViewerMode_) {
            imageNameTitle_.setVisible(visible);
        }
    }

    public ColorLegend getColorLegend() {
        return colorLegend_;
    }

    public void setToolBarFlotable(boolean flotable) {
        toolBar_.setFloatable(flotable);
    }

    public void setColorLegendFlotable(boolean flotable) {
        colorLegend_.setFloatable(flotable);
    }

    /** Adds or removes the toolbar from the panel.
     */
    public void showToolbar(boolean visible) {
        if (!embeddedViewerMode_) {
            if (visible) {
                if (innerPanel_.getComponentZOrder(toolBar_) < 0) {
                    // Back at WEST, where init places it.
                    innerPanel_.add(toolBar_, BorderLayout.WEST);
                }
            } else {
                // The check is > 0, so a component at Z order index 0 is never removed. The same
                // holds for the float button below. Neither is at index 0; the legend is.
                if (innerPanel_.getComponentZOrder(toolBar_) > 0) {
                    innerPanel_.remove(toolBar_);
                }
            }
        }
    }

    /** Adds or removes the color legend from the panel.
     */
    public void showColorLegend(boolean visible) {
        if (!embeddedViewerMode_) {
            if (visible) {
                // Added with no constraint; innerPanel_'s addImpl moves it to EAST and makes it
                // vertical.
                if (innerPanel_.getComponentZOrder(colorLegend_) < 0) {
                    innerPanel_.add(colorLegend_);
                }
            } else {
                // The check here is >= 0, unlike showToolbar, so the legend is removed even at Z
                // order index 0.
                if (innerPanel_.getComponentZOrder(colorLegend_) >= 0) {
                    innerPanel_.remove(colorLegend_);
                }
            }
        }
    }

    /** Adds or removes the float button from the title panel.
     */
    public void setEnableFloating(boolean enable) {
        // The float button goes back EAST in the title bar, where init places it.
        if (!embeddedViewerMode_) {
            if (enable) {
                if (northerPanel_.getComponentZOrder(floatButton_) < 0) {
                    northerPanel_.add(floatButton_, BorderLayout.EAST);
                }
            } else {
                if (northerPanel_.getComponentZOrder(floatButton_) > 0) {
                    northerPanel_.remove(floatButton_);
                }
            }
        }
    }

    public void setImage(WTImage wtImage) {
        // Proceeds only if the image is more than one pixel in both width and height and carries a
        // new ID. Example: a 1x480 image, or a second call with the same ID, leaves the viewer
        // unchanged.
        if (wtImage.getWidth() != 1 && wtImage.getHeight() != 1 && currImageID_ != wtImage.getImageID()) {
            currImageID_ = wtImage.getImageID();
            // textureImage_ must be set before setPointCloud, which passes it to the new cloud's
            // setView.
            textureImage_ = wtImage.getImage();
            setPointCloud(wtImage.getPointCloud());
            if (!embeddedViewerMode_) {
                disparityCanvas_.setImage(wtImage.getDepthImage());
            }
            if (wtPointCloud_ != null) {
                PointCloud3DObject pcd = wtPointCloud_.GetPointCloud3DObject();
                if (pcd != null && !pcd.isEmpty()) {
                    toolBar_.enableMeshButton(true);
                    toolBar_.enablePointCloudButton(true);
                    toolBar_.enableModeViewButton(true);
                    // Fits the scene to the bounding box. The grid takes its extents and centre,
                    // and the scene moves along z by -h/2 times the tangent of a fixed angle. Zoom
                    // and pan speeds scale with the XY diagonal d over 100. Example: w 300 and h
                    // 400 give d 500, a wheel factor of -7.5 and a pan factor of 1.5 on both axes.
                    float w = pcd.getMaxX() - pcd.getMinX();
                    float h = pcd.getMaxY() - pcd.getMinY();
                    float z = pcd.getMaxZ() - pcd.getMinZ();
                    float d = (float) Math.sqrt(w * w + h * h);
                    float zoffset = (float) (-h / 2.0f * Math.tan(1.1780972450961724));
                    grid_.setSize(w, h, z,
                            new Point3d((pcd.getMaxX() + pcd.getMinX()) / 2.0f, (pcd.getMaxY() + pcd.getMinY()) / 2.0f,
                            (pcd.getMaxZ() + pcd.getMinZ()) / 2.0f));
                    Transform3D t = new Transform3D();
                    t.setTranslation(new Vector3f(0.0f, 0.0f, zoffset));
                    sceneTransformGroup.setTransform(t);
                    wheelZoomEx.setFactor(-1.5d * (d / 100.0f));
                    translateBehavior.setFactor(0.3d * (d / 100.0f), 0.3d * (d / 100.0f));
                    // The legend spans the cloud's depth range, from minZ to maxZ.
                    colorLegend_.setRange(pcd.getMinZ(), pcd.getMaxZ());
                }
            }
            // Requests a collection after the old cloud and texture have been dropped.
            System.gc();
        }
    }

    /**
     * Lets the cloud apply its selection, then reads the bounds again and refits the grid, scene
     * offset, zoom, pan and legend exactly as setImage does.
     */
    public void updateSelection() {
        if (wtPointCloud_ != null) {
            PointCloud3DObject pcd = wtPointCloud_.GetPointCloud3DObject();
            if (pcd != null && !pcd.isEmpty()) {
                pcd.updateSelection();
                float w = pcd.getMaxX() - pcd.getMinX();
                float h = pcd.getMaxY() - pcd.getMinY();
                float z = pcd.getMaxZ() - pcd.getMinZ();
                float d = (float) Math.sqrt(w * w + h * h);
                float zoffset = (float) (-h / 2.0f * Math.tan(1.1780972450961724));
                grid_.setSize(w, h, z,
                        new Point3d((pcd.getMaxX() + pcd.getMinX()) / 2.0f, (pcd.getMaxY() + pcd.getMinY()) / 2.0f,
                        (pcd.getMaxZ() + pcd.getMinZ()) / 2.0f));
                Transform3D t = new Transform3D();
                t.setTranslation(new Vector3f(0.0f, 0.0f, zoffset));
                sceneTransformGroup.setTransform(t);
                wheelZoomEx.setFactor(-1.5d * (d / 100.0f));
                translateBehavior.setFactor(0.3d * (d / 100.0f), 0.3d * (d / 100.0f));
                colorLegend_.setRange(pcd.getMinZ(), pcd.getMaxZ());
            }
        }
    }

    /**
     * Passes the rectangle to the cloud and does nothing when there is no cloud or it is empty;
     * nothing is refitted here, which is what updateSelection does.
     */
    public void setSelection(Rectangle selection) {
        if (wtPointCloud_ != null) {
            PointCloud3DObject pcd = wtPointCloud_.GetPointCloud3DObject();
            if (pcd != null && !pcd.isEmpty()) {
                pcd.setSelection(selection);
            }
        }
    }

    /**
     * Same guard as setSelection; clears the cloud's selection without refitting.
     */
    public void resetSelection() {
        if (wtPointCloud_ != null) {
            PointCloud3DObject pcd = wtPointCloud_.GetPointCloud3DObject();
            if (pcd != null && !pcd.isEmpty()) {
                pcd.resetSelection();
            }
        }
    }

    public void recalcViewSize() {
        recalcViewSize(false);
    }

    public void recalcViewSize( boolean scrollCaretToView) {
    }

}
