package common;

/**
 * A panel that can be shown in the shared Floatable window.
 */
public interface FloatableListener
{
    /** Called once the panel is shown in the floating window. */
    void floatableOpened();

    /** Called before the panel goes back to where it came from. */
    void floatableClosing();
}
