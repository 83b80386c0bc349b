/*
 * Pairs a number of nights with a chosen flag, which starts false and changes only through
 * setChoosed.
 */
package com.callarix.travelapp.Datas;

public class Data_NightsData {
	private int nightNum;
	private boolean isChoosed;
	
	public Data_NightsData(int nightnum) {
		this.nightNum = nightnum;
		this.isChoosed = false;
	}

	public int getNightsNum() {		
		return nightNum;
	}
	
	public void setNightsNum(int nightnum) {
		nightNum = nightnum;		
	}
	
	public boolean isChoosed() {
		return isChoosed;
	}
	
	public void setChoosed(boolean isChoosed) {
		this.isChoosed = isChoosed;
	}
}
