package app.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The forum's times as the app shows them: the "smart time" setting and server time text read
 * into seconds since the epoch, the unit FormatUtils formats.
 */
public final class DateConverter {
    /** The forms the forum's time text comes in: XML-RPC dateTime.iso8601, then ISO 8601 with dashes. */
    private static final String[] PATTERNS = {
            "yyyyMMdd'T'HH:mm:ssXXX",
            "yyyyMMdd'T'HH:mm:ssZ",
            "yyyyMMdd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
    };

    private DateConverter() {
    }

    /** "Show smart time" (relative times such as "5 min ago"), on unless turned off. */
    public static boolean isRelativeTimeEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("settings_showsmarttime", true);
    }

    /**
     * Seconds since the epoch of a time as the server sends it: a number of seconds (or of
     * milliseconds, when it is that large) or a date in one of the forum's text forms; 0 when
     * the text is missing or not a time.
     */
    public static long toTimestamp(String time) {
        if (time == null) {
            return 0L;
        }
        String text = time.trim();
        if (text.isEmpty()) {
            return 0L;
        }
        if (text.matches("\\d+")) {
            long value = Long.parseLong(text);
            return value > 100000000000L ? value / 1000L : value;
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date.getTime() / 1000L;
            }
        }
        return 0L;
    }

    /** Seconds since the epoch of a date; 0 for none. */
    public static long toTimestamp(Date date) {
        return date == null ? 0L : date.getTime() / 1000L;
    }

    /** The server's time text as a Date; the epoch when it is not a time. */
    public static Date parseDate(String time) {
        return new Date(toTimestamp(time) * 1000L);
    }

    /** The day of a time given in seconds as text, e.g. "Mar 05", for showing and comparing days. */
    public static String formatDate(String seconds) {
        return new SimpleDateFormat("MMM dd", Locale.getDefault()).format(parseDate(seconds));
    }

    /**
     * The end of a period picked from now (serverDate) as the forum takes it: the number of
     * seconds from serverDate to end, as text. Declared to throw ParseException, as the poll
     * screen that calls it expects of a date conversion.
     */
    public static String formatDate(Date serverDate, Date end) throws ParseException {
        return String.valueOf((end.getTime() - serverDate.getTime()) / 1000L);
    }

    /**
     * A calendar date as the profile stores it, "yyyy-MM-dd", followed by the time of day when
     * one is given. The month counts from 1.
     */
    public static String format(int year, int month, int day, String time) {
        String date = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
        return StringUtils.isEmpty(time) ? date : date + " " + time;
    }
}
