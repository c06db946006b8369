/*
 * Turns one framework property, or one element of a list value, into a row model for a Swing
 * property table. The constructor takes a snapshot while holding the framework property's lock:
 * name, localized name, type, value, editability, patch state and display icons. The setters write
 * to the framework property first and then refresh that snapshot under the same lock. Failures are
 * caught and stored as an error message instead of being thrown, and lastModifiedAt_ records when
 * a change happened. Children are built as more Property objects: list elements eagerly in the
 * constructor, port sub-ports lazily on request; equals and copy work on whole snapshots.
 */
package vdi.swing;

import common.ColoredBoxIcon;

import framework.Element;
import framework.ElementReference;
import framework.EnumeratedStringValue;
import framework.ListValue;
import framework.PropertyReference;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import vdi.BranchTool1;
import vdi.CaseNode;
import vdi.DataTool1;
import vdi.Localizer;
import vdi.MultiBranchTool;
import vdi.MultiDataTool2;
import vdi.Port1;
import vdi.ResetTool;
import vdi.RetrainTool;
import vdi.Runnable1;
import vdi.SwitchTool;
import vdi.SystemLogManagerSystemObject;
import vdi.VDIAbstractProperty;
import vdi.VDIValueType;
import vdi.VTColor;
import vdi.VTDataType;
import vdi.VTPortAddress;
import vdi.VTString;
import vdi.VTStructure;

/**
 * Most getters return cached fields and do not re-read the framework property. The exceptions are
 * getFrameworkProperty, isExpanded, getContainsSubPorts and the first call to getSubPorts.
 */
public class Property
{
    /**
     * Six shared icons: enabled and disabled variants for general properties, input ports and
     * output ports. Instances point at these directly unless a color or ROI marker wraps them in a
     * LeftRightIcon.
     */
    private static final Icon generalIcon_ = new GeneralPropertyIcon(true);
    private static final Icon disabledGeneralIcon_ = new GeneralPropertyIcon(false);
    private static final Icon inputIcon_ = new InputPropertyIcon(true);
    private static final Icon disabledInputIcon_ = new InputPropertyIcon(false);
    private static final Icon outputIcon_ = new OutputPropertyIcon(true);
    private static final Icon disabledOutputIcon_ = new OutputPropertyIcon(false);

    /**
     * Null only for list-element rows made by the first constructor. Methods that dereference it
     * record the resulting exception through their catch blocks.
     */
    private PropertyReference reference_;
    /**
     * Comes from System.nanoTime, so it is only meaningful when compared with other nanoTime
     * readings in the same JVM, not as clock time.
     */
    private long              lastModifiedAt_;
    private String            name_;
    private String            localizedName_;
    private VDIValueType      type_;
    /**
     * Stays null when the framework property is not gettable.
     */
    private Element           value_;
    /**
     * Built lazily by getSubPorts; setType nulls it so the next call rebuilds it from the port's
     * new children.
     */
    private Vector<Property>  subPorts_;
    /**
     * One child Property per list element, each with this object as its parent; it is empty when
     * the list has no elements.
     */
    private Vector<Property>  listData_;
    /**
     * True only when the value is a ListValue holding at least one element.
     */
    private boolean           expandableList_;
    private boolean           expanded_;
    private boolean           comboValueList_;
    private JComboBox         valueComboBox_;
    /**
     * Stays null until setValueComboPropertyTable is called, and the combo listener ignores
     * selections while it is null.
     */
    private PropertyTable     valueComboParentTable_;
    private boolean           comboTypeList_;
    private JComboBox         typeComboBox_;
    private PropertyTable     typeComboParentTable_;
    private boolean           patchable_;
    private boolean           pushablePatch_;
    private boolean           resetableToolPatch_;
    private boolean           trainableToolPatch_;
    /**
     * Set only for pushable patches whose owning element is a DataTool1 or a MultiDataTool2;
     * otherwise it stays null.
     */
    private VTDataType        pushPatchType_;
    private boolean           patched_;
    /**
     * Set from outside through setPatching; the patch-setting methods and a pushable-patch
     * setValue clear it again.
     */
    private boolean           patching_;
    /**
     * Defaults to true for reference-backed rows; the list-element constructor sets it false.
     */
    private boolean           valueEditable_ = true;
    private boolean           nameEditable_;
    private boolean           nameLocalizable_ = true;
    private boolean           typeEditable_;
    private boolean           promoted_;
    private Icon              enabledIcon_;
    private Icon              disabledIcon_;
    private boolean           containsSubPorts_;
    private boolean           subPortsDisplayed_;
    private boolean           subPortsExpanded_;
    private Property          parent_;
    private boolean           list_;
    private String            valueToolTip_;
    private String            errorMsg_;
    /**
     * Pure display state; it is never sent to the framework property.
     */
    private boolean           enabled_ = true;
    /**
     * Minus one means no port write count was read. equals uses that case to decide whether to
     * compare values.
     */
    private long              writeCount_ = -1;
    private boolean           port_;
    private boolean           input_;
    /**
     * The default is non-null. setROIColor(null) makes it null.
     */
    private Color             roiColor_ = Color.RED;
    private VTPortAddress     patchSource_;
    private String            resetablePatchSource_;
    private String            trainablePatchSource_;
    /**
     * Row of this property in the parent table, looked up again on every combo change instead of
     * being cached between changes.
     */
    private int               currRow_;
    /**
     * Index of the last applied selection in each combo. An action event that leaves the selection
     * at this index is ignored.
     */
    private int               currSelTypeComboIndex_;
    private int               currSelValueComboIndex_;
    private int               listVertScrollPosition_;
	private ListPanelRenderer listPanelRenderer_;

