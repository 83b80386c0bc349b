/*
 * One hotel description as a key and value pair, read only.
 */
package com.callarix.travelapp.Datas;

public class Data_HotelDetailsDescriptions {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
