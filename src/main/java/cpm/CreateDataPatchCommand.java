package cpm;

import cpmpatchpanel.CPMPatchPanelSelection;

import talralin.DataPatch;
import talralin.ImpactConnector;

/**
   
 *  The <code>CreateDataPatchCommand</code> class does the work of creating
 *  and returning a DataPatch, which provide bindings
 *  to panel patch feedback/information data sources.
 *
 *  @see DataPatch
 *
 */

public class CreateDataPatchCommand
    extends Command {
    
    /**
     *  Class constructor
     *
     *  @param creator the creator responsible for calling the undo
     *  method in order to unexecute the command
     *  @param connector the ImpactConnector used to send a 
     *  create DataPatch command.
     *  @param selection the CPMPatchPanelSelection holding the binding data
     *  for the new DataPatch.
     *  @param control the Control at the top of the heirarchy that
     *  contains the bond instance specified by the binding.
     *  @param panel the ControlPanel joined at the tail end of the binding
     */

    public CreateDataPatchCommand(final Object creator,
                                  final ImpactConnector connector,
                                  final CPMPatchPanelSelection selection,
                                  final Control control,
                                  final ControlPanel panel) {
        super(creator);
        connector_ = connector;
        selection_ = selection;
        // No notification events are sent for do, undo or redo.
        doNotification_ = null;
        undoNotification_ = null;
        redoNotification_ = null;
    }

    /**
     *  Method to execute the command for undo and redo capability.
     *
     *  @return 'true' for successful send of the command, false otherwise
     */

    @Override
    public boolean execute() {
        // Reset first so that a failing call reports false, and canUndo and canRedo follow the
        // most recent call.
        didExecute_ = false;
        if(connector_ != null &&
           selection_ != null) {
            createdPatch_ = connector_.createDataPatch(selection_);
            if(createdPatch_ != null) {
                if(createdPatch_.isValid()) {
                    // join the patch to the connector, or use the equivalent one it has
                    DataPatch existing = connector_.findEquivalentDataPatch(createdPatch_);
                    if(existing != null) {
                        createdPatch_ = existing;
                    }
                    else if(createdPatch_.getPatchType() == 0) {
                        connector_.addGetDataPatch(createdPatch_);
                    }
                    else if(createdPatch_.getPatchType() == 1) {
                        connector_.addSetDataPatch(createdPatch_);
                    }
                    else {
                        connector_.addDataTransferPatch(createdPatch_);
                    }
                    didExecute_ = true;
                }
                else {
                    // An invalid patch is neither added nor returned.
                    createdPatch_ = null;
                }
            }
        }
        return(didExecute_);
    }

    /**
     *  Method to return true if the undo operation performed by the command
     *  can be undone.
     *
     *  @return 'true' if the operation can be undone, false otherwise
     */

    @Override
    public boolean canUndo() {
        return(didExecute_);
    }

    /**
     *  Method to perform the undo operation.
     */

    @Override
    public void undo() {
    }

    /**
     *  Method to return true if the doOp operation performed by an undo
     *  operation can be redone.
     *
     *  @return 'true' if the doOp operation can be redone, false otherwise
     */

    @Override
    public boolean canRedo() {
        return(didExecute_);
    }

    /**
     *  Method to perform the redo operation.
     */

    @Override
    public void redo() {
    }

    /**
     *  Method to return the newly created DataPatch
     *
     *  @return the DataPatch if successful, null otherwise
     */

    public DataPatch getCreatedPatch() {
        // Null before execute(), after a failed execute(), or when the new patch was invalid.
        return(createdPatch_);
    }
    
    // an instance variable holding the connection to the Control Panel 
    protected ImpactConnector connector_;
    
    // an instance variable holding the patch data
    protected CPMPatchPanelSelection selection_;

    // an instance variable holding the created patch
    protected DataPatch createdPatch_;

    
} // CreateDataPatchCommand class
