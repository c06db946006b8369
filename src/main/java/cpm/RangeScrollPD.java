package cpm;

/**
 * Persistence delegate of velrino.RangeScroll: its orientation, range and value.
 */
public class RangeScrollPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public RangeScrollPD()
	{
		super("orientation", "minimum", "maximum", "visibleAmount", "value");
	}
}
