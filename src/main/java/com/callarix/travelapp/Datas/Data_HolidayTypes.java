/*
 * A holiday type name with the destinations grouped under it.
 */
package com.callarix.travelapp.Datas;

public class Data_HolidayTypes {
	private String type;
	private Data_Destinations[] destinations;

	public String getType() {
		return type;
	}

	public Data_Destinations[] getDestinations() {
		return destinations;
	}
}
