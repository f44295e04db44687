/*
 * Plain mutable holder for an age string, a device identifier string and an int ID, each read and
 * written through its own getter and setter.
 */
package com.example.sara.camp.models;

public class Nasb {
    private String Age;
    private String DeviceID;
    private int ID;

    public String getAge() {
        return Age;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getID() {
        return ID;
    }

    public void setAge(String age) {
        Age = age;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
}
