/*
 * Carries one report: the text written by the sender, the user name being reported, a type string,
 * the reported item's id and the sender's name. Each field starts as null or zero and is filled
 * through its setter.
 */
package com.example.sara.camp.models;

/** A report of a user or content; Case is the reported item's id. */
public class Report {
    private String Content;
    private String UserName;
    private String Type;
    private long Case;
    private String Sender;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setCase(long reportCase) {
        Case = reportCase;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }
}
