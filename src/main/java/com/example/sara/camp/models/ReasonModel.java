/*
 * Pairs a relapse reason with how many records carry it; both values come from the constructor and
 * can be replaced later through the setters.
 */
package com.example.sara.camp.models;

/** Count of records for one relapse reason. */
public class ReasonModel {
    private int Count;
    private String Reason;

    public ReasonModel(int count, String reason) {
        Count = count;
        Reason = reason;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }
}
