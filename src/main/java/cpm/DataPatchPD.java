/*
 * Tells a java.beans Encoder, such as XMLEncoder, how to write a DataPatch. instantiate records a
 * constructor call built from the patch's fixed fields. initialize then records setter calls for
 * state the constructor does not take. When the file is decoded, the constructor runs first and
 * the setters run after it, in the order they were written.
 */
package cpm;

import talralin.DataPatch;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;

public class DataPatchPD
    extends PersistenceDelegate {

    @Override
    protected Expression instantiate(final Object obj, final Encoder encoder) {
        final DataPatch patch = (DataPatch)obj; 
        // These eight arguments, in this exact order, must match a DataPatch constructor. The data
        // type is stored as the int from value(), not as the type object, and the int values are
        // boxed.
        return(new Expression(obj,
                              DataPatch.class,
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
        final DataPatch patch = (DataPatch)oldInstance;
        // Possible types are set before the chosen type, and the connector is set last. Only these
        // three setters are replayed, because the superclass initialize is not called.
        out.writeStatement(new Statement(patch,
                                         "setPossibleTypes",
                                         new Object[] {
                                             patch.getPossibleTypes()
                                         }));
        out.writeStatement(new Statement(patch,
                                         "setType",
                                         new Object[] {
                                             patch.getType()
                                         }));
        out.writeStatement(new Statement(patch,
                                         "setImpactConnector",
                                         new Object[] {
                                             patch.getImpactConnector()
                                         }));

    }
    
}
