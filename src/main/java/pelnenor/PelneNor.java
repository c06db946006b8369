package pelnenor;

import bsh.Interpreter;
import common.ConsoleUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;

import pptbeansupport.VirtualProperties;

/**
 * A non-visual control that runs a BeanShell script. Its variables are PelneNorProperty objects:
 * virtual properties that other controls and the device can be bound to. run() gives the script
 * the properties' values, runs it and takes the values the script left back into the properties.
 * With runOnPropChange a property set from outside reruns the script.
 */
public class PelneNor implements VirtualProperties {

	/**
	 * Variables live in this interpreter between runs, and the proxy reads and writes the same
	 * instance.
	 */
	private final transient Interpreter interpreter_ = new Interpreter();
	private final transient ScribaProxy proxy_ = new ScribaProxy(interpreter_);
	private final transient PropertyChangeSupport pcs_ = new PropertyChangeSupport(this);
	private PelneNorProperty[] properties_ = new PelneNorProperty[0];
	private String script_ = "";
	private boolean runOnPropChange_;

	/** Creates a PelneNor with no variables and an empty script. */
	public PelneNor() {
	}

	/** @return the interface to the script program's variables */
	public ScribaProxy getProxy() {
		return proxy_;
	}

	/** @return the BeanShell script */
	public String getScript() {
		return script_;
	}

	/** @param script the BeanShell script */
	public void setScript(String script) {
		script_ = script;
	}

	/** @return whether setting a property reruns the script */
	public boolean getRunOnPropChange() {
		return runOnPropChange_;
	}

	/** @param run whether setting a property reruns the script */
	public void setRunOnPropChange(boolean run) {
		runOnPropChange_ = run;
	}

	/** @return the script's variables */
	public PelneNorProperty[] getProperties() {
		return properties_;
	}

	/** @param properties the script's variables; each is owned by this PelneNor from now on */
	public void setProperties(PelneNorProperty[] properties) {
		// The array is kept as given, not copied. A null array throws.
		properties_ = properties;
		for (PelneNorProperty p : properties) {
			// Each variable gets its owner before its value is pushed to the program.
			p.setOwner(this);
			p.setValueToProgram();
		}
		// With null as the old value the event always fires, even when the same array is set
		// again.
		pcs_.firePropertyChange("properties", null, properties);
	}

	/** @return the descriptors of the variables, for the property sheet and patches */
	public PropertyDescriptor[] virtualPropertyDescriptors() {
		ArrayList<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
		// Variables without a descriptor get no entry, so the result may be shorter than
		// properties_.
		for (PelneNorProperty p : properties_) {
			if (p.getDescriptor() != null) {
				list.add(p.getDescriptor());
			}
		}
		return list.toArray(new PropertyDescriptor[list.size()]);
	}

	/** Runs the script with the variables' values and takes their new values back; a failure is shown. */
	public void run() {
		// Every variable's current value is pushed before the script runs, so the script never
		// sees values left from an earlier run.
		for (PelneNorProperty p : properties_) {
			p.setValueToProgram();
		}
		try {
			interpreter_.eval(script_);
		} catch (Exception e) {
			ConsoleUtils.viewError(e, Localizer.getString("Script_Error"));
			// After a failed run no value is read back, so the properties keep what they had
			// before.
			return;
		}
		for (PelneNorProperty p : properties_) {
			p.getValueFromProgram();
		}
	}

	/** Called before a variable's type changes: the property sheet must rebuild it. */
	void propertyTypeChanging(PelneNorProperty p) {
		// A null old value makes the event fire every time.
		pcs_.firePropertyChange("BasicToolPropChange", null, p.getDescriptor());
	}

	/** Called after a variable's type changed: the program gets the value of the new type. */
	void propertyTypeChanged(PelneNorProperty p) {
		p.setValueToProgram();
	}

	/** @param listener the listener to add */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs_.addPropertyChangeListener(listener);
	}

	/** @param listener the listener to remove */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs_.removePropertyChangeListener(listener);
	}
}