    public
    Property(
           Property  parent,
           ListValue listValue,
           int       index)
    {
        // Builds a read-only child for element index of a list; for example, index 3 gets the name
        // "[3]". Because there is no reference, referencesEqual identifies this row by its parent
        // and name, and the setters that need a reference fail into their catch blocks.
        try
        {
            reference_ = null;
            name_ = "[" + index + "]";
            localizedName_ = name_;
            type_ = (VDIValueType)listValue.getListElementType(index);
            value_ = listValue.getListElement(index);
            valueEditable_ = false;
            parent_ = parent;
            list_ = true;
            listData_ = new Vector<Property>();
        }
        catch (Throwable thrown)
        {
            // lastModifiedAt_ is stamped only on this failure path; a successful list-element row
            // keeps zero.
            setErrorMessage(thrown.getLocalizedMessage());
            lastModifiedAt_ = System.nanoTime();
        }
    }

    /**
     * Construct a Property object.
     *
     * @param reference used to retrieve properties.
     */
    public
    Property(
           PropertyReference reference)
    {
        // The steps run in a fixed order: read the basic fields and value, then patch information,
        // then port or special-property details, then icons. Each later step depends on flags set
        // earlier, for example port_ and patched_.
        try
        {
            reference_ = reference;
            // The property is fetched once so that the same object is both locked and read.
            framework.Property frProperty = reference_.getProperty();

            // Synchronize on the framework property so it is not set while
            // the name, type and value are being read.
            synchronized (frProperty)
            {
                listData_ = new Vector<Property>();
                name_ = frProperty.getName();
                type_ = (VDIValueType)frProperty.getType();
                valueEditable_ = frProperty.isSettable();
                // When the property is not gettable, value_ stays null and no list children or
                // tool tip are produced.
                if (frProperty.isGettable())
                {
                    value_ = frProperty.getValue();
                    if (value_ instanceof VTStructure)
                        valueToolTip_ = ((VTStructure)value_).getFormatString();

                    // Check for list
                    if (value_ instanceof ListValue)
                    {
                        ListValue listValue = (ListValue)value_;
                        int count = listValue.getListCount();
                        // An empty list is not marked expandable and gets no children.
                        if (count > 0)
                        {
                            expandableList_ = true;
                            for (int i=0; i<count; i++)
                                listData_.add(new Property(
                                             this, listValue, i));
                        }
                    }
                }

                // If this is a pushable patch, must have element and property
                // type information.
                if (type_.equals(VTPortAddress.getType()))
                {
                    pushablePatch_ = true;

                    // Get the element owning the patch property.
                    Element element = reference_.getOwner().getElement();

                    // If this is a data tool, get data type using DataTool
                    // interface.
                    if (element instanceof DataTool1)
                    {
                        DataTool1 dataTool = (DataTool1)element;
                        pushPatchType_ = dataTool.getDataType();
                    }
                    
                    // This is a separate check rather than an else. If an element matched both
                    // interfaces, this assignment would overwrite the DataTool1 type.
                    if (element instanceof MultiDataTool2)
                    {
                        // A MultiDataTool2 destination names its source port; the push type is
                        // wrapped from that port's type.
                        String portName = ((MultiDataTool2.DestinationProperty)frProperty).getPortName();
                        PropertyReference sourcePropertyReference = element.getProperty(portName);
                        Port1 sourcePort = (Port1)sourcePropertyReference.getProperty();
                        pushPatchType_ = new VTDataType( sourcePort.getType() );
                    }
                    
                    // Check is the tool currently has a patch.
                    VTPortAddress destinationPortAddress = (VTPortAddress)value_;
                    String portAddress = destinationPortAddress.getPortAddress();
                    // A null or empty address means not patched. For a Port1, patched_ is read
                    // again from the port further down, and that later value replaces this one.
                    if (portAddress != null && portAddress.length() > 0)
                    {
                        patched_ = true;
                    }
                }

                if (frProperty instanceof Port1)
                {
                    Port1 port1 = (Port1)frProperty;
                    port_ = true;
                    input_ = port1.isInput();

                    // Check if this property can be patched.
                    patchable_ = port1.isPatchSettable();

                    // Check if another property is patching this property.
                    patched_ = port1.isPatched();

                    // Get name settable.
                    nameEditable_ = port1.isNameSettable();
                    nameLocalizable_ = port1.isNameLocalizable();
                    // Non-localizable port names are shown exactly as stored.
                    if (nameLocalizable_)
                        localizedName_ = port1.getLocalizedName();
                    else
                        localizedName_ = name_;

                    // Get type settable.
                    typeEditable_ = port1.isTypeSettable();

                    // Get expanded or collapsed.
                    expanded_ = port1.isExpanded();

                    // If patched, can't set the value.
                    if (patched_)
                    {
                        patchSource_ = port1.getPatchSource();
                        valueEditable_ = false;
                        nameEditable_ = false;
                        typeEditable_ = false;
                    }
                    promoted_ = port1.isPromoted();
                    writeCount_ = port1.getWriteCount();
                    subPortsExpanded_ = port1.isSubPortsExpanded();
                }
                else
                {
                    // This is not a port
                    if (frProperty instanceof SystemLogManagerSystemObject.LogEntriesProperty)
                        expanded_ = ((SystemLogManagerSystemObject.LogEntriesProperty)frProperty).isExpanded();
                    else if (frProperty instanceof BranchTool1.BASICExpressionProperty)
                    {
                        BranchTool1.BASICExpressionProperty property = (BranchTool1.BASICExpressionProperty)frProperty;
                        localizedName_ = property.getLocalizedName();
                    }
                    else if (frProperty instanceof MultiBranchTool.BASICExpressionProperty)
                    {
                        promoted_ = true;
                        MultiBranchTool.BASICExpressionProperty property = (MultiBranchTool.BASICExpressionProperty)frProperty;
                        localizedName_ = property.getLocalizedName();
                    }
                    else if (frProperty instanceof ResetTool.ResetProperty)
                    {
                        // For reset and retrain properties the value is a VTString holding the
                        // source tool's identifier. A non-empty string means the row is patched,
                        // the value is read-only, and the string becomes the displayed patch
                        // source.
                        patchable_ = true;
                        resetableToolPatch_ = true;
                        if (((VTString)value_).get().length() > 0)
                        {
                            patched_ = true;
                            valueEditable_ = false;
                            resetablePatchSource_ = ((VTString)value_).get();
                        }
                    }
                    else if (frProperty instanceof RetrainTool.RetrainProperty)
                    {
                        patchable_ = true;
                        trainableToolPatch_ = true;
                        if (((VTString)value_).get().length() > 0)
                        {
                            patched_ = true;
                            valueEditable_ = false;
                            trainablePatchSource_ = ((VTString)value_).get();
                        }
                    }
                    else if (frProperty instanceof VDIAbstractProperty)
                    {
                        VDIAbstractProperty property = (VDIAbstractProperty)frProperty;
                        localizedName_ = property.getLocalizedName();
                    }
                }

                // Set icon for property display.
                if (port_)
                {
                    if (input_)
                    {
                        enabledIcon_ = inputIcon_;
                        disabledIcon_ = disabledInputIcon_;
                    }
                    else
                    {
                        enabledIcon_ = outputIcon_;
                        disabledIcon_ = disabledOutputIcon_;
                    }
                }
                else
                {
                    enabledIcon_ = generalIcon_;
                    disabledIcon_ = disabledGeneralIcon_;
                }

                // Special case for color: show the color next to the icon.
                if (type_.equals(VTColor.getType()))
                {
                    ColoredCircleIcon enabledColorIcon = new ColoredCircleIcon();
                    Color color = ((VTColor)value_).getAsColor();
                    enabledColorIcon.setColor(color);
                    ColoredCircleIcon disabledColorIcon = new ColoredCircleIcon();
                    float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
                    hsb[1] = (float)(0.5 * hsb[1]);
                    disabledColorIcon.setColor(Color.getHSBColor(hsb[0], hsb[1], hsb[2]));
                    // setValue later unwraps these wrappers with getLeftIcon to get back the base
                    // icon.
                    enabledIcon_ = new LeftRightIcon(enabledIcon_, enabledColorIcon, 2);
                    disabledIcon_ = new LeftRightIcon(disabledIcon_, disabledColorIcon, 2);
                }
            }

            // Only ports can have sub-ports. This just records whether children exist; the child
            // rows are built later by getSubPorts.
            if (port_)
            {
                ElementReference[] subPortReferences = ((Port1)frProperty).getChildReferences();

                if (subPortReferences.length > 0)
                    containsSubPorts_ = true;
            }
            
            if (type_ instanceof EnumeratedStringValue)
            	comboTypeList_ = true;

            // A value combo is offered only when the value can be both read and written and comes
            // from an enumerated set.
            if (frProperty.isGettable() &&
                frProperty.isSettable() &&
                value_ instanceof EnumeratedStringValue)
            {
                comboValueList_ = true;
            }

            lastModifiedAt_ = System.nanoTime();
       }
       catch (Throwable thrown)
       {
            // The constructor never throws. Any fields assigned before the failure keep their
            // values and the message is stored for display.
            setErrorMessage(thrown.getLocalizedMessage());
            lastModifiedAt_ = System.nanoTime();
       }
    }

