/*
 * Holds one day entry: a long ID, a string value, a day-of-week name and an optional date. The
 * three-argument constructor leaves Date null, while the four-argument one sets it. Every field
 * can be changed later through its setter.
 */
package com.example.sara.camp.models;

public class Day {
    private String DayOfWeak;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public Day(long ID, String value, String dayofweak) {
        this.ID = ID;
        this.Value = value;
        this.DayOfWeak = dayofweak;
    }

    public Day(long ID, String value, String dayofweak, String date) {
        this.ID = ID;
        this.Value = value;
        this.DayOfWeak = dayofweak;
        this.Date = date;
    }


    private long ID;
    private String Value;

    public String getDate() {
        return Date;
    }

    public String getDayOfWeak() {
        return DayOfWeak;
    }

    public void setDayOfWeak(String dayOfWeak) {
        DayOfWeak = dayOfWeak;
    }

    public void setDate(String date) {
        Date = date;
    }

    private String Date;
}
