package vdi;

/**
 * vDI element address.
 *
 */
public class VDIAddress implements Cloneable, Comparable {

    /***************************************************************************
     * Variables
     **************************************************************************/

    // separator between address components in the delimited string
    private static final char DELIMITER = 0x26b0;

    /**
     * When both are set, the parent takes precedence over the owner in toString, delimitedString
     * and equals; the owner is then ignored.
     */
    private VDIAddress parentAddress_;
    private VDIAddress ownerAddress_;
    private String name_;

    /***************************************************************************
     * Creation and Initialization
     **************************************************************************/

    /**
     * Create an address.
     */
    public VDIAddress() {
    }

    /**
     * Create an address that is a copy of an address.
     * @param vdiAddress address to copy
     */
    public VDIAddress(VDIAddress vdiAddress) {
        // Deep copy: parent and owner chains are copied recursively, so a clone shares no address
        // objects with the original. The name string is shared, which is fine because strings
        // cannot change.
        if (vdiAddress.parentAddress_ != null) {
            parentAddress_ = new VDIAddress(vdiAddress.parentAddress_);
        }
        if (vdiAddress.ownerAddress_ != null) {
            ownerAddress_ = new VDIAddress(vdiAddress.ownerAddress_);
        }
        name_ = vdiAddress.name_;
    }

    /**
     * Create an address with a parent and owner address and name.
     * @param parentAddress parent address
     * @param ownerAddress owner address
     * @param name name
     */
    public VDIAddress(VDIAddress parentAddress, VDIAddress ownerAddress, String name) {
        parentAddress_ = parentAddress;
        ownerAddress_ = ownerAddress;
        name_ = name;
    }

    /***************************************************************************
     * Parent Address
     **************************************************************************/

    /**
     * Set the parent address.
     * @param parentAddress parent address
     */
    public void setParentAddress(VDIAddress parentAddress) {
        parentAddress_ = parentAddress;
    }

    /**
     * Get the parent address.
     * @return parent address
     */
    public VDIAddress getParentAddress() {
        return parentAddress_;
    }

    /***************************************************************************
     * Owner Address
     **************************************************************************/

    /**
     * Set the owner address.
     * @param ownerAddress owner address
     */
    public void setOwnerAddress(VDIAddress ownerAddress) {
        ownerAddress_ = ownerAddress;
    }

    /**
     * Get the owner address.
     * @return owner address
     */
    public VDIAddress getOwnerAddress() {
        return ownerAddress_;
    }

    /***************************************************************************
     * Name
     **************************************************************************/

    /**
     * Set the name.
     * @param name name
     */
    public void setName(String name) {
        name_ = name;
    }

    /**
     * Get the name.
     * @return name
     */
    public String getName() {
        return name_;
    }

    /***************************************************************************
     * Clone
     **************************************************************************/

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        VDIAddress clonedAddress = new VDIAddress(this);
        return clonedAddress;
    }

    /***************************************************************************
     * Components
     **************************************************************************/

    /**
     * Get the address components.
     * @return an array of names where the first element corresponds to top level
     * parent address, the last element corresponds to the name, and
     * each element in between is an owner
     */
    public String[] getComponents() {
        // The delimiter goes inside a character class, so it splits as a single literal character.
        // For parent "A" and name "B" the delimited string is A, delimiter, B, and the result is
        // ["A", "B"].
        return delimitedString().split("[" + DELIMITER + "]");
    }

    /***************************************************************************
     * Equality
     **************************************************************************/

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof VDIAddress)) {
            return false;
        }

        boolean equals = false;

        VDIAddress vdiAddress = (VDIAddress) object;
        // Throws NullPointerException if this address has no name. hashCode uses only the name,
        // the one part that equals always compares.
        if (name_.equals(vdiAddress.name_)) {
            // Only the parent is compared when this address has one; the other address's owner is
            // not looked at.
            if (parentAddress_ != null) {
                equals = parentAddress_.equals(vdiAddress.parentAddress_);
            } else if (ownerAddress_ != null) {
                equals = ownerAddress_.equals(vdiAddress.ownerAddress_);
            } else {
                // With no parent or owner on this side, only the other address's owner is checked;
                // its parent is not, so equality can differ depending on which side it is called
                // from.
                equals = (vdiAddress.ownerAddress_ == null);
            }
        }

        return equals;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return name_ == null ? 0 : name_.hashCode();
    }

    /***************************************************************************
     * Comparison
     **************************************************************************/

    /*
     * (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object object) {
        // Orders by the dotted string form, so the order follows the name path text; a null
        // argument throws NullPointerException.
        return toString().compareTo(object.toString());
    }

    /***************************************************************************
     * String Representation
     **************************************************************************/

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        String string = "";
        if (parentAddress_ != null) {
            // Example: parent "Cam" with name "Exposure" gives "Cam.Exposure". A null name comes
            // out as "null".
            string = parentAddress_.toString() + '.' + name_;
        } else if (ownerAddress_ != null) {
            string = ownerAddress_.toString() + '.' + name_;
        } else {
            string = name_;
        }
        return string;
    }

    /**
     * Get a delimited string representation of the address. Used by
     * getComponents for splitting the string.
     * @return delimited string representation
     */
    public String delimitedString() {
        String string = "";
        if (parentAddress_ != null) {
            string = parentAddress_.delimitedString() + DELIMITER + name_;
        } else if (ownerAddress_ != null) {
            string = ownerAddress_.delimitedString() + DELIMITER + name_;
        } else {
            string = name_;
        }
        return string;
    }

}
