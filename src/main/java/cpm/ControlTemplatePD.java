/*
 * Encodes a ControlTemplate as one constructor call with its control array as the argument, so the
 * controls are written, in their order, as that array's elements.
 */
package cpm;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * Persistence delegate of ControlTemplate: its controls.
 */
public class ControlTemplatePD extends PersistenceDelegate
{
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		ControlTemplate t = (ControlTemplate) oldInstance;
		return new Expression(t, ControlTemplate.class, "new", new Object[] {t.getControls()});
	}
}
