package vdi;

import framework.ElementReference;
import framework.Method;
import framework.MethodReference;

/**
 * vDI abstract method.
 *
 */
public abstract class VDIAbstractMethod extends VDIAbstractElement
        implements Method {

    /***************************************************************************
     * Variables
     **************************************************************************/

    private String name_;
    /**
     * Can be changed after creation through setEnabled; the name and reference cannot.
     */
    private boolean isEnabled_;
    private MethodReference reference_;
    private VDINotificationEvent notificationEvent_; // a non null notification
                                                     // event indicates that the
                                                     // method is a notification
                                                     // method

    /***************************************************************************
     * Creation and Initialization
     **************************************************************************/

    /**
     * Create a method.
     * @param name method's name
     * @param parent method's parent
     * @param owner method's owner
     * @param isEnabled method's enabled state
     */
    public VDIAbstractMethod(String name,
                             ElementReference parent,
                             ElementReference owner,
                             boolean isEnabled) {
        // Passes a null notification event, which marks this as an ordinary, non-notification
        // method.
        this(name, parent, owner, isEnabled, null);
    }

    /**
     * Create a method with a notification event.
     * @param name method's name
     * @param parent method's parent
     * @param owner method's owner
     * @param isEnabled method's enabled state
     * @param notificationEvent method's notification event
     */
    public VDIAbstractMethod(String name,
                             ElementReference parent,
                             ElementReference owner,
                             boolean isEnabled,
                             VDINotificationEvent notificationEvent) {
        name_ = name;
        isEnabled_ = isEnabled;
        // Built once here with this object, so getReference always returns the same reference
        // object.
        reference_ = new VDISimpleMethodReference(this, parent, owner);
        notificationEvent_ = notificationEvent;
    }

    /***************************************************************************
     * Reference
     **************************************************************************/

    /*
     * (non-Javadoc)
     * @see framework.Method#getReference()
     */
    @Override
    public MethodReference getReference() {
        return reference_;
    }

    /***************************************************************************
     * Name
     **************************************************************************/

    /*
     * (non-Javadoc)
     * @see framework.Method#getName()
     */
    @Override
    public String getName() {
        return name_;
    }

    /***************************************************************************
     * Enabled State
     **************************************************************************/

    /*
     * (non-Javadoc)
     * @see framework.Method#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return isEnabled_;
    }

    /***************************************************************************
     * Enabled State
     **************************************************************************/

    /**
     * Set whether the method is enabled.
     * @param enabled method's enabled state
     */
    public void setEnabled(boolean enabled) {
        isEnabled_ = enabled;
    }

    /***************************************************************************
     * Notification Event
     **************************************************************************/

    /**
     * Get the method's notification event.
     * @return method's notification event
     */
    public VDINotificationEvent getNotificationEvent() {
        return notificationEvent_;
    }

    /**
     * Set the method's notification event.
     * @param event method's notification event
     */
    void setNotificationEvent(VDINotificationEvent event) {
        notificationEvent_ = event;
    }

}
