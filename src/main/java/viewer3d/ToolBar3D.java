/*
 * Builds the Swing toolbar of a 3D viewer and passes button clicks to the Viewer3D it was given,
 * which performs the actual view changes. One int bit mask decides which controls are shown.
 * setButtonsVisible ORs bits into it and setButtonsInvisible clears bits from it; both then call
 * showButtons, which rebuilds the mesh popup menu and sets each button's visibility from the mask.
 * updateToolBarMode reads the viewer's mode, then resets the mask and the mode icon, so the
 * toolbar matches a new mode only after that call. The mesh toggle button listens to its own popup
 * menu, so that closing the menu clicks the toggle back to unselected.
 */
package viewer3d;

import common.ConsoleUtils;
import common.NoBorderButtonUI;
import common.NoBorderToggleButtonUI;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * ToolBar of the 3D viewer: mode switch, mesh view options, point cloud view,
 * top/left/right camera views, grid and basic shape toggles, ROI and image saving.<br>
 * Which buttons are shown is controlled by a bit mask, see setButtonsVisible and setButtonsInvisible.
 */
public class ToolBar3D extends JToolBar implements ActionListener {
  /**
   * Union of every group mask below. setButtonsInvisible XORs against it to build its clearing
   * mask, so every group must fit within these 28 bits.
   */
  public static final int ALL_BUTTONS = 0x0FFFFFFF;//268435455
  //Point cloud view button
  public static final int POINT_CLOUD_VIEW_BUTTON = 0x0000F000; //61440
  
  //Mesh view buttons, all of them and individual buttons
  public static final int ALL_MESH_VIEW_BUTTONS = 0x0000000F; //15
  /**
   * The three mesh item masks are not single bits. Each needs the 8 bit plus one of 1, 2 or 4, and
   * showButtons requires all bits of a mask. Hiding any one of them therefore clears the shared 8
   * bit and removes all three items. For example, hiding TEXTURE_MESH_BUTTON (10) from 15 leaves
   * 5, and 5 matches neither 9 nor 12.
   */
  public static final int SIMPLE_MESH_BUTTON = 0x00000009; //9
  public static final int TEXTURE_MESH_BUTTON = 0x0000000A; //10
  public static final int RAINBOW_MESH_BUTTON = 0x0000000C; //12
  
  //Grid button
  public static final int GRID_BUTTON = 0x000F0000; //983040
  
  //Basic shapes button
  public static final int BASIC_SHAPES_BUTTON = 0x000000F0; //240
  
  //3D navigation buttons (top, left and right view)
  public static final int NAVIGATION_3D = 0x00000F00; //3840
  
  //ROI button
  public static final int ROI_BUTTON = 0x00F00000; //15728640
  
  //Save image button
  public static final int SAVE_IMAGE = 0x0F000000; //251658240
  
  /**
   * Same value as ROI_BUTTON, so in mode 1 only the ROI button is taken out of the full set.
   */
  public static final int ALL_BUTTONS_2D = 0x00F00000; //These indicate all buttons to show/hide off of the current mode.
  /**
   * Covers the mesh, basic shapes, navigation, point cloud and grid groups. Mode 0 therefore keeps
   * only ROI and save image, plus the mode button, which no mask controls.
   */
  public static final int ALL_BUTTONS_3D = 0x000FFFFF; //1048575
  
  //Mesh related components
  private JPopupMenu meshMenu; //Mesh view options
  /**
   * Toggle that opens meshMenu. It is also registered as meshMenu's PopupMenuListener, so it can
   * deselect itself when the menu closes.
   */
  private PopupMenuToggleButton meshMenuPop; //main button menu popup from

  //Mesh view menu popup buttons to select image view
  private JMenuItem simpleMeshItem;
  private JMenuItem textureMeshItem;
  private JMenuItem rainbowMeshItem;
  
  //3d navigation buttons
  private JButton pointCloudButton;
  
