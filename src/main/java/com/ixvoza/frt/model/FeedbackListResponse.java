/*
 * Holds a status, an error message and FeedbackEntry results; the results accessor never returns
 * null.
 */
package com.ixvoza.frt.model;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListResponse {

	private String error_message;
	private List<FeedbackEntry> results;
	private String status;

	public String getError_message() {
		return error_message;
	}

	public List<FeedbackEntry> getResults() {
		// A missing list is replaced by an empty one and kept, so items added to the returned list
		// stay in this object.
		if (results == null) {
			results = new ArrayList<>();
		}
		return results;
	}

	public String getStatus() {
		return status;
	}

	public void setError_message(String errorMessage) {
		error_message = errorMessage;
	}

	public void setResults(List<FeedbackEntry> resultList) {
		results = resultList;
	}

	public void setStatus(String newStatus) {
		status = newStatus;
	}
}
