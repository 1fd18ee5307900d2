/*
 * Stateless helpers reached through the lazily created instance from model(): SQL LIKE escaping,
 * string padding and splitting, distance and duration formatting, decimal arithmetic via
 * BigDecimal, Calendar-based date maths and relative time labels, parsing of numbers with fallback
 * defaults, and file name generation. getTimeStatus and getUpdateTimeStatus build on differTime,
 * dateToString and getWeek. No method reads or writes instance state, so the shared instance and
 * one from newOne() behave the same.
 */
package com.elvitor.dbase;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBCommon {
  private static DBCommon instance;

  /**
   * Creates the shared instance on the first call and returns that same object afterwards.
   */
  public static DBCommon model() {
    if (instance == null) {
      instance = new DBCommon();
    }
    return instance;
  }

  public static DBCommon newOne() {
    return new DBCommon();
  }

  /**
   * 解决sql拼接语句特殊字符添加转义符
   * 
   * @param keyWord
   * @return
   */
  public String sqliteEscape(String keyWord) {
    // Slashes are doubled first, so the escape slashes added by later steps are not doubled again;
    // quotes are doubled SQL-style. Example: it's_50% becomes it''s/_50/%.
    if (keyWord != null) {
      keyWord = keyWord.replace("/", "//");
      keyWord = keyWord.replace("'", "''");
      keyWord = keyWord.replace("[", "/[");
      keyWord = keyWord.replace("]", "/]");
      keyWord = keyWord.replace("%", "/%");
      keyWord = keyWord.replace("&", "/&");
      keyWord = keyWord.replace("_", "/_");
      keyWord = keyWord.replace("(", "/(");
      keyWord = keyWord.replace(")", "/)");
    }
    return keyWord;
  }

  /**
   * 解决sql拼接语句特殊字符去除转义符
   * 
   * @param keyWord
   * @return
   */
  public String sqliteEscapeBack(String keyWord) {
    if (keyWord != null) {
      // Undoes the replacements of sqliteEscape, in the same order.
      keyWord = keyWord.replace("//", "/");
      keyWord = keyWord.replace("''", "'");
      keyWord = keyWord.replace("/[", "[");
      keyWord = keyWord.replace("/]", "]");
      keyWord = keyWord.replace("/%", "%");
      keyWord = keyWord.replace("/&", "&");
      keyWord = keyWord.replace("/_", "_");
      keyWord = keyWord.replace("/(", "(");
      keyWord = keyWord.replace("/)", ")");
    }
    return keyWord;
  }

  /**
   * 字符串每隔len个长度添加固定的间隔符split
   * 
   * @param text 源字符串
   * @param split 间隔符
   * @param len 长度间隔
   * @return
   */
  public String stringAddSplit(String text, String split, int len) {
    // Cuts text into len-sized pieces and appends split after each one, including the last, so
    // abcdefg with '-' and 3 gives abc-def-g-. Null, empty or text shorter than len comes back
    // unchanged. The loop advances index by len, so len has to be positive.
    if (!isNullOrEmpty(text) && text.length() >= len) {
      int index = 0;
      StringBuffer strResult = new StringBuffer();
      while (text.length() >= (index + len)) {
        String item = text.substring(index, index + len);
        strResult.append(item);
        strResult.append(split);
        index = index + len;
      }
      if (text.length() > index) {
        String item = text.substring(index, text.length());
        strResult.append(item);
        strResult.append(split);
      }
      text = strResult.toString();
    }
    return text;
  }

  public String toKMFormat(double distence) {
    String km = "";
    // Input is already in kilometres; NaN needs its own test because NaN <= 0 is false. For
    // example 3.46 gives 3.5km, 0.4 gives <1km and 25 gives >20km.
    if (distence <= 0 || Double.isNaN(distence)) {
      km += "-km";
    } else if (distence < 1) {
      km += "<1km";
    } else if (distence > 20) {
      km += ">20km";
    } else {
      km += String.format("%.1f", distence) + "km";
    }
    return km;
  }
  /**
   * 度量单位,米转KM
   * 
   * @param distence
   * @return
   */
  public String toKM(double distence) {
    String km = "";
    // Same ranges as toKMFormat, but the input is metres, divided by 1000 after the zero check;
    // 1500 gives 1.5km, and a non-positive value gives 0km rather than -km.
    if (distence <= 0 || Double.isNaN(distence)) {
      km += "0km";
    } else {
      distence = distence / 1000d;
      if (distence < 1) {
        km += "<1km";
      } else if (distence > 20) {
        km += ">20km";
      } else {
        km += String.format("%.1f", distence) + "km";
      }
    }
    return km;
  }

  public double add(double v1, double v2) {
    // Going through Double.toString keeps the short decimal form, so add(0.1, 0.2) returns 0.3
    // instead of 0.30000000000000004; sub and mul work the same way.
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    return b1.add(b2).doubleValue();
  }

  public double sub(double v1, double v2) {
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    return b1.subtract(b2).doubleValue();
  }

  public double mul(double v1, double v2) {
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    return b1.multiply(b2).doubleValue();
  }

  /**
   * 毫秒(1000为单位)转换成分钟
   * 
   * @param time
   * @return
   */
  public String getDuration(int time) {
    String min = "";
    // Zero or negative input gives 00:00:00. Otherwise milliseconds are cut to whole seconds and
    // split: 3725000 becomes 3725 s, h 1, m 2, s 5, printed as 01:02:05. Hours above 99 print all
    // their digits.
    if (time < 1) {
      min = "00:00:00";
    } else {
      time = time / 1000;
      int h = time / 3600;
      int m = (time - (h * 3600)) / 60;
      int s = (time - (h * 3600) - (m * 60)) % 60;
      min += intToString(h);
      min += ":" + intToString(m);
      min += ":" + intToString(s);
    }
    return min;
  }

  public String intToString(double t) {
    // Negative values clamp to 0 and the long cast drops the fraction; values not above 9 get one
    // leading zero, so 5 gives 05 and 12 gives 12.
    if (t < 0) {
      t = 0;
    }
    return t > 9 ? "" + (long) t : "0" + (long) t;
  }

  /**
   * 字符串前面添加count个0
   * 
   * @param t
   * @param count
   * @return
   */
  public String intFomatZero(String t, int count) {
    // Prepends exactly count zeros whatever the length of t, so ("7", 2) gives 007; a count of
    // zero or less adds nothing.
    String zStr = "";
    for (int i = 0; i < count; i++) {
      zStr += "0";
    }
    return zStr + t;
  }

  public String intToString(double t, int count) {
    // Pads toward count integer digits: the first i from 1 to count-1 with t below 10^i sets count
    // - i zeros. Because t is a double, its Java text is kept, so (5, 3) gives 005.0. A t at or
    // above 10^(count-1) gets no zeros.
    double m = Math.pow(10, count);
    if (t < 0) {
      t = 0;
    }
    if (t >= m) {
      return "" + t;
    } else {
      int zeroCount = 0;
      for (int i = 1; i < count; i++) {
        m = Math.pow(10, i);
        if (t < m) {
          zeroCount = count - i;
          break;
        }
      }
      String zStr = "";
      for (int i = 0; i < zeroCount; i++) {
        zStr += "0";
      }
      return zStr + t;
    }
  }

  /**
   * Same as the String overload, with t printed as an int.
   */
  public String intFomatZero(int t, int count) {
    String zStr = "";
    for (int i = 0; i < count; i++) {
      zStr += "0";
    }
    return zStr + t;
  }

  public int differTime(Date d1, Date d2, int type) {
    // Subtracts the raw values of one Calendar field rather than measuring elapsed time. 31 Dec
    // against 1 Jan of the next year gives 1 in YEAR, while Dec against the following Jan gives
    // -11 in MONTH. Monday as the first day of the week shapes the WEEK_OF_MONTH values that
    // getTimeStatus uses.
    Calendar c1 = Calendar.getInstance();
    c1.setTime(d1);
    Calendar c2 = Calendar.getInstance();
    c2.setTime(d2);
    c1.setFirstDayOfWeek(Calendar.MONDAY);
    c2.setFirstDayOfWeek(Calendar.MONDAY);
    return c2.get(type) - c1.get(type);
  }

  /**
   * 时间操作
   * 
   * @param d1
   * @param type
   * @param count
   * @return
   */
  public Date dateOperation(Date d1, int type, int count) {
    // Shifts one Calendar field by count, going back for negative counts; overflow rolls into
    // larger fields, so adding 1 DATE to 31 Jan gives 1 Feb.
    Calendar c1 = Calendar.getInstance();
    c1.setTime(d1);
    c1.add(type, count);
    return c1.getTime();
  }

  /**
   * 获取两个日期的天数
   * 
   * @param sdate
   * @param edate
   * @return
   */
  public static int daysBetween(Date sdate, Date edate) {
    // Round-tripping through yyyy-MM-dd drops the time of day, so 23:59 on one date and 00:01 on
    // the next count as 1 day. The gap in milliseconds is then divided by 86,400,000 and
    // truncated. A ParseException is only printed.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    try {
      sdate = sdf.parse(sdf.format(sdate));
      edate = sdf.parse(sdf.format(edate));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(sdate);
    long time1 = cal.getTimeInMillis();
    cal.setTime(edate);
    long time2 = cal.getTimeInMillis();
    long between_days = (time2 - time1) / (1000 * 3600 * 24);

    return Integer.parseInt(String.valueOf(between_days));
  }

  /**
   * 获取两个日期的时间差
   * 
   * @param sdate
   * @param edate
   * @return
   */
  public static int hoursBetween(Date sdate, Date edate) {
    // Only milliseconds are dropped here. The gap is divided by 3,600,000 and truncated toward
    // zero, so 1 h 59 min gives 1 and a reversed pair gives a negative count.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
      sdate = sdf.parse(sdf.format(sdate));
      edate = sdf.parse(sdf.format(edate));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    Calendar cal = Calendar.getInstance();
    cal.setTime(sdate);
    long time1 = cal.getTimeInMillis();
    cal.setTime(edate);
    long time2 = cal.getTimeInMillis();
    long between_days = (time2 - time1) / (1000 * 3600);

    return Integer.parseInt(String.valueOf(between_days));
  }

  /**
   * @param value 指定时间
   * @param type 13-秒 12-分 11-时 5-日
   * @param dValue 时间加减值
   * @return
   */
  public Date getTime(Date value, int type, int dValue) {
    // Same Calendar.add behaviour as dateOperation.
    Calendar c1 = Calendar.getInstance();
    c1.setTime(value);
    c1.add(type, dValue);
    return c1.getTime();
  }

  public int getTime(Date value, int type) {
    // Reads one Calendar field in the default time zone; DAY_OF_WEEK runs from Calendar.SUNDAY (1)
    // to SATURDAY (7).
    Calendar c1 = Calendar.getInstance();
    c1.setTime(value);
    return c1.get(type);
  }

  public String getTimeStatus(Date value) {
    // Compares fields from the year down. An earlier year gives the long-ago label, an earlier
    // month gives MM-dd, a day difference of 1 gives yesterday and 0 gives HH:mm. Any other day
    // difference, including a negative one, goes to the week test. That test shows a weekday when
    // the Monday-based week-of-month difference is zero or less, or is one while today is Sunday;
    // otherwise it shows MM-dd.
    String tmsg = "";
    Date cDate = new Date();
    int differ = differTime(value, cDate, Calendar.YEAR);
    if (differ > 0) {
      tmsg = "很久以前";
    } else {
      differ = differTime(value, cDate, Calendar.MONTH);
      if (differ > 0) {
        tmsg = dateToString(value, "MM-dd");
      } else {
        differ = differTime(value, cDate, Calendar.DATE);
        if (differ == 1) {
          // 粗略计算
          tmsg = "昨天";
        } else if (differ == 0) {
          tmsg = dateToString(value, "HH:mm");
        } else {
          differ = differTime(value, cDate, Calendar.WEEK_OF_MONTH);
          if ((differ == 1 && getTime(cDate, Calendar.DAY_OF_WEEK) == 1) || differ <= 0) {
            // 本周内
            tmsg = "周" + getWeek(getTime(value, Calendar.DAY_OF_WEEK));
          } else {
            tmsg = dateToString(value, "MM-dd");
          }
        }
      }
    }
    return tmsg;
  }

  public String getUpdateTimeStatus(Date value) {
    // Same year and month cut-offs as getTimeStatus, then it counts field differences in days,
    // then hours, then minutes; a minute difference of 0 or 1 reads as just updated. Because
    // fields are compared, 23:50 yesterday against 00:10 today reports 1 day.
    String tmsg = "";
    Date cDate = new Date();
    int differ = differTime(value, cDate, Calendar.YEAR);
    if (differ > 0) {
      tmsg = "很久以前";
    } else {
      differ = differTime(value, cDate, Calendar.MONTH);
      if (differ > 0) {
        tmsg = dateToString(value, "MM-dd日更新");
      } else {
        differ = differTime(value, cDate, Calendar.DATE);
        if (differ > 0) {
          tmsg = differ + "天前更新";
        } else {
          differ = differTime(value, cDate, Calendar.HOUR_OF_DAY);
          if (differ > 0) {
            tmsg = differ + "小时前更新";
          } else {
            differ = differTime(value, cDate, Calendar.MINUTE);
            if (differ > 1) {
              tmsg = differ + "分钟前更新";
            } else {
              tmsg = "刚刚更新";
            }
          }
        }
      }
    }
    return tmsg;
  }

  /**
   * Maps Calendar.SUNDAY through SATURDAY to Chinese weekday characters; any other value gives an
   * empty string.
   */
  private String getWeek(int dayOfWeek) {
    String week = "";
    switch (dayOfWeek) {
      case Calendar.SUNDAY:
        week = "日";
        break;
      case Calendar.MONDAY:
        week = "一";
        break;
      case Calendar.TUESDAY:
        week = "二";
        break;
      case Calendar.WEDNESDAY:
        week = "三";
        break;
      case Calendar.THURSDAY:
        week = "四";
        break;
      case Calendar.FRIDAY:
        week = "五";
        break;
      case Calendar.SATURDAY:
        week = "六";
        break;
    }
    return week;
  }

  public Date getDateMin() {
    // The deprecated Date constructor counts years from 1900 and months from 0, so this is 1
    // February 1900, 00:00:00 local time; stringToDate returns it when no format matches.
    Date dtmin = new Date(0, 1, 1, 0, 0, 0);
    return dtmin;
  }

  public Date stringToDate(String value) {
    return stringToDate(value, getDateMin());
  }

  public Date stringToDate(String value, Date defaultValue) {
    // Tries dash-separated and then slash-separated dates with time. When both fail, defaultValue
    // comes back unchanged and the exceptions are only printed.
    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
      defaultValue = sdFormat.parse(value);
    } catch (ParseException e) {
      e.printStackTrace();
      sdFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      try {
        defaultValue = sdFormat.parse(value);
      } catch (ParseException e1) {
        e1.printStackTrace();
      }
    }
    return defaultValue;
  }

  public String dateToString(Date value) {
    return dateToString(value, "yyyy-MM-dd HH:mm:ss");
  }

  public String dateToString(Date value, String format) {
    // A null date gives an empty string instead of an exception.
    if (value == null) {
      return "";
    } else {
      SimpleDateFormat sdFormat = new SimpleDateFormat(format);
      return sdFormat.format(value);
    }
  }

  public long toLong(String value) {
    // Long.MIN_VALUE is the fallback, so callers can tell a failed parse from a real 0.
    return toLong(value, Long.MIN_VALUE);
  }

  public long toLong(String value, long defaultValue) {
    // Null or non-numeric text raises NumberFormatException, which is printed, and defaultValue is
    // returned.
    try {
      defaultValue = Long.parseLong(value);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return defaultValue;
  }

  public int toInt(String value) {
    // Integer.MIN_VALUE marks a failed parse in the same way.
    return toInt(value, Integer.MIN_VALUE);
  }

  public int toInt(String value, int defaultValue) {
    try {
      defaultValue = Integer.parseInt(value);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return defaultValue;
  }

  public Float toFloat(String value) {
    // Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not a negative number, so a
    // failed parse yields a tiny positive value.
    return toFloat(value, Float.MIN_VALUE);
  }

  public Float toFloat(String value, Float defaultValue) {
    try {
      defaultValue = Float.parseFloat(value);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return defaultValue;
  }

  public double toDouble(String value) {
    // Double.MIN_VALUE is likewise the smallest positive double, about 4.9e-324.
    return toDouble(value, Double.MIN_VALUE);
  }

  public double toDouble(String value, double defaultValue) {
    try {
      defaultValue = Double.parseDouble(value);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return defaultValue;
  }

  public boolean isMobileNO(String mobile) {
    // Accepts an optional leading 0, then 1, then a second digit from 3, 4, 5, 7, 8 or 9, then
    // nine more digits: eleven digits without the 0. The pattern is compiled again on every call.
    Pattern p = Pattern.compile("^0?1[345789]\\d{9}$");
    Matcher m = p.matcher(mobile);
    return m.matches();
  }

  public boolean isNullOrEmpty(String value) {
    boolean bResult = false;
    // Only null and the empty string count; whitespace such as a single space does not.
    if (value == null || "".equals(value)) {
      bResult = true;
    }
    return bResult;
  }

  public boolean isNullOrEmptyInNull(String value) {
    boolean bResult = false;
    // Also treats the literal text null in any letter case, such as NULL, as empty.
    if (value == null || "".equals(value) || "null".equals(value.toLowerCase())) {
      bResult = true;
    }
    return bResult;
  }

  /**
   * 生成文件名/防止文件名重复
   */
  public String GetFileName(String fileName) {
    String fileRealPath = fileName;
    try {
      // Inserts a random number from 0 to 9999 before the last dot, so song.mp3 becomes
      // song(42).mp3; the random part can repeat. A name without a dot makes substring throw, and
      // after the catch the name comes back unchanged.
      String suffix = fileName.substring(0, fileName.lastIndexOf("."));
      String end = fileName.substring(fileName.lastIndexOf("."));
      Random random = new Random();
      fileRealPath = suffix + "(" + random.nextInt(10000) + ")" + end;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return fileRealPath;
  }

  public String generateFileName() {
    // Appends an unpadded random number from 0 to 9999 to a 14-digit timestamp, so names are 15 to
    // 18 digits long.
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    String formatDate = format.format(new Date());
    int random = new Random().nextInt(10000);
    return new StringBuffer().append(formatDate).append(random).toString();
  }
}
