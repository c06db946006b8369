package velrino;

import bsh.Interpreter;
import common.ConsoleUtils;

/**
 * A non-visual control that runs a BeanShell script file when its run method is called (for
 * instance from a button). The script sees this control as the variable "Scriptor".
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
			Interpreter interpreter = new Interpreter();
			interpreter.set("Scriptor", this);
			interpreter.source(scriptPath_);
		} catch (Exception e) {
			ConsoleUtils.viewError(e, Localizer.getString("Scriptor_Error"));
		}
	}
}
