package velrino;

/**
 * Shows the characters trained in a character contour match tool's library and lets the user
 * pick one, like the font library view.
 */
public class CharacterContourLibrary extends FontLibrary {

	/** Creates an empty library view. */
	public CharacterContourLibrary() {
	}
}
