/*
 * A hotel's position as latitude and longitude in degrees, read only.
 */
package com.callarix.travelapp.Datas;

public class Data_HotelDetailsGeoLocation {
	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
