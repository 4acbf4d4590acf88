/*
 * Plain holder for one feedback record with three text values, set and read through matching
 * accessors; it has no logic, and unset values stay null.
 */
package com.ixvoza.frt.model;

public class FeedbackEntry {

	private String created_on;
	private String feedback_text;
	private String user_name;

	public String getCreated_on() {
		return created_on;
	}

	public String getFeedback_text() {
		return feedback_text;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setCreated_on(String createdOn) {
		created_on = createdOn;
	}

	public void setFeedback_text(String feedbackText) {
		feedback_text = feedbackText;
	}

	public void setUser_name(String userName) {
		user_name = userName;
	}
}
