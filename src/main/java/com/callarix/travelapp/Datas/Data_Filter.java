package com.callarix.travelapp.Datas;

import com.google.gson.Gson;
import com.callarix.travelapp.Consts;
import com.callarix.travelapp.utils.InitialDataParser;

import java.util.ArrayList;

/**
 * This class contains everything related with filtering and it holds the selected filter data.
 * There are some usable functions in here and this is the key for all the filtering.
 */
public class Data_Filter {	
	/**
	 * All filter state is static, so every Data_Filter object, including the one from
	 * getInstance(), reads and writes the same selections and results.
	 */
	private static Data_Filter instance=null;
	private static ArrayList<Integer> minPrice, maxPrice, selectedBudgetPricePosition;
	private static ArrayList<String> suitableFor, boardTypes, roomTypes;
	private static Data_SearchResultData originalSearchResult, filteredSearchResult;
	private static ArrayList<Integer> rating;
	private static boolean isFilterActive;
	 
	/**
	 * mode means that how the filtering work.
	 * if mode = 0 then everything is used, 1 means budget is not used, 2 means star rating is not used,
	 * 3 means board type is not used, 4 means room type is not used, 5 means suitableFor is not used
	 */
	private static int mode = 0;
	
	@SuppressWarnings("unused")
	private final String TAG="Data_Filter";
	
	/**
	 * Takes the original search result from the parser and resets the filter.
	 * !IMPORTANT! The original searchresult need to be set before any filtering.
	 */
	private Data_Filter() {
		// If the parser has no result yet, this stores null. getOriginalSearchResult() asks the
		// parser again later, but methods that read the field directly do not.
		originalSearchResult = InitialDataParser.getSearchResult();
		resetFilter();
	}
	
	/**
	 * Sets up the filter with the given selections and filtered search result.
	 * The original search result is not set by this constructor.
	 * 
	 * @param minPrice
	 * @param maxPrice
	 * @param suitableFor
	 * @param boardTypes
	 * @param roomTypes
	 * @param rating
	 * @param filteredSearchResult
	 * @param selectedBudgetPricePositions
	 */
	public Data_Filter(ArrayList<Integer> minPrice,
			ArrayList<Integer> maxPrice,
			ArrayList<String> suitableFor,
			ArrayList<String> boardTypes,
			ArrayList<String> roomTypes, 
			ArrayList<Integer> rating,
			Data_SearchResultData filteredSearchResult,
			ArrayList<Integer> selectedBudgetPricePositions) {
		// These assignments overwrite the shared static state, so building a new Data_Filter
		// replaces the selections that the singleton sees. The lists are stored by reference, not
		// copied. The original search result and the mode are left as they are.
		Data_Filter.minPrice = minPrice;
		Data_Filter.maxPrice = maxPrice;
		Data_Filter.selectedBudgetPricePosition = selectedBudgetPricePositions;
		Data_Filter.suitableFor = suitableFor;
		Data_Filter.boardTypes = boardTypes;
		Data_Filter.roomTypes = roomTypes;
		Data_Filter.rating = rating;
		Data_Filter.filteredSearchResult = filteredSearchResult;
		Data_Filter.isFilterActive = false;
	}
	
	/**
	 * When we call this after the searchresult set to the filter, this give us back the filter instance which holds
	 * the original searchresult data for the start.
	 * @return the Data_Filter instance which holds the original searchresult data.
	 */
	public static Data_Filter getInstance() {
		// Created on first call. It picks up whatever search result the parser holds at that
		// moment.
		if(instance == null) {
			instance = new Data_Filter();
		}
		return instance;
	}
	
	/**
	 * Whenever we want to reset the filter, call this method.
	 * It clears every filter selection and sets the filter mode back to 0.
	 */
	public void resetFilter() {
		// The lists are replaced, not cleared, so lists handed out earlier by the getters keep
		// their old contents. The filtered search result is not reset here.
		minPrice = new ArrayList<Integer>();
		maxPrice = new ArrayList<Integer>();
		selectedBudgetPricePosition = new ArrayList<Integer>();
		suitableFor = new ArrayList<String>();
		boardTypes = new ArrayList<String>();
		roomTypes = new ArrayList<String>();
		rating = new ArrayList<Integer>();
		isFilterActive = false;
		mode = 0;
	}

