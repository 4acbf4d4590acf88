/*
 * Response holder with status, error message and a list of LeaveItem results, shaped like
 * FeedbackListResponse.
 */
package com.ixvoza.frt.model;

import java.util.ArrayList;
import java.util.List;

public class TaskListResponse {

	private String error_message;
	private List<LeaveItem> results;
	private String status;

	public String getError_message() {
		return error_message;
	}

	public List<LeaveItem> getResults() {
		// Null results, including after setResults(null), yield a new empty list that is kept for
		// later calls.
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

	public void setResults(List<LeaveItem> resultList) {
		results = resultList;
	}

	public void setStatus(String newStatus) {
		status = newStatus;
	}
}
