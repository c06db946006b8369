package vdi;

import framework.ElementReference;

import vdcomm.WTBase;

/**
 * Value made of named fields, which are its children.
 */
public abstract class VTStructure extends VTBase
{
    /**
     * Starts empty, so getFormatString() gives "()" and getChildReferences() is not null until the
     * children are set.
     */
    private ElementReference[] children_ = new ElementReference[0];

    /**
     * Create a structure.
     * @param name value's name
     * @param wtBase device value
     * @param parent parent reference
     */
    public VTStructure(String name, WTBase wtBase, ElementReference parent)
    {
        super(name, wtBase, parent);
    }

    /**
     * Set the field references.
     * @param children field references
     */
    protected void setChildReferences(ElementReference[] children)
    {
        // The array itself is kept, so later changes by the caller show here.
        children_ = children;
    }

    @Override
    public ElementReference[] getChildReferences()
    {
        return children_;
    }

    /**
     * Get the format of the value as text: the field names in parentheses.
     * @return format string
     */
    public String getFormatString()
    {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < children_.length; i++)
        {
            // The separator goes before every field but the first, for example "(A" separator "
            // B)".
            if (i > 0)
                sb.append(Localizer.getFieldSeparator()).append(' ');
            sb.append(children_[i].getElement().getName());
        }
        return sb.append(')').toString();
    }
}
