/*
 * Writes a PropertyHookup as a constructor call on its two ends, and each end as a constructor
 * call on its control and property name, so reading the file back rebuilds and reconnects the
 * binding.
 */
package cpm;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * Persistence delegate of PropertyHookup: its two ends, each a control and a property name.
 */
public class PropertyHookupPD extends PersistenceDelegate
{
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		// Registered before the hookup's expression is returned, so it is already in place when
		// the encoder writes the two ends; PropBindEndPt has no no-argument constructor to rebuild
		// it from.
		out.setPersistenceDelegate(PropBindEndPt.class, new PersistenceDelegate()
		{
			protected Expression instantiate(Object o, Encoder e)
			{
				PropBindEndPt end = (PropBindEndPt) o;
				return new Expression(end, PropBindEndPt.class, "new",
					new Object[] {end.getControl(), end.getPropertyName()});
			}
		});
		PropertyHookup h = (PropertyHookup) oldInstance;
		// Decoding this calls the PropertyHookup constructor, which adds the binding to its source
		// control and starts listening again.
		return new Expression(h, PropertyHookup.class, "new", new Object[] {h.getSource(), h.getDestination()});
	}
}
