/*
 * Holds a country's description, numeric id, and its iSOCodeA2 and iSOCodeA3 strings. There is no
 * no-argument constructor, so all four values must be supplied when the object is created.
 */
package com.callarix.travelapp.Datas;

public class Data_Country {
	private String description;
	private int id;
	private String iSOCodeA2;
	private String iSOCodeA3;

	public Data_Country(String description, int id, String iSOCodeA2,
			String iSOCodeA3) {
		this.description = description;
		this.id = id;
		this.iSOCodeA2 = iSOCodeA2;
		this.iSOCodeA3 = iSOCodeA3;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The accessor names keep the field's lowercase leading i, as in getiSOCodeA2 and
	 * setiSOCodeA3.
	 */
	public String getiSOCodeA2() {
		return iSOCodeA2;
	}

	public void setiSOCodeA2(String iSOCodeA2) {
		this.iSOCodeA2 = iSOCodeA2;
	}

	public String getiSOCodeA3() {
		return iSOCodeA3;
	}

	public void setiSOCodeA3(String iSOCodeA3) {
		this.iSOCodeA3 = iSOCodeA3;
	}
}
