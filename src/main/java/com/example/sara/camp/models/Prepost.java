/*
 * Mutable record with the content, date, id, image, tags, user name and video fields of a post,
 * but with no like, comment or flag state and no Parcelable support. Its Id is an int, while Post
 * keeps a long id.
 */
package com.example.sara.camp.models;

public class Prepost {
    private String Content;
    private String Date;
    private int Id;
    private String Image;
    private String Tags;
    private String UserName;
    private String Video;

    public String getContent() {
        return Content;
    }

    public String getDate() {
        return Date;
    }

    public int getId() {
        return Id;
    }

    public String getImage() {
        return Image;
    }

    public String getTags() {
        return Tags;
    }

    public String getUserName() {
        return UserName;
    }

    public String getVideo() {
        return Video;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setVideo(String video) {
        Video = video;
    }
}
