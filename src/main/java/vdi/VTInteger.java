package vdi;

import framework.ElementReference;
import framework.StringValue;
import framework.ValueType;

import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

import vdcomm.WTBase;
import vdcomm.WTInteger;

import vdm.DataType;

/**
 * Holds an int together with its allowed min and max, copied from the WTInteger at construction
 * and on set.
 */
public class VTInteger extends VTBase implements StringValue
{
	// the actual value
	private int value_;

	// min allowed value
	private int min_;

	// max allowed value
	private int max_;

	/**
	 * constructor - creates a new (default) object.
	 **/
	public VTInteger()
	{
		this(null, new WTInteger(), null);
	}

	/**
	 * constructor - creates a new object with the given value.
	 * 
	 * @param value
	 *            initial value
	 **/
	public VTInteger(int value)
	{
		this(null, new WTInteger(value), null);
	}

	/**
	 * constructor - creates a new object with the given data.
	 * 
	 * @param wtInteger
	 *            initial data
	 **/
	public VTInteger(WTInteger wtInteger)
	{
		this(null, wtInteger, null);
	}

	/**
	 * constructor - creates a new object with the given name and value.
	 * 
	 * @param name
	 *            name of the parameter
	 * @param value
	 *            initial value
	 **/
	public VTInteger(String name, int value, ElementReference parent)
	{
		this(name, new WTInteger(value), parent);
	}

	/**
	 * constructor - creates a new object with the given name and data.
	 * 
	 * @param name
	 *            name of the parameter
	 * @param wtInteger
	 *            initial data
	 **/
	public VTInteger(String name, WTInteger wtInteger, ElementReference parent)
	{
		super(name, wtInteger, parent);
		// A null wtInteger throws NullPointerException here.
		value_ = wtInteger.getVal();
		min_ = wtInteger.getMin();
		max_ = wtInteger.getMax();
	}

	/**
	 * set - sets the value of a VTInteger directly from a integer.
	 * 
	 * @param value
	 **/
	public synchronized void set(int value)
	{
		// This setter does not check the value against min and max.
		value_ = value;
	}

	/**
	 * set - sets the value of a VTInteger directly from a String. The string is parsed as an integer and must lie
	 * within the min/max range.
	 * <p>
	 * 
	 * @param stringValue
	 **/
	public synchronized void set(String stringValue) throws ParseException
	{
		// The parser comes from the default locale, while the error message uses the Localizer
		// locale.
		NumberFormat integerFormat = NumberFormat.getIntegerInstance();

		ParsePosition parsePosition = new ParsePosition(0);
		Number number = integerFormat.parse(stringValue, parsePosition);
		// the whole string must be an integer
		if ((number == null) || (parsePosition.getIndex() != stringValue.length()))
			throw new ParseException("Unparseable number: \"" + stringValue + "\"", 0);
		long longVal = number.longValue();
		// intValue() truncates. Comparing it with longValue() rejects anything outside the int
		// range, such as 3000000000.
		long intVal = number.intValue(); // only use the integer part
		if (intVal != longVal)
			throw new ParseException(null, 0); // only generic message is available

		// if we get here, the value is >= to Integer.MIN_VALUE and <=
		// Integer.MAX_VALUE
		if ((number.intValue() >= min_) && (number.intValue() <= max_))
		{
			WTInteger wtInteger = new WTInteger(number.intValue());
			value_ = wtInteger.getVal();
		} else
		{
			// create an exception with help message
			String pattern = "####0";
			String rangeMessage = Localizer.getString("Float_Range_Error_Pattern_Message3") + " \""
					+ "{2, number, " + pattern + "}" + "\" "
					+ Localizer.getString("Float_Range_Error_Pattern_Message4") + "{0, number, " + pattern + "}" + "   "
					+ Localizer.getString("Float_Range_Error_Pattern_Message2") + "{1, number, " + pattern + "}";

			MessageFormat mf = new MessageFormat(rangeMessage, Localizer.getLocale());
			StringBuffer result = new StringBuffer();
			// The arguments are in order min, max, value, matching placeholders {0}, {1} and {2}
			// in the pattern.
			Object[] args = { new Double(min_), new Double(max_), new Double(number.intValue()) };
			try
			{
				result = mf.format(args, result, new FieldPosition(0));
			} catch (IllegalArgumentException iae)
			{
				// If formatting fails, the raw pattern text is used as the message instead.
				result = new StringBuffer(rangeMessage);
			}

			// An out-of-range value throws with error offset 1; an unparsable or overflowing one
			// uses offset 0.
			throw new ParseException(result.toString(), 1);
		}
	}

	/**
	 * set - sets the value of a VTInteger directly from a WTInteger.
	 * <p>
	 * 
	 * @param wtBase
	 *            local data type format
	 **/
	public synchronized void set(WTBase wtBase)
	{
		if ((wtBase == null) || (wtBase instanceof WTInteger))
			set((WTInteger) wtBase);
	}

	public synchronized void set(WTInteger wtInteger)
	{
		super.set(wtInteger);
		// A null argument updates the base state but keeps the previous value, min and max.
		if (wtInteger != null)
		{
			value_ = wtInteger.getVal();
			min_ = wtInteger.getMin();
			max_ = wtInteger.getMax();
		}
	}

	/**
	 * getAsInt - returns the value
	 * <p>
	 * 
	 * @return an integer representation
	 **/
	public synchronized int getAsInt()
	{
		return value_;
	}

	/**
	 * get - returns a string representation of the object's value.
	 **/
	public synchronized String get()
	{
		// "0" is returned if formatting throws.
		String stringValue = "0";
		try
		{
			// this should insure no exponent notation for values normal values
			// - even minimum and maximum
			NumberFormat numberFormatter = NumberFormat.getNumberInstance(Locale.getDefault());
			stringValue = numberFormatter.format(new Integer(value_));

		} catch (Exception e)
		{
			System.out.println("exception in VTInteger.get()");
		}

		return stringValue;
	}

	/**
	 * getAsWTBase - returns a WTBase representation
	 **/
	public synchronized WTBase getAsWTBase()
	{
		return getAsWTInteger();
	}

	/**
	 * getAsWTInteger - returns a WTInteger representation
	 **/
	public synchronized WTInteger getAsWTInteger()
	{
		// A new WTInteger is made on every call, so callers may change it without affecting this
		// object.
		return new WTInteger(value_, min_, max_);
	}

	/**
	 * getFormatString - returns a string representation of the min and max of the vt object, for example with a min
	 * of 0 and max of 9 it is "[0 .. 9]"
	 **/
	public synchronized String getFormatString()
	{
		WTInteger wtInteger = getAsWTInteger();
		String formatString = "[" + wtInteger.getMin() + " .. " + wtInteger.getMax() + "]";
		return formatString;
	}

	static public ValueType getType()
	{
		String typeKey = "Integer";
		VDIValueType type = new VDIValueType(typeKey, DataType.kInteger);
		return type;
	}

	/* overwrite toString to return the value as a String */
	public String toString()
	{
		return get();
	}
}
