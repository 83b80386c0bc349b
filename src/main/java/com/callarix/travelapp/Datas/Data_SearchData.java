/*
 * Collects the inputs of one holiday search: type, destination, departure airports, date,
 * duration, flexibility, result limit and rooms. Rooms are held twice: as Data_RoomsData in
 * roomsdata, used by the counting and sorting methods, and as Data_SearchRooms in Rooms, which
 * only setSearchRooms and getSearchRoomsData touch. Destination-related getters and setters pass
 * through to the nested Data_SearchDestination, so they throw if it was set to null.
 */
package com.callarix.travelapp.Datas;

import java.util.ArrayList;

import com.callarix.travelapp.Consts;

public class Data_SearchData {
	private String type;
	private String destinationIata;
	private int MaxResults;
	private String DepartureDate;
	private ArrayList<Data_RoomsData> roomsdata;
	private ArrayList<Data_SearchRooms> Rooms;
	private String[] DepartureAirports;
	private int Flexibility;
	private Data_SearchDestination  Destination;
	private int Duration;
	private boolean shouldReload;
	private boolean isDepositPayment;

	/**
	 * Defaults are a result limit from Consts.MAXRESULT, empty room lists, a fresh destination, 0
	 * flexibility and duration, and both flags true.
	 */
	public Data_SearchData() {
		this.DepartureAirports = null;
		this.type = null;
		this.destinationIata = null;
		this.MaxResults = Consts.MAXRESULT;
		this.DepartureDate = null;
		this.Rooms = new ArrayList<Data_SearchRooms>();
		this.roomsdata = new ArrayList<Data_RoomsData>();
		this.DepartureAirports = null;
		this.Flexibility = 0;
		this.Destination = new Data_SearchDestination();
		this.Duration = 0;
		this.shouldReload = true;
		this.isDepositPayment = true;
	}

	/**
	 * Does not copy lists or arrays, and sets both flags to true like the default constructor.
	 */
	public Data_SearchData(String type, String destinationIata, int maxResults,
			String departureDate, ArrayList<Data_RoomsData> roomsdata,
			ArrayList<Data_SearchRooms> rooms, String[] departureAirports,
			int flexibility, Data_SearchDestination destination, int duration) {
		super();
		this.type = type;
		this.destinationIata = destinationIata;
		MaxResults = maxResults;
		DepartureDate = departureDate;
		this.roomsdata = roomsdata;
		Rooms = rooms;
		DepartureAirports = departureAirports;
		Flexibility = flexibility;
		Destination = destination;
		Duration = duration;
		this.shouldReload = true;
		this.isDepositPayment = true;
	}

	public void setSearchRooms(ArrayList<Data_SearchRooms> rooms) {
		this.Rooms = rooms;
	}

	/**
	 * Despite the name, getRooms and setRooms act on roomsdata, not on the Rooms field;
	 * getRoomsData and setRoomsData do the same.
	 */
	public ArrayList<Data_RoomsData> getRooms() {
		return roomsdata;
	}

	public void setRooms(ArrayList<Data_RoomsData> rooms) {
		this.roomsdata = rooms;
	}

	public String[] getDepartureAirports() {
		return DepartureAirports;
	}

	public void setDepartureAirports(String[] departureAirports) {
		DepartureAirports = departureAirports;
	}

	public Data_SearchDestination getDestination() {
		return Destination;
	}

	public void setDestination(Data_SearchDestination destination) {
		Destination = destination;
	}

	public int getMaxResults() {
		return MaxResults;
	}

	public void setMaxResults(int maxResults) {
		MaxResults = maxResults;
	}

	public String getDepartureDate() {
		return DepartureDate;
	}

	public void setDepartureDate(String departureDate) {
		DepartureDate = departureDate;
	}

	public int getFlexibility() {
		return Flexibility;
	}

	public void setFlexibility(int flexibility) {
		Flexibility = flexibility;
	}

	public int getDuration() {
		return Duration;
	}

	public void setDuration(int duration) {
		Duration = duration;
	}

	/**
	 * Sums adults over roomsdata; for example, a room of 2 adults and a room of 1 adult with 2
	 * children give 3 here and 2 from getAllChildrenNum.
	 */
	public int getAllAdultsNum() {
		int result = 0;
		for(Data_RoomsData i:roomsdata) {
			result+=i.getAdultsNum();
		}
		return result;
	}

	public int getAllChildrenNum() {
		int result = 0;
		for(Data_RoomsData i:roomsdata) {
			result+=i.getChildrenData().size();
		}
		return result;
	}

	/**
	 * Returns "" when no airports are set, otherwise the first one; an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getDefaultDeparture() {
		return DepartureAirports == null ? "" : DepartureAirports[0];
	}

	/**
	 * Returns the same array as getDepartureAirports, just as setDepartureIata matches
	 * setDepartureAirports.
	 */
	public String[] getDepartureIata() {
		return DepartureAirports;
	}

	public String getDestinationDescription() {
		return Destination.getDescription();
	}

	public int getRegionId() {
		return Destination.getId();
	}

	public int[] getResortIds() {
		return Destination.getRegions();
	}

	public ArrayList<Data_RoomsData> getRoomsData() {
		return roomsdata;
	}

	public ArrayList<Data_SearchRooms> getSearchRoomsData() {
		return Rooms;
	}

	/**
	 * Returns the destination's search mode, which is 1 unless changed, since that is the
	 * Data_SearchDestination default.
	 */
	public int getSearchBy() {
		return Destination.getSearchBy();
	}

	public String getDestinationIata() {
		return destinationIata;
	}

	public void setDestinationIata(String destinationIata) {
		this.destinationIata = destinationIata;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDepartureIata(String[] departureIata) {
		DepartureAirports = departureIata;
	}

	public void setDestinationDescription(String destinationDescription) {
		Destination.setDescription(destinationDescription);
	}

	public void setRegionId(int regionId) {
		Destination.setId(regionId);
	}

	public void setResortIds(int[] resortIds) {
		Destination.setRegions(resortIds);
	}

	public void setRoomsData(ArrayList<Data_RoomsData> roomsData) {
		this.roomsdata = roomsData;
	}

	public boolean isShouldReload() {
		return shouldReload;
	}

	public void setShouldReload(boolean shouldReload) {
		this.shouldReload = shouldReload;
	}
	
	public boolean isDepositPayment() {
		return isDepositPayment;
	}

	public void setDepositPayment(boolean isDepositPayment) {
		this.isDepositPayment = isDepositPayment;
	}	
	
	/**
	 * Bubble-sorts roomsdata in place by people per room (adults plus children), largest first;
	 * Rooms is not reordered. Rooms swap only on a strictly larger count, so equal rooms keep
	 * their order; for example, sizes 1, 4, 2 become 4, 2, 1.
	 */
	public void resortRooms() {
		//sort using bubble sort
		for(int i = roomsdata.size()-1;i>0;i--) {
			for(int j=0;j<i;j++) {
				int personsAct = roomsdata.get(j).getAdultsNum()+roomsdata.get(j).getChildrenData().size();
				int personsNext = roomsdata.get(j+1).getAdultsNum()+roomsdata.get(j+1).getChildrenData().size();
				if (personsNext > personsAct) {
					Data_RoomsData tmp = roomsdata.get(j);
					roomsdata.set(j, roomsdata.get(j+1));
					roomsdata.set(j+1, tmp);
				}
			}
		}
		
	}


}
