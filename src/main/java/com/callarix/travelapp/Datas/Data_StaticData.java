/*
 * Holds limits and options for a holiday search: the allowed durations, the maximum rooms, maximum
 * adults and maximum adults plus children, and the holiday types on offer. It only stores and
 * returns values and does not check the limits against each other.
 */
package com.callarix.travelapp.Datas;

public class Data_StaticData {
	
	/**
	 * Declared as Object, but the constructor and setter both take an int, so it holds a boxed
	 * Integer and callers of getValidDurations must cast it.
	 */
	private Object validDurations;
	
	private int maxRooms;
	
	private int maxAdults;
	
	private int maxAdultsPlusChildren;
	
	private Data_HolidayTypes[] holidayTypes;

	public Data_StaticData(int validDurations, int maxRooms, int maxAdults,
			int maxAdultsPlusChildren, Data_HolidayTypes[] holidayTypes) {
		super();
		this.validDurations = validDurations;
		this.maxRooms = maxRooms;
		this.maxAdults = maxAdults;
		this.maxAdultsPlusChildren = maxAdultsPlusChildren;
		this.holidayTypes = holidayTypes;
	}

	public Object getValidDurations() {
		return validDurations;
	}

	public void setValidDurations(int validDurations) {
		this.validDurations = validDurations;
	}

	public int getMaxRooms() {
		return maxRooms;
	}

	public void setMaxRooms(int maxRooms) {
		this.maxRooms = maxRooms;
	}

	public int getMaxAdults() {
		return maxAdults;
	}

	public void setMaxAdults(int maxAdults) {
		this.maxAdults = maxAdults;
	}

	public int getMaxAdultsPlusChildren() {
		return maxAdultsPlusChildren;
	}

	public void setMaxAdultsPlusChildren(int maxAdultsPlusChildren) {
		this.maxAdultsPlusChildren = maxAdultsPlusChildren;
	}

	public Data_HolidayTypes[] getHolidayTypes() {
		return holidayTypes;
	}

	public void setHolidayTypes(Data_HolidayTypes[] holidayTypes) {
		this.holidayTypes = holidayTypes;
	}
	
	

}
