package velrino;

/**
 * Shows the patterns of a pattern match tool's database and lets the user pick one, like the
 * font library view.
 */
public class PatternDatabase extends FontLibrary {

	/** Creates an empty database view. */
	public PatternDatabase() {
	}
}
