package framework;

/**
 * A reference to a method.
 */
public interface MethodReference extends ElementReference {

    /**
     * Get the method this reference leads to.
     * @return referenced method
     */
    Method getMethod();

}
