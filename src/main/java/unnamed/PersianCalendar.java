/*
 * Converts between Gregorian and Persian dates by counting days, and plugs that into Calendar.
 * computeFields reads the instant as a Gregorian date in this calendar's zone and stores its
 * Persian year, month and day. computeTime turns those fields back into a Gregorian date and
 * recomputes the instant. Both static conversions use 0-based months, as in Calendar.MONTH, and
 * 1-based days.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PersianCalendar extends Calendar {

	private static int[] monthLengths = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	/**
	 * Persian month lengths. The loop in toPersian stops before the twelfth entry, and toGregorian
	 * reads only up to the eleventh, so the final 29 is never read.
	 */
	private static int[] leapMonthLengths = { 31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29 };
	
	public PersianCalendar() {
		super();
		setTime(new Date());
		setTimeZone(TimeZone.getDefault());
	}
	
	/**
	 * Weekday and time of day are copied from the Gregorian calendar unchanged; only the three
	 * date fields are converted.
	 */
	protected void computeFields() {
		Calendar gregorian = Calendar.getInstance();
		gregorian.setTimeZone(getTimeZone());
		gregorian.setTime(new Date(time));
		CalendarDate date = new CalendarDate();
		date.setYear(gregorian.get(Calendar.YEAR));
		date.setMonth(gregorian.get(Calendar.MONTH));
		date.setDay(gregorian.get(Calendar.DAY_OF_MONTH));
		date = toPersian(date);
		int[] src = new int[] { Calendar.DAY_OF_WEEK, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };
		for(int counter = 0; counter < src.length; counter++) {
			fields[src[counter]] = gregorian.get(src[counter]);
		}
		fields[Calendar.YEAR] = date.getYear();
		fields[Calendar.MONTH] = date.getMonth();
		fields[Calendar.DAY_OF_MONTH] = date.getDay();
	}
	
	protected void computeTime() {
		CalendarDate date = new CalendarDate();
		date.setYear(fields[Calendar.YEAR]);
		date.setMonth(fields[Calendar.MONTH]);
		date.setDay(fields[Calendar.DAY_OF_MONTH]);
		date = toGregorian(date);
		Calendar gregorian = Calendar.getInstance(getTimeZone());
		gregorian.setTime(new Date(time));
		// The fields from YEAR up to the time of day are copied first (ERA and the zone offsets
		// stay the Gregorian calendar's), then the three date fields are overwritten with the
		// converted Gregorian date.
		for(int counter = 1; counter < Calendar.ZONE_OFFSET; counter++) {
			gregorian.set(counter, fields[counter]);
		}
		gregorian.set(Calendar.YEAR, date.getYear());
		gregorian.set(Calendar.MONTH, date.getMonth());
		gregorian.set(Calendar.DAY_OF_MONTH, date.getDay());
		this.time = gregorian.getTime().getTime();
	}

	public void add(int field, int amount) {
	}

	public void roll(int field, boolean up) {
	}

	public int getMinimum(int field) {
		return 0;
	}

	public int getMaximum(int field) {
		return 0;
	}

	public int getGreatestMinimum(int field) {
		return 0;
	}

	public int getLeastMaximum(int field) {
		return 0;
	}
	
    public static CalendarDate toPersian(CalendarDate date) {
	    int year = date.getYear() - 1600;
	    int month = date.getMonth();
	    int day = date.getDay() - 1;
	    // Counts days from 1600-01-01. Since 1600 is divisible by 400, leap tests on the offset
	    // year give the same answer as tests on the real year.
	    long sum = 365 * year + (year + 3) / 4 - (year + 99) / 100 + (year + 399) / 400;
	    for (int i = 0; i < month; i++) {
	      sum += monthLengths[i];
	    }
	    if (month > 1 && ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))) {
	      sum++;
	    }
	    // For example, 1600, month 2, day 20 gives 59 + 1 + 19 - 79 = 0, which ends as year 979,
	    // month 0, day 1.
	    sum += day - 79;
	    // 12053 = 33 * 365 + 8 days, which is one 33-year cycle. Inside a cycle, each 1461-day
	    // four-year block starts with its 366-day year.
	    int n12053 = (int) (sum / 12053);
	    sum %= 12053;
	    year = (int) (979 + 33 * n12053 + 4 * (sum / 1461));
	    sum %= 1461;
	    if (sum >= 366) {
	      year += (sum - 1) / 365;
	      sum = (sum - 1) % 365;
	    }
	    month = 0;
	    for (int i = 0; i < 11 && sum >= leapMonthLengths[i]; i++) {
	      sum -= leapMonthLengths[i];
	      month = i + 1;
	    }
	    day = (int) (sum + 1);
	    return new CalendarDate(year, month, day);
	}
    
    public static CalendarDate toGregorian(CalendarDate date) {
	    int year = date.getYear() - 979;
	    int month = date.getMonth();
	    int day = date.getDay() - 1;
	    // Adds eight leap days per full 33-year cycle, plus one per four-year block begun before
	    // the year in the current cycle. For example, 979, month 0, day 1 gives 79, which maps
	    // back to 1600, month 2, day 20.
	    int sum = 365 * year + (year / 33) * 8 + ((year % 33) + 3) / 4;
	    for (int i = 0; i < month; i++) {
	      sum += leapMonthLengths[i];
	    }
	
	    sum += day + 79;
	    int gregorianYear = 1600 + 400 * (sum / 146097); // 146097 == 365*400 +
	    // 400/4 - 400/100 +
	    // 400/400
	    sum %= 146097;
	
	    boolean leap = true;
	    // Only the first century of a 400-year cycle has 36525 days. Later centuries start with a
	    // 365-day year, so leap is cleared there, and sum shifts by one after it to realign the
	    // four-year blocks.
	    if (sum >= 36525) {
	      sum--;
	      gregorianYear += 100 * (sum / 36524); // 36524 == 365*100 + 100/4 -
	      // 100/100
	      sum %= 36524;
	
	      if (sum >= 365) {
	        sum++;
	      } else {
	        leap = false;
	      }
	    }
	
	    gregorianYear += 4 * (sum / 1461); // 1461 == 365*4 + 4/4
	    sum %= 1461;
	
	    if (sum >= 366) {
	      leap = false;
	      sum--;
	      gregorianYear += sum / 365;
	      sum = sum % 365;
	    }
	
	    int gregorianMonth;
	    for (gregorianMonth = 0; sum >= monthLengths[gregorianMonth]
	        + ((gregorianMonth == 1 && leap) ? 1 : 0); gregorianMonth++) {
	      sum -= monthLengths[gregorianMonth]
	          + ((gregorianMonth == 1 && leap) ? 1 : 0);
	    }
	
	    return new CalendarDate(gregorianYear, gregorianMonth, sum + 1);
	}
}
