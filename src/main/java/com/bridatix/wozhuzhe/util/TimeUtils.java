/*
 * Formats timestamps for display. Recent times get relative text, either from PrettyTime or from
 * fixed Chinese phrases, and older times get fixed month-day patterns. It also provides a compact
 * stamp and a ten-minute gap test. The formatters are shared static SimpleDateFormat instances,
 * except in getDate, which builds a new one on each call.
 */
package com.bridatix.wozhuzhe.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Time Utility
 * 
 */
public class TimeUtils {
	/**
	 * Date stamp format - yyMMddHHmmss
	 */
	private static SimpleDateFormat stampFormat = new SimpleDateFormat(
			"yyMMddHHmmss");

	public static String getDate(Date date){
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}
	
	private static SimpleDateFormat topicFormat = new SimpleDateFormat(
			"MM-dd: HH:mm", Locale.getDefault());
	
	private static SimpleDateFormat commentFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
	private static SimpleDateFormat meetFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
	
	public static PrettyTime prettyTime = new PrettyTime();
	public static String millisecs2DateString(long millis) {
		
		// Anything under seven days (604,800,000 ms) uses PrettyTime relative text; older times
		// fall back to MM-dd HH:mm.
		if(System.currentTimeMillis()-millis<1000*60*60*24*7)
			return prettyTime.format(new Date(millis));
		else return getDate(new Date(millis));
	}
	
	public static String millisecs2DateStringMeParticip(long millis) {
		return meetFormat.format(millis);
	}
	
	public static String millisecs2DateStringNew(long millis) {
		long delta = System.currentTimeMillis()-millis;
		// Under a minute gives fixed text, under an hour gives whole minutes, and under a day
		// gives whole hours, truncated. For example, a delta of 5,400,000 ms gives 1小时前. Anything
		// a day or older uses MM月dd日.
		if(delta<1000*60*60*24)
			if(delta<1000*60)
				return "片刻之前";
			else 
				if(delta<1000*60*60)
					return delta/(1000*60)+"分钟前";
				else 
					return delta/(1000*60*60)+"小时前";
		else
			return commentFormat.format(millis);
	}
	public static boolean haveTimeGap(long pre, long last) {
		// This is true only when the gap exceeds 10 minutes; exactly 600,000 ms returns false, as
		// does a negative gap.
		return (last-pre> 10*60*1000);
	}

	/**
	 * Get date string which conclude year, month, day, hour, minute, second
	 * 
	 * @return
	 */
	public static String getDateStr() {
		// Two-digit year through seconds, for example 240305143015, so stamps from different
		// seconds differ.
		return stampFormat.format(new Date());
	}

	
}
