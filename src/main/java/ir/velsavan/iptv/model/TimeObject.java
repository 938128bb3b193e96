package ir.velsavan.iptv.model;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ir.velsavan.iptv.helper.TimeFormatter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * A date in both calendars: en_date is Gregorian "yyyy/MM/dd", optionally followed by the time of
 * day; fa_date is the same moment in the Persian calendar.
 */
public class TimeObject extends PresenterItem {
    private static final String[] EN_DATE_PATTERNS = {"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from SUNDAY = 1 to SATURDAY = 7.
     */
    private static final String[] WEEK_DAYS = {"", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};

    public String en_date;
    public String fa_date;
    public boolean isToday;

    /**
     * How long ago en_date was, e.g. "5 دقیقه پیش"; "" when en_date is missing or unreadable.
     */
    public String getAgoTime() {
        Date date = parseEnDate();
        return date == null ? "" : TimeFormatter.formatElapsed(date);
    }

    /**
     * The Persian name of en_date's weekday, or null when en_date is missing or unreadable.
     */
    public String getWeekDayString() {
        Date date = parseEnDate();
        if (date == null)
            return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK)];
    }

    private Date parseEnDate() {
        if (en_date == null)
            return null;
        String text = en_date.trim().replace('-', '/');
        for (String pattern : EN_DATE_PATTERNS) {
            ParsePosition position = new ParsePosition(0);
            Date date = new SimpleDateFormat(pattern, Locale.US).parse(text, position);
            if (date != null && position.getIndex() == text.length())
                return date;
        }
        return null;
    }

    @Override
    public String getTitle() {
        return fa_date;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.time;
    }
}
