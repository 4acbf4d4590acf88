package com.ixvoza.frt.api;

import com.ixvoza.frt.network.ApiType;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.request.ApiAction;

/**
 * Endpoint URLs for ApiTask requests, from the same base URL as UrlBuilder. A type without a case
 * yields an empty string.
 */
public class Codec {

    public static String getEndpoint(ApiType apiType) {
        // A null apiType throws NullPointerException here.
        switch (apiType) {
            case FRT_CURRENT_LOCATION:
                return new UrlBuilder().buildUrl(ApiAction.GETCURRENTLOCATION);
            default:
                // Callers get "" for every type other than FRT_CURRENT_LOCATION.
                return "";
        }
    }
}
