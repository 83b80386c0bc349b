package com.callarix.travelapp.Datas;

/**
 * The hotel's contact block; nothing reads it, so no fields are kept.
 */
public class Data_HotelDetailsContactDetails {
}
