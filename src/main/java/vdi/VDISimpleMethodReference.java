package vdi;

import framework.Element;
import framework.ElementReference;
import framework.Method;
import framework.MethodReference;

/**
 * Reference to a method that is built once with the method.
 */
public class VDISimpleMethodReference implements MethodReference
{
    /**
     * All three are fixed at construction. Parent and owner are kept separately and may differ.
     */
    private Method method_;
    private ElementReference parent_;
    private ElementReference owner_;

    /**
     * Create a method reference.
     * @param method the method
     * @param parent method's parent
     * @param owner method's owner
     */
    public VDISimpleMethodReference(Method method, ElementReference parent, ElementReference owner)
    {
        method_ = method;
        parent_ = parent;
        owner_ = owner;
    }

    /** @return the method */
    public Method getMethod()
    {
        return method_;
    }

    /** @return the method */
    public Element getElement()
    {
        // This returns the same object as getMethod, typed as an Element.
        return method_;
    }

    /** @return the method's parent */
    public ElementReference getParent()
    {
        return parent_;
    }

    /** @return the method's owner */
    public ElementReference getOwner()
    {
        return owner_;
    }
}
