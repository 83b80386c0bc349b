/*
 * An error body's message and its additional entries, filled through the no-argument constructor
 * and the setters.
 */
package com.callarix.travelapp.Datas;

public class Data_Error {
	private String message;
	private Data_ErrorAdditional[] additional;

	public Data_Error() {
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Data_ErrorAdditional[] getAdditional() {
		return additional;
	}

	public void setAdditional(Data_ErrorAdditional[] additional) {
		this.additional = additional;
	}
}
