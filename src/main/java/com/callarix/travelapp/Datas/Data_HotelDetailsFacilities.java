/*
 * One hotel facility, carried as a single string value.
 */
package com.callarix.travelapp.Datas;

public class Data_HotelDetailsFacilities {
	private String value;

	public String getValue() {
		return value;
	}
}
