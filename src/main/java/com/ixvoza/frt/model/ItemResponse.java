package com.ixvoza.frt.model;

/**
 * Error response whose results payload is one ResultItem.
 */
public class ItemResponse extends ErrorResponse {

	private ResultItem results;

	public ResultItem getResults() {
		return results;
	}

	public void setResults(ResultItem results) {
		this.results = results;
	}
}
