/*
 * Filled by Chat.request: Requst_code stays 0 when the exchange failed before a status was stored,
 * and Content is empty then.
 */
package com.example.sara.camp.models;

/** HTTP status code and body of one request. */
public class Response {
    private int Requst_code;
    private String Content;

    public int getRequst_code() {
        return Requst_code;
    }

    public void setRequst_code(int requst_code) {
        Requst_code = requst_code;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
