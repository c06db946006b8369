package pelnenor;

import common.ConsoleUtils;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;

import pptbeansupport.ListenableProperty;
import pptbeansupport.PPTPropertyDescriptor;

/**
 * Runtime or content component of a virtual property of a PelneNor object.
 * <p>
 *
 * Each instance holds the name, type and current value of one program variable and pushes value changes to the owner's
 * program through its ScribaProxy.
 */
public class PelneNorProperty implements ListenableProperty, Comparable<PelneNorProperty> {

	/**
	 * Default for possibleTypes_. setType accepts only a Class identical to one of these entries.
	 */
	public final static Class[] POSSIBLE_TYPES = { String.class, String[].class, int.class, int[].class, double.class, double[].class,
			boolean.class, boolean[].class };

	private PelneNor owner_;
	private String name_;
	private Class specificType_;
	private Class[] possibleTypes_;
	/**
	 * Holds String and array values. The int, double and boolean values live in their own fields,
	 * so only the field matching specificType_ carries the current value.
	 */
	private Object value_;
	private int intValue_;
	private double doubleValue_;
	private boolean booleanValue_;
	private transient PropertyChangeSupport pcs_ = new PropertyChangeSupport(this);
	private transient PPTPropertyDescriptor pptpd_;

	/**
	 * Constructs a new property with no type set.
	 */
	public PelneNorProperty() {
		// specificType_ and pptpd_ stay null here, so the first setType call takes its
		// initializing branch and the owner is not notified.
		possibleTypes_ = POSSIBLE_TYPES;
	}

	/**
	 * Constructs a new property with an object value.
	 * 
	 * @param owner
	 *            the owning PelneNor
	 * @param name
	 *            the program variable name
	 * @param type
	 *            the initial variable type
	 * @param value
	 *            the initial variable value
	 */
	public PelneNorProperty(PelneNor owner, String name, Class type, Object value) {
		owner_ = owner;
		name_ = new String(name);
		specificType_ = type;
		possibleTypes_ = POSSIBLE_TYPES;
		// Classes are compared by their toString names, and value must be non-null. A mismatched
		// value, such as an Integer[] for int[], is replaced by an empty value of the type. For
		// the primitive types this constructor leaves value_ null and the primitive field at its
		// default.
		if (value.getClass().toString().equals(specificType_.toString())) {
			value_ = value;
		} else if (specificType_ == String.class) {
			value_ = new String();
		} else if (specificType_ == int[].class) {
			value_ = new int[0];
		} else if (specificType_ == double[].class) {
			value_ = new double[0];
		} else if (specificType_ == boolean[].class) {
			value_ = new boolean[0];
		} else if (specificType_ == String[].class) {
			value_ = new String[0];
		}
		try {
			// The getter and setter wired into the descriptor depend on specificType_, so this
			// runs after the type is set. On IntrospectionException the error is shown and pptpd_
			// stays null.
			pptpd_ = new PPTPropertyDescriptor(name_, specificType_, possibleTypes_, getTypeSetterMethod(), this,
					getGetterMethod(specificType_), getSetterMethod(specificType_));
			pptpd_.setBound(true);
		} catch (IntrospectionException ex) {
			ConsoleUtils.viewError(ex, "PelneNorProperty");
		}
	}

	/**
	 * Constructs a new property with an integer value.
	 * 
	 * @param owner
	 *            the owning PelneNor
	 * @param name
	 *            the program variable name
	 * @param value
	 *            the initial variable value
	 */
	public PelneNorProperty(PelneNor owner, String name, int value) {
		owner_ = owner;
		name_ = new String(name);
		specificType_ = int.class;
		possibleTypes_ = POSSIBLE_TYPES;
		intValue_ = value;
		try {
			pptpd_ = new PPTPropertyDescriptor(name_, specificType_, possibleTypes_, getTypeSetterMethod(), this,
					getGetterMethod(specificType_), getSetterMethod(specificType_));
			pptpd_.setBound(true);
		} catch (IntrospectionException ex) {
			ConsoleUtils.viewError(ex, "PelneNorProperty");
		}
	}

