package cpm;

import cpmpatchpanel.CPMPatchPanelSelection;

import talralin.ImpactConnector;
import talralin.MethodPatch;

/**
   
 *  The <code>CreateMethodPatchCommand</code> class does the work of creating
 *  and returning a MethodPatch, which provide bindings
 *  to panel patch feedback/information data sources.
 *
 *  @see MethodPatch
 *
 */

public class CreateMethodPatchCommand
    extends Command {
    
    /**
     *  Class constructor
     *
     *  @param creator the creator responsible for calling the undo
     *  method in order to unexecute the command
     *  @param connector the ImpactConnector used to send a 
     *  create MethodPatch command.
     *  @param selection the CPMPatchPanelSelection holding the binding data
     *  for the new MethodPatch.
     *  @param control the Control at the top of the heirarchy that
     *  contains the bond instance specified by the binding.
     *  @param panel the ControlPanel joined at the tail end of the binding
     */

    public CreateMethodPatchCommand(final Object creator,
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
            // A null result leaves didExecute_ false and returns false.
            createdPatch_ = connector_.createMethodPatch(selection_);
            if(createdPatch_ != null) {
                if(createdPatch_.isValid()) {
                    // an equivalent patch the connector has is returned by createMethodPatch
                    connector_.addMethodPatch(createdPatch_);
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
     *  Method to return the newly created MethodPatch
     *
     *  @return the MethodPatch if successful, null otherwise
     */

    public MethodPatch getCreatedPatch() {
        // Null before execute(), after a failed execute(), or when the new patch was invalid.
        return(createdPatch_);
    }
    
    // an instance variable holding the connection to the Control Panel 
    protected ImpactConnector connector_;
    
    // an instance variable holding the patch data
    protected CPMPatchPanelSelection selection_;

    // an instance variable holding the created patch
    protected MethodPatch createdPatch_;

    
} // CreateMethodPatchCommand class
