/*
 * Describes one requested room for a search: counts of adults and children and the children's
 * ages, with plain accessors.
 */
package com.callarix.travelapp.Datas;

public class Data_SearchRooms {
    private int Children;
    /**
     * Its length is not checked against Children, and the array is stored as passed, so later
     * changes to the caller's array show here.
     */
    private int[] ChildAges;
    private int Adults;

    public Data_SearchRooms(int children, int[] childAges, int adults) {
        Children = children;
        ChildAges = childAges;
        Adults = adults;
    }

    public int getChildren() {
        return Children;
    }

    public void setChildren(int children) {
        Children = children;
    }

    public int[] getChildAges() {
        return ChildAges;
    }

    public void setChildAges(int[] childAges) {
        ChildAges = childAges;
    }

    public int getAdults() {
        return Adults;
    }

    public void setAdults(int adults) {
        Adults = adults;
    }
}