	/**
	 * Constructs a new property with a double value.
	 * 
	 * @param owner
	 *            the owning PelneNor
	 * @param name
	 *            the program variable name
	 * @param value
	 *            the initial variable value
	 */
	public PelneNorProperty(PelneNor owner, String name, double value) {
		owner_ = owner;
		name_ = new String(name);
		specificType_ = double.class;
		possibleTypes_ = POSSIBLE_TYPES;
		doubleValue_ = value;
		try {
			pptpd_ = new PPTPropertyDescriptor(name_, specificType_, possibleTypes_, getTypeSetterMethod(), this,
					getGetterMethod(specificType_), getSetterMethod(specificType_));
			pptpd_.setBound(true);
		} catch (IntrospectionException ex) {
			ConsoleUtils.viewError(ex, "PelneNorProperty");
		}
	}

	/**
	 * Constructs a new property with a boolean value.
	 * 
	 * @param owner
	 *            the owning PelneNor
	 * @param name
	 *            the program variable name
	 * @param value
	 *            the initial variable value
	 */
	public PelneNorProperty(PelneNor owner, String name, boolean value) {
		owner_ = owner;
		name_ = new String(name);
		specificType_ = boolean.class;
		possibleTypes_ = POSSIBLE_TYPES;
		booleanValue_ = value;
		try {
			pptpd_ = new PPTPropertyDescriptor(name_, specificType_, possibleTypes_, getTypeSetterMethod(), this,
					getGetterMethod(specificType_), getSetterMethod(specificType_));
			pptpd_.setBound(true);
		} catch (IntrospectionException ex) {
			ConsoleUtils.viewError(ex, "PelneNorProperty");
		}
	}

	/**
	 * Constructs a new property with an object value and a custom set of possible types.
	 * 
	 * @param owner
	 *            the owning PelneNor
	 * @param name
	 *            the program variable name
	 * @param type
	 *            the initial variable type
	 * @param possibleTypes
	 *            an array of all possible types for this variable
	 * @param value
	 *            the initial variable value
	 */
	public PelneNorProperty(PelneNor owner, String name, Class type, Class[] possibleTypes, Object value) {
		owner_ = owner;
		name_ = new String(name);
		specificType_ = type;
		// The caller's array is stored as is, not copied, so later changes to it change the
		// accepted types.
		possibleTypes_ = possibleTypes;
		if (value.getClass().toString().equals(specificType_.toString())) {
			value_ = value;
		} else if (specificType_ == String.class) {
			value_ = new String();
		} else if (specificType_ == int[].class) {
			value_ = new int[0];
		} else if (specificType_ == double[].class) {
			value_ = new double[0];
		} else if (specificType_ == boolean[].class) {
			value_ = new boolean[0];
		} else if (specificType_ == String[].class) {
			value_ = new String[0];
		}
		try {
			pptpd_ = new PPTPropertyDescriptor(name_, specificType_, possibleTypes_, getTypeSetterMethod(), this,
					getGetterMethod(specificType_), getSetterMethod(specificType_));
			pptpd_.setBound(true);
		} catch (IntrospectionException ex) {
			ConsoleUtils.viewError(ex, "PelneNorProperty");
		}
	}

