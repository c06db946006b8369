package cpm;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.AWTEventListener;
import java.beans.DesignMode;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import pptbeansupport.ControlAppearanceListener;
import pptbeansupport.PersistenceListener;

/**
 * A control panel application: its panels in tab order, the active panel, the panel size, the
 * tab look, the file it is saved in and its password. It passes run and design mode, storage
 * and user activity on to the beans of its controls.
 */
public class ControlPanelApp implements Serializable
{
	/** the name of a new application */
	public static String DEFAULTNAME = Localizer.getString("Untitled");

	private String name_;
	private Dimension size_;
	/**
	 * Tab order is the order of this list. The active panel is always one of its elements or null.
	 */
	private Vector<ControlPanel> panels_ = new Vector<ControlPanel>();
	private ControlPanel activePanel_;
	private String password_;
	private String filePath_;
	private Font tabFont_ = new Font("Dialog", Font.PLAIN, 12);
	private int tabHeight_;
	private int buttonAppearance_;
	private boolean selected_;
	private String connectedIPAddress_ = "";

	/**
	 * @param name the application's name
	 * @param size the size of its panels
	 */
	public ControlPanelApp(String name, Dimension size)
	{
		name_ = name;
		// The size is copied here and in getSize, so no caller can change it from outside.
		size_ = new Dimension(size);
	}

	/** @return the name */
	public String getName()
	{
		return name_;
	}

	/** @param name the name */
	public void setName(String name)
	{
		name_ = name;
	}

	/** @return the size of the panels */
	public Dimension getSize()
	{
		return new Dimension(size_);
	}

	/** @param size the size of the panels */
	public void setSize(Dimension size)
	{
		size_ = new Dimension(size);
		for (ControlPanel p : panels_)
		{
			// Each panel gets its own copy of the size, and revalidate lays it out again at that
			// size.
			p.setPreferredSize(getSize());
			p.revalidate();
		}
	}

	/** @return the path of the file it was read from or saved to, or null */
	public String getFilePath()
	{
		return filePath_;
	}

	/** @param path the file path */
	public void setFilePath(String path)
	{
		filePath_ = path;
	}

	/** @return the password, or null for none */
	public String getPassword()
	{
		return password_;
	}

	/** @param password the password, or null for none */
	public void setPassword(String password)
	{
		password_ = password;
	}

	/** @return the font of the panel tabs */
	public Font getTabFont()
	{
		return tabFont_;
	}

	/** @param font the font of the panel tabs */
	public void setTabFont(Font font)
	{
		tabFont_ = font;
	}

	/** @return the height of the panel tabs, 0 for the default */
	public int getTabHeight()
	{
		return tabHeight_;
	}

	/** @param height the height of the panel tabs, 0 for the default */
	public void setTabHeight(int height)
	{
		tabHeight_ = height;
	}

	/** @return the look of tabs and buttons: 0 Windows style, 1 basic */
	public int getButtonAppearance()
	{
		return buttonAppearance_;
	}

	/** @param appearance the look of tabs and buttons */
	public void setButtonAppearance(int appearance)
	{
		// This stores the look only. setButtonAppearanceNotPD also passes it on to the beans.
		buttonAppearance_ = appearance;
	}

	/**
	 * Sets the look of tabs and buttons and passes it on to the beans that follow it.
	 * @param appearance the look: 0 Windows style, 1 basic
	 */
	public void setButtonAppearanceNotPD(int appearance)
	{
		buttonAppearance_ = appearance;
		for (Control c : getAllControls())
		{
			// Only beans that implement ControlAppearanceListener are told of the new look.
			if (c.getBean() instanceof ControlAppearanceListener)
				((ControlAppearanceListener) c.getBean()).appearanceChanged(appearance);
		}
	}

	/** @return true if the whole application is selected */
	public boolean isSelected()
	{
		return selected_;
	}

	/** @param selected whether the whole application is selected */
	public void setSelected(boolean selected)
	{
		selected_ = selected;
	}

	/** @param address the address of the device the designer is connected to, or "" */
	public void setConnectedIPAddress(String address)
	{
		connectedIPAddress_ = address;
	}

	/**
	 * Adds a panel at the end.
	 * @param panel the panel
	 * @param activate whether it becomes the active panel
	 */
	public void addControlPanel(ControlPanel panel, boolean activate)
	{
		panels_.add(panel);
		// The application sets each panel's size, so a panel that is read back takes its size from
		// here.
		panel.setPreferredSize(getSize());
		if (activate)
			activePanel_ = panel;
	}

	/** @param panel the panel to remove */
	public void removeControlPanel(ControlPanel panel)
	{
		panels_.remove(panel);
		// No other panel becomes active in its place; the caller picks one if needed.
		if (activePanel_ == panel)
			activePanel_ = null;
	}

