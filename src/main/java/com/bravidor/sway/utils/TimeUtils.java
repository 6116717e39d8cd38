/*
 * Formats epoch-millisecond timestamps as date strings using one shared formatter. Its pattern is
 * reset on every call, and it uses the default locale and time zone.
 */
package com.bravidor.sway.utils;

import java.text.SimpleDateFormat;

public class TimeUtils {
    private static SimpleDateFormat format = new SimpleDateFormat();

    public static String getYearMonthDay(long time){
        format.applyPattern("yyyy/MM/dd");
        return format.format(time);
    }

    public static String getMonthDay(long time){
        format.applyPattern("MM/dd");
        return format.format(time);
    }

}
