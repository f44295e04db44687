/*
 * Mutable registration payload: an int age, a device id, a FireBaseToken string, a boolean gender
 * and a user name. Gender is a primitive boolean here, so unlike the boxed Boolean in Question it
 * cannot be left unset and defaults to false.
 */
package com.example.sara.camp.models;

public class RegisterModel {
    private int Age;
    private String DeviceId;
    private String FireBaseToken;
    private boolean Gender;
    private String UserName;

    public int getAge() {
        return Age;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getFireBaseToken() {
        return FireBaseToken;
    }

    public String getUserName() {
        return UserName;
    }

    public boolean isGender() {
        return Gender;
    }

    public void setAge(int age) {
        Age = age;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setFireBaseToken(String fireBaseToken) {
        FireBaseToken = fireBaseToken;
    }

    public void setGender(boolean gender) {
        Gender = gender;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
