/*
 * Formats dates, timestamps and durations as display strings, mostly in Chinese. The duration
 * methods split a count into hours, minutes and seconds and pad each part with
 * NumberUtils.addZeroPrefix or join the parts with Chinese unit words; the calendar methods read
 * the hour or day of week from a Calendar in the default time zone.
 */
package org.torletor.core.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间模块
 */
public class TimeUtils {

	/**
	 * 获取当前指定格式的时间字符串
	 */
	public static String getCurrentDateString(String format) {
		// The pattern is applied with the China locale, so day and month names come out in
		// Chinese.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		return sdf.format(System.currentTimeMillis());
	}

	/**
	 * 毫秒转时分秒
	 */
	public static String millisToTimeString(long millisecond) {
		// 3,725,000 ms splits into 1 hour, 2 minutes and 5 seconds, giving "01:02:05".
		int hour = (int)(millisecond / (60 * 60 * 1000));
		int minute = (int)((millisecond - (hour * 60 * 60 * 1000)) / (60 * 1000));
		int second = (int)((millisecond - (hour * 60 * 60 * 1000) - (minute * 60 * 1000)) / 1000);
		String position = String.format("%s:%s:%s", NumberUtils.addZeroPrefix(hour),
			NumberUtils.addZeroPrefix(minute), NumberUtils.addZeroPrefix(second));
		//如果没有小时就去除小时
		if (position.startsWith("00:")) {
			// With no hours the prefix is dropped, so 65,000 ms gives "01:05".
			position = position.substring(3);
		}
		return position;
	}

    /**
     * 根据时刻返回不同的时间字符串，格式如"下午 05:40"
     *
     * @param date 日期
     *
     * @return 时间字符串
     */
	public static String getTodayTimeBucket(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// KK counts hours 0 to 11 and is used before noon, so 00:30 reads "00:30"; hh counts 1 to
		// 12, so 12:15 reads "下午 12:15".
		SimpleDateFormat format0To11 = new SimpleDateFormat("KK:mm", Locale.getDefault());
		SimpleDateFormat format1To12 = new SimpleDateFormat("hh:mm", Locale.getDefault());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Hours 0 to 4 are 凌晨, 5 to 11 上午, 12 to 17 下午 and 18 to 23 晚上.
		if (hour < 5) {
			return "凌晨 " + format0To11.format(date);
		} else if (hour < 12) {
			return "上午 " + format0To11.format(date);
		} else if (hour < 18) {
			return "下午 " + format1To12.format(date);
		} else {
			return "晚上 " + format1To12.format(date);
		}
	}

	/**
	 * 获取星期一至星期日的字符串
	 * @param date 时间
	 * @return 星期字符串
	 */
	public static String getDayOfWeek(Date date) {
		return getDayOfWeek(date.getTime());
	}

	/**
	 * 获取星期一至星期日的字符串
	 * @param end 时间戳
	 * @return 星期字符串
	 */
	public static String getDayOfWeek(long end) {
		String[] weeks = new String [7];
		weeks[0] = "星期日";
		weeks[1] = "星期一";
		weeks[2] = "星期二";
		weeks[3] = "星期三";
		weeks[4] = "星期四";
		weeks[5] = "星期五";
		weeks[6] = "星期六";
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(end);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes weeks
		// starting at 星期日.
		return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]; // 指示一个星期中的某天。 
	}
	
	/**
	 * 将秒转化为时分秒
	 * @param second 秒数
	 * @return 时分秒
	 */
	public static String toTimeString(long second, boolean add) {
		// Zero and negative counts return fixed strings; the unit form here is not zero-padded.
		if (second <= 0) {
			return add ? "0分0秒" : "00:00";
		}
		long minute = second / 60;
		// Under an hour only minutes and seconds are shown: 125 gives "02:05" or "02分05秒".
		if (minute < 60) {
			// 不足一分钟的剩余秒数
			long surplusSecond = (second % 60);
			return add ? String.format("%s分%s秒", NumberUtils.addZeroPrefix(minute), NumberUtils
				.addZeroPrefix(surplusSecond)) : String.format("%s:%s", NumberUtils
				.addZeroPrefix(minute), NumberUtils.addZeroPrefix(surplusSecond));
		} else {
			// 从头到这一秒所对应的小时数
			long hour = minute / 60;
			long surplusMinute = (minute % 60);
			// 3725 seconds gives 1 hour, 62 % 60 = 2 minutes and 5 seconds left over.
			long surplusSecond = second - (hour * 60 * 60) - (surplusMinute * 60);
			return add ? String.format("%s时%s分%s秒", NumberUtils.addZeroPrefix(hour),
				NumberUtils.addZeroPrefix(surplusMinute), NumberUtils.addZeroPrefix(surplusSecond))
				: String.format("%s:%s:%s", NumberUtils.addZeroPrefix(hour),
				NumberUtils.addZeroPrefix(surplusMinute), NumberUtils.addZeroPrefix(surplusSecond));
		}
	}
	
	/**
	 * 通过毫秒获取时间显示格式
	 * @param millis 毫秒数
	 * @return 时间显示
	 */
	public static String getElapseTimeForShow(int millis) {
		StringBuilder sb = new StringBuilder();
		int second = millis / 1000;
		// Anything under one second is shown as one second, so the result is never empty.
		if (second < 1) {
			second = 1;
		}
		// Parts that are zero are left out, so 3,605,000 ms gives "1小时5秒".
		int allHour = second / 3600;
		if (allHour != 0) {
			sb.append(allHour);
			sb.append("小时");
		}
		int surplusSecond = second - allHour * 3600;
		int allMinute = surplusSecond / 60;
		if (allMinute != 0) {
			sb.append(allMinute);
			sb.append("分");
		}
		surplusSecond = surplusSecond - allMinute * 60;
		if (surplusSecond != 0) {
			sb.append(surplusSecond);
			sb.append("秒");
		}
		return sb.toString();
	}
	
	/**
	 * 取得月份的中文字符
	 * @param month 月份，从1到12
	 * @return 月份字符
	 */
	public static String getChineseMonthCharacter(int month) {
		String monthString;
		switch (month) {
		case 1:
			monthString = "一月";
			break;
		case 2:
			monthString = "二月";
			break;
		case 3:
			monthString = "三月";
			break;
		case 4:
			monthString = "四月";
			break;
		case 5:
			monthString = "五月";
			break;
		case 6:
			monthString = "六月";
			break;
		case 7:
			monthString = "七月";
			break;
		case 8:
			monthString = "八月";
			break;
		case 9:
			monthString = "九月";
			break;
		case 10:
			monthString = "十月";
			break;
		case 11:
			monthString = "十一月";
			break;
		// Any value outside 1 to 11, including 0 and 13, falls here and gives 十二月.
		default:
			monthString = "十二月";
		}
		return monthString;
	}
}
