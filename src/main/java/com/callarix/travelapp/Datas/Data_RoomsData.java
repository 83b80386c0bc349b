/*
 * Describes one room by its adult count and a list of children; the size of that list is what
 * Data_SearchData counts as the room's children.
 */
package com.callarix.travelapp.Datas;

import java.util.ArrayList;

public class Data_RoomsData {
	private int adultsnum;
	private ArrayList<Data_ChildrenData> children;
	
	public Data_RoomsData(int adultsnum, ArrayList<Data_ChildrenData> childrendata) {
		this.adultsnum = adultsnum;
		this.children = childrendata;
	}
	
	/**
	 * A new room defaults to 2 adults and an empty, non-null children list.
	 */
	public Data_RoomsData() {
		this.adultsnum = 2;
		this.children = new ArrayList<Data_ChildrenData>();
	}
	
	public void setAdultsNum(int num) {
		adultsnum = num;
	}
	
	public int getAdultsNum() {
		return adultsnum;
	}
	
	public void setChildrenDatad(ArrayList<Data_ChildrenData> childrendata) {
		children = childrendata;
	}
	
	public ArrayList<Data_ChildrenData> getChildrenData() {
		return children;
	}
}
