package framework;

/**
 * A text value that takes one of a fixed set of legal values.
 */
public interface EnumeratedStringValue extends StringValue {

    /**
     * Get the legal values.
     * @return legal values' texts
     */
    String[] getLegalValues();

}
