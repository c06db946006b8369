/*
 * Tells a java.beans Encoder how to write a DataTransferPatch: a constructor call with the same
 * eight values, in the same order, that DataPatchPD uses, followed by one setter call.
 */
package cpm;

import talralin.DataTransferPatch;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;

public class DataTransferPatchPD
    extends PersistenceDelegate {

    @Override
    protected Expression instantiate(final Object obj, final Encoder encoder) {
        final DataTransferPatch patch = (DataTransferPatch)obj; 
        // The data type goes in as the int from value(). A DataTransferPatch constructor taking
        // these eight arguments must exist for the decoder to rebuild the object.
        return(new Expression(obj,
                              DataTransferPatch.class,
                              "new",
                              new Object[] {
                                  new Integer(patch.getVersion()),
                                  patch.getPatchLocation(),
                                  patch.getBinding(),
                                  new Integer(patch.getDataType().value()),
                                  new Integer(patch.getPatchType()),
                                  patch.getUserAliasName(),
                                  patch.getSystemAliasName(),
                                  patch.getFirePropChangeName()
                              }));
    }

    @Override
    protected void initialize(final Class type, final Object oldInstance, final Object newInstance, final Encoder out) {
        final DataTransferPatch patch = (DataTransferPatch)oldInstance;
        // Only the connector is restored after construction; unlike DataPatchPD, no possible types
        // or type are written.
        out.writeStatement(new Statement(patch,
                                         "setImpactConnector",
                                         new Object[] {
                                             patch.getImpactConnector()
                                         }));

    }
    
}
