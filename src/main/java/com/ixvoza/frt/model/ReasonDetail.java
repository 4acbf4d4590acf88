/*
 * Holds one reason entry as three strings, an id, a type and a description, with plain getters and
 * setters and no equality or ordering of its own.
 */
package com.ixvoza.frt.model;

public class ReasonDetail {
	
	private String description;
	private String reason_id;
	private String reason_type;
	
	public String getDescription() {
		return description;
	}
	public String getReason_id() {
		return reason_id;
	}
	public String getReason_type() {
		return reason_type;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setReason_id(String reason_id) {
		this.reason_id = reason_id;
	}
	public void setReason_type(String reason_type) {
		this.reason_type = reason_type;
	}

	

}
