/*
 * Pairs one flight id with the passengers on that flight, and each passenger entry carries its own
 * baggage value.
 */
package com.callarix.travelapp.Datas;

public class Data_InAndOutBoundFlight {
	private int flightId;
	private Data_InAndOutBoundFlightPassenger[] passengers;
	
	/**
	 * Starts with id 0 and no passenger array, so getPassengers returns null until one is set.
	 */
	public Data_InAndOutBoundFlight()
	{
		flightId = 0;
		passengers = null;
	}
		
	public Data_InAndOutBoundFlight(int flightId, Data_InAndOutBoundFlightPassenger[] passengers)
	{
		this.flightId = flightId;
		this.passengers = passengers;
	}

	public int getFlightId() {
		return flightId;
	}

	public void setFlightId(int flightId) {
		this.flightId = flightId;
	}

	public Data_InAndOutBoundFlightPassenger[] getPassengers() {
		return passengers;
	}

	public void setPassengers(Data_InAndOutBoundFlightPassenger[] passengers) {
		this.passengers = passengers;
	}
}
