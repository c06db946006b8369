package cpm;

/**
   
 *  The <code>CreatePropertyBindingCommand</code> class encapsulate the 
 *  creation of a PropBindEndPt instances, so that useful
 *  information can be kept for undo and redo operations.
 *
 *  @see PropBindEndPt
 *
 */

public class CreatePropertyBindingCommand
    extends Command {
    
    /**
     *  Class constructor which sets up the undo and redo operations
     *  to pass two PropBindEndPt instances, one as the source and
     *  one as the destination.
     *
     *  @param creator the creator responsible for calling the undo
     *  method in order to unexecute the command.
     *  @param srcEnd PropBindEndPt instance which starts the binding.
     *  @param destEnd PropBindEndPt instance which ends the binding.
     */

    public CreatePropertyBindingCommand(final Object creator,
                                        final PropBindEndPt srcEnd,
                                        final PropBindEndPt destEnd) {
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
            new NotificationEvent(73,
                                  creator_,
                                  srcEnd,
                                  destEnd);
        undoNotification_ = 
            new NotificationEvent(74,
                                  creator_,
                                  srcEnd,
                                  destEnd);
        redoNotification_ = null;
        try {
            // Found by name and parameter types at run time, so renaming these
            // PropertyHookupManager methods fails only when this runs. getMethod finds public
            // methods only. A failed lookup is swallowed, and this constructor then sets neither
            // action.
            doAction_ = 
                PropertyHookupManager.class.
                getMethod("createHookup",
                          PropBindEndPt.class, 
                          PropBindEndPt.class);
            undoAction_ = 
                PropertyHookupManager.class.
                getMethod("removeHookup",
                          PropBindEndPt.class, 
                          PropBindEndPt.class);
        }
        catch (Exception e) {
        }
    }
} // end of CreatePropertyBindingCommand
