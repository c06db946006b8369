package cpm;

/**
 * Persistence delegate of velrino.XBarRChart: the subgroup size and count and the samples.
 */
public class XBarRChartPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public XBarRChartPD()
	{
		// samples holds the data; subgroupSize and maxSubgroups its grouping.
		super("subgroupSize", "maxSubgroups", "samples");
	}
}
