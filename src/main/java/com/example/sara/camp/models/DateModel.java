/*
 * Pairs a count with a day-of-week number, both required by the constructor; no range is checked,
 * so any int is kept as given.
 */
package com.example.sara.camp.models;

public class DateModel {
    private int DayOfWeak;

    public int getDayOfWeak() {
        return DayOfWeak;
    }

    public void setDayOfWeak(int dayOfWeak) {
        DayOfWeak = dayOfWeak;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public DateModel(int count, int dayOfWeak) {
        Count = count;
        DayOfWeak = dayOfWeak;
    }

    private int Count;
}
