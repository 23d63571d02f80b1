/*
 * Holds one message-center entry as parsed: a title, content and time, each kept as the backend's
 * text.
 */
package com.beltedex.bean;

/**
 * A message of the message center.
 */
public class Message {

    private String title;
    private String content;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
