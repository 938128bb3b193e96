/*
 * Turns a Date into Persian calendar fields through PersianCalendar and joins year, month and day
 * with "/".
 */
package ir.velsavan.iptv.helper;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.util.Date;

/**
 * Persian (Solar Hijri) dates as "year/month/day".
 */
public class DateFormatUtils {

    public static String format(Date date) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTime(date);
        // The month and day go through TimeFormatter.padZero as strings, while the year is written
        // as it is.
        return calendar.getPersianYear() + "/" + TimeFormatter.padZero("" + calendar.getPersianMonth())
                + "/" + TimeFormatter.padZero("" + calendar.getPersianDay());
    }
}
