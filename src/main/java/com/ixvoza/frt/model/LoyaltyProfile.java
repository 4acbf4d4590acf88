/*
 * Holds a user's loyalty status, reward points and creation time as four strings, each set and
 * read through a plain setter and getter.
 */
package com.ixvoza.frt.model;

public class LoyaltyProfile {
	private String user_name;
	private String loyalty_status;
	/**
	 * Points are text, so adding or comparing them as numbers needs parsing first.
	 */
	private String reward_points;
	private String created_on;
	
	public String getCreated_on() {
		return created_on;
	}
	public String getLoyalty_status() {
		return loyalty_status;
	}
	public String getReward_points() {
		return reward_points;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setCreated_on(String created_on) {
		this.created_on = created_on;
	}
	public void setLoyalty_status(String loyalty_status) {
		this.loyalty_status = loyalty_status;
	}
	public void setReward_points(String reward_points) {
		this.reward_points = reward_points;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

}
