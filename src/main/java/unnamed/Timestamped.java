/*
 * Abstract base that holds a name, null until set, and a Calendar, which starts as
 * Calendar.getInstance(); setCalendar stores the given reference.
 */
package unnamed;

import java.util.Calendar;

public abstract class Timestamped {

    private String name;
    private Calendar calendar;

    public Timestamped() {
        this.calendar = Calendar.getInstance();
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
