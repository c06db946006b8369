package pptbeansupport;

/**
 * Marks a bean that may only be placed in a container that allows it (a RestrictedContainer),
 * not on a plain panel.
 */
public interface RestrictedBean {
}
