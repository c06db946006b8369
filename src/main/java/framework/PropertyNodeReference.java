package framework;

/**
 * A reference to a node that is also a property: the node holds children, and its property is
 * the port it stands for.
 */
public interface PropertyNodeReference extends PropertyReference {
}
