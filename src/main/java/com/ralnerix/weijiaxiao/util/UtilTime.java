/*
 * Formats times as text. A calendar instant becomes a year-month-day hour:minute:second string, a
 * duration becomes Chinese hour/minute/second units or colon-separated digits, and the current
 * epoch milliseconds come back as a number or a string. The two date formatters share the same
 * field loop and differ only in whether the Calendar holds now or a given Date, while the duration
 * formatters are pure arithmetic on their argument.
 */
package com.ralnerix.weijiaxiao.util;

import java.util.Calendar;
import java.util.Date;

public class UtilTime {

	public static String formatNowTimeToyyyymmddhhmmss(){
		Calendar  calendar = Calendar.getInstance();
		String strDate = "";
		try {
			// Fields are read in year, month, day, hour, minute, second order, and the loop index
			// decides the separator: '-' after year and month, a space after day, ':' after hour
			// and minute, and nothing after second.
			int timePatternsCode[] = {
					Calendar.YEAR, Calendar.MONTH,Calendar.DATE, Calendar.HOUR_OF_DAY,
					Calendar.MINUTE, Calendar.SECOND
				};
			for(int i = 0; i < timePatternsCode.length; i++)
			{
				if(i == 0){
					strDate += Integer.toString(calendar.get(timePatternsCode[i])) +"-";
				}
				else if(i == 1){
					// Calendar.MONTH counts from 0, hence the +1; the result is zero-padded to two
					// digits, so month index 2 prints as "03". The year is never padded.
					strDate += (calendar.get(timePatternsCode[i])+1 < 10) ? "0" + Integer.toString(calendar.get(timePatternsCode[i])+1) +"-" : Integer.toString(calendar.get(timePatternsCode[i])+1) + "-";
				}
				else if(i == 2){
					strDate += (calendar.get(timePatternsCode[i])< 10)?  "0" +Integer.toString(calendar.get(timePatternsCode[i]))+" " : Integer.toString(calendar.get(timePatternsCode[i]))+" ";
				}
				else if(i < timePatternsCode.length-1){
					strDate += (calendar.get(timePatternsCode[i])< 10)?  "0" +Integer.toString(calendar.get(timePatternsCode[i]))+":" : Integer.toString(calendar.get(timePatternsCode[i]))+":";
				}
				else{
					strDate +=(calendar.get(timePatternsCode[i])< 10)?  "0" +Integer.toString(calendar.get(timePatternsCode[i])) : Integer.toString(calendar.get(timePatternsCode[i]));
				}
			}
		} catch (Exception e) { 
			// Any exception ends the loop early, and whatever was built so far is returned; no
			// exception escapes.
			e.printStackTrace();
		} 
		return strDate;
	}
	
	public static String formatTimeToyyyymmddhhmmss(Date date){
		Calendar  calendar = Calendar.getInstance();
		// setTime runs before the try block, so an exception here, as with a null date, reaches
		// the caller.
		calendar.setTime(date);
		String strDate = "";
		try {
			int timePatternsCode[] = {
					Calendar.YEAR, Calendar.MONTH,Calendar.DATE, Calendar.HOUR_OF_DAY,
					Calendar.MINUTE, Calendar.SECOND
				};
			for(int i = 0; i < timePatternsCode.length; i++)
			{
				if(i == 0){
					strDate += Integer.toString(calendar.get(timePatternsCode[i])) +"-";
				}
				else if(i == 1){
					strDate += (calendar.get(timePatternsCode[i])+1 < 10) ? "0" + Integer.toString(calendar.get(timePatternsCode[i])+1) +"-" : Integer.toString(calendar.get(timePatternsCode[i])+1) + "-";
				}
				else if(i == 2){
					strDate += (calendar.get(timePatternsCode[i])< 10)?  "0" +Integer.toString(calendar.get(timePatternsCode[i]))+" " : Integer.toString(calendar.get(timePatternsCode[i]))+" ";
				}
				else if(i < timePatternsCode.length-1){
					strDate += (calendar.get(timePatternsCode[i])< 10)?  "0" +Integer.toString(calendar.get(timePatternsCode[i]))+":" : Integer.toString(calendar.get(timePatternsCode[i]))+":";
				}
				else{
					strDate +=(calendar.get(timePatternsCode[i])< 10)?  "0" +Integer.toString(calendar.get(timePatternsCode[i])) : Integer.toString(calendar.get(timePatternsCode[i]));
				}
			}
		} catch (Exception e) { 
			e.printStackTrace();
		} 
		return strDate;
	}
	
	public static String formatMillTimeTohhmmss(long time){
		// Milliseconds are truncated to whole seconds first, so 1999 ms counts as 1 second.
		time = time/1000;
		long h = time/3600;
		String strTime = "";
		if(h > 0)strTime += h + "小时";
		long m = 0;
		// When there are hours, only the remainder within the hour counts toward minutes:
		// 3,725,000 ms is 3725 s, which gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 % 60
		// = 5 seconds, so "1小时2分5秒".
		if(h > 0){
			m = ((time%3600)/60);
		}else {
			m = time/60;
		}
		if(m != 0){
			strTime += m + "分";
			time %= 60;
		}else if(h>0){		
			strTime += "0分";
			time %= 60;
		}
		strTime += time + "秒"; 
		return strTime;
	}
	
	public static String formatSecondTommss(long time){
		// The input is already in seconds. The hour field appears only when non-zero, so 3725
		// gives "01:02:05" and 65 gives "01:05"; %02d pads but does not cut, so 360000 gives
		// "100:00:00".
		long h = time/3600;
		String strTime = "";
		if(h > 0)strTime += String.format("%02d", h) + ":"; 
		long m = 0;
		if(h > 0){
			m = ((time%3600)/60);
		}else {
			m = time/60;
		}
		if(m != 0){			
			strTime += String.format("%02d", m) + ":"; 
			time %= 60;
		}else {
			// Minutes are always printed, as "00:" when zero, so 5 seconds becomes "00:05".
			strTime += "00:";
			time %= 60;
		}
		strTime += String.format("%02d", time);
		return strTime;
	}
	
	public static String getCurrentStringMillTime(){
		return Long.toString(System.currentTimeMillis());
	}
	
	public static long getCurrentLongMillTime(){
		return System.currentTimeMillis();
	}
	
}
