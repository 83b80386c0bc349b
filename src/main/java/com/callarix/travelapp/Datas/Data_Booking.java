/*
 * Gathers everything for one booking: departure date, duration, two passenger arrays, outbound and
 * inbound flights, accommodation, payment, contact details, an availability flag, the quoted price
 * and a promo code. The no-argument constructor leaves every reference null, duration 0 and
 * availability false. Every accessor hands the stored reference or array straight through, so
 * changes made to a returned object show up in the booking.
 */
package com.callarix.travelapp.Datas;

public class Data_Booking {
	private String departureDate;
	private int duration;
	/**
	 * passengers and qpassengers are set on their own and nothing here keeps them the same length
	 * or in step.
	 */
	private Data_BookPassenger[] passengers;
	private Data_QuotePassenger[] qpassengers;
	private Data_InAndOutBoundFlight outboundFlight;
	private Data_InAndOutBoundFlight inboundFlight;
	/**
	 * Read and written through getAccomodation and setAccomodation, which use a different spelling
	 * from the field.
	 */
	private Data_BookAccomodation accommodation;
	/**
	 * Read and written through getPaymentDeatails and setPaymentDeatails.
	 */
	private Data_BookPaymentDetail paymentDetails;
	private Data_BookContactDetails contactDetails;
	/**
	 * Stays false until set, through the constructor or setAvailable.
	 */
	private boolean isAvailable;
	private Data_BookQuotedPrice quotedPrice;
	private String promoCode;

	public Data_Booking() {
		departureDate = null;
		duration = 0;
		passengers = null;
		qpassengers = null;
		outboundFlight = null;
		inboundFlight = null;
		accommodation = null;
		paymentDetails = null;
		contactDetails = null;
		isAvailable = false;
		quotedPrice = null;
		promoCode = null;
	}

	/**
	 * Arguments are positional and stored as given, null included. The order is date, duration,
	 * both passenger arrays, outbound then inbound flight, accommodation, payment, contact,
	 * availability, quoted price and promo code.
	 */
	public Data_Booking(String departureDate, int duration,
			Data_BookPassenger[] passengers,
			Data_QuotePassenger[] qpassengers,
			Data_InAndOutBoundFlight outboundFlight,
			Data_InAndOutBoundFlight inboundFlight,
			Data_BookAccomodation accomodation, Data_BookPaymentDetail paymentDeatails,
			Data_BookContactDetails contactDetails, boolean isAvailable,
			Data_BookQuotedPrice quotedPrice,String promoCode) {
		this.departureDate = departureDate;
		this.duration = duration;
		this.passengers = passengers;
		this.qpassengers = qpassengers;
		this.outboundFlight = outboundFlight;
		this.inboundFlight = inboundFlight;
		this.accommodation = accomodation;
		this.paymentDetails = paymentDeatails;
		this.contactDetails = contactDetails;
		this.isAvailable = isAvailable;
		this.quotedPrice = quotedPrice;
		this.promoCode = promoCode;
	}

	public String getDepartureDate() {
		return departureDate;
	}

	public void setDepartureDate(String departureDate) {
		this.departureDate = departureDate;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public Data_BookPassenger[] getPassengers() {
		return passengers;
	}

	public void setPassengers(Data_BookPassenger[] passengers) {
		this.passengers = passengers;
	}

	public Data_InAndOutBoundFlight getOutboundFlight() {
		return outboundFlight;
	}

	public void setOutboundFlight(Data_InAndOutBoundFlight outboundFlight) {
		this.outboundFlight = outboundFlight;
	}

	public Data_InAndOutBoundFlight getInboundFlight() {
		return inboundFlight;
	}

	public void setInboundFlight(Data_InAndOutBoundFlight inboundFlight) {
		this.inboundFlight = inboundFlight;
	}

	public Data_BookAccomodation getAccomodation() {
		return accommodation;
	}

	public void setAccomodation(Data_BookAccomodation accomodation) {
		this.accommodation = accomodation;
	}

	public Data_BookPaymentDetail getPaymentDeatails() {
		return paymentDetails;
	}

	public void setPaymentDeatails(Data_BookPaymentDetail paymentDeatails) {
		this.paymentDetails = paymentDeatails;
	}

	public Data_BookContactDetails getContactDetails() {
		return contactDetails;
	}

	public void setContactDetails(Data_BookContactDetails contactDetails) {
		this.contactDetails = contactDetails;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public Data_BookQuotedPrice getQuotedPrice() {
		return quotedPrice;
	}

	public void setQuotedPrice(Data_BookQuotedPrice quotedPrice) {
		this.quotedPrice = quotedPrice;
	}

	public Data_QuotePassenger[] getQpassengers() {
		return qpassengers;
	}

	public void setQpassengers(Data_QuotePassenger[] qpassengers) {
		this.qpassengers = qpassengers;
	}
	
	/**
	 * Returns null if no promo code was ever given.
	 */
	public String getPromoCode()
	{
		return promoCode;
	}
	public void setPromoCode(String promoCode){
		this.promoCode=promoCode;
	}
}
