/*
 * Carries the booking's contact person: title, first name, surname, phone and mobile numbers,
 * e-mail and a nested Data_BookContactDetailsAddress. It can be filled all at once by the
 * seven-argument constructor or field by field through the setters. The no-argument form leaves
 * every field null until it is set.
 */
package com.callarix.travelapp.Datas;

public class Data_BookContactDetails {
	private String title;
	private String firstName;
	private String surname;
	private String phoneNumber;
	private String mobileNumber;
	private String emailAddress;
	private Data_BookContactDetailsAddress address;

	public Data_BookContactDetails() {
	}

	/**
	 * The arguments map one to one onto the fields in declaration order, and address is stored as
	 * the reference given.
	 */
	public Data_BookContactDetails(String title, String firstName, String surname, String phoneNumber, String mobileNumber, String emailAddress, Data_BookContactDetailsAddress address) {
		this.title = title;
		this.firstName = firstName;
		this.surname = surname;
		this.phoneNumber = phoneNumber;
		this.mobileNumber = mobileNumber;
		this.emailAddress = emailAddress;
		this.address = address;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	/**
	 * phoneNumber can be set but has no getter in this class, unlike mobileNumber.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public Data_BookContactDetailsAddress getAddress() {
		return address;
	}

	public void setAddress(Data_BookContactDetailsAddress address) {
		this.address = address;
	}
}
