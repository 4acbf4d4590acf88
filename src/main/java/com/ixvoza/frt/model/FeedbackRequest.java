/*
 * Carries feedback text, a time string and a numeric user id as plain settable fields.
 */
package com.ixvoza.frt.model;

public class FeedbackRequest {

	private String feedbackText;
	private String mobileTime;
	/**
	 * Stays 0 until setUserid is called, since an int cannot be null.
	 */
	private int userid;

	public String getFeedbackText() {
		return feedbackText;
	}

	public String getMobileTime() {
		return mobileTime;
	}

	public int getUserid() {
		return userid;
	}

	public void setFeedbackText(String newFeedbackText) {
		feedbackText = newFeedbackText;
	}

	public void setMobileTime(String newMobileTime) {
		mobileTime = newMobileTime;
	}

	public void setUserid(int newUserid) {
		userid = newUserid;
	}
}
