/*
 * Holds one timer row: its id, title, start value and an integer type, each read and written
 * through a getter and setter pair.
 */
package com.example.sara.camp.models;

/** A day counter stored in the Timers table; Start is in minutes. */
public class Timer {
    private int ID;
    private String Title;
    private long Start;
    private int Type;

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        ID = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public long getStart() {
        return Start;
    }

    /**
     * Minutes rather than milliseconds, so a value from currentTimeMillis must be divided by 60000
     * first.
     */
    public void setStart(long start) {
        Start = start;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
