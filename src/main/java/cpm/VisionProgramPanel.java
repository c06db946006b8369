package cpm;

import cpmpatchpanel.CPMPatchPanel;
import cpmpatchpanel.CPMPatchPanelSelection;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * This class implements a composite vision program view.  Top-level
 *  frame functions include: showing the Bean Palette (on the left), 
 * and Task Tree and Control Panel Tree (right).
 * 
 */

class VisionProgramPanel extends javax.swing.JPanel 
	implements java.beans.PropertyChangeListener {

    private Notifier notifier_;
    
    private ControlPanel theControlPanel_; 
    private JSplitPane pceSplitPane_;
    
    // Left side of frame is bean palette 
    private BeanPalette beanPalette_;
    
    // Right side is the Task Tree/Control Panel Tree 
    // split pane.  This can also be split horizontally.     
    private JSplitPane treeViewSplitPane_;
    private CPMPatchPanel vpTreeView_; 
    private CpmFrame frame_;
    private JTabbedPane cpTreeView_;
    
    private boolean beanPaletteDisplayed_;
    private boolean taskTreeDisplayed_;
    private boolean cpTreeDisplayed_;
    
    private int paletteWidth2_;
    private int paletteWidth3_;
    private int taskTreeWidth2_;
    private int taskTreeWidth3_;
    private SplitterChangeListener_ splitterChangeListener_;
    private boolean displayedView_ = false;
    
    private class ViewSplitPaneUI_ extends BasicSplitPaneUI {
	
	JSplitPane splitPane_;
	
	ViewSplitPaneUI_(JSplitPane splitPane) {
	    super();
	    splitPane_ = splitPane;
	}
	
	protected void finishDraggingTo(int location) {
	    super.finishDraggingTo(location);
	    
	    // Each UI instance belongs to one split pane, so comparing against the two fields tells
	    // which saved width this drag should update.
	    if (splitPane_ == pceSplitPane_) {
		// Both trees shown means the palette may or may not be visible, and the width is stored as
		// the three-panel palette width either way.
		if (taskTreeDisplayed_ && cpTreeDisplayed_) {
		    paletteWidth3_ = pceSplitPane_.getDividerLocation();
		    
		} else if (beanPaletteDisplayed_ && 
			(taskTreeDisplayed_ || cpTreeDisplayed_)) {
		    paletteWidth2_ = pceSplitPane_.getDividerLocation();
		} 
		
	    } else if (splitPane_ == treeViewSplitPane_) {
		
		if (beanPaletteDisplayed_ && taskTreeDisplayed_ && 
			cpTreeDisplayed_) {
		    // Storing the location minus half the divider size makes the saved width the left edge
		    // of the divider, matching the value the splitter listener compares against.
		    taskTreeWidth3_ = treeViewSplitPane_.getDividerLocation() - 
		    treeViewSplitPane_.getDividerSize() / 2;	    
		    
		} else if (beanPaletteDisplayed_ && (taskTreeDisplayed_ || 
			cpTreeDisplayed_)) {
		    taskTreeWidth2_ = treeViewSplitPane_.getDividerLocation() - 
		    treeViewSplitPane_.getDividerSize() / 2;	    
    		    
		} else if (!beanPaletteDisplayed_ && taskTreeDisplayed_ && 
			cpTreeDisplayed_) {
		    taskTreeWidth2_ = treeViewSplitPane_.getDividerLocation() - 
		    treeViewSplitPane_.getDividerSize() / 2;			    
		} 		
	     }
	}
    }
    
    private ViewSplitPaneUI_ taskTreeSplitPaneUI_;
    private ViewSplitPaneUI_ paletteSplitPaneUI_;
    
    
    VisionProgramPanel(CpmFrame frame, BeanPalette beanPalette, 
	    JTabbedPane cpTreeView) {
	
	frame_ = frame;
	notifier_ = Notifier.getInstance();
	
	beanPalette_ = beanPalette;
	cpTreeView_ = cpTreeView;
	    
	this.setLayout(new BorderLayout());
	
	// Palette split pane is used to show/hide palette
	pceSplitPane_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	paletteSplitPaneUI_ = new ViewSplitPaneUI_(pceSplitPane_);
	pceSplitPane_.setUI(paletteSplitPaneUI_);	
	splitterChangeListener_ = new SplitterChangeListener_();
	pceSplitPane_.addPropertyChangeListener("dividerLocation", 
		splitterChangeListener_);
	
	// Tree view split pane is used to show/hide trees
	treeViewSplitPane_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	taskTreeSplitPaneUI_ = new ViewSplitPaneUI_(treeViewSplitPane_);
	treeViewSplitPane_.setUI(taskTreeSplitPaneUI_);
	treeViewSplitPane_.addPropertyChangeListener("dividerLocation", 
		splitterChangeListener_);	    	    


	// Set up task tree split pane
	vpTreeView_ = frame_.getVPTreeView();
	vpTreeView_.addPropertyChangeListener(this);

	// Add nothing as yet to the right of the palette
	treeViewSplitPane_.setRightComponent(null);
	
	// Find the width of the frame panel containing the main
	// split pane.  This will be the width of the bean palette 
	// when it's the only thing to show.
	
	int totalViewWidth = frame_.getMainSplitDividerLocation();
	// Initial widths split the main divider location evenly, e.g. a location of 900 gives 450 for
	// two panels and 300 for three.
	paletteWidth2_ = totalViewWidth / 2;	
	paletteWidth3_ = totalViewWidth / 3;
	
	taskTreeWidth2_ =  totalViewWidth / 2;
	taskTreeWidth3_ =  totalViewWidth / 3;
	    
	// The control panel tree flag stays false until displayControlPanelTree(true) is called.
	beanPaletteDisplayed_ = true;
	taskTreeDisplayed_ = true;

	this.add(pceSplitPane_, BorderLayout.CENTER);
	
    }
    
    void destruct() {
    }
    
    /**
     * Returns the associated control panel name, or the panel's own name while none is set.
     */
    public String getName() {
	return theControlPanel_ != null ? theControlPanel_.getName() : super.getName(); 
    }
    
    ControlPanel getControlPanel() {
 	return theControlPanel_;
     }
    
    /** 
     * Adopt the current task tree width as the
     * preferred size if the task tree is the sole panel 
     * display. 
     */
    public void refreshPaletteSize() {
	// Only when the task tree is alone in the tree split pane is its width taken as the two-panel
	// width.
	if ((treeViewSplitPane_.getLeftComponent() != null) && 
		(treeViewSplitPane_.getRightComponent() == null)) {
	    // Only the Task Tree is shown
	    taskTreeWidth2_ = treeViewSplitPane_.getLeftComponent().getWidth();
	} 
    }
    
    
    public void displayPalette(boolean display) {
	
	if (display) {
	    pceSplitPane_.setLeftComponent(beanPalette_);
	    beanPaletteDisplayed_ = true;
	    // With no trees present the palette is widened to the main divider location so it fills
	    // the view.
	    if ((treeViewSplitPane_.getLeftComponent() == null) && 
		    (treeViewSplitPane_.getRightComponent() == null)) {
		int viewWidth = frame_.getMainSplitDividerLocation();
		pceSplitPane_.setDividerLocation(viewWidth);
	    }
	    beanPalette_.clearSelection();
	    
	    // Enable the pceSplitPane (if you can).
	    pceSplitPane_.setEnabled(true);
	    
	    displayedView_ = true;
	    
	} else {
	    if (pceSplitPane_.getLeftComponent() != null) {
		pceSplitPane_.setLeftComponent(null); 
		beanPaletteDisplayed_ = false;
	    }
	}
    }

    public void displayTaskTree(boolean display) {
	
	if (display) {
	    // First enable the palette split pane and set its right 
	    // component to be the treeViewSplitPane.
	    pceSplitPane_.setEnabled(true);
	    // The right component is set before the null check so that the tree split pane is attached
	    // even when it is not rebuilt.
	    pceSplitPane_.setRightComponent(treeViewSplitPane_);
	    
	    if (treeViewSplitPane_.getRightComponent() == null) {
		// First construct a new split pane, and set its
		// left component to be the trees.
		treeViewSplitPane_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		taskTreeSplitPaneUI_ = new ViewSplitPaneUI_(treeViewSplitPane_);
		treeViewSplitPane_.setUI(taskTreeSplitPaneUI_);
		treeViewSplitPane_.setLeftComponent(vpTreeView_);
		treeViewSplitPane_.addPropertyChangeListener("dividerLocation", 
			splitterChangeListener_);
		treeViewSplitPane_.setRightComponent(null);

		// Set the right component of the palette split pane.
		pceSplitPane_.setRightComponent(treeViewSplitPane_);
		// The new pane is briefly disabled and then enabled below, leaving it enabled with only
		// the task tree on its left.
		treeViewSplitPane_.setEnabled(false);
	    } else {
		treeViewSplitPane_.setLeftComponent(vpTreeView_);
	    }
	    treeViewSplitPane_.setEnabled(true);
	    taskTreeDisplayed_ = true;
	    displayedView_ = true;

	} else {
	    if (treeViewSplitPane_.getLeftComponent() != null) {
		treeViewSplitPane_.setLeftComponent(null); 
		treeViewSplitPane_.setEnabled(false);
		// When neither tree remains and the palette is shown, the tree split pane is detached so
		// the palette fills the view.
		if (treeViewSplitPane_.getRightComponent() == null && 
			beanPaletteDisplayed_) {
		    pceSplitPane_.setEnabled(false);
		    pceSplitPane_.setRightComponent(null);
		}
		taskTreeDisplayed_ = false;
	    }
	}
    }
    
    /**
     * Shows or hides the control panel tree on the right of the 
     * tree view split pane.
     */
    public void displayControlPanelTree(boolean display) {
	
	if (display) {
	    // Set the right side of the tree view split pane to be the 
	    // control panel tree pane.
	    treeViewSplitPane_.setRightComponent(cpTreeView_);
	    treeViewSplitPane_.setEnabled(true);
	    
	    // Enable the program component split pane and set its right 
	    // component to be the treeViewSplitPane.
	    pceSplitPane_.setEnabled(true);
	    pceSplitPane_.setRightComponent(treeViewSplitPane_);
	    
	    // With no task tree on the left there is nothing to drag against, so the divider stays
	    // disabled.
	    if (treeViewSplitPane_.getLeftComponent() == null)
		treeViewSplitPane_.setEnabled(false);

	    cpTreeDisplayed_ = true;
	    displayedView_ = true;

	} else {
	    if (treeViewSplitPane_.getRightComponent() != null) {
		treeViewSplitPane_.setRightComponent(null); 
		treeViewSplitPane_.setEnabled(false);
		if (treeViewSplitPane_.getLeftComponent() == null && 
			beanPaletteDisplayed_) {
		    pceSplitPane_.setEnabled(false);
		    pceSplitPane_.setRightComponent(null);
		}

		cpTreeDisplayed_ = false;
	    }
	}
    }
    
    /**
     * Update the divider locations depending on how many of the 
     * three panels are shown.
     **/
    void updateDividerLocations() {
        // Deferring to the event thread lets pending add and remove calls finish layout before the
        // divider locations are set.
        javax.swing.SwingUtilities.invokeLater(new java.lang.Runnable() {
            public void run() {
		// Count the displayed views and size the split panes
		// accordingly.  With only the two trees shown, the
		// palette pane divider is set to zero.
		
    		int numViews = 0;
    		if (beanPaletteDisplayed_) {
    		    numViews++;
    		}
    		if (taskTreeDisplayed_) {
    		    numViews++;
    		}
    		if (cpTreeDisplayed_) {
    		    numViews++;
    		}
    		
		// Three panels use the one-third widths and two panels with the palette use the half
		// width; only these cases refresh the palette to the width applied.
		if (numViews == 3) {  
		    pceSplitPane_.setDividerLocation(paletteWidth3_);
		    beanPalette_.refresh(paletteWidth3_);
		    treeViewSplitPane_.setDividerLocation(taskTreeWidth3_);    
		} else if ((numViews == 2) && beanPaletteDisplayed_) {
		       pceSplitPane_.setDividerLocation(paletteWidth2_);
		       beanPalette_.refresh(paletteWidth2_);
		} else if (numViews == 2) {
		    // detect if taskTreeWidth_ is too large after resizing
		    // If so, re-adjust it
		    if (taskTreeWidth2_ > pceSplitPane_.getWidth())
    			taskTreeWidth2_ = pceSplitPane_.getWidth()/2;
		    // A divider at zero collapses the empty palette side so the trees take the whole pane.
		    pceSplitPane_.setDividerLocation(0);
		    treeViewSplitPane_.setDividerLocation(taskTreeWidth2_);
		} else if (numViews == 1  && beanPaletteDisplayed_) {
		    // A lone palette is sized to the full main divider location, the same width
		    // displayPalette uses when no tree is shown.
		    int fullView = frame_.getMainSplitDividerLocation();
		    pceSplitPane_.setDividerLocation(fullView);
		    beanPalette_.refresh(fullView);
		    beanPalette_.clearSelection();
		    beanPalette_.invalidate();
		    beanPalette_.repaint();
		}
		
    		treeViewSplitPane_.invalidate();
    		treeViewSplitPane_.repaint();
    		pceSplitPane_.invalidate();
    		pceSplitPane_.repaint();		
    		
            }
        });
    
    }
	
    /**
     * Handles property changed event.  They are fired from 
     * the task tree.
     * @param evt A property change event
     */   
    public void propertyChange(PropertyChangeEvent evt) {
	Object source = evt.getSource();
	// Only events from the task tree are handled; other sources are ignored.
	if (source == vpTreeView_ ) {
	    String actionName = evt.getPropertyName();
	    if ("selectionChanged".equals(actionName)) {
		CPMPatchPanelSelection newValue = 
		    (CPMPatchPanelSelection) evt.getNewValue();
		    
	    } else if ("rightclickselection".equals(actionName)) {
		CPMPatchPanelSelection sel = 
		    (CPMPatchPanelSelection) evt.getNewValue();
		// Register the click action source
		TaskTreeClickActionSource ttca = new TaskTreeClickActionSource(this, sel);
		// The click source records this panel and the selection so a later click action can act on
		// them.
		notifier_.setClickActionSource(ttca);
	    }
	}
    }
    
    
    private class  SplitterChangeListener_ implements PropertyChangeListener {
	
	public void propertyChange(PropertyChangeEvent event)  {
	    
	    // In a couple funny cases, rectify divider location
	    if (displayedView_) {
		// The flag is cleared first so the correction runs only once per display call, even though
		// setDividerLocation below fires this listener again.
		displayedView_ = false;
		int diff = (treeViewSplitPane_.getDividerLocation() - 
			treeViewSplitPane_.getDividerSize() / 2);
		// The correction applies only when all three panels are shown and the divider does not
		// match the saved three-panel width.
		if (diff != taskTreeWidth3_ && 
			(beanPaletteDisplayed_ && taskTreeDisplayed_ && cpTreeDisplayed_)) {
		    // There should be a palette and 2 trees, and the tree size is weird
		    treeViewSplitPane_.setDividerLocation(taskTreeWidth3_);
		}
		
	    }
	}
    }
}
