/*
 * Turns a timestamp into a short Chinese relative-time phrase. formatTimeString parses text in a
 * year-month-day hour:minute pattern and hands the Date to formatTimeAgo. formatTimeAgo measures
 * the gap to the current clock and picks seconds, minutes, hours, yesterday, days, months or years
 * by fixed thresholds. The to* helpers derive each unit by integer division, working up from
 * seconds.
 */
package com.example.wygxw.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeAgoFormatter {
    private static final long ONE_MINUTE_MILLIS = 60 * 1000;
    private static final long ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;
    private static final long ONE_DAY_MILLIS = 24 * ONE_HOUR_MILLIS;
    private static final long ONE_WEEK_MILLIS = 7 * ONE_DAY_MILLIS;

    private static final String SUFFIX_SECONDS_AGO = "秒前";
    private static final String SUFFIX_MINUTES_AGO = "分钟前";
    private static final String SUFFIX_HOURS_AGO = "小时前";
    private static final String SUFFIX_DAYS_AGO = "天前";
    private static final String SUFFIX_MONTHS_AGO = "月前";
    private static final String SUFFIX_YEARS_AGO = "年前";
    public static String formatTimeString(String timeString){
        Date parsedTime = null;
        String formattedTimeString = null;
        // A new SimpleDateFormat per call keeps its mutable parsing state off other threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:m");
        try {
            parsedTime = dateFormat.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Text that does not parse is returned as it is.
        formattedTimeString = parsedTime == null ? timeString : formatTimeAgo(parsedTime);
        return formattedTimeString;
    }
    public static String formatTimeAgo(Date date) {
        Date now = new Date();
        // Negative gaps, from times in the future, fall into the first branch and show as 1 second
        // ago.
        long timeDiff = now.getTime() - date.getTime();

        if (timeDiff < ONE_MINUTE_MILLIS) {
            long seconds = toSeconds(timeDiff);
            // Each count is clamped to at least 1, so a 0-second gap reads as 1 second.
            return (seconds > 0 ? seconds : 1) + SUFFIX_SECONDS_AGO;
        } else if (timeDiff < 45 * ONE_MINUTE_MILLIS) { // 少于45分钟
            long minutes = toMinutes(timeDiff);
            return (minutes > 0 ? minutes : 1) + SUFFIX_MINUTES_AGO;
        } else if (timeDiff < ONE_DAY_MILLIS) {
            // From 45 minutes the hour unit takes over, so 50 minutes divides to 0 hours and is
            // shown as 1.
            long hours = toHours(timeDiff);
            return (hours > 0 ? hours : 1) + SUFFIX_HOURS_AGO;
        } else if (timeDiff < 2 * ONE_DAY_MILLIS) { // 大于24小时少于48小时
            return "昨天";
        } else if (timeDiff < 30 * ONE_DAY_MILLIS) {
            // Days run from 2 to 29 here, and a gap of 10.5 days truncates to 10.
            long days = toDays(timeDiff);
            return (days > 0 ? days : 1) + SUFFIX_DAYS_AGO;
        } else if (timeDiff < 336 * ONE_DAY_MILLIS) { // 少于336天（大约一年）
            // Months are 30-day blocks, so 335 days gives 11.
            long months = toMonths(timeDiff);
            return (months > 0 ? months : 1) + SUFFIX_MONTHS_AGO;
        } else {
            // Years are 365-day blocks, so 336 to 729 days all read as 1 year and 800 days as 2.
            long years = toYears(timeDiff);
            return (years > 0 ? years : 1) + SUFFIX_YEARS_AGO;
        }
    }

    /**
     * Parses a fixed sample in a different, dash-separated pattern and prints its relative form.
     */
    public static void printSample(String[] args) throws ParseException {
        // 示例时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        Date sampleDate = sdf.parse("2015-9-23 17:31:35");

        System.out.println(formatTimeAgo(sampleDate));
    }

    /**
     * Each helper builds on the next smaller unit, truncating at every step.
     */
    private static long toDays(long millis) {
        return toHours(millis) / 24;
    }

    private static long toHours(long millis) {
        return toMinutes(millis) / 60;
    }

    private static long toMinutes(long millis) {
        return toSeconds(millis) / 60;
    }

    private static long toMonths(long millis) {
        return toDays(millis) / 30;
    }

    private static long toSeconds(long millis) {
        return millis / 1000;
    }

    private static long toYears(long millis) {
        return toDays(millis) / 365;
    }
}
