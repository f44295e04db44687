/*
 * Mutable record of a payment: a long amount, an int ID, a RefId string and a user name, reached
 * only through getters and setters with no validation.
 */
package com.example.sara.camp.models;

public class Pay {
    private long Amount;
    private int ID;
    private String RefId;
    private String UserName;

    public long getAmount() {
        return Amount;
    }

    public int getID() {
        return ID;
    }

    public String getRefId() {
        return RefId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setAmount(long amount) {
        Amount = amount;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setRefId(String refId) {
        RefId = refId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
