/*
 * Answers age questions about a birthday string in yyyy-MM-dd form, each method parsing it with
 * its own SimpleDateFormat and comparing against the device clock.
 */
package com.elvavel.safePad.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AgeUtil {
	public static Boolean judgeIsOverSixty(String birthday){
		Boolean res = false;
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = simpleDateFormat.parse(birthday);
			Calendar limit = Calendar.getInstance();
			limit.setTime(date);
			// The result is true from midnight of the 60th birthday onward, since the shifted date
			// is then not after now; an unparsable string leaves the result false.
			limit.add(Calendar.YEAR, 60);
			if(!limit.getTime().after(new Date())){
				res= true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return res;
	}
	public static int getAgeByBirth(String born){
		Date birthDay = null;
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
		try {
			birthDay = simpleDateFormat.parse(born);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		Calendar calBorn=Calendar.getInstance();
		calBorn.setTime(birthDay);
		if(cal.before(birthDay)){
			throw new IllegalArgumentException("The birthday is before Now,It's unbelievable");
		}
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int yearBorn = calBorn.get(Calendar.YEAR);
		int monthBorn = calBorn.get(Calendar.MONTH);
		int dayBorn = calBorn.get(Calendar.DAY_OF_MONTH);
		// Subtracts one when this year's birthday is still ahead: born in August and checked in
		// March 34 calendar years later gives 34 - 1 = 33. Months are zero-based on both sides, so
		// the comparison still holds.
		int age = year - yearBorn;
		if(month<monthBorn){
			age--;
		}else if(month == monthBorn && day< dayBorn){
			age--;
		}
		return age;
	}
}
