/*
 * Holds one vote: the voter's name, the comment text, a free-day count, a publish value kept as a
 * string and the device id, each behind a getter and setter. No field is validated, and the
 * strings start as null.
 */
package com.example.sara.camp.models;

/** A public vote with its comment. */
public class Vote {
    private String UserName;
    private String Comment;
    private int FreeDay;
    private String Publish;
    private String DeviceID;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public int getFreeDay() {
        return FreeDay;
    }

    public void setFreeDay(int freeDay) {
        FreeDay = freeDay;
    }

    public String getPublish() {
        return Publish;
    }

    public void setPublish(String publish) {
        Publish = publish;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }
}
