/*
 * Encodes an EventHookup as a constructor call with its source and destination ends. It also
 * installs a delegate that writes each MethodBindEndPt as a constructor call with its control and
 * method name.
 */
package cpm;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * Persistence delegate of EventHookup: its two ends, each a control and a method name.
 */
public class EventHookupPD extends PersistenceDelegate
{
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		// Registered before the ends are returned, so the encoder uses it when it writes them as
		// arguments.
		out.setPersistenceDelegate(MethodBindEndPt.class, new PersistenceDelegate()
		{
			protected Expression instantiate(Object o, Encoder e)
			{
				MethodBindEndPt end = (MethodBindEndPt) o;
				return new Expression(end, MethodBindEndPt.class, "new",
					new Object[] {end.getControl(), end.getMethodName()});
			}
		});
		EventHookup h = (EventHookup) oldInstance;
		return new Expression(h, EventHookup.class, "new", new Object[] {h.getSource(), h.getDestination()});
	}
}
