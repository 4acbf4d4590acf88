package com.ixvoza.frt.model;

/**
 * Wraps an already serialised JSON string, so the wrapped JSON is sent as the text of "data".
 */
public class LocationWrapper {

    private String data;

    /**
     * Stored as given; nothing here checks that the text is valid JSON.
     */
    public LocationWrapper(String data) {
        this.data = data;
    }
}
