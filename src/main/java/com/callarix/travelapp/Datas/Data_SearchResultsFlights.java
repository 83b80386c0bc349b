/*
 * Holds one flight from a search response as plain fields with getters and setters and no logic.
 * Dates and times are kept as unparsed strings. Holiday entries carry outbound and inbound flight
 * ids as ints alongside these records.
 */
package com.callarix.travelapp.Datas;

@SuppressWarnings("unused")
public class Data_SearchResultsFlights {
    private int flightId;
    private String flightNumber;
    /**
     * arrivalDateTime and departureDateTime are kept as received text; nothing here parses or
     * validates their format.
     */
    private String arrivalDateTime;
    private String departureDateTime;
    private String arrivalAirportCode;
    private String departureAirportCode;
    /**
     * Defaults to 0 when never set.
     */
    private int freeChildPlacesAvailable;
    /**
     * The setter drops the field's "is" prefix, so the accessor pair is
     * isTravelDocumentationRequired() and setTravelDocumentationRequired().
     */
    private boolean isTravelDocumentationRequired;
    private String airline;

    /**
     * Stored as given; nothing here derives it from the departure and arrival strings, so it can
     * disagree with them.
     */
    private int durationinmins;

    public int getDurationinmins() {
        return durationinmins;
    }

    public void setDurationinmins(int durationinmins) {
        this.durationinmins = durationinmins;
    }

    public String getAirline() {
        return airline;
    }

    public String getArrivalAirportCode() {
        return arrivalAirportCode;
    }

    public String getArrivalDateTime() {
        return arrivalDateTime;
    }

    public String getDepartureAirportCode() {
        return departureAirportCode;
    }

    public String getDepartureDateTime() {
        return departureDateTime;
    }

    public int getFlightId() {
        return flightId;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public int getFreeChildPlacesAvailable() {
        return freeChildPlacesAvailable;
    }

    public boolean isTravelDocumentationRequired() {
        return isTravelDocumentationRequired;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public void setArrivalAirportCode(String arrivalAirportCode) {
        this.arrivalAirportCode = arrivalAirportCode;
    }

    public void setArrivalDateTime(String arrivalDateTime) {
        this.arrivalDateTime = arrivalDateTime;
    }

    public void setDepartureAirportCode(String departureAirportCode) {
        this.departureAirportCode = departureAirportCode;
    }

    public void setDepartureDateTime(String departureDateTime) {
        this.departureDateTime = departureDateTime;
    }

    public void setFlightId(int flightId) {
        this.flightId = flightId;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public void setFreeChildPlacesAvailable(int freeChildPlacesAvailable) {
        this.freeChildPlacesAvailable = freeChildPlacesAvailable;
    }

    public void setTravelDocumentationRequired(boolean isTravelDocumentationRequired) {
        this.isTravelDocumentationRequired = isTravelDocumentationRequired;
    }
}
