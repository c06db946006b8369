package vdi;

import vdcomm.Tool;

/**
 * A device tool of the raw flavor, shown without the tool layer of Tool1.
 */
public class RawTool1 extends Runnable1
{
    private Tool vdcommTool_;

    RawTool1(Runnable1.Reference reference, ToolType type, Tool vdcommTool)
    {
        // Passes false, so the tool's writeable ports stay settable through Port1.
        super(reference, type, false);
        vdcommTool_ = vdcommTool;
    }

    @Override
    protected Tool getVdcommTool()
    {
        return vdcommTool_;
    }
}
