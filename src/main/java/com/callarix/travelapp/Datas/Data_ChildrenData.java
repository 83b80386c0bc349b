package com.callarix.travelapp.Datas;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Data_ChildrenData {
	private int age;

	public Data_ChildrenData(int age) {
		this.age = age;
	}

	public int getAge() {
		return age;
	}

	/**
	 * Birth date "yyyy-MM-dd": today's day and month, age years back.
	 */
	public String getBornDateAsString() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -age);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * Birth date in the flight format "yyyy-MM-dd'T'HH:mm:ss" of the given date: the earliest
	 * day on which the child is still age years old on that date, so it is that age for the
	 * whole year before it. For example, age 5 and "2026-07-11T07:00:00" give
	 * "2020-07-12T07:00:00". A date that cannot be parsed (such as "") gives getBornDateAsString().
	 */
	public String getAgeByCustomDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(sdf.parse(date));
		} catch (ParseException e) {
			return getBornDateAsString();
		}
		c.add(Calendar.YEAR, -(age + 1));
		c.add(Calendar.DAY_OF_MONTH, 1);
		return sdf.format(c.getTime());
	}
}
