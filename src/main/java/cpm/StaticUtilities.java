package cpm;

import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import pptbeansupport.ControlAppearanceListener;
import pptbeansupport.LimitedInstancesListener;
import pptbeansupport.NewInstanceListener;
import pptbeansupport.PPTBeanSupport;

/**
 * Designer helpers: placing a new control from the palette, the placement rules, copy
 * bookkeeping and the wait display.
 */
public class StaticUtilities
{
	private static StaticUtilities instance_;

	private StaticUtilities()
	{
	}

	/** @return the helpers */
	public static synchronized StaticUtilities getInstance()
	{
		// Created on first request. Synchronized so concurrent callers share one instance.
		if (instance_ == null)
			instance_ = new StaticUtilities();
		return instance_;
	}

	/**
	 * @param bean a bean
	 * @param target a control, or null
	 * @return true if the bean may be placed in the control
	 */
	public static boolean canAdd(Object bean, Control target)
	{
		// A null bean or target gives false without asking the target.
		return target != null && bean != null && target.canAdd(bean);
	}

	/**
	 * @param oldNew controls mapped to their copies
	 * @return the controls and their beans mapped to their copies
	 */
	public static Hashtable<Object, Object> expandAllTargets(Hashtable<Control, Control> oldNew)
	{
		return Control.expandTargets(oldNew);
	}

	/** @param show true to show the designer's wait display, false to end one request */
	public static void showWaitDisplay(boolean show)
	{
		if (CpmFrame.getInstance() != null)
			CpmFrame.getInstance().showWaitDisplay(show);
	}

	/**
	 * Places a new control for a palette entry: in the given control if it takes the bean, else
	 * (if asked) in that control's parent, else on the panel; the bean's limit of instances holds.
	 * @param panel the panel
	 * @param control the control to place it in, or null
	 * @param tryParent whether the control's parent may take it
	 * @param source the palette entry
	 * @param x x on the panel
	 * @param y y on the panel
	 * @param activate whether the new control becomes the selected, active one
	 */
	public static void createAndAddControl(ControlPanel panel, Control control, boolean tryParent,
										   BeanPaletteClickActionSource source, int x, int y, boolean activate)
	{
		CpmFrame frame = CpmFrame.getInstance();
		Object bean = source.newBean();
		// A palette entry that yields no bean places nothing.
		if (bean == null)
			return;
		Control target = panel;
		// Tried in order: the clicked control, then its parent if tryParent, then the panel. The
		// message shows only when none takes the bean.
		if (canAdd(bean, control))
			target = control;
		else if (tryParent && control != null && canAdd(bean, control.getParentControl()))
			target = control.getParentControl();
		else if (!canAdd(bean, panel))
		{
			JOptionPane.showMessageDialog(frame, Localizer.getString("Paste_Location_Error_Message"),
				Localizer.getString("Paste_Location_Error_Title"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		ControlPanelApp app = frame.getControlPanelApp();
		// Counts the app's controls of the same bean class. With 1 allowed and 1 present, the new
		// bean is refused.
		if (bean instanceof LimitedInstancesListener && app.getControlsForBeanClass(bean.getClass()).length
			>= ((LimitedInstancesListener) bean).getNumberAllowedInstances())
		{
			JOptionPane.showMessageDialog(frame, Localizer.getString("Paste_Max_Instances_Error_Message1") + " "
				+ PPTBeanSupport.getBeanInfo(bean).getBeanDescriptor().getDisplayName() + " "
				+ Localizer.getString("Paste_Max_Instances_Error_Message2"),
				Localizer.getString("Paste_Location_Error_Title"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		java.util.HashSet<String> names = new java.util.HashSet<String>();
		for (Control c : app.getAllControls())
			names.add(c.getName());
		// The name is the label with spaces turned to underscores, plus the lowest free number
		// from 1. If Push_Button1 is taken, the new control gets Push_Button2.
		int n = 1;
		while (names.contains(source.getBeanLabel().replace(' ', '_') + n))
			n++;
		String name = source.getBeanLabel().replace(' ', '_') + n;
		if (target != panel)
		{
			// Panel coordinates become target-relative: a click at 100,50 in a target at 40,20
			// lands at 60,30.
			Rectangle r = panel.boundsOnPanel(target);
			if (r == null)
				r = target.getBoundsRelativeToPanel();
			x -= r.x;
			y -= r.y;
		}
		CpmPreferences prefs = CpmPreferences.getCpmPreferences();
		if (prefs.getUseGrid())
		{
			// Snaps to the nearest grid line. With grid 10, x 47 becomes 50 and x 44 becomes 40.
			x = Math.round((float) x / prefs.getGridSize()) * prefs.getGridSize();
			y = Math.round((float) y / prefs.getGridSize()) * prefs.getGridSize();
		}
		Control added = new Control(bean, name);
		target.addControl(added, -1, x, y);
		// The bean hears of its creation only once it is in the target. After that it takes the
		// app's button appearance.
		if (bean instanceof NewInstanceListener)
			((NewInstanceListener) bean).newInstanceComplete();
		if (bean instanceof ControlAppearanceListener)
			((ControlAppearanceListener) bean).appearanceChanged(app.getButtonAppearance());
		if (activate)
		{
			// Clears the panel's own selection and its controls' selection, so only the new
			// control ends up selected.
			panel.selectAllControls(false);
			panel.setSelected(false);
			added.setSelected(true);
			panel.setActiveControl(added);
		}
		Notifier.getInstance().fireNotification(11, panel, added, panel);
	}
}
