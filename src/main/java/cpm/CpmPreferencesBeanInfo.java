/*
 * Supplies the explicit property list that java.beans introspection uses for CpmPreferences, which
 * it finds by the standard rule that pairs a class with a same-package class named with the
 * BeanInfo suffix. Each descriptor names one preference and is matched to CpmPreferences accessors
 * when it is built. The XML encoder and decoder used by CpmPreferences.write and read work from
 * bean properties, so a preference left out of this array is not among the properties
 * introspection reports for the class.
 */
package cpm;

import common.ConsoleUtils;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 *
 *  The <code>CpmPreferencesBeanInfo</code> class provides BeanInfo for the 
 *  <code>CpmPreferences</code> class. It will create and return 
 *  PropertyDescriptors for the changeable preferences.
 *
 */

public class CpmPreferencesBeanInfo 
    extends SimpleBeanInfo {

    /**
     *  Method to return an array of PropertyDescriptors.
     *
     *  @return the PropertyDescriptor array
     */

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        
        // Stays null unless every descriptor below is built; null is also what SimpleBeanInfo
        // returns by default, and it tells the Introspector to fall back to its own reflective
        // analysis.
        PropertyDescriptor[] pds = null;
        try {
            // The two-argument PropertyDescriptor constructor capitalizes the first letter of the
            // name and looks for is<Name> or get<Name> plus set<Name>; if either is missing it
            // throws IntrospectionException, and none of the later descriptors are made.
            final PropertyDescriptor pdsPanel = 
                new PropertyDescriptor("browsePath",
                                       beanClass_);
            final PropertyDescriptor pdsTemplate = 
                new PropertyDescriptor("templateBrowsePath",
                                       beanClass_);
            final PropertyDescriptor pdsBackup = 
                new PropertyDescriptor("autoCPBackup",
                                       beanClass_);
            final PropertyDescriptor pdsRem = 
                new PropertyDescriptor("rememberIPAddress",
                                       beanClass_);
            // Spelled with a lowercase i so that capitalizing the first letter gives IPAddress,
            // which matches getIPAddress and setIPAddress.
            final PropertyDescriptor pdsAddr = 
                new PropertyDescriptor("iPAddress",
                                       beanClass_);
            final PropertyDescriptor pdsBind = 
                new PropertyDescriptor("autoBindLoadVP",
                                       beanClass_);
            final PropertyDescriptor pdsErase = 
                new PropertyDescriptor("smartLinkPasteErase",
                                       beanClass_);
            final PropertyDescriptor pdsIcons = 
                new PropertyDescriptor("useSmallIcons",
                                       beanClass_);
            final PropertyDescriptor pdsUseCustomFont = 
                new PropertyDescriptor("useCustomFont",
                                       beanClass_);
            final PropertyDescriptor pdsCustomFontSize = 
                new PropertyDescriptor("useCustomFontSize",
                                       beanClass_);
            final PropertyDescriptor pdsConnectAtStartup = 
                new PropertyDescriptor("connectAtStartup",
                                       beanClass_);
            final PropertyDescriptor pdsUseGrid = 
                new PropertyDescriptor("useGrid",
                                       beanClass_);
            final PropertyDescriptor pdsGridSize = 
                new PropertyDescriptor("gridSize",
                                       beanClass_);
            final PropertyDescriptor pdsPalettedDisp = 
                new PropertyDescriptor("controlPaletteDisplayed",
                                       beanClass_);
            final PropertyDescriptor pdsTaskTreeViewDisp = 
                new PropertyDescriptor("taskTreeViewDisplayed",
                                       beanClass_);
            // Only the accessor names isTreeViewDisplayed and setTreeViewDisplayed decide whether
            // this name resolves.
            final PropertyDescriptor pdsTreeViewDisp = 
                new PropertyDescriptor("treeViewDisplayed",
                                       beanClass_);
            final PropertyDescriptor pdsUseInternalOSK = 
                new PropertyDescriptor("useInternalOSK",
                                       beanClass_);
            final PropertyDescriptor pdsUseOSK = 
                new PropertyDescriptor("useOSKApplication",
                                       beanClass_);
            // As with iPAddress, the lowercase o yields OSKTextApplication and so
            // getOSKTextApplication and setOSKTextApplication; the numeric one below works the
            // same way.
            final PropertyDescriptor pdsOSKText = 
                new PropertyDescriptor("oSKTextApplication",
                                       beanClass_);
            final PropertyDescriptor pdsOSKNumeric = 
                new PropertyDescriptor("oSKNumericApplication",
                                       beanClass_);
            final PropertyDescriptor pdsImagePath = 
                new PropertyDescriptor("imagePathForControls",
                                       beanClass_);
            final PropertyDescriptor pdsImageExt = 
                new PropertyDescriptor("imageExtensionForControls",
                                       beanClass_);
            
            // Holds 22 descriptors, one for each variable built above.
            pds = new PropertyDescriptor[] {pdsPanel, pdsTemplate, pdsBackup,
                                            pdsRem, pdsAddr, pdsBind, pdsErase,
                                            pdsIcons, pdsUseCustomFont, pdsCustomFontSize, pdsConnectAtStartup, 
                                            pdsUseGrid, pdsGridSize,
                                            pdsPalettedDisp,  pdsTaskTreeViewDisp,  pdsTreeViewDisp,  
                                            pdsUseInternalOSK,  pdsUseOSK,
                                            pdsOSKText, pdsOSKNumeric,
                                            pdsImagePath, pdsImageExt};
        }
        catch(IntrospectionException ex) {
            // One unresolved accessor fails the whole list: the error is shown to the user and the
            // array is reset to null, so introspection gets no partial list and falls back to
            // automatic analysis.
            ConsoleUtils.viewError(ex, "BeanInfo Exception");
            pds = null;
        }

        // Returns either the full array or null; a new array is built on every call.
        return(pds);
    }

    // The bean's class
    private transient Class beanClass_ = CpmPreferences.class;
    
} // end of CpmPreferencesBeanInfo class
