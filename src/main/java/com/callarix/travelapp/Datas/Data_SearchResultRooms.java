/*
 * A room in search results: its id, a description and a type string.
 */
package com.callarix.travelapp.Datas;

public class Data_SearchResultRooms {
	private int roomId;
	private String description;
	private String type;

	public int getRoomId() {
		return roomId;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}
}
