/*
 * Builds an AlertDialog with day, month and year NumberPickers set to today's Persian date or a
 * given date. Changing the month or the year recomputes the day picker's maximum from both. On
 * confirm, the picked values replace the stored fields, so a later show() starts from the last
 * confirmed date. The result then goes to the listener.
 */
package ir.velsavan.iptv.helper.datePicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;
import ir.velsavan.iptv.StringCallback;

/**
 * Dialog with year, month and day pickers over the Persian (Solar Hijri) calendar. On confirm it
 * hands the date back as "year/month/day" with western digits.
 */
public class PersianDatePicker {
    private final Context context;
    /**
     * Today's Persian year, fixed at construction. It is the upper bound of the year picker, whose
     * lower bound is 1300.
     */
    private final int maxYear;
    private int year, month, day;
    private StringCallback listener;

    public PersianDatePicker(Context context) {
        this.context = context;
        PersianCalendar today = new PersianCalendar();
        maxYear = today.getPersianYear();
        year = maxYear;
        month = today.getPersianMonth();
        day = today.getPersianDay();
    }

    /**
     * Sets today's values first so maxYear is filled, then overwrites only the starting date.
     */
    public PersianDatePicker(Context context, int year, int month, int day) {
        this(context);
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setOnDateSetListener(StringCallback listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // The initial day maximum uses the stored year and month. Pickers are added left to right
        // as day, month, year.
        final NumberPicker dayPicker = addPicker(layout, 1, daysInMonth(month), day);
        final NumberPicker monthPicker = addPicker(layout, 1, 12, month);
        final NumberPicker yearPicker = addPicker(layout, 1300, maxYear, year);
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // NumberPicker pulls its current value down when the max drops. For example, day
                // 31 in month 6 becomes 30 after switching to month 7.
                dayPicker.setMaxValue(daysInMonth(yearPicker.getValue(), newVal));
            }
        });
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayPicker.setMaxValue(daysInMonth(newVal, monthPicker.getValue()));
            }
        });
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        year = yearPicker.getValue();
                        month = monthPicker.getValue();
                        // The date is stored only on the positive button. The negative button just
                        // closes the dialog.
                        day = dayPicker.getValue();
                        // The string is built without zero padding, so single-digit months and
                        // days keep one digit.
                        if (listener != null)
                            listener.onTextResult(year + "/" + month + "/" + day);
                    }
                })
                .setNegativeButton("انصراف", null)
                .show();
    }

    private int daysInMonth(int month) {
        return daysInMonth(year, month);
    }

    /**
     * Months 1 to 6 have 31 days and months 7 to 11 have 30. Month 12 is probed by setting day 30
     * of that year. If the calendar still reads month 12, the year is leap and the month has 30
     * days; otherwise it has 29.
     */
    private int daysInMonth(int year, int month) {
        if (month <= 6) return 31;
        if (month < 12) return 30;
        PersianCalendar calendar = new PersianCalendar();
        calendar.setPersianDate(year, 12, 30);
        return calendar.getPersianMonth() == 12 ? 30 : 29;
    }

    private NumberPicker addPicker(LinearLayout layout, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Width 0 with weight 1 splits the row equally among the three pickers.
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }
}
