/*
 * Holds one booked room: its id, its board code and an array of passenger ids. The array is kept
 * and returned by reference, so a change made through one holder shows in the other.
 */
package com.callarix.travelapp.Datas;

public class Data_BookAccomodationRooms {
	private int roomId;
	private String boardCode;
	private int[] passengers;

	/**
	 * Unset values are 0 and null, so callers need to check boardCode and passengers before use.
	 */
	public Data_BookAccomodationRooms() {
		roomId = 0;
		boardCode = null;
		passengers = null;
	}

	public Data_BookAccomodationRooms(int roomId, String boardCode,
			int[] passengersID) {
		this.roomId = roomId;
		this.boardCode = boardCode;
		this.passengers = passengersID;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public String getBoardCode() {
		return boardCode;
	}

	public void setBoardCode(String boardCode) {
		this.boardCode = boardCode;
	}

	public int[] getPassengers() {
		return passengers;
	}

	public void setPassengers(int[] passengersID) {
		this.passengers = passengersID;
	}

}
