/*
 * Builds a request through chained setters, each storing a value and returning this. crs, styles
 * and transparent start with defaults, while layers and url stay null until set.
 */
package com.ixvoza.frt.model;

public class WmsRequest {

    public WmsRequest crs(String crs) {
        this.crs = crs;
        return this;
    }

    public WmsRequest layers(String layers) {
        this.layers = layers;
        return this;
    }

    public WmsRequest styles(String styles) {
        this.styles = styles;
        return this;
    }

    /**
     * Stores the flag as the text "true" or "false".
     */
    public WmsRequest transparent(boolean transparent) {
        this.transparent = Boolean.toString(transparent);
        return this;
    }

    public WmsRequest url(String url) {
        this.url = url;
        return this;
    }

    public String crs = "EPSG:4326";
    public String layers;
    public String styles = "default";
    public String transparent = "true";
    public String url;
}
