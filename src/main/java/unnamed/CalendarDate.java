package unnamed;

/**
 * A mutable year, month and day, as PersianCalendar converts them.
 * Makes no validation of the input, can contain negative values.
 */
public class CalendarDate 
{
	/**
	 * All fields default to 0 when the no-argument constructor is used.
	 */
	private int year;
	private int month;
	private int day;
	
	public CalendarDate()
	{
		
	}
	
	/**
	 * Stores the three values unchecked, so a month of 13 or a day of 0 is kept as given.
	 */
	public CalendarDate(int year, int month, int day)
	{
		this.year = year;
		this.month = month;
		this.day = day;
	}
	
	/**
	 * The setters do no range checks either.
	 */
	public void setYear(int year)
	{
		this.year = year;
	}
	
	public int getYear() 
	{
		return year;
	}
	
	public void setMonth(int month)
	{
		this.month = month;
	}
	
	public int getMonth() 
	{
		return month;
	}
	
	public void setDay(int day)
	{
		this.day = day;
	}
	
	public int getDay() 
	{
		return day;
	}
}
