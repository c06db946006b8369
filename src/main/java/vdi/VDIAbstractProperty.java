package vdi;

import framework.Element;
import framework.ElementReference;
import framework.Property;
import framework.PropertyReference;
import framework.ValueType;

/**
 * vDI abstract property: a named, typed value of an element.
 */
public abstract class VDIAbstractProperty extends VDIAbstractElement implements Property
{
    private String name_;
    private ValueType type_;
    private boolean isGettable_;
    private boolean isSettable_;
    private PropertyReference reference_;

    /**
     * Create a property.
     * @param name property's name (a bundle key)
     * @param parent property's parent
     * @param owner property's owner
     * @param type property's value type
     * @param isGettable whether the value can be read
     * @param isSettable whether the value can be written
     */
    public VDIAbstractProperty(String name, final ElementReference parent, final ElementReference owner,
                               ValueType type, boolean isGettable, boolean isSettable)
    {
        // The name is a bundle key. Readability and writability are fixed at construction.
        name_ = name;
        type_ = type;
        isGettable_ = isGettable;
        isSettable_ = isSettable;
        // The reference is made once and captures parent and owner. Both getProperty and
        // getElement return this property.
        reference_ = new PropertyReference()
        {
            public Property getProperty()
            {
                return VDIAbstractProperty.this;
            }

            public Element getElement()
            {
                return VDIAbstractProperty.this;
            }

            public ElementReference getParent()
            {
                return parent;
            }

            public ElementReference getOwner()
            {
                return owner;
            }
        };
    }

    @Override
    public PropertyReference getReference()
    {
        return reference_;
    }

    @Override
    public String getName()
    {
        return name_;
    }

    /**
     * Get the property's name for display.
     * @return localized name
     */
    public String getLocalizedName()
    {
        // getName returns the bundle key; this method returns its localized text.
        return Localizer.getString(getName());
    }

    @Override
    public ValueType getType()
    {
        return type_;
    }

    @Override
    public boolean isGettable()
    {
        return isGettable_;
    }

    @Override
    public boolean isSettable()
    {
        return isSettable_;
    }
}
