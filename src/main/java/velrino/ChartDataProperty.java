package velrino;

import common.ConsoleUtils;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Method;

import pptbeansupport.ListenableProperty;
import pptbeansupport.PPTPropertyDescriptor;

/**
 * This is class is a property data type for the chart data dataset properties.
 */
public class ChartDataProperty implements ListenableProperty {
    /** List of possible types for this property (Editor) */
    public final static Class POSSIBLE_TYPES[] = new Class[]{String.class, int[].class, double[].class};

    //CLASS VARIABLES:
    ///////////////////////////////////////////
    /** The chart to which this property belongs */
    private Chart owner_;
    /** Name of this property */
    private String name_;
    /** The property type */
    private Class specificType_;
    /** The list of possible types */
    private Class possibleTypes_[];
    /** The currently active value for the property */
    private Object value_;
    //and datatypes:
    /** the real-valued data */
    private double realValue_[] = new double[0];
    /** the String-valued data */
    private String strValue_ = "";
    /** the int-valued data */
    private int intValue_[] = new int[0];

    //The descriptor:
    /** The property descriptor for this data property */
    private transient PPTPropertyDescriptor pptpd_;

    //And the property change support
    /** The property change support for the subscribers */
    private transient PropertyChangeSupport pcs_ = new PropertyChangeSupport(this);


    //METHODS:
    ///////////////////////////////////////////
    /**
     * The default constructor for the ChartChartDataProperty. This function shall be used as little as possible.
     */
    public ChartDataProperty() {
        // specificType_ is left null, so the first setType call adopts any listed type without
        // informing the owner. No descriptor is built until then.
        this.possibleTypes_ = POSSIBLE_TYPES;
    }

    /**
     * The most commond constructor of the chart data property. Using this function you can create chart data property
     * on the spot.
     * 
     * @param owner The chart to which this property will belong
     * @param name The name of this property
     * @param value The default value for this property
     */
    public ChartDataProperty(Chart owner, String name, double value[]) {
        this.owner_ = owner;
        // A null name throws NullPointerException here, before anything else in the descriptor
        // setup runs.
        this.name_ = new String(name);
        this.specificType_ = double[].class;
        this.possibleTypes_ = POSSIBLE_TYPES;
        // The caller's array is stored by reference, so later changes made through that array are
        // visible through this property.
        this.realValue_ = value;
        this.value_ = (Object) value;
        //define the property descriptor
        try {
            // The descriptor is built from the fields set above. The name must already be set
            // because the accessor lookups are derived from it.
            this.pptpd_ = new PPTPropertyDescriptor(this.name_, this.specificType_, this.possibleTypes_, this.getTypeSetterMethod(), this, this.getGetterMethod(this.specificType_), this.getSetterMethod(this.specificType_));
            PropertyEditor pe = null;
            try {
                // A failing editor lookup is treated the same as finding no editor. The descriptor
                // then gets a null editor class.
                pe = PropertyEditorManager.findEditor(this.specificType_);
            } catch (Exception e) {
                pe = null;
            }
            if (pe != null)
                this.pptpd_.setPropertyEditorClass(pe.getClass());
            else
                this.pptpd_.setPropertyEditorClass(null);
            // The property is marked bound because changes made through setValue are announced
            // through pcs_.
            this.pptpd_.setBound(true);

        } catch (IntrospectionException ex) {
            //some error occured while defining the PPT descriptor
            ConsoleUtils.viewError(ex, Localizer.getString("Chart_Property_Exception"));
        }
    }

    /**
     * The copy-constructor for the chart data property.
     * 
     * @param toCopy ChartDataProperty to copy.
     */
    public ChartDataProperty(ChartDataProperty toCopy) {
        // The identity, type information, data fields and cached value are copied. The data
        // arrays are shared by reference with the copied property.
        this.owner_ = toCopy.owner_;
        this.name_ = new String(toCopy.name_);
        this.specificType_ = toCopy.specificType_;
        // The possible-types array is shared by reference with the copied property, not
        // duplicated.
        this.possibleTypes_ = toCopy.possibleTypes_;
        this.realValue_ = toCopy.realValue_;
        this.strValue_ = toCopy.strValue_;
        this.intValue_ = toCopy.intValue_;
        this.value_ = toCopy.value_;

        //define the property descriptor
        try {
            this.pptpd_ = new PPTPropertyDescriptor(this.name_, this.specificType_, this.possibleTypes_, this.getTypeSetterMethod(), this, this.getGetterMethod(this.specificType_), this.getSetterMethod(this.specificType_));
            PropertyEditor pe = null;
            try {
                pe = PropertyEditorManager.findEditor(this.specificType_);
            } catch (Exception e) {
                pe = null;
            }
            if (pe != null)
                this.pptpd_.setPropertyEditorClass(pe.getClass());
            else
                this.pptpd_.setPropertyEditorClass(null);
            this.pptpd_.setBound(true);

        } catch (IntrospectionException ex) {
            //some error occured while defining the PPT descriptor
            ConsoleUtils.viewError(ex, Localizer.getString("Chart_Property_Exception"));
        }
    }

