/*
 * Wraps a date-and-time value held by the base class and renders it as text. toString reads the
 * stored WTDateAndTime back from the base and copies its fields into a Calendar in the default
 * time zone. It then formats that Calendar in medium date and time style for the localizer's
 * locale.
 */
package vdi;

import framework.ElementReference;
import framework.ValueType;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import vdcomm.WTBase;
import vdcomm.WTDateAndTime;

import vdm.DataType;

public class VTDateAndTime extends VTBase
{
	/**
	 * Default constructor.
	 */
	public VTDateAndTime()
	{
		this(null, new WTDateAndTime(), null);
	}

	public VTDateAndTime(String name, WTDateAndTime wtVal, ElementReference parent)
	{
		super(name, wtVal, parent);
	}

	/**
	 * Returns an object representation of the data.
	 */
	public synchronized WTBase getAsWTBase()
	{
		return super.getAsWTBase();
	}

	static public ValueType getType()
	{
		String typeKey = "Date_and_Time";
		VDIValueType type = new VDIValueType(typeKey, DataType.kDateAndTime);
		return type;
	}

	/**
	 * Returns a string representation of the date and time.
	 */
	public String toString()
	{
		WTDateAndTime dNt = (WTDateAndTime) super.getAsWTBase();

		Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Localizer.getLocale());
		// Only year through second are set; milliseconds keep the value getInstance gave them,
		// which the medium style does not print.
		calendar.set(dNt.getYear(), dNt.getMonth(), dNt.getMonthDay(), dNt.getHour(), dNt.getMinute(), dNt.getSecond());

		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Localizer
				.getLocale());

		String stringValue = dateFormat.format(calendar.getTime());

		return stringValue;
	}
}
