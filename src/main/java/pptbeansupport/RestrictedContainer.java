package pptbeansupport;

/**
 * A container that decides which beans may be placed in it.
 */
public interface RestrictedContainer {

	/**
	 * Tell whether a bean may be placed in this container.
	 * @param bean the bean to place
	 * @return true when the bean is allowed
	 */
	boolean isAllowed(Object bean);

}
