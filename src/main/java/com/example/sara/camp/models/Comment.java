/*
 * Holds one comment on a post: its id, the PostId it belongs to, text, a date string, the author,
 * a tick flag, a reply count, an optional list of CommentsReplys and a highlight flag. Getters and
 * setters pass values through unchanged.
 */
package com.example.sara.camp.models;

import java.util.List;

public class Comment {
    private long Id;

    /**
     * CommentsReplys carries its own CommentId, but nothing here checks that the entries in replys
     * match this comment's Id.
     */
    private long PostId;

    private String Content;

    private String Date;

    private String UserName;

    private boolean HasTick;

    /**
     * Set independently of replys, so the two can disagree; for example, the count can be 3 while
     * replys is still null.
     */
    private int ReplyCount;

    private List<CommentsReplys> replys;

    private boolean isHighlighted;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getPostId() {
        return PostId;
    }

    public void setPostId(long postId) {
        PostId = postId;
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

    public int getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(int replyCount) {
        ReplyCount = replyCount;
    }

    public List<CommentsReplys> getReplys() {
        return replys;
    }

    public void setReplys(List<CommentsReplys> replys) {
        this.replys = replys;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }
}
