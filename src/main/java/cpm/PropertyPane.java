/*
 * Shows the bean properties of one control at a time in a two-column table, and lists the property
 * and event bindings that start at it. show() is the single rebuild path: notifications, the
 * bean's own change events and the variable and type dialogs all end in it. It re-reads the
 * BeanInfo, keeps the readable properties sorted by display name in properties_, and moves
 * beanListener_ to the new bean. Table row r above 0 stands for properties_[r - 1], and row 0 for
 * the control's name. Cell edits go through setProperty, while the buttons open dialogs whose
 * choices become binding commands or removals.
 */
package cpm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import pelnenor.PelneNor;
import pelnenor.PelneNorProperty;
import pptbeansupport.PPTBeanSupport;
import pptbeansupport.PPTPropertyDescriptor;
import talralin.ImpactConnector;
import talralin.MethodPatch;

/**
 * The properties of the active control (or of the selected panel's surface) through its bean's
 * BeanInfo, editable in a table, and the bindings that start at the control, which can be added
 * (as undoable commands) and removed.
 */
class PropertyPane extends JPanel implements NotificationListener, ActionListener
{
	private CpmFrame frame_;
	/**
	 * Null while nothing is shown; the table then has no rows and the binding buttons are
	 * disabled.
	 */
	private Control control_;
	/**
	 * Sorted by display name, and indexed by table row minus one, so any lookup from a row must
	 * subtract the name row.
	 */
	private PropertyDescriptor[] properties_ = new PropertyDescriptor[0];
	private PropertyModel model_ = new PropertyModel();
	private JTable table_;
	private JList<Object> bindings_ = new JList<Object>();
	private JButton bindPropertyButton_ = new JButton(Localizer.getString("Bind_Property"));
	private JButton bindEventButton_ = new JButton(Localizer.getString("Bind_Event"));
	private JButton removeButton_ = new JButton(Localizer.getString("Remove_Binding"));
	/** shows the properties again when the bean's virtual properties change */
	private PropertyChangeListener beanListener_ = e -> {
		// The rebuild is deferred to the event thread, so it runs after the bean's own change
		// handling has returned rather than in the middle of it.
		if ("BasicToolPropChange".equals(e.getPropertyName()))
			SwingUtilities.invokeLater(() -> show(control_));
	};

