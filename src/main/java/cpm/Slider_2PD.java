package cpm;

/**
 * Persistence delegate of velrino.Slider_2: its range, value and ticks.
 */
public class Slider_2PD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public Slider_2PD()
	{
		// Range first, then value, tick settings, orientation and direction.
		super("minimum", "maximum", "value", "majorTickSpacing", "minorTickSpacing", "paintTicks", "paintLabels", "snapToTicks", "orientation", "inverted");
	}
}
