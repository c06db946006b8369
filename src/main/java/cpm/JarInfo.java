package cpm;

/**
 * Where palette beans come from: the class loader that loads them.
 */
public class JarInfo
{
	/**
	 * Set only by the constructor; no setter changes the loader afterwards.
	 */
	private ClassLoader classLoader_;

	/**
	 * @param classLoader the loader of its beans
	 */
	public JarInfo(ClassLoader classLoader)
	{
		classLoader_ = classLoader;
	}

	/** @return the loader of its beans */
	public ClassLoader getClassLoader()
	{
		return classLoader_;
	}
}
