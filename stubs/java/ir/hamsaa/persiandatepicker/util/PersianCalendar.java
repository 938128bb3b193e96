/*
 * Keeps a Gregorian date in the calendar's fields; setPersianDate turns a Solar Hijri date into a
 * day count and then Gregorian year cycles, and the getters run the reverse count on every call.
 */
package ir.hamsaa.persiandatepicker.util;

import java.util.GregorianCalendar;

/**
 * Stand-in for the Persian date-picker library's calendar (the library is not served here): a
 * GregorianCalendar that is also read and set as a Solar Hijri (Persian) date, months 1 to 12.
 */
public class PersianCalendar extends GregorianCalendar {
    private static final int[] MONTH_STARTS = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    public void setPersianDate(int year, int month, int day) {
        year += 1595;
        long days = -355668 + 365L * year + (year / 33) * 8 + ((year % 33) + 3) / 4 + day
                + (month < 7 ? (month - 1) * 31 : (month - 7) * 30 + 186);
        int gy = (int) (400 * (days / 146097));
        days %= 146097;
        if (days > 36524) {
            gy += 100 * (--days / 36524);
            days %= 36524;
            if (days >= 365) {
                days++;
            }
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        set(gy, JANUARY, 1);
        add(DAY_OF_YEAR, (int) days);
    }

    private int[] persian() {
        int gy = get(YEAR);
        int gm = get(MONTH) + 1;
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + get(DAY_OF_MONTH) + MONTH_STARTS[gm - 1];
        int jy = (int) (-1595 + 33 * (days / 12053));
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + (int) (days / 31) : 7 + (int) ((days - 186) / 30);
        int jd = days < 186 ? 1 + (int) (days % 31) : 1 + (int) ((days - 186) % 30);
        return new int[]{jy, jm, jd};
    }

    public int getPersianYear() {
        return persian()[0];
    }

    public int getPersianMonth() {
        return persian()[1];
    }

    public int getPersianDay() {
        return persian()[2];
    }
}
