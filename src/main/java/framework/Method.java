package framework;

/**
 * A method of an element: an action that can be executed while it is enabled.
 */
public interface Method extends Element {

    /**
     * Get the method's reference.
     * @return method's reference
     */
    @Override
    MethodReference getReference();

    /**
     * Tell whether the method can be executed.
     * @return method's enabled state
     */
    boolean isEnabled();

    /**
     * Execute the method.
     * @throws NotEnabledException when the method is not enabled
     */
    void execute() throws NotEnabledException;

}
