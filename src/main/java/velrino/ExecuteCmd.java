package velrino;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.Transient;
import java.io.Serializable;

/**
 * A non-visual control that runs a command line (the program and its arguments, separated by
 * spaces) when its execute method is called (for instance from a button). It waits for the
 * command and gives its exit code (bound property "exitCode", -1 when it could not start) and
 * what it wrote to its output and error streams, without the last line break (bound property
 * "output").
 */
public class ExecuteCmd implements Serializable {

	private String command_ = "";
	private int exitCode_;
	private String output_ = "";
	private final PropertyChangeSupport pcs_ = new PropertyChangeSupport(this);

	/** Creates an ExecuteCmd with no command. */
	public ExecuteCmd() {
	}

	/** @return the command line */
	public String getCommand() {
		return command_;
	}

	/** @param command the command line */
	public void setCommand(String command) {
		command_ = command;
	}

	/** Runs the command line and waits for it; then the output and the exit code are fired. */
	public void execute() {
		try {
			// The line is split at runs of white space, so no argument can hold a space. The error
			// stream is merged into the output, so one stream is read.
			Process p = new ProcessBuilder(command_.trim().split("\\s+")).redirectErrorStream(true).start();
			// The output is read to its end before waiting, so the command cannot stall on a full
			// pipe. A final run of line breaks is dropped, so "ok\r\n" gives "ok".
			String output = new String(p.getInputStream().readAllBytes()).replaceAll("[\r\n]+$", "");
			int exitCode = p.waitFor();
			// The output is set before the exit code, so a listener of exitCode already finds the
			// output.
			setOutput(output);
			setExitCode(exitCode);
		} catch (Exception e) {
			// The message may be null.
			setOutput(e.getMessage());
			setExitCode(-1);
		}
	}

	/** @return the exit code of the last run */
	@Transient
	public int getExitCode() {
		return exitCode_;
	}

	/** @param exitCode the exit code to give */
	public void setExitCode(int exitCode) {
		exitCode_ = exitCode;
		// The old value is given as null, so every run fires, even with the same code.
		pcs_.firePropertyChange("exitCode", null, exitCode);
	}

	/** @return the output of the last run */
	@Transient
	public String getOutput() {
		return output_;
	}

	/** @param output the output to give */
	public void setOutput(String output) {
		output_ = output;
		pcs_.firePropertyChange("output", null, output);
	}

	/** @param l the listener of the exit code and the output */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcs_.addPropertyChangeListener(l);
	}

	/** @param l the listener of the exit code and the output */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcs_.removePropertyChangeListener(l);
	}
}
