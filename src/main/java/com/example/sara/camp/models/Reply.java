/*
 * Holds one reply's id, text, date and author name, each read and written through its own getter
 * and setter, and nothing is checked on the way in.
 */
package com.example.sara.camp.models;

/** A reply to an answer, linked through AnswerId. */
public class Reply {
    private long Id;
    private long AnswerId;
    private String Content;
    /**
     * The date stays a plain string, so any formatting or parsing happens wherever it is read.
     */
    private String Date;
    private String UserName;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public void setAnswerId(long answerId) {
        AnswerId = answerId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