    /**
     * Return the framework property for this property.
     * @return The framework property.
     */
    public framework.Property
    getFrameworkProperty()
    {
        // Returns null for list-element rows, which have no reference.
        return null != reference_ ? reference_.getProperty() : null;
    }

    public String
    getLocalizedName()
    {
        return localizedName_ == null ? name_ : localizedName_;
    }

    public String
    getName()
    {
        return name_;
    }

    /**
     * For a port, the framework rename happens inside the lock. The localized name is then
     * re-read, because the port may localize the new name differently.
     */
    public void
    setName(final String name)
    {
        try
        {
            framework.Property frProperty = reference_.getProperty();

            synchronized (frProperty)
            {
                name_ = name;
                localizedName_ = name_;

                // For a non-port, only the cached name changes; the framework property is not
                // renamed.
                if (port_)
                {
                    Port1 port = (Port1)frProperty;
                    port.setName(name);
                    if (nameLocalizable_)
                        localizedName_ = port.getLocalizedName();
                }
                lastModifiedAt_ = System.nanoTime();
                setErrorMessage(null);
            }
        }
        catch (Throwable thrown)
        {
            setErrorMessage(thrown.getLocalizedMessage());
            lastModifiedAt_ = System.nanoTime();
        }
    }

    public VDIValueType
    getType()
    {
        return type_;
    }

