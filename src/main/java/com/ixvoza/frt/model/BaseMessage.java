package com.ixvoza.frt.model;

/**
 * One chat message as the server sends it; the field names are the JSON keys.
 */
public class BaseMessage {

    /**
     * Getters only. Even the sender id is text, and a key missing from the message leaves its
     * field null.
     */
    private String sender_id;
    private String message_time;
    private String message_content;

    public String getSender_id() {
        return sender_id;
    }

    public String getMessage_time() {
        return message_time;
    }

    public String getMessage_content() {
        return message_content;
    }
}