	/**
	 * Moves a panel, as a tab move does: the panel at fromIndex ends at toIndex.
	 * @param panel the panel moved
	 * @param fromIndex its index
	 * @param toIndex its new index
	 */
	public void moveControlPanel(ControlPanel panel, int fromIndex, int toIndex)
	{
		// An out-of-range fromIndex or a negative toIndex leaves the order as it is.
		if (fromIndex < 0 || fromIndex >= panels_.size() || toIndex < 0)
			return;
		ControlPanel moved = panels_.remove(fromIndex);
		// A toIndex past the end puts the panel last. For example, with A,B,C and 0 to 2, removing
		// gives B,C and adding at min(2,2) gives B,C,A.
		panels_.add(Math.min(toIndex, panels_.size()), moved);
	}

	/** @return the panels in tab order */
	public ControlPanel[] getControlPanels()
	{
		// This is a new array each time, so changing it does not change the panel list.
		return panels_.toArray(new ControlPanel[0]);
	}

	/** @return the number of panels */
	public int getControlPanelCount()
	{
		return panels_.size();
	}

	/** @return the active panel, or null */
	public ControlPanel getActiveControlPanel()
	{
		return activePanel_;
	}

	/**
	 * @param panel one of the panels, or null for none
	 * @return true if the active panel changed
	 */
	public boolean setActiveControlPanel(ControlPanel panel)
	{
		// A panel not in the list is refused, so the active panel stays one of the panels. Null
		// clears it.
		if (panel == activePanel_ || (panel != null && !panels_.contains(panel)))
			return false;
		activePanel_ = panel;
		return true;
	}

	/**
	 * @param id a panel id
	 * @return true if no panel has the id
	 */
	public boolean isUniqueControlPanelID(String id)
	{
		// With no panels, every id is unique.
		for (ControlPanel p : panels_)
		{
			if (p.getPanelID().equals(id))
				return false;
		}
		return true;
	}

	/** @return the controls of all panels */
	public Control[] getAllControls()
	{
		// Panels come in tab order, and each panel's controls come in the order that panel gives
		// them.
		ArrayList<Control> all = new ArrayList<Control>();
		for (ControlPanel p : panels_)
		{
			for (Control c : p.getAllControls())
				all.add(c);
		}
		return all.toArray(new Control[0]);
	}

	/**
	 * @param beanClass a bean class
	 * @return the controls whose bean is of exactly that class
	 */
	public Control[] getControlsForBeanClass(Class beanClass)
	{
		ArrayList<Control> found = new ArrayList<Control>();
		for (Control c : getAllControls())
		{
			// The class must match exactly, so beans of a subclass are not included.
			if (c.getBean().getClass() == beanClass)
				found.add(c);
		}
		return found.toArray(new Control[0]);
	}

	/** Enters run mode: design-aware beans leave design time. */
	public void beginRunMode()
	{
		setDesignTime(false);
	}

	/** Enters design mode: design-aware beans enter design time. */
	public void beginDesignMode()
	{
		setDesignTime(true);
	}

	private void setDesignTime(boolean designTime)
	{
		for (Control c : getAllControls())
		{
			if (c.getBean() instanceof DesignMode)
				((DesignMode) c.getBean()).setDesignTime(designTime);
		}
		// The panels are repainted so they draw in the new mode.
		for (ControlPanel p : panels_)
			p.repaint();
	}

	/**
	 * Passes a mouse or key press in run mode on to the beans that listen to AWT events.
	 * @param event the press
	 */
	public void applicationActivityEvent(AWTEvent event)
	{
		// Only beans that implement AWTEventListener receive the event.
		for (Control c : getAllControls())
		{
			if (c.getBean() instanceof AWTEventListener)
				((AWTEventListener) c.getBean()).eventDispatched(event);
		}
	}

	/** @param env the storage environment; tells the beans that they are about to be saved */
	public void beginSerialization(CPAppEnvironment env)
	{
		for (Control c : getAllControls())
			c.beginSerialization(env);
	}

	/** @param env the storage environment; tells the beans that they have been saved */
	public void endSerialization(CPAppEnvironment env)
	{
		for (Control c : getAllControls())
			c.endSerialization(env);
	}

	/** @param env the storage environment; tells the beans that they have been read back */
	public void restoredFromStorage(CPAppEnvironment env)
	{
		for (Control c : getAllControls())
		{
			// Only PersistenceListener beans are told, and the environment is not passed on.
			if (c.getBean() instanceof PersistenceListener)
				((PersistenceListener) c.getBean()).restoredFromStorage();
		}
	}

	/** Ends all bindings and lets the beans release what they hold. */
	public void destruct()
	{
		for (Control c : getAllControls())
			c.destruct();
	}

	/** At exit: lets the beans release what they hold (connections), without touching the GUI. */
	public void nonGUIDestruct()
	{
		for (Control c : getAllControls())
			c.destructBean();
	}
}