    /**
     * Changing a port's type can replace its children and its value. For that reason the sub-port
     * cache is dropped, the child flag is recomputed, and the value, tool tip and value-combo flag
     * are re-read.
     */
    public void
    setType(final VDIValueType type)
    {
        try
        {
            framework.Property frProperty = reference_.getProperty();

            synchronized (frProperty)
            {
                type_ = type;
                lastModifiedAt_ = System.nanoTime();
                subPorts_ = null; // Setting the type causes sub ports to be deleted.
                if (port_)
                {
                    Port1 port = (Port1)frProperty;
                    port.setType(type);
                    ElementReference[] subPortReferences = port.getChildReferences();
                    containsSubPorts_ = subPortReferences.length > 0;
                }
                if (frProperty.isGettable())
                {
                    value_ = frProperty.getValue();
                    if (value_ instanceof VTStructure)
                        valueToolTip_ = ((VTStructure)value_).getFormatString();
                    comboValueList_ = value_ instanceof EnumeratedStringValue;
                }
                setErrorMessage(null);
            }
        }
        catch (Throwable thrown)
        {
            setErrorMessage(thrown.getLocalizedMessage());
            lastModifiedAt_ = System.nanoTime();
        }
    }

    public Element
    getValue()
    {
        return value_;
    }

    /**
     * The framework property is written first. If that write throws, none of the cached fields
     * change, and only the error message and timestamp are updated.
     */
    public void
    setValue(final Element value)
    {
        try
        {
            framework.Property frProperty = reference_.getProperty();

            synchronized (frProperty)
            {
                frProperty.setValue(value);

                if (pushablePatch_)
                {
                    // A pushable patch is patched exactly when the new address is non-empty.
                    // Writing it also ends any pending patching gesture.
                    VTPortAddress destinationPortAddress = (VTPortAddress)value;
                    String portAddress = destinationPortAddress.getPortAddress();
                    patched_ = portAddress != null && portAddress.length() > 0;
                    patching_ = false;
                }
                // Re-read the write count, because the write itself normally changes it.
                if (port_)
                    writeCount_ = ((Port1)frProperty).getWriteCount();
                lastModifiedAt_ = System.nanoTime();
                value_ = value;

                // Special case for color: show the color next to the icon.
                if (type_.equals(VTColor.getType()))
                {
                    /*
                     * In this case, we have to strip off the last icon, then
                     * add the new one.
                     */
                    enabledIcon_ = ((LeftRightIcon)enabledIcon_).getLeftIcon();
                    disabledIcon_ = ((LeftRightIcon)disabledIcon_).getLeftIcon();

                    // And now add the new one.
                    ColoredCircleIcon enabledColorIcon = new ColoredCircleIcon();
                    Color color = ((VTColor)value_).getAsColor();
                    enabledColorIcon.setColor(color);
                    ColoredCircleIcon disabledColorIcon = new ColoredCircleIcon();
                    float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
                    hsb[1] = (float)(0.5 * hsb[1]);
                    disabledColorIcon.setColor(Color.getHSBColor(hsb[0], hsb[1], hsb[2]));
                    enabledIcon_ = new LeftRightIcon(enabledIcon_, enabledColorIcon, 2);
                    disabledIcon_ = new LeftRightIcon(disabledIcon_, disabledColorIcon, 2);
                }
                setErrorMessage(null);
            }
        }
        catch (Throwable thrown)
        {
            setErrorMessage(thrown.getLocalizedMessage());
            lastModifiedAt_ = System.nanoTime();
        }
    }

    public boolean
    isExpandableList()
    {
        return expandableList_;
    }

    /**
     * The flag is kept locally in every case. It is passed on only to ports and log-entries
     * properties, and list-element rows keep it locally only.
     */
    public void
    setExpanded(final boolean expand)
    {
        expanded_ = expand;

        if (reference_ != null)
        {
            framework.Property frProperty = reference_.getProperty();

            if (port_)
                ((Port1)frProperty).setExpanded(expanded_);
            else if (frProperty instanceof SystemLogManagerSystemObject.LogEntriesProperty)
            {
                SystemLogManagerSystemObject.LogEntriesProperty property = (SystemLogManagerSystemObject.LogEntriesProperty)frProperty;
                property.setExpanded(expanded_);
            }
        }
    }

    public boolean
    isExpanded()
    {
        // Re-reads from ports and log-entries properties, and may therefore change expanded_,
        // which equals compares.
        if (reference_ != null)
        {
            framework.Property frProperty = reference_.getProperty();

            if (port_)
                expanded_ = ((Port1)frProperty).isExpanded();
            else if (frProperty instanceof SystemLogManagerSystemObject.LogEntriesProperty)
            {
                SystemLogManagerSystemObject.LogEntriesProperty property = (SystemLogManagerSystemObject.LogEntriesProperty)frProperty;
                expanded_ = property.isExpanded();
            }
        }
        return expanded_;
    }

