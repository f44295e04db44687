/*
 * Mutable record holding a date string, a DayOfWeak number, ID and SID values, a length and a
 * reason string. Date, DayOfWeak, ID and SID are boxed or reference types and stay null until set,
 * while Length is a primitive int that defaults to 0.
 */
package com.example.sara.camp.models;

public class Record {
    private String Date;
    private Integer DayOfWeak;
    private Long ID;
    private int Length;
    private String Reason;
    private Long SID;

    public String getDate() {
        return Date;
    }

    public Integer getDayOfWeak() {
        return DayOfWeak;
    }

    public Long getID() {
        return ID;
    }

    public int getLength() {
        return Length;
    }

    public String getReason() {
        return Reason;
    }

    public Long getSID() {
        return SID;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setDayOfWeak(Integer dayOfWeak) {
        DayOfWeak = dayOfWeak;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public void setLength(int length) {
        Length = length;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public void setSID(Long SID) {
        this.SID = SID;
    }
}
