/*
 * Holds one chat message (id, author, a day count, text, date, a replied-to text and its author,
 * and seen and tick flags) and can be passed between Android components as a Parcelable.
 * writeToParcel writes the nine fields in a fixed order, and both the Parcel constructor and
 * readFromParcel read them back in that same order. A new field must go in the same position in
 * all three, or every later read picks up the wrong value.
 */
package com.example.sara.camp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Chat implements Parcelable {
    private long Id;
    private String UserName;
    private int Days;
    private String Content;

    /**
     * Called only by CREATOR; it reads in exactly writeToParcel's order, and any non-zero flag
     * byte becomes true.
     */
    protected Chat(Parcel in) {
        Id = in.readLong();
        UserName = in.readString();
        Days = in.readInt();
        Content = in.readString();
        Date = in.readString();
        Replay = in.readString();
        UserNameReplay = in.readString();
        Seen = in.readByte() != 0;
        Tick = in.readByte() != 0;
    }

    /**
     * No-argument constructor for building a message in code before its setters run.
     */
    public Chat() {
    }

    /**
     * Android looks up this static CREATOR to rebuild Chat objects, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<Chat> CREATOR = new Creator<Chat>() {
        @Override
        public Chat createFromParcel(Parcel in) {
            return new Chat(in);
        }

        @Override
        public Chat[] newArray(int size) {
            return new Chat[size];
        }
    };

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }


    /**
     * Declared after some methods but still part of the parcel layout, with Date as the fifth
     * value written.
     */
    private String Date;
    private String Replay;
    private String UserNameReplay;
    private boolean Seen;
    private boolean Tick;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getDays() {
        return Days;
    }

    public void setDays(int days) {
        Days = days;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getReplay() {
        return Replay;
    }

    public void setReplay(String replay) {
        Replay = replay;
    }

    public String getUserNameReplay() {
        return UserNameReplay;
    }

    public void setUserNameReplay(String userNameReplay) {
        UserNameReplay = userNameReplay;
    }

    public boolean isSeen() {
        return Seen;
    }

    public void setSeen(boolean seen) {
        Seen = seen;
    }

    public boolean isTick() {
        return Tick;
    }

    public void setTick(boolean tick) {
        Tick = tick;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(Id);
        dest.writeString(UserName);
        dest.writeInt(Days);
        dest.writeString(Content);
        dest.writeString(Date);
        dest.writeString(Replay);
        dest.writeString(UserNameReplay);
        // Booleans are written as one byte, 1 or 0, which the readers turn back by comparing with
        // 0.
        dest.writeByte((byte) (Seen ? 1 : 0));
        dest.writeByte((byte) (Tick ? 1 : 0));
    }

    /**
     * Refills an existing object; the parcel must be positioned at the start of a written Chat,
     * because the fields are read in writeToParcel's order.
     */
    public void readFromParcel(Parcel source) {
        Id = source.readLong();
        UserName = source.readString();
        Days = source.readInt();
        Content = source.readString();
        Date = source.readString();
        Replay = source.readString();
        UserNameReplay = source.readString();
        Seen = source.readByte() != 0;
        Tick = source.readByte() != 0;
    }
}
