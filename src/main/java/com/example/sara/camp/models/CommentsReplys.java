/*
 * Holds one reply to a comment: its id, the CommentId it refers to, text, a date kept as a string,
 * the author's user name and a tick flag. The shared fields use the same names and types as
 * Comment, and the class has only accessors with no checks.
 */
package com.example.sara.camp.models;

public class CommentsReplys {
    private long Id;

    private long CommentId;

    private String Content;

    private String Date;

    private String UserName;

    private boolean HasTick;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getCommentId() {
        return CommentId;
    }

    public void setCommentId(long commentId) {
        CommentId = commentId;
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

    public boolean isHasTick() {
        return HasTick;
    }

    public void setHasTick(boolean hasTick) {
        HasTick = hasTick;
    }
}
