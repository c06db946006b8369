package cpm;

/**
 * Persistence delegate of velrino.Range: the limits.
 */
public class RangePD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public RangePD()
	{
		super("low", "high");
	}
}
