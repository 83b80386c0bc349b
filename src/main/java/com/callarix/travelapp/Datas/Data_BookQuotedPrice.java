/*
 * Holds a quoted price: currency code, total, per-person price and an array of price breakdowns.
 * None of these values is derived from another; each is stored as given.
 */
package com.callarix.travelapp.Datas;

public class Data_BookQuotedPrice {
	private String currencyCode;
	private float totalPrice;
	private float perPersonPrice;
	private float[] priceBreakDowns;

	/**
	 * Defaults leave the currency and breakdown array null and both prices zero.
	 */
	public Data_BookQuotedPrice() {
		currencyCode = null;
		totalPrice = 0;
		perPersonPrice = 0;
		priceBreakDowns = null;
	}

	/**
	 * The breakdown array comes before the per-person price in this argument list, unlike the
	 * field order, so take care with positional calls.
	 */
	public Data_BookQuotedPrice(String currencyCode, float totalPrice,
			float[] priceBreakDowns, float perPersonPrice) {
		this.currencyCode = currencyCode;
		this.totalPrice = totalPrice;
		this.priceBreakDowns = priceBreakDowns;
		this.perPersonPrice = perPersonPrice;
	}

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

	public float getPerPersonPrice() {
		return perPersonPrice;
	}

	public void setPerPersonPrice(float perPersonPrice) {
		this.perPersonPrice = perPersonPrice;
	}

}
