package cpm;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;
import java.util.Arrays;

/**
 * Persistence delegate of Control: its bean and name, its bounds, the controls placed in it and
 * the bindings that start at it. A copy that is not placed in its parent yet (a template's)
 * keeps its parent.
 */
public class ControlPD extends PersistenceDelegate
{
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		Control c = (Control) oldInstance;
		// The Control constructor takes its bounds from the bean, so setBounds is written only
		// when the decoded control would differ.
		return new Expression(c, Control.class, "new", new Object[] {c.getBean(), c.getName()});
	}

	protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out)
	{
		Control c = (Control) oldInstance;
		if (!c.getBounds().equals(((Control) newInstance).getBounds()))
			out.writeStatement(new Statement(c, "setBounds", new Object[] {c.getBounds()}));
		Control parent = c.getParentControl();
		// A placed control gets its parent back from addControl; only a copy missing from its
		// parent's list needs it written.
		if (parent != null && !Arrays.asList(parent.getContainedControls()).contains(c))
			out.writeStatement(new Statement(c, "setParentControl", new Object[] {parent}));
		writeContents(c, out);
	}

	/**
	 * Writes the controls placed in a control and the bindings that start at it.
	 * @param c the control
	 * @param out the encoder
	 */
	static void writeContents(Control c, Encoder out)
	{
		for (Control child : c.getContainedControls())
			out.writeStatement(new Statement(c, "addControl", new Object[] {child, Integer.valueOf(-1),
				Integer.valueOf(child.getX()), Integer.valueOf(child.getY())}));
		for (PropertyHookup h : c.getPropertyHookups())
			out.writeStatement(new Statement(c, "addHookup", new Object[] {h}));
		for (EventHookup h : c.getEventHookups())
			out.writeStatement(new Statement(c, "addHookup", new Object[] {h}));
	}
}
