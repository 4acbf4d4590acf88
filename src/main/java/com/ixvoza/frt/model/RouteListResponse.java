/*
 * Response holder pairing a status and an error message with a list of LoyaltyProfile results.
 */
package com.ixvoza.frt.model;

import java.util.ArrayList;
import java.util.List;

public class RouteListResponse {

    private String error_message;

    private List<LoyaltyProfile> results;

    private String status;



    public String getError_message() {
        return error_message;
    }

    public List<LoyaltyProfile> getResults() {
        // Creates and stores an empty list on first read if none was set, so callers can iterate
        // or add without a null check.
        if(results == null){
            results = new ArrayList<>();
        }
        return results;
    }

    public String getStatus() {
        return status;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setResults(List<LoyaltyProfile> results) {
        this.results = results;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
