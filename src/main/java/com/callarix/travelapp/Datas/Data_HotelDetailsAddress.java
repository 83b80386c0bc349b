package com.callarix.travelapp.Datas;

/**
 * The hotel's address; nothing reads it, so no fields are kept.
 */
public class Data_HotelDetailsAddress {
}
