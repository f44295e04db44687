/*
 * Holds a note's numeric ID, icon, title and content, and implements Parcelable so a note can be
 * written into a Parcel and rebuilt from it. writeToParcel writes the four fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.example.sara.camp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Note implements Parcelable {
    private int ID;
    private String Icon;
    private String Title;
    private String Content;

    public Note(int ID, String icon, String title, String content) {
        this.ID = ID;
        Icon = icon;
        Title = title;
        Content = content;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, an int then three strings;
     * reordering either side shifts every later field.
     */
    protected Note(Parcel in) {
        ID = in.readInt();
        Icon = in.readString();
        Title = in.readString();
        Content = in.readString();
    }

    public Note() {}

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because none of the written fields is a file descriptor.
        return 0;
    }

    public String getContent() {
        return Content;
    }

    public int getID() {
        return ID;
    }

    public String getIcon() {
        return Icon;
    }

    public String getTitle() {
        return Title;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public void setTitle(String title) {
        Title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(Icon);
        dest.writeString(Title);
        dest.writeString(Content);
    }
}
