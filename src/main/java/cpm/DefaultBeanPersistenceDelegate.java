package cpm;

import java.awt.Component;
import java.awt.Container;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The persistence delegate of a bean without its own (a panel's surface, for one): what the
 * bean's library classes keep (bounds, colours, font, sizes) and the bean's own properties that
 * differ from a new bean's. It leaves out the bean's listeners, which belong to the designer and
 * to the bindings, and the components that a container bean holds beyond a new bean's: those
 * are the beans of the controls placed in it, which their controls write.
 */
public class DefaultBeanPersistenceDelegate extends DefaultPersistenceDelegate
{
	protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out)
	{
		Component[] placed = new Component[0];
		if (oldInstance instanceof Container)
		{
			Container box = (Container) oldInstance;
			// Components a new bean builds itself are its own, and those past that count were
			// placed in it. For example, if a new bean has 2 and the old one holds 5, the last 3
			// are placed.
			int own = (newInstance instanceof Container) ? ((Container) newInstance).getComponentCount() : 0;
			Component[] held = box.getComponents();
			placed = Arrays.copyOfRange(held, Math.min(own, held.length), held.length);
			// The placed components are taken out while writing, so the library delegates do not
			// write them as children.
			for (Component k : placed)
				box.remove(k);
		}
		try
		{
			// Library superclasses write bounds, colours and sizes; a direct subclass of Object
			// has no such step.
			if (type.getSuperclass() != Object.class)
				super.initialize(type.getSuperclass(), oldInstance, newInstance, out);
			ArrayList<String> names = new ArrayList<String>();
			for (PropertyDescriptor pd : Introspector.getBeanInfo(type).getPropertyDescriptors())
			{
				// Transient properties are skipped, and those with a java.* setter are left to the
				// superclass step.
				if (pd.getReadMethod() != null && pd.getWriteMethod() != null && !Boolean.TRUE.equals(pd.getValue("transient"))
					&& !pd.getWriteMethod().getDeclaringClass().getName().startsWith("java"))
					names.add(pd.getName());
			}
			BeanPD.writeProperties(names.toArray(new String[0]), oldInstance, newInstance, out);
		}
		catch (Exception e)
		{
			out.getExceptionListener().exceptionThrown(e);
		}
		finally
		{
			// The placed components are put back at the end in their order, even when writing
			// failed.
			for (Component k : placed)
				((Container) oldInstance).add(k);
		}
	}
}
