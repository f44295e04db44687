/*
 * Plain mutable record for one notification entry: body, date and type as strings, a New flag, a
 * title and three long ids. It has no constructor logic and no parcelling, so every field keeps
 * its Java default (null, false or 0) until a setter runs.
 */
package com.example.sara.camp.models;

public class NotificationHistory {
    private String Body;
    private String Date;
    private boolean New;
    private String Title;
    private String Type;
    private long Id;
    /**
     * Id, Id1 and Id2 are independent fields; nothing here links them or checks them against each
     * other.
     */
    private long Id1;
    private long Id2;

    public String getBody() {
        return Body;
    }

    public String getDate() {
        return Date;
    }

    public long getId() {
        return Id;
    }

    public long getId1() {
        return Id1;
    }

    public long getId2() {
        return Id2;
    }

    public String getTitle() {
        return Title;
    }

    public String getType() {
        return Type;
    }

    public boolean isNew() {
        return New;
    }

    public void setBody(String body) {
        Body = body;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setId(long id) {
        Id = id;
    }

    public void setId1(long id1) {
        Id1 = id1;
    }

    public void setId2(long id2) {
        Id2 = id2;
    }

    public void setNew(boolean aNew) {
        New = aNew;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(String type) {
        Type = type;
    }
}
