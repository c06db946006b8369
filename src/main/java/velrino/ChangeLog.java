package velrino;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.Transient;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * A non-visual control that logs the values bound to it: each value set becomes a line of the
 * log, "time  value" (bound property "log", one line per change).
 */
public class ChangeLog implements Serializable {

	/**
	 * Only the lines are kept for serialization. The last value is transient.
	 */
	private final ArrayList<String> entries_ = new ArrayList<String>();
	private transient Object value_;
	private final PropertyChangeSupport pcs_ = new PropertyChangeSupport(this);

	/** Creates an empty log. */
	public ChangeLog() {
	}

	/** @return the last value logged */
	@Transient
	public Object getValue() {
		return value_;
	}

	/** @param value a value to log with the time of the change */
	public void setValue(Object value) {
		value_ = value;
		// deepToString of a one-element array, minus its outer brackets, prints arrays by content.
		// E.g. int[] {1, 2} becomes "[[1, 2]]" and then "[1, 2]"; null becomes "null".
		String text = Arrays.deepToString(new Object[] { value });
		entries_.add(DateFormat.getTimeInstance(DateFormat.MEDIUM, Localizer.getLocale()).format(new Date()) + "  "
				+ text.substring(1, text.length() - 1));
		// The old value is passed as null, so the event fires even when the text is unchanged.
		pcs_.firePropertyChange("log", null, getLog());
	}

	/** @return the log, one line per change */
	@Transient
	public String getLog() {
		return String.join("\n", entries_);
	}

	/** @param log the log's lines ("" empties it) */
	public void setLog(String log) {
		entries_.clear();
		if (log != null && !log.isEmpty()) {
			// A null or empty log leaves no lines. split drops trailing empty lines.
			entries_.addAll(Arrays.asList(log.split("\n")));
		}
		pcs_.firePropertyChange("log", null, getLog());
	}

	/** Empties the log. */
	public void clear() {
		setLog("");
	}

	/** @param l the listener of the log */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcs_.addPropertyChangeListener(l);
	}

	/** @param l the listener of the log */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcs_.removePropertyChangeListener(l);
	}
}
