package cpm;

/**
 * Where palette beans come from: a name and the class loader that loads them.
 */
public class JarInfo
{
	private String name_;
	private ClassLoader classLoader_;

	/**
	 * @param name the name of the bean source
	 * @param classLoader the loader of its beans
	 */
	public JarInfo(String name, ClassLoader classLoader)
	{
		name_ = name;
		classLoader_ = classLoader;
	}

	/** @return the name of the bean source */
	public String getName()
	{
		return name_;
	}

	/** @return the loader of its beans */
	public ClassLoader getClassLoader()
	{
		return classLoader_;
	}
}
