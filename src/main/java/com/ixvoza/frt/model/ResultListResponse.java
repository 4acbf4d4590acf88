/*
 * Adds a list of BaseMessage results to ErrorResponse; the list stays null until setResults runs.
 */
package com.ixvoza.frt.model;

import java.util.List;

public class ResultListResponse extends ErrorResponse {

    private List<BaseMessage> results;

    public List<BaseMessage> getResults() {
        return results;
    }

    public void setResults(List<BaseMessage> results) {
        this.results = results;
    }
}
