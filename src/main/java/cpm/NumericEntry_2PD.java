package cpm;

/**
 * Persistence delegate of velrino.NumericEntry_2: the limits, precision and value.
 */
public class NumericEntry_2PD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public NumericEntry_2PD()
	{
		// Passed to BeanPD with the limits listed before value.
		super("minimum", "maximum", "precision", "value");
	}
}
