/*
 * The booking service's reply; the test expects its reference to match "TA" followed by six
 * digits.
 */
package com.callarix.travelapp.Datas;

public class Data_BookingResponse {
	private String bookingReference;

	public String getBookingReference() {
		return bookingReference;
	}
}
