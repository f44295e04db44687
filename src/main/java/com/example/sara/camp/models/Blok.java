/*
 * Holds one block record: a numeric id, user name, device id, reason, sender, a time kept as text
 * and a count. Every field goes through plain accessors with no checks, so strings stay null and
 * numbers stay zero until set.
 */
package com.example.sara.camp.models;

public class Blok {
    private int Id;
    private String UserName;
    private String DeviceId;
    private String Reason;
    private String Sender;
    /**
     * Stored as a raw string; this class imposes no time format.
     */
    private String Time;
    private int Count;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.DeviceId = deviceId;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
