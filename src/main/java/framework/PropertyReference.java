package framework;

/**
 * A reference to a property.
 */
public interface PropertyReference extends ElementReference {

    /**
     * Get the property this reference leads to.
     * @return referenced property
     */
    Property getProperty();

    /**
     * Get the reference of the element that owns the property.
     * @return owner's reference
     */
    ElementReference getOwner();

}
