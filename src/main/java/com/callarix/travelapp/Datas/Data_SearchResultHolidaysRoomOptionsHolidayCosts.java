/*
 * Holds one cost entry of a room option (total cost, per-person cost and a board code) plus a
 * price filter. The filter tests perPersonCost, not cost, against parallel lists of lower and
 * upper bounds.
 */
package com.callarix.travelapp.Datas;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Data_SearchResultHolidaysRoomOptionsHolidayCosts {
    private float perPersonCost;
    private float cost;
    private String boardCode;

    public Data_SearchResultHolidaysRoomOptionsHolidayCosts() {

    }

    /**
     * perPersonCost is not set here and stays 0 until setPerPersonCost runs.
     */
    public Data_SearchResultHolidaysRoomOptionsHolidayCosts(float cost, String boardCode) {
        this.cost = cost;
        this.boardCode = boardCode;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public String getBoardCode() {
        return boardCode;
    }

    public void setBoardCode(String boardCode) {
        this.boardCode = boardCode;
    }

    public float getPerPersonCost() {
        return perPersonCost;
    }

    public void setPerPersonCost(float perPersonCost) {
        this.perPersonCost = perPersonCost;
    }

    /**
     * Lists of unequal size reject and two empty lists accept. Otherwise the price passes if any
     * pair min.get(i), max.get(i) contains it; for example, perPersonCost 320 passes the pairs
     * (100,200),(300,400) on the second pair.
     */
    public boolean isPriceInInterval(ArrayList<Integer> min, ArrayList<Integer> max) {
        boolean result = false;

        if (min.size() == max.size()) {
            if (min.size() != 0) {
                for (int i = 0; i < min.size(); i++) {
                    if (between(min.get(i), max.get(i))) {
                        result = true;
                        break;
                    }
                }
            } else
                result = true;
        }

        return result;
    }

    /**
     * Bounds are inclusive. A (0,0) pair accepts any price, and a min of 500 checks only the lower
     * bound, so 900 passes (500,600).
     */
    private boolean between(int min, int max) {
        boolean inRange = true;

        if (min == 0 && max == 0)
            return inRange;

        if (min == 500) {
            if (!(perPersonCost >= min)) {
                inRange = false;
            }
        } else {
            if (!(perPersonCost <= max && perPersonCost >= min))
                inRange = false;
        }

        return inRange;
    }
}
