/*
 * Mutable holder for question content and an int gender code; nothing checks the code's range.
 */
package com.example.sara.camp.models;

public class QuestionPostModel {
    private String Content;
    private int Gender;

    public String getContent() {
        return Content;
    }

    public int getGender() {
        return Gender;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setGender(int gender) {
        Gender = gender;
    }
}
