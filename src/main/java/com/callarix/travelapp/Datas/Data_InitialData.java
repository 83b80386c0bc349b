/*
 * Holds the start-up lists the app searches against (departure airports, regions, and static data
 * with holiday types) and answers lookups over them by linear scans. The holiday-type helpers all
 * start from getHolidayForType, then walk that type's destinations in order.
 * getDestinationAndRegionNamesForHolidayType combines the deduplicated names with the
 * per-destination region name lists built by getRegionNamesForHolidayType. Titles and the postcode
 * service URL are not set by the constructor and stay null until their setters run.
 */
package com.callarix.travelapp.Datas;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class Data_InitialData {
	private URL postcodeService;
	private String[] titles;
	private Data_DeparturesData[] departureAirports;
	private Data_region[] regions;
	private Data_StaticData staticData;

	public Data_InitialData(Data_DeparturesData[] departureAirports,
			Data_region[] regions, Data_StaticData staticData) {
		this.departureAirports = departureAirports;
		this.regions = regions;
		this.staticData = staticData;		
	}

	public Data_DeparturesData[] getDepartureAirports() {
		return departureAirports;
	}

	public void setDepartureAirports(Data_DeparturesData[] departureAirports) {
		this.departureAirports = departureAirports;
	}

	public Data_region[] getRegions() {
		return regions;
	}

	public void setRegions(Data_region[] regions) {
		this.regions = regions;
	}

	public Data_StaticData getStaticData() {
		return staticData;
	}

	public void setStaticData(Data_StaticData staticData) {
		this.staticData = staticData;
	}
	
	/**
	 * Needs setTitles called first, otherwise titles.length throws. Puts "Select title" at index 0
	 * so real titles start at 1, e.g. [Mr, Mrs] becomes [Select title, Mr, Mrs]. The stored array
	 * is left as it is, so every call gives the same list.
	 */
	public String[] getTitles() {		
		String[] newtitles = new String[titles.length+1];
		newtitles[0] = "Select title";
		int counter = 1;		
		for(String s: titles)
			{
				newtitles[counter] = s;
				counter++;
			}			
		return newtitles;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}	

	public URL getPostcodeService() {
		return postcodeService;
	}

	public void setPostcodeService(URL postcodeService) {
		this.postcodeService = postcodeService;
	}
	
	/**
	 * Returns the regions of the first airport whose IATA code matches, stopping there, or null
	 * when none matches.
	 */
	public int[] getRegionIdsForIATA(String iata) {
		int[] result = null;
		for (Data_DeparturesData depdata : departureAirports) {
			if (depdata.getIata().equals(iata)) {
				result = depdata.getRegions();
				break;
			}
		}
		return result;
	}

	/**
	 * Has no break, so if several holiday types share a type string the last one wins; returns
	 * null when none matches.
	 */
	public Data_HolidayTypes getHolidayForType(String type) {
		Data_HolidayTypes result = null;
		for (Data_HolidayTypes holiday : staticData.getHolidayTypes())
			if (holiday.getType().equals(type))
				result = holiday;
		return result;
	}
	
	/**
	 * Keeps each description once, in first-seen order; for example, destinations A, B, A give [A,
	 * B]. An unknown type makes holiday null and the loop throws.
	 */
	public ArrayList<String> getDestinationNamesForHolidayType(String type){
		ArrayList<String> result = new ArrayList<String>();
		Data_HolidayTypes holiday = getHolidayForType(type);
		for (Data_Destinations dest : holiday.getDestinations()) {
			if (!result.contains(dest.getDescription()))
				result.add(dest.getDescription());
		}
		return result;
	}
	
	/**
	 * Adds one entry per destination, duplicates included, in the same order as getDestinations,
	 * so index i here belongs to destination i.
	 */
	public ArrayList<int[]> getDestinationRegionsForHolidayType(String type){
		ArrayList<int[]> result = new ArrayList<int[]>();
		Data_HolidayTypes holiday = getHolidayForType(type);
		for (Data_Destinations dest : holiday.getDestinations()){
			result.add(dest.getRegions());
		}
		return result;
	}
	
	/**
	 * Returns the name of the last matching region, or an empty string when no region has the id,
	 * so callers see "" rather than null.
	 */
	public String getRegionNameForRegionId(int id){
		String result = "";
		for(Data_region region : regions){
			if(region.getId() == id)
				result = region.getName();
		}
		return result;	
	}
	
	/**
	 * Inner lists line up with destinations by index; an id missing from regions yields an empty
	 * string in its slot.
	 */
	public ArrayList<ArrayList<String>> getRegionNamesForHolidayType(String type) {
		ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
		ArrayList<int[]> destinationRegions = getDestinationRegionsForHolidayType(type);
		for (int[] ids : destinationRegions) {
			ArrayList<String> regnames = new ArrayList<String>();
			for (int i = 0; i < ids.length; i++)
				regnames.add(getRegionNameForRegionId(ids[i]));
			result.add(regnames);
		}
		return result;
	}
	
	public HashMap<String, ArrayList<String>> getDestinationAndRegionNamesForHolidayType(
			String type) {
		// A HashMap is used, so iterating the result does not follow destination order.
		HashMap<String, ArrayList<String>> result = new HashMap<String, ArrayList<String>>();
		ArrayList<String> destinationNames = getDestinationNamesForHolidayType(type);
		ArrayList<ArrayList<String>> regionnames = getRegionNamesForHolidayType(type);

		// Region lists come one per destination, repeated names included, so each name is paired
		// with the list of the first destination that has it.
		ArrayList<String> allNames = new ArrayList<String>();
		for (Data_Destinations dest : getHolidayForType(type).getDestinations())
			allNames.add(dest.getDescription());
		for (int i = 0; i < destinationNames.size(); i++) {
			result.put(destinationNames.get(i), regionnames.get(allNames.indexOf(destinationNames.get(i))));
		}
		
		return result;
	}

}
