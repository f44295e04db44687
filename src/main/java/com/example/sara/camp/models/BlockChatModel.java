/*
 * Carries one block entry with a long id, a user name and an expiry date kept as a raw string,
 * which callers must parse themselves.
 */
package com.example.sara.camp.models;

public class BlockChatModel {
    private long Id;
    private String UserName;
    private String ExpireDate;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getExpireDate() {
        return ExpireDate;
    }

    public void setExpireDate(String expireDate) {
        ExpireDate = expireDate;
    }
}
