package com.callarix.travelapp.Datas;

import com.callarix.travelapp.Consts;

import java.util.ArrayList;

/**
 *
 * This class holds the datas received from the server when search operation is completed
 */
@SuppressWarnings("unused")
public class Data_SearchResultData {
    /**
     * This used to store the decoded search result rooms data
     */
    private Data_SearchResultRooms[] rooms;
    /**
     * This used to store the decoded search result accomodations data
     */
    private Data_SearchResultAccomodations[] accommodations;
    /**
     * This used to store the decoded search result flights data
     */
    private Data_SearchResultsFlights[] flights;
    /**
     * This used to store the decoded search result holidays data
     */
    private Data_SearchResultHolidays[] holidays;
    /**
     * Number of results in the whole data
     */
    private int numberOfResults;
    /**
     * Duration of the search operation
     */
    private int duration;

    /**
     * These arrays hold the filtered copies built by filterToResort. The getters return them
     * instead of the full arrays only while shouldUseFilteredDatas is true.
     */
    private Data_SearchResultAccomodations[] faccommodations;
    private Data_SearchResultHolidays[] fholidays;
    private Data_SearchResultRooms[] frooms;

    private boolean shouldUseFilteredDatas;

    public Data_SearchResultData() {

    }

    public Data_SearchResultData(Data_SearchResultsFlights[] flights,
                                 Data_SearchResultAccomodations[] accommodations,
                                 Data_SearchResultRooms[] rooms,
                                 Data_SearchResultHolidays[] holidays, int numberOfResults,
                                 int duration) {
        this.flights = flights;
        this.accommodations = accommodations;
        this.rooms = rooms;
        this.holidays = holidays;
        this.numberOfResults = numberOfResults;
        this.duration = duration;
        // Results start unfiltered. The filtered arrays stay null until filterToResort fills them.
        this.faccommodations = null;
        this.fholidays = null;
        this.frooms = null;

        this.shouldUseFilteredDatas = false;
    }

    public Data_SearchResultsFlights[] getFlights() {
        return flights;
    }

    public void setFlights(Data_SearchResultsFlights[] flights) {
        this.flights = flights;
    }

    /**
     * With the flag on, this returns faccommodations, which is still null if filterToResort has
     * not built it.
     */
    public Data_SearchResultAccomodations[] getAccommodations() {
        if (shouldUseFilteredDatas)
            return faccommodations;

        return accommodations;
    }

    public void setAccommodations(Data_SearchResultAccomodations[] accommodations) {
        this.accommodations = accommodations;
    }

    public Data_SearchResultRooms[] getRooms() {
        return rooms;
    }

    public void setRooms(Data_SearchResultRooms[] rooms) {
        this.rooms = rooms;
    }

    public Data_SearchResultHolidays[] getHolidays() {
        if (shouldUseFilteredDatas)
            return fholidays;

        return holidays;
    }

    public void setHolidays(Data_SearchResultHolidays[] holidays) {
        this.holidays = holidays;
    }

    public int getNumberOfResults() {
        return numberOfResults;
    }

