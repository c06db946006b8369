package talralin;

import common.ConsoleUtils;
import common.WTDataConversion;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.util.Arrays;

import pptbeansupport.ListenableProperty;
import pptbeansupport.PPTPropertyDescriptor;

import vdcomm.ErrorChecker;
import vdcomm.InspectionApp;
import vdcomm.Task;
import vdcomm.TaskManager;
import vdcomm.Tool;
import vdcomm.VdmObject;
import vdcomm.WTBase;
import vdcomm.WTBlobList;
import vdcomm.WTColorImageList;
import vdcomm.WTContourModel;
import vdcomm.WTCorrelationModel;
import vdcomm.WTFontVerificationLibrary;
import vdcomm.WTGreyScaleTemplateModel;
import vdcomm.WTImage;
import vdcomm.WTImageList;
import vdcomm.WTMultiResContourModel;
import vdcomm.WTOrigin;
import vdcomm.WTPatternFindModel;
import vdcomm.WTRect;
import vdcomm.WTRectList;
import vdcomm.WTShapeList;

import vdm.DataType;
import vdm.ErrorTypeHolder;

/***************************************************************************
 *	The DataPatch class implements the ListenableProperty interface.
 *  Mostly this is done delegating all methods to a PropertyChangeSupport
 *  object.
 *
 *  A patch location is a fully qualified name which resolves to a port
 *  on the vision tool.
 */
public class DataPatch implements Cloneable, ListenableProperty {
	protected int version_;
	protected ImpactConnector impactConnector_;

	protected Class specificType_;
	protected Class possibleTypes_[];
	protected Object value_;
	protected int intValue_;
	protected double doubleValue_;
	protected boolean booleanValue_;

	protected int patchType_;
	protected String actualPortName_;
	protected String firePropChangeName_;
	protected String systemAliasPortName_;
	protected String userAliasName_;
	protected String bindingName_;
	protected DataType dataType_;			// Instance of vdm.DataType
	protected int dataTypeInt_;
	// A leaf node of the vision tree, such as a task port or tool port.
	protected VdmObject toolOrObject_;
	protected WTBase localWTValue_;
	protected Class wtClass_;
	protected boolean valid_;
	protected boolean fireEvent_;

	// Implements the "firePropertyChange" methods that the PPTPropertyDescriptor
	// needs, delegate to the PropertyChangeSupport object.
	protected PropertyChangeSupport pcs_;

	protected PPTPropertyDescriptor pptpd_;

	// If this patch is a "filename" port, then this is set.
	protected boolean visionProgramFilenamePort_;

	// If the patch is a "filename" port, then this is the inspection app name.
	protected String appName_;

	// Whether this patch is locked against deletion.
	protected boolean lockedForDeletion_;

	/**
	 * The portName param is not used.
	 */
	public DataPatch(String name, String portName, String binding,
			int dataTypeInt, int isSet) {
		this(name, binding, dataTypeInt, isSet);
	}

	public DataPatch(String name, String binding, int dataTypeInt
	 									, int isSet) {
		this(name, binding, dataTypeInt, isSet, null, null);
	}

	public DataPatch(String name, String binding, int dataTypeInt
						, int isSet, String actualAlias) {
		this(name, binding, dataTypeInt, isSet, actualAlias, null);
	}

	public DataPatch(String name, String binding, int dataTypeInt
	 									, int isSet, String actualAlias, String sysAlias) {
		this(0, name, binding, dataTypeInt, isSet, actualAlias, sysAlias);
	}

	public DataPatch(int version, String name, String binding, int dataTypeInt
	 									, int isSet, String actualAlias, String sysAlias) {
		this(version, name, binding, dataTypeInt, isSet, actualAlias, sysAlias, null);
	}

	public DataPatch(String name, int dataTypeInt, int isSet) {
		this(2, name, null, dataTypeInt, isSet, name, name, name);
	}

	/**
	 * Version 0 names have the form application.task.(tool.)port,
	 * version 2 names the form application.task(.tool):port.
	 */
	public DataPatch(int version, String name, String binding, int dataTypeInt
	 									, int isSet, String actualAlias, String sysAlias, String actualFPCN) {
		// Any exception here is shown to the user and leaves the patch partly built, with pcs_ or
		// pptpd_ possibly null.
		try {
			if (actualFPCN != null) {
				// A null actualFPCN makes the event name the same as the port name.
				firePropChangeName_ = new String(actualFPCN);
			} else {
				firePropChangeName_ = new String(name);
			}
			version_ = version;
			// This must be set before the two alias setters below, because a null alias falls back
			// to a copy of actualPortName_.
			actualPortName_ = new String(name);
			setSystemAliasName(sysAlias);
			setUserAliasName(actualAlias);
			setBinding(binding);

			dataType_ = DataType.from_int(dataTypeInt);
			dataTypeInt_ = dataTypeInt;

			// toolOrObject_ is still null at this point, so the types come from the data type and
			// the name alone; updateToolFromPatchName recomputes them once the tool is resolved.
			possibleTypes_ = WTDataConversion.getClassesForDataType(dataType_,
					toolOrObject_, actualPortName_);

			// When no types are known, the patch still gets a single Object type so that
			// possibleTypes_[0] below never fails, but it is marked invalid.
			if (possibleTypes_ == null) {
				possibleTypes_ = new Class[1];
				possibleTypes_[0] = Object.class;
				valid_ = false;
			}
			// The first possible type is the default, and setType can later choose another one
			// from the list.
			specificType_ = possibleTypes_[0];
			wtClass_ = WTDataConversion.getWTClassForDataType(dataType_, toolOrObject_, actualPortName_);
			patchType_ = isSet;

			pcs_ = new PropertyChangeSupport(this);
			pptpd_ = new PPTPropertyDescriptor(firePropChangeName_,
					 specificType_,
					 possibleTypes_,				// Type setter methods
					 getTypeSetterMethod(),
					 this,
					 getGetterMethod(specificType_),	// Getter methods
					 getSetterMethod(specificType_) );	// Setter method
			pptpd_.setDisplayName(userAliasName_);
			pptpd_.setPropertyEditorClass(null);	// No custom editors.
			// Patch type 1 is a set patch and is not bound; any other value, including 0 for get
			// patches, is bound and fires changes.
			if (patchType_ == 1) {
				pptpd_.setBound(false);
			} else {
				pptpd_.setBound(true);
			}
		} catch (Exception ex) {
			ConsoleUtils.viewError(ex, Localizer.getString("Data_Patch_Exception"));
		}
	}

