/*
 * A departure airport: a display name, its IATA code and a list of region ids, all set once by the
 * constructor, with no setters.
 */
package com.callarix.travelapp.Datas;

public class Data_DeparturesData {
	private String name;
	private String iata;
	private int[] regions;

	public Data_DeparturesData(String name, String iata, int[] regions) {
		this.name = name;
		this.iata = iata;
		this.regions = regions;
	}

	public String getName() {
		return name;
	}

	public String getIata() {
		return iata;
	}

	public int[] getRegions() {
		return regions;
	}
}
