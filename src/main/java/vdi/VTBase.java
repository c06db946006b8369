package vdi;

import framework.Element;
import framework.ElementReference;

import vdcomm.WTBase;

/**
 * Value element: a named value under a parent reference, holding a device value that may be null.
 */
public abstract class VTBase extends VDIAbstractElement
{
    private String name_;
    private WTBase wtBase_;
    /**
     * This flag tracks whether the device value is null. Subclasses that keep their value in their
     * own field override isNull.
     */
    private boolean isNull_;
    private ElementReference reference_;

    /**
     * Create a value.
     * @param name value's name
     * @param wtBase device value, null for a null value
     * @param parent parent reference
     */
    public VTBase(String name, WTBase wtBase, final ElementReference parent)
    {
        name_ = name;
        wtBase_ = wtBase;
        isNull_ = (wtBase == null);
        // The reference is made once and captures the parent. Subclasses pass null for the parent.
        reference_ = new ElementReference()
        {
            public Element getElement()
            {
                return VTBase.this;
            }

            public ElementReference getParent()
            {
                return parent;
            }
        };
    }

    @Override
    public String getName()
    {
        return name_;
    }

    @Override
    public ElementReference getReference()
    {
        return reference_;
    }

    /**
     * Whether the value is null.
     * @return true for a null value
     */
    public boolean isNull()
    {
        return isNull_;
    }

    /**
     * Set the device value; a null value makes this value null.
     * @param wtBase device value
     */
    public void set(WTBase wtBase)
    {
        wtBase_ = wtBase;
        // Passing null makes the value null; any other value makes it non-null.
        isNull_ = (wtBase == null);
    }

    /**
     * Get the device value.
     * @return device value, null for a null value
     */
    public WTBase getAsWTBase()
    {
        return wtBase_;
    }
}
