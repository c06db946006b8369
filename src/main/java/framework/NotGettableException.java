package framework;

/**
 * Thrown when a property's value is read while it cannot be read.
 */
public class NotGettableException extends Exception {
}
