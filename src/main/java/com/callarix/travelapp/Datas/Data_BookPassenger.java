/*
 * One passenger of a booking, entered new or picked from saved ones: type, date of birth, title,
 * names, gender, lead flag, room and an optional dependent passenger. The test writes one with
 * Gson as JSON into the app's savedPassengers directory, with a "yyyy-MM-dd" birth date and type
 * "Adult", and it is listed for picking.
 */
package com.callarix.travelapp.Datas;

public class Data_BookPassenger {
	private int passengerId;
	private String passengerType;
	private String dateOfBirth;
	private String title;
	private String firstName;
	private String middleName;
	private String surname;
	private String gender;
	/**
	 * Marks the lead passenger; the test expects it to be set on the first passenger entered.
	 */
	private boolean isLead;
	private int roomId;
	/**
	 * An Integer, so it is null while the passenger carries no one; in the infant test the second
	 * passenger gets 3, for the infant shown as Passenger 3.
	 */
	private Integer dependentPassengerId;

	public Data_BookPassenger() {
	}

	public int getPassengerId() {
		return passengerId;
	}

	public void setPassengerId(int passengerId) {
		this.passengerId = passengerId;
	}

	public String getPassengerType() {
		return passengerType;
	}

	public void setPassengerType(String passengerType) {
		this.passengerType = passengerType;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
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

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public boolean isLead() {
		return isLead;
	}

	public void setLead(boolean isLead) {
		this.isLead = isLead;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public Integer getDependentPassengerId() {
		return dependentPassengerId;
	}

	public void setDependentPassengerId(Integer dependentPassengerId) {
		this.dependentPassengerId = dependentPassengerId;
	}
}
