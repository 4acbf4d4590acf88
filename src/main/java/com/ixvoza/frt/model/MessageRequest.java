/*
 * Holds a message with its sender id, receiver id and time, all as strings, set at construction
 * and changeable later through setters.
 */
package com.ixvoza.frt.model;

public class MessageRequest {

	private String message;
	private String mobileTime;
	private String receiverId;
	private String userId;

	/**
	 * Only constructor; arguments come in the order user, receiver, message, time, and since all
	 * four are strings, swapped arguments still compile.
	 */
	public MessageRequest(String userId, String receiverId, String message, String mobileTime) {
		this.userId = userId;
		this.receiverId = receiverId;
		this.message = message;
		this.mobileTime = mobileTime;
	}

	public String getMessage() {
		return message;
	}

	public String getMobileTime() {
		return mobileTime;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public String getUserId() {
		return userId;
	}

	public void setMessage(String newMessage) {
		message = newMessage;
	}

	public void setMobileTime(String newMobileTime) {
		mobileTime = newMobileTime;
	}

	public void setReceiverId(String newReceiverId) {
		receiverId = newReceiverId;
	}

	public void setUserId(String newUserId) {
		userId = newUserId;
	}
}
