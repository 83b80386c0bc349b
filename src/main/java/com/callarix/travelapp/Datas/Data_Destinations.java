/*
 * A destination's description and the region ids listed with it.
 */
package com.callarix.travelapp.Datas;

public class Data_Destinations {
	private String description;
	private int[] regions;

	public String getDescription() {
		return description;
	}

	public int[] getRegions() {
		return regions;
	}
}
