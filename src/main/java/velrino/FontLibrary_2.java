package velrino;

/**
 * The font library view offered on the palette (FontLibrary is kept for older panels).
 */
public class FontLibrary_2 extends FontLibrary {

	/** Creates an empty library view. */
	public FontLibrary_2() {
	}
}
