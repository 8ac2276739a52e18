/*
 * Holds a time of day as public hour and minute fields. It formats the time as 24-hour or am/pm
 * text, and adds or compares times, with addTime wrapping results into 0 to 23 hours.
 */
package coreEngine.Helper;

import java.io.Serializable;
import java.text.DecimalFormat;

public class CETime implements Serializable{
	private static final long serialVersionUID = 5345236644L;
	public int hour;
	public int minute;
	
	public CETime(){
		hour = 0;
		minute = 0;
	}
	
	/**
	 * minute keeps its default of 0.
	 */
	public CETime(int hour){
		this.hour = hour;
	}
	
	public CETime(int hour, int minute){
		this.hour = hour;
		this.minute = minute;
	}
	
	public int toMinute(){
		return hour*60+minute;
	}
	
	public String toString(){
		DecimalFormat formatter = new DecimalFormat("00");
		return hour+":"+formatter.format(minute);
	}
	
	public String toAMPMString(){
		DecimalFormat formatter = new DecimalFormat("00");
		
		// Hour 0 prints as 12am and hour 12 as 12pm; 13:05 gives 1:05pm.
		if(hour > 12)
			return hour-12+":"+formatter.format(minute)+"pm";
		else if (hour < 12)
			return (hour == 0 ? 12 : hour)+":"+formatter.format(minute)+"am";
		else
			return hour+":"+formatter.format(minute)+"pm";
	}
	
	public static CETime addTime(CETime time1, CETime time2){
		return addTime(time1,time2,1);
	}
	
	/**
	 * 23:50 plus 0:20 gives minute 70, carried to 24:10 and wrapped to 0:10. With numOfTime2 = -1,
	 * 0:10 minus 0:20 borrows an hour and gives 23:50. Whole days carried past midnight are
	 * dropped.
	 */
	public static CETime addTime(CETime time1, CETime time2, int numOfTime2){
		int hour = time1.hour + time2.hour*numOfTime2;
		int minute = time1.minute + time2.minute*numOfTime2;
		
		while (minute < 0){
			hour--;
			minute+=60;
		}
		
		hour += minute/60;
		minute %= 60;
		
		while (hour < 0){
			hour += 24;
		}
		
		hour %= 24;
		return new CETime(hour,minute);
	}
	
	/**
	 * This method and isAfter both return false for equal times.
	 */
	public boolean isBefore(CETime compareTime){
		return (hour < compareTime.hour || (hour == compareTime.hour && minute < compareTime.minute));
	}
	
	public boolean isAfter(CETime compareTime){
		return (hour > compareTime.hour || (hour == compareTime.hour && minute > compareTime.minute));
	}
}
