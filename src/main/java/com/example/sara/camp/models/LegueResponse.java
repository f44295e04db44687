/*
 * Groups ranking results: a size, the caller's own rank, and two lists of Legue rows, tops and
 * nearYou. The lists are stored as given, so either may be null or empty, and size is a separate
 * value, not computed from them.
 */
package com.example.sara.camp.models;

import java.util.List;

public class LegueResponse {

    private int size;
    private int yourRank;
    private List<Legue> tops;
    private List<Legue> nearYou;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getYourRank() {
        return yourRank;
    }

    public void setYourRank(int yourRank) {
        this.yourRank = yourRank;
    }

    public List<Legue> getTops() {
        return tops;
    }

    public void setTops(List<Legue> tops) {
        this.tops = tops;
    }

    public List<Legue> getNearYou() {
        return nearYou;
    }

    public void setNearYou(List<Legue> nearYou) {
        this.nearYou = nearYou;
    }
}
