/*
 * Both formats ask TimeInfoUtil for the time of day, passing seconds since the epoch, and use an
 * MM-dd pattern for older dates.
 */
package utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.ixvato.live.util.TimeInfoUtil;

/**
 * 聊天与会话列表的时间显示
 */
public class TimeFormatter {

    /**
     * 今天只显示 "HH:mm"，更早的加上日期
     */
    public static String formatChatTime(Context context, Date date) {
        String time = TimeInfoUtil.getTime(date.getTime() / 1000);
        return isToday(date) ? time : new SimpleDateFormat("MM-dd").format(date) + " " + time;
    }

    /**
     * 今天显示 "HH:mm"，更早的只显示日期
     */
    public static String formatConversationTime(Context context, Date date) {
        return isToday(date) ? TimeInfoUtil.getTime(date.getTime() / 1000) : new SimpleDateFormat("MM-dd").format(date);
    }

    /**
     * Compares year and day of year in the default time zone, so a moment just before midnight
     * yesterday is not today, and neither is the same day last year.
     */
    private static boolean isToday(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
