/*
 * Records one like as an int id, the long id of the post and the user name. The empty constructor
 * leaves every field at its default until the setters run.
 */
package com.example.sara.camp.models;

public class Like {
    private int ID;
    private long PostID;
    private String UserName;


    public Like() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public long getPostID() {
        return PostID;
    }

    public void setPostID(long postID) {
        PostID = postID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

}
