package cpm;

import java.beans.Encoder;
import java.beans.Expression;

import britenor.ArcROI;

/**
 * Persistence delegate of britenor.ArcROI: the arc band as constructor arguments, then the
 * common ROI properties.
 */
public class ArcROIPD extends ROIPD
{
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		ArcROI arc = (ArcROI) oldInstance;
		// Arguments follow the constructor's order; the last one is always written as null.
		return new Expression(arc, ArcROI.class, "new", new Object[] {arc.getCenterX(), arc.getCenterY(),
			arc.getRadius(), arc.getWidth(), arc.getStartAngle(), arc.getEndAngle(), null});
	}
}
