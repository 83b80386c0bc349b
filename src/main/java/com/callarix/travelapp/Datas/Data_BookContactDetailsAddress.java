/*
 * A contact's postal address: three lines, city, country with its id, county and postcode, all set
 * by the one constructor.
 */
package com.callarix.travelapp.Datas;

public class Data_BookContactDetailsAddress {
	private String line1;
	private String line2;
	private String line3;
	private String city;
	private String country;
	private String countryId;
	private String county;
	private String postCode;

	public Data_BookContactDetailsAddress(String line1, String line2, String line3, String city, String country, String countryId, String county, String postCode) {
		this.line1 = line1;
		this.line2 = line2;
		this.line3 = line3;
		this.city = city;
		this.country = country;
		this.countryId = countryId;
		this.county = county;
		this.postCode = postCode;
	}

	public String getLine1() {
		return line1;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * country and countryId are the only fields that change after construction, and each setter
	 * changes just one of them, so a caller that switches country keeps the pair in step itself.
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getPostCode() {
		return postCode;
	}
}
