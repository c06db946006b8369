package talralin;

import common.ConsoleUtils;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/**
 * Describes LoadVisionProgram to a bean builder: its properties, its loadProgram method, its
 * events and its icons.
 */
public class LoadVisionProgramBeanInfo extends SimpleBeanInfo 
{
  //
  // Private data
  //
  private transient Class beanClass_ = LoadVisionProgram.class;
  private final static transient String ICON_COLOR_16 = "images/ldprogram16c.gif";
  private final static transient String ICON_COLOR_32 = "images/ldprogram32c.gif";
  private final static transient String ICON_MONO_16 = "images/ldprogram16m.gif";
  private final static transient String ICON_MONO_32 = "images/ldprogram32Opaque.png";
  
  //
  // Public methods
  //
  
  /** 
   * Get the primary descriptor for the LoadVision Program.
   */
  @Override
  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor bds = new BeanDescriptor(beanClass_);
    // The display name is localized; the short description is fixed English text.
    bds.setDisplayName(Localizer.getString("Load_Vision_Program_Name"));
    bds.setShortDescription("Load Vision Program");
    return bds;
  }

  /**
   * This is the default property the user sees when just drawn onto the 
   * composer.
   */
  @Override
  public int getDefaultPropertyIndex()
  {
    int index = -1;
    // The index follows the array order in getPropertyDescriptors. deviceConnection is at index 5
    // there, so reordering that array changes the default.
    PropertyDescriptor[] desc = getPropertyDescriptors();

    for (int i = 0; i < desc.length; i++)
    {
      if(desc[i].getName().equals("deviceConnection"))
      {
        index = i;
        break;
      }
    }

    return index;
  }

  /** 
   * Get the properties for this Load Vision Program.
   */
  @Override
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    PropertyDescriptor[] pds = null;

    try 
    {
      
      //Set the file path property
      PropertyDescriptor pdsPath = null;
      // Each descriptor needs a matching getter and setter on the bean. If either is missing,
      // IntrospectionException is thrown and the whole array becomes null.
      pdsPath = new PropertyDescriptor("filePath", beanClass_);
      pdsPath.setDisplayName(Localizer.getString("Load_Vision_Program_File_Path"));
      pdsPath.setBound(true);

      //Set the filename of file to load
      PropertyDescriptor pdsLoad = new PropertyDescriptor("fileToLoad", beanClass_);
      pdsLoad.setDisplayName(Localizer.getString("Load_Vision_Program_File_To_Load"));
      pdsLoad.setBound(true);
      
      //Set the filter for the files
      PropertyDescriptor pdsFilter = null;
      pdsFilter = new PropertyDescriptor("filenameFilter", beanClass_);
      pdsFilter.setDisplayName(Localizer.getString("Load_Vision_Program_Filename_Filter"));
      pdsFilter.setBound(true);

      //Set the application name filter
      PropertyDescriptor pdsAppFilter = null;
      pdsAppFilter = new PropertyDescriptor("applicationNameFilter", beanClass_);
      pdsAppFilter.setDisplayName(Localizer.getString("Load_Vision_Program_Program_Name_Filter"));
      pdsAppFilter.setBound(true);

      //Set the display dialog property
      PropertyDescriptor pdsBrowse = null;
      pdsBrowse = new PropertyDescriptor("browsingEnabled", beanClass_);
      pdsBrowse.setDisplayName(Localizer.getString("Load_Vision_Program_Browsing_Enabled"));
      pdsBrowse.setBound(true);

      PropertyDescriptor pdsWarn = new PropertyDescriptor("warnOnOverwrite", beanClass_);
      pdsWarn.setDisplayName(Localizer.getString("Load_Vision_Program_Warn_On_Overwrite"));
      pdsWarn.setBound(true);
                                         
      PropertyDescriptor pdsDevConn = new PropertyDescriptor("deviceConnection", beanClass_);
      pdsDevConn.setDisplayName(Localizer.getString("Load_Vision_Program_Device_Connection"));
      // Not bound, so builders do not expect a change event for the connection.
      pdsDevConn.setBound(false);
      
      //Add the new property to tell us whether we should display the loading
      //prompt or not.
      PropertyDescriptor pdsPrompt = null;
      pdsPrompt = new PropertyDescriptor("displayLoadingPrompt", beanClass_);
      pdsPrompt.setDisplayName(Localizer.getString("Load_Vision_Program_Display_Loading_Prompt"));
      pdsPrompt.setBound(true);
    
      
      //Expose this one read only: only the getter is given, no setter.
      PropertyDescriptor pdsLoadSuc = null;
        
      try
      {
          
        Method getLoadSuccessfulMethod = null;
        // The getter is searched for by name. If several methods share the name, the last one
        // found is used.
        Method[] methods = beanClass_.getMethods();
        for(int i = 0; i < methods.length; i++)
        {
          if(methods[i].getName().equals("getLoadSuccessful"))
          {
            getLoadSuccessfulMethod = methods[i];
          }
        }
            
        // The null write method makes loadSuccessful read-only in the builder.
        pdsLoadSuc = new PropertyDescriptor("loadSuccessful", getLoadSuccessfulMethod, null);

        pdsLoadSuc.setDisplayName(Localizer.getString("Load_Vision_Program_Load_Successful"));
        // Marked bound even though it is read-only, so listeners can follow the load result.
        pdsLoadSuc.setBound(true);
      
      } 
      catch (SecurityException se) 
      {}
  
      //Array the new Property Descriptor
      pds = new PropertyDescriptor[] 
      {
        pdsPath, 
        pdsLoad, 
        pdsFilter,
        pdsBrowse, 
        pdsWarn, 
        pdsDevConn,
        pdsLoadSuc,
        pdsPrompt,
        pdsAppFilter,
      };
    } 
    catch (IntrospectionException ex) 
    {
      // Popup the error.
      ConsoleUtils.viewError(ex, Localizer.getString("Load_Vision_Program_Exception"));
      // A null array tells the Introspector to fall back to reflecting on the bean class.
      pds = null;
    }
    
    return pds;
  }

  /**
   * Tells the bean how to render its icon.
   */
  @Override
  public Image getIcon(int iconKind) 
  {
    Image image = null;
    
    // Each icon kind maps to a resource path relative to this class; an unknown kind gives no
    // icon.
    switch(iconKind)
    {
      case BeanInfo.ICON_COLOR_16x16:
        image = loadImage(ICON_COLOR_16);
        break;
      case BeanInfo.ICON_COLOR_32x32:
        image = loadImage(ICON_COLOR_32);
        break;
      case BeanInfo.ICON_MONO_16x16:
        image = loadImage(ICON_MONO_16);
        break;
      case BeanInfo.ICON_MONO_32x32:
        image = loadImage(ICON_MONO_32);
        break;
      default:
        image = null;
        break;
    }
    
    return image;
  }

  /**
   * Used by the bean to show methods that it has implemented.
   */
  @Override
  public MethodDescriptor[] getMethodDescriptors() 
  {
    MethodDescriptor[] mda = null;
    
    try 
    {
      // A null parameter list means loadProgram takes no arguments.
      Method load = beanClass_.getMethod("loadProgram", (Class[])null);
      MethodDescriptor loadDesc =   new MethodDescriptor(load);
      loadDesc.setShortDescription(Localizer.getString("Load_Vision_Program_Load_Desc"));
      loadDesc.setDisplayName(Localizer.getString("Load_Vision_Program_Load_Program"));
      
      mda = new MethodDescriptor[] {loadDesc};
      
    } 
    catch (SecurityException se) 
    {
      // A null return lets the Introspector find the methods itself.
      mda = null;
    }
    catch (NoSuchMethodException me) 
    {
      mda = null;
    }
   
    return mda; 
  }
  
  /** 
   * Return the default event index, -1 if none found.
   */
  @Override
  public int getDefaultEventIndex() 
  {
    int index = -1;
    // LoadCompleted is placed first in getEventSetDescriptors, so this returns 0.
    EventSetDescriptor[] desc = getEventSetDescriptors();

    for (int i = 0; i < desc.length; i++)
    {
      if(desc[i].getName().equals("LoadCompleted"))
      {
        index = i;
        break;
      }
    }

    return index;
  }
 
  /** 
   * Return the list of event sets it generates.
   */
  @Override
  public EventSetDescriptor[] getEventSetDescriptors() 
  {
    EventSetDescriptor[] eda = null;
    
    try 
    {

      //Tell the bean designer what events the bean calls.
      //The first two are EventSetDescriptors and allow this bean to have 
      //custom events. The third is a PropertyChangeListener. This will tell us
      //if one of our properties has been changed
      
      EventSetDescriptor started = null;
      // This constructor expects addLoadStartedEventListener and removeLoadStartedEventListener on the bean,
      // and a one-argument loadStarted method on the listener.
      started = new EventSetDescriptor(beanClass_, "LoadStarted", 
                                                              LoadStartedEventListener.class, //listener 
                                                              "loadStarted");
      started.setDisplayName(Localizer.getString("Load_Vision_Program_Load_Started"));
      
      EventSetDescriptor completed = null;
      completed = new EventSetDescriptor(beanClass_, "LoadCompleted", 
                                                            LoadCompletedEventListener.class, //listener 
                                                            "loadCompleted");
      completed.setDisplayName(Localizer.getString("Load_Vision_Program_Load_Completed"));
      
      EventSetDescriptor property = new EventSetDescriptor(beanClass_, "propertyChange", 
                                                            PropertyChangeListener.class, //listener 
                                                            "propertyChange");
      // Hidden, so builders do not offer property changes as an event to wire.
      property.setHidden(true);
      
      // The order sets the default event index: completed must stay at index 0.
      eda = new EventSetDescriptor[] {completed, started, property};
      
    } 
    catch (IntrospectionException e) 
    {
      eda = null;
    }
 
    return eda; 
  }
}
