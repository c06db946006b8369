package cpm;

import java.util.Vector;

/**
 *
 *  The <code>DataLinkValues</code> class manages a list of the available
 *  individual control property values when a SmartLink is first created.
 *
 *
 */

class DataLinkValues
    extends Vector<PropBindEndPt> 
{    
}
