/*
 * Holds one accommodation from a search response and answers filter questions about it. Besides
 * its plain fields, it parses the comma-separated suitableFor text into string or int arrays,
 * checks it against a required set of values, and checks the star rating against a list of allowed
 * ratings. Data_SearchResultData keeps these in an array, and its filterToResort keeps only those
 * whose region id equals the single searched resort id.
 */
package com.callarix.travelapp.Datas;

import java.util.ArrayList;

/**
 *
 * This class contains the Accomodation specific data requested  from the server
 */
@SuppressWarnings("unused")
public class Data_SearchResultAccomodations {
    //name of the hotel
    private String name;
    //id of the hotel
    private int id;
    //description of the hotel
    private String description;
    //starrating of the hotel
    private int starRating;
    //regionid of the hotel
    private int regionId;
    //url of the accomodation's image
    private String imageURL;
    /**
     * geoLocation and suitableFor are not set by the six-argument constructor, so they stay null
     * until their setters run.
     */
    private Data_HotelDetailsGeoLocation geoLocation;
    /**
     * Comma-separated values. The parsing methods split on "," without trimming, so "1,2" gives
     * ["1","2"] but "1, 2" gives ["1"," 2"].
     */
    private String suitableFor;

    public Data_SearchResultAccomodations() {

    }

    public Data_SearchResultAccomodations(String name, int id, String description, int starRating,
                                          int regionId, String imageURL) {
        this.name = name;
        this.id = id;
        this.description = description;
        this.starRating = starRating;
        this.regionId = regionId;
        this.imageURL = imageURL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStarRating() {
        return starRating;
    }

    public void setStarRating(int starRating) {
        this.starRating = starRating;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public Data_HotelDetailsGeoLocation getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(Data_HotelDetailsGeoLocation geoLocation) {
        this.geoLocation = geoLocation;
    }

    public String getSuitableFor() {
        return suitableFor;
    }

    public void setSuitableFor(String suitableFor) {
        this.suitableFor = suitableFor;
    }

    /**
     * Returns null, not an empty array, when suitableFor is null, and the methods below test for
     * that null.
     */
    public String[] getSuitableForAsStringArray() {
        String[] result = null;

        if (suitableFor != null)
            result = suitableFor.split(",");

        return result;
    }

    /**
     * Parses each comma-separated part with Integer.valueOf, so "2,5" gives [2, 5]. Any part that
     * is not a plain integer throws NumberFormatException. A null suitableFor gives null.
     */
    public int[] getSuitableForAsIntArray() {
        int[] result = null;

        if (getSuitableForAsStringArray() != null) {
            String[] sfarray = getSuitableForAsStringArray();
            int count = sfarray.length;
            result = new int[count];

            for (int i = 0; i < count; i++) {
                result[i] = Integer.valueOf(sfarray[i]);
            }

            return result;
        }

        return result;
    }

    /**
     * Requires every expected value. It counts each equal (expected, own) pair and succeeds when
     * the count equals expected's length. With own "1,2,3", expected ["1","3"] gives 2 of 2, which
     * is true, and ["1","4"] gives 1 of 2, which is false. Null or empty expected accepts, and a
     * null suitableFor rejects any non-empty expectation.
     */
    public boolean isSuitableFor(String[] expectedSuitableFor) {
        boolean result = false;
        int matched = 0;
        String[] thisvalues = getSuitableForAsStringArray();


        if (expectedSuitableFor == null || expectedSuitableFor.length == 0)
            result = true;
        else {
            if (thisvalues != null) {
                for (int i = 0; i < expectedSuitableFor.length; i++) {
                    for (int j = 0; j < thisvalues.length; j++) {
                        if (thisvalues[j].equals(expectedSuitableFor[i])) {
                            matched++;
                        }
                    }
                }

                if (matched == expectedSuitableFor.length) {
                    result = true;
                }
            } else
                result = false;
        }

        return result;
    }

    /**
     * An empty list accepts any rating; otherwise only an exact match passes, so [3,4] accepts 4
     * but not 5. The list must not be null.
     */
    public boolean isStarRatingInRange(ArrayList<Integer> expectedStarRating) {
        boolean result = false;

        if (expectedStarRating.size() != 0) {
            for (int i : expectedStarRating) {
                if (i == starRating) {
                    result = true;
                    break;
                }
            }
        } else
            result = true;

        return result;
    }
}
