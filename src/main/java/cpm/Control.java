package cpm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Rectangle;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.DesignMode;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextProxy;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import pptbeansupport.GroupControlListener;
import pptbeansupport.PPTBeanSupport;
import pptbeansupport.PanelListener;
import pptbeansupport.PersistenceListener;
import pptbeansupport.RestrictedBean;
import pptbeansupport.RestrictedContainer;

/**
 * A control on a control panel: it holds one bean and the controls placed inside that bean.
 * A visible bean (a Component) is placed in its parent control's bean, and the control keeps
 * the bean's bounds (relative to the parent's bean). A control on the panel itself has no parent
 * control. A control also owns the bindings that start at its bean.
 */
public class Control extends JPanel implements Cloneable
{
	/** the bean */
	protected Object bean_;
	private Control parent_;
	private ControlPanel panel_;
	private Vector<Control> children_ = new Vector<Control>();
	private Vector<Object> hookups_ = new Vector<Object>();
	boolean selected_;
	private transient ImageIcon icon_;

	/**
	 * A control for a bean; a visible bean keeps its bounds, or gets its preferred size.
	 * @param bean the bean
	 * @param name the control's name
	 */
	public Control(Object bean, String name)
	{
		super(null);
		bean_ = bean;
		setName(name);
		// A panel's bean is its surface, which doLayout sizes to fill the panel, so the panel's
		// own bounds are not taken from it.
		if (bean instanceof Component && !(this instanceof ControlPanel))
		{
			Rectangle r = ((Component) bean).getBounds();
			// A bean with empty bounds gets its preferred size and keeps its location.
			if (r.isEmpty())
				r.setSize(((Component) bean).getPreferredSize());
			setBounds(r);
		}
	}

	/** @return the bean */
	public Object getBean()
	{
		return bean_;
	}