	/**
	 * @return the minPrice
	 */
	public ArrayList<Integer> getMinPrice() {
		return minPrice;
	}

	/**
	 * @param minPrice the minPrice to set
	 */
	public void setMinPrice(ArrayList<Integer> minPrice) {
		Data_Filter.minPrice = minPrice;
	}

	/**
	 * @return the maxPrice
	 */
	public ArrayList<Integer> getMaxPrice() {
		return maxPrice;
	}

	/**
	 * @param maxPrice the maxPrice to set
	 */
	public void setMaxPrice(ArrayList<Integer> maxPrice) {
		Data_Filter.maxPrice = maxPrice;
	}

	/**
	 * @return the suitableFor
	 */
	public ArrayList<String> getSuitableFor() {
		return suitableFor;
	}

	/**
	 * @param suitableFor the suitableFor to set
	 */
	public void setSuitableFor(ArrayList<String> suitableFor) {
		Data_Filter.suitableFor = suitableFor;
	}

	/**
	 * @return the boardTypes
	 */
	public ArrayList<String> getBoardTypes() {
		return boardTypes;
	}

	/**
	 * @param boardTypes the boardTypes to set
	 */
	public void setBoardTypes(ArrayList<String> boardTypes) {
		Data_Filter.boardTypes = boardTypes;
	}

	/**
	 * @return the roomTypes
	 */
	public ArrayList<String> getRoomTypes() {
		return roomTypes;
	}

	/**
	 * @param roomTypes the roomTypes to set
	 */
	public void setRoomTypes(ArrayList<String> roomTypes) {
		Data_Filter.roomTypes = roomTypes;
	}

	/**
	 * @return the rating
	 */
	public ArrayList<Integer> getRating() {
		return rating;
	}

	/**
	 * @param rating the rating to set
	 */
	public void setRating(ArrayList<Integer> rating) {
		Data_Filter.rating = rating;
	}

	/**
	 * This method adds a rating key to the list.
	 * If the key is already in the list, it is ignored.
	 * If the key is 0, it clears the rating list.
	 * @param rate the rating which you want to add to the list.
	 */
	public void addRating(int rate) {
		// A rating of 0 stands for "any rating" and empties the selection. Other values are added
		// only once.
		if(rate == 0) {
			rating.clear();
		} else if(!rating.contains(rate))
			rating.add(Integer.valueOf(rate));
	}
	
	/**
	 * This method removes a rating key from the list.
	 * If the key is not in the list, it is ignored.
	 * If the key is 0, it clears the rating list.
	 * @param rate the rating which you want to remove from the list.
	 */
	public void removeRating(int rate) {
		if(rate != 0) {
			if(rating.contains(rate)) 
				rating.remove(Integer.valueOf(rate));
		} else rating.clear();
	}

	/**
	 * @return the original result
	 */
	public Data_SearchResultData getOriginalSearchResult() {
		if(originalSearchResult == null)
			originalSearchResult = InitialDataParser.getSearchResult();
		return originalSearchResult;
	}

	/**
	 * @param originalSearchResult the originalSearchResult to set
	 */
	public void setOriginalSearchResult(Data_SearchResultData originalSearchResult) {
		Data_Filter.originalSearchResult = originalSearchResult;
	}

	/**
	 * Gives back the filtered search result.
	 * If there is no filtered result yet, the original search result is used.
	 * @return the filteredSearchResult
	 */
	public Data_SearchResultData getFilteredSearchResult() {
		// The fallback stores the original object itself, so until filter() runs, the filtered and
		// original results are the same instance.
		if(filteredSearchResult == null)
			filteredSearchResult = getOriginalSearchResult();
		return filteredSearchResult;
	}

	/**
	 * @return the isFilterActive
	 */
	public boolean isFilterActive() {
		return isFilterActive;
	}

	/**
	 * @param isFilterActive the isFilterActive to set
	 */
	public void setFilterActive(boolean isFilterActive) {
		Data_Filter.isFilterActive = isFilterActive;
	}

	/**
	 * @param filteredSearchResult the filteredSearchResult to set
	 */
	public void setFilteredSearchResult(
			Data_SearchResultData filteredSearchResult) {
		Data_Filter.filteredSearchResult = filteredSearchResult;
	}
	
