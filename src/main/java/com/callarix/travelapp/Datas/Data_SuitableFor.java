/*
 * One "suitable for" entry as a key and value pair, with a getter and a setter for each.
 */
package com.callarix.travelapp.Datas;

public class Data_SuitableFor {
	private String key;
	private String value;

	public Data_SuitableFor() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
