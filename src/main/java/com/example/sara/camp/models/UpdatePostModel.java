/*
 * Carries the id of the post to edit, its new text and the audience flag.
 */
package com.example.sara.camp.models;

/** Body of the edit-post request; Gender null means everyone. */
public class UpdatePostModel {
    private long Id;
    private String Content;
    /**
     * A boxed Boolean, so the third state, null, can be stored alongside true and false.
     */
    private Boolean Gender;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public Boolean getGender() {
        return Gender;
    }

    public void setGender(Boolean gender) {
        Gender = gender;
    }
}
