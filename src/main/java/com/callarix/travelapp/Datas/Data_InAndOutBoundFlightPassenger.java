/*
 * Links one passenger id to a baggage value kept as free text; nothing here validates either.
 */
package com.callarix.travelapp.Datas;

public class Data_InAndOutBoundFlightPassenger {

	private int passengerId;
	private String baggage;
	
	/**
	 * Defaults are id 0 and a null baggage, which callers reading getBaggage must handle.
	 */
	public Data_InAndOutBoundFlightPassenger()
	{
		passengerId = 0;
		baggage = null;
	}
	
	public Data_InAndOutBoundFlightPassenger(int passengerId, String baggage)
	{
		this.passengerId = passengerId;
		this.baggage = baggage;
	}
	
	public int getPassengerId() {
		return passengerId;
	}
	public void setPassengerId(int passengerId) {
		this.passengerId = passengerId;
	}
	public String getBaggage() {
		return baggage;
	}
	public void setBaggage(String baggage) {
		this.baggage = baggage;
	}	
}
