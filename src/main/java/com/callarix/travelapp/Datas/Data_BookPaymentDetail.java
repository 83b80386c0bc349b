/*
 * Describes how a booking is paid: payment type, currency, amount, whether it is a deposit, and
 * the card details. The no-argument constructor fills in "Card", "GBP", an empty amount and a
 * fresh empty card detail, so getPaymentCardDetail is non-null after it.
 */
package com.callarix.travelapp.Datas;

public class Data_BookPaymentDetail {
	private String paymentType;
	private String currencyCode;
	/**
	 * The amount is kept as text and never parsed here, so its format is up to the callers.
	 */
	private String amount;
	private boolean isDepositPayment;
	private Data_BookPaymentCardDetail paymentCardDetail;

	public Data_BookPaymentDetail() {
		this.paymentType = "Card";
		this.currencyCode = "GBP";
		this.amount = "";
		this.isDepositPayment = false;
		this.paymentCardDetail = new Data_BookPaymentCardDetail();
	}

	/**
	 * The card detail is stored as passed and may be null here, unlike with the default
	 * constructor.
	 */
	public Data_BookPaymentDetail(String paymentType, String currencyCode,
			String amount, boolean isDepositPayment,
			Data_BookPaymentCardDetail paymentCardDetail) {
		this.paymentType = paymentType;
		this.currencyCode = currencyCode;
		this.amount = amount;
		this.isDepositPayment = isDepositPayment;
		this.paymentCardDetail = paymentCardDetail;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Accessor pair for the deposit flag is isDepositPayment and setDepositPayment.
	 */
	public boolean isDepositPayment() {
		return isDepositPayment;
	}

	public void setDepositPayment(boolean isDepositPayment) {
		this.isDepositPayment = isDepositPayment;
	}

	public Data_BookPaymentCardDetail getPaymentCardDetail() {
		return paymentCardDetail;
	}

	public void setPaymentCardDetail(
			Data_BookPaymentCardDetail paymentCardDetail) {
		this.paymentCardDetail = paymentCardDetail;
	}

}
