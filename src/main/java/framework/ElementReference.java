package framework;

/**
 * A stable handle on an element: the element itself may be created, dropped and created again,
 * while the reference stays the same.
 */
public interface ElementReference {

    /**
     * Get the element this reference leads to.
     * @return referenced element
     */
    Element getElement();

    /**
     * Get the reference of the element's parent.
     * @return parent's reference, or null for an element without a parent
     */
    ElementReference getParent();

}
