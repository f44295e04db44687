/*
 * Keeps five independent string values, one for each section name, with a plain getter and setter
 * for each. Nothing parses or compares them here, so callers decide their format, and each stays
 * null until set.
 */
package com.example.sara.camp.models;

public class LastTime {

    private String league;
    private String history;
    private String report;
    private String chat;
    private String star;

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }
}
