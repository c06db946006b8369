package cpm;

import java.beans.Encoder;

import pelnenor.PelneNorProperty;

/**
 * Persistence delegate of pelnenor.PelneNor: the script, when it runs, and its variables.
 */
public class PelneNorPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public PelneNorPD()
	{
		// The variables in properties are written with the delegate set in initialize.
		super("script", "runOnPropChange", "properties");
	}

	/** A variable is written as its name, type and the value of its type. */
	protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out)
	{
		// Registered on this encoder before the super call, so the PelneNorProperty values inside
		// properties are written with it.
		out.setPersistenceDelegate(PelneNorProperty.class,
			new BeanPD("name", "possibleTypes", "type", "value", "intValue", "doubleValue", "booleanValue"));
		super.initialize(type, oldInstance, newInstance, out);
	}
}
