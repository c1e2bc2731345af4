/*
 * Formats epoch milliseconds as text in one fixed pattern, and compares two strings written in
 * that pattern. The comparisons parse both strings with a new formatter and return false on any
 * parse error, so malformed input never throws out of this class.
 */
package com.tencent.ktsdk.common.utils;

import android.annotation.SuppressLint;

import com.tencent.ktsdk.common.log.TVCommonLog;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    private static final String TAG="DateUtils";
    /**
     * Year, month and day with literal characters between them, four spaces, then 24-hour time.
     * Input to earlyDate must match it, spaces included.
     */
    private static String patten = "yyyy年MM月dd日    HH:mm:ss";
    
    /**
     * Formats in the default time zone, so the same time value can give different text on devices
     * set to different zones.
     */
    public static String parserDate(long time){
        SimpleDateFormat formatter=new SimpleDateFormat(patten);
        Date curDate=new Date(time);  
        return formatter.format(curDate);
    }

    /**
     * Fixed reference time for isLateDate, written in the same pattern.
     */
    private static String date = "2010年01月01日    00:00:00";
    
    /**
     * True only when d1 is strictly after 2010-01-01 00:00:00. A d1 equal to that time, earlier,
     * or unparseable gives false.
     */
    public static boolean isLateDate(String d1){
        return earlyDate(d1, date);
    }
    
    /**
     * Returns true when d1 is strictly after d2. Equal times, a parse failure or a null argument
     * give false.
     */
    public static boolean earlyDate(String d1,String d2){
        SimpleDateFormat formart = new SimpleDateFormat(patten);
        try {
            Date date1 = formart.parse(d1);
            Date date2 = formart.parse(d2);
            if(date1 != null && date2!= null){
                return date1.after(date2);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "date parse error");
        }
        return false;
    }
}
