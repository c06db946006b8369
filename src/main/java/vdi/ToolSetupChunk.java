package vdi;

/**
 * Setup of a tool kept in its task's chunk: made from the chunk's text, written back as bytes.
 */
public abstract class ToolSetupChunk
{
    /**
     * Read the setup from the chunk's text.
     * @param chunkString chunk text, null when there is no chunk
     */
    protected abstract void create(String chunkString);

    /** @return the chunk's bytes */
    protected abstract byte[] getChunkBytes();
}
