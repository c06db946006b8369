package cpm;

/**
 * Persistence delegate of velrino.Tolerance: the nominal value and its limits.
 */
public class TolerancePD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public TolerancePD()
	{
		// plus and minus are the limits around the nominal value.
		super("nominal", "plus", "minus");
	}
}
