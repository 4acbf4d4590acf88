package com.ixvoza.frt.events;

/**
 * App-wide settings: the server base URL, the addresses of the outside map services, and the
 * login-flag preference key.
 */
public class DataStore {

    /**
     * Only the key name; the flag's value is stored in the preferences.
     */
    public static final String ISLOGIN = "islogin";

    /**
     * Read from the Java system property frt.baseUrl; the default is the local server on
     * 127.0.0.1. UrlBuilder adds a slash only when the URL does not end with one.
     */
    public String baseUrl = System.getProperty("frt.baseUrl", "http://127.0.0.1:8089/");

    /** The snap-to-road service (frt.roadsUrl); the default is the local server's. */
    public String roadsUrl = System.getProperty("frt.roadsUrl", baseUrl + "roads/v1/snapToRoads?");

    /** The WMS map server (frt.mapServerUrl); the default is the local server's. */
    public String mapServerUrl = System.getProperty("frt.mapServerUrl", baseUrl + "wms?");
}
