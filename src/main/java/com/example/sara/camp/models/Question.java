/*
 * Holds a question: a numeric id, the author name, the content, a confirmed flag, an optional
 * gender and an answer count. It implements Parcelable; writeToParcel and the Parcel constructor
 * handle the six fields in the same order, and CREATOR is the entry point the framework uses to
 * rebuild instances.
 */
package com.example.sara.camp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Question implements Parcelable {
    private int Id;
    private String UserName;
    private String Content;
    private boolean Confirmed;
    /**
     * Boxed Boolean, so a gender can be absent: null is a third value, kept apart from true and
     * false.
     */
    private Boolean Gender;
    private int AnswerCount;

    protected Question(Parcel in) {
        Id = in.readInt();
        UserName = in.readString();
        Content = in.readString();
        Confirmed = in.readByte() != 0;
        // readValue returns the boxed value that writeValue stored, null included, so an unset
        // gender comes back as null rather than false.
        Gender = (Boolean) in.readValue(Boolean.class.getClassLoader());
        AnswerCount = in.readInt();
    }

    public Question() {}

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAnswerCount() {
        return AnswerCount;
    }

    public String getContent() {
        return Content;
    }

    public Boolean getGender() {
        return Gender;
    }

    public int getId() {
        return Id;
    }

    public String getUserName() {
        return UserName;
    }

    public boolean isConfirmed() {
        return Confirmed;
    }

    public void setAnswerCount(int answerCount) {
        AnswerCount = answerCount;
    }

    public void setConfirmed(boolean confirmed) {
        Confirmed = confirmed;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setGender(Boolean gender) {
        Gender = gender;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(UserName);
        dest.writeString(Content);
        // Confirmed is a primitive and goes out as one byte, which is read back with != 0.
        dest.writeByte((byte) (Confirmed ? 1 : 0));
        dest.writeValue(Gender);
        dest.writeInt(AnswerCount);
    }
}