	/**
	 * Copy Constructor.
	 * @param toCopy A PelneNorProperty to copy. Reference to owning PelneNor is also copied, but this ref should probably be set by the caller.
	 */
	public PelneNorProperty(PelneNorProperty toCopy) {
		// The owner is shared, not copied. Listeners are not carried over, because the new
		// instance gets its own empty PropertyChangeSupport.
		owner_ = toCopy.owner_;
		name_ = new String(toCopy.name_);
		specificType_ = toCopy.specificType_;
		possibleTypes_ = toCopy.possibleTypes_;
		// Arrays are copied element by element, so the copy never shares storage with toCopy, and
		// a null source value becomes an empty value. A null element in a String[] throws
		// NullPointerException.
		if (specificType_ == String.class) {
			if (toCopy.value_ != null) {
				String sval = (String) toCopy.value_;
				value_ = new String(sval);
			} else {
				value_ = new String();
			}
		} else if (specificType_ == int[].class) {
			if (toCopy.value_ != null) {
				int[] iavals = (int[]) toCopy.value_;
				value_ = new int[iavals.length];
				int[] myvals = (int[]) value_;
				for (int i = 0; i < myvals.length; i++) {
					myvals[i] = iavals[i];
				}
			} else {
				value_ = new int[0];
			}
		} else if (specificType_ == double[].class) {
			if (toCopy.value_ != null) {
				double[] davals = (double[]) toCopy.value_;
				value_ = new double[davals.length];
				double[] myvals = (double[]) value_;
				for (int i = 0; i < myvals.length; i++) {
					myvals[i] = davals[i];
				}
			} else {
				value_ = new double[0];
			}
		} else if (specificType_ == boolean[].class) {
			if (toCopy.value_ != null) {
				boolean[] bavals = (boolean[]) toCopy.value_;
				value_ = new boolean[bavals.length];
				boolean[] myvals = (boolean[]) value_;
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
		} else if (specificType_ == String[].class) {
			if (toCopy.value_ != null) {
				String[] savals = (String[]) toCopy.value_;
				value_ = new String[savals.length];
				String[] myvals = (String[]) value_;
				for (int i = 0; i < myvals.length; i++) {
					myvals[i] = new String(savals[i]);
				}
			} else {
				value_ = new String[0];
			}
		}
		
		try {
			pptpd_ = new PPTPropertyDescriptor(name_, specificType_, possibleTypes_, getTypeSetterMethod(), this,
					getGetterMethod(specificType_), getSetterMethod(specificType_));
			pptpd_.setBound(true);
		} catch (IntrospectionException ex) {
			ConsoleUtils.viewError(ex, "PelneNorProperty");
		}
	}

	@Override
	public int compareTo(PelneNorProperty other) {
		// A null argument sorts before this property. Ordering is by name only, so two properties
		// with equal names compare as 0.
		if (null == other) {
			return 1;
		}
		return getName().compareTo(other.getName());
	}

	/**
	 * The getter for the owner property.
	 * 
	 * @return the owner property value
	 */
	public PelneNor getOwner() {
		return owner_;
	}

	/**
	 * The setter for the owner property.
	 * 
	 * @param owner -
	 *            the new owner property value
	 */
	public void setOwner(PelneNor owner) {
		owner_ = owner;
	}

	/**
	 * The getter for the name property.
	 * 
	 * @return the name property value
	 */
	@Override
	public String getName() {
		return name_;
	}

	/**
	 * The setter for the name property.
	 * 
	 * @param name -
	 *            the new name property value
	 */
	public void setName(String name) {
		// The descriptor is not rebuilt, so it keeps the name it was created with.
		name_ = name;
	}

	/**
	 * The getter for the type property.
	 * 
	 * @return the type property value
	 */
	public Class getType() {
		return specificType_;
	}

	/**
	 * The setter for the type property.
	 * 
	 * @param type -
	 *            the new type property value
	 */
	public void setType(Class type) {
		// A type not listed in possibleTypes_ is ignored silently, and so is the current type. The
		// stored value is not converted. Callers set it afterwards through the matching setter.
		if (specificType_ == null) {
			// Just initializing; the owner is not notified.
			for (int i = 0; i < possibleTypes_.length; i++) {
				if (possibleTypes_[i] == type) {
					specificType_ = type;
					// value itself is set by value setter
					try {
						pptpd_ = new PPTPropertyDescriptor(name_, specificType_, possibleTypes_, getTypeSetterMethod(), this,
								getGetterMethod(specificType_), getSetterMethod(specificType_));
						pptpd_.setBound(true);
					} catch (IntrospectionException ex) {
						ConsoleUtils.viewError(ex, "PelneNorProperty");
					}
					return;
				}
			}
		} else if (specificType_ != type) {
			for (int i = 0; i < possibleTypes_.length; i++) {
				if (possibleTypes_[i] == type) {
					if (owner_ != null) {
						// The owner is told before the change and again after the descriptor is
						// rebuilt, so it sees the old type first and then the new type.
						owner_.propertyTypeChanging(this);
					}
					specificType_ = type;
					// value itself is set by value setter
					try {
						pptpd_ = new PPTPropertyDescriptor(name_, specificType_, possibleTypes_, getTypeSetterMethod(), this,
								getGetterMethod(specificType_), getSetterMethod(specificType_));
						pptpd_.setBound(true);
					} catch (IntrospectionException ex) {
						ConsoleUtils.viewError(ex, "PelneNorProperty");
					}
					if (owner_ != null) {
						owner_.propertyTypeChanged(this);
					}
					return;
				}
			}
		}
	}

	public Class[] getPossibleTypes() {
		return possibleTypes_;
	}

	public void setPossibleTypes(Class[] types) {
		// The current type is not rechecked against the new list.
		possibleTypes_ = types;
	}

	/**
	 * The getter for the value property.
	 * 
	 * @return the value property value
	 */
	public Object getValue() {
		return value_;
	}

	/**
	 * The setter for the object value property. The value is accepted only if its class equals the "type", or if it is the
	 * boxed array form of a primitive array type, in which case it is converted to the primitive array.
	 * 
	 * @param value -
	 *            the new value property value
	 */
	public void setValue(Object value) {
		// A null value, or one whose class fits none of the cases, is dropped with no event and no
		// push. Values for int, double and boolean never match here, because their boxed classes
		// differ from the primitive types. They must go through setIntValue, setDoubleValue or
		// setBooleanValue.
		if (value != null) {
			Class claz = value.getClass();
			if (claz == specificType_
					|| (claz == Boolean[].class && specificType_ == boolean[].class)
					|| (claz == Integer[].class && specificType_ == int[].class)
					|| (claz == Double[].class && specificType_ == double[].class)) {
				Object oldValue = value_;
				int error = 0;

				if (claz == specificType_) {
					// Stored by reference. Later changes to a passed array show in value_ without
					// an event.
					value_ = value;
				} else if ((claz == Boolean[].class && specificType_ == boolean[].class)) {
					Boolean[] newValues = (Boolean[]) value;
					value_ = new boolean[newValues.length];
					boolean[] baval = (boolean[]) value_;
					int count = 0;
					for (int i = 0; i < newValues.length; i++) {
						// Unboxing throws NullPointerException on a null element. count always
						// equals i.
						baval[count] = newValues[i].booleanValue();
						count++;
					}
				} else if ((claz == Integer[].class && specificType_ == int[].class)) {
					Integer[] newValues = (Integer[]) value;
					value_ = new int[newValues.length];
					int[] iaval = (int[]) value_;
					int count = 0;
					for (int i = 0; i < newValues.length; i++) {
						iaval[count] = newValues[i].intValue();
						count++;
					}
				} else if ((claz == Double[].class && specificType_ == double[].class)) {
					Double[] newValues = (Double[]) value;
					value_ = new double[newValues.length];
					double[] daval = (double[]) value_;
					int count = 0;
					for (int i = 0; i < newValues.length; i++) {
						daval[count] = newValues[i].doubleValue();
						count++;
					}
				}

				// Push the new value to the owner's program.
				if (owner_ != null) {
					// The program is updated before listeners are told and before any rerun, so
					// the run sees the new value. The proxy's return code is not acted on.
					ScribaProxy proxy = owner_.getProxy();
					if (value_ instanceof String) {
						String sval = (String) value_;
						error = proxy.setVariableStringValue(name_, sval);
					} else if (value_ instanceof boolean[]) {
						boolean[] baval = (boolean[]) value_;
						error = proxy.setVariableBooleanArrayValue(name_, baval);
					} else if (value_ instanceof int[]) {
						int[] iaval = (int[]) value_;
						error = proxy.setVariableIntArrayValue(name_, iaval);
					} else if (value_ instanceof double[]) {
						double[] daval = (double[]) value_;
						error = proxy.setVariableDoubleArrayValue(name_, daval);
					} else if (value_ instanceof String[]) {
						String[] saval = (String[]) value_;
						error = proxy.setVariableStringArrayValue(name_, saval);
					}
				}
				// PropertyChangeSupport skips the event when old and new are equal. Arrays compare
				// by identity, so any converted array always fires.
				pcs_.firePropertyChange(name_, oldValue, value_);
				if (owner_ != null && owner_.getRunOnPropChange()) {
					owner_.run();
				}

			}
		}
	}

	/**
	 * The getter for the integer value property.
	 * 
	 * @return the integer value property value
	 */
	public int getIntValue() {
		return intValue_;
	}

	/**
	 * The setter for the integer value property.
	 * 
	 * @param value -
	 *            the new integer value property value
	 */
	public void setIntValue(int value) {

		// An equal value returns early, with no push, no event and no rerun.
		if (intValue_ != value) {

			int oldValue = intValue_;
			intValue_ = value;

			int error = 0;
			if (owner_ != null) {
				ScribaProxy proxy = owner_.getProxy();
				error = proxy.setVariableIntValue(name_, intValue_);
			}

			pcs_.firePropertyChange(name_, oldValue, intValue_);
			if (owner_ != null && owner_.getRunOnPropChange()) {
				owner_.run();
			}
		}
	}

	/**
	 * The getter for the double value property.
	 * 
	 * @return the double value property value
	 */
	public double getDoubleValue() {
		return doubleValue_;
	}

	/**
	 * The setter for the double value property.
	 * 
	 * @param value -
	 *            the new double value property value
	 */
	public void setDoubleValue(double value) {

		// The comparison uses !=, so setting -0.0 over 0.0 is skipped. NaN over NaN passes this
		// check and is pushed and rerun, but the event at 536 is dropped because Double.equals
		// treats two NaN values as equal.
		if (doubleValue_ != value) {

			double oldValue = doubleValue_;
			doubleValue_ = value;

			int error = 0;
			if (owner_ != null) {
				ScribaProxy proxy = owner_.getProxy();
				error = proxy.setVariableDoubleValue(name_, doubleValue_);
			}

			pcs_.firePropertyChange(name_, new Double(oldValue), new Double(doubleValue_));
			if (owner_ != null && owner_.getRunOnPropChange()) {
				owner_.run();
			}
		}
	}

	/**
	 * The getter for the boolean value property.
	 * 
	 * @return the boolean value property value
	 */
	public boolean getBooleanValue() {
		return booleanValue_;
	}

	/**
	 * The setter for the boolean value property.
	 * 
	 * @param value -
	 *            the new boolean value property value
	 */
	public void setBooleanValue(boolean value) {

		if (booleanValue_ != value) {
			boolean oldValue = booleanValue_;
			booleanValue_ = value;

			int error = 0;
			if (owner_ != null) {
				ScribaProxy proxy = owner_.getProxy();
				error = proxy.setVariableBooleanValue(name_, booleanValue_);
			}

			pcs_.firePropertyChange(name_, oldValue, booleanValue_);
			if (owner_ != null && owner_.getRunOnPropChange()) {
				owner_.run();
			}
		}
	}

	/**
	 * Gets current value from program.
	 */
	void getValueFromProgram() {
		// Pulls the current value from the program into this property and fires an event when it
		// differs. The program is not rerun. Nothing happens without an owner.
		if (owner_ != null) {
			ScribaProxy proxy = owner_.getProxy();
			if (specificType_ == String.class) {
				Object oldValue = value_;
				value_ = proxy.getVariableStringValue(name_);
				pcs_.firePropertyChange(name_, oldValue, value_);

			} else if (specificType_ == int[].class) {
				Object oldValue = value_;
				value_ = proxy.getVariableIntArrayValue(name_);
				pcs_.firePropertyChange(name_, oldValue, value_);

			} else if (specificType_ == double[].class) {
				Object oldValue = value_;
				value_ = proxy.getVariableDoubleArrayValue(name_);
				pcs_.firePropertyChange(name_, oldValue, value_);

			} else if (specificType_ == boolean[].class) {
				Object oldValue = value_;
				value_ = proxy.getVariableBooleanArrayValue(name_);
				pcs_.firePropertyChange(name_, oldValue, value_);

			} else if (specificType_ == int.class) {
				int oldValue = intValue_;
				intValue_ = proxy.getVariableIntValue(name_);
				pcs_.firePropertyChange(name_, oldValue, intValue_);

			} else if (specificType_ == double.class) {
				double oldValue = doubleValue_;
				doubleValue_ = proxy.getVariableDoubleValue(name_);
				pcs_.firePropertyChange(name_, new Double(oldValue), new Double(doubleValue_));

			} else if (specificType_ == boolean.class) {
				boolean oldValue = booleanValue_;
				booleanValue_ = proxy.getVariableBooleanValue(name_);
				pcs_.firePropertyChange(name_, oldValue, booleanValue_);

			} else if (specificType_ == String[].class) {
				Object oldValue = value_;
				value_ = proxy.getVariableStringArrayValue(name_);
				pcs_.firePropertyChange(name_, oldValue, value_);
			}
		}
	}

	/**
	 * Sets this value to the program.
	 */
	void setValueToProgram() {
		// Null object values are not pushed.
		if (owner_ != null) {
			ScribaProxy proxy = owner_.getProxy();
			// The primitive types are always pushed. No property change event is fired here.
			if (specificType_ == String.class && value_ != null) {

				String sval = (String) value_;
				proxy.setVariableStringValue(name_, sval);

			} else if (specificType_ == int[].class && value_ != null) {

				int[] iaval = (int[]) value_;
				proxy.setVariableIntArrayValue(name_, iaval);

			} else if (specificType_ == double[].class && value_ != null) {

				double[] daval = (double[]) value_;
				proxy.setVariableDoubleArrayValue(name_, daval);

			} else if (specificType_ == boolean[].class && value_ != null) {

				boolean[] baval = (boolean[]) value_;
				proxy.setVariableBooleanArrayValue(name_, baval);

			} else if (specificType_ == int.class) {

				proxy.setVariableIntValue(name_, intValue_);

			} else if (specificType_ == double.class) {

				proxy.setVariableDoubleValue(name_, doubleValue_);

			} else if (specificType_ == boolean.class) {

				proxy.setVariableBooleanValue(name_, booleanValue_);

			} else if (specificType_ == String[].class && value_ != null) {

				String[] saval = (String[]) value_;
				proxy.setVariableStringArrayValue(name_, saval);
			}
		}
	}

	/**
	 * The getter for the property descriptor.
	 * 
	 * @return the property descriptor
	 */
	PPTPropertyDescriptor getDescriptor() {
		return pptpd_;
	}

	/**
	 * The getter for the property change support object property.
	 * 
	 * @return the PropertyChangeSupport object property value
	 */
	@Override
	public PropertyChangeSupport getPropertyChangeSupport() {
		return pcs_;
	}

	/**
	 * Convenience method to add a property change listener.
	 * 
	 * @param listener -
	 *            the PropertyChangeListener to add
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs_.addPropertyChangeListener(listener);
	}

	/**
	 * Convenience method to get a property change listener array.
	 * 
	 * @return the PropertyChangeListener array
	 */
	public PropertyChangeListener[] getPropertyChangeListeners() {
		return pcs_.getPropertyChangeListeners();
	}

	/**
	 * Convenience method to remove a property change listener.
	 * 
	 * @param listener -
	 *            the PropertyChangeListener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs_.removePropertyChangeListener(listener);
	}

	/**
	 * This method is for internal use only.
	 */
	private Method getGetterMethod(Class type) {
		Method m = null;
		Class c = this.getClass();

		if (type == int.class) {
			try {
				m = c.getMethod("getIntValue", (Class[]) null);
			} catch (Exception ex) {
				m = null;
			}
		}

		else if (type == double.class) {
			try {
				m = c.getMethod("getDoubleValue", (Class[]) null);
			} catch (Exception ex) {
				m = null;
			}
		} else if (type == boolean.class) {
			try {
				m = c.getMethod("getBooleanValue", (Class[]) null);
			} catch (Exception ex) {
				m = null;
			}
		} else {
			// Every type other than int, double and boolean maps to getValue. A lookup failure
			// yields null, and that null is what the descriptor receives.
			try {// covers String, array cases
				m = c.getMethod("getValue", (Class[]) null);
			} catch (Exception ex) {
				m = null;
			}
		}

		return m;
	}

	/**
	 * This method is for internal use only.
	 */
	private Method getSetterMethod(Class type) {
		Method m = null;
		Class c = this.getClass();

		// For the other types, the setter is looked up as setValue(Object), because one method
		// handles String and all arrays.
		Class[] param = { type }; // used only for the primitive types

		if (type == int.class) {
			try {
				m = c.getMethod("setIntValue", param);
			} catch (Exception ex) {
				m = null;
			}
		}

		else if (type == double.class) {
			try {
				m = c.getMethod("setDoubleValue", param);
			} catch (Exception ex) {
				m = null;
			}

		} else if (type == boolean.class) {
			try {
				m = c.getMethod("setBooleanValue", param);
			} catch (Exception ex) {
				m = null;
			}
		} else {// covers String, array cases
			try {
				Class[] genericparam = { Object.class };
				m = c.getMethod("setValue", genericparam);
			} catch (Exception ex) {
				m = null;
			}
		}

		return m;
	}

	/**
	 * This method is for internal use only.
	 */
	private Method getTypeSetterMethod() {
		Method m = null;
		try {
			Class c = this.getClass();
			Class[] params = { Class.class };
			// setType must stay public with a single Class parameter, or getMethod fails and the
			// descriptor gets no type setter.
			m = c.getMethod("setType", params);
		} catch (Exception ex) {
			m = null;
		}
		return m;
	}

}