  //Misc buttons
  private JButton basicShapeButton;
  private JButton roiButton; //Region of interest for selection button
  private JButton gridButton;
  
  //switching between 2D depth image view and 3D point cloud view
  private JButton modeView;
  private JButton upView;
  private JButton leftView;
  private JButton rightView;
	
  //Exporting images
  private JButton saveImageButton;
  
  
  //Bit mask of the visible buttons
  private int visibleButtons_;

  /**
   * Target of every toolbar action. It is also read in the constructor for embeddedViewerMode_ and
   * in updateToolBarMode for the current mode.
   */
  private Viewer3D viewer3D;

  /**
   * Each control is built the same way: its icon is loaded from the images folder beside this
   * class and scaled to 16x16, and its size is fixed at 24x24 through the minimum, maximum and
   * preferred sizes. Each also gets a localized tooltip and this toolbar as its action listener.
   * The mode, point cloud, basic shape and mesh buttons start disabled until their enable methods
   * are called.
   */
  public ToolBar3D(Viewer3D viewer) {
    this.viewer3D = viewer;
    
    Dimension buttonDim = new Dimension(24, 24);
    int iconSize = 16; //Used for icons with transparent background
    Class cls = this.getClass();
    ImageIcon icon;

    //Mode
    modeView = new JButton();
    icon = new ImageIcon(cls.getResource("images/3DMode.png"));
    // The icon is scaled as an Image and wrapped again in an ImageIcon, because setIcon takes an
    // Icon.
    icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
    modeView.setIcon(icon);
    
    modeView.setMinimumSize(buttonDim);
    modeView.setMaximumSize(buttonDim);
    modeView.setPreferredSize(buttonDim);
    modeView.setToolTipText(Localizer.getString("Viewer_3D_View_3D_Mode"));
    modeView.addActionListener(this);
    modeView.setEnabled(false);
    // The borderless UI is used only when the viewer is embedded and the console is not using its
    // 3D look and feel. Otherwise the button keeps its default UI.
    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel() && viewer3D.embeddedViewerMode_) {
      modeView.setUI(new NoBorderButtonUI());
    }

    //3D navigation
    pointCloudButton = new JButton();
    icon = new ImageIcon(cls.getResource("images/cloud.png"));
    icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
    pointCloudButton.setIcon(icon);
    
