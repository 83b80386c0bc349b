/*
 * A card type's numeric id and the description shown for it in lists.
 */
package com.callarix.travelapp.Datas;

public class Data_CardType {
	private int id;
	private String description;

	public int getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}
}
