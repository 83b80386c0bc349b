/*
 * One hotel feature, carried as a single string value.
 */
package com.callarix.travelapp.Datas;

public class Data_HotelDetailsFeatures {
	private String value;

	public String getValue() {
		return value;
	}
}
