/*
 * One hotel image, carried as the URL it is loaded from.
 */
package com.callarix.travelapp.Datas;

public class Data_HotelDetailsImages {
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}
}
