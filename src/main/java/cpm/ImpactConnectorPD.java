/*
 * Adds connector state to the named-property writing. After those properties it writes the user
 * ID, password, addresses, mask and connected flag through the PD setters, each only when it
 * differs from a new connector's. It then writes a statement for every patch in the four patch
 * lists.
 */
package cpm;

import java.beans.Encoder;
import java.beans.Statement;
import java.util.Objects;

import talralin.ImpactConnector;

/**
 * Persistence delegate of talralin.ImpactConnector: the connection settings (the user, password
 * and addresses through the setters that bypass the connection checks) and its patches.
 */
public class ImpactConnectorPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public ImpactConnectorPD()
	{
		// These go to the superclass; the connection values are written separately in initialize.
		super("allowEditingIPAddress", "suppressDNFError", "useInternalGetDataTimer", "internalGetDataDelay",
			"showDeviceList", "keepTryingToConnectUntilCanceled", "warnB4restart");
	}

	protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out)
	{
		// Runs first, so on reading the general properties are set before the connection values
		// and patches.
		super.initialize(type, oldInstance, newInstance, out);
		ImpactConnector ic = (ImpactConnector) oldInstance;
		ImpactConnector fresh = (ImpactConnector) newInstance;
		write(out, ic, "setUserIDPD", ic.getUserID(), fresh.getUserID());
		write(out, ic, "setPasswordPD", ic.getPassword(), fresh.getPassword());
		write(out, ic, "setIPAddressPD", ic.getIPAddress(), fresh.getIPAddress());
		write(out, ic, "setNewIPAddressPD", ic.getNewIPAddress(), fresh.getNewIPAddress());
		write(out, ic, "setNewIPMaskPD", ic.getNewIPMask(), fresh.getNewIPMask());
		// The flag is boxed so that write can compare it; false on both sides writes nothing.
		write(out, ic, "setConnectedPD", Boolean.valueOf(ic.isConnected()), Boolean.valueOf(fresh.isConnected()));
		// Patches are written without a comparison and in list order, so reading back adds them to
		// the new connector in that same order.
		for (Object patch : ic.getGetDataPatchList())
			out.writeStatement(new Statement(ic, "addGetDataPatch", new Object[] {patch}));
		for (Object patch : ic.getSetDataPatchList())
			out.writeStatement(new Statement(ic, "addSetDataPatch", new Object[] {patch}));
		for (Object patch : ic.getMethodPatchList())
			out.writeStatement(new Statement(ic, "addMethodPatch", new Object[] {patch}));
		for (Object patch : ic.getDataTransferPatchList())
			out.writeStatement(new Statement(ic, "addDataTransferPatch", new Object[] {patch}));
	}

	private static void write(Encoder out, ImpactConnector ic, String setter, Object value, Object newValue)
	{
		// Objects.equals counts two nulls as equal, so a value still null, as on a new connector,
		// writes no statement.
		if (!Objects.equals(value, newValue))
			out.writeStatement(new Statement(ic, setter, new Object[] {value}));
	}
}
