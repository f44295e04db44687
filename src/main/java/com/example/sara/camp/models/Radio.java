/*
 * Describes one radio item (id, title, file name, source and type) plus a playing flag that
 * RadioPlayer turns on for the item being played and clears on every item of its list when
 * playback changes.
 */
package com.example.sara.camp.models;

public class Radio {

    private int Id;
    private String Title;
    private String FileName;
    private String Type;
    private String Source;

    private boolean isPlaying;

    /**
     * Source comes before type in the parameters, unlike the field order; every new item starts
     * with isPlaying false.
     */
    public Radio(int id, String title, String fileName, String source, String type) {
        Id = id;
        Title = title;
        FileName = fileName;
        Type = type;
        Source = source;
        isPlaying = false;
    }

    public String getFileName() {
        return FileName;
    }

    public int getId() {
        return Id;
    }

    public String getSource() {
        return Source;
    }

    public String getTitle() {
        return Title;
    }

    public String getType() {
        return Type;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setSource(String source) {
        Source = source;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(String type) {
        Type = type;
    }
}
