package cpm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.BeanInfo;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pptbeansupport.ControlAppearanceListener;
import pptbeansupport.GroupControlListener;
import pptbeansupport.LimitedInstancesListener;
import pptbeansupport.PPTBeanSupport;
import pptbeansupport.RestrictedBean;
import pptbeansupport.RestrictedContainer;
import velrino.ScrollingContainer;

class MainToolBar extends JPanel implements ActionListener, NotificationListener, ClipboardOwner, PropertyChangeListener
{
	private CpmFrame frame_;
	
	private Notifier notifier_;
		
	private boolean isModified_;

	private CpmPreferences cpmPreferences_;

	private ControlPanelApp currentControlPanelApp_;
	private ControlPanel currentControlPanel_;

	private Control[] pastingTemplateControls_;	// used if pasting controls that are part of a template file format

	private JToggleButton connectButton_;
	private JButton newButton_;
	private JButton openButton_;
	private JButton saveButton_;
	private JButton saveAsButton_;
	private JButton saveTemplateButton_;
	private JButton openTemplateButton_;
	private JButton cutButton_;
	private JButton copyButton_;
	private JButton pasteButton_;
	private JButton deleteButton_;
	private JButton printButton_;
	private JButton printPreviewButton_;
	private JButton printTextButton_;
	private JToggleButton fullScreenDesignButton_;
	private JToggleButton designRunModeButton_;
	private JButton settingsButton_;
	private JButton helpButton_;
	private JButton infoButton_;
	private JButton exitButton_;

	private boolean useSmallIcons_;
	private boolean snapToGrid_;

	private ImageIcon connectButtonImage_ = new ImageIcon(getClass().getResource("images/connected.png"));
	private ImageIcon disconnectButtonImage_ = new ImageIcon(getClass().getResource("images/disconnected.png"));
	private ImageIcon newButtonImage_ = new ImageIcon(getClass().getResource("images/new.gif"));
	private ImageIcon openButtonImage_ = new ImageIcon(getClass().getResource("images/open.gif"));
	private ImageIcon saveButtonImage_ = new ImageIcon(getClass().getResource("images/save.gif"));
	private ImageIcon saveAsButtonImage_ = new ImageIcon(getClass().getResource("images/saveas.gif"));
	private ImageIcon openTemplateButtonImage_ = new ImageIcon(getClass().getResource("images/openTemplate.gif"));
	private ImageIcon saveTemplateButtonImage_ = new ImageIcon(getClass().getResource("images/saveTemplate.gif"));
	private ImageIcon cutButtonImage_ = new ImageIcon(getClass().getResource("images/cut.gif"));
	private ImageIcon copyButtonImage_ = new ImageIcon(getClass().getResource("images/copy.gif"));
	private ImageIcon pasteButtonImage_ = new ImageIcon(getClass().getResource("images/paste.gif"));
	private ImageIcon deleteButtonImage_ = new ImageIcon(getClass().getResource("images/delete.png"));
	private ImageIcon fullScreenDesignButtonImage_ = new ImageIcon(getClass().getResource("images/zoom.gif"));
	private ImageIcon runModeButtonImage_ = new ImageIcon(getClass().getResource("images/runMode.png"));
	private ImageIcon stopRunModeButtonImage_ = new ImageIcon(getClass().getResource("images/stopRunMode.png"));
	private ImageIcon settingsButtonImage_ = new ImageIcon(getClass().getResource("images/CPMPrefs.png"));
	private ImageIcon helpButtonImage_ = new ImageIcon(getClass().getResource("images/help.gif"));
	private ImageIcon infoButtonImage_ = new ImageIcon(getClass().getResource("images/info.gif"));
	private ImageIcon exitButtonImage_ = new ImageIcon(getClass().getResource("images/exit.png"));
	private ImageIcon printButtonImage_ = new ImageIcon(getClass().getResource("images/print.png"));
	private ImageIcon printPreviewButtonImage_ = new ImageIcon(getClass().getResource("images/printPreview.png"));
	private ImageIcon printTextButtonImage_ = new ImageIcon(getClass().getResource("images/printText.png"));
	private ImageIcon toolBarDropMenuButtonImageLarge_ = new ImageIcon(getClass().getResource("images/toolbarDropDown.png"));
	private ImageIcon toolBarDropMenuButtonImageSmall_ = new ImageIcon(getClass().getResource("images/toolbarDropDownSmall.png"));
	
