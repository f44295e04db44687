/*
 * Holds one pinned chat entry: a long id, the user name and sender, a time in When kept as text,
 * the message content and a tick flag. It is a plain accessor class, and nothing is parsed or
 * checked, so values stay null, zero or false until set.
 */
package com.example.sara.camp.models;

public class ChatPinModel {
    private long Id;
    private String UserName;
    private String Sender;
    private String When;
    private String Content;
    private boolean Tick;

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

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public String getWhen() {
        return When;
    }

    public void setWhen(String when) {
        When = when;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public boolean isTick() {
        return Tick;
    }

    public void setTick(boolean tick) {
        Tick = tick;
    }

}
