/*
 * Renders a Date as twelve digits, yyMMddHHmmss, read from a GMT calendar, with each field
 * zero-padded to two digits.
 */
package org.landarix.parser.carman;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats a date as the unit's GPS time: yyMMddHHmmss in GMT, every field two digits.
 */
public class GmtTimeFormat {

    public String formatDate(Date d) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.setTime(d);
        StringBuffer sb = new StringBuffer();
        append(sb, c.get(Calendar.YEAR) % 100);
        // Calendar months count from 0, so January is written 01.
        append(sb, c.get(Calendar.MONTH) + 1);
        append(sb, c.get(Calendar.DAY_OF_MONTH));
        append(sb, c.get(Calendar.HOUR_OF_DAY));
        append(sb, c.get(Calendar.MINUTE));
        append(sb, c.get(Calendar.SECOND));
        return sb.toString();
    }

    private static void append(StringBuffer sb, int value) {
        // Every value passed lies from 0 to 99, so one pad digit gives exactly two: 5 becomes 05.
        if (value < 10) {
            sb.append('0');
        }
        sb.append(value);
    }
}
