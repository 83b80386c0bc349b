/*
 * Holds the details of one hotel as plain fields, filled either all at once through the full
 * constructor or one by one through setters, with a getter for each. Nothing is computed or
 * checked. Arrays and nested objects are stored and handed back as the same references, so a
 * caller that edits a returned array changes this object too.
 */
package com.callarix.travelapp.Datas;

public class Data_HotelDetails {
	private String name;
	private int id;
	private Data_HotelDetailsFeatures[] features;
	private Data_HotelDetailsFacilities[] facilities;
	private Data_HotelDetailsAddress address;
	private String[] availableBoards;
	/**
	 * Room entries reuse the search result room type rather than a type of their own for hotel
	 * details.
	 */
	private Data_SearchResultRooms[] availableRooms;
	private Data_HotelDetailsChildAge childAge;
	private Data_HotelDetailsContactDetails contactDetails;
	/**
	 * A single description text, kept next to the descriptions array below; the class does not
	 * link the two or derive one from the other.
	 */
	private String description;
	private Data_HotelDetailsDescriptions[] descriptions;
	private Data_Erratas[] erratas;
	/**
	 * The star rating is stored as given; no range is checked here.
	 */
	private int starRating;
	private int regionId;
	private Data_HotelDetailsGeoLocation geoLocation;
	private Data_HotelDetailsImages[] images;
	
	/**
	 * Leaves every field at its Java default: null for the arrays, strings and nested objects, and
	 * 0 for id, starRating and regionId. Callers must set what they later read.
	 */
	public Data_HotelDetails()
	{
		
	}
	
	/**
	 * Parameters follow field order. id, starRating and regionId are all int, and name and
	 * description are both String, so swapping two of them still compiles and silently stores the
	 * wrong value.
	 */
	public Data_HotelDetails(String name, int id, Data_HotelDetailsFeatures[] features,	Data_HotelDetailsFacilities[] facilities, Data_HotelDetailsAddress address,
			String[] availableBoards, Data_SearchResultRooms[] availableRooms, Data_HotelDetailsChildAge childAge, Data_HotelDetailsContactDetails contactDetails, String description,
			Data_HotelDetailsDescriptions[] descriptions, Data_Erratas[] erratas, int starRating, int regionId, Data_HotelDetailsGeoLocation geoLocation, Data_HotelDetailsImages[] images) {
		
		this.name = name;
		this.id = id;
		this.features = features;
		this.facilities = facilities;
		this.address = address;
		this.availableBoards = availableBoards;
		this.availableRooms = availableRooms;
		this.childAge = childAge;
		this.contactDetails = contactDetails;
		this.description = description;
		this.descriptions = descriptions;
		this.erratas = erratas;
		this.starRating = starRating;
		this.regionId = regionId;
		this.geoLocation = geoLocation;
		this.images = images;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Data_HotelDetailsFeatures[] getFeatures() {
		return features;
	}
	public void setFeatures(Data_HotelDetailsFeatures[] features) {
		this.features = features;
	}
	public Data_HotelDetailsFacilities[] getFacilities() {
		return facilities;
	}
	public void setFacilities(Data_HotelDetailsFacilities[] facilities) {
		this.facilities = facilities;
	}
	public Data_HotelDetailsAddress getAddress() {
		return address;
	}
	public void setAddress(Data_HotelDetailsAddress address) {
		this.address = address;
	}
	public String[] getAvailableBoards() {
		return availableBoards;
	}
	public void setAvailableBoards(String[] availableBoards) {
		this.availableBoards = availableBoards;
	}
	public Data_SearchResultRooms[] getAvailableRooms() {
		return availableRooms;
	}
	public void setAvailableRooms(Data_SearchResultRooms[] availableRooms) {
		this.availableRooms = availableRooms;
	}
	public Data_HotelDetailsChildAge getChildAge() {
		return childAge;
	}
	public void setChildAge(Data_HotelDetailsChildAge childAge) {
		this.childAge = childAge;
	}
	public Data_HotelDetailsContactDetails getContactDetails() {
		return contactDetails;
	}
	public void setContactDetails(Data_HotelDetailsContactDetails contactDetails) {
		this.contactDetails = contactDetails;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Data_HotelDetailsDescriptions[] getDescriptions() {
		return descriptions;
	}
	public void setDescriptions(Data_HotelDetailsDescriptions[] descriptions) {
		this.descriptions = descriptions;
	}

	public Data_Erratas[] getErratas() {
		return erratas;
	}

	public void setErratas(Data_Erratas[] erratas) {
		this.erratas = erratas;
	}

	public int getStarRating() {
		return starRating;
	}
	public void setStarRating(int starRating) {
		this.starRating = starRating;
	}
	public int getRegionId() {
		return regionId;
	}
	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}
	public Data_HotelDetailsGeoLocation getGeoLocation() {
		return geoLocation;
	}
	public void setGeoLocation(Data_HotelDetailsGeoLocation geoLocation) {
		this.geoLocation = geoLocation;
	}
	/**
	 * Returns the stored array itself, or null when no images were set, so callers iterating it
	 * need a null check.
	 */
	public Data_HotelDetailsImages[] getImages() {
		return images;
	}
	public void setImages(Data_HotelDetailsImages[] images) {
		this.images = images;
	}


}
