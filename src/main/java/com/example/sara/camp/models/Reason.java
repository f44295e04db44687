/*
 * Mutable pair of an int id and a content string, set and read only through getters and setters.
 */
package com.example.sara.camp.models;

public class Reason {
    private String Content;
    private int Id;

    public String getContent() {
        return Content;
    }

    public int getId() {
        return Id;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setId(int id) {
        Id = id;
    }
}
