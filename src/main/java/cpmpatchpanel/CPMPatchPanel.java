/*
 * Shows a connected vision device's selected program, and the device's last child element, as a
 * Swing tree, and turns right-clicks on ports and methods into "rightclickselection" property
 * changes. The program-name list model drives the tree: a change of its selection rebuilds the
 * tree, except while fillPrograms is rewriting the list, which the filling_ flag marks. connect,
 * refresh and unpause reload the list and then rebuild the tree once. The one instance is made by
 * getInstance, and it shares the list of unlocked program names with its caller.
 */
package cpmpatchpanel;

import framework.Element;
import framework.ElementReference;
import framework.Method;
import framework.MethodReference;
import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import vdcomm.UserSession;
import vdcomm.VisionDeviceManager;
import vdi.CameraSystemObject;
import vdi.Port1;
import vdi.Runnable1;
import vdi.VDIValueType;
import vdi.VisionDevice1;
import vdi.VisionProgram1;

/**
 * The tree of the connected device's selected vision program (tasks, tools, their ports and
 * methods) and of its camera. A right-click on a port or method fires the property change
 * "rightclickselection" with a CPMPatchPanelSelection, which a connector turns into a patch.
 * A password-protected program shows its tasks only after its password was given (double-click).
 */
public class CPMPatchPanel extends JPanel {
	/**
	 * Name of the user string chunk that unlock reads from the device; the text stored there is
	 * compared with the password the user types.
	 */
	private static final String PASSWORD_CHUNK = "Vertical Block Password";
	/**
	 * METHOD_KEYS and METHOD_TYPES are parallel arrays, so they must keep the same length and
	 * order: a method whose name equals the localized "Train" gets type 3.
	 */
	private static final String[] METHOD_KEYS = { "Run", "Train", "Reset" };
	private static final int[] METHOD_TYPES = { 2, 3, 6 };
	/**
	 * Camera counterpart of the tables above, used when the runnable is a CameraSystemObject; a
	 * method named like the localized "Calibrate" gets type 21.
	 */
	private static final String[] CAMERA_METHOD_KEYS = { "Snap", "StartAutoTrigger", "StopAutoTrigger",
			"Recompute_3D", "Calibrate", "Camera_Setup_Generate_Points_Button" };
	private static final int[] CAMERA_METHOD_TYPES = { 23, 9, 10, 20, 21, 22 };
	private static final ImageIcon PROGRAM_ICON = new ImageIcon(CPMPatchPanel.class.getResource("images/VisionProgram.png"));
	/**
	 * Scaled once when the class loads; programIcon hands either icon to this tree and to
	 * VisionProgramsComboBox.
	 */
	private static final ImageIcon SMALL_PROGRAM_ICON = new ImageIcon(
			PROGRAM_ICON.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH));
	/**
	 * Only the argument of the first getInstance call is used; later arguments are ignored.
	 */
	private static CPMPatchPanel instance_;

	/**
	 * The caller's list, which holds the names of unlocked programs; unlock adds to it, and
	 * nothing here removes a name.
	 */
	private final ArrayList<Object> unlockedPrograms_;
	private final DefaultComboBoxModel<String> programs_ = new DefaultComboBoxModel<String>();
	private final DefaultMutableTreeNode root_ = new DefaultMutableTreeNode();
	private final DefaultTreeModel treeModel_ = new DefaultTreeModel(root_);
	private final JTree tree_ = new JTree(treeModel_);
	private VisionDevice1 visionDevice_;
	private boolean passwordProtected_;
	/**
	 * True while fillPrograms or disconnect rewrites the list, so the list listener does not
	 * rebuild the tree on each intermediate change.
	 */
	private boolean filling_;
	/**
	 * While true, the tree ignores mouse presses and bindings cannot be made.
	 */
	private boolean paused_;
	private boolean useSmallIcons_;

	/**
	 * @param passwordProtectedPrograms the list that records the protected programs unlocked in this session
	 * @return the one patch panel
	 */
	@SuppressWarnings("unchecked")
	public static synchronized CPMPatchPanel getInstance(ArrayList passwordProtectedPrograms) {
		if (instance_ == null) {
			instance_ = new CPMPatchPanel(passwordProtectedPrograms);
		}
		return instance_;
	}

	private CPMPatchPanel(ArrayList<Object> passwordProtectedPrograms) {
		super(new BorderLayout());
		unlockedPrograms_ = passwordProtectedPrograms;
		// With the root hidden, the program and camera nodes show as top-level rows.
		tree_.setRootVisible(false);
		tree_.setShowsRootHandles(true);
		tree_.setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
					boolean leaf, int row, boolean focus) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
				// Only program nodes get a custom icon; the default renderer draws every other
				// node.
				if (((DefaultMutableTreeNode) value).getUserObject() instanceof VisionProgram1) {
					setIcon(programIcon(useSmallIcons_));
				}
				return this;
			}
		});
		tree_.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				TreePath path = tree_.getPathForLocation(e.getX(), e.getY());
				// The path is null when the press misses every row.
				if (path != null && !paused_) {
					// Selects the row first, so a right-click also moves the selection to it.
					tree_.setSelectionPath(path);
					Object item = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
					if (SwingUtilities.isRightMouseButton(e)) {
						// The parent node's user object is passed along because rightClicked needs
						// the runnable that owns a method.
						rightClicked(item, ((DefaultMutableTreeNode) path.getParentPath().getLastPathComponent()).getUserObject(), e);
					} else if (e.getClickCount() == 2 && item instanceof VisionProgram1 && passwordProtected_
							&& !unlockedPrograms_.contains(((VisionProgram1) item).getName())) {
						unlock((VisionProgram1) item);
					}
				}
			}
		});
		programs_.addListDataListener(new ListDataListener() {
			public void contentsChanged(ListDataEvent e) {
				// DefaultComboBoxModel reports a selection change as contentsChanged with index
				// -1, so a negative index0 means a new program was picked.
				if (!filling_ && e.getIndex0() < 0) {
					programSelected(false);
				}
			}

			public void intervalAdded(ListDataEvent e) {
			}

			public void intervalRemoved(ListDataEvent e) {
			}
		});
		add(new JScrollPane(tree_), BorderLayout.CENTER);
	}

	static ImageIcon programIcon(boolean small) {
		return small ? SMALL_PROGRAM_ICON : PROGRAM_ICON;
	}

	/**
	 * Shows the programs of a device.
	 * @param ip the device address, "ip" or "ip:port"
	 * @param userID the user name
	 * @param password the user's password
	 * @param accessLevel the user's access level
	 * @param session the user's session on the device, or null to connect anew
	 */
	public void connect(String ip, String userID, String password, int accessLevel, UserSession session) {
		// An existing session supplies its manager and address; otherwise a new manager is made
		// from ip.
		VisionDeviceManager manager = (session != null) ? session.getVisionDeviceManager() : new VisionDeviceManager(ip);
		visionDevice_ = new VisionDevice1(manager, (session != null) ? session.getVdmAddress() : ip);
		// No element refresh is done on the first fill.
		fillPrograms(false);
	}

	/** Forgets the device and empties the program list and the tree. */
	public void disconnect() {
		nonGUIDestruct();
		// With the guard set, the list listener cannot rebuild; buildTree then finds no selected
		// program and empties the tree.
		filling_ = true;
		programs_.removeAllElements();
		filling_ = false;
		buildTree(false);
	}

	/** Releases the device without touching the display. */
	public void nonGUIDestruct() {
		visionDevice_ = null;
	}

	/** Stops binding from the tree (run mode). */
	public void pause() {
		paused_ = true;
		tree_.setEnabled(false);
	}

	/** Allows binding again and re-reads the device (design mode). */
	public void unpause() {
		paused_ = false;
		tree_.setEnabled(true);
		refresh();
	}

	/** Re-reads the device's programs and the selected program's tree. */
	public void refresh() {
		if (visionDevice_ != null) {
			// The device is refreshed before the list is reread, and fillPrograms(true) then
			// refreshes each element while the tree is built.
			visionDevice_.refresh(true);
			fillPrograms(true);
		}
	}

	/**
	 * @param useSmallIcons true for 16x16 icons, false for large ones
	 */
	public void setUseSmallIcons(boolean useSmallIcons) {
		useSmallIcons_ = useSmallIcons;
		tree_.repaint();
	}

	/** @return the program selected in the program list, null when none */
	public VisionProgram1 getSelectedVisionProgram() {
		Object name = programs_.getSelectedItem();
		// Null when disconnected, when nothing is selected, or when the device has no reference
		// for the name.
		VisionProgram1.Reference ref = (visionDevice_ == null || name == null) ? null
				: visionDevice_.getProgramReference((String) name);
		return (ref == null) ? null : ref.getVisionProgram();
	}

	/** @return the list of the device's program names; its selection chooses the program shown */
	public ComboBoxModel<String> getVisionProgramListModel() {
		return programs_;
	}

	/**
	 * @param passwordProtected whether the selected program is protected: its tasks stay hidden
	 * until its password is given
	 */
	public void updatePasswordProtection(boolean passwordProtected) {
		passwordProtected_ = passwordProtected;
		// During a fill the rebuild is skipped, because fillPrograms rebuilds once at its end and
		// programSelected recomputes the flag from the program.
		if (!filling_) {
			buildTree(false);
		}
	}

	private void fillPrograms(boolean refresh) {
		// Keeps the old selection so it can be restored if the name survives the refill. Otherwise
		// DefaultComboBoxModel has already selected the first element added to the empty list.
		Object selected = programs_.getSelectedItem();
		filling_ = true;
		programs_.removeAllElements();
		// Only VisionProgram1 references are listed; any other child of the device is left out.
		for (ElementReference ref : visionDevice_.getChildReferences()) {
			if (ref instanceof VisionProgram1.Reference) {
				programs_.addElement(((VisionProgram1.Reference) ref).getAddress().getName());
			}
		}
		if (programs_.getIndexOf(selected) >= 0) {
			programs_.setSelectedItem(selected);
		}
		filling_ = false;
		// Runs only after filling_ is cleared, so the tree is rebuilt once.
		programSelected(refresh);
	}

	private void programSelected(boolean refresh) {
		VisionProgram1 program = getSelectedVisionProgram();
		passwordProtected_ = program != null && program.isPasswordProtected();
		buildTree(refresh);
	}

	private void buildTree(boolean refresh) {
		// The tree is rebuilt from scratch each time, so only the first top-level node ends up
		// expanded.
		root_.removeAllChildren();
		VisionProgram1 program = getSelectedVisionProgram();
		if (program != null) {
			// A locked program shows with a localized suffix and no children until unlock records
			// its name.
			boolean locked = passwordProtected_ && !unlockedPrograms_.contains(program.getName());
			String label = locked ? program.getName() + " (" + Localizer.getString("Password_Protected") + ")"
					: program.getName();
			DefaultMutableTreeNode node = node(program, label);
			root_.add(node);
			if (!locked) {
				addChildren(node, program, refresh);
			}
			// The camera node is the device's last child reference. It is shown even while the
			// program is locked.
			ElementReference[] children = visionDevice_.getChildReferences();
			Element camera = children[children.length - 1].getElement();
			DefaultMutableTreeNode cameraNode = node(camera, camera.getName());
			root_.add(cameraNode);
			addChildren(cameraNode, camera, refresh);
		}
		treeModel_.reload();
		if (root_.getChildCount() > 0) {
			tree_.expandPath(new TreePath(((DefaultMutableTreeNode) root_.getFirstChild()).getPath()));
		}
	}

	private void addChildren(DefaultMutableTreeNode node, Element element, boolean refresh) {
		// With refresh true, each element is brought up to date before its children are read, all
		// the way down the recursion.
		if (refresh) {
			element.refresh(true);
		}
		for (ElementReference child : element.getChildReferences()) {
			Element e = child.getElement();
			DefaultMutableTreeNode childNode = node(e, e.getName());
			node.add(childNode);
			addChildren(childNode, e, refresh);
		}
		// Only Runnable1 elements get port and method leaves; they are added after that element's
		// child subtrees.
		if (element instanceof Runnable1) {
			for (PropertyReference ref : element.getPropertyReferences()) {
				if (ref instanceof Port1.Reference) {
					Port1 port = ((Port1.Reference) ref).getPort();
					node.add(node(port, port.getLocalizedName()));
				}
			}
			for (MethodReference ref : element.getMethodReferences()) {
				// Only methods that methodType can map appear, so every method leaf can be
				// patched.
				if (methodType((Runnable1) element, ref.getMethod()) >= 0) {
					node.add(node(ref.getMethod(), ref.getMethod().getName()));
				}
			}
		}
	}

	/**
	 * The label is fixed when the node is made; the default renderer shows it through toString.
	 */
	private static DefaultMutableTreeNode node(Object item, final String label) {
		return new DefaultMutableTreeNode(item) {
			public String toString() {
				return label;
			}
		};
	}

	/** @return the connector's method type of a method, -1 for one that cannot be patched */
	private static int methodType(Runnable1 runnable, Method method) {
		boolean camera = runnable instanceof CameraSystemObject;
		String[] keys = camera ? CAMERA_METHOD_KEYS : METHOD_KEYS;
		for (int i = 0; i < keys.length; i++) {
			// The localized key text is compared with the method's name, so the tables match only
			// in the same locale as the device's names.
			if (vdi.Localizer.getString(keys[i]).equals(method.getName())) {
				return camera ? CAMERA_METHOD_TYPES[i] : METHOD_TYPES[i];
			}
		}
		return -1;
	}

	private void rightClicked(Object item, Object parent, MouseEvent e) {
		if (item instanceof Method) {
			Method method = (Method) item;
			// Method leaves are added only under Runnable1 nodes, so the parent cast holds.
			Runnable1 runnable = (Runnable1) parent;
			// Camera objects are named by their plain name; any other runnable by its full tool
			// name.
			String fullName = (runnable instanceof CameraSystemObject) ? runnable.getName()
					: runnable.getVdcommRunFullToolName();
			// A method selection carries its mapped type as executeMethod and uses patch type 2.
			fireSelection(fullName, method.getName(), methodType(runnable, method), 2, null);
		} else if (item instanceof Port1) {
			final Port1 port = (Port1) item;
			final String fullName = port.getRunnable().getVdcommRunFullToolName();
			final vdm.DataType dataType = ((VDIValueType) port.getType()).getDataType();
			// Collects 0 for gettable, 1 for settable and 4 for a multi-data tool. With one option
			// the selection fires at once, with several a popup lets the user choose, and with
			// none nothing happens.
			ArrayList<Integer> types = new ArrayList<Integer>();
			if (port.isGettable()) {
				types.add(0);
			}
			if (port.isSettable()) {
				types.add(1);
			}
			vdi.ToolType toolType = port.getRunnable().getType();
			if (toolType != null && toolType.getType() == vdm.ToolType.kMultiDataTool) {
				types.add(4);
			}
			if (types.size() == 1) {
				fireSelection(fullName, port.getName(), 0, types.get(0), dataType);
			} else if (types.size() > 1) {
				JPopupMenu menu = new JPopupMenu();
				for (final int type : types) {
					// The menu text key is built from the type, e.g. "Patch_Type_4".
					JMenuItem menuItem = new JMenuItem(Localizer.getString("Patch_Type_" + type));
					menuItem.addActionListener(a -> fireSelection(fullName, port.getName(), 0, type, dataType));
					menu.add(menuItem);
				}
				menu.show(tree_, e.getX(), e.getY());
			}
		}
	}

	/**
	 * Fires "rightclickselection" for a port or method.
	 * @param fullToolName "Program.Task[.Tool]", or the name of a system object
	 */
	private void fireSelection(String fullToolName, String name, int executeMethod, int patchType, vdm.DataType dataType) {
		// At most three parts, so the tool part keeps its dots: "P.T.Tool.Sub" gives "P", "T",
		// "Tool.Sub". A name with no dot gives empty application and task names.
		String[] names = fullToolName.split("[.]", 3);
		boolean inProgram = names.length > 1;
		// The full name joins tool and item, e.g. "P.T.Tool:Run".
		firePropertyChange("rightclickselection", null, new CPMPatchPanelSelection(fullToolName + ":" + name, name,
				inProgram ? names[0] : "", inProgram ? names[1] : "", (names.length > 2) ? names[2] : "",
				executeMethod, patchType, dataType));
	}

	private void unlock(VisionProgram1 program) {
		JPasswordField field = new JPasswordField();
		if (JOptionPane.showConfirmDialog(this, field, Localizer.getString("Password_Protected"),
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return;
		}
		// The expected password is read from the device on each attempt.
		String password = program.getVisionDevice().readUserStringChunk(program.getInspectionApp(), PASSWORD_CHUNK);
		if (new String(field.getPassword()).equals(password)) {
			// Recording the name in the shared list keeps the program unlocked for later rebuilds.
			unlockedPrograms_.add(program.getName());
			buildTree(false);
		} else {
			JOptionPane.showMessageDialog(this, Localizer.getString("Wrong_Password"),
					Localizer.getString("Password_Protected"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
