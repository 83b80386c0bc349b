/*
 * Bundles what is needed to reopen a saved holiday: a group name, the date string used in its file
 * name, the search that produced it, its result, and both the position and id of the chosen hotel.
 * Data is only stored and returned.
 */
package com.callarix.travelapp.Datas;

public class Data_SavedHoliday {
	private String dateInFileName;
	private String groupname;
	private Data_SearchResultData searchResult;
	private Data_SearchData searchData;
	private int hotelPosition;
	private int hotelId;
	
	

	public Data_SavedHoliday(String dateInFileName, String groupname,
			Data_SearchResultData searchResult, Data_SearchData searchData, int hotelPosition, int hotelId) {
		this.dateInFileName = dateInFileName;
		this.groupname = groupname;
		this.searchResult = searchResult;
		this.searchData = searchData;
		this.hotelPosition = hotelPosition;
		this.hotelId = hotelId;
	}

	/**
	 * Builds empty nested search and result objects instead of nulls, so getSearchResult and
	 * getSearchData return objects until set otherwise. Strings start empty and the hotel fields
	 * start at 0.
	 */
	public Data_SavedHoliday() {
		this.dateInFileName = "";
		this.groupname = "";
		this.searchResult = new Data_SearchResultData();
		this.searchData = new Data_SearchData();
		this.hotelPosition = 0;
		this.hotelId = 0;
	}

	public String getDateInFileName() {
		return dateInFileName;
	}

	public void setDateInFileName(String dateInFileName) {
		this.dateInFileName = dateInFileName;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public Data_SearchResultData getSearchResult() {
		return searchResult;
	}

	public void setSearchResult(Data_SearchResultData searchResult) {
		this.searchResult = searchResult;
	}

	public Data_SearchData getSearchData() {
		return searchData;
	}

	public void setSearchData(Data_SearchData searchData) {
		this.searchData = searchData;
	}

	public int getHotelPosition() {
		return hotelPosition;
	}

	public void setHotelPosition(int hotelPosition) {
		this.hotelPosition = hotelPosition;
	}

	public int getHotelId() {
		return hotelId;
	}

	public void setHotelId(int hotelId) {
		this.hotelId = hotelId;
	}

}
