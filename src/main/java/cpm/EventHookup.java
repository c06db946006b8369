package cpm;

import java.beans.EventSetDescriptor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import pptbeansupport.PPTBeanSupport;
import talralin.ImpactConnector;
import talralin.MethodPatch;

/**
 * A method binding: when the source bean calls the named listener method of one of its event
 * sets, the destination method is called, with the event if it takes one, or the device
 * connector's method patch of that location is run. It belongs to the source control.
 */
public class EventHookup implements InvocationHandler
{
	private MethodBindEndPt source_;
	private MethodBindEndPt destination_;
	private EventSetDescriptor eventSet_;
	private Object listener_;

	/**
	 * Creates the binding, adds it to the source control and registers its listener.
	 * @param source the source listener method
	 * @param destination the destination method
	 */
	public EventHookup(MethodBindEndPt source, MethodBindEndPt destination)
	{
		source_ = source;
		destination_ = destination;
		// The binding is added to the control before the listener, so even one whose listener
		// failed is listed and can be disconnected.
		source.getControl().addHookup(this);
		Object bean = source.getControl().getBean();
		EventSetDescriptor[] sets = PPTBeanSupport.getBeanInfo(bean).getEventSetDescriptors();
		// The first event set that has a listener method with the source name is used.
		for (int i = 0; sets != null && i < sets.length && eventSet_ == null; i++)
		{
			Method[] methods = sets[i].getListenerMethods();
			for (int j = 0; j < methods.length; j++)
			{
				if (methods[j].getName().equals(source.getMethodName()))
					eventSet_ = sets[i];
			}
		}
		try
		{
			// If no set matches, eventSet_ stays null, the exception is caught, and the binding
			// has no listener, so it never fires.
			Class<?> type = eventSet_.getListenerType();
			listener_ = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this);
			eventSet_.getAddListenerMethod().invoke(bean, listener_);
		}
		catch (Exception e)
		{
			listener_ = null;
		}
	}

	/** @return the source listener method */
	public MethodBindEndPt getSource()
	{
		return source_;
	}

	/** @return the destination method */
	public MethodBindEndPt getDestination()
	{
		return destination_;
	}

	/** Unregisters the listener and removes the binding from its source control. */
	public void disconnect()
	{
		try
		{
			// Removal failures are ignored, and the binding still leaves its control.
			if (listener_ != null)
				eventSet_.getRemoveListenerMethod().invoke(source_.getControl().getBean(), listener_);
		}
		catch (Exception e)
		{
		}
		listener_ = null;
		source_.getControl().removeHookup(this);
	}

	/**
	 * Points the destination at its copy when the destination control was copied too.
	 * @param oldNew old controls mapped to their copies
	 */
	void redirect(Map<Object, Object> oldNew)
	{
		Object c = oldNew.get(destination_.getControl());
		// A destination that was not copied keeps pointing at the original control.
		if (c instanceof Control)
			destination_ = new MethodBindEndPt((Control) c, destination_.getMethodName());
	}

	/**
	 * Listener calls: the bound listener method calls the destination method.
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		// equals and hashCode work by identity, so listener lists can find and remove this proxy.
		if (method.getDeclaringClass() == Object.class)
		{
			if (method.getName().equals("equals"))
				return proxy == args[0];
			return method.getName().equals("hashCode") ? Integer.valueOf(System.identityHashCode(proxy)) : toString();
		}
		// Other methods of the listener interface do nothing.
		if (method.getName().equals(source_.getMethodName()))
		{
			Object bean = destination_.getControl().getBean();
			Object event = (args != null && args.length > 0) ? args[0] : null;
			Method[] methods = bean.getClass().getMethods();
			for (int i = 0; i < methods.length; i++)
			{
				Class<?>[] p = methods[i].getParameterTypes();
				// The first public method of that name taking nothing or the event is used, and a
				// null event matches only the no-argument form. getMethods has no fixed order, so
				// if both forms exist, either may run.
				if (methods[i].getName().equals(destination_.getMethodName())
					&& (p.length == 0 || (p.length == 1 && p[0].isInstance(event))))
				{
					methods[i].invoke(bean, (p.length == 0) ? new Object[0] : new Object[] {event});
					break;
				}
			}
			// Method patches at that location run as well, whether or not a method was called.
			if (bean instanceof ImpactConnector)
			{
				for (Object patch : ((ImpactConnector) bean).getMethodPatchList())
				{
					if (((MethodPatch) patch).getPatchLocation().equals(destination_.getMethodName()))
						((MethodPatch) patch).execute();
				}
			}
		}
		return null;
	}

	/** @return "source -> destination" */
	public String toString()
	{
		return source_ + " -> " + destination_;
	}
}