	private JButton toolBarDropMenuButton_;
	

	/**
	 * Pastes the given controls at point "here". The target is chosen from the first control's
	 * bean. A null controlToPasteInto means the ControlPanel itself is the target. Controls that
	 * still have a parent go back into that parent at their own coordinates. All others are offset
	 * by "here".
	 */
	private void pasteControlsHere(Control controls[], Point here, Control controlToPasteInto, boolean fromTemplate)
	{
		// A null first entry means there is nothing to paste, and the method returns before
		// touching any selection state.
		if (controls[0] == null)
			return;
		
		// Only the first bean decides whether the requested container can take the paste. The
		// remaining controls are checked one by one further down.
		Object firstBeanToAdd = controls[0].getBean();  // we'll need this below to check if it's ok to paste where requested

		// check if we can paste where requested
		boolean okToPaste = true;
	
		Control controlToAddTo = null;

		if (controlToPasteInto != null)			// if ControlPanel is selected then controlToPasteInto is null
		{
			Object beanToAddTo = controlToPasteInto.getBean();
				
			// Pasting into a ScrollingContainer is abandoned entirely, with no message and no
			// change to selection or the modified flag.
			if ( beanToAddTo instanceof ScrollingContainer)
			{
				return;
			}
													
			else 
			if (controlToPasteInto.isBeanContainer())
			{
				if (beanToAddTo instanceof RestrictedContainer) 
				{
					RestrictedContainer rc = (RestrictedContainer)beanToAddTo;
					// A RestrictedContainer that refuses the first bean leaves controlToAddTo
					// null, so the parent is tried next.
					if (rc.isAllowed(firstBeanToAdd))
					{
						controlToAddTo = controlToPasteInto;
					}
				}
				else
				{
					// A plain container accepts anything except a RestrictedBean.
					if (!(firstBeanToAdd instanceof RestrictedBean))
						controlToAddTo = controlToPasteInto;
				}
			}
		

			// If the selected control could not take the paste, its parent container is tried with
			// the same rules. Failing that, the controls go onto the ControlPanel.
			if (controlToAddTo == null)
			{
				Control parent = controlToPasteInto.getParentControl();
				if (parent != null && parent.isBeanContainer())	// if parent is a RestrictedContainer then
				{												// we should check any applicable restrictions,
					beanToAddTo = parent.getBean();				// otherwise it's not a RestrictedContainer and we
																// assume anything is ok
					if ( beanToAddTo instanceof ScrollingContainer)
					{
						// A ScrollingContainer parent also abandons the whole paste silently.
						return;
					}
					else
					if (beanToAddTo instanceof RestrictedContainer) 
					{
						RestrictedContainer rc = (RestrictedContainer)beanToAddTo;
						if (rc.isAllowed(firstBeanToAdd))
						{
							controlToAddTo = parent;
						}
					}
					else
					{
						if (!(firstBeanToAdd instanceof RestrictedBean))
							controlToAddTo = parent;
					}
				}
			}
		}
		// else the ControlPanel is controlToPasteInto so we need to check if any of these controls are
		// restricted beans that can't go there
		else				// are we pasting a template
		if (pastingTemplateControls_ != null)
		{
			// Only top-level template controls, those with no parent control, are checked. A
			// single restricted one blocks the entire paste.
			for (int i=0; i<pastingTemplateControls_.length; i++)
			{
				if (pastingTemplateControls_[i].getParentControl() == null)					// not in a container
				{
					if (pastingTemplateControls_[i].getBean() instanceof RestrictedBean)	// restricted
					{
						okToPaste = false;
						// The message is queued with invokeLater so it appears after the current
						// event has finished rather than inside the paste.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								JOptionPane.showMessageDialog(frame_, Localizer.getString("Open_Restricted_Template_Error_Message"),
										Localizer.getString("Add_Template_Error_Message"), JOptionPane.ERROR_MESSAGE);
							}
						});						
						break;
					}
				}
			}
		}
		
		if (okToPaste)
		{


			// Everything is deselected first, so that only the pasted controls end up selected.
			currentControlPanel_.selectAllControls(false);	// deselect everything
			currentControlPanel_.setActiveControl(null);   
			currentControlPanel_.setSelected(false);
			currentControlPanelApp_.setSelected(false);
					
	
	
			// The document is marked modified as soon as the paste is accepted, even if every
			// control is later rejected.
			isModified_ = true;
	
	
			Control activeControl = null;
			Control controlToAdd = null;
			boolean restrictedErrorDisplayed = false;

			ArrayList<Control> existingParents = new ArrayList<Control>();
			ArrayList<Control> controlsNotAllowed = new ArrayList<Control>();
			for (int i=0; i<controls.length; i++)
			{
				controlToAdd = controls[i];
	
				// Pasted controls take on the app's current button appearance, not the one they
				// were copied with.
				if (controlToAdd.bean_ instanceof ControlAppearanceListener)
				{				
					((ControlAppearanceListener)controlToAdd.bean_).appearanceChanged(currentControlPanelApp_.getButtonAppearance());
				}

				
				// NB even if the user is pasting in the restricted bean, he is not allowed to paste
				// more than the allowed numbers of that bean
				if (controlToAdd.bean_ instanceof LimitedInstancesListener)
				{
					LimitedInstancesListener limitedInstanceBean = (LimitedInstancesListener)controlToAdd.bean_;
					int numInstancesAllowed = limitedInstanceBean.getNumberAllowedInstances();
					
					Control[] existingControls = currentControlPanelApp_.getControlsForBeanClass(controlToAdd.bean_.getClass());
					// The limit counts controls already in the app. An over-limit control is still
					// added here and is only removed after the paste notification has been sent.
					if (existingControls.length >= numInstancesAllowed)
					{
						final BeanInfo bi = PPTBeanSupport.getBeanInfo(controlToAdd.bean_);
						final String beanName = bi.getBeanDescriptor().getDisplayName();							
					
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								JOptionPane.showMessageDialog(frame_, 
										Localizer.getString("Paste_Max_Instances_Error_Message1") + " " + beanName + " " + Localizer.getString("Paste_Max_Instances_Error_Message2"),
										Localizer.getString("Paste_Location_Error_Title"), JOptionPane.ERROR_MESSAGE);
							}
						});						

						controlsNotAllowed.add(controlToAdd);
					}
				}

				
				
				
				Control existingParent = controlToAdd.getParentControl();
				if (existingParent != null)							// if control already has a parent
				{													// then we are cutting or copying/pasting
					// A control that keeps its parent is re-added at its own x and y, without the
					// "here" offset.
					existingParent.addControl(controlToAdd, -1, controlToAdd.getX(), controlToAdd.getY());
					if (activeControl == null)
						activeControl = controlToAdd;
					
					controlToAdd.setSelected(true);
					// Each parent is recorded once, so it is notified only once below.
					if (!existingParents.contains(existingParent))
						existingParents.add(existingParent);
				}
				else 
				{
					Object beanToAdd = controlToAdd.getBean();
					if (controlToAddTo != null)
					{
						Object beanToAddTo = controlToAddTo.getBean();
						if (beanToAddTo instanceof RestrictedContainer) 
						{
							RestrictedContainer rc = (RestrictedContainer)beanToAddTo;
							if (rc.isAllowed(beanToAdd))
							{
								// The position is offset by the paste point. For example, a
								// control at (10,5) pasted at (100,40) lands at (110,45).
								controlToAddTo.addControl(controlToAdd, -1, controlToAdd.getX() + here.x, controlToAdd.getY() + here.y);
								if (activeControl == null)
									activeControl = controlToAdd;
							}
							else
							{
								// When the RestrictedContainer refuses this bean, an unrestricted
								// bean falls back to the ControlPanel. A restricted bean is
								// dropped without a message.
								if (!(beanToAdd instanceof RestrictedBean))
								{
									currentControlPanel_.addControl(controlToAdd, -1, controlToAdd.getX() + here.x, controlToAdd.getY() + here.y);
									if (activeControl == null)
										activeControl = controlToAdd;
								}
							}
						}
						else
						{
							if (!(beanToAdd instanceof RestrictedBean))
							{
								controlToAddTo.addControl(controlToAdd, -1, controlToAdd.getX() + here.x, controlToAdd.getY() + here.y);
								if (activeControl == null)
									activeControl = controlToAdd;
							}
						}
					}
					else
					{
						if (!(beanToAdd instanceof RestrictedBean))
						{
							currentControlPanel_.addControl(controlToAdd, -1, controlToAdd.getX() + here.x, controlToAdd.getY() + here.y);
							if (activeControl == null)
								activeControl = controlToAdd;
						}
						else
						{
							// The location error is shown at most once per paste, however many
							// restricted beans are refused.
							if (!restrictedErrorDisplayed)
							{
								restrictedErrorDisplayed = true;
								SwingUtilities.invokeLater(new Runnable()
								{
									public void run()
									{
										JOptionPane.showMessageDialog(frame_, Localizer.getString("Paste_Location_Error_Message"), Localizer.getString("Paste_Location_Error_Title"), JOptionPane.ERROR_MESSAGE);
									}
								});
							}
						}
					}
					
					// The control is marked selected even when it was not added anywhere.
					controlToAdd.setSelected(true);
				}
			}
			

			// for existing parents, if it's a ScrollingContainer or a GroupControlListener, notify it
			Iterator<Control> iter = existingParents.iterator();
			// ScrollingContainer parents receive the beans of their direct children.
			// GroupControlListener parents receive the beans of all their controls. A bean
			// implementing both is notified both ways.
			while (iter.hasNext())
			{
				Control parent = iter.next();
				Object parentBean = parent.getBean();
				
				if (parentBean instanceof ScrollingContainer)
				{
					ScrollingContainer container = (ScrollingContainer)parentBean;
					Control[] children = parent.getContainedControls();
					Object beans[] = new Object[children.length];
					for (int b=0; b<beans.length; b++)
					{
						beans[b] = children[b].getBean();
					}
					container.clonedContainer(beans, fromTemplate);
				}
				
				if (parentBean instanceof GroupControlListener)
				{
					Control[] childControls = parent.getAllControls();
					Object childBeans[] = new Object[childControls.length];
					for (int b=0; b<childControls.length; b++)
					{
						childBeans[b] = childControls[b].bean_;
					}
					
					// pass all the children to the GroupControlListener
					((GroupControlListener)parentBean).restoredFromCopy(childBeans);
				}
			}
				
			// a pasted ScrollingContainer with no existing parent is notified too, with no children
			if (existingParents.size() == 0 && controlToAdd != null && controlToAdd.getBean() instanceof ScrollingContainer)
			{	
				((ScrollingContainer)controlToAdd.getBean()).clonedContainer(null, fromTemplate);
			}
			
			// notify listeners of the paste
			notifier_.fireNotification(82, this, controls, currentControlPanel_);			

			// controls exceeding their allowed number of instances are removed again
			if (!controlsNotAllowed.isEmpty())
			{
				// Removal happens after the notification, so listeners first see the full set of
				// pasted controls.
				Control[] invalidControls = new Control[controlsNotAllowed.size()];
				for (int i=0; i<controlsNotAllowed.size(); i++)
				{
					invalidControls[i] = controlsNotAllowed.get(i);
				}
				frame_.removeControls(currentControlPanel_, invalidControls);
			}
			
			// The first control that was actually placed becomes the active control. If none was
			// placed, there is no active control.
			if (activeControl != null)
				currentControlPanel_.setActiveControl(activeControl);

			// re-apply the grid setting when snapping to grid
			if (snapToGrid_)
			{
				cpmPreferences_.setUseGrid(snapToGrid_);
			}
		}
	
	}

	/**
	 * Re-applies every toolbar icon at the size chosen by useSmallIcons_. The exit button may be
	 * absent, hence the null check.
	 */
	private void sizeToolbarIcons()
	{

		connectButton_.setIcon(getSizedIcon(disconnectButtonImage_));
		connectButton_.setSelectedIcon(getSizedIcon(connectButtonImage_));
		newButton_.setIcon(getSizedIcon(newButtonImage_));
		openButton_.setIcon(getSizedIcon(openButtonImage_));
		saveButton_.setIcon(getSizedIcon(saveButtonImage_));
		saveAsButton_.setIcon(getSizedIcon(saveAsButtonImage_));
		openTemplateButton_.setIcon(getSizedIcon(openTemplateButtonImage_));
		saveTemplateButton_.setIcon(getSizedIcon(saveTemplateButtonImage_));
		cutButton_.setIcon(getSizedIcon(cutButtonImage_));
		copyButton_.setIcon(getSizedIcon(copyButtonImage_));
		pasteButton_.setIcon(getSizedIcon(pasteButtonImage_));
		deleteButton_.setIcon(getSizedIcon(deleteButtonImage_));
		fullScreenDesignButton_.setIcon(getSizedIcon(fullScreenDesignButtonImage_));
		designRunModeButton_.setIcon(getSizedIcon(runModeButtonImage_));
		designRunModeButton_.setSelectedIcon(getSizedIcon(stopRunModeButtonImage_));
		settingsButton_.setIcon(getSizedIcon(settingsButtonImage_));
		helpButton_.setIcon(getSizedIcon(helpButtonImage_));
		infoButton_.setIcon(getSizedIcon(infoButtonImage_));
		printButton_.setIcon(getSizedIcon(printButtonImage_));
		printPreviewButton_.setIcon(getSizedIcon(printPreviewButtonImage_));
		printTextButton_.setIcon(getSizedIcon(printTextButtonImage_));
		
		if (exitButton_ != null)
			exitButton_.setIcon(getSizedIcon(exitButtonImage_));

		if (useSmallIcons_)
			toolBarDropMenuButton_.setIcon(toolBarDropMenuButtonImageLarge_);
		else
			toolBarDropMenuButton_.setIcon(toolBarDropMenuButtonImageSmall_);
	}
	
	
	/**
	 * Always scales from the given full-size image, so repeated calls do not lose quality. The
	 * result is 24x24 normally or 16x16 when useSmallIcons_ is set. The 24x24 instance is replaced
	 * in that case.
	 */
	private ImageIcon getSizedIcon(ImageIcon largeIcon)
	{
		ImageIcon sizedIcon = largeIcon;
		
		Image image = largeIcon.getImage();
		sizedIcon = new ImageIcon(image.getScaledInstance(24, 24, Image.SCALE_SMOOTH));
		
		if (useSmallIcons_)
			sizedIcon = new ImageIcon(image.getScaledInstance(16, 16, Image.SCALE_SMOOTH));

		return sizedIcon;
	}
	
	private boolean isValidFileName(String fileName)
	{
		boolean valid = true;
		
		// A name is rejected if it contains any of / : * ? " < > | ~ anywhere. An empty name has
		// none of these, so it counts as valid.
		Pattern filenamePattern = Pattern.compile(".*[/\\:*?\"<>|~].*");
		
		Matcher m = filenamePattern.matcher (fileName);		// any forbidden character makes the name invalid
		if (m.matches())
			valid = false;
		
		return valid;
	}
	
	
	/**
	 * Modal password prompt. getPassword returns null after Cancel, after closing the window, or
	 * after OK with an empty field. Otherwise it returns the entered text.
	 */
	private class EnterPasswordDialog extends JDialog
	{
		private int dialogWidth_ = 300;
		private int dialogHeight_ = 200;
	
		private String password_;
		private JPanel mainPanel_ = new JPanel();
		private JLabel enterPasswordLabel_;
		private JPasswordField enterPasswordText_ = new JPasswordField();
		private JPanel buttonPanel_ = new JPanel();
		private JButton okButton_ = new JButton(Localizer.getString("OK"));
		private JButton cancelButton_ = new JButton(Localizer.getString("Cancel"));
		
		public EnterPasswordDialog(JFrame frame)
		{
			super(frame, Localizer.getString("Password_Protected_File_Title"), true);

			this.setResizable(false);
			
			this.getContentPane().add(mainPanel_, null);
			buttonPanel_.add(okButton_, null);
			buttonPanel_.add(cancelButton_, null);
			buttonPanel_.setBorder(new EmptyBorder(10, 0, 10, 0));
			
			okButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					exit();
				}
			});
			
			cancelButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					cancel();
				}
			});
						
			mainPanel_.setLayout(new BorderLayout());
			mainPanel_.setBorder(new EmptyBorder(20, 10, 0, 10));
			JPanel passwordPanel = new JPanel();
			mainPanel_.add(passwordPanel, BorderLayout.CENTER);
			mainPanel_.add(buttonPanel_, BorderLayout.SOUTH);
			
			
			enterPasswordLabel_ = new JLabel(Localizer.getString("Enter_Password_Prompt") + ":");
			passwordPanel.add(enterPasswordLabel_);
			passwordPanel.add(enterPasswordText_);
			passwordPanel.setPreferredSize(new Dimension(300, 50));
			enterPasswordText_.setPreferredSize(new Dimension(180, 20));
			
			// Enter in the password field behaves the same as the OK button.
			enterPasswordText_.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (e.getKeyCode() == KeyEvent.VK_ENTER)
					{
						exit();
					}
				}
			});
			
			
			this.setSize(dialogWidth_, dialogHeight_);
			
			Dimension	screenSize		= Toolkit.getDefaultToolkit().getScreenSize();
			
			// The position is computed from the fixed 300x200 size. For example, on a 1920x1080
			// screen it is placed at (810,440). The pack call below then applies the preferred
			// sizes.
			int xPos = ( screenSize.width - dialogWidth_ ) / 2;
			int yPos = ( screenSize.height - dialogHeight_ ) / 2;
			
			setLocation(xPos, yPos);

			this.pack();
		}
		
		
		public String getPassword()
		{
			return (password_);
		}
		
		private void exit()
		{
			password_ = null;
			
			// An empty field yields null, the same result as a cancel.
			if (enterPasswordText_.getPassword().length > 0)
			{
				password_ = new String(enterPasswordText_.getPassword());
			}
			
			this.dispose();
		}
		
		private void cancel()
		{
			password_ = null;
			this.dispose();
		}
		
		/**
		 * Closing the window is treated as Cancel, so the password is null.
		 */
		protected void processWindowEvent(WindowEvent event) 
		{
			int id = event.getID();

			switch (id) 
			{
				case WindowEvent.WINDOW_CLOSING:
					cancel();
					break;
			}
		}
	}
	
	/**
	 * Keeps the banner label visible only while the drop-down menu button is not on screen.
	 */
	private class DropDownMenuChangeListener_ implements ChangeListener
	{
		public void stateChanged(ChangeEvent event)
		{
			// show the banner label while the drop-down menu button is not showing
			showBannerLabel(!toolBarDropMenuButton_.isShowing());
		}
	}
}
