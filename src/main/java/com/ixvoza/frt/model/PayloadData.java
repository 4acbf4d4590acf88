package com.ixvoza.frt.model;

/**
 * Data payload of a chat notification; the field name is the JSON key.
 */
public class PayloadData {

    /**
     * Null when the payload carries no sender_id key; no setter exists.
     */
    private String sender_id;

    public String getSender_id() {
        return sender_id;
    }
}
