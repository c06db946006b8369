package cpm;

import java.util.Arrays;

/**
 * The base of the ROI persistence delegates: the name, tool tip, colours, fill, editing and
 * origin that every ROI has, then the ROI's own properties.
 */
public class ROIPD extends BeanPD
{
	private static final String[] ROI = {"name", "toolTipText", "color", "secondaryColor", "usePrimaryColor",
		"transparency", "filled", "visible", "movable", "sizable", "selectable", "originRelative", "originVisible",
		"originColor", "originX", "originY", "originAngle"};

	/**
	 * @param own the names of the ROI's own properties
	 */
	public ROIPD(String... own)
	{
		// The common ROI names come first, then the ROI's own names.
		super(concat(own));
	}

	private static String[] concat(String[] own)
	{
		// For example, 17 common names plus RectangleROIPD's 5 gives 22.
		String[] all = Arrays.copyOf(ROI, ROI.length + own.length);
		System.arraycopy(own, 0, all, ROI.length, own.length);
		return all;
	}
}
