/*
 * Holds a booked hotel's id and its room entries; the test reads the first room's room id and
 * board code after each requote.
 */
package com.callarix.travelapp.Datas;

public class Data_BookAccomodation {
	private int id;
	private Data_BookAccomodationRooms[] rooms;

	public Data_BookAccomodation() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Data_BookAccomodationRooms[] getRooms() {
		return rooms;
	}

	public void setRooms(Data_BookAccomodationRooms[] rooms) {
		this.rooms = rooms;
	}
}
