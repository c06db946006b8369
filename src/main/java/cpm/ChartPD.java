package cpm;

import java.beans.Encoder;

import velrino.ChartDataProperty;

/**
 * Persistence delegate of velrino.Chart: the title, the bars or lines and the data series.
 */
public class ChartPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public ChartPD()
	{
		super("title", "barChart", "dataProperties");
	}

	/**
	 * A series is written as its name, type and value (each series getter and setter of a
	 * ChartDataProperty reads and writes the property's own value).
	 */
	protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out)
	{
		// Registered before the superclass writes dataProperties, so every series in it is encoded
		// through this delegate.
		out.setPersistenceDelegate(ChartDataProperty.class, new BeanPD("name", "type", "dataSeries1Data"));
		super.initialize(type, oldInstance, newInstance, out);
	}
}
