package com.cydelin.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats and parses dates with the patterns below.
 */
public class DateUtil {

    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String dateFormatYMDHMS_merge = "yyyyMMddHHmmss";
    public static final String dateFormatMDHM = "MM月dd日 HH:mm";
    public static final String dateFormatYMDHM_CN = "yyyy年MM月dd日 HH:mm";

    private DateUtil() {
    }

    public static String getStringByFormat(long milliseconds, String format) {
        return new SimpleDateFormat(format).format(new Date(milliseconds));
    }

    /**
     * Parses strDate with format; null when it does not match.
     */
    public static Date getDateByFormat(String strDate, String format) {
        try {
            return new SimpleDateFormat(format).parse(strDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The calendar year of date1 less that of date2, e.g. 2024-01-05 and 2000-12-31 give 24.
     */
    public static int getOffectYear(long date1, long date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(date2);
        return c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
    }
}
