/*
 * One card type and the surcharge it adds; the test expects 2.00 on a 100.00 deposit for Visa
 * Credit.
 */
package com.callarix.travelapp.Datas;

public class Data_CardCharges {
	private Data_CardType cardType;
	private float amount;

	public Data_CardType getCardType() {
		return cardType;
	}

	public float getAmount() {
		return amount;
	}
}
