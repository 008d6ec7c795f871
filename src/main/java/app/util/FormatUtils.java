package app.util;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateFormat;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import res.StringResIds;
import app.prefs.FontUtils;

public final class FormatUtils {
    
    /**
     * Uses locale grouping, so 1234567 gives "1,234,567" in a US locale. Any exception falls back
     * to plain digits.
     */
    public static String formatInt(int value) {
        try {
            return NumberFormat.getIntegerInstance(Locale.getDefault()).format(value);
        } catch (final Exception e) {
            return Integer.toString(value);
        }
    }
    
    /**
     * Binary units with "####.00", so there are always two decimals and no leading zero below 1:
     * 1536 gives "1.50KB" and 512 gives "512bytes". From 1024^4 up the result is an empty string;
     * negative sizes take the bytes branch.
     */
    public static String formatFileSize(long size) {
        NumberFormat format = new DecimalFormat("####.00");
        if (size < 1024) {
            return size + "bytes";
        } else if (size < 1048576) {
            return format.format(size / 1024f) + "KB";
        } else if (size < 1073741824) {
            return format.format(size / 1024f / 1024f) + "MB";
        } else if (size < 1099511627776L) {
            return format.format(size / 1024f / 1024f / 1024f) + "GB";
        } else {
            return "";
        }
    }
    
    /**
     * Truncates rather than rounds: 1500 gives "1k", 999999 gives "999k", 2500000 gives "2m". Zero
     * and negatives come back as plain digits.
     */
    public static String formatCount(final int value) {
        if (value > 999999) {
            return value / 1000000 + "m";
        }
        if (value > 999) {
            return value / 1000 + "k";
        }
        return String.valueOf(value);
    }
    
    /**
     * The timestamp is in seconds since the epoch. Elapsed time up to 60 s, including future
     * timestamps, reads as just now; below 4 days (345600 s) it is minutes, hours or days. Older
     * dates are absolute, with the year when the year differs from the current one.
     */
    public static String formatRelativeTime(Context context, long timestamp) {
        String timeString = null;
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
        final long elapsed = Long.valueOf(calendar.getTimeInMillis() / 1000L) - timestamp;
        if (elapsed <= 60) {
            timeString = context.getString(StringResIds.time_style_justnow);
        } else {
            if (elapsed < 60 * 60) {
                timeString = String.format(context.getString(StringResIds.time_style_minue),
                        elapsed / 60);
            } else if (elapsed < 24 * 60 * 60) {
                timeString = String.format(context.getString(StringResIds.time_style_hour),
                        elapsed / (60 * 60));
            } else if (elapsed < 24 * 60 * 60 * 4) {
                timeString = String.format(context.getString(StringResIds.time_style_day),
                        elapsed / (60 * 60 * 24));
            } else {
                final Date date = new Date(timestamp * 1000L);
                final SimpleDateFormat format = (calendar.get(Calendar.YEAR) - (date.getYear() + 1900)) >= 1
                        ? new SimpleDateFormat("MMM dd, yyyy")
                        : new SimpleDateFormat("MMM dd");
                timeString = format.format(date);
            }
        }
        return timeString;
    }
    
    /**
     * Reads the system date_format setting. Missing, empty or unreadable falls back to
     * "yyyy/MM/dd". The pattern is test-formatted once so an invalid one falls back here instead
     * of throwing in callers.
     */
    public static String getDateFormatPattern(final Context context) {
        String result = "yyyy/MM/dd";
        String pattern = null;
        try {
            pattern = Settings.System.getString(context.getContentResolver(), "date_format");
        } catch (Exception e) {
        }
        if (pattern == null || pattern.equals("")) {
            pattern = result;
        }
        try {
            // make sure the system pattern is usable before returning it
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date now = new Date();
            now.setTime(System.currentTimeMillis());
            sdf.format(now);
        } catch (final Exception e) {
            return result;
        }
        result = pattern;
        return result;
    }
    
    /**
     * The time is in seconds. Earlier years and other days of this year use the configured
     * pattern. Today, compared as yyyy/MM/dd in the default time zone, shows only the time, in
     * 24-hour or h:mm aa form.
     */
    public static String formatDateTime(Context context, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
        long nowSeconds = Long.valueOf(calendar.getTimeInMillis() / 1000L);
        
        String output = "";
        Date date = new Date(time * 1000L);
        int currentYear = calendar.get(Calendar.YEAR);
        int year = date.getYear() + 1900;
        java.text.DateFormat systemDateFormat = DateFormat.getDateFormat(context);
        String pattern = getDateFormatPattern(context);
        if (currentYear - year >= 1) {
            output = new SimpleDateFormat(pattern).format(date);
        } else {
            Date now = new Date();
            java.text.DateFormat dayFormat = new SimpleDateFormat("yyyy/MM/dd");
            if (dayFormat.format(now).equals(dayFormat.format(date))) {
                if (FontUtils.isTwentyFourHour(context)) {
                    output = new SimpleDateFormat("HH:mm").format(date);
                } else {
                    output = new SimpleDateFormat("h:mm aa").format(date);
                }
            } else {
                output = new SimpleDateFormat(pattern).format(date);
            }
        }
        return output;
    }
    
}