	/**
	 * Returns an array list with all board types in the original search result
	 * @return ArrayList of board codes starting with "Any", or null if there is no original search result
	 */
	public ArrayList<String> getDifferentBoardCodes() {
		ArrayList<String> result = new ArrayList<String>();
		// "Any" is always the first entry. Board codes follow in the order they first appear.
		result.add("Any");
		
		if(originalSearchResult == null) {
			result = null;
		} else {
			for(Data_SearchResultHolidays holidays:originalSearchResult.getHolidays()) {
				for(Data_SearchResultHolidaysRoomOptions roomoptions:holidays.getRoomOptions()) {
					for(Data_SearchResultHolidaysRoomOptionsHolidayCosts holidaycosts:roomoptions.getHolidayCosts()) {
						if(!result.contains(holidaycosts.getBoardCode())) {
							result.add(holidaycosts.getBoardCode());
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Counts the holidays which contains a specific boardcode
	 * @param boardCode the specific boardcode
	 * @return number of holidays which contains a specific boardcode
	 */
	public int countEqualBoardCodes(String boardCode) {
		int result = 0;
		if(filteredSearchResult != null) {
			for(Data_SearchResultHolidays holiday:filteredSearchResult.getHolidays()) {
				boolean found = false;
				for(Data_SearchResultHolidaysRoomOptions roomoption:holiday.getRoomOptions()) {
					for(Data_SearchResultHolidaysRoomOptionsHolidayCosts holidaycost:roomoption.getHolidayCosts()) {
						// "Any" matches every holiday that has at least one holiday cost.
						if(holidaycost.getBoardCode().equals(boardCode) || boardCode.equalsIgnoreCase("Any")) {
							found = true;
							break;
						}
					}
					if(found) break;
				}
				if(found) result++;
			}
			// Side effect: a selected board type that matches nothing in the current filtered
			// result is deselected.
			if(result == 0 && boardTypes.contains(boardCode))
				boardTypes.remove(boardCode);
		}
		return result;
	}
	
	public ArrayList<String> getDifferentRoomDescriptions() {
		ArrayList<String> result = new ArrayList<String>();
		result.add("Any");
		
		// Needs originalSearchResult to be set; there is no null check here.
		for(Data_SearchResultHolidays holidays:originalSearchResult.getHolidays()) {
			for(Data_SearchResultHolidaysRoomOptions roomoptions:holidays.getRoomOptions()) {
				// Only the first room of each room option is looked at. A room option with no
				// rooms throws here.
				String roomDesc = Consts.getRoomDescriptionForRoomId(roomoptions.getRooms()[0].getRoomId(), originalSearchResult);
				if(!result.contains(roomDesc))
					result.add(roomDesc);
			}
		}
		
		return result;
	}
	
	/**
	 * Counts the rooms in the filtered result which have a specific room description
	 * @param roomDescription the specific room description
	 * @return number of rooms with the specific room description
	 */
	public int countEqualRoomDescriptions(String roomDescription) {
		int result = 0;
		// Re-filters with the room type selection ignored, so the counts reflect only the other
		// selections. This replaces filteredSearchResult and mode for all later calls.
		if(mode != 4) 
			filter(4);
		
		if(!roomDescription.equalsIgnoreCase("any")) {
			for(Data_SearchResultRooms room:filteredSearchResult.getRooms()) {
				if(room.getDescription().equals(roomDescription))
					result++;
			}
		} else
			result = filteredSearchResult.getRooms().length;
		
		return result;
	}
	
	public ArrayList<String> getDifferentRoomTypes() {
		ArrayList<String> result = new ArrayList<String>();
		result.add("Any");
		
		for(Data_SearchResultHolidays holidays:originalSearchResult.getHolidays()) {
			for(Data_SearchResultHolidaysRoomOptions roomoptions:holidays.getRoomOptions()) {
				for(int roomid:roomoptions.getRoomIds()) {
					String roomDesc = Consts.getRoomTypeForRoomId(roomid, originalSearchResult);
					if(!result.contains(roomDesc))
						result.add(roomDesc);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Counts the holidays which contains a specific room type
	 * @param roomType the specific room type
	 * @return number of holidays which contains a specific room type
	 */
	public int countEqualRoomTypes(String roomType) {
		int result = 0;
		if(!roomType.equalsIgnoreCase("any")) {
			for(Data_SearchResultHolidays holiday:filteredSearchResult.getHolidays()) {
				boolean found = false;
				for(Data_SearchResultHolidaysRoomOptions roomoption:holiday.getRoomOptions()) {
					for(Data_SearchResultHolidaysRoomOptionsRooms room:roomoption.getRooms()) {
						if(Consts.getRoomTypeForRoomId(room.getRoomId(), filteredSearchResult).equals(roomType))
							found = true;
					}
					if(found) break;
				}
				if(found) result++;
			}
			// Like countEqualBoardCodes, a selected room type with no matches is dropped from the
			// selection.
			if(result == 0 && roomTypes.contains(roomType))
				roomTypes.remove(roomType);
		} else
			result = filteredSearchResult.getHolidays().length;
		return result;
	}
	
	/**
	 * Checks if a holiday contains a specific board type which is selected in the filters
	 * @param boardCode the specific board code
	 * @return true if specific boardcode contains in holiday
	 */
	public static boolean isBoardCodeInFilteredBoardTypes(String boardCode) {
		boolean result = false;
		// An empty selection or the value "Any" passes everything. Matching ignores case, while
		// countEqualBoardCodes compares codes exactly.
		if(boardTypes.size() != 0 && !boardCode.equalsIgnoreCase("Any")) {
			for(String bType:boardTypes) {
				if(bType.equalsIgnoreCase(boardCode)) {
					result = true;
					break;
				}
			}
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * Checks if a holiday contains any room type which is selected in the filters
	 * @param rooms the specific room data array
	 * @return true if specific room types contains in the holiday
	 */
	public static boolean isRoomTypesInFilteredRoomTypes(ArrayList<Data_SearchResultRooms> rooms) {
		boolean result = false;
		
		// An empty room list returns false even when no room type is selected.
		for(Data_SearchResultRooms room:rooms) {
			if(isRoomTypeInFilteredRoomTypes(room.getType())) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Checks if a room type is contains in the selected room types in the filter
	 * @param roomType the specific room type which you want to check if it is in the filtered room types
	 * @return true if specific room type contains in the selected room types
	 */
	public static boolean isRoomTypeInFilteredRoomTypes(String roomType) {
		boolean result = false;
		if(roomTypes.size() != 0 && !roomType.equalsIgnoreCase("Any")) {
			for(String rt:roomTypes) {
				if(rt.equalsIgnoreCase(roomType)) {
					result = true;
					break;
				}
			}
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * This method controls if a holiday contains a hotel which is suitable for 
	 * everyone what selected in the filter
	 * @param accom a holidays accommodation element what including the detailed info about the hotel (Id, Name, etc.)
	 * @return true if the holiday contains a hotel what suitableFor everyone in the filter.
	 */
	public static boolean isSuitableForInFilteredSuitableFors(Data_SearchResultAccomodations accom) {
		// With no suitableFor selection, every accommodation passes without being inspected.
		return suitableFor.size()==0 ? true : accom.isSuitableFor(suitableFor.toArray(new String[suitableFor.size()]));
	}
	
	/**
	 * Builds the 'filteredsearchresult' data with setting that mode which user wants.
	 * @param mode
	 * mode could be:
	 * 0 everything what selected in the filters, 
	 * 1 if you want to skipp using selected budget, 
	 * 2 if you want to skipp using selected accom star rating, 
	 * 3 if you want to skipp using selected board code, 
	 * 4 if you want to skipp using selected room type
	 * 5 if you want to skipp using selected suitableFor
	 */
	public void filter(int mode) {
		// Without an original result, nothing happens: mode and the filtered result keep their
		// previous values.
		if(originalSearchResult != null) {
			Data_Filter.mode = mode;
			filteredSearchResult = new Data_SearchResultData();
			ArrayList<Data_SearchResultHolidays> filteredHolidays = new ArrayList<Data_SearchResultHolidays>();
			ArrayList<Data_SearchResultAccomodations> filteredAccomodations = new ArrayList<Data_SearchResultAccomodations>();
			ArrayList<Data_SearchResultRooms> filteredRooms = new ArrayList<Data_SearchResultRooms>();
			ArrayList<Data_SearchResultHolidaysRoomOptions> filteredRoomoptions = new ArrayList<Data_SearchResultHolidaysRoomOptions>();
			ArrayList<Data_SearchResultHolidaysRoomOptionsHolidayCosts> filteredHolidayCosts = new ArrayList<Data_SearchResultHolidaysRoomOptionsHolidayCosts>();
			
			// Duration and flights are taken from the original unfiltered.
			filteredSearchResult.setDuration(originalSearchResult.getDuration());
			filteredSearchResult.setFlights(originalSearchResult.getFlights());
			filteredSearchResult.setAccommodations(null);
			filteredSearchResult.setHolidays(null);
			filteredSearchResult.setNumberOfResults(0);
			filteredSearchResult.setRooms(null);
			
			/* Run through all holidays */
			for(int i=0;i<originalSearchResult.getHolidays().length;i++) {
				// This list is reused for every holiday. Clearing it is only safe because its
				// contents are copied into a new array before the next holiday.
				filteredRoomoptions.clear();
				Data_SearchResultHolidays holiday = originalSearchResult.getHolidays()[i];
				Data_SearchResultAccomodations accom = Consts.findAccomById(holiday.getAccommodationId(), originalSearchResult);
				
				Data_SearchResultHolidaysRoomOptions[] roomoptions = holiday.getRoomOptions();
				/* Run through all room options in the holiday */
				for(int j=0;j<roomoptions.length;j++) {
					// Reused per room option for the same reason; it is copied into holidaycosts
					// before the next option.
					filteredHolidayCosts.clear();
					// Room ids in one option can refer to the same room, so duplicates are
					// skipped.
					ArrayList<Data_SearchResultRooms> room = new ArrayList<Data_SearchResultRooms>();
					/* Save all the rooms from the the different room options */
					for(Data_SearchResultHolidaysRoomOptionsRooms r: roomoptions[j].getRooms()) {
						Data_SearchResultRooms ro = Consts.findRoomByroomId(r.getRoomId(), originalSearchResult);
						if(!room.contains(ro))
							room.add(ro);
					}
					
					Data_SearchResultHolidaysRoomOptionsHolidayCosts[] holidayCosts = roomoptions[j].getHolidayCosts();
					/* Run through all holidaycosts in a room options object */
					for(int k=0; k<holidayCosts.length;k++) {
						boolean found = false;
						switch(mode) {
							// Each mode leaves out exactly one criterion. Price and board are
							// checked per holiday cost. Room type, suitableFor and star rating
							// depend only on the room option and accommodation, so within one
							// option they pass or fail for every cost alike. Unknown modes behave
							// like mode 0.
							case 0: if(holidayCosts[k].isPriceInInterval(minPrice,maxPrice) && 
									   isBoardCodeInFilteredBoardTypes(holidayCosts[k].getBoardCode()) && 
									   isRoomTypesInFilteredRoomTypes(room) && 
									   isSuitableForInFilteredSuitableFors(accom) &&
									   accom.isStarRatingInRange(rating)) 
									   {
										   found = true; 
									   }
									   else {
										   found = false; 
									    }
									    break;
							case 1: if(isBoardCodeInFilteredBoardTypes(holidayCosts[k].getBoardCode()) && 
									isRoomTypesInFilteredRoomTypes(room) && 
									isSuitableForInFilteredSuitableFors(accom) &&
									accom.isStarRatingInRange(rating)) {
										found = true;
									} else found = false;
									break;
							case 2: if(holidayCosts[k].isPriceInInterval(minPrice,maxPrice) && 
									   isBoardCodeInFilteredBoardTypes(holidayCosts[k].getBoardCode()) && 
									   isRoomTypesInFilteredRoomTypes(room) && 
									   isSuitableForInFilteredSuitableFors(accom)) {
										   found = true;
									   } else found = false;
									    break;
							case 3: if(holidayCosts[k].isPriceInInterval(minPrice,maxPrice) && 
									   isRoomTypesInFilteredRoomTypes(room) && 
									   isSuitableForInFilteredSuitableFors(accom) &&
									   accom.isStarRatingInRange(rating)) {
										   found = true;
									   } else found = false;
									   break;
							case 4: if(holidayCosts[k].isPriceInInterval(minPrice,maxPrice) && 
									   isBoardCodeInFilteredBoardTypes(holidayCosts[k].getBoardCode()) && 
									   isSuitableForInFilteredSuitableFors(accom) &&
									   accom.isStarRatingInRange(rating)) {
										   found = true;
									   } else found = false;
									   break;
							case 5: if(holidayCosts[k].isPriceInInterval(minPrice,maxPrice) && 
									   isBoardCodeInFilteredBoardTypes(holidayCosts[k].getBoardCode()) && 
									   isRoomTypesInFilteredRoomTypes(room) &&
									   accom.isStarRatingInRange(rating)) {
										   found = true;
									   } else found = false;
									   break;
							default: if(holidayCosts[k].isPriceInInterval(minPrice,maxPrice) && 
									    isBoardCodeInFilteredBoardTypes(holidayCosts[k].getBoardCode()) && 
									    isRoomTypesInFilteredRoomTypes(room) && 
									    isSuitableForInFilteredSuitableFors(accom) &&
									    accom.isStarRatingInRange(rating)) {
										    found = true;
									    } else found = false;
									    break;
						}
						
						if(found) {
							// A match keeps the accommodation and every room of this room option,
							// not only the matching room.
							if(!filteredAccomodations.contains(accom)) filteredAccomodations.add(accom);
							for(Data_SearchResultRooms r:room) {
								if(!filteredRooms.contains(r)) filteredRooms.add(r);
							}
							if(!filteredHolidayCosts.contains(holidayCosts[k])) filteredHolidayCosts.add(holidayCosts[k]);
						}
					}
					if(filteredHolidayCosts.size()>0) {
						// The room option gets its own copy of the array, but the room objects
						// inside are the same as in the original.
						Data_SearchResultHolidaysRoomOptionsRooms[] hro_rooms=roomoptions[j].getRooms().clone();
						Data_SearchResultHolidaysRoomOptionsHolidayCosts[] holidaycosts=new Data_SearchResultHolidaysRoomOptionsHolidayCosts[filteredHolidayCosts.size()];
						for(int l=0; l < holidaycosts.length; l++) {
							holidaycosts[l]=filteredHolidayCosts.get(l);
						}
						filteredRoomoptions.add(new Data_SearchResultHolidaysRoomOptions(hro_rooms,holidaycosts));
					}
				}
				if(filteredRoomoptions.size()>0) {
					Data_SearchResultHolidaysRoomOptions[] ro=new Data_SearchResultHolidaysRoomOptions[filteredRoomoptions.size()];
					for(int l=0;l < ro.length; l++) {
						ro[l]=filteredRoomoptions.get(l);
					}
					// The new holiday keeps the original ids and flags; only its room options are
					// narrowed.
					filteredHolidays.add(new Data_SearchResultHolidays(
						holiday.getOutboundFlightId(),
						holiday.getInboundFlightId(),
						holiday.getAccommodationId(),
						ro,
						holiday.isBaggageIncluded(),
						holiday.getIncludedTransfer()
					));
				}
			}
			
			// Holidays, accommodations and rooms are published only when at least one holiday
			// survives.
			if(filteredHolidays.size() > 0) {
				Data_SearchResultAccomodations[] filteredAccomodationsArray = filteredAccomodations.toArray(new Data_SearchResultAccomodations[filteredAccomodations.size()]);
				Data_SearchResultHolidays[] filteredHolidaysArray = filteredHolidays.toArray(new Data_SearchResultHolidays[filteredHolidays.size()]);
				Data_SearchResultRooms[] filteredRoomsArray = filteredRooms.toArray(new Data_SearchResultRooms[filteredRooms.size()]);
				
				filteredSearchResult.setAccommodations(filteredAccomodationsArray);
				filteredSearchResult.setHolidays(filteredHolidaysArray);
				filteredSearchResult.setRooms(filteredRoomsArray);
				// The result count is the number of accommodations, not holidays.
				filteredSearchResult.setNumberOfResults(filteredAccomodationsArray.length);
			} else {
				/* if there is no any item in filtered holidays, then a copy of the original search result is used */
				Gson gson = new Gson();
				// When nothing matches, the full result is shown instead. The JSON round trip
				// gives a separate copy that shares no objects with the original.
				String orig = gson.toJson(originalSearchResult);
				filteredSearchResult = gson.fromJson(orig, Data_SearchResultData.class);
			}
			
			// Runs after every filter call, whatever the mode, so the active flag always describes
			// the selections, not the mode.
			checkIsFilterActive();
		}
	}
	
	private static void checkIsFilterActive() {
		// maxPrice and the budget positions are not checked; a budget selection is seen through
		// minPrice only.
		if(minPrice.size() == 0 && suitableFor.size() == 0 && boardTypes.size() == 0 && roomTypes.size() == 0 && rating.size() == 0)
			isFilterActive = false;
		else
			isFilterActive = true;
	}
	
	public void addSuitableFor(String key) {
		if(!suitableFor.contains(key)) {
			suitableFor.add(key);
		}
	}
	
	public void removeSuitableFor(String key) {
		// Removes the first equal entry; a missing key leaves the list unchanged.
		suitableFor.remove(key);
	}
	
	public boolean isSuitableForInSuitableFors(String key) {
		boolean result =false;
		for(String sfkey:suitableFor) {
			if(sfkey.equals(key)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public int countEqualStarRatings(int mrating) {
		int result = 0;
		if(mrating != 0) {
			// filteredSearchResult must already be set, for example by filter() or
			// getFilteredSearchResult().
			for(Data_SearchResultAccomodations accom:filteredSearchResult.getAccommodations()) {
				if(accom.getStarRating() == mrating)
					result++;
			}
			if(result == 0 && rating.contains(mrating))
				rating.remove(Integer.valueOf(mrating));
		} else result= filteredSearchResult.getAccommodations().length;
		return result;
	}
	
	public int countEqualBudgetRange(int pos) {
		int result = 0;
		ArrayList<Integer> min = new ArrayList<Integer>();
		// pos must be a valid row of Consts.budgetPriceList, where column 0 is the lower bound and
		// column 1 the upper bound. One-element lists make isPriceInInterval test just this band.
		min.add(Consts.budgetPriceList[pos][0]);
		ArrayList<Integer> max = new ArrayList<Integer>();
		max.add(Consts.budgetPriceList[pos][1]);
		
		if(filteredSearchResult != null && filteredSearchResult.getHolidays() != null) {
			for(Data_SearchResultHolidays holiday:filteredSearchResult.getHolidays()) {
				boolean found = false;
				for(Data_SearchResultHolidaysRoomOptions roomoption:holiday.getRoomOptions()) {
					for(Data_SearchResultHolidaysRoomOptionsHolidayCosts holidaycost:roomoption.getHolidayCosts()) {
						if(holidaycost.isPriceInInterval(min,max)) {
							found = true;
							break;
						}
						
					}
					if(found) break;
				}
				if(found) result++;
			}
			// A band that matches nothing is deselected only when both of its bounds are in the
			// current selection.
			if(result == 0 && minPrice.contains(min.get(0)) && maxPrice.contains(max.get(0))) {
				minPrice.remove(min.get(0));
				maxPrice.remove(max.get(0));
				selectedBudgetPricePosition.remove(Integer.valueOf(pos));
			}
		}
		
		return result;
	}

	/**
	 * @return the selectedBudgetPricePosition
	 */
	public ArrayList<Integer> getSelectedBudgetPricePosition() {
		return selectedBudgetPricePosition;
	}

	/**
	 * @param selectedBudgetPricePosition the selectedBudgetPricePosition to set
	 */
	public void setSelectedBudgetPricePosition(
			ArrayList<Integer> selectedBudgetPricePosition) {
		Data_Filter.selectedBudgetPricePosition = selectedBudgetPricePosition;
		// Setting positions always rebuilds minPrice and maxPrice from them. Any prices set
		// directly are discarded.
		refreshSelectedBudgetMinMaxPricesByPos();
	}

	private void refreshSelectedBudgetMinMaxPricesByPos() {
		// The lists are cleared in place, so lists passed earlier to setMinPrice or setMaxPrice
		// are emptied too.
		minPrice.clear();
		maxPrice.clear();
		// Clearing here also empties the list the caller passed in, since it is stored by
		// reference. minPrice and maxPrice stay empty.
		if(selectedBudgetPricePosition.contains(0)) {
			/* If position 0 ("All budget") is selected, then all other selection getting removed */
			selectedBudgetPricePosition.clear();
		} else 
			for(int pos:selectedBudgetPricePosition) {
				Integer min = Consts.budgetPriceList[pos][0];
				Integer max = Consts.budgetPriceList[pos][1];
				// Bounds are deduplicated separately, so minPrice and maxPrice can end up with
				// different lengths when bands share a bound.
				if(!minPrice.contains(min)) {
					minPrice.add(min);
				}
				if(!maxPrice.contains(max)) {
					maxPrice.add(max);
				}
			}
	}

	public int getMode() {
		return mode;
	}
}