	public boolean
	isComboValueList()
	{
	    return comboValueList_;
	}
    /**
     * Built on the first call only, so the caller must first check isComboValueList, because
     * value_ is cast to EnumeratedStringValue. Each later call returns the same box.
     */
    public JComboBox
    getValueComboBox()
    {
	if (valueComboBox_ == null)
	{
	    valueComboBox_ = new JComboBox(((EnumeratedStringValue)value_).getLegalValues());
	    valueComboBox_.setSelectedItem(((EnumeratedStringValue)value_).get());
	    currSelValueComboIndex_ = valueComboBox_.getSelectedIndex();
	    valueComboBox_.addActionListener(new ActionListener()
	    {
		public void
		actionPerformed(ActionEvent event)
		{
		    // Any earlier error is cleared at the start of every action event, even one that is
		    // then ignored.
		    setErrorMessage(null);
		    Object source = event.getSource();
		    if (source instanceof JComboBox)
		    {
			JComboBox comboBox = (JComboBox)source;
			// Events that arrive before a parent table is attached, or that do not change the
			// selection, are skipped. This includes the event caused by the initial
			// setSelectedItem.
			if (valueComboParentTable_ != null && comboBox.getSelectedIndex() != currSelValueComboIndex_)
			{
			    try
			    {
				// Set current value.
				PropertyTableModel tableModel = valueComboParentTable_.getModel();
				currRow_ = tableModel.indexOf(Property.this);
				((EnumeratedStringValue)value_).set((String)comboBox.getSelectedItem());

				// The enumerated value is changed in place and then written back through setValue.
				// Any failure there is recorded as the error message rather than thrown.
				setValue(value_);

				// Notify parent that the value has changed.
				valueComboParentTable_.firePropertyTableEvent(1, currRow_);

				// Store the index.
				if (!isErrorMessage())
				    currSelValueComboIndex_ = comboBox.getSelectedIndex();
			    }
			    catch (Exception e)
			    {
				setErrorMessage(e.getLocalizedMessage());
			    }
			}
		    }
		}
	    });
	}
	return valueComboBox_;
    }

    public void
    setValueComboPropertyTable(PropertyTable propertyTable)
    {
	valueComboParentTable_ = propertyTable;
    }
    
    public boolean
    isComboTypeList()
    {
        return comboTypeList_;
    }

    /**
     * Works like the value combo but edits the enumerated type through setType. Here the selection
     * index is stored even when setType recorded an error.
     */
    public JComboBox
    getTypeComboBox()
    {
	if (typeComboBox_ == null)
	{
	    typeComboBox_ = new JComboBox(((EnumeratedStringValue)type_).getLegalValues());
	    typeComboBox_.setSelectedItem(((EnumeratedStringValue)type_).get());
	    currSelTypeComboIndex_ = typeComboBox_.getSelectedIndex();
	    typeComboBox_.addActionListener(new ActionListener()
	    {
		public void
		actionPerformed(ActionEvent event)
		{
		    setErrorMessage(null);
		    Object source = event.getSource();
		    if (source instanceof JComboBox)
		    {
			JComboBox comboBox = (JComboBox)source;
			if (typeComboParentTable_ != null && comboBox.getSelectedIndex() != currSelTypeComboIndex_)
			{
			    try
			    {
				// Set current type.
				PropertyTableModel tableModel = typeComboParentTable_.getModel();
				currRow_ = tableModel.indexOf(Property.this);
				((EnumeratedStringValue)type_).set((String)comboBox.getSelectedItem());

				setType(type_);

				// Notify parent that the type has changed.
				typeComboParentTable_.firePropertyTableEvent(2, currRow_);

				// Store the index.
				currSelTypeComboIndex_ = comboBox.getSelectedIndex();
			    }
			    catch (Exception e)
			    {
				setErrorMessage(e.getLocalizedMessage());
			    }
			}
		    }
		}
	    });
	}
	return typeComboBox_;
    }

    public void
    setTypeComboPropertyTable(PropertyTable propertyTable)
    {
	typeComboParentTable_ = propertyTable;
    }
    
    public void
    setPatchable(boolean patch)
    {
        patchable_ = patch;
    }

    public boolean
    isPatchable()
    {
        return patchable_;
    }

    public void
    setPatchSource(final Port1.Reference sourcePortReference)
    {
        // Only ports can receive a patch from a source port; for other rows this call is silently
        // ignored.
        if (!port_)
        {
            return;
        }

        try
        {
            framework.Property frProperty = reference_.getProperty();

            synchronized (frProperty)
            {
                Port1 port = (Port1)frProperty;
                // A null reference removes the patch. patched_ is then taken from the port rather
                // than assumed from the argument.
                port.setPatchSource(sourcePortReference);
                patched_ = port.isPatched();
                if (sourcePortReference == null)
                    patchSource_ = null;
                else
                    patchSource_ = sourcePortReference.getPort().getVTPortAddress();

                // Value editability comes from the port and is then forced off while the port is
                // patched.
                valueEditable_ = port.isSettable();
                if (patched_)
                {
                    valueEditable_ = false;
                    nameEditable_ = false;
                    typeEditable_ = false;
                }
                patching_ = false;
                lastModifiedAt_ = System.nanoTime();
                setErrorMessage(null);
            }
        }
        catch (Throwable thrown)
        {
            setErrorMessage(thrown.getLocalizedMessage());
            lastModifiedAt_ = System.nanoTime();
        }
    }

    public VTPortAddress
    getPatchSource()
    {
        return patchSource_;
    }

    public void
    setPushablePatch(final boolean patch)
    {
        pushablePatch_ = patch;
    }

    public VTDataType
    getPushPatchType()
    {
        return pushPatchType_;
    }

    public boolean
    isPushablePatch()
    {
        return pushablePatch_;
    }

    public void
    setTrainableToolPatch(final boolean patch)
    {
        trainableToolPatch_ = patch;
    }

