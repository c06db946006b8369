/*
 * Default implementation of the framework Element interface, in which every child, property and
 * method query is derived from three hook methods that return reference arrays. Counts, name
 * lists, index lookups and by-index or by-name access each call the matching hook afresh and
 * search its result linearly by name. A subclass therefore only overrides the hooks to populate
 * the element. The base hooks return empty arrays and refresh does nothing, which gives an element
 * with no children, properties or methods.
 */
package vdi;

import framework.Element;
import framework.ElementReference;
import framework.Method;
import framework.MethodReference;
import framework.Property;
import framework.PropertyReference;

/**
 * vDI abstract element.
 *
 */
public abstract class VDIAbstractElement implements Element {

    /***************************************************************************
     * Setup
     **************************************************************************/

    /*
     * (non-Javadoc)
     * @see framework.Element#refresh(boolean)
     */
    @Override
    public void refresh(boolean deviceStateChanged) {
        // do nothing
    }

    /***************************************************************************
     * Children
     **************************************************************************/

    /*
     * (non-Javadoc)
     * @see framework.Element#getChildCount()
     */
    @Override
    public int getChildCount() {
        // The count comes from the hook's array length and nothing is cached, so an override that
        // builds a new array on each call pays that cost here too.
        ElementReference[] children = getChildReferences();
        return children.length;
    }

    /*
     * (non-Javadoc)
     * @see framework.Element#indexOfChild(java.lang.String)
     */
    @Override
    public int indexOfChild(String name) {
        // Stays -1 when no child has the given name, and that -1 is the result callers test for.
        int index = -1;

        ElementReference[] children = getChildReferences();
        for (int i = 0; i < children.length; i++) {
            Element child = children[i].getElement();
            // Calls equals on the argument, so a null name throws NullPointerException, while a
            // child whose name is null simply never matches. If names repeat, the first match
            // wins.
            if (name.equals(child.getName())) {
                index = i;
                break;
            }
        }

        return index;
    }

    /*
     * (non-Javadoc)
     * @see framework.Element#getChild(int)
     */
    @Override
    public ElementReference getChild(int index)
            throws IndexOutOfBoundsException {
        ElementReference[] children = getChildReferences();
        // No range check here: an index outside the array throws ArrayIndexOutOfBoundsException, a
        // subclass of the declared IndexOutOfBoundsException.
        return children[index];
    }

    /*
     * (non-Javadoc)
     * @see framework.Element#getChild(java.lang.String)
     */
    @Override
    public ElementReference getChild(String name)
            throws IllegalArgumentException {
        // Searches directly rather than through indexOfChild, so the hook is called only once.
        ElementReference[] children = getChildReferences();
        for (int i = 0; i < children.length; i++) {
            Element child = children[i].getElement();
            if (name.equals(child.getName())) {
                return children[i];
            }
        }

        // Thrown without a message when no child has the name.
        throw new IllegalArgumentException();
    }

    /*
     * (non-Javadoc)
     * @see framework.Element#getChildren()
     */
    @Override
    public String[] getChildren() {
        ElementReference[] children = getChildReferences();
        String[] childNames = new String[children.length];
        for (int i = 0; i < children.length; i++) {
            Element child = children[i].getElement();
            // Names are gathered in the hook's order, so position i here matches getChild(i).
            childNames[i] = child.getName();
        }
        return childNames;
    }

    /***************************************************************************
     * Properties
     **************************************************************************/

    /*
     * (non-Javadoc)
     * @see framework.Element#getPropertyCount()
     */
    @Override
    public int getPropertyCount() {
        PropertyReference[] properties = getPropertyReferences();
        return properties.length;
    }

    /*
     * (non-Javadoc)
     * @see framework.Element#indexOfProperty(java.lang.String)
     */
    @Override
    public int indexOfProperty(String name) {
        // Mirrors indexOfChild but compares the names of the referenced properties.
        int index = -1;

        PropertyReference[] properties = getPropertyReferences();
        for (int i = 0; i < properties.length; i++) {
            Property property = properties[i].getProperty();
            if (name.equals(property.getName())) {
                index = i;
                break;
            }
        }

        return index;
    }

