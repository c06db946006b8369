package framework;

/**
 * A property of an element: a typed value that may be read, written or both.
 */
public interface Property extends Element {

    /**
     * Get the property's reference.
     * @return property's reference
     */
    @Override
    PropertyReference getReference();

    /**
     * Get the type of the property's value.
     * @return value type
     */
    ValueType getType();

    /**
     * Tell whether the value can be read.
     * @return true when getValue may be called
     */
    boolean isGettable();

    /**
     * Tell whether the value can be written.
     * @return true when setValue may be called
     */
    boolean isSettable();

    /**
     * Get the property's value.
     * @return value
     * @throws NotGettableException when the value cannot be read
     */
    Element getValue() throws NotGettableException;

    /**
     * Set the property's value.
     * @param value new value, of the property's type
     * @throws ClassCastException when the value is not of the property's type
     * @throws NotSettableException when the value cannot be written
     */
    void setValue(Element value) throws ClassCastException, NotSettableException;

}
