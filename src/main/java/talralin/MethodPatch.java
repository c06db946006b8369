package talralin;

import java.lang.reflect.Method;

import vdcomm.InspectionApp;
import vdcomm.Task;
import vdcomm.Tool;

/**
 * A patch that runs one method of a vision program object on the device: the task manager
 * (online/offline), an application (save), a task or tool (run, abort, retrain ...) or the
 * camera. The method type selects the method; the connector resolves the objects and the
 * reflected method (validateMethodPatch) and runs it when execute() is called.
 */
public class MethodPatch {
	private int version_;
	private String patchLocation_;
	private String appName_;
	private String taskName_;
	private String toolName_;
	private String binding_;
	private int methodType_;
	private String systemAliasName_;
	private ImpactConnector impactConnector_;
	private boolean valid_;
	private InspectionApp appObject_;
	private Task taskObject_;
	private Tool toolObject_;
	private Method method_;
	private String executionErrorMessage_;

	/**
	 * @param version the name version (2: application.task(.tool):method)
	 * @param name the patch location
	 * @param appName the inspection application name
	 * @param taskName the task name
	 * @param toolName the tool name, null or empty for a task method
	 * @param binding the binding name
	 * @param methodType the method type (0 to 23)
	 * @param sysAlias the system alias name
	 */
	public MethodPatch(int version, String name, String appName, String taskName, String toolName,
			String binding, int methodType, String sysAlias) {
		// The connector starts null, so execute does nothing until setImpactConnector is called.
		version_ = version;
		patchLocation_ = name;
		appName_ = appName;
		taskName_ = taskName;
		toolName_ = toolName;
		binding_ = binding;
		methodType_ = methodType;
		systemAliasName_ = sysAlias;
	}

	/**
	 * Copy constructor: the copy shares the connector and the resolved objects.
	 * @param toCopy the patch to copy
	 */
	public MethodPatch(MethodPatch toCopy) {
		// The execution error message is not copied, so the copy starts without one.
		this(toCopy.version_, toCopy.patchLocation_, toCopy.appName_, toCopy.taskName_, toCopy.toolName_,
				toCopy.binding_, toCopy.methodType_, toCopy.systemAliasName_);
		// References are shared, so the copy runs against the same resolved device objects and
		// method.
		impactConnector_ = toCopy.impactConnector_;
		valid_ = toCopy.valid_;
		appObject_ = toCopy.appObject_;
		taskObject_ = toCopy.taskObject_;
		toolObject_ = toCopy.toolObject_;
		method_ = toCopy.method_;
	}

	/**
	 * Runs the method on the device through the connector (queued while the connector is busy).
	 */
	public void execute() {
		// Without a connector the call is silently ignored.
		if (impactConnector_ != null) {
			impactConnector_.executeMethodPatch(this);
		}
	}

	/** @return the connector that runs this patch */
	public ImpactConnector getImpactConnector() {
		return impactConnector_;
	}

	/** @param ic the connector that runs this patch */
	public void setImpactConnector(ImpactConnector ic) {
		impactConnector_ = ic;
	}

	/** @return the name version */
	public int getVersion() {
		return version_;
	}

	/** @return the binding name */
	public String getBinding() {
		return binding_;
	}

	/** @return the system alias name */
	public String getSystemAliasName() {
		return systemAliasName_;
	}

	/** @return the patch location */
	public String getPatchLocation() {
		return patchLocation_;
	}

	/** @return whether the patch's method was found on the device */
	public boolean isValid() {
		return valid_;
	}

	/**
	 * Package-private, like the other resolved-state setters: only code in talralin marks a patch
	 * valid.
	 */
	void setValid(boolean valid) {
		valid_ = valid;
	}

	/** @return the method type */
	public int getMethodType() {
		return methodType_;
	}

	/** @return the inspection application name */
	public String getInspectionApp() {
		return appName_;
	}

	/** @return the task name */
	public String getTask() {
		return taskName_;
	}

	/** @return the tool name */
	public String getTool() {
		return toolName_;
	}

	/** @return the message of the last failed execution, or null */
	public String getExecutionErrorMessage() {
		return executionErrorMessage_;
	}

	/**
	 * null means no failed execution is recorded.
	 */
	void setExecutionErrorMessage(String message) {
		executionErrorMessage_ = message;
	}

	InspectionApp getAppObject() {
		return appObject_;
	}

	void setAppObject(InspectionApp app) {
		appObject_ = app;
	}

	Task getTaskObject() {
		return taskObject_;
	}

	void setTaskObject(Task task) {
		taskObject_ = task;
	}

	Tool getToolObject() {
		return toolObject_;
	}

	void setToolObject(Tool tool) {
		toolObject_ = tool;
	}

	Method getMethod() {
		return method_;
	}

	void setMethod(Method method) {
		method_ = method;
	}
}