    public boolean
    isTrainableToolPatch()
    {
        return trainableToolPatch_;
    }

    /**
     * A null source unpatches and stores an empty string. Otherwise the source is written as
     * program, task and element joined by dots; for example, program "P", task "T" and element
     * text "Tool" give "P.T.Tool".
     */
    public void
    setTrainableToolPatchSource(final Runnable1.Reference sourceToolReference)
    {
        try
        {
            framework.Property frProperty = reference_.getProperty();
            synchronized (frProperty)
            {
                String program;
                String task;
                Element element;
                if (sourceToolReference == null)
                {
                    trainablePatchSource_ = "";
                    patched_ = false;
                }
                else
                {
                    patched_ = true;
                    program = sourceToolReference.getVisionProgram().getName();
                    task = sourceToolReference.getTask().getName();
                    element = sourceToolReference.getElement();
                    trainablePatchSource_ = program + "." + task + "." + element.toString();
                }

                // Set the toolID value of the retrain tool.
                RetrainTool.RetrainProperty retrainProperty = (RetrainTool.RetrainProperty)frProperty;
                retrainProperty.setValue(new VTString(trainablePatchSource_));
                valueEditable_ = false;
                patching_ = false;
                lastModifiedAt_ = System.nanoTime();
                setErrorMessage(null);
            }
        }
        catch (Throwable thrown)
        {
            setErrorMessage(thrown.getLocalizedMessage());
            lastModifiedAt_ = System.nanoTime();
        }
    }

    public String
    getTrainableToolPatchSource()
    {
        return trainablePatchSource_;
    }

    public void
    setResetableToolPatch(final boolean patch)
    {
        resetableToolPatch_ = patch;
    }

    public boolean
    isResetableToolPatch()
    {
        return resetableToolPatch_;
    }

    /**
     * Same scheme as setTrainableToolPatchSource, but it writes the identifier to a
     * ResetTool.ResetProperty.
     */
    public void
    setResetableToolPatchSource(final Runnable1.Reference sourceToolReference)
    {
        try
        {
            framework.Property frProperty = reference_.getProperty();
            synchronized (frProperty)
            {
                String program;
                String task;
                Element element;
                if (sourceToolReference == null)
                {
                    resetablePatchSource_ = "";
                    patched_ = false;
                }
                else
                {
                    patched_ = true;
                    program = sourceToolReference.getVisionProgram().getName();
                    task = sourceToolReference.getTask().getName();
                    element = sourceToolReference.getElement();
                    resetablePatchSource_ = program + "." + task + "." + element.toString();
                }

                // Set the toolID value of the reset tool.
                ResetTool.ResetProperty retrainProperty = (ResetTool.ResetProperty)frProperty;
                retrainProperty.setValue(new VTString(resetablePatchSource_));
                valueEditable_ = false;
                patching_ = false;
                lastModifiedAt_ = System.nanoTime();
                setErrorMessage(null);
            }
        }
        catch (Throwable thrown)
        {
            setErrorMessage(thrown.getLocalizedMessage());
            lastModifiedAt_ = System.nanoTime();
        }
    }

    public String
    getResetableToolPatchSource()
    {
        return resetablePatchSource_;
    }

    public void
    setPatched(final boolean newState)
    {
        // Editability is restored from the port only on the change from patched to unpatched for a
        // port. This method does not change the framework patch itself.
        if (patched_ && !newState && port_)
        {
            Port1 port1 = (Port1)reference_.getProperty();

            // Get name settable.
            nameEditable_ = port1.isNameSettable();

            // Get type settable.
            typeEditable_ = port1.isTypeSettable();
            valueEditable_ = port1.isSettable();
        }
        patched_ = newState;
    }

    public boolean
    isPatched()
    {
        return patched_;
    }

    public void
    setPatching(boolean patching)
    {
        this.patching_ = patching;
    }

    public boolean
    isPatching()
    {
        return patching_;
    }

    public boolean
    isValueEditable()
    {
        return valueEditable_;
    }

    public boolean
    isTypeEditable()
    {
        return typeEditable_;
    }

    public boolean
    isNameEditable()
    {
        return nameEditable_;
    }

    public boolean
    isNameLocalizable()
    {
        return nameLocalizable_;
    }

    /**
     * Returns false only when a switch tool refuses to give up a case. An exception is stored
     * through setErrorMessage and leaves the returned flag as it was.
     */
    public boolean
    demote()
    {
        boolean validDelete = true;

        try
        {
            framework.Property frProperty = reference_.getProperty();

            if (port_)
            {
                // A case-node port belongs to a SwitchTool. Before demoting, the tool must confirm
                // that a case can be removed.
                if (reference_ instanceof CaseNode.Reference)
                {
                    CaseNode.Reference caseNodeReference = (CaseNode.Reference)reference_;
                    SwitchTool tool = (SwitchTool)caseNodeReference.getParent().getElement();

                    // Do not delete if the tool cannot remove a case.
                    if (!tool.canRemoveACase())
                    {
                        // Set the valid delete flag to return the false condition.
                        validDelete = false;

                        // Get the message to deny deleteing an Input Parameter of type Boolean.
                        String message = Localizer.getString("Switch_Setup_Invalid_Delete_Boolean_Case");
                        String title = Localizer.getString("Error_Title");

                        // Display the error message.
                        JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
                    }
                }

                // Continue with the delete only if it is valid.
                if (validDelete)
                    ((Port1)frProperty).demote();
            }
            else if (frProperty instanceof MultiBranchTool.BASICExpressionProperty)
            {
                ((MultiBranchTool.BASICExpressionProperty)frProperty).deleteBranch();
            }

            // Only set to false if the delete was valid.
            if (validDelete)
                promoted_ = false;
        }
        catch (Throwable thrown)
        {
            setErrorMessage(thrown.getLocalizedMessage());
            lastModifiedAt_ = System.nanoTime();
        }

        return validDelete;        
    }

