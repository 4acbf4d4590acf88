package com.ixvoza.frt.model;

import java.util.ArrayList;

/**
 * Error response whose results payload is a list of UserProfile.
 */
public class ListResponse extends ErrorResponse {

	private ArrayList<UserProfile> results;

	public ArrayList<UserProfile> getResults() {
		return results;
	}

	public void setResults(ArrayList<UserProfile> results) {
		this.results = results;
	}
}
