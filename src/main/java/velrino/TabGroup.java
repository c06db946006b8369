package velrino;

import com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI;

import common.ConsoleUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.beans.DesignMode;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.beancontext.BeanContextChild;
import java.beans.beancontext.BeanContextProxy;
import java.beans.beancontext.BeanContextSupport;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import pptbeansupport.ControlAppearanceListener;
import pptbeansupport.NewInstanceListener;
import pptbeansupport.PanelListener;
import pptbeansupport.PersistenceListener;
import pptbeansupport.RestrictedContainer;

/**
 * A tab group container control built on top of JTabbedPane. Designed to 
 * restrict container to accept only Tab controls. Note that Tabs must be
 * referenced via their assigned index in order to set the tab on top of the
 * control.
 * Adds additional properties to the tab.
 * Appearance is Windows by default.
 *
 */
public class TabGroup extends JTabbedPane 
	implements MouseListener, Cloneable, DesignMode, BeanContextProxy,
			RestrictedContainer, ChangeListener, PanelListener,
			PersistenceListener, NewInstanceListener, ControlAppearanceListener
{

	/**
	 * Support for adding this bean to a Bean Context
	 */
	protected BeanContextSupport beanContextSupport_;
	
	/**
	 * The font used by the tab's text
	 */
	private Font tabTextFont_;
		
	/**
	 * Used for persistence
	 */	
	private int saveTabOnTop_;
	
	/**
	 * Determines if the TabGroup is in the middle of having its contents
	 * reordered
	 */	
	private boolean reordering_;
	
	/**
	 * The height of the tab label portion
	 */	
	private int tabHeight_;

	/**
	 * The width of the tab label portion
	 */	
	private int tabWidth_;

	/**
	 * The actual height of the tab when rendered at runtime
	 */	
	private int actualTabHeight_;

	/**
	 * The look and feel that causes tabs to render in windows style tabs (ie.
	 * the style seen on dialogs)
	 */	
	private TabGroupTabbedPaneWindowsUI tabGroupTabbedPaneWindowsUI_;

	/**
	 * The look and feel that causes tabs to render in folder style tabs (ie.
	 * tabs that have rounded corners at the top)
	 */	
	private TabGroupTabbedPaneBasicUI tabGroupTabbedPaneBasicUI_;
	
	/**
	 * Keeps track of the tab on top, when switching between tabs.
	 */
	private int oldIndex_ = -1;
	
	/**
	 * The current appearance (1 selects the basic UI, otherwise windows UI)
	 */	
	private int tabAppearance_ = 0;
		
	public TabGroup()
	{
		try
		{
			// construct support
			beanContextSupport_ = new BeanContextSupport();
		
			// construct look and feels
			tabGroupTabbedPaneWindowsUI_ = new TabGroupTabbedPaneWindowsUI();
			tabGroupTabbedPaneBasicUI_ = new TabGroupTabbedPaneBasicUI();
			
			setUI(tabGroupTabbedPaneWindowsUI_);

			// default sizes
			setSize(new Dimension(400, 300));
			setPreferredSize(new Dimension(400, 300));
			setMinimumSize(new Dimension(1, 1));
			setMaximumSize(new Dimension(5000, 5000));
			
			// not opaque
			setOpaque(false);
			
			// default font
			tabTextFont_ = new Font("Dialog", Font.PLAIN, 12);
			tabHeight_ = 0;
			actualTabHeight_ = 0;
			
			// we need to know when the selected tab changes
			addChangeListener(this);
			
			// we want to know when the user clicks on a tab (need to change
			// state when in designtime)
			addMouseListener(this);
		}
		catch (Exception exception)
		{
			ConsoleUtils
				.viewError(exception, Localizer.getString("Tab_Group_Control_Exception"));
		}
	}
	
	// method for determining if this uses windows style tabs
	private boolean isUsingWindowsUI()
	{
		// Compared by identity with the instance built in the constructor; any other UI set on
		// this pane counts as not windows.
		return (getUI() == tabGroupTabbedPaneWindowsUI_);
	}
	
	/**
	 * Copy constructor
	 */
	public TabGroup(TabGroup toCopy)
	{
		// Only the container's own properties are copied; the Tabs it holds are not.
		super();

		// construct support
		beanContextSupport_ = new BeanContextSupport();

		// construct look and feels
		tabGroupTabbedPaneWindowsUI_ = new TabGroupTabbedPaneWindowsUI();
		tabGroupTabbedPaneBasicUI_ = new TabGroupTabbedPaneBasicUI();

		// tab appearance
		setUI(toCopy.isUsingWindowsUI() ? tabGroupTabbedPaneWindowsUI_
			: tabGroupTabbedPaneBasicUI_);
		
		// copy main properties
		setSize(toCopy.getSize());
		setPreferredSize(toCopy.getPreferredSize());
		setMinimumSize(toCopy.getMinimumSize());
		setMaximumSize(toCopy.getMaximumSize());
		
		// not opaque
		setOpaque(false);
		
		// we need to know when the selected tab changes
		addChangeListener(this);
		
		// we want to know when the user clicks on a tab (need to change
		// state when in designtime)
		addMouseListener(this);
		
		// set the standard stuff as needed
		setDesignTime(toCopy.isDesignTime());
		setToolTipText(toCopy.getToolTipText());
		setEnabled(toCopy.isEnabled());
		setVisible(toCopy.isVisible());
		
		// copy properties specific to this bean
		setTabLayout(toCopy.getTabLayout());
		setTabPlacement(toCopy.getTabPlacement());
		setTabTextFont(toCopy.getTabTextFont());
		setTabHeight(toCopy.getTabHeight());
		setTabWidth(toCopy.getTabWidth());
	}

	/**
	 * Implements NewInstanceListener. Force to standard appearance
	 */	
	public void newInstanceComplete()
	{
		// A new instance always starts with the windows appearance whatever the previous setting
		// was.
		tabAppearance_ = 0;
		updateAppearance();
	}

	/**
	 * Implements ControlAppearanceListener
	 */	
	public boolean appearanceChanged(int appearance)
	{
		// handle the appearance change
		tabAppearance_ = appearance;
		updateAppearance();
		
		// Any appearance value is accepted; 1 selects the basic UI and every other value the
		// windows UI.
		return true;
	}
	
	/**
	 * Implements ControlAppearanceListener. 
	 * No appearance properties are offered.
	 */	
	public String[] getAppearanceProperties()
	{
		// An empty array means this control offers no appearance properties.
		String[] props = new String[0];
		
		return props;
	}
	
	public Object clone()
		throws CloneNotSupportedException
	{
		// A new instance is built through the copy constructor, not by Object.clone, so it gets
		// its own listeners and UIs.
		TabGroup clonedTabGroup = new TabGroup(this);
		
		return clonedTabGroup;
	}
	
	public BeanContextChild getBeanContextProxy()
	{
		return beanContextSupport_;
	}
	
	public void setDesignTime(boolean designTime)
	{
		beanContextSupport_.setDesignTime(designTime);
	}
	
	public boolean isDesignTime()
	{
		return beanContextSupport_.isDesignTime();
	}
		
	/**
	 * Defines what controls are allowed to be placed on a container.
	 */
	public boolean isAllowed(Object query)
	{
		boolean allowed = false;
		
		// only allow Tabs
		if ((query instanceof java.awt.Component) &&
				(query instanceof Tab))
		{
			allowed = true;
		}
		
		return allowed;
	}
	
	/**
	 * Overridden to add a component only once and to set up Tabs
	 */					
	public Component add(Component component)
	{
		Component[] components = getComponents();
		boolean exists = false;
		int i;

		// determine if the component already exists
		for (i = 0; i < components.length; i ++)
		{
			// Compared by identity, so adding the same component twice is ignored and it returns
			// without changes.
			if (component == components[i])
			{
				exists = true;
				break;
			}
		}	
		
		if (!exists)
		{
			// The flag makes stateChanged ignore the selection change that super.add can fire when
			// the first tab goes in, so no tabOnTop event or Tab state change happens mid-add.
			reordering_ = true;
			super.add(component);
	
			// Non Tab components are still added, but get no index, icon or listener.
			if (Beans.isInstanceOf(component, Tab.class))
			{
				// get the index from the tabbed pane
				Tab tab = (Tab) component;
				int index = indexOfComponent(component);

				tab.setIndex(index);
				// set the icon for the tab
				setIconAt(index, tab.getTabImageIcon());
				
				tab.refresh();
				
				//Add listener to newly added Tab component so that the tabImageIcon
				//can be set whenever the tabImageIcon properties are changed.
				PropertyChangeListener iconListener = new PropertyChangeListener()
					{
						public void propertyChange(PropertyChangeEvent event)
						{
							if (event.getPropertyName().equals("iconWidth") || 
								event.getPropertyName().equals("iconHeight") ||
								event.getPropertyName().equals("iconPath"))											
							{
								Tab tab = (Tab)event.getSource();
								// The index is looked up at event time because the Tab's position
								// can change after it is added.
								int index = indexOfComponent(tab);
								if (index != -1)
								{
									setIconAt(index, tab.getTabImageIcon());
								}
							}
						}		
					};
				PropertyChangeListener[] existing = tab.getPropertyChangeListeners();
				for (int j = 0; j < existing.length; j ++)
				{
					if (existing[j].getClass() == iconListener.getClass())
					{
						tab.removePropertyChangeListener(existing[j]);
					}
				}
				tab.addPropertyChangeListener(iconListener);
				
			}
			
			// Cleared only on this path; when the component is already present the flag is never
			// touched.
			reordering_ = false;
		}

		return component;
	}
	
	/**
	 * Overridden to ignore the position and add as above
	 */					
	public Component add(Component component, int where)
	{
		// The requested position is ignored; components always go to the end.
		return add(component);
	}
	
	/**
	 * Overridden to handle Tabs index and placement properly
	 */					
	public void remove(Component component)
	{
		super.remove(component);
		
		Component[] components = getComponents();
		Vector tabs = new Vector();
		Tab tab;
		int i;
	
		for (i = 0; i < components.length; i ++)
		{
			if (components[i] instanceof Tab)
			{
				tabs.add((Tab)components[i]);
			}
		}
		
		// reset the index of the tabs
		for (i = 0; i < tabs.size(); i ++)
		{
			tab = (Tab)tabs.get(i);
			tab.setIndex(i);			
		}
		
		// need to reset the tab on top now that the index has changed
		if (getTabCount() > 0)
		{
			// After a removal the last remaining tab is brought to the top, not the previously
			// selected one.
			setTabOnTop(getTabCount() - 1);
		}

	}

	/**
	 * Overridden to fire a property change for the toolTipText property.
	 */
	public void setToolTipText(String tip)
	{
		String oldValue = getToolTipText();
		super.setToolTipText(tip);
		// The old value is read before the change so listeners get both values.
		super.firePropertyChange("toolTipText", oldValue, tip);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);

		for (int i = 0; i < getTabCount(); i ++)
		{
			((JComponent)getComponentAt(i)).setEnabled(enabled);
			setEnabledAt(i, enabled);
		}
	}
	
	public int getControlWidth()
	{
		return getSize().width;	
	}
	
	public void setControlWidth(int width)
	{
		// Widths from -1 to 5000 are accepted; others are ignored without any event.
		if (width >= -1 && width <= 5000)
		{
			Dimension oldDim = getSize();
			Dimension dim = new Dimension(width, oldDim.height);
			super.setSize(dim);
			// Preferred size is kept equal to the size so a layout manager keeps the set width.
			super.setPreferredSize(dim);
			firePropertyChange("size", oldDim, dim);
			firePropertyChange("controlWidth", oldDim.width, width);
		}
	}
	
	public int getControlHeight()
	{
		return getSize().height;	
	}
	
	public void setControlHeight(int height)
	{
		// Heights from -1 to 5000 are accepted; others are ignored without any event.
		if (height >= -1 && height <= 5000)
		{
			Dimension oldDim = getSize();
			Dimension dim = new Dimension(oldDim.width, height);
			super.setSize(dim);
			super.setPreferredSize(dim);
			firePropertyChange("size", oldDim, dim);
			firePropertyChange("controlHeight", oldDim.height, height);
		}
	}
	
	public int getControlX()
	{
		return getLocation().x;
	}
	
	public void setControlX(int x)
	{
		Point oldValue = getLocation();
		Point newValue = new Point(x, oldValue.y);
		super.setLocation(newValue);
		firePropertyChange("location", oldValue, newValue);
		firePropertyChange("controlX", oldValue.x, x);
	}
	
	public int getControlY()
	{
		return getLocation().y;
	}
	
	public void setControlY(int y)
	{
		Point oldValue = getLocation();
		Point newValue = new Point(oldValue.x, y);
		super.setLocation(newValue);
		firePropertyChange("location", oldValue, newValue);
		firePropertyChange("controlY", oldValue.y, y);
	}
	
	public void setTabTextFont(Font font)
	{
		Font oldValue = getFont();

		// copy the passed font into a plain Font instance
		tabTextFont_ = new Font(font.getName(), font.getStyle(), font.getSize());
		setFont(tabTextFont_);
		// The old value reported is the component font, not the previous tabTextFont_.
		firePropertyChange("tabTextFont", oldValue, font);

		// check if we need to adjust the height or width
		boolean modified = false;
		// A zero height or width means the UI computes it from the font, so only then does a font
		// change alter the layout.
		if (tabHeight_ == 0)
		{
			FontMetrics metrics = getFontMetrics(tabTextFont_);

			if (tabAppearance_ == 1)
			{
				// The return value is discarded; the call is made so actualTabHeight_ is
				// recomputed for the new font.
				tabGroupTabbedPaneBasicUI_.calculateTabHeight(tabPlacement, 0, metrics.getHeight());
			}
			else
			{
				tabGroupTabbedPaneWindowsUI_.calculateTabHeight(tabPlacement, 0, metrics.getHeight());
			}

			modified = true;
		}
		if (tabWidth_ == 0)
		{
			FontMetrics metrics = getFontMetrics(tabTextFont_);
			int count = getTabCount();
			for (int i = 0; i < count; i ++)
			{
				if (tabAppearance_ == 1)
				{
					tabGroupTabbedPaneBasicUI_.calculateTabWidth(tabPlacement, i, metrics);
				}
				else
				{
					tabGroupTabbedPaneWindowsUI_.calculateTabWidth(tabPlacement, i, metrics);
				}
			}

			modified = true;
		}
		if (modified)
		{
			revalidate();
			repaint();
			firePropertyChange("bounds", null, null);
		}
	}
	
	public Font getTabTextFont()
	{
		return tabTextFont_;
	}

	/**
	 * Handle changes in selected index.
	 */			
	public void stateChanged(ChangeEvent e)
	{
		// stop when in the middle of reordering
		if (reordering_) return;
		
		int index = getSelectedIndex();
		
		// A cleared selection (-1) fires nothing and leaves oldIndex_ unchanged.
		if (index != -1)
		{
			// oldIndex_ starts at -1, so the first selection reports -1 as the old value.
			firePropertyChange("tabOnTop", oldIndex_, index);
			oldIndex_ = index;
			changeTabStates(false);
		}
	}
	
	/**
	 * Sets the index of the Tab that should be brought to the top
	 */
	public void setTabOnTop(int index)
	{
		int currentIndex = getSelectedIndex();
		
		// A negative index passes this test and goes to setSelectedIndex, where -1 clears the
		// selection.
		if (index < getTabCount() && index != currentIndex)
		{
			setSelectedIndex(index);
			changeTabStates(false);
		}
		else
		{
			// same so still need to fire event (no change handler will be 
			// called though so must do it manually)
			firePropertyChange("tabOnTop", index, currentIndex);
		}
	}
	
	/**
	 * Gets the index of the Tab that is on top
	 */
	public int getTabOnTop()
	{
		return getSelectedIndex();
	}
	
	/**
	 * Brings a specified Tab to the foreground
	 */
	public void bringToTop(Component component)
	{
		if (Beans.isInstanceOf(component, Tab.class))
		{
			Tab tab = (Tab)component;
			int index = tab.getIndex();
			setTabOnTop(index);
		}
	}

	/**
	 * Set and get the getTabLayout. Use constants defined in JTabbedPane
	 */	
	public void setTabLayout(int layout)
	{
		int oldValue = getTabLayoutPolicy();
		setTabLayoutPolicy(layout);
		firePropertyChange("tabLayout", oldValue, layout);
	}
	
	public void setTabPlacement(int tabPlacement)
	{	
		super.setTabPlacement(tabPlacement);
		firePropertyChange("bounds", null, null);
	}

	public int getTabLayout()
	{
		return getTabLayoutPolicy();
	}
	
	/**
	 * Sets the height of a tab
	 */
	public void setTabHeight(int height)
	{
		// 0 lets the UI compute the height, -1 makes calculateMaxTabHeight return -5, and 1..500
		// fixes the height.
		if (height >= -1 && height <= 500)
		{
			int oldValue = tabHeight_;
			tabHeight_ = height;
		
			// adjust this
			FontMetrics metrics = getFontMetrics(tabTextFont_);
			
			if (tabAppearance_ == 1)
			{
				tabGroupTabbedPaneBasicUI_.calculateTabHeight(tabPlacement, 0, 
					metrics.getHeight());
			}
			else
			{
				tabGroupTabbedPaneWindowsUI_.calculateTabHeight(tabPlacement, 0, 
					metrics.getHeight());
			}
				
			revalidate();
			repaint();
			firePropertyChange("tabHeight", oldValue, tabHeight_);
			firePropertyChange("bounds", null, null);
		}
	}
	
	/**
	 * Gets the specified height of a tab
	 */
	public int getTabHeight()
	{
		return tabHeight_;
	}
	
	/**
	 * Gets the actual tab height as calculated during layout
	 */
	public int getActualTabHeight()
	{
		return actualTabHeight_;
	}
	
	public void setTabWidth(int width)
	{
		// 0 lets the UI compute each tab's width; 1..500 gives every tab that same width.
		if (width >= 0 && width <= 500)
		{
			int oldValue = tabWidth_;
			tabWidth_ = width;
		
			// adjust this
			FontMetrics metrics = getFontMetrics(tabTextFont_);
			int count = getTabCount();
			
			for (int i = 0; i < count; i ++)
			{
				if (tabAppearance_ == 1)
				{
					tabGroupTabbedPaneBasicUI_.calculateTabWidth(tabPlacement, i, metrics);
				}
				else
				{
					tabGroupTabbedPaneWindowsUI_.calculateTabWidth(tabPlacement, i, metrics);
				}
			}
				
			revalidate();
			repaint();
			firePropertyChange("tabWidth", oldValue, tabWidth_);
			firePropertyChange("bounds", null, null);
		}
	}
	
	/**
	 * Gets the specified width of a tab
	 */
	public int getTabWidth()
	{
		return tabWidth_;
	}

	/**
	 * Gets the largest tab width across all tabs
	 */
	public int getMaxTabWidth()
	{
		// Starts from the fixed width, so with a fixed width every tab reports that same value and
		// it is returned.
		int max = tabWidth_;

		// adjust this
		FontMetrics metrics = getFontMetrics(tabTextFont_);
		int count = getTabCount();
		int width;

		for (int i = 0; i < count; i ++)
		{
			if (tabAppearance_ == 1)
			{
				width = tabGroupTabbedPaneBasicUI_.calculateTabWidth(
					tabPlacement, i, metrics);
				if (width > max) max = width;
			}
			else
			{
				width = tabGroupTabbedPaneWindowsUI_.calculateTabWidth(
					tabPlacement, i, metrics);
				if (width > max) max = width;
			}
		}

		return max;
	}

	public void showTabGroup()
	{
		setVisible(true);
	}
	
	public void hideTabGroup()
	{
		setVisible(false);
	}
	
	public void enableTabGroup()
	{
		setEnabled(true);
	}
	
	public void disableTabGroup()
	{
		setEnabled(false);
	}

	public void setSaveTabOnTop(int tab)
	{
		saveTabOnTop_ = tab;
	}
	
	public int getSaveTabOnTop()
	{
		return saveTabOnTop_;
	}
	
	/**
	 * Handle session context being saved
	 */
	public void persistenceStarting()
	{
		// The selection is captured when saving starts so restoredFromStorage can bring that tab
		// back.
		saveTabOnTop_ = getSelectedIndex();
	}
	
	public void persistenceComplete()
	{
	}
	
	public void restoredFromStorage()
	{
		// refresh tabs
		int count = getTabCount();
		Tab tab;
		
		for (int i = 0; i < count; i ++)
		{
			// Every tab component is expected to be a Tab here.
			tab = (Tab)getComponentAt(i);
			tab.refresh();
		}
		
		// set the tab that was on top
		setSelectedIndex(saveTabOnTop_);
		// Events are forced so each Tab reports its on-top state after restore even if it did not
		// change.
		changeTabStates(true);
	}

	public void addedToPanel(JPanel panel)
	{
	}
	
	public void removedFromPanel(JPanel panel)
	{
	}
	
	public void selectedOnPanel()
	{
	}
	
	public void contentsReordered(Object[] children)
	{
		// suppress selection change handling while re-adding tabs
		reordering_ = true;
		
		// save the current tab
		Tab currentTab = (Tab)getSelectedComponent();
		
		// get the components and re-add them to the tabbed pane so that
		// they will reflect the new ordering
		removeAll();
		int i;
		Tab tab;
		
		for (i = 0; i < children.length; i ++)
		{
			if (children[i] instanceof Tab)
			{
				tab = (Tab)children[i];
				// Re-adding goes through the overridden add, which sets the icon, refreshes the
				// Tab and replaces its icon property listener.
				add(tab);				
				tab.setIndex(indexOfComponent(tab));
			}
		}
		
		// refresh all the tabs
		int count = getTabCount();
		for (i = 0; i < count; i ++)
		{
			tab = (Tab)getComponentAt(i);
			tab.refresh();
		}

		reordering_ = false;

		// reset back to the tab that was on top
		if (currentTab != null)
		{
			setTabOnTop(currentTab.getIndex());
		}
	}
	
	/**
	 * Updates each Tab's on-top state to match the selected index.
	 */
	private void changeTabStates(boolean forceEvent)
	{
		// change states
		int currentIndex = getSelectedIndex();
		Component[] children = getComponents();
		Object obj;
		Tab tab;
		
		for (int i = 0; i < children.length; i ++)
		{
			// get and initialize
			obj = children[i];
			
			// only process Tabs
			if (obj instanceof Tab)
			{
				tab = (Tab)obj;

				// Compared by the Tab's stored index, so this relies on indexes being kept in step
				// with pane positions.
				if (tab.getIndex() == currentIndex)
				{
					tab.setOnTop(true, forceEvent);
				}
				else
				{
					tab.setOnTop(false, forceEvent);
				}
				
			}
		}
	}

	/**
	 * Changes the UI based on the tabAppearance_ setting
	 */	
	private void updateAppearance()
	{
		// Only the value 1 picks the basic UI; every other value gives the windows UI.
		setUI(tabAppearance_ == 1 ? tabGroupTabbedPaneBasicUI_
			: tabGroupTabbedPaneWindowsUI_);
	}

	//-------------------------------------------------------------------------
	// the windows look and feel for tab group (ie. tabs have text at the top of
	// the tab with rectangle corners)
	private class TabGroupTabbedPaneWindowsUI extends WindowsTabbedPaneUI
	{
		// override to adjust the height of the tabs
		protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight)
		{
			// determine if the default action is desired
			if (tabHeight_ == 0)
			{
				// use the actual height
				if (getTabCount() < 1)
				{
					// with no tabs, compute from the font height and insets
					actualTabHeight_ = fontHeight;
					// With no tabs the height is font height plus top and bottom insets plus 2,
					// for example 15 + 3 + 3 + 2 = 23.
					Insets insets = getTabInsets(tabPlacement, tabIndex);
					
					if (tabInsets != null)
					{
						actualTabHeight_ += (insets.top + insets.bottom + 2);
					}
				}
				else
				{
					try
					{
						// If the base calculation throws, actualTabHeight_ keeps its previous
						// value and that is returned.
						actualTabHeight_ = super.calculateTabHeight(tabPlacement, 
							tabIndex, fontHeight);					
					}			
					catch (Exception e)
					{
						// ignore the exception and keep the previous height
					}
				}
			}
			else
			{
				actualTabHeight_ = tabHeight_;
			}

			return actualTabHeight_;
		}
	
		// override to adjust the height of the tabs
		protected int calculateMaxTabHeight(int tabPlacement)
		{
			int height = 0;

			// For any height of 0 or more the base maximum is used, which in turn calls the
			// calculateTabHeight override above.
			if (tabHeight_ >= 0)
			{
				height = super.calculateMaxTabHeight(tabPlacement);
			}
			else
			{
				// hard code to sync with tabs present
				height = -5;
			}
			
			return height;
		}
		
		// override to adjust the width of the tabs
		protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics)
		{
			// Called for every tab, so a fixed width makes all tabs equally wide regardless of
			// title length.
			if (tabWidth_ == 0)
			{
				return super.calculateTabWidth(tabPlacement, tabIndex, metrics);
			}
			else
			{
				return tabWidth_;
			}
		}
	}
	
	// the basic look and feel for tab group (ie. tabs have text at the top 
	// of the tab with rounded corners for the tab)
	private class TabGroupTabbedPaneBasicUI extends BasicTabbedPaneUI
	{
		// override to adjust the height of the tabs
		protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight)
		{
			// determine if the default action is desired
			if (tabHeight_ == 0)
			{
				// use the actual height
				if (getTabCount() < 1)
				{
					// with no tabs, compute from the font height and insets
					actualTabHeight_ = fontHeight;
					// Same formula as the windows UI: font height 15 with insets 3 and 3 gives 23.
					Insets insets = getTabInsets(tabPlacement, tabIndex);
					
					actualTabHeight_ += (insets.top + insets.bottom + 2);
				}
				else
				{
					try
					{
						// A thrown exception leaves actualTabHeight_ at its previous value.
						actualTabHeight_ = super.calculateTabHeight(tabPlacement, 
							tabIndex, fontHeight);					
					}			
					catch (Exception e)
					{
						// ignore the exception and keep the previous height
					}
				}
			}
			else
			{
				actualTabHeight_ = tabHeight_;
			}

			return actualTabHeight_;
		}
	
		// override to adjust the height of the tabs
		protected int calculateMaxTabHeight(int tabPlacement)
		{
			int height = 0;

			if (tabHeight_ >= 0)
			{
				height = super.calculateMaxTabHeight(tabPlacement);
			}
			else
			{
				// hard code to sync with tabs present
				height = -5;
			}
			
			return height;
		}
		
		// override to adjust the width of the tabs
		protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics)
		{
			if (tabWidth_ == 0)
			{
				return super.calculateTabWidth(tabPlacement, tabIndex, metrics);
			}
			else
			{
				return tabWidth_;
			}
		}
	}
	         
	// MouseListener implementation
	//*****************************
	// handles state changes for designtime
	public void mousePressed(MouseEvent event)
	{
		// At design time a click refreshes every Tab's on-top state with forced events.
		if (isDesignTime())
		{
			// refresh the on-top state of every tab
			changeTabStates(true);
		}
	}
	
	// Not used
	public void mouseReleased(MouseEvent event)
	{
	}

	// Not used
	public void mouseEntered(MouseEvent event)
	{
	}

	// Not used
	public void mouseExited(MouseEvent event)
	{
	}
	       
	// Not used
	public void mouseClicked(MouseEvent event)
	{
	}
}
