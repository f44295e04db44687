/*
 * Holds the post text and tags returned after an edit; the tags come back as one string.
 */
package com.example.sara.camp.models;

/** Answer of the edit-post request. */
public class UpdatePostResponseModel {
    private String Content;
    private String Tags;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }
}
