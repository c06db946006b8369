package framework;

import java.text.ParseException;

/**
 * A value that can be read and written as text.
 */
public interface StringValue extends Element {

    /**
     * Get the value as text.
     * @return value's text
     */
    String get();

    /**
     * Set the value from text.
     * @param value value's text
     * @throws ParseException when the text is not a legal value
     */
    void set(String value) throws ParseException;

    /**
     * Get a description of the text format the value accepts.
     * @return format description, or null when there is none
     */
    String getFormatString();

}
