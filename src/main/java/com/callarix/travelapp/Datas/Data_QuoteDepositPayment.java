/*
 * Carries the deposit terms of a quote: the balance due date as a text string, and the deposit
 * amount and card charges as floats. With no constructor, fields start as null and 0.
 */
package com.callarix.travelapp.Datas;

public class Data_QuoteDepositPayment {

	private String balanceDueDate;
	private float depositAmount;
	private float paymentCardCharges;
	
	public String getBalanceDueDate() {
		return balanceDueDate;
	}
	public void setBalanceDueDate(String balanceDueDate) {
		this.balanceDueDate = balanceDueDate;
	}
	public float getDepositAmount() {
		return depositAmount;
	}
	public void setDepositAmount(float depositAmount) {
		this.depositAmount = depositAmount;
	}
	public float getPaymentCardCharges() {
		return paymentCardCharges;
	}
	public void setPaymentCardCharges(float paymentCardCharges) {
		this.paymentCardCharges = paymentCardCharges;
	}
}
