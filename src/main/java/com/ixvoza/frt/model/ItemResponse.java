package com.ixvoza.frt.model;

/**
 * Error response whose results payload is one UserProfile.
 */
public class ItemResponse extends ErrorResponse {

	private UserProfile results;

	public UserProfile getResults() {
		return results;
	}

	public void setResults(UserProfile results) {
		this.results = results;
	}
}
