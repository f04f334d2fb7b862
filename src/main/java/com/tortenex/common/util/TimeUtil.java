/*
 * Formats timestamps for display, either as a fixed yyyy-MM-dd date or as a chat-style relative
 * label. The label's form depends on how far the time lies from now in the device's local
 * calendar. formatRelativeTime tests for this year, today, yesterday and this week, in that order,
 * and the first test that matches decides the format.
 */
package com.tortenex.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    /**
     * Pattern used by formatDate; its first four characters are the year, and BirthUtil relies on
     * that.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatDate(long millis) {
        Date date = new Date(millis);
        return DATE_FORMAT.format(date);
    }

    public static String formatRelativeTime(long time) {
        // The input is in seconds and is converted to milliseconds for Date.
        time = time * 1000L;
        Date date = new Date();
        date.setTime(time);
        if (!isThisYear(date)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return format.format(date);
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        if (isToday(date)) {
            // Minutes are truncated, so 119 seconds ago gives 1 and "刚刚", 30 minutes gives
            // "30分钟前", and 90 minutes falls through to HH:mm. A future time gives a negative
            // count, which also yields "刚刚".
            int minutes = minutesSince(time);
            if (minutes < 60) {
                return minutes <= 1 ? "刚刚" : (minutes + "分钟前");
            } else {
                return format.format(date);
            }
        }
        if (isYesterday(date)) {
            return "昨天 " + format.format(date);
        }
        if (isWithinWeek(date)) {
            // Date.getDay returns 0 for Sunday up to 6 for Saturday; each line overrides the label
            // for its own day.
            String weekDay = date.getDay() == 1 ? "周一" : null;
            weekDay = date.getDay() == 2 ? "周二" : weekDay;
            weekDay = date.getDay() == 3 ? "周三" : weekDay;
            weekDay = date.getDay() == 4 ? "周四" : weekDay;
            weekDay = date.getDay() == 5 ? "周五" : weekDay;
            weekDay = date.getDay() == 6 ? "周六" : weekDay;
            weekDay = date.getDay() == 0 ? "周日" : weekDay;
            return weekDay + " " + format.format(date);
        }
        SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");
        return format2.format(date);
    }

    private static int minutesSince(long last) {
        long now = System.currentTimeMillis();
        // Converts milliseconds to whole minutes, truncating toward zero.
        return (int) ((now - last) / 60 / 1000);
    }

    /**
     * 判断是否是今天
     */
    private static boolean isToday(Date time) {
        Date now = new Date();
        if (time.getYear() == now.getYear()
                && time.getMonth() == now.getMonth()
                && time.getDate() == now.getDate()
                ) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是昨天
     */
    private static boolean isYesterday(Date time) {
        Calendar calendar = Calendar.getInstance();
        // Moving the local calendar back one day handles changes of month and year.
        calendar.add(Calendar.DATE, -1);
        Date yesterday = calendar.getTime();
        if (time.getYear() == yesterday.getYear()
                && time.getMonth() == yesterday.getMonth()
                && time.getDate() == yesterday.getDate()
                ) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是一周内
     */
    private static boolean isWithinWeek(Date time) {
        Date now = new Date();
        if (time.getYear() == now.getYear()
                && time.getMonth() == now.getMonth()
                && now.getDay() - time.getDay() < now.getDay()
                && now.getDate() - time.getDate() > 0
                && now.getDate() - time.getDate() < 7
                ) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是今年
     */
    private static boolean isThisYear(Date time) {
        Date now = new Date();
        if (time.getYear() == now.getYear()) {
            return true;
        }
        return false;
    }
}
