package framework;

/**
 * Thrown when a property's value is written while it cannot be written.
 */
public class NotSettableException extends Exception {
}
