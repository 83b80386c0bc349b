/*
 * The lower and upper child ages a hotel gives, read through getters only.
 */
package com.callarix.travelapp.Datas;

public class Data_HotelDetailsChildAge {
	private int min;
	private int max;

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
