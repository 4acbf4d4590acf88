/*
 * Adds a single BaseMessage results payload to the inherited ErrorResponse fields.
 */
package com.ixvoza.frt.model;

public class ObjectResponse extends ErrorResponse {

	private BaseMessage results;

	public BaseMessage getResults() {
		return results;
	}

	public void setResults(BaseMessage results) {
		this.results = results;
	}
}
