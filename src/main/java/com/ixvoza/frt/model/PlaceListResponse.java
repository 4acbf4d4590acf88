/*
 * Response holder pairing a status and an error message with a list of SelfCheckInRecord results.
 */
package com.ixvoza.frt.model;

import java.util.ArrayList;
import java.util.List;

public class PlaceListResponse {

    private String error_message;

    private List<SelfCheckInRecord> results;

    private String status;

    public String getError_message() {
        return error_message;
    }

    public List<SelfCheckInRecord> getResults() {
        // Creates and keeps an empty list when none was set. Callers therefore never get null, and
        // items they add stay in this response.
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

    public void setResults(List<SelfCheckInRecord> results) {
        this.results = results;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
