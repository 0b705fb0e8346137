package com.cydelin.android.ge.message.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Message and favourite times as they are shown, counted in calendar days from today.
 */
public class GGTime {

	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * Time in the message lists: "14:05" today, "昨天", a weekday within the last week, else
	 * "15/3/8".
	 */
	public static String caculateMsgLstDate(long time) {
		int days = daysAgo(time);
		if (days == 0) {
			return format("HH:mm", time);
		} else if (days == 1) {
			return "昨天";
		} else if (days > 1 && days < 7) {
			return WEEK[calendar(time).get(Calendar.DAY_OF_WEEK) - 1];
		}
		return format("yy/M/d", time);
	}

	/**
	 * Time tag inside a chat: "14:05" today, "昨天 14:05", "3月8日 14:05" this year, else with the
	 * year.
	 */
	public static String caculateMsgDate(long time) {
		int days = daysAgo(time);
		if (days == 0) {
			return format("HH:mm", time);
		} else if (days == 1) {
			return "昨天 " + format("HH:mm", time);
		} else if (calendar(time).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return format("M月d日 HH:mm", time);
		}
		return format("yyyy年M月d日 HH:mm", time);
	}

	/**
	 * Time of a favourite: "刚刚", "5分钟前", "3小时前" today, "昨天", else the date.
	 */
	public static String caculateSnsDate(long time) {
		long diff = System.currentTimeMillis() - time;
		int days = daysAgo(time);
		if (days == 0 && diff < 60 * 1000L) {
			return "刚刚";
		} else if (days == 0 && diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		} else if (days == 0) {
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (days == 1) {
			return "昨天";
		} else if (calendar(time).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return format("M月d日", time);
		}
		return format("yyyy年M月d日", time);
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	private static Calendar calendar(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar;
	}

	/**
	 * Calendar days between the day of time and today; 0 for today, negative for the future.
	 */
	private static int daysAgo(long time) {
		Calendar day = calendar(time);
		Calendar today = Calendar.getInstance();
		for (Calendar c : new Calendar[] { day, today }) {
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		// Rounded, so a daylight saving day still counts as one.
		return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
	}
}
