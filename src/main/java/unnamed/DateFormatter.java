package unnamed;

import java.util.Calendar;
import java.util.Date;

/** 
 * Parses and formats <code>Date</code>s according to a specified pattern.
 * The default pattern is <code>{Y}/{M}/{D} {h}:{m}</code>.
 */
public class DateFormatter extends Timestamped {
	
    /**
	 * Creates a new instance of the formatter with the pattern <code>{Y}/{M}/{D} {h}:{m}</code>.
	 */
	public DateFormatter() {
		this("{Y}/{M}/{D} {h}:{m}");
	}

	/**
	 * Creates a new instance of the formatter with the given date format, 
	 * with {Y} replaced by the year, {M} by the month, {D} by the day, {h} by the hour,
	 * {m} by the minute, and {s} by the second.
	 * @param format The format of the date.
	 */
	public DateFormatter(String format) {
        this(format, null);
	}
	
	/**
	 * Creates a new instance of the formatter with the given date format, 
	 * with {Y} replaced by the year, {M} by the month, {D} by the day, {h} by the hour,
	 * {m} by the minute, and {s} by the second, and the given calendar.
	 * @param format The format of the date.
	 * @param calendar The calendar to format and parse dates against.
	 */
	public DateFormatter(String format, Calendar calendar) {
	    // The pattern is kept as the name. A null calendar keeps the inherited one.
	    setName(format);
        if (null != calendar) {
            setCalendar(calendar);
        }
	}

	/**
	 * Formats <code>date</code> by replacing {Y}, {M}, {D}, {h}, {m} and {s} in the
	 * pattern with the year, month, day, hour, minute and second of the date.
	 * All other substrings are unaffected.
     * 
     * @param date the Date to format.
     * @return the String representation of date using this DateFormatter's pattern.
     */
    public String format(Date date) {
        // A null pattern fails on every call, not at construction.
        if (null == getName()) {
            throw new IllegalArgumentException("null pattern");
        }
        
        // Formatting changes the shared calendar's time, so concurrent use interferes.
        getCalendar().setTime(date);
        
		// Numbers are not zero-padded, and months are shown from 1. For example, 5 March 2024 at
		// 09:07 gives "2024/3/5 9:7".
		return StringHelper.replace(
		        StringHelper.replace(
                StringHelper.replace(
                StringHelper.replace(
                StringHelper.replace(
                StringHelper.replace(
                        getName(),
                        "{Y}", Integer.toString(getCalendar().get(Calendar.YEAR))),
                        "{M}", Integer.toString(getCalendar().get(Calendar.MONTH) + 1)),
                        "{D}", Integer.toString(getCalendar().get(Calendar.DATE))),
                        "{h}", Integer.toString(getCalendar().get(Calendar.HOUR_OF_DAY))), 
                        "{m}", Integer.toString(getCalendar().get(Calendar.MINUTE))),
                        "{s}", Integer.toString(getCalendar().get(Calendar.SECOND)));
    }
   
	/**
	 * Parses <code>text</code> of the form <code>year/month/day hour:minute[:second]</code>
	 * into a date using this formatter's calendar.
     * @param text the text to parse.     
     * @return the Date object represented by <code>text</code>.
	 */    
	public Date parse(String text) {
        if (null == getName()) {
            throw new IllegalArgumentException("null pattern");
        }
        
	    // This parse ignores the pattern and always expects "Y/M/D h:m[:s]". A missing part throws
	    // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
	    String [] dateTime = StringHelper.split(text, " ");
	    String [] date = StringHelper.split(dateTime[0], "/");
	    String [] time = StringHelper.split(dateTime[1], ":");

	    // Parse date
	    int year = Integer.parseInt(date[0]);
	    // Calendar months count from 0, so "3" is stored as 2.
	    int month = Integer.parseInt(date[1]) - 1;
	    int day = Integer.parseInt(date[2]);

        // Parse time
        int hour = Integer.parseInt(time[0]);
        int minute = Integer.parseInt(time[1]);

        // Update calendar
	    getCalendar().set(Calendar.YEAR, year);
	    getCalendar().set(Calendar.MONTH, month);
	    getCalendar().set(Calendar.DATE, day);
        getCalendar().set(Calendar.HOUR_OF_DAY, hour);
        getCalendar().set(Calendar.MINUTE, minute);
        // Seconds are optional. When absent, the calendar's earlier second value is kept, as are
        // the milliseconds.
        if (time.length > 2) {
            int second = Integer.parseInt(time[2]);
            getCalendar().set(Calendar.SECOND, second);
        }

	    return getCalendar().getTime();
	}
}
