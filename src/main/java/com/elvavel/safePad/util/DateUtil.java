/*
 * Formats millisecond times and parses and compares date strings in the yyyy-MM-dd and yyyy-MM-dd
 * HH:mm patterns. Each call builds its own SimpleDateFormat, which keeps calls from different
 * threads independent because that class is not thread-safe. Null or unparseable input becomes an
 * empty string, null or 0 in the lenient helpers, while the compare methods that declare
 * ParseException throw it.
 */
package com.elvavel.safePad.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    /** 当天, yyyy-MM-dd */
    public static String getCurrentDateStr() {
        return new SimpleDateFormat(DATE).format(new Date());
    }

    /** 按 format 解析, 解析失败返回 null */
    public static Date str2Date(String str, String format) {
        if (str == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 毫秒 -> yyyy-MM-dd */
    public static String formatStrDate(Long time) {
        return format(time, DATE);
    }

    /** 毫秒 -> yyyy-MM-dd */
    public static String formatStrTime(Long time) {
        return format(time, DATE);
    }

    /** 毫秒数字符串 -> yyyy-MM-dd; 不是数字时原样返回 */
    public static String formatStrTime(String time) {
        // Only an optional minus sign followed by digits is taken as milliseconds; any other text
        // comes back unchanged, and a digit string too long for a long makes Long.valueOf throw
        // NumberFormatException.
        if (time == null || !time.matches("-?\\d+")) {
            return time == null ? "" : time;
        }
        return format(Long.valueOf(time), DATE);
    }

    /** 毫秒 -> yyyy-MM-dd HH:mm */
    public static String formatDate(Long time) {
        return format(time, DATE_TIME);
    }

    private static String format(Long time, String pattern) {
        if (time == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** 解析 yyyy-MM-dd HH:mm, 没有时间部分时按 yyyy-MM-dd */
    private static Date parse(String str) throws ParseException {
        // SimpleDateFormat.parse reads a matching prefix, so "2020-01-01 08:30:59" parses as
        // 08:30; a date with no time fails the first pattern and becomes midnight through the
        // second.
        try {
            return new SimpleDateFormat(DATE_TIME).parse(str);
        } catch (ParseException e) {
            return new SimpleDateFormat(DATE).parse(str);
        }
    }

    /** 进场日期与当天比较(按天): 晚于当天返回 1, 同一天 0, 早于 -1 */
    public static int compDate(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE);
        // Formatting now and reparsing it drops the time of day, so any moment today compares as 0
        // with today's date.
        return sdf.parse(date).compareTo(sdf.parse(sdf.format(new Date())));
    }

    /** 进场时间与此时比较(精确到分): 晚于此时返回 1, 否则 0 或 -1 */
    public static int compDateSh(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME);
        // Now is cut to the minute the same way; a date-only input counts as midnight, so today's
        // date without a time returns -1 once the first minute of the day has passed.
        return parse(date).compareTo(sdf.parse(sdf.format(new Date())));
    }

    /** date1 晚于 date2 返回 1, 相同 0, 早于 -1 */
    public static int compareEnterDateJscc(String date1, String date2) throws ParseException {
        return parse(date1).compareTo(parse(date2));
    }

    /** 结束日期不早于开始日期时返回 true */
    public static boolean compare(String startDate, String endDate) throws ParseException {
        // Equal times count as valid, so the same start and end give true.
        return !parse(endDate).before(parse(startDate));
    }

    /** 按 format 比较: date1 晚于 date2 返回 1, 相同 0, 早于 -1; 任一无法解析返回 0 */
    public static int compareDate(String date1, String date2, String format) {
        Date d1 = str2Date(date1, format);
        Date d2 = str2Date(date2, format);
        // Unparseable input returns 0, which callers cannot tell apart from equal dates.
        if (d1 == null || d2 == null) {
            return 0;
        }
        return d1.compareTo(d2);
    }

    /** 8 位数字日期(如 20200101 或 2020年01月01日) 按 yyyy{sep}MM{sep}dd 输出, 其他(如"长期")原样返回 */
    public static String insertStr(String str, String separator) {
        if (str == null) {
            return "";
        }
        // Every non-digit is dropped first, so "2020年01月01日" and "20200101" both give "2020" + sep
        // + "01" + sep + "01"; any digit count other than eight returns the input as is.
        String digits = str.replaceAll("\\D", "");
        if (digits.length() != 8) {
            return str;
        }
        return digits.substring(0, 4) + separator + digits.substring(4, 6) + separator + digits.substring(6);
    }

    /**
     * Gives the same result as insertStr.
     */
    public static String insertStr1(String str, String separator) {
        return insertStr(str, separator);
    }
}
