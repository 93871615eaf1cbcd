/*
 * Checks that DateFormatter with a PersianCalendar parses a Persian date string into the matching
 * Gregorian instant, and formats Gregorian instants back into Persian dates, including the last
 * day of a Persian year.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class PersianCalendarTest {

	@Test
	public void persianDatesRoundTrip() {
		DateFormatter persian = new DateFormatter("{Y}/{M}/{D} {h}:{m}", new PersianCalendar());
		Calendar gregorian = Calendar.getInstance();
		gregorian.setTime(persian.parse("1403/1/1 12:00"));
		assertEquals(GregorianCalendar.AD, gregorian.get(Calendar.ERA));
		assertEquals("2024-3-20 12:0", gregorian.get(Calendar.YEAR) + "-"
				+ (gregorian.get(Calendar.MONTH) + 1) + "-" + gregorian.get(Calendar.DATE) + " "
				+ gregorian.get(Calendar.HOUR_OF_DAY) + ":" + gregorian.get(Calendar.MINUTE));

		gregorian.set(2024, Calendar.MARCH, 20, 9, 7);
		// Fields are written without zero padding, so 9:07 comes out as 9:7.
		assertEquals("1403/1/1 9:7", persian.format(gregorian.getTime()));
		// One day before 1403/1/1 the year and month both roll back, to day 29 of the twelfth
		// month of 1402.
		gregorian.set(2024, Calendar.MARCH, 19, 23, 59);
		assertEquals("1402/12/29 23:59", persian.format(gregorian.getTime()));
	}
}
