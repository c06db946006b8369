package velrino;

import bsh.Interpreter;
import common.ConsoleUtils;
import cpm.CPMScriptor;

/**
 * A non-visual control that runs a BeanShell script file when its run method is called (for
 * instance from a button). The script sees the running application's cpm.CPMScriptor as the variable
 * "Scriptor", as a runtime script does.
 */
public class Scriptor {

	private String scriptPath_ = "";

	/** Creates a Scriptor with no script. */
	public Scriptor() {
	}

	/** @return the path of the BeanShell script file */
	public String getScriptPath() {
		return scriptPath_;
	}

	/** @param path the path of the BeanShell script file */
	public void setScriptPath(String path) {
		scriptPath_ = path;
	}

	/** Runs the script file; a failure is shown to the user. */
	public void run() {
		try {
			// A new interpreter per run, so variables from one run do not carry into the next.
			Interpreter interpreter = new Interpreter();
			interpreter.set("Scriptor", CPMScriptor.getCPMScriptor());
			interpreter.source(scriptPath_);
		} catch (Exception e) {
			ConsoleUtils.viewError(e, Localizer.getString("Scriptor_Error"));
		}
	}
}
