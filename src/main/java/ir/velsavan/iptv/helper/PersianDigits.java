/*
 * Converts numbers between western ASCII digits and Persian digits for display and formats counts
 * for labels. toPersianDigits is the shared last step: abbreviateNumber and capDisplayCount build
 * a western-digit string and pass it through it, while toWesternDigits reverses the mapping. The
 * string-based helpers parse with Integer.parseInt and return their input unchanged when parsing
 * fails.
 */
package ir.velsavan.iptv.helper;

import java.util.Locale;

public class PersianDigits {

    public static String toPersianDigits(int num) {
        String persianNumbers = "" + num;
        return toPersianDigits(persianNumbers);
    }

    public static String toPersianDigits(String num) {
        String english = "0 1 2 3 4 5 6 7 8 9";
        String persian = "۰ ۱ ۲ ۳ ۴ ۵ ۶ ۷ ۸ ۹";
        // Splitting on spaces gives two ten-entry arrays, so index i pairs a western digit with
        // its Persian counterpart.
        String[] en = english.split(" ");
        String[] fa = persian.split(" ");

        String convertedString = num;
        if (num == null) {
            convertedString = "";
        } else {
            // Each digit is replaced across the whole string, so non-digit characters such as a
            // decimal separator or a K/M suffix pass through untouched; null becomes an empty
            // string.
            for (int i = 0; i < en.length; i++) {
                convertedString = convertedString.replace(en[i], fa[i]);
            }
        }
        return convertedString;
    }

    public static String abbreviateNumber(String num) {
        try {
            int number = Integer.parseInt(num);
            if (number < 0) {
                number = 0;
            }
            num = abbreviateNumber(number);
        } catch (Exception e) {

        }
        return num;
    }

    /**
     * Example: 1500 is above 1000, so 1500/1000 = 1.5 is formatted as "1.5" under the default
     * locale, gains "K" and then has its digits converted; values of 1000 or less, negatives
     * included, are shown whole.
     */
    public static String abbreviateNumber(int number) {
        final int million = 1000000;
        final int thousand = 1000;

        String res;
        if (number > million) {
            res = String.format(Locale.getDefault(), "%.1f", (float) number / million) + "M";
            res = PersianDigits.toPersianDigits(res);
        } else if (number > thousand) {
            res = String.format(Locale.getDefault(), "%.1f", (float) number / thousand) + "K";
            res = PersianDigits.toPersianDigits(res);
        } else {
            res = PersianDigits.toPersianDigits(number + "");
        }
        return res;
    }

    public static String capDisplayCount(int number) {
        String res;
        if (number < 0) {
            number = 0;
        }
        // Counts of 100 or more are shown as 99, and negatives were already clamped to 0 above.
        if (number < 100) {
            res = PersianDigits.toPersianDigits(number);
        } else {
            res = PersianDigits.toPersianDigits(99);
        }
        return res;
    }

    public static String toWesternDigits(String num) {
        String persian = "۰ ۱ ۲ ۳ ۴ ۵ ۶ ۷ ۸ ۹";
        String english = "0 1 2 3 4 5 6 7 8 9";
        String[] en = english.split(" ");
        String[] fa = persian.split(" ");

        String convertedString = num;
        if (num == null) {
            convertedString = "";
        } else {
            for (int i = 0; i < en.length; i++) {
                convertedString = convertedString.replace(fa[i], en[i]);
            }
        }
        return convertedString;
    }

    public static String incrementNumber(String num) {
        try {
            int i = Integer.parseInt(num);
            i++;
            num = "" + i;
        } catch (Exception e) {

        }
        return num;
    }

    public static String decrementNumber(String num) {
        try {
            int i = Integer.parseInt(num);
            i--;
            if (i < 0) {
                i = 0;
            }
            num = "" + i;
        } catch (Exception e) {

        }
        return num;
    }

}
