/*
 * Turns Unix timestamps in seconds into display strings: clock times, calendar dates, relative
 * labels and a sortable day key, plus parsing of a dash-separated Persian date. Inputs in seconds
 * are multiplied by 1000 before a Date or Calendar is built, relative labels compare against the
 * system clock, and most outputs pass through PersianDigits.toPersianDigits.
 */
package ir.velsavan.iptv.helper;

import android.net.ParseException;

import ir.velsavan.iptv.log.AppLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    public static String formatClock(long seconds) {
        // Uses the default locale and time zone, so 0 seconds shows the epoch in local time, e.g.
        // 03:30 in a UTC+3:30 zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String date = simpleDateFormat.format(new Date(seconds * 1000));
        return PersianDigits.toPersianDigits(date) ;
    }

    /**
     * Both fit in int: 86,400,000 and 172,800,000 ms.
     */
    static int ONE_DAY_MS = 1000 * 60 * 60 * 24;
    static int TWO_DAYS_MS = 1000 * 60 * 60 * 24 * 2;

    public static String formatChatTime(long seconds) {
        long now = System.currentTimeMillis();
        // A future timestamp gives a negative diff and falls into the clock branch.
        long diff = now - (seconds * 1000);
        String st = "";
        // The cut is 24 hours back from now, not calendar midnight, so a message 23 hours old
        // shows its clock time even if it was sent the previous day, and one 30 hours old gets the
        // fixed label.
        if (diff < ONE_DAY_MS) {
            st = formatClock(seconds);
        } else if (diff < TWO_DAYS_MS) {
            st = "دیروز";
        } else {
            st = DateFormatUtils.format(new Date(seconds * 1000));
            st = PersianDigits.toPersianDigits(st);

        }
        return st;
    }


    public static String formatDate(long seconds) {
        String date = DateFormatUtils.format(new Date(seconds * 1000));
        date = PersianDigits.toPersianDigits(date);
        return date;
    }


    public static String formatDateKey(long seconds) {
        AppLogger.log("second", "" + seconds);
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(seconds * 1000);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Year, zero-based month and day are joined with two-digit padding, so 5 March 2020 gives
        // "20200205".
        return year + "" + padZero("" + month) + "" + padZero("" + day);
    }

    public static String formatTimeAgo(long seconds) {

        // Under 120 seconds gives a fixed label; integer division truncates, so 125 seconds gives
        // 2 minutes, 7,300 seconds gives 2 hours and 10 days gives 1 week.
        Long timeDef = (System.currentTimeMillis() / 1000) - seconds;
        AppLogger.log("timeDef", "timeDef " + timeDef);
        String str = "";
        if (timeDef < 2 * 60) {
            str = "آنلاین";
        } else if (timeDef < 60 * 60) {
            str = timeDef / 60 + " دقیقه پیش";
        } else if (timeDef < 24 * 60 * 60) {
            str = timeDef / 3600 + " ساعت پیش";
        } else if (timeDef >= 24 * 60 * 60 && timeDef < 2 * 24 * 60 * 60) {
            str = "دیروز";
        } else if (timeDef >= 2 * 24 * 60 * 60 && timeDef < 3 * 24 * 60 * 60) {
            str = "پریروز";
        } else if (timeDef < 7 * 24 * 60 * 60) {
            str = timeDef / (24 * 60 * 60) + " روز پیش";
        } else {
            str = (timeDef / (7 * 24 * 60 * 60)) + " هفته پیش";
        }

        return PersianDigits.toPersianDigits(str);
    }

    /**
     * Uses the same bands as formatTimeAgo, except that the first fixed label covers only the
     * first 60 seconds and the digits are left unconverted.
     */
    public static String formatElapsed(Date date) {
        String str = "";
        try {
            Long now = System.currentTimeMillis();
            Long elapsedSeconds = (now - date.getTime()) / 1000;
            AppLogger.log("timeDef", "timeDef " + elapsedSeconds);

            if (elapsedSeconds < 60) {
                str = "چند لحظه پیش";
            } else if (elapsedSeconds < 60 * 60) {
                str = elapsedSeconds / 60 + " دقیقه پیش";

            } else if (elapsedSeconds < 24 * 60 * 60) {
                str = elapsedSeconds / 3600 + " ساعت پیش";

            } else if (elapsedSeconds >= 24 * 60 * 60 && elapsedSeconds < 2 * 24 * 60 * 60) {
                str = "دیروز";

            } else if (elapsedSeconds >= 2 * 24 * 60 * 60 && elapsedSeconds < 3 * 24 * 60 * 60) {
                str = "پریروز";

            } else if (elapsedSeconds < 7 * 24 * 60 * 60) {
                str = elapsedSeconds / (24 * 60 * 60) + " روز پیش";

            } else {
                str = (elapsedSeconds / (7 * 24 * 60 * 60)) + " هفته پیش";

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Expects year-month-day separated by dashes and adds one to the day before setting it, so
     * "1399-05-10" sets day 11; any split or parse failure returns null.
     */
    public static ir.hamsaa.persiandatepicker.util.PersianCalendar parseDate(String date) {
        ir.hamsaa.persiandatepicker.util.PersianCalendar persianDate = null;
        try {
            persianDate = new ir.hamsaa.persiandatepicker.util.PersianCalendar();
            String[] ds = date.split("-");
            persianDate.setPersianDate(Integer.parseInt(ds[0]), Integer.parseInt(ds[1]), Integer.parseInt(ds[2]) + 1);
        } catch (Exception e) {
            persianDate = null;
        }
        return persianDate;
    }


    /**
     * Only single-character strings are padded: "5" becomes "05", while "" and "123" come back
     * unchanged.
     */
    public static String padZero(String str) {
        if (str.length() == 1)
            str = "0" + str;
        return str;
    }

}
