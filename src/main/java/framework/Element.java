package framework;

/**
 * An element of a device's object model: it has a name and a reference, and holds child
 * elements, properties and methods that are reached by index or by name.
 */
public interface Element {

    /**
     * Get the element's name.
     * @return element's name
     */
    String getName();

    /**
     * Get the stable reference that leads back to this element.
     * @return element's reference
     */
    ElementReference getReference();

    /**
     * Bring the element up to date with the device.
     * @param deviceStateChanged true when the device's state may have changed
     */
    void refresh(boolean deviceStateChanged);

    /**
     * Get the number of children.
     * @return number of children
     */
    int getChildCount();

    /**
     * Get the index of a child.
     * @param name child's name
     * @return child's index, or -1 when no child has the name
     */
    int indexOfChild(String name);

    /**
     * Get a child by index.
     * @param index child's index
     * @return child's reference
     * @throws IndexOutOfBoundsException when the index is out of range
     */
    ElementReference getChild(int index) throws IndexOutOfBoundsException;

    /**
     * Get a child by name.
     * @param name child's name
     * @return child's reference
     * @throws IllegalArgumentException when no child has the name
     */
    ElementReference getChild(String name) throws IllegalArgumentException;

    /**
     * Get the children's names.
     * @return children's names, in child order
     */
    String[] getChildren();

    /**
     * Get the number of properties.
     * @return number of properties
     */
    int getPropertyCount();

    /**
     * Get the index of a property.
     * @param name property's name
     * @return property's index, or -1 when no property has the name
     */
    int indexOfProperty(String name);

    /**
     * Get a property by index.
     * @param index property's index
     * @return property's reference
     * @throws IndexOutOfBoundsException when the index is out of range
     */
    PropertyReference getProperty(int index) throws IndexOutOfBoundsException;

    /**
     * Get a property by name.
     * @param name property's name
     * @return property's reference
     * @throws IllegalArgumentException when no property has the name
     */
    PropertyReference getProperty(String name) throws IllegalArgumentException;

    /**
     * Get the properties' names.
     * @return properties' names, in property order
     */
    String[] getProperties();

    /**
     * Get the number of methods.
     * @return number of methods
     */
    int getMethodCount();

    /**
     * Get the index of a method.
     * @param name method's name
     * @return method's index, or -1 when no method has the name
     */
    int indexOfMethod(String name);

    /**
     * Get a method by index.
     * @param index method's index
     * @return method's reference
     * @throws IndexOutOfBoundsException when the index is out of range
     */
    MethodReference getMethod(int index) throws IndexOutOfBoundsException;

    /**
     * Get a method by name.
     * @param name method's name
     * @return method's reference
     * @throws IllegalArgumentException when no method has the name
     */
    MethodReference getMethod(String name) throws IllegalArgumentException;

    /**
     * Get the methods' names.
     * @return methods' names, in method order
     */
    String[] getMethods();

    /**
     * Get the references of the children.
     * @return children's references
     */
    ElementReference[] getChildReferences();

    /**
     * Get the references of the properties.
     * @return properties' references
     */
    PropertyReference[] getPropertyReferences();

    /**
     * Get the references of the methods.
     * @return methods' references
     */
    MethodReference[] getMethodReferences();

}
