/*
 * Pairs the rooms of one priced option with its costs and offers three views of the room ids: a
 * match test, a plain id list, and a list that repeats each id by its quantity. There is no
 * no-argument constructor, so both arrays come from the constructor or the setters.
 */
package com.callarix.travelapp.Datas;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Data_SearchResultHolidaysRoomOptions {
    private Data_SearchResultHolidaysRoomOptionsRooms[] rooms;
    private Data_SearchResultHolidaysRoomOptionsHolidayCosts[] holidayCosts;

    public Data_SearchResultHolidaysRoomOptions(Data_SearchResultHolidaysRoomOptionsRooms[] rooms,
                                                Data_SearchResultHolidaysRoomOptionsHolidayCosts[]
                                                        holidayCosts) {
        this.rooms = rooms;
        this.holidayCosts = holidayCosts;
    }

    public Data_SearchResultHolidaysRoomOptionsRooms[] getRooms() {
        return rooms;
    }

    public void setRooms(Data_SearchResultHolidaysRoomOptionsRooms[] rooms) {
        this.rooms = rooms;
    }

    public Data_SearchResultHolidaysRoomOptionsHolidayCosts[] getHolidayCosts() {
        return holidayCosts;
    }

    public void setHolidayCosts(Data_SearchResultHolidaysRoomOptionsHolidayCosts[] holidayCosts) {
        this.holidayCosts = holidayCosts;
    }

    /**
     * True when the count of equal (room, id) pairs equals the number of rooms: rooms [3,5] with
     * roomIds [5,3] gives 2 of 2. Both rooms and roomIds must be non-null, and empty rooms gives 0
     * of 0, which is true.
     */
    public boolean hasRoomIds(int[] roomIds) {
        boolean result = false;
        int counter = 0;

        for (Data_SearchResultHolidaysRoomOptionsRooms room : rooms) {
            for (int roomid : roomIds) {
                if (room.getRoomId() == roomid)
                    counter++;
            }
        }

        if (counter == rooms.length)
            result = true;

        return result;
    }

    public int[] getRoomIds() {
        int[] result;

        // Returned when rooms is null or empty, so callers get {0} and never null or an empty
        // array.
        int[] temp = {0};

        if (rooms != null && rooms.length != 0) {
            result = new int[rooms.length];
            for (int i = 0; i < rooms.length; i++) {
                result[i] = rooms[i].getRoomId();
            }
        } else
            result = temp;

        return result;
    }

    /**
     * Repeats each room id by its quantity: id 7 with quantity 2 and id 9 with quantity 1 give [7,
     * 7, 9]. A quantity of 0 or less adds nothing, and rooms must be non-null.
     */
    public int[] getRoomIdsByQuantity() {
        ArrayList<Integer> newroomids = new ArrayList<Integer>();
        for (Data_SearchResultHolidaysRoomOptionsRooms room : rooms) {
            for (int i = 0; i < room.getQuantity(); i++) {
                newroomids.add(room.getRoomId());
            }
        }

        int[] result = new int[newroomids.size()];
        for (int i = 0; i < newroomids.size(); i++) {
            result[i] = newroomids.get(i);
        }

        return result;
    }
}
