/*
 * Holds the fields of a login reply: a token, user name, role, a gender flag, a block flag and a
 * remaining-time value. It has only getters and setters and validates nothing, so unset strings
 * stay null.
 */
package com.example.sara.camp.models;

public class AuthResponseModel {

    /**
     * Token :
     * UserName :
     * Role :
     * Gender : true
     * IsBlock : false
     * TimeLeft : 0
     */

    private String Token;

    private String UserName;

    private String Role;

    private boolean Gender;

    private boolean IsBlock;

    /**
     * A long, with no unit given in this class; it sits beside the block flag.
     */
    private long TimeLeft;

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String Role) {
        this.Role = Role;
    }

    public boolean isGender() {
        return Gender;
    }

    public void setGender(boolean Gender) {
        this.Gender = Gender;
    }

    public boolean isBlock() {
        return IsBlock;
    }

    public void setBlock(boolean Block) {
        IsBlock = Block;
    }

    public long getTimeLeft() {
        return TimeLeft;
    }

    public void setTimeLeft(long TimeLeft) {
        this.TimeLeft = TimeLeft;
    }
}
