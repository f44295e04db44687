/*
 * Holds one row of a ranking: an int id, a long Start value, an int Rank, a user name and a date
 * as text. LegueResponse groups these rows into its tops and nearYou lists.
 */
package com.example.sara.camp.models;

public class Legue {
    private int Id;
    private long Start;
    private int Rank;
    private String UserName;
    private String Date;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public long getStart() {
        return Start;
    }

    public void setStart(long start) {
        Start = start;
    }

    public int getRank() {
        return Rank;
    }

    public void setRank(int rank) {
        Rank = rank;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
