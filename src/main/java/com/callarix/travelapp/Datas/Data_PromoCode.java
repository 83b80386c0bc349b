/*
 * A promo code as a key and value pair; it has only setters.
 */
package com.callarix.travelapp.Datas;

public class Data_PromoCode {
	private String key;
	private String value;

	public Data_PromoCode() {
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
