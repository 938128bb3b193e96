package ir.velsavan.iptv.cells;

import java.text.DecimalFormat;

import ir.velsavan.iptv.helper.PersianDigits;

/**
 * Prices with thousands separators and short counts for the cells.
 */
public class NumberFormatter {

    /**
     * "1250000" gives "1,250,000"; text that is not a whole number comes back unchanged.
     */
    public static String format(String number) {
        try {
            return new DecimalFormat("#,###").format(Long.parseLong(number.trim()));
        } catch (Exception e) {
            return number;
        }
    }

    public static String formatCount(int count) {
        return PersianDigits.abbreviateNumber(count);
    }
}
