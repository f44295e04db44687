/*
 * Carries the three strings sent for a login: a device id, a Google token and a Firebase token,
 * each with a plain getter and setter. Nothing is checked, so a field left unset stays null.
 */
package com.example.sara.camp.models;

public class LoginRequestModel {

    /**
     * DeviceId :
     * GoogleToken :
     * FirebaseToken :
     */

    private String DeviceId;

    private String GoogleToken;

    private String FirebaseToken;

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }

    public String getGoogleToken() {
        return GoogleToken;
    }

    public void setGoogleToken(String GoogleToken) {
        this.GoogleToken = GoogleToken;
    }

    public String getFirebaseToken() {
        return FirebaseToken;
    }

    public void setFirebaseToken(String FirebaseToken) {
        this.FirebaseToken = FirebaseToken;
    }
}
