/*
 * Describes one region: its numeric id, its name, the resorts inside it and its servedBy strings.
 * Arrays are stored and returned by reference, so changes made to a returned array show up in this
 * object.
 */
package com.callarix.travelapp.Datas;

public class Data_region {
	
	private int id;
	
	private String name;
	
	private Data_resort[] resorts;
	
	private String[] servedBy;

	public Data_region(int id, String name, Data_resort[] resorts, String[] servedBy) {
		super();
		this.id = id;
		this.name = name;
		this.resorts = resorts;
		this.servedBy = servedBy;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Data_resort[] getResorts() {
		return resorts;
	}

	public void setResorts(Data_resort[] resorts) {
		this.resorts = resorts;
	}

	public String[] getServedBy() {
		return servedBy;
	}

	public void setServedBy(String[] servedBy) {
		this.servedBy = servedBy;
	}

	



}
