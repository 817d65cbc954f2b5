/*
 * Reformats date strings from one pattern to another and turns Date values into text, building a
 * new SimpleDateFormat in the default locale on each call. The one-argument String helpers all
 * delegate to format(String, String, String), which parses with the source pattern and prints with
 * the target pattern. getBetweenDay and isToday compare calendar days rather than raw instants.
 */
package cn.valrevia.hmbank.libs.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
  public static final String FORM_NORMAL_DATE = "yyyy-MM-dd";
  public static final String FORM_ALL_DATE = "yyyy-MM-dd HH:mm:ss";
  public static final String FORM_DATE = "yyyyMMdd";
  public static final String FORMAT_SHOW_DATE = "yyyy年MM月dd日";
  public static final String FORMAT_SHOW_DATE_DOT = "yyyy.MM.dd";
  public static final String FORMAT_DATE_MONTH_DAY = "MM.dd";
  public static final String FORMAT_DATE_MONTH_DAY_STR = "MM月dd日";
  public static final String FORMAT_ONLY_HOUR_MINUTE = "HH:mm";
  public static final String FORMAT_ONLY_MONTH_DAY_HOUR_MINUTE = "MM-dd HH:mm";


  public static String format(String data) {
    return format(data, FORM_NORMAL_DATE, FORMAT_SHOW_DATE);
  }

  public static String formatDot(String data){
    return format(data, FORM_NORMAL_DATE, FORMAT_SHOW_DATE_DOT);
  }

  public static String formatHourMinute(String data){
    return format(data, FORM_ALL_DATE, FORMAT_ONLY_HOUR_MINUTE);
  }

  public static String formatMonthDayHourMinute(String data){
    return format(data, FORM_ALL_DATE, FORMAT_ONLY_MONTH_DAY_HOUR_MINUTE);
  }

  public static String formatMonthDay(String data){
    return format(data, FORM_NORMAL_DATE, FORMAT_DATE_MONTH_DAY);
  }

  public static String formatMonthDayStr(String data) {
    return format(data, FORM_NORMAL_DATE, FORMAT_DATE_MONTH_DAY_STR);
  }

  /**
   * Each Date overload returns an empty string for a null date instead of formatting.
   */
  public static String format(Date date) {
    if (date == null)
      return "";

    SimpleDateFormat sdf = new SimpleDateFormat(FORM_NORMAL_DATE, Locale.getDefault());
    return sdf.format(date);
  }

  public static String formatAllTime(Date date) {
    if (date == null)
      return "";

    SimpleDateFormat sdf = new SimpleDateFormat(FORM_ALL_DATE, Locale.getDefault());
    return sdf.format(date);
  }

  public static String format(Date date, String toPat) {
    if (date == null)
      return "";

    SimpleDateFormat sdf = new SimpleDateFormat(toPat, Locale.getDefault());
    return sdf.format(date);
  }

  /**
   * A null input becomes an empty string, and input that cannot be parsed is returned unchanged,
   * so callers may get the original text back rather than the target format. Because parse reads
   * only the leading part, a longer string whose start matches fromPat still converts.
   */
  public static String format(String data, String fromPat, String toPat) {
    if (data == null)
      return "";

    try {
      SimpleDateFormat sdf = new SimpleDateFormat(fromPat, Locale.getDefault());
      Date date = sdf.parse(data);
      if (date != null) {
        data = new SimpleDateFormat(toPat, Locale.getDefault()).format(date);
      }
    } catch (ParseException ignored) {
    }
    return data;
  }

  /**
   * Falls back to the current time when the text does not match fromPat, so a parse failure looks
   * the same as now.
   */
  public static Date parseDate(String data, String fromPat) {
    try {
      return new SimpleDateFormat(fromPat, Locale.getDefault()).parse(data);
    } catch (ParseException e) {
      return new Date();
    }
  }

  public static int getBetweenDay(Date startDate, Date endDate){
    long t1 = 0;
    long t2 = 0;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(FORM_NORMAL_DATE, Locale.getDefault());
      // Formatting and reparsing with the day-only pattern drops the time of day, so the result
      // counts calendar-day boundaries: 23:00 on one day to 01:00 the next gives 1, not 0.
      Date starttime = sdf.parse(sdf.format(startDate));
      Date endtime = sdf.parse(sdf.format(endDate));
      t1 = starttime!=null ? starttime.getTime() : 0;
      t2 = endtime!=null ? endtime.getTime() : 0;
    } catch (ParseException e) {
      e.printStackTrace();
    }
    // Integer division truncates toward zero, and an end before the start gives a negative count.
    return (int) ((t2-t1)/(24L*3600L*1000L));
  }

  public static boolean isToday(long when) {
    Calendar thenCal = Calendar.getInstance();
    Calendar nowCal = Calendar.getInstance();
    nowCal.setTime(new Date(System.currentTimeMillis()));

    thenCal.setTime(new Date(when));

    // Same day means same year and same day-of-year in the default time zone and calendar.
    return thenCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR) && (thenCal.get(Calendar.DAY_OF_YEAR) - nowCal.get(Calendar.DAY_OF_YEAR) == 0);
  }
}
