/*
 * Tells an XMLEncoder-style java.beans Encoder how to write a MethodPatch. The patch is recreated
 * through its constructor, and its impact connector is then set by a statement that runs on the
 * new instance.
 */
package cpm;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;

import talralin.MethodPatch;

/**
 * Persistence delegate of talralin.MethodPatch: its constructor arguments and its connector.
 */
public class MethodPatchPD extends PersistenceDelegate
{
	/**
	 * Gives the arguments to the MethodPatch constructor in this order: version, patch location,
	 * inspection app, task, tool, binding, method type and system alias name. The two int values
	 * are boxed because an Expression takes an Object array.
	 */
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		MethodPatch patch = (MethodPatch) oldInstance;
		return new Expression(patch, MethodPatch.class, "new", new Object[] {
			Integer.valueOf(patch.getVersion()), patch.getPatchLocation(), patch.getInspectionApp(),
			patch.getTask(), patch.getTool(), patch.getBinding(), Integer.valueOf(patch.getMethodType()),
			patch.getSystemAliasName()});
	}

	/**
	 * The connector is not a constructor argument, so it is written here as a setter call. Because
	 * super is not called, no other property is copied.
	 */
	protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out)
	{
		MethodPatch patch = (MethodPatch) oldInstance;
		out.writeStatement(new Statement(patch, "setImpactConnector", new Object[] {patch.getImpactConnector()}));
	}
}