    public boolean
    isPromoted()
    {
        return promoted_;
    }

    public void
    setEnabledIcon(Icon icon)
    {
        enabledIcon_ = icon;
    }

    public Icon
    getEnabledIcon()
    {
        return enabledIcon_;
    }

    public void
    setDisabledIcon(Icon icon)
    {
        disabledIcon_ = icon;
    }

    public Icon
    getDisabledIcon()
    {
        return disabledIcon_;
    }

    public void
    setContainsSubPorts(boolean contains)
    {
        containsSubPorts_ = contains;
    }

    /**
     * Reads the element through the reference on every call, so this throws for list-element rows.
     */
    public boolean
    getContainsSubPorts()
    {
        // CaseNode ports do not have sub-ports.
        if (reference_.getElement() instanceof CaseNode)
            return false;
        return containsSubPorts_;
    }

    /*package*/ void
    setSubPortsDisplayed(boolean displayed)
    {
        subPortsDisplayed_ = displayed;
    }

    /*package*/ boolean
    isSubPortsDisplayed()
    {
        return subPortsDisplayed_;
    }

    public void
    setSubPortsExpanded(boolean expanded)
    {
        subPortsExpanded_ = expanded;

        // The flag is stored on the framework property only for ports; other rows keep it locally.
        framework.Property frProperty = reference_.getProperty();

        if (frProperty instanceof Port1)
        {
            Port1 port1 = (Port1)frProperty;
            port1.setSubPortsExpanded(expanded);
        }
    }

    public boolean
    isSubPortsExpanded()
    {
        return subPortsExpanded_;
    }

    public Vector<Property>
    getSubPorts()
    {
        // Builds the children once for ports and returns null for non-ports. Each child is a full
        // reference-backed Property whose parent is set to this object.
        if (subPorts_ == null && port_)
        {
            subPorts_ = new Vector<Property>();
            Port1 port = (Port1)reference_.getProperty();
            ElementReference [] subPortReferences = port.getChildReferences();
            if (subPortReferences.length > 0)
            {
                for (int i=0; i<subPortReferences.length; i++)
                {
                    Property subPort = new Property((PropertyReference)subPortReferences[i]);
                    subPort.setParent(this);
                    subPorts_.add(subPort);
                }
            }
        }
        return subPorts_;
    }

    public void
    setParent(Property prop)
    {
        parent_ = prop;
    }

    public Property
    getParent()
    {
        return parent_;
    }

    public void
    setList(boolean list)
    {
        list_ = list;
    }

    public boolean
    isList()
    {
        return list_;
    }

    public void
    setListData(Vector<Property> list)
    {
        listData_ = list;
    }

    public Vector<Property>
    getListData()
    {
        return listData_;
    }

    public void
    setValueToolTip(String tip)
    {
        valueToolTip_ = tip;
    }

    public String
    getValueToolTip()
    {
        return valueToolTip_;
    }

    /**
     * Passing null clears the error, and isErrorMessage then reports false.
     */
    public void
    setErrorMessage(final String msg)
    {
        errorMsg_ = msg;
    }

    public String
    getErrorMessage()
    {
        return errorMsg_;
    }

    public boolean
    isErrorMessage()
    {
        return errorMsg_ != null;
    }

    public void
    setEnabled(boolean enabled)
    {
        enabled_ = enabled;
    }

    public boolean
    isEnabled()
    {
        return enabled_;
    }
    
    public void
    setListVertScrollPosition(int pos)
    {
        listVertScrollPosition_ = pos;
    }
    
    public int
    getListVertScrollPosition()
    {
        return listVertScrollPosition_;
    }
    
    /*package*/ void
    setListPanelRenderer(ListPanelRenderer rend)
    {
        listPanelRenderer_ = rend;
    }
    
    /*package*/ ListPanelRenderer
    getListPanelRenderer()
    {
        return listPanelRenderer_;
    }
    
    public long
    getWriteCount()
    {
        return writeCount_;
    }

    public boolean
    isInput()
    {
        return input_;
    }

    public boolean
    isPort()
    {
        return port_;
    }

    /**
     * The base icon is rebuilt from the port and direction flags, which drops any color-value
     * circle. A non-null color adds a box marker, with its disabled variant at half saturation as
     * for color values; a null color leaves just the base icon.
     */
    public void
    setROIColor(Color color)
    {
        roiColor_ = color;
        if (port_)
        {
            if (input_)
            {
                enabledIcon_ = inputIcon_;
                disabledIcon_ = disabledInputIcon_;
            }
            else
            {
                enabledIcon_ = outputIcon_;
                disabledIcon_ = disabledOutputIcon_;
            }
        }
        else
        {
            enabledIcon_ = generalIcon_;
            disabledIcon_ = disabledGeneralIcon_;
        }

        // Show the ROI color next to the icon.
        if (roiColor_ != null)
        {
            ColoredBoxIcon enabledROIIcon = new ColoredBoxIcon();
            enabledROIIcon.setColor(roiColor_);
            ColoredBoxIcon disabledROIIcon = new ColoredBoxIcon();
            float[] hsb = Color.RGBtoHSB(roiColor_.getRed(), roiColor_.getGreen(), roiColor_.getBlue(), null);
            hsb[1] = (float)(0.5 * hsb[1]);
            disabledROIIcon.setColor(Color.getHSBColor(hsb[0], hsb[1], hsb[2]));
            enabledIcon_ = new LeftRightIcon(enabledIcon_, enabledROIIcon, 2);
            disabledIcon_ = new LeftRightIcon(disabledIcon_, disabledROIIcon, 2);
        }
    }

