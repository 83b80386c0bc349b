/*
 * A resort's numeric id and its name, read only.
 */
package com.callarix.travelapp.Datas;

public class Data_resort {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
