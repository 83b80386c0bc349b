/*
 * One room option: the id of a room and how many of that room are offered.
 */
package com.callarix.travelapp.Datas;

public class Data_SearchResultHolidaysRoomOptionsRooms {
	private int roomId;
	private int quantity;

	public int getRoomId() {
		return roomId;
	}

	public int getQuantity() {
		return quantity;
	}
}
