package vdi;

/**
 * Tools copied to the clipboard for its XML flavor; they are copied and pasted as by
 * ToolsStringBuffer.
 */
public class ToolsBuffer extends ToolsStringBuffer
{
    /** Create an empty buffer. */
    public ToolsBuffer()
    {
        // The base class gets an XMLBuffers here, which is what lets getXMLBuffers cast the result
        // of getBuffers.
        super(new XMLBuffers());
    }

    /** @return the copied tools */
    public XMLBuffers getXMLBuffers()
    {
        // This cast cannot fail, because the only constructor passes an XMLBuffers and the base
        // class never replaces its buffers object.
        return (XMLBuffers) getBuffers();
    }

    /**
     * The copied tools and the task they came from.
     */
    public static class XMLBuffers extends ToolsStringBuffer.StringBuffers
    {
    }
}
