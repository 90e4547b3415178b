/*
 * Parses a time string into a Date and reformats or measures it. Accepted inputs are a run of
 * digits, read as seconds or milliseconds, or one of three server patterns tried in order. The
 * public format variants pass an output pattern to the private format, which falls back to the
 * original text when parsing fails. parse turns failure into 0, and formatDuration and
 * formatCountdown render a millisecond span as a clock.
 */
package com.selvabex.osce.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间为"yyyy-MM-dd HH:mm:ss"(或只到分、只到日);本地时间为毫秒数字符串
 */
public class DateUtils {

    /**
     * Longest pattern first. SimpleDateFormat.parse accepts a matching prefix, so trying
     * "yyyy-MM-dd" first would parse a full timestamp but silently drop its time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * 解析时间,解析不了返回null
     */
    private static Date toDate(String time) {
        if (StringUtils.isBlank(time)) {
            return null;
        }
        time = time.trim();
        // Digits only, e.g. "60" has 2 digits and becomes 60 × 1000 = 60000 ms. Strings longer
        // than 10 digits are used as milliseconds directly.
        if (time.matches("^\\d+$")) {
            long value = Long.parseLong(time);
            // 10位为秒,13位为毫秒
            return new Date(time.length() <= 10 ? value * 1000 : value);
        }
        for (String pattern : PATTERNS) {
            try {
                // A new formatter per call avoids sharing a SimpleDateFormat instance, which is
                // not thread-safe.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
            } catch (ParseException e) {
                // 换下一种格式
            }
        }
        return null;
    }

    /**
     * 按pattern格式化,解析不了的原样返回
     */
    private static String format(String time, String pattern) {
        Date date = toDate(time);
        if (date == null) {
            // Unparseable input is shown unchanged, and null becomes "".
            return StringUtils.nullToEmpty(time);
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 毫秒数,解析不了返回0
     */
    public static long parse(String time) {
        Date date = toDate(time);
        return date == null ? 0 : date.getTime();
    }

    public static long toMillis(String time) {
        return parse(time);
    }

    /**
     * 是否设了时间(能解析且不是0000-00-00之类)
     */
    public static boolean isTimeSet(String time) {
        // A parse failure gives 0, and times at or before the epoch are not positive, so both
        // count as unset.
        return parse(time) > 0;
    }

    public static String format(String time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTimestamp(String time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(String time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String formatDateTime(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatStartTime(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatEndTime(String time) {
        // Keeps only the clock part. It gives the same output as formatTime.
        return format(time, "HH:mm");
    }

    public static String formatTime(String time) {
        return format(time, "HH:mm");
    }

    public static String formatShortDateTime(String time) {
        return format(time, "MM-dd HH:mm");
    }

    public static String formatShortDate(String time) {
        return format(time, "MM-dd");
    }

    public static String formatDay(String time) {
        return format(time, "MM月dd日");
    }

    public static String formatYearMonth(String time) {
        return format(time, "yyyy-MM");
    }

    /**
     * 时长显示为"HH:mm:ss",满一天时前面加"X天"
     */
    public static String formatDuration(long millis) {
        // Negative spans clamp to 0 and print "00:00:00". Example: 90061000 ms is 90061 s, so days
        // = 1 and hours = 25 % 24 = 1, minutes = 1, seconds = 1, giving "1天01:01:01".
        long seconds = Math.max(millis, 0) / 1000;
        long days = seconds / 86400;
        String text = String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
        return days > 0 ? days + "天" + text : text;
    }

    public static String formatCountdown(long millis) {
        return "距离开考 " + formatDuration(millis);
    }
}