    /**
     * Method checks if this object is equal to the <code>obj</code>. For instance two ChartDataProperty objects are equal
     * if they have the same name, same specific type and same value.
     * 
     * @param obj Object to compare with
     * @return <code>true</code> if the two ChartDataProperty objects are equal and <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ChartDataProperty) {
            ChartDataProperty fp = (ChartDataProperty) obj;
            // The types are compared by Class identity, and the name is compared with equals. A
            // null name on this side throws NullPointerException.
            if (this.name_.equals(fp.getName()) && this.specificType_ == fp.getType()) {
                boolean sameData = false;
                if (this.specificType_ == String.class) {
                    sameData = this.strValue_.equals(fp.strValue_);
                } else {//is double - must check size and values
                    if (this.specificType_ == double[].class) {
                        // Arrays are compared element by element with ==. For double this makes
                        // NaN unequal to itself and treats 0.0 and -0.0 as equal. A null array on
                        // the other side, when this side's array is non-null, throws
                        // NullPointerException when its length is read.
                        if (this.realValue_ != null && this.realValue_.length == fp.realValue_.length) {
                            sameData = true;
                            for (int i = 0; i < this.realValue_.length; i++) {
                                if (this.realValue_[i] != fp.realValue_[i]) {
                                    sameData = false;
                                    break;
                                }
                            }
                        } else {
                            // Here a null array on this side counts as equal, whatever the other
                            // side holds. A length mismatch counts as unequal.
                            sameData = (this.realValue_ == null);
                        }
                    } else {//is int - must check size and values 
                        if (this.specificType_ == int[].class) {
                            if (this.intValue_ != null && this.intValue_.length == fp.intValue_.length) {
                                sameData = true;
                                for (int i = 0; i < this.intValue_.length; i++) {
                                    if (this.intValue_[i] != fp.intValue_[i]) {
                                        sameData = false;
                                        break;
                                    }
                                }
                            } else {
                                sameData = (this.intValue_ == null);
                            }
                        } else {
                            // A type other than the three supported ones is never equal, even when
                            // compared with this same object.
                            sameData = false;
                        }
                    }
                }
                return sameData;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The equalsForPersisting method.
     * 
     * @param obj The object to compare <code>this</code> with.
     * @return <code>true</code> if and only if <code>obj</code> is a ChartDataProperty with the same name, type and data
     * as <code>this</code>. Unlike the regular equals, missing (null) array data never counts as equal.
     */
    public boolean equalsForPersisting(Object obj) {
        if (obj instanceof ChartDataProperty) {
            ChartDataProperty fp = (ChartDataProperty) obj;
            if (this.name_.equals(fp.getName()) && this.specificType_ == fp.getType()) {
                boolean sameData = false;
                if (this.specificType_ == String.class) {
                    sameData = this.strValue_.equals(fp.strValue_);
                } else {//is double - must check size and values
                    if (this.specificType_ == double[].class) {
                        // Same element-wise comparison as in equals.
                        if (this.realValue_ != null && this.realValue_.length == fp.realValue_.length) {
                            sameData = true;
                            for (int i = 0; i < this.realValue_.length; i++) {
                                if (this.realValue_[i] != fp.realValue_[i]) {
                                    sameData = false;
                                    break;
                                }
                            }
                        } else {
                            // Unlike equals, a null array on this side is never equal here, not
                            // even to itself. The same rule applies to int data below.
                            sameData = false;
                        }
                    } else {//is int - must check size and values 
                        if (this.specificType_ == int[].class) {
                            if (this.intValue_ != null && this.intValue_.length == fp.intValue_.length) {
                                sameData = true;
                                for (int i = 0; i < this.intValue_.length; i++) {
                                    if (this.intValue_[i] != fp.intValue_[i]) {
                                        sameData = false;
                                        break;
                                    }
                                }
                            } else {
                                sameData = false;
                            }
                        } else {
                            sameData = false;
                        }
                    }
                }
                return sameData;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    ////////////////////////////////////////////////
    //GETTERS AND SETTERS FOR THE CHART PROPERTY
    ////////////////////////////////////////////////
    /**
     * Access for the chart property. Returns the chart to which this property currently belongs.
     * 
     * @return the Chart to which this property belongs
     */
    public Chart getOwner() {
        return this.owner_;
    }

    /**
     * Setter for the chart whose property this is.
     * 
     * @param owner The chart to which this property belongs.
     */
    public void setOwner(Chart owner) {
        this.owner_ = owner;
    }

    /**
     * Returns the name of this property.
     * 
     * @return The name of the property.
     */
    public String getName() {
        return this.name_;
    }

    /**
     * Assigns a new name to this ChartProperty.
     * 
     * @param name The new name for the property.
     */
    public void setName(String name) {
        this.name_ = name;
    }

    /**
     * Returns the type for this property.
     * 
     * @return The type for this property.
     */
    public Class getType() {
        return this.specificType_;
    }

    /**
     * Use this to set the property type.
     * 
     * @param type The new specific type.
     */
    public void setType(Class type) {
        Class localType = type;
        // A null type means the type has never been assigned, which is the state after the
        // no-argument constructor. The first accepted type is adopted without informing the owner.
        // A type not listed in possibleTypes_ is ignored silently, and the type stays null.
        if (this.specificType_ == null) {
            //this is the first assignment of type
            for (int i = 0; i < this.possibleTypes_.length; i++) {
                if (this.possibleTypes_[i] == localType) {
                    this.specificType_ = type;
                    //redefine the property descriptor
                    try {
                        this.pptpd_ = new PPTPropertyDescriptor(this.name_, this.specificType_, this.possibleTypes_, this.getTypeSetterMethod(), this, this.getGetterMethod(this.specificType_), this.getSetterMethod(this.specificType_));
                        PropertyEditor pe = null;
                        try {
                            pe = PropertyEditorManager.findEditor(this.specificType_);
                        } catch (Exception e) {
                            pe = null;
                        }
                        if (pe != null)
                            this.pptpd_.setPropertyEditorClass(pe.getClass());
                        else
                            this.pptpd_.setPropertyEditorClass(null);
                        this.pptpd_.setBound(true);
                    } catch (IntrospectionException ex) {
                        //some error occured while redefining the PPT
                        ConsoleUtils.viewError(ex, Localizer.getString("Chart_Property_Exception"));
                    }
                    break;
                }
            }
            return;
        }
        // Setting the same type again is a no-op, and types not in possibleTypes_ are ignored.
        // Types are compared by identity, so only the exact listed Class objects match.
        if (this.specificType_ != localType) {
            for (int i = 0; i < this.possibleTypes_.length; i++) {
                if (this.possibleTypes_[i] == localType) {
                    if (this.owner_ != null) {
                        // The owner is told before specificType_ changes, so during this call it
                        // still sees the old type and the old descriptor.
                        this.owner_.propertyTypeChanging(this);
                    }
                    this.specificType_ = type;
                    //redefine the property descriptor
                    try {
                        // The descriptor is rebuilt for every accepted type because its editor
                        // class depends on the type. The getter and setter lookups depend only on
                        // the name.
                        this.pptpd_ = new PPTPropertyDescriptor(this.name_, this.specificType_, this.possibleTypes_, this.getTypeSetterMethod(), this, this.getGetterMethod(this.specificType_), this.getSetterMethod(this.specificType_));
                        PropertyEditor pe = null;
                        try {
                            pe = PropertyEditorManager.findEditor(this.specificType_);
                        } catch (Exception e) {
                            pe = null;
                        }
                        if (pe != null)
                            this.pptpd_.setPropertyEditorClass(pe.getClass());
                        else
                            this.pptpd_.setPropertyEditorClass(null);
                        this.pptpd_.setBound(true);
                    } catch (IntrospectionException ex) {
                        //some error occured while redefining the PPT
                        ConsoleUtils.viewError(ex, Localizer.getString("Chart_Property_Exception"));
                    }
                    break;
                }
            }
            return;
        }
    }

    /**
     * Accessor for the types. These are the possible types this property may have. Only types listed here may be assigned to
     * the property.
     * 
     * @return all possible types for this property.
     */
    public Class[] getPossibleTypes() {
        // The returned array is the shared list itself. By default that is POSSIBLE_TYPES, which
        // all instances share, so changing its elements affects every property using it.
        return this.possibleTypes_;
    }

    /**
     * Assigner for the possible types. WARNING! If actual specific type of property not present in this list, trying to
     * modify the actual value might result in an exception!
     * 
     * @param types New possible types for this property.
     */
    public void setPossibleTypes(Class types[]) {
        // The array replaces the current list by reference. If the current type is not in the new
        // list, later setType calls to other types still check against this list, and data setters
        // may fail their casts.
        this.possibleTypes_ = types;
    }

    //////////////////////////////////////////////////////////////////
    //METHODS ASSOCIATED WITH THE PROPERTY DESCRIPTOR
    //////////////////////////////////////////////////////////////////
    /**
     * The access for the property descriptor of this property.
     * 
     * @return The property descriptor
     */
    PPTPropertyDescriptor getDescriptor() {
        // This may be null if the type was never assigned or the descriptor could not be built.
        return this.pptpd_;
    }

    //some private accessory functions
    /** returns the getter method for the Property descriptor */
    private Method getGetterMethod(Class type) {
        Method m = null;
        Class c = this.getClass();
        try {
            // The getter is found purely by name. A property named "DataSeries1Data" resolves to
            // getDataSeries1Data, whatever the type argument is. Any other name yields null, and
            // the descriptor is then built without a getter.
            m = c.getMethod("get" + this.name_, (Class[]) null);
        } catch (Exception ex) {
            m = null;
        }
        return m;
    }

    /** returns the setter method for the property descriptor */
    private Method getSetterMethod(Class type) {
        Method m = null;
        Class c = this.getClass();
        Class params[] = new Class[]{type};
        try {
            // Every data setter takes Object, so the lookup always uses an Object parameter,
            // whichever specific type is current. The type argument plays no part in the lookup.
            Class genericparam[] = new Class[]{Object.class};
            m = c.getMethod("set" + this.name_, genericparam);
        } catch (Exception ex) {
            m = null;
        }
        return m;
    }

    /** returns the type setter for the property. */
    private Method getTypeSetterMethod() {
        Method m = null;
        try {
            Class c = this.getClass();
            Class params[] = new Class[]{Class.class};
            // This resolves this class's public setType(Class). The descriptor receives it as the
            // method used to switch the property's type.
            m = c.getMethod("setType", params);
        } catch (Exception ex) {
            m = null;
        }
        return m;
    }


    ////////////////////////////////////////////////////
    //GETTERS / SETTERS FOR THE VALUES OF THIS PROPERTY
    ////////////////////////////////////////////////////
    /**
     * Getter for data series 1 values.
     * 
     * @return The data series 1 values.
     */
    public Object getDataSeries1Data() {
        // The cached value is refreshed from the typed field whenever it is null or its runtime
        // class is not exactly the current type. This happens, for example, after setType switched
        // from double[] to int[]. The refreshed value is then pushed to the owner, so a plain read
        // can trigger an owner update. If the type is none of the three handled classes, the value
        // stays as it is but the owner is still called with it.
        if ((this.value_ == null) || (this.value_ != null && this.value_.getClass() != this.specificType_)) {
            if (this.specificType_ == String.class) {
                this.value_ = this.strValue_;
            } else if (this.specificType_ == double[].class) {
                this.value_ = this.realValue_;
            } else if (this.specificType_ == int[].class) {
                this.value_ = this.intValue_;
            }
            //inform the owner about this
            if (this.owner_ != null) {
                this.owner_.setDataSeries1Data(this.value_);
            }
        }
        return this.value_;
    }

    /**
     * Directly changes the existing value to newly assigned one.
     * 
     * @param newData New value to set for this property data series 1.
     */
    public void setDataSeries1Data(Object newData) {
        // The value is stored before the cast below. If newData does not match the current type,
        // the cast throws ClassCastException, but the cached value has already changed while the
        // typed field has not. A null newData passes every cast and is stored as the typed data.
        this.value_ = newData;
        if (this.specificType_ == String.class) {
            this.strValue_ = (String) newData;
        } else if (this.specificType_ == double[].class) {
            this.realValue_ = (double[]) newData;
        } else if (this.specificType_ == int[].class) {
            this.intValue_ = (int[]) newData;
        }
        //inform the owner
        if (this.owner_ != null) {
            this.owner_.setDataSeries1Data(newData);
        }
    }

    /**
     * Getter for data series 2 values.
     * 
     * @return The data series 2 values.
     */
    public Object getDataSeries2Data() {
        if ((this.value_ == null) || (this.value_ != null && this.value_.getClass() != this.specificType_)) {
            if (this.specificType_ == String.class) {
                this.value_ = this.strValue_;
            } else if (this.specificType_ == double[].class) {
                this.value_ = this.realValue_;
            } else if (this.specificType_ == int[].class) {
                this.value_ = this.intValue_;
            }
            //inform the owner about this
            if (this.owner_ != null) {
                this.owner_.setDataSeries2Data(this.value_);
            }
        }
        return this.value_;
    }

    /**
     * Directly changes the existing value to newly assigned one.
     * 
     * @param newData New value to set for this property data series 2.
     */
    public void setDataSeries2Data(Object newData) {
        this.value_ = newData;
        if (this.specificType_ == String.class) {
            this.strValue_ = (String) newData;
        } else if (this.specificType_ == double[].class) {
            this.realValue_ = (double[]) newData;
        } else if (this.specificType_ == int[].class) {
            this.intValue_ = (int[]) newData;
        }
        //inform the owner
        if (this.owner_ != null) {
            this.owner_.setDataSeries2Data(newData);
        }
    }

    /**
     * Getter for data series 3 values.
     * 
     * @return The data series 3 values.
     */
    public Object getDataSeries3Data() {
        if ((this.value_ == null) || (this.value_ != null && this.value_.getClass() != this.specificType_)) {
            if (this.specificType_ == String.class) {
                this.value_ = this.strValue_;
            } else if (this.specificType_ == double[].class) {
                this.value_ = this.realValue_;
            } else if (this.specificType_ == int[].class) {
                this.value_ = this.intValue_;
            }
            //inform the owner about this
            if (this.owner_ != null) {
                this.owner_.setDataSeries3Data(this.value_);
            }
        }
        return this.value_;
    }

    /**
     * Directly changes the existing value to newly assigned one.
     * 
     * @param newData New value to set for this property data series 3.
     */
    public void setDataSeries3Data(Object newData) {
        this.value_ = newData;
        if (this.specificType_ == String.class) {
            this.strValue_ = (String) newData;
        } else if (this.specificType_ == double[].class) {
            this.realValue_ = (double[]) newData;
        } else if (this.specificType_ == int[].class) {
            this.intValue_ = (int[]) newData;
        }
        //inform the owner
        if (this.owner_ != null) {
            this.owner_.setDataSeries3Data(newData);
        }
    }

    /**
     * Getter for data series 4 values.
     * 
     * @return The data series 4 values.
     */
    public Object getDataSeries4Data() {
        if ((this.value_ == null) || (this.value_ != null && this.value_.getClass() != this.specificType_)) {
            if (this.specificType_ == String.class) {
                this.value_ = this.strValue_;
            } else if (this.specificType_ == double[].class) {
                this.value_ = this.realValue_;
            } else if (this.specificType_ == int[].class) {
                this.value_ = this.intValue_;
            }
            //inform the owner about this
            if (this.owner_ != null) {
                this.owner_.setDataSeries4Data(this.value_);
            }
        }
        return this.value_;
    }

    /**
     * Directly changes the existing value to newly assigned one.
     * 
     * @param newData New value to set for this property data series 4.
     */
    public void setDataSeries4Data(Object newData) {
        this.value_ = newData;
        if (this.specificType_ == String.class) {
            this.strValue_ = (String) newData;
        } else if (this.specificType_ == double[].class) {
            this.realValue_ = (double[]) newData;
        } else if (this.specificType_ == int[].class) {
            this.intValue_ = (int[]) newData;
        }
        //inform the owner
        if (this.owner_ != null) {
            this.owner_.setDataSeries4Data(newData);
        }
    }

    /**
     * Getter for data series 5 values.
     * 
     * @return The data series 5 values.
     */
    public Object getDataSeries5Data() {
        if ((this.value_ == null) || (this.value_ != null && this.value_.getClass() != this.specificType_)) {
            if (this.specificType_ == String.class) {
                this.value_ = this.strValue_;
            } else if (this.specificType_ == double[].class) {
                this.value_ = this.realValue_;
            } else if (this.specificType_ == int[].class) {
                this.value_ = this.intValue_;
            }
            //inform the owner about this
            if (this.owner_ != null) {
                this.owner_.setDataSeries5Data(this.value_);
            }
        }
        return this.value_;
    }

    /**
     * Directly changes the existing value to newly assigned one.
     * 
     * @param newData New value to set for this property data series 5.
     */
    public void setDataSeries5Data(Object newData) {
        this.value_ = newData;
        if (this.specificType_ == String.class) {
            this.strValue_ = (String) newData;
        } else if (this.specificType_ == double[].class) {
            this.realValue_ = (double[]) newData;
        } else if (this.specificType_ == int[].class) {
            this.intValue_ = (int[]) newData;
        }
        //inform the owner
        if (this.owner_ != null) {
            this.owner_.setDataSeries5Data(newData);
        }
    }

    /**
     * Getter for data series 6 values.
     * 
     * @return The data series 6 values.
     */
    public Object getDataSeries6Data() {
        if ((this.value_ == null) || (this.value_ != null && this.value_.getClass() != this.specificType_)) {
            if (this.specificType_ == String.class) {
                this.value_ = this.strValue_;
            } else if (this.specificType_ == double[].class) {
                this.value_ = this.realValue_;
            } else if (this.specificType_ == int[].class) {
                this.value_ = this.intValue_;
            }
            //inform the owner about this
            if (this.owner_ != null) {
                this.owner_.setDataSeries6Data(this.value_);
            }
        }
        return this.value_;
    }

    /**
     * Directly changes the existing value to newly assigned one.
     * 
     * @param newData New value to set for this property data series 6.
     */
    public void setDataSeries6Data(Object newData) {
        this.value_ = newData;
        if (this.specificType_ == String.class) {
            this.strValue_ = (String) newData;
        } else if (this.specificType_ == double[].class) {
            this.realValue_ = (double[]) newData;
        } else if (this.specificType_ == int[].class) {
            this.intValue_ = (int[]) newData;
        }
        //inform the owner
        if (this.owner_ != null) {
            this.owner_.setDataSeries6Data(newData);
        }
    }

    /**
     * Direct manipulation with the value. Unlike the data series setters this method does not inform the owner; it only
     * notifies the subscribers.
     * 
     * @param newData New data for this property.
     */
    public void setValue(Object newData) {
        // Unlike the data series setters, this method does not inform the owner; only the
        // listeners registered on pcs_ are notified.
        Object oldValue = this.value_;
        this.value_ = newData;
        // A null newData throws NullPointerException here. A value of a different class switches
        // the type only if that class is listed in possibleTypes_; otherwise setType ignores it
        // and the cast below may throw.
        if (this.value_.getClass() != this.specificType_) {
            this.setType(this.value_.getClass());
        }
        //check the data type
        if (this.specificType_ == String.class) {
            //is String
            this.strValue_ = (String) newData;
        } else if (this.specificType_ == double[].class) {
            //is realdata
            this.realValue_ = (double[]) newData;
        } else if (this.specificType_ == int[].class) {
            //is int data
            this.intValue_ = (int[]) newData;
        }
        //inform our subscribers
        this.pcs_.firePropertyChange(this.name_, oldValue, this.value_);
    }


    /////////////////////////////////////////////////////////////////////////
    //For the subscription mechanism - must be ListenableProperty
    /////////////////////////////////////////////////////////////////////////
    /**
     * The ListenableProperty interface requires this method to be implemented. This is a property change support mechanism
     * that is further used for the subscription functionality.
     * 
     * @return PropertyChangeSupport
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        // This is the same support object that the add and remove methods use and that setValue
        // fires on.
        return this.pcs_;
    }

    /**
     * Subscribes a listener to the changes of this property.
     * 
     * @param listener The PropertyChangeListener to subscribe
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.pcs_.addPropertyChangeListener(listener);
    }

    /**
     * A get for the listeners already subscribed.
     * 
     * @return The PropertyChangeListener objects.
     */
    public PropertyChangeListener[] getPropertyChangeListeners() {
        return this.pcs_.getPropertyChangeListeners();
    }

    /**
     * Unsubscribes a listener from the changes of this property.
     * 
     * @param listener The PropertyChangeListener to unsubscribe
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.pcs_.removePropertyChangeListener(listener);
    }

}