    /*
     * (non-Javadoc)
     * @see framework.Element#getProperty(int)
     */
    @Override
    public PropertyReference getProperty(int index)
            throws IndexOutOfBoundsException {
        PropertyReference[] properties = getPropertyReferences();
        return properties[index];
    }

    /*
     * (non-Javadoc)
     * @see framework.Element#getProperty(java.lang.String)
     */
    @Override
    public PropertyReference getProperty(String name)
            throws IllegalArgumentException {
        // Resolves the index first and then calls the hook a second time, so it relies on
        // getPropertyReferences returning the same order on both calls.
        int index = indexOfProperty(name);
        if (index == -1) {
            // An unknown name gives IllegalArgumentException without a message; a null name throws
            // NullPointerException from indexOfProperty instead.
            throw new IllegalArgumentException();
        }
        PropertyReference[] properties = getPropertyReferences();
        return properties[index];
    }

    /*
     * (non-Javadoc)
     * @see framework.Element#getProperties()
     */
    @Override
    public String[] getProperties() {
        PropertyReference[] properties = getPropertyReferences();
        String[] propertyNames = new String[properties.length];
        for (int i = 0; i < properties.length; i++) {
            Property property = properties[i].getProperty();
            // Same ordering as getProperty(int).
            propertyNames[i] = property.getName();
        }
        return propertyNames;
    }

    /***************************************************************************
     * Methods
     **************************************************************************/

    /*
     * (non-Javadoc)
     * @see framework.Element#getMethodCount()
     */
    @Override
    public int getMethodCount() {
        MethodReference[] methods = getMethodReferences();
        return methods.length;
    }

    /*
     * (non-Javadoc)
     * @see framework.Element#indexOfMethod(java.lang.String)
     */
    @Override
    public int indexOfMethod(String name) {
        // Same search as indexOfProperty, applied to method names.
        int index = -1;

        MethodReference[] methods = getMethodReferences();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i].getMethod();
            if (name.equals(method.getName())) {
                index = i;
                break;
            }
        }

        return index;
    }

    /*
     * (non-Javadoc)
     * @see framework.Element#getMethod(int)
     */
    @Override
    public MethodReference getMethod(int index)
            throws IndexOutOfBoundsException {
        MethodReference[] methods = getMethodReferences();
        return methods[index];
    }

    /*
     * (non-Javadoc)
     * @see framework.Element#getMethod(java.lang.String)
     */
    @Override
    public MethodReference getMethod(String name)
            throws IllegalArgumentException {
        // Like getProperty(String), this makes two hook calls and applies the index from the first
        // to the array from the second.
        int index = indexOfMethod(name);
        if (index == -1) {
            throw new IllegalArgumentException();
        }
        MethodReference[] methods = getMethodReferences();
        return methods[index];
    }

    /*
     * (non-Javadoc)
     * @see framework.Element#getMethods()
     */
    @Override
    public String[] getMethods() {
        MethodReference[] methods = getMethodReferences();
        String[] methodNames = new String[methods.length];
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i].getMethod();
            // Same ordering as getMethod(int).
            methodNames[i] = method.getName();
        }
        return methodNames;
    }

    /***************************************************************************
     * Element References
     **************************************************************************/

    /*
     * (non-Javadoc)
     * @see framework.Element#getChildReferences()
     */
    @Override
    public ElementReference[] getChildReferences() {
        // Empty by default, so getChildCount returns 0, indexOfChild returns -1 and
        // getChild(String) always throws until a subclass overrides this.
        return new ElementReference[] {};
    }

    /*
     * (non-Javadoc)
     * @see framework.Element#getPropertyReferences()
     */
    @Override
    public PropertyReference[] getPropertyReferences() {
        // Override to expose properties; every property query above goes through this method.
        return new PropertyReference[] {};
    }

    /*
     * (non-Javadoc)
     * @see framework.Element#getMethodReferences()
     */
    @Override
    public MethodReference[] getMethodReferences() {
        // Override to expose methods; every method query above reads this array.
        return new MethodReference[] {};
    }

}
