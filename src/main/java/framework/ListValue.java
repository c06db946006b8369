package framework;

/**
 * A value that is a list of element values.
 */
public interface ListValue extends Element {

    /**
     * Get the number of list elements.
     * @return number of list elements
     */
    int getListCount();

    /**
     * Get a list element.
     * @param index element's index
     * @return list element
     */
    Element getListElement(int index);

    /**
     * Get the type of a list element.
     * @param index element's index
     * @return element's value type
     */
    ValueType getListElementType(int index);

}
