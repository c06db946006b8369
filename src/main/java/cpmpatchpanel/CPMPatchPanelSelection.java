package cpmpatchpanel;

import vdm.DataType;

/**
 * A selection in the patch panel's vision-program tree: a port (to read, write or receive
 * transferred data) or a method of a task, tool or other program object. A connector makes a
 * data patch or a method patch from it.
 */
public class CPMPatchPanelSelection {
	/**
	 * All fields are final; a selection never changes after the tree fires it.
	 */
	private final String fullName_;
	private final String userAliasName_;
	private final String applicationName_;
	private final String taskName_;
	private final String toolName_;
	/**
	 * CPMPatchPanel passes executeMethod 0 for ports, and a null dataType for methods.
	 */
	private final int executeMethod_;
	/**
	 * CPMPatchPanel fires patch type 2 for every method selection.
	 */
	private final int patchType_;
	private final DataType dataType_;

	/**
	 * @param fullName the full name of the selected port or method
	 * @param userAliasName the name shown to the user
	 * @param applicationName the inspection application name
	 * @param taskName the task name
	 * @param toolName the tool name, null or empty for a task
	 * @param executeMethod the method type of a method selection
	 * @param patchType the patch type: 0 get, 1 set, 4 data transfer
	 * @param dataType the data type of a port selection
	 */
	public CPMPatchPanelSelection(String fullName, String userAliasName, String applicationName, String taskName,
			String toolName, int executeMethod, int patchType, DataType dataType) {
		// As CPMPatchPanel builds it, fullName is the full tool name, a colon and the item name,
		// e.g. "Prog.Task.Tool:Run".
		fullName_ = fullName;
		userAliasName_ = userAliasName;
		applicationName_ = applicationName;
		taskName_ = taskName;
		// CPMPatchPanel passes an empty string, not null, when there is no tool part.
		toolName_ = toolName;
		executeMethod_ = executeMethod;
		patchType_ = patchType;
		dataType_ = dataType;
	}

	/** @return the full name of the selected port or method */
	public String getFullName() {
		return fullName_;
	}

	/** @return the name shown to the user */
	public String getUserAliasName() {
		return userAliasName_;
	}

	/** @return the inspection application name */
	public String getApplicationName() {
		return applicationName_;
	}

	/** @return the task name */
	public String getTaskName() {
		return taskName_;
	}

	/** @return the tool name */
	public String getToolName() {
		return toolName_;
	}

	/** @return the method type of a method selection */
	public int getExecuteMethod() {
		return executeMethod_;
	}

	/** @return the patch type: 0 get, 1 set, 4 data transfer */
	public int getPatchType() {
		return patchType_;
	}

	/** @return the data type of a port selection */
	public DataType getDataType() {
		return dataType_;
	}
}