	/**
	 * copy ctor
	 */
	public DataPatch(DataPatch toCopy) {
		// Listeners are not copied, because the copy gets its own empty PropertyChangeSupport.
		// possibleTypes_, the tool object and localWTValue_ are shared with the source.
		try {
			version_ = toCopy.version_;
			actualPortName_ = new String(toCopy.actualPortName_);
			userAliasName_ = new String(toCopy.userAliasName_);
			systemAliasPortName_ = toCopy.systemAliasPortName_;
			firePropChangeName_ = new String(toCopy.firePropChangeName_);
			setBinding(toCopy.getBinding());
			dataType_ = toCopy.dataType_;
			dataTypeInt_ = toCopy.dataTypeInt_;
			visionProgramFilenamePort_ = toCopy.visionProgramFilenamePort_;
			appName_ = toCopy.appName_;
			specificType_ = toCopy.specificType_;
			possibleTypes_ = toCopy.possibleTypes_ ;
			wtClass_ = toCopy.wtClass_;
			patchType_ = toCopy.patchType_;

			pcs_ = new PropertyChangeSupport(this);
			impactConnector_ = toCopy.impactConnector_;
			toolOrObject_ = toCopy.toolOrObject_;
			lockedForDeletion_ = toCopy.lockedForDeletion_;

			//  Need to copy the data
			if (specificType_ == String.class) {
				if (toCopy.value_ != null) {
					String sval = (String) toCopy.value_;
					value_ = new String(sval);
				} else {
					value_ = new String();
				}
			} else if (specificType_ == int[].class) {
				if (toCopy.value_ != null) {
					int iavals[] = (int[]) toCopy.value_;
					value_ = new int[iavals.length];
					int myvals[] = (int[]) value_;
					for (int i = 0; i < myvals.length; i++) {
						myvals[i] = iavals[i];
					}
				} else {
					value_ = new int[0];
				}
			} else if (specificType_ == double[].class) {
				if (toCopy.value_ != null) {
					double davals[] = (double[]) toCopy.value_;
					value_ = new double[davals.length];
					double myvals[] = (double[]) value_;
					for (int i = 0; i < myvals.length; i++) {
						myvals[i] = davals[i];
					}
				} else {
					value_ = new double[0];
				}
			} else if (specificType_ == boolean[].class) {
				if (toCopy.value_ != null) {
					boolean bavals[] = (boolean[]) toCopy.value_;
					value_ = new boolean[bavals.length];
					boolean myvals[] = (boolean[]) value_;
					for (int i = 0; i < myvals.length; i++) {
						myvals[i] = bavals[i];
					}
				} else {
					value_ = new boolean[0];
				}
			} else if (specificType_ == int.class) {
				intValue_ = toCopy.intValue_;
			} else if (specificType_ == double.class) {
				doubleValue_ = toCopy.doubleValue_;
			} else if (specificType_ == boolean.class) {
				booleanValue_ = toCopy.booleanValue_;
			} else {
				value_ = toCopy.value_;
			}

			localWTValue_ = toCopy.localWTValue_;
			valid_ = toCopy.valid_;
			fireEvent_ = toCopy.fireEvent_;
			pptpd_ = new PPTPropertyDescriptor(firePropChangeName_,
					 specificType_,
					 possibleTypes_,				// Type setter methods
					 getTypeSetterMethod(),
					 this,
					 getGetterMethod(specificType_),	// Getter methods
					 getSetterMethod(specificType_) );	// Setter method
			pptpd_.setDisplayName(userAliasName_);
			pptpd_.setPropertyEditorClass(null);	// No custom editors.
			if (patchType_ == 1) {
				pptpd_.setBound(false);
			} else {
				pptpd_.setBound(true);
			}
		} catch (Exception ex) {
			ConsoleUtils.viewError(ex, Localizer.getString("Data_Patch_Copy_Constr_Exception"));
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A copy constructor is used instead of Object.clone, so the clone gets its own listener
		// support and descriptor.
		DataPatch clonedDataPatch = new DataPatch(this);
		return clonedDataPatch;
	}

	public boolean isVisionProgramFilenamePort() {
		return visionProgramFilenamePort_;
	}

	/**
	 * Works in conjunction with the above.
	 * returns null if it is not.
	 */
	public String getVisionProgramName () {
		return appName_;
	}

	public boolean isValid() {
		return valid_;
	}

	void setValid(boolean valid) {
		valid_ = valid;
	}

	/**
	 * It's hit or miss that we can contact the Vision Applications
	 * and get the Task / Tool objects and data types.
	 * This method can be called to reacquire the Tool Object and the
	 * data type.
	 */
	public void updateToolFromPatchName () {
		// Versions other than 0 and 2 are left as they are.
		if (version_ == 0) {
			updateToolFromPatchName0();
		} else if (version_ == 2) {
			updateToolFromPatchName2();
		}
	}

	/**
	 * This parses a version 0 name, resolves it through the live VD manager and rewrites both
	 * names in version 2 form. For example, "app.task.tool.port" becomes "app.task.tool:port". If
	 * the tool does not exist, the name becomes the task port "app.task:tool.port".
	 */
	private void updateToolFromPatchName0() {
		String appName = null;	// May as well declare ahead of time.
		String taskName = null;
		String toolName = null;
		String taskPortName=null;
		String toolPortName = null;
		boolean taskPort = false;
		try {
			// Without a connector or manager the name is left unchanged, but the type step below
			// still runs if a tool is already known.
			if ((impactConnector_ != null) && (impactConnector_.getVDManager() != null)) {
				String tmpStr=null;
				// Name format is:
				// application.task.(tool.)port
				int index = actualPortName_.indexOf(".");
				if (index == -1) {
					throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Name_Error"));
				}
				appName = actualPortName_.substring(0, index);
				tmpStr = actualPortName_.substring(index + 1);

				// valid_ is set optimistically here, and any later exception resets it together
				// with toolOrObject_.
				valid_ = true;
				index = tmpStr.indexOf(".");
				if (index == -1) {
					throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Name_Error"));
				}
				taskName = tmpStr.substring(0, index);
				tmpStr = tmpStr.substring(index + 1);
				// This is the whole remainder, and it becomes the port name if the call falls back
				// to a task port.
				taskPortName = new String(tmpStr);
				index = tmpStr.indexOf(".");
				if (index != -1) {
					toolName = tmpStr.substring(0, index);
					toolPortName = tmpStr.substring(index + 1);
				}
				// Now get the object associated with this port.
				ErrorTypeHolder eh = new ErrorTypeHolder();
				// A null holder result is not checked; only the error state in eh decides whether
				// to continue.
				TaskManager taskMgr = impactConnector_.getVDManager().getTaskManager(eh);
				if (ErrorChecker.isError(eh)) {
					throw new Exception();
				}
				InspectionApp app = taskMgr.getInspectionApp(appName, eh);
				if (ErrorChecker.isError(eh)) {
					throw new Exception();
				}
				Task task = app.getTask(taskName, eh);
				if (ErrorChecker.isError(eh)) {
					throw new Exception();
				}
				if (toolName == null) {
					toolOrObject_ = (VdmObject) task;
					taskPort = true;
				} else {
					Tool tool = task.getTool(toolName, eh);
					// A missing tool is not an error. The remainder is then treated as a task port
					// name.
					if (ErrorChecker.isOK(eh)) {
						toolOrObject_ = (VdmObject) tool;
						taskPort = false;
					} else {
						toolOrObject_ = (VdmObject) task;
						taskPort = true;
					}
				}
				StringBuffer sb = new StringBuffer(appName);
				sb.append(".");
				sb.append(taskName);
				if (taskPort) {	// If toolName not found, went to task port.
					sb.append(":");
					sb.append(taskPortName);
				} else {
					sb.append(".");
					sb.append(toolName);
					sb.append(":");
					sb.append(toolPortName);
				}
				actualPortName_ = sb.toString();
				// The system alias is reshaped the same way and must have at least app.task.
				// before the port. For a tool port it must also have a tool segment.
				index = systemAliasPortName_.indexOf(".");
				if (index == -1) {
					throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Alias_Error"));
				}
				appName = systemAliasPortName_.substring(0, index);
				tmpStr = systemAliasPortName_.substring(index + 1);
				index = tmpStr.indexOf(".");
				if (index == -1) {
					throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Alias_Error"));
				}
				taskName = tmpStr.substring(0, index);
				tmpStr = tmpStr.substring(index + 1);
				if (taskPort) {
					sb = new StringBuffer(appName);
					sb.append(".");
					sb.append(taskName);
					sb.append(":");
					sb.append(tmpStr);
				} else {
					index = tmpStr.indexOf(".");
					if (index == -1) {
						throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Alias_Error"));
					}
					toolName = tmpStr.substring(0, index);
					tmpStr = tmpStr.substring(index + 1);
					sb = new StringBuffer(appName);
					sb.append(".");
					sb.append(taskName);
					sb.append(".");
					sb.append(toolName);
					sb.append(":");
					sb.append(tmpStr);
				}
				systemAliasPortName_ = sb.toString();
				// The version is raised only after both names have been rewritten, so a failed
				// call can be retried as version 0.
				version_ = 2;	// It was possible to get to here without blowup, so update.
			}
			if ((dataType_ != null) && (toolOrObject_ != null)) {
				possibleTypes_ = WTDataConversion.getClassesForDataType(dataType_, toolOrObject_, actualPortName_);
				if (possibleTypes_ == null) {
					possibleTypes_ = new Class[1];
					possibleTypes_[0] = Object.class;
					valid_ = false;
				}
				// A type chosen earlier is kept, and only a missing one is defaulted.
				if (specificType_ == null) {
					specificType_ = possibleTypes_[0];
				}

				pptpd_ = new PPTPropertyDescriptor(firePropChangeName_,
						 specificType_,
						 possibleTypes_,				// Type setter methods
						 getTypeSetterMethod(),
						 this,
						 getGetterMethod(specificType_),	// Getter methods
						 getSetterMethod(specificType_) );	// Setter method
				pptpd_.setDisplayName(userAliasName_);
			}
		} catch (Exception ex) {
			toolOrObject_ = null;
			valid_ = false;
		}
	}

	// Failures are not reported; the patch is just marked invalid.
	private void updateToolFromPatchName2() {
		String appName = null;	// May as well declare ahead of time.
		String taskName = null;
		String toolName = null;
		boolean taskPort = false;
		try {
			if ((impactConnector_ != null) && (impactConnector_.getVDManager() != null)) {
				valid_ = true;
				String tmpStr=null;
				// Check for SystemAlias or Name
				int periodIndex = actualPortName_.indexOf(".");
				// A name without a dot is accepted only as the vision program file name port, for
				// example "app:File Name".
				if (periodIndex == -1) {
					int colonIndex = actualPortName_.indexOf(":");
					if (colonIndex == -1) {
						throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Name_Error"));
					} else {
						String portName = actualPortName_.substring(colonIndex + 1);
						if (portName.equals("File Name")) {
							// The only non system-dot-task-dot-port is the vision program file name
							appName = actualPortName_.substring(0, colonIndex);
						} else {
							throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Name_Error"));
						}
					}
				} else {
					appName = actualPortName_.substring(0, periodIndex);
					tmpStr = actualPortName_.substring(periodIndex + 1);

					periodIndex = tmpStr.indexOf(".");
					int colonIndex = tmpStr.indexOf(":");
					if (colonIndex == -1) {
						throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Name_Error"));
					} else {
						// A dot after the colon belongs to the port name. For example,
						// "app.task:a.b" is a task port named "a.b".
						if ((periodIndex == -1) || (colonIndex < periodIndex)) {
							// No tool name before the colon, so this is a task port.
							taskPort = true;
							taskName = tmpStr.substring(0, colonIndex);
						} else {
							taskName = tmpStr.substring(0, periodIndex);
							tmpStr = tmpStr.substring(periodIndex + 1);
							colonIndex = tmpStr.indexOf(":");
							// The colon is known to exist here because it was found after the tool
							// dot.
							toolName = tmpStr.substring(0, colonIndex);
						}
					}
				}

				// Now get the object associated with this port.
				ErrorTypeHolder eh = new ErrorTypeHolder();
				TaskManager taskMgr = impactConnector_.getVDManager().getTaskManager(eh);
				if (ErrorChecker.isError(eh)) {
					throw new Exception();
				}
				InspectionApp app = taskMgr.getInspectionApp(appName, eh);
				if (ErrorChecker.isOK(eh)) {
					if (taskName != null) {
						Task task = app.getTask(taskName, eh);
						// If the task is not found, toolOrObject_ is left as it was and no
						// exception is raised.
						if (ErrorChecker.isOK(eh)) {
							if (taskPort) {
								toolOrObject_ = (VdmObject) task;
							} else {
								Tool tool = task.getTool(toolName, eh);
								if (ErrorChecker.isError(eh)) {
									throw new Exception();
								}
								toolOrObject_ = (VdmObject) tool;
							}
						}
					} else {
						visionProgramFilenamePort_ = true;
						appName_ =  appName;
						toolOrObject_ = null;
					}
				} else {
					// App not found: a "System" task maps to the VD manager.
					if ("System".equals(taskName)) {
						toolOrObject_ = (VdmObject) impactConnector_.getVDManager();
					}
					// Valid app name for filename ports will have been found in above if block.
				}
			}

			if (dataType_ != null) {
				// Types are recomputed only when something was resolved; otherwise the earlier
				// possibleTypes_ stay in place.
				if ((null != toolOrObject_) || visionProgramFilenamePort_) {
					possibleTypes_ = WTDataConversion.getClassesForDataType(dataType_, toolOrObject_, actualPortName_);
				}
				if (possibleTypes_ == null) {
					possibleTypes_ = new Class[1];
					possibleTypes_[0] = Object.class;
					valid_ = false;
				}

				if (specificType_ == null) {
					specificType_ = possibleTypes_[0];
				}

				pptpd_ = new PPTPropertyDescriptor(firePropChangeName_,
						 specificType_,
						 possibleTypes_,				// Type setter methods
						 getTypeSetterMethod(),
						 this,
						 getGetterMethod(specificType_),	// Getter methods
						 getSetterMethod(specificType_) );	// Setter method
				pptpd_.setDisplayName(userAliasName_);
			}
		} catch (Exception ex) {
			toolOrObject_ = null;
			valid_ = false;
		}
	}

	/**
	 * Resolves the Tool/Task object through a PatchObjectMap.
	 */
	void updateToolFromPatchName (PatchObjectMap pom) {
		if (version_ == 0) {
			updateToolFromPatchName0(pom);
		} else if (version_ == 2) {
			updateToolFromPatchName2(pom);
		}
	}

	/**
	 * This is the same version 0 conversion, but the objects come from the prebuilt map instead of
	 * querying the manager. Null results take the place of error holders.
	 */
	private void updateToolFromPatchName0 (PatchObjectMap pom) {
		String appName = null;	// May as well declare ahead of time.
		String taskName = null;
		String toolName = null;
		String taskPortName=null;
		String toolPortName = null;
		boolean taskPort = false;
		try {
			String tmpStr=null;
			// Name format is:
			// application.task.(tool.)port
			int index = actualPortName_.indexOf(".");
			if (index == -1) {
				throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Name_Error"));
			}
			appName = actualPortName_.substring(0, index);
			tmpStr = actualPortName_.substring(index + 1);

			valid_ = true;
			index = tmpStr.indexOf(".");
			if (index == -1) {
				throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Name_Error"));
			}
			taskName = tmpStr.substring(0, index);
			tmpStr = tmpStr.substring(index + 1);
			taskPortName = new String(tmpStr);
			index = tmpStr.indexOf(".");
			if (index != -1) {
				toolName = tmpStr.substring(0, index);
				toolPortName = tmpStr.substring(index + 1);
			}
			// Now get the object associated with this port.
			InspectionApp app = pom.getInspectionApp(appName);
			if (app == null) {
				throw new Exception();
			}
			Task task = pom.getTask(appName, taskName);
			if (task == null) {
				throw new Exception();
			}
			if (toolName == null) {
				toolOrObject_ = (VdmObject) task;
				taskPort = true;
			} else {
				Tool tool = pom.getTool(appName, taskName, toolName);
				if (tool != null) {
					toolOrObject_ = (VdmObject) tool;
					taskPort = false;
				} else {
					toolOrObject_ = (VdmObject) task;
					taskPort = true;
				}
			}
			StringBuffer sb = new StringBuffer(appName);
			sb.append(".");
			sb.append(taskName);
			if (taskPort) {	// If toolName not found, went to task port.
				sb.append(":");
				sb.append(taskPortName);
			} else {
				sb.append(".");
				sb.append(toolName);
				sb.append(":");
				sb.append(toolPortName);
			}
			actualPortName_ = sb.toString();
			index = systemAliasPortName_.indexOf(".");
			if (index == -1) {
				throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Alias_Error"));
			}
			appName = systemAliasPortName_.substring(0, index);
			tmpStr = systemAliasPortName_.substring(index + 1);
			index = tmpStr.indexOf(".");
			if (index == -1) {
				throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Alias_Error"));
			}
			taskName = tmpStr.substring(0, index);
			tmpStr = tmpStr.substring(index + 1);
			if (taskPort) {
				sb = new StringBuffer(appName);
				sb.append(".");
				sb.append(taskName);
				sb.append(":");
				sb.append(tmpStr);
			} else {
				index = tmpStr.indexOf(".");
				if (index == -1) {
					throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Alias_Error"));
				}
				toolName = tmpStr.substring(0, index);
				tmpStr = tmpStr.substring(index + 1);
				sb = new StringBuffer(appName);
				sb.append(".");
				sb.append(taskName);
				sb.append(".");
				sb.append(toolName);
				sb.append(":");
				sb.append(tmpStr);
			}
			systemAliasPortName_ = sb.toString();
			version_ = 2;	// It was possible to get to here without blowup, so update.

			// Check if the data type has been assigned, since we won't be needing it if
			// name retrieval fails.
			if ((dataType_ != null) && (toolOrObject_ != null)) {
				possibleTypes_ = WTDataConversion.getClassesForDataType(dataType_, toolOrObject_, actualPortName_);
				if (possibleTypes_ == null) {
					possibleTypes_ = new Class[1];
					possibleTypes_[0] = Object.class;
					valid_ = false;
				}

				if (specificType_ == null) {
					specificType_ = possibleTypes_[0];
				}

				pptpd_ = new PPTPropertyDescriptor(firePropChangeName_,
						 specificType_,
						 possibleTypes_,				// Type setter methods
						 getTypeSetterMethod(),
						 this,
						 getGetterMethod(specificType_),	// Getter methods
						 getSetterMethod(specificType_) );	// Setter method
				pptpd_.setDisplayName(userAliasName_);
			}
		} catch (Exception ex) {
			toolOrObject_ = null;
			valid_ = false;
		}
	}

	/**
	 * This is the same version 2 parsing, but the lookup goes through the map. Unlike the
	 * manager-based form, there is no connector check before it.
	 */
	private void updateToolFromPatchName2 (PatchObjectMap pom) {
		String appName = null;	// May as well declare ahead of time.
		String taskName = null;
		String toolName = null;
		boolean taskPort = false;
		try {
			valid_ = true;
			String tmpStr=null;

			// Check for SystemAlias or Name
			int periodIndex = actualPortName_.indexOf(".");
			if (periodIndex == -1) {
				int colonIndex = actualPortName_.indexOf(":");
				if (colonIndex == -1) {
					throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Name_Error"));
				} else {
					String portName = actualPortName_.substring(colonIndex + 1);
					if (portName.equals("File Name")) {
						// The only non system-dot-task-dot-port is the vision program file name
						appName = actualPortName_.substring(0, colonIndex);
					} else {
						throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Name_Error"));
					}
				}
			} else {
				appName = actualPortName_.substring(0, periodIndex);
				tmpStr = actualPortName_.substring(periodIndex + 1);

				periodIndex = tmpStr.indexOf(".");
				int colonIndex = tmpStr.indexOf(":");
				if (colonIndex == -1) {
					throw new Exception(Localizer.getString("Data_Patch_Invalid_Port_Name_Error"));
				} else {
					if ((periodIndex == -1) || (colonIndex < periodIndex)) {
						// No tool name before the colon, so this is a task port.
						taskPort = true;
						taskName = tmpStr.substring(0, colonIndex);
					} else {
						taskName = tmpStr.substring(0, periodIndex);
						tmpStr = tmpStr.substring(periodIndex + 1);
						colonIndex = tmpStr.indexOf(":");
						toolName = tmpStr.substring(0, colonIndex);
					}
				}
			}

			// Now get the object associated with this port.
			InspectionApp app = pom.getInspectionApp(appName);
			if (app != null) {
				if (taskName != null) {
					Task task = pom.getTask(appName, taskName);
					if (task != null) {
						if (taskPort) {
							toolOrObject_ = (VdmObject) task;
						} else {
							// A missing tool for a tool port fails the whole patch, and the
							// exception handler clears toolOrObject_.
							toolOrObject_ = pom.getTool(appName, taskName, toolName);
							if (toolOrObject_ == null) {
								// Need app, but tool is not valid.
								throw new Exception();
							}
						}
					}
				} else {
					visionProgramFilenamePort_ = true;
					appName_ =  appName;
					toolOrObject_ = null;
				}
			} else {
				// App not found: a "System" task maps to the VD manager.
				if ("System".equals(taskName)) {
					// This needs impactConnector_. If it is null, the exception handler marks the
					// patch invalid.
					toolOrObject_ = (VdmObject) impactConnector_.getVDManager();
				}
				// Valid app name for filename ports will have been found in above if block.
			}

			// Check if the data type has been assigned, since we won't be needing it if
			// name retrieval fails.
			if (dataType_ != null) {
				if ((null != toolOrObject_) || visionProgramFilenamePort_) {
					possibleTypes_ = WTDataConversion.getClassesForDataType(dataType_, toolOrObject_, actualPortName_);
				}
				if (possibleTypes_ == null) {
					possibleTypes_ = new Class[1];
					possibleTypes_[0] = Object.class;
					valid_ = false;
				}
				if (specificType_ == null) {
					specificType_ = possibleTypes_[0];
				}

				pptpd_ = new PPTPropertyDescriptor(firePropChangeName_,
						 specificType_,
						 possibleTypes_,				// Type setter methods
						 getTypeSetterMethod(),
						 this,
						 getGetterMethod(specificType_),	// Getter methods
						 getSetterMethod(specificType_) );	// Setter method
				pptpd_.setDisplayName(userAliasName_);
			}
		} catch (Exception ex) {
			toolOrObject_ = null;
			valid_ = false;
		}
	}

	public int getVersion() {
		return version_;
	}

	public int getPatchType() {
		return patchType_;
	}

	public ImpactConnector getImpactConnector() {
		return impactConnector_;
	}

	public void setImpactConnector(ImpactConnector ic) {
		impactConnector_ = ic;
	}

	public DataType getDataType() {
		return dataType_;
	}

	/**
	 * Get patch for this.
	 */
	public boolean isDataGetPatch() {
		boolean getter = false;

		// Only patch type 0 counts as a get patch.
		if (patchType_ == 0) {
			getter = true;
		}

		return getter;
	}

	/**
	 * Set patch for this.
	 */
	public boolean isDataSetPatch() {
		boolean setter = false;

		if (patchType_ == 1) {
			setter = true;
		}

		return setter;
	}

	// Get the data for the WT* case.
	WTBase getWTData() {
		return localWTValue_;
	}

	/**
	 * Returns the current data.
	 */
	public Object getData() {
		return value_;
	}

	/**
	 * Sets new data on a set patch and passes it to the impact connector.
	 */
	public void setData (Object newValue) {
		// Data is accepted only on set patches, and null is ignored. In both cases nothing is sent
		// to the device.
		if (patchType_ == 1) {
			if (newValue != null) {
				// Raw bytes are decoded into the WT class chosen by the numeric data type. Any
				// other type code, or a decode failure, returns without storing or sending
				// anything.
				if (newValue instanceof byte[]) {
					try {
						switch (dataTypeInt_) {
						 case 2 :
							 localWTValue_ = new WTBlobList((byte[]) newValue);
							 value_ = localWTValue_;
							 break;
						 case 10 :
							 localWTValue_ = new WTImage((byte[]) newValue);
							 value_ = localWTValue_;
							 break;
						 case 16 :
							 localWTValue_ = new WTOrigin((byte[]) newValue);
							 value_ = localWTValue_;
							 break;
						 case 25 :
							 localWTValue_ = new WTRect((byte[]) newValue);
							 value_ = localWTValue_;
							 break;
						 case 26 :
							 localWTValue_ = new WTRectList((byte[]) newValue);
							 value_ = localWTValue_;
							 break;
						 case 40 :
							 localWTValue_ = new WTShapeList((byte[]) newValue);
							 value_ = localWTValue_;
							 break;
						  default :
							  return;
						}
					} catch (Exception ex) {
						return;
					}
				 } else {		// If it's WT*, it's an object and will get serialized.
					 // Keep track of the java object as well as the wt object
					 value_ = newValue;
					 localWTValue_ = WTDataConversion.getWTFromObject(newValue,
										 toolOrObject_, actualPortName_);
				 }
				if (impactConnector_ != null) {
					impactConnector_.setDeviceData(this);		// Set it, Impact
				}
			}
		}
	}

	public String getPatchLocation() {
		return actualPortName_;
	}

	/**
	 * The location is replaced without re-resolving the tool. The possible types are recomputed
	 * against the current toolOrObject_, while specificType_ stays unchanged even if it is no
	 * longer among them.
	 */
	public void setPatchLocation(String patch) {
		try {
			actualPortName_ = new String(patch);
			possibleTypes_ = WTDataConversion.getClassesForDataType(dataType_, toolOrObject_, actualPortName_);
			if (possibleTypes_ == null) {
				possibleTypes_ = new Class[1];
				possibleTypes_[0] = Object.class;
				valid_ = false;
			}
			wtClass_ = WTDataConversion.getWTClassForDataType(dataType_, toolOrObject_, actualPortName_);

			pptpd_ = new PPTPropertyDescriptor(firePropChangeName_,
					 specificType_,
					 possibleTypes_,				// Type setter methods
					 getTypeSetterMethod(),
					 this,
					 getGetterMethod(specificType_),	// Getter methods
					 getSetterMethod(specificType_) );	// Setter method
			pptpd_.setDisplayName(userAliasName_);
			pptpd_.setPropertyEditorClass(null);	// No custom editors.
		} catch (Exception ex) {
			ConsoleUtils.viewError(ex, Localizer.getString("Data_Patch_Exception"));
		}
	}

	public String getUserAliasName() {
		return userAliasName_;
	}

	@Override
	public String getName() {
		// The bean property name shown to users is the user alias, not the port name.
		return userAliasName_;
	}

	public void setUserAliasName(String name) {
		if (name != null) {
			userAliasName_ = new String(name);
		} else {
			userAliasName_ = new String(actualPortName_);
		}
	}

	public String getSystemAliasName() {
		return systemAliasPortName_;
	}

	public void setSystemAliasName(String name) {
		if (name != null) {
			systemAliasPortName_ = new String(name);
		} else {
			systemAliasPortName_ = new String(actualPortName_);
		}
	}

	public String getBinding() {
		return bindingName_;
	}

	public void setBinding(String binding) {
		if (binding != null) {
			bindingName_ = new String(binding);
		} else {
			// A missing binding is stored as the localized "none" text, never as null.
			bindingName_ = new String(Localizer.getString("none"));
		}
	}

	/**
	 * For these model and image list classes, equality is not checked, so every acquisition counts
	 * as a change.
	 */
	private boolean okToCheck(Class claz) {
		boolean okToCheck = true;
		if (claz == WTContourModel.class) {
			okToCheck = false;
		} else if (claz == WTCorrelationModel.class) {
			okToCheck = false;
		} else if (claz == WTPatternFindModel.class) {
			okToCheck = false;
		} else if (claz == WTFontVerificationLibrary.class) {
			okToCheck = false;
		} else if (claz == WTGreyScaleTemplateModel.class) {
			okToCheck = false;
		} else if (claz == WTImageList.class) {
			okToCheck = false;
		} else if (claz == WTColorImageList.class) {
			okToCheck = false;
		} else if (claz == WTMultiResContourModel.class) {
			okToCheck = false;
		}

		return okToCheck;
	}

	// Different criteria from the "equal" method.
	private boolean checkEqual(WTBase wtbNew, WTBase wtbPrev, Class wtbNewClass) {
		boolean equal = false;
		if (wtbNewClass == WTImage.class) {
			if ((wtbPrev != null) && (wtbPrev instanceof WTImage)) {
				WTImage wtNewImage = (WTImage) wtbNew;
				WTImage wtPrevImage = (WTImage) wtbPrev;
				int id1 = wtNewImage.getImageID();
				int id2 = wtPrevImage.getImageID();
				if (id1 == id2) {
					equal = true;
				}
			}
		} else {
			equal = wtbNew.equals(wtbPrev);
		}
		return equal;
	}
	/**
	 * Stores data acquired from the device and fires a property change
	 * if it differs from the current value.
	 */
	void setAcquiredData(WTBase impactData) {
		// Keep track of the WT object AND the java object.
		localWTValue_ = impactData;
		Object newValue = WTDataConversion.getObjectFromWT(impactData,
								 toolOrObject_, actualPortName_, specificType_);
		if (newValue != null) {
			if (newValue instanceof WTBase) {
				// WTImage doesn't check the image data, just the IDs
				Class claz = newValue.getClass();
				if (okToCheck(claz)) {
					WTBase wtbNew = (WTBase) newValue;
					// value_ may be null here, and the equality check must treat that as a change.
					WTBase wtbLocal = (WTBase) value_;
					if (!checkEqual(wtbNew, wtbLocal, claz)) {
						value_ = newValue;
						fireEvent_ = true;
					}
				} else {
					value_ = newValue;
					fireEvent_ = true;
				}
			} else if (newValue instanceof int[]) {
				int newlist[] = (int[]) newValue;
				// Arrays.equals treats a null current array as different from any non-null new
				// array.
				int currlist [] = (int[]) value_;
				if (!Arrays.equals(newlist, currlist)) {
					value_ = newValue;
					fireEvent_ = true;
				}
			} else if (newValue instanceof double[]) {
				double newlist[] = (double[]) newValue;
				double currlist [] = (double[]) value_;
				if (!Arrays.equals(newlist, currlist)) {
					value_ = newValue;
					fireEvent_ = true;
				}
			} else if (newValue instanceof boolean[]) {
				boolean newlist[] = (boolean[]) newValue;
				boolean currlist [] = (boolean[]) value_;
				if (!Arrays.equals(newlist, currlist)) {
					value_ = newValue;
					fireEvent_ = true;
				}
			} else if (newValue instanceof String[]) {
				String newlist[] = (String[]) newValue;
				String currlist [] = (String[]) value_;
				if (!Arrays.equals(newlist, currlist)) {
					value_ = newValue;
					fireEvent_ = true;
				}
			} else {
				if (!newValue.equals(value_)) {
					value_ = newValue;
					fireEvent_ = true;
				}
			}
		} else {
			// A conversion that yields null fires only when a value was present before.
			if (value_ != null) {
				value_ = newValue;
				fireEvent_ = true;
			}
		}
		// fireEvent_ may already be true from setInitialLocalData, so the first acquisition fires
		// even when the value has not changed.
		if (fireEvent_) {
			// The old value is passed as null, so PropertyChangeSupport always delivers the event
			// instead of dropping it as equal.
			PropertyChangeEvent pce = new PropertyChangeEvent(this,
											  firePropChangeName_,	// The name.
											  null,					// Old value.
											  value_ );		// New value.
			pcs_.firePropertyChange(pce);
			fireEvent_ = false;
		}
	}

	/**
	 * Sets the initial data without firing an event right away.
	 */
	void setInitialLocalData(WTBase impactData) {
		// This stores the converted value and arms fireEvent_, so that the next setAcquiredData
		// always notifies listeners.
		if (impactData != null) {
			value_ = WTDataConversion.getObjectFromWT(impactData,
								 toolOrObject_, actualPortName_, specificType_);
		} else {
			value_ = null;
		}
		fireEvent_ = true;
	}

	/**
	 * This is the part that implements the ListenableProperty interface.
	 * We are delegating all of this stuff to the pcs.
	 */
	@Override
	public PropertyChangeSupport getPropertyChangeSupport() {
		return pcs_;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs_.addPropertyChangeListener(listener);
	}

	public PropertyChangeListener[] getPropertyChangeListeners() {
		return pcs_.getPropertyChangeListeners();
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs_.removePropertyChangeListener(listener);
	}

	public PPTPropertyDescriptor getPropertyDescriptor() {
		return pptpd_;
	}

	public int getIntValue() {
		return intValue_;
	}

	public void setIntValue(int value) {
		if (intValue_ != value) {
			int oldValue = intValue_;
			intValue_ = value;
		}
	}

	public double getDoubleValue() {
		return doubleValue_;
	}

	public void setDoubleValue(double value) {
		if (doubleValue_ != value) {
			double oldValue = doubleValue_;
			doubleValue_ = value;
		}
	}

	public boolean getBooleanValue() {
		return booleanValue_;
	}

	public void setBooleanValue(boolean value) {
		if (booleanValue_ != value) {
			boolean oldValue = booleanValue_;
			booleanValue_ = value;
		}
	}

	/**
	 * The generic "getData" method is used as getter for every type.
	 */
	 private Method getGetterMethod(Class type) {
		 Method m = null;
		 Class c = getClass();
		try {
			m = c.getMethod("getData", (Class[]) null);
		} catch (Exception ex) {
			m = null;
		}
		return m;
	 }

	private Method getSetterMethod(Class type) {
		Method m = null;
		// Get patches get no setter, so their descriptor property is read-only.
		if (patchType_ == 1) {
				Class c = getClass();
			try {
					Class genericparam[] = { Object.class };
				m = c.getMethod("setData", genericparam);
			} catch (Exception ex) {
				m = null;
			}
		}
		return m;
	}

	/**
	 * setType is the descriptor's hook for switching among possibleTypes_.
	 */
	private Method getTypeSetterMethod() {
		Method m = null;
		try {
			Class c = getClass();
			Class params[] = { Class.class };
			m = c.getMethod("setType", params);
		} catch (Exception ex) {
			m = null;
		}
		return m;
	}

	 public Class[] getPossibleTypes() {
		 return possibleTypes_;
	 }

	 public void setPossibleTypes(Class types[]) {
		 possibleTypes_ = types;
	 }

	 public Class getType() {
		 return specificType_;
	 }

	 /**
	  * Sets the specific type if it is one of the possible types.
	  * A new PPTPropertyDescriptor is created for the new type and the
	  * impact connector is notified.
	  */
	 public void setType(Class type) {
		// On the first assignment only dataTypeChanged is sent, because there is no earlier type
		// to announce as changing.
		if (specificType_ == null) {	// It may not have been set in ctor.
			for (int i = 0; i < possibleTypes_.length; i++) {
				 // Types are compared by identity. A type not in possibleTypes_ is ignored
				 // silently.
				 if (possibleTypes_[i] == type) {
					 specificType_ = type;
					try {
						 pptpd_ = new PPTPropertyDescriptor(firePropChangeName_,
								  specificType_,
								  possibleTypes_,				// Type setters
								  getTypeSetterMethod(),
								  this,
								  getGetterMethod(specificType_),	// Getters & setters
								  getSetterMethod(specificType_) );

						pptpd_.setDisplayName(userAliasName_);
						pptpd_.setPropertyEditorClass(null);
						if (patchType_ == 1) {
							pptpd_.setBound(false);
						} else {
							pptpd_.setBound(true);
						}
					 } catch (IntrospectionException ex) {
						 ConsoleUtils.viewError(ex, Localizer.getString("Data_Patch_Introspection_Exception"));
					 }
					 if (impactConnector_ != null) {
						 impactConnector_.dataTypeChanged(this);
					 }
					 break;
				}
			}
			return;
		}
		if (specificType_ != type) {
			for (int i = 0; i < possibleTypes_.length; i++) {
				 if (possibleTypes_[i] == type) {
					 // The connector is told before specificType_ changes, so it still sees the
					 // old type, and it is told again afterwards with the new one.
					 if (impactConnector_ != null) {
						 impactConnector_.dataTypeChanging(this);
					 }
					 specificType_ = type;
					try {
						 pptpd_ = new PPTPropertyDescriptor(firePropChangeName_,
										 specificType_,
										 possibleTypes_,				// Type setters
										 getTypeSetterMethod(),
										 this,
										 getGetterMethod(specificType_),	// Getters & setters
										 getSetterMethod(specificType_) );

						pptpd_.setDisplayName(userAliasName_);
						pptpd_.setPropertyEditorClass(null);
						if (patchType_ == 1) {
							pptpd_.setBound(false);
						} else {
							pptpd_.setBound(true);
						}
					 } catch (IntrospectionException ex) {
						 ConsoleUtils.viewError(ex, Localizer.getString("Data_Patch_Introspection_Exception"));
					 }
					 if (impactConnector_ != null) {
						 impactConnector_.dataTypeChanged(this);
					 }
					 break;
				 }
			}
		}
	 }

	 public String getFirePropChangeName() {
		 return firePropChangeName_;
	 }

	 public void setFirePropChangeName(String name) {
		 // Only the stored name changes. The existing descriptor keeps the name it was built with
		 // until it is rebuilt.
		 firePropChangeName_ = name;
	 }

	 /**
	  * Returns null if toolOrObject is not a Tool.
	  */
	  public Tool getTool() {
		  return toolOrObject_ instanceof Tool ? (Tool) toolOrObject_ : null;
	  }

	  /**
	   * Returns the task, tool or other object this patch resolves to.
	   */
	  public VdmObject getVdmObject() {
		return toolOrObject_;
	  }

	  public void setLockedForDeletion(boolean locked) {
		  lockedForDeletion_ = locked;
	  }

	  public boolean isLockedForDeletion() {
		  return lockedForDeletion_;
	  }

}
