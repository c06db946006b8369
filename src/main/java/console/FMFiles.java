package console;

import java.util.Vector;

/**
 * A set of file manager files, such as the selection of a table.
 */
public class FMFiles extends Vector<FMFile>
{
}
