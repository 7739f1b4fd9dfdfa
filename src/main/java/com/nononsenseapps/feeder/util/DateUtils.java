/*
 * Turns Unix timestamps in seconds into relative-age labels in Chinese, falling back to an
 * absolute minute-precision date after 15 days. The shared formatters use the device's default
 * time zone.
 */
package com.nononsenseapps.feeder.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static SimpleDateFormat SAMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String getCurrentTimeStamp() {
        // Whole seconds since the epoch, truncated, as a decimal string.
        Long time = System.currentTimeMillis() / 1000;
        return String.valueOf(time);
    }

    public static String getTimeStampAgo(String timestamp) {
        // The input must be seconds as decimal text; non-numeric text throws
        // NumberFormatException.
        Long timel = Long.valueOf(timestamp);
        Long converted = timel * 1000L;
        // Formatting and then parsing gives back the same instant; if parsing fails, the date
        // stays null and gets the null-date output.
        String dateString = DATE_TIME_FORMAT.format(converted);
        Date date = null;
        try {
            date = DATE_TIME_FORMAT.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeAlong(date);
    }

    public static final String timeAlong(Date createdTime) {
        if (createdTime != null) {
            long millisPerSecond = 1000;
            //当前时间
            Date currentTime = new Date(System.currentTimeMillis());
            long timeDiff = currentTime.getTime() - createdTime.getTime();
            // Whole minutes elapsed, truncated; a date in the future gives a negative value and
            // lands in the first branch.
            long time = timeDiff / millisPerSecond / 60;//分钟
            // For example, 90 seconds is 1 minute and reads as just now, 150 minutes gives 2
            // hours, 3000 minutes gives 2 days, and beyond 21600 minutes (15 days) the date is
            // printed.
            if (time <= 1) {
                return "刚刚";
            } else if (time <= 60) {
                return time + "分钟前";
            } else if (time > 60 && time <= 1440) {
                return (time / 60) + "小时前";
            } else if (time > 1440 && time <= 21600) {
                return (time / 1440) + "天前";
            } else if (time <= 21600) {
                return (time / 1440) + "天前";
            } else {
                //绝对时间
                return SAMPLE_DATE_FORMAT.format(createdTime);
            }
        } else {
            // A null date prints the epoch in the local time zone.
            return SAMPLE_DATE_FORMAT.format(new Date(0));
        }
    }

    public static String toString(Date createdTime) {
        return DATE_TIME_FORMAT.format(createdTime);
    }
}
