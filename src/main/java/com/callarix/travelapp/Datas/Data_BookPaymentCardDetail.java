/*
 * Holds the card used for a payment, with every value, the validity months and years included,
 * kept as a separate string. The no-argument constructor sets all fields to empty strings, so a
 * detail built that way has no null values. Data_BookPaymentDetail builds one this way by default.
 */
package com.callarix.travelapp.Datas;

public class Data_BookPaymentCardDetail {
	private String cardTypeId;
	private String holderName;
	private String number;
	private String validFromMonth;
	private String validFromYear;
	private String validToMonth;
	private String validToYear;
	private String CCV;
	private String issueNumber;

	public Data_BookPaymentCardDetail() {
		this.cardTypeId = "";
		this.holderName = "";
		this.number = "";
		this.validFromMonth = "";
		this.validFromYear = "";
		this.validToMonth = "";
		this.validToYear = "";
		this.CCV = "";
		this.issueNumber = "";
	}

	/**
	 * Arguments are positional: the valid-to month comes right after the valid-from year. Each
	 * value is stored as given, null included, without checks or trimming.
	 */
	public Data_BookPaymentCardDetail(String cardTypeId, String holderName,
			String number, String validFromMonth, String validFromYear,
			String vallidToMonth, String validToYear, String cCV,
			String issueNumber) {
		this.cardTypeId = cardTypeId;
		this.holderName = holderName;
		this.number = number;
		this.validFromMonth = validFromMonth;
		this.validFromYear = validFromYear;
		this.validToMonth = vallidToMonth;
		this.validToYear = validToYear;
		CCV = cCV;
		this.issueNumber = issueNumber;
	}

	public String getCardTypeId() {
		return cardTypeId;
	}

	public void setCardTypeId(String cardTypeId) {
		this.cardTypeId = cardTypeId;
	}

	public String getHolderName() {
		return holderName;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getValidFromMonth() {
		return validFromMonth;
	}

	public void setValidFromMonth(String validFromMonth) {
		this.validFromMonth = validFromMonth;
	}

	public String getValidFromYear() {
		return validFromYear;
	}

	public void setValidFromYear(String validFromYear) {
		this.validFromYear = validFromYear;
	}

	/**
	 * Reads validToMonth, the same field that setValidToMonth writes, despite the different
	 * spelling of the two names.
	 */
	public String getVallidToMonth() {
		return validToMonth;
	}

	public void setValidToMonth(String vallidToMonth) {
		this.validToMonth = vallidToMonth;
	}

	public String getValidToYear() {
		return validToYear;
	}

	public void setValidToYear(String validToYear) {
		this.validToYear = validToYear;
	}

	/**
	 * Returns the CCV field exactly as stored, with no formatting.
	 */
	public String getCCV() {
		return CCV;
	}

	public void setCCV(String cCV) {
		CCV = cCV;
	}

	public String getIssueNumber() {
		return issueNumber;
	}

	public void setIssueNumber(String issueNumber) {
		this.issueNumber = issueNumber;
	}

}
