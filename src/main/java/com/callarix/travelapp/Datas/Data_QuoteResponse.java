/*
 * Holds a quote result: departure date as text, duration, availability, price, whether a deposit
 * is allowed, the deposit terms, and errata lines. Fields start as false, 0 or null, since no
 * constructor sets them.
 */
package com.callarix.travelapp.Datas;

public class Data_QuoteResponse {
	private String departureDate;
	private int duration;
	private boolean isAvailable;
	/**
	 * Typed as Data_BookQuotedPrice, a different class from Data_QuotedPrice.
	 */
	private Data_BookQuotedPrice quotedPrice;
	/**
	 * The flag and depositPayment are set separately, and nothing here keeps them consistent, so
	 * depositPayment may be null while the flag is true.
	 */
	private boolean isDepositPaymentAllowed;
	private Data_QuoteDepositPayment	depositPayment;	
	private String[] errata;
	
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

	public boolean isDepositPaymentAllowed() {
		return isDepositPaymentAllowed;
	}

	public void setDepositPaymentAllowed(boolean isDepositPaymentAllowed) {
		this.isDepositPaymentAllowed = isDepositPaymentAllowed;
	}

	public Data_QuoteDepositPayment getDepositPayment() {
		return depositPayment;
	}

	public void setDepositPayment(Data_QuoteDepositPayment depositPayment) {
		this.depositPayment = depositPayment;
	}

	public String[] getErrata() {
		return errata;
	}

	public void setErrata(String[] errata) {
		this.errata = errata;
	}
	
}
