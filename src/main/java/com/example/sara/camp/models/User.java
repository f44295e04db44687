/*
 * Holds the user name, device id and token, each read and written through its own getter and
 * setter; nothing is checked on the way in.
 */
package com.example.sara.camp.models;

/** Body of the username login request. */
public class User {
    private String UserName;
    private String DeviceID;
    private String Token;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
