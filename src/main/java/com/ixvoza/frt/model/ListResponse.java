package com.ixvoza.frt.model;

import java.util.ArrayList;

/**
 * Error response whose results payload is a list of ResultItem.
 */
public class ListResponse extends ErrorResponse {

	private ArrayList<ResultItem> results;

	public ArrayList<ResultItem> getResults() {
		return results;
	}

	public void setResults(ArrayList<ResultItem> results) {
		this.results = results;
	}
}