    public Color
    getROIColor()
    {
        return roiColor_;
    }

    public long
    getLastModifiedAt()
    {
        return lastModifiedAt_;
    }

    /**
     * List-element rows are equal when their parents are equal, checked recursively, and their
     * names match. For example, "[2]" under the same parent equals "[2]" there. Reference-backed
     * rows compare their references, and a mix of the two kinds is never equal.
     */
    public boolean
    referencesEqual(Property property)
    {
        boolean isEqual = false;

        if (reference_ == null)
        {
            if (property.reference_ == null)
            {
                // Compare names - strings.
                isEqual = parent_.referencesEqual(property.parent_) &&
                    name_.equals(property.name_);
            }
        }
        else
        {
            if (property.reference_ != null)
            {
                isEqual = reference_.equals(property.reference_);
            }
        }

        return isEqual;
    }

    /**
     * Compares the cached snapshot field by field. The result tells whether a freshly built
     * Property would display differently from this one.
     */
    public boolean
    equals(Object object)
    {
        boolean equals = false;

        if (object instanceof Property)
        {
            Property property = (Property)object;

            if (referencesEqual(property))
            {
                equals = name_.equals(property.name_) &&
                    type_.equals(property.type_) &&
                    writeCount_ == property.getWriteCount() &&
                    (roiColor_ == null ? property.roiColor_ == null : roiColor_.equals(property.roiColor_)) &&
                    patched_ == property.patched_ &&
                    typeEditable_ == property.typeEditable_ &&
                    containsSubPorts_ == property.containsSubPorts_ &&
                    subPortsExpanded_ == property.subPortsExpanded_ &&
                    expanded_ == property.expanded_ &&
                    expandableList_ == property.expandableList_;
                // Values are compared only when no write count is known. For example, two port
                // snapshots that both have write count 5 are treated as equal without looking at
                // their values.
                if (equals && writeCount_ == -1 && null != value_) // Values are compared only when there is no write count
                    equals = value_.equals(property.value_);
                // For enumerated values, equality additionally requires identical legal-value
                // arrays; otherwise the result is false.
                if (equals && value_ instanceof EnumeratedStringValue)
                {
                    equals = false;
                    if (property.value_ instanceof EnumeratedStringValue)
                    {
                        String[] thisLegalValues = ((EnumeratedStringValue)value_).getLegalValues();
                        String[] propertyLegalValues = ((EnumeratedStringValue)property.value_).getLegalValues();
                        equals = Arrays.equals(thisLegalValues, propertyLegalValues);
                    }
                }
            }
        }

        return equals;
    }

    /**
     * Overwrites this row's snapshot with another's while keeping this object's combo boxes,
     * parent tables and selection indices. It also keeps subPorts_, the ROI color, the enabled
     * flag, the scroll position, the renderer and the reset and retrain patch sources. The icons
     * are copied by reference, so both rows then share the same icon objects.
     */
    void
    copy(Property property)
    {
        reference_ = property.reference_;

        name_ = property.name_;
        localizedName_ = property.localizedName_;
        type_ = property.type_;
        value_ = property.value_;
        // An existing value combo is refreshed with the new legal values and current selection.
        // The type combo is not refreshed here.
        if (value_ instanceof EnumeratedStringValue && valueComboBox_ != null)
        {
            String[] legalValues = ((EnumeratedStringValue)value_).getLegalValues();
            valueComboBox_.setModel(new DefaultComboBoxModel(legalValues));
            valueComboBox_.setSelectedItem(((EnumeratedStringValue)value_).get());
        }
        list_ = property.list_;
        expandableList_ = property.expandableList_;
        expanded_ = property.expanded_;
        listData_ = property.listData_;
        writeCount_ = property.writeCount_;
        parent_ = property.parent_;
        patchable_ = property.patchable_;
        pushablePatch_ = property.pushablePatch_;
        resetableToolPatch_ = property.resetableToolPatch_;
        trainableToolPatch_ = property.trainableToolPatch_;
        pushPatchType_ = property.pushPatchType_;
        patched_ = property.patched_;
        patchSource_ = property.patchSource_;
        valueEditable_ = property.valueEditable_;
        nameEditable_ = property.nameEditable_;
        nameLocalizable_ = property.nameLocalizable_;
        typeEditable_ = property.typeEditable_;
        promoted_ = property.promoted_;
        valueToolTip_ = property.valueToolTip_;

        port_ = property.port_;
        input_ = property.input_;
        containsSubPorts_ = property.containsSubPorts_;
        subPortsDisplayed_ = property.subPortsDisplayed_;
        subPortsExpanded_ = property.subPortsExpanded_;

        errorMsg_ = property.errorMsg_;

        lastModifiedAt_ = property.lastModifiedAt_;

        enabledIcon_ = property.enabledIcon_;
        disabledIcon_ = property.disabledIcon_;
    }
}