	/** Moves or sizes the bean along with the control. */
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		// Any move or resize of the control, including setLocation, reaches the bean here, so the
		// two never drift apart.
		if (bean_ instanceof Component && !(this instanceof ControlPanel))
			((Component) bean_).setBounds(x, y, width, height);
	}

	/** @return the control's name */
	public String toString()
	{
		return getName();
	}

	/** @return the bean's 16x16 palette icon, or null */
	public ImageIcon getIcon()
	{
		if (icon_ == null)
		{
			// A bean with no 16x16 icon leaves icon_ null, so the lookup is repeated on each call.
			Image image = PPTBeanSupport.getBeanInfo(bean_).getIcon(BeanInfo.ICON_COLOR_16x16);
			if (image != null)
				icon_ = new ImageIcon(image);
		}
		return icon_;
	}

	/** @return true if the bean is a Component */
	public boolean isVisibleBean()
	{
		return bean_ instanceof Component;
	}

	/**
	 * @return true if controls can be placed in this one: its bean is a restricted or group
	 * container, or its BeanInfo says "isContainer"
	 */
	public boolean isBeanContainer()
	{
		// The bean must also be a Container; a RestrictedContainer or GroupControlListener that is
		// not one takes no controls.
		return bean_ instanceof Container && (bean_ instanceof RestrictedContainer
			|| bean_ instanceof GroupControlListener || bean_ instanceof CPanelBean
			|| Boolean.TRUE.equals(PPTBeanSupport.getBeanInfo(bean_).getBeanDescriptor().getValue("isContainer")));
	}

	/**
	 * @param bean a bean
	 * @return true if the bean may be placed in this control
	 */
	public boolean canAdd(Object bean)
	{
		if (!isBeanContainer())
			return false;
		// A restricted container decides for itself; any other container refuses every
		// RestrictedBean.
		if (bean_ instanceof RestrictedContainer)
			return ((RestrictedContainer) bean_).isAllowed(bean);
		return !(bean instanceof RestrictedBean);
	}

	/** @return the control this one is placed in, or null when it is on the panel itself */
	public Control getParentControl()
	{
		return parent_;
	}

	/**
	 * Sets the parent of a copy that is not placed yet; pasting places it there.
	 * @param parent the control the copy belongs in
	 */
	public void setParentControl(Control parent)
	{
		parent_ = parent;
	}

	/** @return the panel this control is on, or null */
	public ControlPanel getControlPanel()
	{
		return (parent_ != null) ? parent_.getControlPanel() : panel_;
	}

	/**
	 * Places a control in this one.
	 * @param control the control
	 * @param index its position among the contained controls, or -1 for the end
	 * @param x its x relative to this control's bean
	 * @param y its y relative to this control's bean
	 */
	public void addControl(Control control, int index, int x, int y)
	{
		// Removing first lets a control already here move to a new position without being listed
		// twice; an index of -1 or past the end appends.
		children_.remove(control);
		children_.add((index < 0 || index > children_.size()) ? children_.size() : index, control);
		// Exactly one of parent_ and panel_ is set: a control directly on the panel keeps the
		// panel, a nested one finds it through its parents.
		control.parent_ = (this instanceof ControlPanel) ? null : this;
		control.panel_ = (this instanceof ControlPanel) ? (ControlPanel) this : null;
		// A visible bean goes into this bean as a child component; otherwise the bean is added to
		// this bean's BeanContext, if it has one.
		if (control.bean_ instanceof Component && bean_ instanceof Container)
			((Container) bean_).add((Component) control.bean_);
		else if (bean_ instanceof BeanContextProxy)
			((BeanContext) ((BeanContextProxy) bean_).getBeanContextProxy()).add(control.bean_);
		// The location is set after the bean is added, and through setBounds it moves the bean as
		// well.
		control.setLocation(x, y);
		if (control.bean_ instanceof DesignMode)
			((DesignMode) control.bean_).setDesignTime(Beans.isDesignTime());
		// Off a panel (a copy being built, say), the bean is not told and no tree is rebuilt.
		ControlPanel panel = getControlPanel();
		if (panel != null)
		{
			if (control.bean_ instanceof PanelListener)
				((PanelListener) control.bean_).addedToPanel(panel);
			panel.structureChanged();
		}
	}

	/**
	 * Takes a contained control out of this one.
	 * @param control the control
	 */
	public void removeControl(Control control)
	{
		children_.remove(control);
		if (control.bean_ instanceof Component && bean_ instanceof Container)
			((Container) bean_).remove((Component) control.bean_);
		else if (bean_ instanceof BeanContextProxy)
			((BeanContext) ((BeanContextProxy) bean_).getBeanContextProxy()).remove(control.bean_);
		// This is the panel of the container, so it is looked up before the removed control loses
		// panel_; the removed control keeps parent_.
		ControlPanel panel = getControlPanel();
		control.panel_ = null;
		if (panel != null)
		{
			if (control.bean_ instanceof PanelListener)
				((PanelListener) control.bean_).removedFromPanel(panel);
			panel.structureChanged();
		}
	}

	/** @return the controls placed directly in this one */
	public Control[] getContainedControls()
	{
		return children_.toArray(new Control[0]);
	}

	/** @return all controls inside this one, each before the ones it contains */
	public Control[] getAllControls()
	{
		// Depth first, so every control comes before the controls it contains.
		ArrayList<Control> all = new ArrayList<Control>();
		collect(all);
		return all.toArray(new Control[0]);
	}

	private void collect(ArrayList<Control> all)
	{
		for (Control c : children_)
		{
			all.add(c);
			c.collect(all);
		}
	}

	/**
	 * @param bean a bean
	 * @return the control inside this one that holds the bean, or null
	 */
	public Control findContainedControlRecursive(Object bean)
	{
		Control[] all = getAllControls();
		for (int i = 0; i < all.length; i++)
		{
			if (all[i].bean_ == bean)
				return all[i];
		}
		return null;
	}

	/** @return true if this control or a control it is placed in is selected */
	public boolean isSelected()
	{
		// A control counts as selected when any control enclosing it is selected.
		return selected_ || (parent_ != null && parent_.isSelected());
	}

	/** @param selected whether the control is selected */
	public void setSelected(boolean selected)
	{
		selected_ = selected;
		ControlPanel panel = getControlPanel();
		if (panel != null)
			panel.selectionChanged();
	}

	/** @return the bounds relative to the panel */
	public Rectangle getBoundsRelativeToPanel()
	{
		// Bounds are relative to the parent's bean, so each ancestor's location is added: a
		// control at (5,5) in a control at (10,20) on the panel gives (15,25).
		Rectangle r = getBounds();
		for (Control p = parent_; p != null; p = p.parent_)
			r.translate(p.getX(), p.getY());
		return r;
	}

	/** @param r the bounds relative to the panel */
	public void setBoundsRelativeToPanel(Rectangle r)
	{
		Rectangle b = new Rectangle(r);
		for (Control p = parent_; p != null; p = p.parent_)
			b.translate(-p.getX(), -p.getY());
		setBounds(b);
	}

	/** @param env the storage environment; tells the bean that it is about to be saved */
	public void beginSerialization(CPAppEnvironment env)
	{
		if (bean_ instanceof PersistenceListener)
			((PersistenceListener) bean_).persistenceStarting();
	}

	/** @param env the storage environment; tells the bean that it has been saved */
	public void endSerialization(CPAppEnvironment env)
	{
		if (bean_ instanceof PersistenceListener)
			((PersistenceListener) bean_).persistenceComplete();
	}

	/** @param env the storage environment; tells the bean that it has been read back */
	public void pastedFromStorage(CPAppEnvironment env)
	{
		if (bean_ instanceof PersistenceListener)
			((PersistenceListener) bean_).restoredFromStorage();
	}

	/** Ends the control's bindings and calls the bean's public destruct() if it has one. */
	public void destruct()
	{
		// A snapshot, so bindings that leave hookups_ while disconnecting do not disturb the loop.
		// hookups_ must hold only PropertyHookup and EventHookup.
		Object[] hookups = hookups_.toArray();
		for (int i = 0; i < hookups.length; i++)
		{
			if (hookups[i] instanceof PropertyHookup)
				((PropertyHookup) hookups[i]).disconnect();
			else
				((EventHookup) hookups[i]).disconnect();
		}
		destructBean();
	}

	/** Calls the bean's public destruct() if it has one. */
	void destructBean()
	{
		try
		{
			// A bean without a public destruct(), or one that fails, is ignored.
			bean_.getClass().getMethod("destruct").invoke(bean_);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * A copy of the control with a copy of its bean and of the bindings that start at it, but
	 * without the controls inside it; it keeps its parent until redirectParents.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// A new Control rather than super.clone(), so the copy starts with no contained controls
		// and no bindings of its own.
		Control c = new Control(copyBean(), getName());
		copyStateTo(c);
		return c;
	}

	void copyStateTo(Control c)
	{
		c.parent_ = parent_;
		c.setBounds(getBounds());
		// New bindings start at the copy but still end at the original destinations until the
		// redirect methods run.
		for (PropertyHookup h : getPropertyHookups())
			new PropertyHookup(new PropBindEndPt(c, h.getSource().getPropertyName()), h.getDestination());
		for (EventHookup h : getEventHookups())
			new EventHookup(new MethodBindEndPt(c, h.getSource().getMethodName()), h.getDestination());
	}

	/**
	 * @return a copy of the bean, by its public clone(), else through its persistence delegate
	 * (cpm.&lt;bean class name&gt;PD, as in a saved file), else by serialization (with the beans of the
	 * contained controls taken out meanwhile, and without the bindings' listeners)
	 */
	Object copyBean() throws CloneNotSupportedException
	{
		try
		{
			// Only a public clone() is used. A missing one falls through to the next way; any
			// other failure, including an exception from clone(), ends the copy.
			Method m = bean_.getClass().getMethod("clone");
			return m.invoke(bean_);
		}
		catch (NoSuchMethodException e)
		{
		}
		catch (Exception e)
		{
			throw new CloneNotSupportedException(e.toString());
		}
		PersistenceDelegate pd = null;
		try
		{
			// If no delegate class is found or it cannot be built, serialization is used.
			pd = (PersistenceDelegate) Class.forName("cpm." + bean_.getClass().getSimpleName() + "PD")
				.getConstructor().newInstance();
		}
		catch (Exception e)
		{
		}
		if (pd != null)
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			XMLEncoder out = new XMLEncoder(bytes);
			out.setPersistenceDelegate(bean_.getClass(), pd);
			out.writeObject(bean_);
			out.close();
			return new XMLDecoder(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		}
		// When the bean is not a Container, kids stays empty, so box is never touched below.
		Container box = (bean_ instanceof Container) ? (Container) bean_ : null;
		ArrayList<Component> kids = new ArrayList<Component>();
		for (Control c : children_)
		{
			// Only beans still inside this bean are taken out, so serialization copies this bean
			// without the contained controls' beans.
			if (box != null && c.bean_ instanceof Component && ((Component) c.bean_).getParent() == box)
				kids.add((Component) c.bean_);
		}
		// Ascending z-order lets the beans go back at their old indexes: beans at 1 and 3 are
		// added at 1, then at 3, and each index is within range when it is used.
		kids.sort((k1, k2) -> box.getComponentZOrder(k1) - box.getComponentZOrder(k2));
		int[] indexes = new int[kids.size()];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = box.getComponentZOrder(kids.get(i));
		for (Component k : kids)
			box.remove(k);
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes)
			{
				{
					enableReplaceObject(true);
				}
				protected Object replaceObject(Object o) throws IOException
				{
					// Listener proxies of method bindings are written as null, so the copy carries
					// no listeners; copyStateTo makes new bindings for it.
					return (o instanceof Proxy && Proxy.getInvocationHandler(o) instanceof EventHookup) ? null : o;
				}
			};
			out.writeObject(bean_);
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		}
		catch (Exception e)
		{
			throw new CloneNotSupportedException(e.toString());
		}
		finally
		{
			// The contained beans are put back even when serialization fails.
			for (int i = 0; i < indexes.length; i++)
				box.add(kids.get(i), indexes[i]);
		}
	}

	/**
	 * Copies controls together: contained copies are put back into their parent's copy and
	 * bindings between the copied controls point at the copies.
	 * @param controls the controls, each before the ones it contains
	 * @return the copies
	 * @throws CloneNotSupportedException when a bean cannot be copied
	 */
	static Control[] cloneControls(Control[] controls) throws CloneNotSupportedException
	{
		Hashtable<Control, Control> oldNew = new Hashtable<Control, Control>();
		Control[] copies = new Control[controls.length];
		for (int i = 0; i < controls.length; i++)
		{
			// Every copy must exist before any redirect, so that bindings and parents among the
			// copied controls can find their copies.
			copies[i] = (Control) controls[i].clone();
			oldNew.put(controls[i], copies[i]);
		}
		// Beans are mapped as well as controls, so a binding that names either one follows the
		// copy.
		Hashtable<Object, Object> targets = expandTargets(oldNew);
		for (int i = 0; i < copies.length; i++)
		{
			copies[i].redirectParents(oldNew);
			copies[i].redirectPropertyHookups(targets);
			copies[i].redirectEventHookups(targets);
		}
		return copies;
	}

	/**
	 * @param oldNew controls mapped to their copies
	 * @return the controls and their beans mapped to their copies
	 */
	static Hashtable<Object, Object> expandTargets(Hashtable<Control, Control> oldNew)
	{
		Hashtable<Object, Object> targets = new Hashtable<Object, Object>(oldNew);
		for (Map.Entry<Control, Control> e : oldNew.entrySet())
			targets.put(e.getKey().bean_, e.getValue().bean_);
		return targets;
	}

	/** @param oldNew controls mapped to their copies; a copied parent becomes the parent */
	public void redirectParents(Hashtable<Control, Control> oldNew)
	{
		// A parent outside the copied set is kept; pasting then places the copy in that parent.
		if (parent_ != null && oldNew.containsKey(parent_))
			parent_ = oldNew.get(parent_);
	}

	/** @param oldNew old targets mapped to new; method bindings follow copied targets */
	public void redirectEventHookups(Hashtable<Object, Object> oldNew)
	{
		for (EventHookup h : getEventHookups())
			h.redirect(oldNew);
	}

	/** @param oldNew old targets mapped to new; property bindings follow copied targets */
	public void redirectPropertyHookups(Hashtable<Object, Object> oldNew)
	{
		for (PropertyHookup h : getPropertyHookups())
			h.redirect(oldNew);
	}

	/**
	 * Virtual (PPT) properties are bound through the same property bindings.
	 * @param oldNew old targets mapped to new
	 */
	public void redirectPPTPropertyHookups(Hashtable<Object, Object> oldNew)
	{
		redirectPropertyHookups(oldNew);
	}

	/**
	 * Patch properties are bound through the same property bindings.
	 * @param oldNew old targets mapped to new
	 */
	public void redirectPatchPropertyHookups(Hashtable<Object, Object> oldNew)
	{
		redirectPropertyHookups(oldNew);
	}

	/**
	 * Keeps a binding that starts at this control (a binding adds itself when it is made).
	 * @param hookup a PropertyHookup or EventHookup
	 */
	public void addHookup(Object hookup)
	{
		// A binding adds itself when it is made, and a decoded file calls addHookup for it again,
		// so duplicates are skipped.
		if (!hookups_.contains(hookup))
			hookups_.add(hookup);
	}

	void removeHookup(Object hookup)
	{
		hookups_.remove(hookup);
	}

	/** @return the property bindings that start at this control */
	public PropertyHookup[] getPropertyHookups()
	{
		ArrayList<PropertyHookup> list = new ArrayList<PropertyHookup>();
		for (Object h : hookups_)
		{
			if (h instanceof PropertyHookup)
				list.add((PropertyHookup) h);
		}
		return list.toArray(new PropertyHookup[0]);
	}

	/** @return the method bindings that start at this control */
	public EventHookup[] getEventHookups()
	{
		ArrayList<EventHookup> list = new ArrayList<EventHookup>();
		for (Object h : hookups_)
		{
			if (h instanceof EventHookup)
				list.add((EventHookup) h);
		}
		return list.toArray(new EventHookup[0]);
	}

	/**
	 * Ends the bindings from this control to the given controls.
	 * @param controls the controls
	 */
	void removeHookupsTo(java.util.Collection<Control> controls)
	{
		for (PropertyHookup h : getPropertyHookups())
		{
			// A binding ends when its destination's control is one of the given controls.
			if (controls.contains(h.getDestination().getControl()))
				h.disconnect();
		}
		for (EventHookup h : getEventHookups())
		{
			if (controls.contains(h.getDestination().getControl()))
				h.disconnect();
		}
	}

	/**
	 * Calls a bean's public one-argument method, if it has one.
	 * @param target the bean
	 * @param name the method name
	 * @param type the parameter type
	 * @param arg the argument
	 */
	static void callListenerMethod(Object target, String name, Class<?> type, Object arg)
	{
		try
		{
			// The parameter type must match the declared one exactly; a missing method or a
			// failure is ignored.
			target.getClass().getMethod(name, type).invoke(target, arg);
		}
		catch (Exception e)
		{
		}
	}
}