	PropertyPane(CpmFrame frame)
	{
		super(new BorderLayout());
		frame_ = frame;
		// The model reports Object for both columns, so the renderer and editor are picked from
		// each cell's value: a Boolean cell gets a check box, and every other cell gets the
		// default text handling.
		table_ = new JTable(model_)
		{
			public TableCellRenderer getCellRenderer(int row, int column)
			{
				Object v = getValueAt(row, column);
				return (v instanceof Boolean) ? getDefaultRenderer(Boolean.class) : super.getCellRenderer(row, column);
			}

			public TableCellEditor getCellEditor(int row, int column)
			{
				Object v = getValueAt(row, column);
				return (v instanceof Boolean) ? getDefaultEditor(Boolean.class) : super.getCellEditor(row, column);
			}
		};
		table_.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int row = table_.rowAtPoint(e.getPoint());
				// Only double clicks on property rows act; row 0 is the control's name. A property
				// with a type setter gets the type dialog only where its value cell is not
				// editable, so editable cells keep their normal in-place editor.
				if (e.getClickCount() != 2 || row < 1)
					return;
				PropertyDescriptor pd = properties_[row - 1];
				if (pd.getPropertyType() == Color.class)
				{
					// The property's display name is the dialog title, and no colour is
					// preselected; cancelling returns null and nothing is set.
					Color c = JColorChooser.showDialog(frame_, model_.getValueAt(row, 0).toString(), null);
					if (c != null)
						setProperty(pd, c);
				}
				else if (pd.getPropertyType() == PelneNorProperty[].class)
					editVariables(pd);
				else if (pd.getValue("typeSetter") != null && !table_.isCellEditable(row, table_.columnAtPoint(e.getPoint())))
					chooseType(pd);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(bindPropertyButton_);
		buttons.add(bindEventButton_);
		buttons.add(removeButton_);
		bindPropertyButton_.addActionListener(this);
		bindEventButton_.addActionListener(this);
		removeButton_.addActionListener(this);
		JPanel bindingPanel = new JPanel(new BorderLayout());
		bindingPanel.add(new JScrollPane(bindings_), BorderLayout.CENTER);
		bindingPanel.add(buttons, BorderLayout.SOUTH);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table_), bindingPanel);
		// The table gets three quarters of any extra height, and the bindings list the rest.
		split.setResizeWeight(0.75);
		add(split, BorderLayout.CENTER);
		Notifier.getInstance().addListener(this);
		// Starts empty, with the buttons disabled, until a notification names a control.
		show(null);
	}

	public void notification(NotificationEvent e)
	{
		// Each listed type re-shows the pane. Two show the control they carry. One shows a panel's
		// active control, or the panel itself when it has none. One clears the pane, and the rest
		// refresh the current control; all other types are ignored.
		switch (e.getType())
		{
			case 13:
			case 46:
				show((Control) e.getData());
				break;
			case 6:
				ControlPanel panel = (ControlPanel) e.getData();
				show((panel == null || panel.getActiveControl() == null) ? panel : panel.getActiveControl());
				break;
			case 3:
				show(null);
				break;
			case 68:
			case 73:
			case 74:
			case 75:
			case 76:
				show(control_);
				break;
			default:
				break;
		}
	}

	private void show(Control control)
	{
		// Cancelled first, so an open editor cannot later commit its text into a row that holds
		// another property after the rebuild.
		if (table_.isEditing())
			table_.getCellEditor().cancelCellEditing();
		// The listener is moved only when the control changes; re-showing the same control leaves
		// a single registration instead of adding it again.
		if (control_ != control)
		{
			if (control_ != null)
				Control.callListenerMethod(control_.getBean(), "removePropertyChangeListener",
										   PropertyChangeListener.class, beanListener_);
			if (control != null)
				Control.callListenerMethod(control.getBean(), "addPropertyChangeListener",
										   PropertyChangeListener.class, beanListener_);
		}
		control_ = control;
		ArrayList<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
		ArrayList<Object> hookups = new ArrayList<Object>();
		if (control != null)
		{
			PropertyDescriptor[] all = PPTBeanSupport.getBeanInfo(control.getBean()).getPropertyDescriptors();
			for (int i = 0; all != null && i < all.length; i++)
			{
				// an instance property (a get patch) may be read-only: it is a binding source
				if (all[i].getReadMethod() != null && (all[i].getWriteMethod() != null
					|| all[i] instanceof PPTPropertyDescriptor) && !all[i].isHidden())
					list.add(all[i]);
			}
			hookups.addAll(Arrays.asList(control.getPropertyHookups()));
			hookups.addAll(Arrays.asList(control.getEventHookups()));
		}
		properties_ = list.toArray(new PropertyDescriptor[0]);
		// Rows follow display names, not BeanInfo order.
		Arrays.sort(properties_, Comparator.comparing(PropertyDescriptor::getDisplayName));
		// Property and event bindings share one list, and the remove button tells them apart by
		// their class.
		bindings_.setListData(hookups.toArray());
		model_.fireTableDataChanged();
		bindPropertyButton_.setEnabled(control != null);
		bindEventButton_.setEnabled(control != null);
		removeButton_.setEnabled(control != null);
	}

	private void setProperty(PropertyDescriptor pd, Object value)
	{
		try
		{
			// The value is converted to the property's type first. Text typed into a number cell
			// that the editor cannot parse stays a String, the setter call then fails, and refuse
			// shows why.
			pd.getWriteMethod().invoke(PropBindEndPt.getTarget(control_.getBean(), pd),
									   PropBindEndPt.convert(value, pd.getPropertyType()));
		}
		catch (Exception e)
		{
			refuse(e);
		}
		// Sent even when the write failed, and the table is refreshed either way, so the cell
		// shows the value the bean really holds.
		Notifier.getInstance().fireNotification(16, this, control_, pd.getName());
		if (control_ instanceof ControlPanel && pd.getName().equals("enabled"))
			Notifier.getInstance().fireNotification(35, this, control_);
		frame_.repaint();
		model_.fireTableDataChanged();
	}

	/** Shows the message of the exception that refused a value. */
	private void refuse(Exception e)
	{
		// Reflective calls wrap a setter's own exception, so its cause holds the setter's message;
		// otherwise the exception's own message is shown.
		JOptionPane.showMessageDialog(frame_, (e.getCause() != null) ? e.getCause().getMessage() : e.getMessage(),
									  Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Adds and removes a PelneNor's variables, each made with a name and one of its possible types.
	 * @param pd the PelneNor's "properties"
	 */
	private void editVariables(PropertyDescriptor pd)
	{
		// The list model is a working copy: only OK writes the array back, so Cancel leaves the
		// variables as they were. Blank names are ignored, names are trimmed, and duplicate names
		// are not checked.
		PelneNor script = (PelneNor) control_.getBean();
		DefaultListModel<Object> variables = new DefaultListModel<Object>();
		for (PelneNorProperty p : script.getProperties())
			variables.addElement(p);
		JList<Object> list = new JList<Object>(variables);
		list.setCellRenderer(new TypeRenderer());
		JTextField name = new JTextField(8);
		JComboBox<Object> types = new JComboBox<Object>(PelneNorProperty.POSSIBLE_TYPES);
		types.setRenderer(new TypeRenderer());
		JButton add = new JButton(Localizer.getString("Add"));
		add.addActionListener(e -> {
			if (!name.getText().trim().isEmpty())
				variables.addElement(new PelneNorProperty(script, name.getText().trim(),
														  (Class<?>) types.getSelectedItem(), ""));
		});
		JButton remove = new JButton(Localizer.getString("Remove"));
		remove.addActionListener(e -> variables.removeElement(list.getSelectedValue()));
		JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fields.add(name);
		fields.add(types);
		fields.add(add);
		fields.add(remove);
		JPanel editor = new JPanel(new BorderLayout());
		editor.add(new JScrollPane(list), BorderLayout.CENTER);
		editor.add(fields, BorderLayout.SOUTH);
		if (ask(editor, pd.getDisplayName()))
		{
			PelneNorProperty[] chosen = new PelneNorProperty[variables.size()];
			variables.copyInto(chosen);
			setProperty(pd, chosen);
			// Read again because the set of variables can add or drop property rows.
			show(control_);
		}
	}

	/**
	 * Gives an instance property (a Chart's series, a PelneNor's variable) one of its possible types.
	 * @param pd the property's descriptor, with its "possibleTypes", "typeSetter" and "propertyObject"
	 */
	private void chooseType(PropertyDescriptor pd)
	{
		// The combo is preselected with the current type, and the setter is called only when a
		// different type is chosen.
		JComboBox<Object> types = new JComboBox<Object>((Object[]) pd.getValue("possibleTypes"));
		types.setRenderer(new TypeRenderer());
		types.setSelectedItem(pd.getPropertyType());
		if (ask(types, pd.getDisplayName()) && types.getSelectedItem() != pd.getPropertyType())
		{
			try
			{
				((Method) pd.getValue("typeSetter")).invoke(pd.getValue("propertyObject"), types.getSelectedItem());
			}
			catch (Exception e)
			{
				refuse(e);
			}
			Notifier.getInstance().fireNotification(16, this, control_, pd.getName());
			// The descriptor's type has changed, so the properties are read again.
			show(control_);
		}
	}

	/** Shows a type by its simple name, a variable by its name and type. */
	private static class TypeRenderer extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
													  boolean focus)
		{
			// Any other value keeps the default text.
			if (value instanceof PelneNorProperty)
				value = ((PelneNorProperty) value).getName() + " (" + ((PelneNorProperty) value).getType().getSimpleName() + ")";
			else if (value instanceof Class)
				value = ((Class<?>) value).getSimpleName();
			return super.getListCellRendererComponent(list, value, index, selected, focus);
		}
	}

	/** The binding buttons. */
	public void actionPerformed(ActionEvent e)
	{
		ControlPanelApp app = frame_.getControlPanelApp();
		// Nothing happens without a shown control and an application to search for binding
		// targets.
		if (control_ == null || app == null)
			return;
		if (e.getSource() == bindPropertyButton_)
		{
			int row = table_.getSelectedRow();
			// Row 0 (the name) and no selection both count as no property.
			if (row < 1)
			{
				JOptionPane.showMessageDialog(frame_, Localizer.getString("Select_Property_Message"));
				return;
			}
			// Targets are the writable, visible properties of every control in every panel, panels
			// included, except those of this control.
			DataLinkValues targets = new DataLinkValues();
			for (Control c : allControls(app))
			{
				for (PropertyDescriptor pd : PPTBeanSupport.getBeanInfo(c.getBean()).getPropertyDescriptors())
				{
					if (c != control_ && pd.getWriteMethod() != null && !pd.isHidden())
						targets.add(new PropBindEndPt(c, pd.getName()));
				}
			}
			JComboBox<PropBindEndPt> box = new JComboBox<PropBindEndPt>(targets);
			if (ask(box, Localizer.getString("Bind_Property")))
				Notifier.getInstance().executeCommand(new CreatePropertyBindingCommand(this,
					new PropBindEndPt(control_, properties_[row - 1].getName()), (PropBindEndPt) box.getSelectedItem()));
		}
		else if (e.getSource() == bindEventButton_)
		{
			JComboBox<String> events = new JComboBox<String>();
			EventSetDescriptor[] sets = PPTBeanSupport.getBeanInfo(control_.getBean()).getEventSetDescriptors();
			for (int i = 0; sets != null && i < sets.length; i++)
			{
				for (MethodDescriptor md : sets[i].getListenerMethodDescriptors())
					events.addItem(md.getName());
			}
			// Targets are the method patches of impact connectors and the visible no-argument
			// methods of every bean not named like a getter, this control included.
			JComboBox<MethodBindEndPt> methods = new JComboBox<MethodBindEndPt>();
			for (Control c : allControls(app))
			{
				if (c.getBean() instanceof ImpactConnector)
				{
					for (Object patch : ((ImpactConnector) c.getBean()).getMethodPatchList())
						methods.addItem(new MethodBindEndPt(c, ((MethodPatch) patch).getPatchLocation()));
				}
				for (MethodDescriptor md : PPTBeanSupport.getBeanInfo(c.getBean()).getMethodDescriptors())
				{
					String name = md.getName();
					if (md.getMethod().getParameterCount() == 0 && !md.isHidden()
						&& !name.startsWith("get") && !name.startsWith("is"))
						methods.addItem(new MethodBindEndPt(c, name));
				}
			}
			JPanel choice = new JPanel(new GridLayout(2, 1));
			choice.add(events);
			choice.add(methods);
			// The binding is made only on OK with an event chosen.
			if (ask(choice, Localizer.getString("Bind_Event")) && events.getSelectedItem() != null)
				Notifier.getInstance().executeCommand(new CreateMethodBindingCommand(this,
					new MethodBindEndPt(control_, (String) events.getSelectedItem()),
					(MethodBindEndPt) methods.getSelectedItem()));
		}
		else
		{
			Object h = bindings_.getSelectedValue();
			if (h instanceof PropertyHookup)
			{
				PropertyHookup p = (PropertyHookup) h;
				PropertyHookupManager.removeHookup(p.getSource(), p.getDestination());
				// The pane handles this type in notification() by re-showing, which updates the
				// bindings list; the same holds for the event case.
				Notifier.getInstance().fireNotification(74, this, p.getSource(), p.getDestination());
			}
			else if (h instanceof EventHookup)
			{
				EventHookup m = (EventHookup) h;
				EventHookupManager.removeHookup(m.getSource(), m.getDestination());
				Notifier.getInstance().fireNotification(76, this, m.getSource(), m.getDestination());
			}
		}
	}

	/**
	 * Each panel comes first, as a Control itself, followed by its controls.
	 */
	private static ArrayList<Control> allControls(ControlPanelApp app)
	{
		ArrayList<Control> all = new ArrayList<Control>();
		for (ControlPanel p : app.getControlPanels())
		{
			all.add(p);
			all.addAll(Arrays.asList(p.getAllControls()));
		}
		return all;
	}

	/**
	 * Modal, with the control's name above the choice; true only for OK.
	 */
	private boolean ask(Component choice, String title)
	{
		JPanel p = new JPanel(new BorderLayout());
		p.add(new JLabel(control_.getName()), BorderLayout.NORTH);
		p.add(choice, BorderLayout.CENTER);
		return JOptionPane.showConfirmDialog(frame_, p, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}

	/** Row 0 is the control's name, then one row per property. */
	private class PropertyModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			// One more row than properties, for the name row.
			return (control_ == null) ? 0 : properties_.length + 1;
		}

		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName(int column)
		{
			return Localizer.getString((column == 0) ? "Property" : "Value");
		}

		public Object getValueAt(int row, int column)
		{
			if (row == 0)
				return (column == 0) ? Localizer.getString("Name") : control_.getName();
			PropertyDescriptor pd = properties_[row - 1];
			if (column == 0)
				return pd.getDisplayName();
			try
			{
				// The value is read from the descriptor's target object. A String[] is shown
				// comma-joined, matching how convert splits text back, so "a, b" becomes {"a",
				// "b"}. Booleans and nulls stay raw for the check box, and a failed read shows an
				// empty cell.
				Object v = pd.getReadMethod().invoke(PropBindEndPt.getTarget(control_.getBean(), pd));
				if (v instanceof String[])
					return String.join(", ", (String[]) v);
				PropertyEditor editor = (v == null || v instanceof Boolean) ? null : PropertyEditorManager.findEditor(pd.getPropertyType());
				if (editor != null)
				{
					editor.setValue(v);
					if (editor.getAsText() != null)
						return editor.getAsText();
				}
				return v;
			}
			catch (Exception e)
			{
				return null;
			}
		}

		public boolean isCellEditable(int row, int column)
		{
			if (column == 0)
				return false;
			if (row == 0)
				return true;
			PropertyDescriptor pd = properties_[row - 1];
			Class<?> type = pd.getPropertyType();
			// Colours are left to the double-click chooser; other writable types need a Boolean, a
			// String, a String[] or a property editor to edit their text.
			return pd.getWriteMethod() != null && type != null && type != Color.class && (type == boolean.class || type == Boolean.class
				|| type == String.class || type == String[].class || PropertyEditorManager.findEditor(type) != null);
		}

		public void setValueAt(Object value, int row, int column)
		{
			if (row == 0)
			{
				// A rename is applied as is, with no check for empty or duplicate names, and the
				// panel's structure is refreshed.
				control_.setName(String.valueOf(value));
				ControlPanel panel = control_.getControlPanel();
				if (panel != null)
					panel.structureChanged();
				Notifier.getInstance().fireNotification((control_ instanceof ControlPanel) ? 10 : 16, PropertyPane.this, control_);
			}
			else
				setProperty(properties_[row - 1], value);
		}
	}
}
