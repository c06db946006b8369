package cpm;

/**
 * Persistence delegate of velrino.GraphicDisplay: the image file and its scaling.
 */
public class GraphicDisplayPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public GraphicDisplayPD()
	{
		// Both are named so the image and its scaling come back together.
		super("imagePath", "scaleToFit");
	}
}
