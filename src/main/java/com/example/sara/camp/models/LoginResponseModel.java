/*
 * Holds an email and password pair, filled through the constructor or the setters; the class has
 * no logic beyond storing and returning them.
 */
package com.example.sara.camp.models;

public class LoginResponseModel {
    private String Email;
    private String Password;

    public LoginResponseModel(String email, String password) {
        Email = email;
        Password = password;
    }

    public String getEmail() {
        return Email;
    }

    public String getPassword() {
        return Password;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
