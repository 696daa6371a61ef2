/*
 * Provides date helpers: age from a birthday, reformatting date strings between patterns, days and
 * countdown parts until a target time, and checks of year, month and day values. Parsing goes
 * through parseDate, which returns the current time when a string cannot be parsed. Because of
 * that, getDaysUntil and the string getCountdown treat bad input as "now" instead of failing.
 */
package com.norrotix.finger.framework.net;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Pattern used by formatDate and the one-argument parseDate, and the fallback when parseDate
     * gets a null format.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static int getAge(Date birthDay){
        Calendar cal = Calendar.getInstance();

        // A birthday after the current instant gives -1, as does a null birthday below.
        if (birthDay != null && cal.getTime().before(birthDay)) {
            return -1;
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH)+1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        if(birthDay == null){
            return -1;
        }

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH)+1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        // The plain year difference is one too high until this year's birthday arrives. A current
        // month before the birth month drops one, as does the same month with an earlier day: now
        // month 5 day 19 against birth month 5 day 20 subtracts one.
        int age = yearNow - yearBirth;

        if(monthNow <= monthBirth){
            if(monthNow == monthBirth){
                if(dayOfMonthNow < dayOfMonthBirth){
                    age--;
                }
            }else{
                age--;
            }
        }

        return age;
    }

    public static String reformatDate(String date, String outputFormat){
        if(outputFormat == null){
            // A null output pattern falls back to a full date-time pattern with Chinese unit
            // labels. The time fields then print as zeros, because the input pattern carries only
            // the date.
            outputFormat = "yyyy年MM月dd日 HH时mm分ss秒";
        }
        SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // Returned as an empty string when parsing throws ParseException.
        String resultDateString = "";
        try {
            Date d = inputFormatter.parse(date);
            resultDateString = "" + new SimpleDateFormat(outputFormat).format(d);
        }
        catch (ParseException ex) {
        }

        return resultDateString;
    }

    public static String reformatDate(String date, String inputFormat, String outputFormat){
        if(outputFormat == null){
            outputFormat = "yyyy年MM月dd日 HH时mm分ss秒";
        }
        SimpleDateFormat inputFormatter = new SimpleDateFormat(inputFormat);
        String resultDateString = "";
        try {
            Date d = inputFormatter.parse(date);
            resultDateString = "" + new SimpleDateFormat(outputFormat).format(d);
        }
        catch (ParseException ex) {
        }

        return resultDateString;
    }

    public static long getDaysUntil(String date) {
        // Unparseable input gives 0 here, not -1, because parseDate substitutes the current time.
        long days = -1l;

        Date now = new Date();
        Date d = parseDate(date);
        if(d!=null) {
            long c = d.getTime() - now.getTime();
            // Integer division truncates toward zero, and a positive remainder over one hour adds
            // a day. So 1 day 2 hours ahead gives 2, 30 minutes ahead gives 0, and 36 hours in the
            // past gives -1.
            days = c / (1000*60*60*24);
            //超过一小时多算一天
            if( c>0 && c > 1000*60*60 ) {
                days ++;
            }
        }
        return days;
    }

    /**
     * 倒计时分离时间
     * @return long[4] 天小时分秒
     */
    public static long[] getCountdown(String datestr, String format)
    {
        long[] times = new long[4];
        Date now = new Date();
        Date d = parseDate(datestr, format);
        if(d!=null) {
            // Whole seconds left are split into days, hours, minutes and seconds; for example,
            // 90061 s gives {1, 1, 1, 1}. A past target gives negative parts, since Java division
            // and remainder keep the sign of the dividend.
            long s = (d.getTime() - now.getTime()) / 1000l;
            times[0] = s / (60*60*24); //天
            times[1] = s % (60*60*24) / (60*60); //小时
            times[2] = s % (60*60) / 60; //分
            times[3] = s % 60; //秒
        }
        return times;
    }

    public static long[] getCountdown(long deadLine)
    {
        long[] times = new long[4];
        Date now = new Date();
        Date d = new Date(deadLine);

        // Same split as the string overload, with deadLine taken as epoch milliseconds.
        long s = (d.getTime() - now.getTime()) / 1000l;
        times[0] = s / (60*60*24); //天
        times[1] = s % (60*60*24) / (60*60); //小时
        times[2] = s % (60*60) / 60; //分
        times[3] = s % 60; //秒

        return times;
    }

    public static String formatDate(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        return sdf.format(date);
    }

    public static Date parseDate(String datestr)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Date d = null;
        try
        {
            d = sdf.parse(datestr);
        }
        catch(Exception e){

            // An unparseable or null string yields the current time instead of null.
            d = new Date();
        }
        return d;
    }

    public static Date parseDate(String datestr, String format)
    {
        if(format==null)
            format = DATE_FORMAT;

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date d = null;
        try
        {
            d = sdf.parse(datestr);
        }
        catch(Exception e){

            d = new Date();
        }
        return d;
    }

    public static Date parse(String datestr, String format)
    {
        return parseDate(datestr, format);
    }

    public static long[] getTimeLeft(long deadLine)
    {
        return getCountdown(deadLine);
    }

    public static boolean isValidDate(int year, int month, int day) {
        // Years before 1900 are rejected outright; otherwise the result depends only on month and
        // day.
        if (year < 1900) {
            return false;
        }
        return isDayValidForMonth(year, month, day);
    }

    public static boolean isLeapYear(int year) {
        // A year divisible by 4 is a leap year unless it is divisible by 100 but not by 400, so
        // 1900 is not a leap year and 2000 is.
        return (((year % 4 == 0) && !(year % 100 == 0)) || ((year % 400) == 0));
    }

    public static boolean isDayValidForMonth(int year, int month, int day) {
        // 31days: Jan(1),Mar(3), May(5), July(7), Aug(8), Oct(10), Dec(12)
        // 30days: April(4), June(6), Sep(9), Nov(11)
        // 28 or 29 days: Feb(2)
        boolean valid = true;
        // Months outside 1..12 fall to default and are invalid. In every month the day must be at
        // least 1, and February's maximum of 29 or 28 comes from isLeapYear.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                if (day > 31 || day < 1) {
                    valid = false;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                if (day > 30 || day < 1) {
                    valid = false;
                }
                break;
            case 2:
                if (isLeapYear(year)) {
                    if (day > 29 || day < 1) {
                        valid = false;
                    }
                } else {
                    if (day > 28 || day < 1) {
                        valid = false;
                    }
                }
                break;
            default:
                valid = false;
                break;
        }
        return valid;
    }
}
