/*
 * Holds one holiday offer from a search: outbound and inbound flight ids and an accommodation id
 * as plain ints, the priced room options, a baggage flag and a transfer text.
 * Data_SearchResultData sorts holidays by getRoomOptions()[0].getHolidayCosts()[0].getCost() and
 * swaps its accommodations array at the same indices, so array position is what pairs a holiday
 * with its accommodation there.
 */
package com.callarix.travelapp.Datas;

@SuppressWarnings("unused")
public class Data_SearchResultHolidays {
    private int outboundFlightId;
    private int inboundFlightId;
    private int accommodationId;
    /**
     * Sorting in Data_SearchResultData reads entry 0 of this array and entry 0 of its costs, so
     * both must be non-null and non-empty before resortData runs.
     */
    private Data_SearchResultHolidaysRoomOptions[] roomOptions;
    private boolean baggageIncluded;
    private String includedTransfer;

    /**
     * Leaves the ids at 0, roomOptions and includedTransfer null and baggageIncluded false until
     * the setters fill them.
     */
    public Data_SearchResultHolidays() {

    }

    public Data_SearchResultHolidays(int outboundFlightId, int inboundFlightId,
                                     int accommodationId,
                                     Data_SearchResultHolidaysRoomOptions[] roomOptions,
                                     boolean baggageIncluded, String includedTransfer) {
        this.outboundFlightId = outboundFlightId;
        this.inboundFlightId = inboundFlightId;
        this.accommodationId = accommodationId;
        this.roomOptions = roomOptions;
        this.baggageIncluded = baggageIncluded;
        this.includedTransfer = includedTransfer;
    }

    public int getOutboundFlightId() {
        return outboundFlightId;
    }

    public void setOutboundFlightId(int outboundFlightId) {
        this.outboundFlightId = outboundFlightId;
    }

    public int getInboundFlightId() {
        return inboundFlightId;
    }

    public void setInboundFlightId(int inboundFlightId) {
        this.inboundFlightId = inboundFlightId;
    }

    public int getAccommodationId() {
        return accommodationId;
    }

    public void setAccommodationId(int accommodationId) {
        this.accommodationId = accommodationId;
    }

    public Data_SearchResultHolidaysRoomOptions[] getRoomOptions() {
        return roomOptions;
    }

    public void setRoomOptions(Data_SearchResultHolidaysRoomOptions[] roomOptions) {
        this.roomOptions = roomOptions;
    }

    public boolean isBaggageIncluded() {
        return baggageIncluded;
    }

    public void setBaggageIncluded(boolean baggageIncluded) {
        this.baggageIncluded = baggageIncluded;
    }

    public String getIncludedTransfer() {
        return includedTransfer;
    }

    public void setIncludedTransfer(String includedTransfer) {
        this.includedTransfer = includedTransfer;
    }
}
