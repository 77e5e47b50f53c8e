/*
 * Formats a Unix timestamp given in seconds as 24-hour "HH:mm" text in the default time zone.
 */
package org.ixvato.live.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间信息帮助类
 */
public class TimeInfoUtil {
    /**
     * 获取时间，格式："HH:mm"
     *
     * @param timeInSeconds 时间戳，单位秒
     */
    public static String getTime(long timeInSeconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        // Date takes milliseconds, so the seconds are multiplied by 1000 first.
        return simpleDateFormat.format(new Date(timeInSeconds * 1000));
    }
}