    pointCloudButton.setMinimumSize(buttonDim);
    pointCloudButton.setMaximumSize(buttonDim);
    pointCloudButton.setPreferredSize(buttonDim);
    pointCloudButton.setToolTipText(Localizer.getString("Viewer_3D_View_Point_Cloud"));
    pointCloudButton.addActionListener(this);
    pointCloudButton.setEnabled(false);
    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel() && viewer3D.embeddedViewerMode_) {
      pointCloudButton.setUI(new NoBorderButtonUI());
    }

    //Basic shapes
    basicShapeButton = new JButton();
    icon = new ImageIcon(cls.getResource("images/hideBasicShapes.png"));
    icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
    basicShapeButton.setIcon(icon);
    
    basicShapeButton.setMinimumSize(buttonDim);
    basicShapeButton.setMaximumSize(buttonDim);
    basicShapeButton.setPreferredSize(buttonDim);
    basicShapeButton.setToolTipText(Localizer.getString("Viewer_3D_Hide_Geometry"));
    basicShapeButton.addActionListener(this);
    basicShapeButton.setEnabled(false);
    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel() && viewer3D.embeddedViewerMode_) {
      basicShapeButton.setUI(new NoBorderButtonUI());
    }

    //Grid
    gridButton = new JButton();
    icon = new ImageIcon(cls.getResource("images/hideGrid.png"));
    icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
    gridButton.setIcon(icon);
    
    gridButton.setMinimumSize(buttonDim);
    gridButton.setMaximumSize(buttonDim);
    gridButton.setPreferredSize(buttonDim);
    gridButton.setToolTipText(Localizer.getString("Viewer_3D_Hide_Grid"));
    gridButton.addActionListener(this);
    // Unlike the buttons above, the grid, ROI, view and save buttons are left enabled from the
    // start.
    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel() && viewer3D.embeddedViewerMode_) {
      gridButton.setUI(new NoBorderButtonUI());
    }
    
    // Region of interest
    roiButton = new JButton();
    icon = new ImageIcon(cls.getResource("images/roi.png"));
    icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
    roiButton.setIcon(icon);
    
    roiButton.setMinimumSize(buttonDim);
    roiButton.setMaximumSize(buttonDim);
    roiButton.setPreferredSize(buttonDim);
    roiButton.setToolTipText(Localizer.getString("Viewer_3D_Delete_Selection"));
    roiButton.addActionListener(this);
    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel() && viewer3D.embeddedViewerMode_) {
      roiButton.setUI(new NoBorderButtonUI());
    }

    // Top view
    upView = new JButton();
    icon = new ImageIcon(cls.getResource("images/upView.png"));
    icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
    upView.setIcon(icon);
    
    upView.setMinimumSize(buttonDim);
    upView.setMaximumSize(buttonDim);
    upView.setPreferredSize(buttonDim);
    upView.setToolTipText(Localizer.getString("Viewer_3D_Top_View"));
    upView.addActionListener(this);
    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel() && viewer3D.embeddedViewerMode_) {
      upView.setUI(new NoBorderButtonUI());
    }

    // Left view
    leftView = new JButton();
    icon = new ImageIcon(cls.getResource("images/leftView.png"));
    icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
    leftView.setIcon(icon);
    
    leftView.setMinimumSize(buttonDim);
    leftView.setMaximumSize(buttonDim);
    leftView.setPreferredSize(buttonDim);
    leftView.setToolTipText(Localizer.getString("Viewer_3D_Left_View"));
    leftView.addActionListener(this);
    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel() && viewer3D.embeddedViewerMode_) {
      leftView.setUI(new NoBorderButtonUI());
    }

    // Right view
    rightView = new JButton();
    icon = new ImageIcon(cls.getResource("images/rightView.png"));
    icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
    rightView.setIcon(icon);
    
    rightView.setMinimumSize(buttonDim);
    rightView.setMaximumSize(buttonDim);
    rightView.setPreferredSize(buttonDim);
    rightView.setToolTipText(Localizer.getString("Viewer_3D_Right_View"));
    rightView.addActionListener(this);
    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel() && viewer3D.embeddedViewerMode_) {
      rightView.setUI(new NoBorderButtonUI());
    }

    saveImageButton = new JButton();
    icon = new ImageIcon(cls.getResource("images/saveimage.gif"));
    icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
    saveImageButton.setIcon(icon);
    
    saveImageButton.setMinimumSize(buttonDim);
    saveImageButton.setMaximumSize(buttonDim);
    saveImageButton.setPreferredSize(buttonDim);
    saveImageButton.setToolTipText(Localizer.getString("Save_Image"));
    saveImageButton.addActionListener(this);
    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel() && viewer3D.embeddedViewerMode_) {
      saveImageButton.setUI(new NoBorderButtonUI());
    }

    // Mesh view for 3-D cloud. Set up popup menu with three possible joins
	// as menu items to choose from.
    meshMenuPop = new PopupMenuToggleButton();
    icon = new ImageIcon(cls.getResource("images/mesh.png"));
    icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
    meshMenuPop.setIcon(icon);
   
    meshMenuPop.setMinimumSize(buttonDim);
    meshMenuPop.setMaximumSize(buttonDim);
    meshMenuPop.setPreferredSize(buttonDim);
    meshMenuPop.setToolTipText(Localizer.getString("Viewer_3D_Mesh_View_Options"));
    meshMenuPop.addActionListener(this);
    meshMenuPop.setEnabled(false);
    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel() && viewer3D.embeddedViewerMode_) {
      // This control uses NoBorderToggleButtonUI, not NoBorderButtonUI, because meshMenuPop is a
      // JToggleButton.
      meshMenuPop.setUI(new NoBorderToggleButtonUI());
    }

    //fill mesh view menu
    meshMenu = new JPopupMenu();
    meshMenu.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    // Links the popup's lifecycle to the toggle: when the menu is about to hide, the toggle is
    // clicked back to unselected.
    meshMenu.addPopupMenuListener(meshMenuPop);

    // The item's Action calls the matching viewer mesh view. The Action gets a null icon, and the
    // icon is set right after. Through addActionListener(this), the event also reaches the
    // toolbar's actionPerformed, but no branch there matches a menu item.
    simpleMeshItem = new JMenuItem(new SimpleMeshViewAction(null));
    icon = new ImageIcon(cls.getResource("images/simpleMesh.png"));
    icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
    simpleMeshItem.setIcon(icon);
    
    simpleMeshItem.setMinimumSize(buttonDim);
    simpleMeshItem.setMaximumSize(buttonDim);
    simpleMeshItem.setPreferredSize(buttonDim);
    simpleMeshItem.setToolTipText(Localizer.getString("Viewer_3D_Simple_Mesh"));
    simpleMeshItem.addActionListener(this);
    
    textureMeshItem = new JMenuItem(new TextureMeshViewAction(null));
    icon = new ImageIcon(cls.getResource("images/textureMesh.png"));
    icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
    textureMeshItem.setIcon(icon);
    
    textureMeshItem.setMinimumSize(buttonDim);
    textureMeshItem.setMaximumSize(buttonDim);
    textureMeshItem.setPreferredSize(buttonDim);
    textureMeshItem.setToolTipText(Localizer.getString("Viewer_3D_Textured_Mesh"));
    textureMeshItem.addActionListener(this);
    
    rainbowMeshItem = new JMenuItem(new RainbowMeshViewAction(null));
    icon = new ImageIcon(cls.getResource("images/rainbowMesh.png"));
    icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
    rainbowMeshItem.setIcon(icon);
    
    rainbowMeshItem.setMinimumSize(buttonDim);
    rainbowMeshItem.setMaximumSize(buttonDim);
    rainbowMeshItem.setPreferredSize(buttonDim);
    rainbowMeshItem.setToolTipText(Localizer.getString("Viewer_3D_Rainbow_Mesh"));
    rainbowMeshItem.addActionListener(this);
    
    // Toolbar order is: mode, separator, mesh popup, point cloud, top/left/right views, grid,
    // basic shapes, ROI, separator, save. Menu items are not added here; showButtons adds them to
    // meshMenu.
    this.add(modeView);
    this.addSeparator();
    this.add(meshMenuPop);
    this.add(pointCloudButton);
    this.add(upView);
    this.add(leftView);
    this.add(rightView);
    this.add(gridButton);
    this.add(basicShapeButton);
    this.add(roiButton);
    this.addSeparator();
    this.add(saveImageButton);
    
    //Initially show all buttons except the 3D ones
    this.setButtonsVisible(ALL_BUTTONS);
    // visibleButtons_ starts at 0, so these two calls leave 0x0FF00000. That shows the ROI and
    // save image buttons, the same state as mode 0 in updateToolBarMode.
    this.setButtonsInvisible(ALL_BUTTONS_3D);
  }

  /**
   * Shows or hides each button according to the visible button bits.
   */
  public void showButtons() {
    // The menu is cleared first, so repeated calls rebuild it in simple, texture, rainbow order
    // without adding an item twice.
    meshMenu.removeAll();
    // Full mask test: every bit of the mask must be set, not just one of them.
    if ((this.visibleButtons_ & SIMPLE_MESH_BUTTON) == SIMPLE_MESH_BUTTON) {
      meshMenu.add(simpleMeshItem);
    }
    if ((this.visibleButtons_ & TEXTURE_MESH_BUTTON) == TEXTURE_MESH_BUTTON) {
      meshMenu.add(textureMeshItem);
    }
    if ((this.visibleButtons_ & RAINBOW_MESH_BUTTON) == RAINBOW_MESH_BUTTON) {
      meshMenu.add(rainbowMeshItem);
    }
    //If the menu has no items, hide the menu popup button
    meshMenuPop.setVisible(meshMenu.getSubElements().length > 0);
    
    // The three camera view buttons share one mask, so they are always shown or hidden together.
    leftView.setVisible((this.visibleButtons_ & NAVIGATION_3D) == NAVIGATION_3D);
    rightView.setVisible((this.visibleButtons_ & NAVIGATION_3D) == NAVIGATION_3D);
    upView.setVisible((this.visibleButtons_ & NAVIGATION_3D) == NAVIGATION_3D);
    
    pointCloudButton.setVisible((this.visibleButtons_ & POINT_CLOUD_VIEW_BUTTON) == POINT_CLOUD_VIEW_BUTTON);
    basicShapeButton.setVisible((this.visibleButtons_ & BASIC_SHAPES_BUTTON) == BASIC_SHAPES_BUTTON);
    
    gridButton.setVisible((this.visibleButtons_ & GRID_BUTTON) == GRID_BUTTON);
    
    roiButton.setVisible((this.visibleButtons_ & ROI_BUTTON) == ROI_BUTTON);
    
    // modeView has no mask and stays visible whatever the bits are.
    saveImageButton.setVisible((this.visibleButtons_ & SAVE_IMAGE) == SAVE_IMAGE);
  }
  
  /**
   * Returns the visible controls among the mesh popup, point cloud, three camera views, grid and
   * basic shapes, in toolbar order. The mode, ROI and save buttons are never included. The result
   * follows isVisible, so it reflects the last showButtons call. For example, it returns an empty
   * list in the mode 0 state.
   */
  public ArrayList<JComponent> getCurrentButtons() {
    ArrayList<JComponent> currButtons = new ArrayList<JComponent>();
    if (meshMenuPop.isVisible()) {
      currButtons.add(meshMenuPop);
    }
    if (pointCloudButton.isVisible()) {
      currButtons.add(pointCloudButton);
    }
    if (upView.isVisible()) {
      currButtons.add(upView);
    }
    if (leftView.isVisible()) {
      currButtons.add(leftView);
    }
    if (rightView.isVisible()) {
      currButtons.add(rightView);
    }
    if (gridButton.isVisible()) {
      currButtons.add(gridButton);
    }
    if(basicShapeButton.isVisible()){
      currButtons.add(basicShapeButton);
    }
    return currButtons;
  }
  
  /**
   * Updates the mode button and the visible buttons to match the current mode of the viewer.
   */
	public void updateToolBarMode() {
		int iconSize = 16; //Used for icons with transparent background
		Class cls = this.getClass();
		ImageIcon icon;

		// Mode 0 is the state in which the 3D groups are hidden, and it gets the 3DMode icon. Mode
		// 1 gets the 2DMode icon and every group except ROI. Any other mode value leaves both the
		// icon and the mask unchanged.
		if (viewer3D.getMode() == 0) {
			// Update mode display
			icon = new ImageIcon(cls.getResource("images/3DMode.png"));
			icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,
					iconSize, java.awt.Image.SCALE_SMOOTH));
			modeView.setIcon(icon);
			// These tooltips pass plain sentences as keys to Localizer.getString, unlike the
			// Viewer_3D_ keys used elsewhere.
			modeView.setToolTipText(Localizer
					.getString("Switch to 2D Depth View"));

			// The mask is reset rather than adjusted, so buttons a caller hid earlier reappear on
			// each mode update.
			this.setButtonsVisible(ALL_BUTTONS);
			this.setButtonsInvisible(ALL_BUTTONS_3D);
		} else if (viewer3D.getMode() == 1) {
			// Update mode display
			icon = new ImageIcon(cls.getResource("images/2DMode.png"));
			icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,
					iconSize, java.awt.Image.SCALE_SMOOTH));
			modeView.setIcon(icon);
			modeView.setToolTipText(Localizer
					.getString("Switch to 3D Point Cloud View"));

			this.setButtonsVisible(ALL_BUTTONS);
			// Clears only the ROI bits; save image and all 3D groups stay visible.
			this.setButtonsInvisible(ALL_BUTTONS_2D);
		}
	}

  /**
   * action on each button
   */
  public void actionPerformed(ActionEvent e) {
    // Matches the source by reference against the fields. Menu items also arrive here, but they
    // match no branch.
    Object button = e.getSource();
    int iconSize = 16; //Used for icons with transparent background
    Class cls = this.getClass();
    ImageIcon icon;
    
    // Flips the viewer between modes 0 and 1. The icon and visible buttons do not change here;
    // they change only when updateToolBarMode runs.
    if (button == modeView) {
      if (viewer3D.getMode() == 0) {
        viewer3D.setMode(1);
      } else if (viewer3D.getMode() == 1) {
        viewer3D.setMode(0);
      }
    }
    // This chain is separate from the mode check above, but a mode click matches none of its
    // branches, so at most one action runs per event.
    if (button == meshMenuPop) {
      handleMeshMenu();
    } else if (button == basicShapeButton) {
      // The boolean returned by switchBasicShapeView picks the button's next look. true sets the
      // hide icon and Hide_Geometry tooltip; false sets the show icon and Show_Geometry tooltip.
      if (viewer3D.switchBasicShapeView()) {
        icon = new ImageIcon(cls.getResource("images/hideBasicShapes.png"));
        icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
        basicShapeButton.setIcon(icon);
        basicShapeButton.setToolTipText(Localizer.getString("Viewer_3D_Hide_Geometry"));
      } else {
        icon = new ImageIcon(cls.getResource("images/basicShapes.png"));
        icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
        basicShapeButton.setIcon(icon);
        basicShapeButton.setToolTipText(Localizer.getString("Viewer_3D_Show_Geometry"));
      }
    } else if (button == gridButton) {
      // Same pattern as basic shapes: true from switchGridView sets the hide grid icon and
      // tooltip, false the show grid ones.
      if (viewer3D.switchGridView()) {
        icon = new ImageIcon(cls.getResource("images/hideGrid.png"));
        icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
        gridButton.setIcon(icon);
        gridButton.setToolTipText(Localizer.getString("Viewer_3D_Hide_Grid"));
      } else {
        icon = new ImageIcon(cls.getResource("images/grid.png"));
        icon = new ImageIcon(icon.getImage().getScaledInstance(iconSize,  iconSize, java.awt.Image.SCALE_SMOOTH));
        gridButton.setIcon(icon);
        gridButton.setToolTipText(Localizer.getString("Viewer_3D_Show_Grid"));
      }
    } else if (button == pointCloudButton) {
      // The point cloud and the three camera view buttons simply delegate to the viewer; no
      // toolbar state changes.
      viewer3D.pointCloudView();
    } else if (button == upView) {
      viewer3D.resetUp();
    } else if (button == leftView) {
      viewer3D.resetLeft();
    } else if (button == rightView) {
      viewer3D.resetRight();
    } else if (button == roiButton ) {
	//Does nothing
    } 
  }

  /**
   * Makes the given buttons visible.
   * @param buttons bit mask of the buttons to show
   * @return Integer specifying state of booleans of bits
   */
	public int setButtonsVisible(int buttons) {
		// ORs the bits in. Bits already set stay set, so repeating a call only reruns showButtons.
		// Returns the new mask.
		visibleButtons_ |= buttons;

		this.showButtons();

		return visibleButtons_;
	}
  
  /**
   * Makes the given buttons not visible.
   * @param buttons bit mask of the buttons to hide
   * @return Integer specifying state of booleans of bits
   */
	public int setButtonsInvisible(int buttons) {
		// ALL_BUTTONS ^ buttons flips the requested bits within the 28-bit range, and the AND
		// clears them. For example, hiding 0x000FFFFF from 0x0FFFFFFF uses the mask 0x0FF00000 and
		// leaves 0x0FF00000.
		visibleButtons_ &= ALL_BUTTONS ^ buttons;

		this.showButtons();

		return visibleButtons_;
	}
  
  private void handleMeshMenu() {
    // Shows the menu only when the toggle has just become selected. When the listener's doClick
    // unselects it, this runs again and shows nothing.
    if (meshMenuPop.isSelected()) {
      // The coordinates are relative to the button's parent, the toolbar, so the menu opens just
      // under the button's bottom edge.
      meshMenu.show(meshMenuPop.getParent(), meshMenuPop.getX(), meshMenuPop.getY()+meshMenuPop.getHeight());
    }
  }
  
  private void simpleMeshView() {
    viewer3D.simpleMeshView();
  }
  
  /**
   * Action with no text that passes a menu item click to the viewer's simple mesh view. The other
   * two Action classes below differ only in the viewer method they reach.
   */
  class SimpleMeshViewAction extends AbstractAction {
    SimpleMeshViewAction(Icon icon) {
      super(null,icon);
    }

    public void actionPerformed(ActionEvent e) {
      simpleMeshView();
    }
  }
  
  private void textureMeshView() {
    viewer3D.textureMeshView();
  }
  
  /**
   * Runs textureMeshView, which calls the viewer's textured mesh view.
   */
  class TextureMeshViewAction extends AbstractAction {
    TextureMeshViewAction(Icon icon) {
      super(null,icon);
    }

    public void actionPerformed(ActionEvent e) {
      textureMeshView();
    }
  }
  
  private void rainbowMeshView() {
    viewer3D.rainbowMeshView();
  }
  
  /**
   * Runs rainbowMeshView, which calls the viewer's rainbow mesh view.
   */
  class RainbowMeshViewAction extends AbstractAction {
    RainbowMeshViewAction(Icon icon) {
      super(null,icon);
    }

    public void actionPerformed(ActionEvent e) {
      rainbowMeshView();
    }
  }
  
  /**
   * Toggle button that reacts to its own popup closing. When the popup is about to hide, it
   * schedules doClick unless actionPerformed_ is set. The click flips the toggle back to
   * unselected and fires actionPerformed once more. invokeLater postpones the click until the
   * popup's hide processing has finished.
   */
  class PopupMenuToggleButton extends JToggleButton implements PopupMenuListener {
    /**
     * Sets the flag that stops the next closing from clicking the toggle. Opening the menu resets
     * the flag, so this takes effect only while the menu is open.
     */
    void setActionPerformed() {
      actionPerformed_ = true;
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (! actionPerformed_) {
            doClick();
          }
        }
      });
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      // Reset on each opening, so a flag set during an earlier opening does not suppress the
      // deselect click.
      actionPerformed_ = false;
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    /**
     * Defaults to false, so unless setActionPerformed is called, every closing deselects the
     * toggle.
     */
    boolean actionPerformed_;
  }

/**
 * The mesh toggle starts disabled in the constructor. Enabling it does not make it visible; that
 * still depends on the mesh bits in the mask.
 */
public void enableMeshButton(boolean enable) {
	meshMenuPop.setEnabled(enable);
}

  /**
   * The point cloud button also starts disabled; its visibility still follows
   * POINT_CLOUD_VIEW_BUTTON.
   */
  public void enablePointCloudButton(boolean enable) {
    pointCloudButton.setEnabled(enable);
  }
  
  /**
   * The mode button starts disabled. Once enabled, clicks switch the viewer between modes 0 and 1.
   */
  public void enableModeViewButton(boolean enable) {
    modeView.setEnabled(enable);
  }

/**
 * The basic shape button starts disabled; its visibility follows BASIC_SHAPES_BUTTON.
 */
public void enableBasicShapeButton(boolean enable) {
	basicShapeButton.setEnabled(enable);
}

}
