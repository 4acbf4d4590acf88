/*
 * Record linking a condition text and a time string to a user id and a route assignment id, with
 * its own numeric id.
 */
package com.ixvoza.frt.model;

public class RouteCondition {

	private String condition;
	/**
	 * The three int ids default to 0 when never set, so 0 cannot be told apart from a missing
	 * value.
	 */
	private int id;
	private String mobile_Time;
	private int route_assigned_id;
	private int user_Id;

	public String getCondition() {
		return condition;
	}

	public int getId() {
		return id;
	}

	public String getMobile_Time() {
		return mobile_Time;
	}

	public int getRoute_assigned_id() {
		return route_assigned_id;
	}

	public int getUser_Id() {
		return user_Id;
	}

	public void setCondition(String newCondition) {
		condition = newCondition;
	}

	public void setId(int newId) {
		id = newId;
	}

	public void setMobile_Time(String mobileTime) {
		mobile_Time = mobileTime;
	}

	public void setRoute_assigned_id(int routeAssignedId) {
		route_assigned_id = routeAssignedId;
	}

	public void setUser_Id(int userId) {
		user_Id = userId;
	}
}
