/*
 * Pairs a board code with its description. The no-argument constructor starts both as empty
 * strings rather than null.
 */
package com.callarix.travelapp.Datas;

public class Data_BoardType {
	private String boardCode;
	private String description;

	public Data_BoardType() {
		this.boardCode = "";
		this.description = "";
	}

	public Data_BoardType(String boardCode, String description) {
		this.boardCode = boardCode;
		this.description = description;
	}

	public String getBoardCode() {
		return boardCode;
	}

	public void setBoardCode(String boardCode) {
		this.boardCode = boardCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
