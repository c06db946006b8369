/*
 * Sets the default locale to US for the test and restores it in finally, so grouping separators
 * and date text are predictable. It checks that VTInteger parses grouped digits and rejects values
 * out of range, that VTEnumeratedInteger maps names to values, and that VTDateAndTime formats the
 * current time.
 */
package vdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

import vdcomm.WTInteger;

/** The number, choice and date values parse and format in the locale. */
public class ValueTypesTest
{
    @Test
    public void integersChoicesAndDatesParseAndFormat() throws Exception
    {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try
        {
            VTInteger integer = new VTInteger(null, new WTInteger(5, 0, 2000), null);
            // The US grouping comma is accepted on input and written back on output.
            integer.set("1,234");
            assertEquals(1234, integer.getAsInt());
            assertEquals("1,234", integer.get());
            assertEquals("[0 .. 2000]", integer.getFormatString());
            try
            {
                // 5000 is above the maximum of 2000, so set throws ParseException and the value
                // stays at 1234.
                integer.set("5000");
                fail("out of range");
            }
            catch (ParseException e)
            {
                assertEquals("The value \" 5000\" is out of range. Minimum: 0   Maximum: 2000", e.getMessage());
            }
            assertEquals(1234, integer.getAsInt());

            // Names map in order onto the range 1 to 3: None is 1, Point is 2 and Points is 3.
            VTEnumeratedInteger choice = new VTEnumeratedInteger(new WTInteger(1, 1, 3), new String[] { "None", "Point", "Points" });
            assertEquals("None", choice.get());
            choice.set("Points");
            assertEquals(3, choice.getAsInt());
            assertEquals("Points", choice.get());
            // An unknown name throws nothing and leaves the value at 3.
            choice.set("Lines");
            assertEquals(3, choice.getAsInt());

            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Localizer.getLocale());
            // The time is formatted before and after, because the clock can move on to the next
            // second while the value is built; it must match one of the two.
            String before = format.format(new Date());
            String date = new VTDateAndTime().toString();
            String after = format.format(new Date());
            assertTrue(date, date.equals(before) || date.equals(after));
        }
        finally
        {
            Locale.setDefault(saved);
        }
    }
}