    public void setNumberOfResults(int numberOfResults) {
        this.numberOfResults = numberOfResults;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Reverses both arrays in use (the filtered ones while shouldUseFilteredDatas is on) by
     * position, so holiday i and accommodation i stay paired. Both arrays must be non-null.
     */
    private void reverseData() {
        Data_SearchResultHolidays[] holidays = getHolidays();
        Data_SearchResultAccomodations[] accommodations = getAccommodations();
        Data_SearchResultHolidays[] newHolidays = new Data_SearchResultHolidays[holidays.length];
        int counter = 0;
        for (int i = holidays.length - 1; i >= 0; i--) {
            newHolidays[counter] = holidays[i];
            counter++;
        }
        System.arraycopy(newHolidays, 0, holidays, 0, holidays.length);
        //reverse the accommodations in the same way
        Data_SearchResultAccomodations[] newAccommodation =
                new Data_SearchResultAccomodations[accommodations.length];
        counter = 0;
        for (int i = accommodations.length - 1; i >= 0; i--) {
            newAccommodation[counter] = accommodations[i];
            counter++;
        }
        System.arraycopy(newAccommodation, 0, accommodations, 0, accommodations.length);
    }

    /**
     * Filters only when exactly one resort id was searched. It keeps accommodations whose regionId
     * equals that id, together with the holiday found for each, so faccommodations[i] pairs with
     * fholidays[i]. Returns true even if nothing matched, leaving empty arrays. It does not switch
     * shouldUseFilteredDatas on.
     */
    public boolean filterToResort(Data_SearchData searchData) {
        boolean result = false;
        ArrayList<Data_SearchResultAccomodations> maccoms =
                new ArrayList<Data_SearchResultAccomodations>();
        ArrayList<Data_SearchResultHolidays> mholidays =
                new ArrayList<Data_SearchResultHolidays>();

        if (accommodations != null && accommodations.length > 0) {
            if (searchData.getResortIds().length == 1) { //only filter when a single resort is searched
                for (int i = 0; i < accommodations.length; i++) {
                    if (accommodations[i].getRegionId() == searchData.getResortIds()[0]) {
                        maccoms.add(accommodations[i]);
                        Data_SearchResultHolidays holiday = Consts.findHolidayByAccomodationId(accommodations[i].getId(), this);
                        mholidays.add(holiday);
                    }
                }

                faccommodations =
                        maccoms.toArray(new Data_SearchResultAccomodations[maccoms.size()]);
                fholidays = mholidays.toArray(new Data_SearchResultHolidays[mholidays.size()]);
                return true;
            }
        }

        return result;
    }

    /**
     * Sorts holidays ascending by cost and swaps the same indices in the accommodations array,
     * which must be at least as long as holidays. Both are the arrays in use, so with filtering on
     * fholidays and faccommodations are sorted in place and the full arrays are left as they are.
     */
    public void resortData(boolean lowToHigh) {
        Data_SearchResultAccomodations[] newAccoms = getAccommodations();
        Data_SearchResultHolidays[] holidays = getHolidays();

        // With no holidays, nothing is sorted and the accommodations are left as they were.
        if (holidays == null || holidays.length == 0)
            return;

        Data_SearchResultHolidays tmpHoliday, firstElem, lastElem;
        Data_SearchResultAccomodations tmpaccom;
        int len = holidays.length;
        //bubble sort the holidays by cost, keeping the accommodations in the same order
        for (int i = len - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                // The sort key is roomOptions[0].holidayCosts[0].cost, so every holiday needs at
                // least one option with one cost. Equal costs are not swapped.
                if (holidays[j].getRoomOptions()[0].getHolidayCosts()[0].getCost() > holidays[j + 1].getRoomOptions()[0].getHolidayCosts()[0].getCost()) {
                    tmpHoliday = holidays[j];
                    tmpaccom = newAccoms[j];
                    holidays[j] = holidays[j + 1];
                    holidays[j + 1] = tmpHoliday;
                    newAccoms[j] = newAccoms[j + 1];
                    newAccoms[j + 1] = tmpaccom;
                }
            }
        }

        // After the ascending sort, first <= last. Only the high-to-low branch can reverse: costs
        // 300, 450, 600 become 600, 450, 300. All-equal costs are never reversed.
        firstElem = holidays[0];
        lastElem = holidays[holidays.length - 1];

        //test resort order
        if (lowToHigh) {
            if (firstElem.getRoomOptions()[0].getHolidayCosts()[0].getCost() >
                    lastElem.getRoomOptions()[0].getHolidayCosts()[0].getCost()) {
                // reverseData works on the same arrays in use, sorted above.
                reverseData();
            }
        } else {
            if (firstElem.getRoomOptions()[0].getHolidayCosts()[0].getCost() <
                    lastElem.getRoomOptions()[0].getHolidayCosts()[0].getCost()) {
                reverseData();
            }
        }
    }

    public boolean isShouldUseFilteredDatas() {
        return shouldUseFilteredDatas;
    }

    public void setShouldUseFilteredDatas(boolean shouldUseFilteredDatas) {
        this.shouldUseFilteredDatas = shouldUseFilteredDatas;
    }
}
