package vdi;

import framework.ElementReference;
import framework.EnumeratedStringValue;

import java.util.Arrays;
import java.util.List;

import vdcomm.WTInteger;

/**
 * VTEnumeratedInteger is a subclass of VTInteger that adds support of EnumeratedStringValue.
 */
public class VTEnumeratedInteger extends VTInteger implements EnumeratedStringValue
{
	// the (non-localized) list of values
	private String[] legalValues_;

	private String[] localizedLegalValues_;

	/**
	 * legalValues must not be null or empty; the constructor throws IllegalArgumentException
	 * otherwise.
	 */
	public VTEnumeratedInteger(String[] legalValues)
	{
		this(null, new WTInteger(), null, legalValues);
	}

	public VTEnumeratedInteger(int value, String[] legalValues)
	{
		this(null, new WTInteger(value), null, legalValues);
	}

	public VTEnumeratedInteger(WTInteger wtInteger, String[] legalValues)
	{
		this(null, wtInteger, null, legalValues);
	}

	public VTEnumeratedInteger(String name, int value, ElementReference parent, String[] legalValues)
	{
		this(name, new WTInteger(value), parent, legalValues);
	}

	public VTEnumeratedInteger(String name, WTInteger wtInteger, ElementReference parent, String[] legalValues)
	{
		super(name, wtInteger, parent);
		if ((legalValues == null) || (legalValues.length < 1))
			throw new IllegalArgumentException();
		// store the non-localized values
		legalValues_ = legalValues;

		// make a copy of legalValues_ and localize it
		localizedLegalValues_ = new String[legalValues_.length];
		// Each entry is localized once at construction, so a locale change afterwards is not
		// reflected.
		for (int i = 0; i < legalValues_.length; i++)
			localizedLegalValues_[i] = Localizer.getString(legalValues_[i]);
	}

	/**
	 * set - sets the value of a VTEnumeratedInteger directly from a String. The string is converted to a integer and
	 * passed in to set(int)
	 * <p>
	 * 
	 * @param stringValue
	 **/
	public synchronized void set(String stringValue)
	{
		// compute the integer value from VDIValueType specific string
		// representation
		WTInteger wtInt = getAsWTInteger();

		// need to convert from the string value back to integer value
		List legalValueList = Arrays.asList(localizedLegalValues_);
		// The lookup is done in the localized strings, so input has to match the displayed text
		// exactly.
		int intValue = legalValueList.indexOf(stringValue);

		// unknown strings are ignored
		if (intValue >= 0)
		{
			// The results of the search range from 0 to the number of entries-1
			// where the WTInteger may range from Min to Max. So convert from
			// the WTInteger to  the real value
			intValue += wtInt.getMin();

			// setting actual value, so use parent class
			set(intValue);
		}
	}

	/**
	 * get - returns a string representation of the object's value. The string will be in the locale defined by the
	 * enumerated set.
	 **/
	public synchronized String get()
	{
		// may be slightly out of sync, but won't crash
		// the display value may be wrong, but if it is, 
		// it is near in time to the actual value.
		String stringValue = null;

		WTInteger wtInt = getAsWTInteger();

		int intValue = wtInt.getVal() - wtInt.getMin();

		// If the offset value is out of range, the raw value is tried as an index instead.
		if ((intValue < 0) || (intValue > localizedLegalValues_.length))
			intValue = wtInt.getVal();

		// The results of the search range from 0 to the number of entries-1
		// where the WTInteger may range from Min to Max. So convert from
		// the WTInteger to  the real value
		if ((intValue >= 0) && (intValue < localizedLegalValues_.length))
		{
			// A null result means no legal value matches the current integer.
			stringValue = localizedLegalValues_[intValue];
		}

		return stringValue;
	}

	/**
	 * getLegalValues - returns an array of legal discrete values for this enumerated type
	 **/
	public String[] getLegalValues()
	{
		// The internal array is returned directly, so changes made by callers change what is
		// displayed.
		return localizedLegalValues_;
	}

	/* overwrite toString to return the value as a String */
	public synchronized String toString()
	{
		return get();
	}
}
