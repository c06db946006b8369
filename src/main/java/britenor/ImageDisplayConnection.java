package britenor;

/**
 * A handle on an editor, handed to another component that connects to its image display.
 */
public class ImageDisplayConnection {
    private final BriteNor briteNor_;

    /** @param briteNor the editor this connection leads to */
    public ImageDisplayConnection(BriteNor briteNor) {
        // Holds only the editor reference; getBriteNor returns this same instance.
        briteNor_ = briteNor;
    }

    /** Returns the connected editor. */
    public BriteNor getBriteNor() {
        return briteNor_;
    }
}
