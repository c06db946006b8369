package pelnenor;

import bsh.EvalError;
import bsh.Interpreter;

/**
 * The interface to a PelneNor's script program: reads and writes its variables by name and type.
 * A getter gives 0, false or null when the variable is missing or of another type; a setter
 * returns 0 on success and 1 when the program refuses the value.
 */
public class ScribaProxy {

	private final Interpreter interpreter_;

	/**
	 * @param interpreter the interpreter holding the program's variables
	 */
	public ScribaProxy(Interpreter interpreter) {
		interpreter_ = interpreter;
	}

	/**
	 * Exists because interpreter_.set throws the checked EvalError, which a plain Runnable lambda
	 * cannot throw.
	 */
	private interface Assignment {
		void run() throws EvalError;
	}

	/**
	 * Maps the interpreter's refusal to the 1 result. Success is 0.
	 */
	private int set(Assignment a) {
		try {
			a.run();
			return 0;
		} catch (EvalError e) {
			return 1;
		}
	}

	private <T> T get(String name, Class<T> type) {
		try {
			Object o = interpreter_.get(name);
			// A missing variable and a variable of another class both give null.
			return type.isInstance(o) ? type.cast(o) : null;
		} catch (EvalError e) {
			return null;
		}
	}

	/** @return the String variable name */
	public String getVariableStringValue(String name) {
		return get(name, String.class);
	}

	/** @return the String[] variable name */
	public String[] getVariableStringArrayValue(String name) {
		return get(name, String[].class);
	}

	/** @return the int variable name */
	public int getVariableIntValue(String name) {
		// Any Number is accepted and truncated: a double 2.9 gives 2. A missing variable gives 0.
		Number n = get(name, Number.class);
		return n == null ? 0 : n.intValue();
	}

	/** @return the int[] variable name */
	public int[] getVariableIntArrayValue(String name) {
		// The array class must match exactly: an Integer[] or a double[] gives null.
		return get(name, int[].class);
	}

	/** @return the double variable name */
	public double getVariableDoubleValue(String name) {
		Number n = get(name, Number.class);
		return n == null ? 0 : n.doubleValue();
	}

	/** @return the double[] variable name */
	public double[] getVariableDoubleArrayValue(String name) {
		return get(name, double[].class);
	}

	/** @return the boolean variable name */
	public boolean getVariableBooleanValue(String name) {
		// A missing or non-Boolean variable reads as false.
		return Boolean.TRUE.equals(get(name, Boolean.class));
	}

	/** @return the boolean[] variable name */
	public boolean[] getVariableBooleanArrayValue(String name) {
		return get(name, boolean[].class);
	}

	/** @return 0, or 1 when the program refuses the value */
	public int setVariableStringValue(String name, String value) {
		return set(() -> interpreter_.set(name, value));
	}

	/** @return 0, or 1 when the program refuses the value */
	public int setVariableStringArrayValue(String name, String[] value) {
		return set(() -> interpreter_.set(name, value));
	}

	/** @return 0, or 1 when the program refuses the value */
	public int setVariableIntValue(String name, int value) {
		return set(() -> interpreter_.set(name, value));
	}

	/** @return 0, or 1 when the program refuses the value */
	public int setVariableIntArrayValue(String name, int[] value) {
		return set(() -> interpreter_.set(name, value));
	}

	/** @return 0, or 1 when the program refuses the value */
	public int setVariableDoubleValue(String name, double value) {
		return set(() -> interpreter_.set(name, value));
	}

	/** @return 0, or 1 when the program refuses the value */
	public int setVariableDoubleArrayValue(String name, double[] value) {
		return set(() -> interpreter_.set(name, value));
	}

	/** @return 0, or 1 when the program refuses the value */
	public int setVariableBooleanValue(String name, boolean value) {
		return set(() -> interpreter_.set(name, value));
	}

	/** @return 0, or 1 when the program refuses the value */
	public int setVariableBooleanArrayValue(String name, boolean[] value) {
		return set(() -> interpreter_.set(name, value));
	}
}
