/*
 * Holds the values for an issue status update: date, issue id and status as text, plus a numeric
 * user id, each with a plain getter and setter.
 */
package com.ixvoza.frt.model;

public class IssueStatusRequest {

	private String Date;
	private String IssueId;
	private String status;
	private int userId;

	public String getDate() {
		return Date;
	}

	public String getIssueId() {
		return IssueId;
	}

	public String getStatus() {
		return status;
	}

	public int getUserId() {
		return userId;
	}

	public void setDate(String date) {
		Date = date;
	}

	public void setIssueId(String issueId) {
		IssueId = issueId;
	}

	public void setStatus(String newStatus) {
		status = newStatus;
	}

	public void setUserId(int newUserId) {
		userId = newUserId;
	}
}
