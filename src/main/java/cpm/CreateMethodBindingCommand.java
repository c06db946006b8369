package cpm;

/**
   
 *  The <code>CreateMethodBindingCommand</code> class encapsulate the 
 *  creation of a method binding between two MethodBindEndPt instances,
 *  so that useful information can be kept for undo and redo operations.
 *
 *  @see SignalSourceEndPt
 *  @see MethodBindEndPt
 *  @see PropBindEndPt
 *
 */

public class CreateMethodBindingCommand
    extends Command {
    
    /**
     *  Class constructor which sets up the undo and redo operations
     *  to pass the source and destination MethodBindEndPt instances.
     *
     *  @param creator the creator responsible for calling the undo
     *  method in order to unexecute the command.
     *  @param srcEnd MethodBindEndPt instance which starts the binding.
     *  @param destEnd MethodBindEndPt instance which ends the binding.
     */

    public CreateMethodBindingCommand(final Object creator,
                                      final MethodBindEndPt srcEnd,
                                      final MethodBindEndPt destEnd) {
        super(creator);
        receiver_ = null;
        // Undo gets the same two end points, so removeHookup is called on exactly the pair that
        // createHookup joined.
        doArgs_ = 
            new Object[] {srcEnd, destEnd};
        undoArgs_ = 
            new Object[] {srcEnd, destEnd};
        // Do and undo send different event codes, and redo sends none.
        doNotification_ = 
            new NotificationEvent(75,
                                  creator_,
                                  srcEnd,
                                  destEnd);
        undoNotification_ = 
            new NotificationEvent(76,
                                  creator_,
                                  srcEnd,
                                  destEnd);
        redoNotification_ = null;
        try {
            // Looked up by name and parameter types at run time, so renaming these
            // EventHookupManager methods or changing their parameters fails only when this runs.
            // getMethod finds public methods only. A failed lookup is swallowed, and this
            // constructor then sets neither action.
            doAction_ = 
                EventHookupManager.class.
                getMethod("createHookup",
                          MethodBindEndPt.class, 
                          MethodBindEndPt.class);
            undoAction_ = 
                EventHookupManager.class.
                getMethod("removeHookup",
                          MethodBindEndPt.class, 
                          MethodBindEndPt.class);
        }
        catch (Exception e) {
        }
    }
} // end of CreateMethodBindingCommand
