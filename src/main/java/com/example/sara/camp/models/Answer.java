/*
 * Plain data holder for one answer: ids, text, the author's user name, a tick flag, a reply count,
 * an optional list of Reply objects and a local highlight flag. It has only getters and setters
 * with no checks, so strings and the list stay null and numbers stay zero until set.
 */
package com.example.sara.camp.models;

import java.util.List;

public class Answer {
    private int Id;

    private int Qid;

    private String Content;

    private String UserName;

    private boolean HasTick;

    /**
     * ReplyCount is stored apart from replyList, and this class does not keep it equal to the
     * list's size.
     */
    private int ReplyCount;


    private boolean isHighlighted;

    private List<Reply> replyList;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getQid() {
        return Qid;
    }

    public void setQid(int qid) {
        Qid = qid;
    }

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

    public boolean isHasTick() {
        return HasTick;
    }

    public void setHasTick(boolean hasTick) {
        HasTick = hasTick;
    }

    public int getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(int replyCount) {
        ReplyCount = replyCount;
    }

    public List<Reply> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<Reply> replyList) {
        this.replyList = replyList;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }

}
