package framework;

/**
 * The type of a property's value. Types are themselves elements, and equal types are
 * interchangeable.
 */
public interface ValueType extends Element {
}
