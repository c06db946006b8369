package framework;

/**
 * Thrown when a method is executed while it is not enabled.
 */
public class NotEnabledException extends Exception {
}
