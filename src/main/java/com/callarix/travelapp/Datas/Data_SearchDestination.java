/*
 * Describes a search destination by id, description, an array of region ids and a search mode
 * number; fields are only stored and returned.
 */
package com.callarix.travelapp.Datas;

public class Data_SearchDestination {
	private int Id;
	private String Description;
	private int[] Regions;
	private int SearchBy;
	
	public Data_SearchDestination(int id, String description, int[] regions, int searchBy) {
		this.Id = id;
		this.Description = description;
		this.Regions = regions;
		this.SearchBy = searchBy;
	}
	
	/**
	 * Defaults to id 0, no description or regions, and search mode 1.
	 */
	public Data_SearchDestination() {
		this.Id = 0;
		this.Description = null;
		this.Regions = null;
		this.SearchBy = 1;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	/**
	 * Returns the stored array itself, or null by default.
	 */
	public int[] getRegions() {
		return Regions;
	}

	public void setRegions(int[] regions) {
		Regions = regions;
	}

	public int getSearchBy() {
		return SearchBy;
	}

	public void setSearchBy(int searchBy) {
		SearchBy = searchBy;
	}
}
