/*
 * Carries one post: its id, author name, text, date, video and image strings, tags, pin, tick and
 * like flags, like and comment counts, plus the isNew and isExpended flags. It implements
 * Parcelable: writeToParcel flattens all fourteen fields in one fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that order.
 */
package com.example.sara.camp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Post implements Parcelable {

    private long Id;
    private String UserName;
    private String Content;
    private String Date;
    private String Video;
    private String Image;
    private String Tags;
    private boolean IsPin;
    private boolean HasTick;
    private boolean IsLiked;
    private int Likes;
    private int Comments;
    /**
     * isNew and isExpended are parcelled like the other fields, so their values survive a trip
     * through a Parcel.
     */
    private boolean isNew;
    private boolean isExpended;


    /**
     * Must mirror writeToParcel exactly: a long, six strings, three flag bytes, two ints, then two
     * more flag bytes; a new field has to go in at the same position on both sides.
     */
    protected Post(Parcel in) {
        Id = in.readLong();
        UserName = in.readString();
        Content = in.readString();
        Date = in.readString();
        Video = in.readString();
        Image = in.readString();
        Tags = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        IsPin = in.readByte() != 0;
        HasTick = in.readByte() != 0;
        IsLiked = in.readByte() != 0;
        Likes = in.readInt();
        Comments = in.readInt();
        isNew = in.readByte() != 0;
        isExpended = in.readByte() != 0;
    }

    /**
     * Leaves counts at 0, flags false and strings null, for code that fills the post through
     * setters.
     */
    public Post() {
    }


    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    /**
     * Static accessor for the same CREATOR instance the framework uses.
     */
    public static Parcelable.Creator<Post> getCREATOR() {
        return CREATOR;
    }

    public int getComments() {
        return Comments;
    }

    public String getContent() {
        return Content;
    }

    public String getDate() {
        return Date;
    }

    public long getId() {
        return Id;
    }

    public String getImage() {
        return Image;
    }

    public int getLikes() {
        return Likes;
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

    public boolean isExpended() {
        return isExpended;
    }

    public boolean isHasTick() {
        return HasTick;
    }

    public boolean isLiked() {
        return IsLiked;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isPin() {
        return IsPin;
    }

    public void setComments(int comments) {
        Comments = comments;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setExpended(boolean expended) {
        isExpended = expended;
    }

    public void setHasTick(boolean hasTick) {
        HasTick = hasTick;
    }

    public void setId(long id) {
        Id = id;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setLiked(boolean liked) {
        IsLiked = liked;
    }

    public void setLikes(int likes) {
        Likes = likes;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setPin(boolean pin) {
        IsPin = pin;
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


    @Override
    public int describeContents() {
        // Zero because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(Id);
        dest.writeString(UserName);
        dest.writeString(Content);
        dest.writeString(Date);
        dest.writeString(Video);
        dest.writeString(Image);
        dest.writeString(Tags);
        // Each boolean goes out as a single byte, 1 for true and 0 for false, which the != 0 test
        // in the Parcel constructor turns back into a boolean.
        dest.writeByte((byte) (IsPin ? 1 : 0));
        dest.writeByte((byte) (HasTick ? 1 : 0));
        dest.writeByte((byte) (IsLiked ? 1 : 0));
        dest.writeInt(Likes);
        dest.writeInt(Comments);
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (isExpended ? 1 : 0));
    }
}
