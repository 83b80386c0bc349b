/*
 * Holds a currency code, a total and a float array of breakdown amounts. The total is stored as
 * given, not summed from the breakdowns, so the two can disagree.
 */
package com.callarix.travelapp.Datas;

public class Data_QuotedPrice {
	
	private String currencyCode;
	private float totalPrice;
	private float[] priceBreakDowns;
	
	public String getCurrencyCode() {
		return currencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	public float getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}
	public float[] getPriceBreakDowns() {
		return priceBreakDowns;
	}
	public void setPriceBreakDowns(float[] priceBreakDowns) {
		this.priceBreakDowns = priceBreakDowns;
	}	
}
