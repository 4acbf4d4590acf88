/*
 * Carries one location sample, linking a patroller and route assignment to a position, device
 * state and two timestamps, through getters and setters that store and return each field with no
 * checks or conversion.
 */
package com.ixvoza.frt.model;

public class LocationTrackingRecord {
	/**
	 * An int with no range check, so values outside 0 to 100 are kept as given, and a record where
	 * it was never set reads as 0.
	 */
	private int battery_percentage;
	private int deviation_from_planned;
	/**
	 * This distance is the only fractional measure, since speed and deviation are ints and a
	 * fractional value must be converted before their setters accept it.
	 */
	private double dist_from_last_loc;
	private int driving_speed;
	/**
	 * Held as text rather than a boolean, so any string is accepted and null means it was not set;
	 * comparing it needs equals, not ==.
	 */
	private String is_inside_buffer;
	/**
	 * Latitude and longitude default to 0.0, which is itself a valid position, so an unset record
	 * cannot be told apart from one really at that point.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Both timestamps are plain strings; nothing here checks their format or parses them.
	 */
	private String mobile_time;
	private String network_provider;
	private String patroller_full_name;
	private int patroller_id;
	private String patroller_user_name;
	private int route_assignment_id;
	private String server_time;
	
	private int tracking_id;

	/**
	 * Accessors keep each field's underscore spelling, so under JavaBeans naming the property
	 * names equal the field names.
	 */
	public int getBattery_percentage() {
		return battery_percentage;
	}

	
	public int getDeviation_from_planned() {
		return deviation_from_planned;
	}

	public double getDist_from_last_loc() {
		return dist_from_last_loc;
	}

	public int getDriving_speed() {
		return driving_speed;
	}

	public String getIs_inside_buffer() {
		return is_inside_buffer;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getMobile_time() {
		return mobile_time;
	}

	public String getNetwork_provider() {
		return network_provider;
	}

	public String getPatroller_full_name() {
		return patroller_full_name;
	}

	public int getPatroller_id() {
		return patroller_id;
	}

	public String getPatroller_user_name() {
		return patroller_user_name;
	}

	public int getRoute_assignment_id() {
		return route_assignment_id;
	}

	public String getServer_time() {
		return server_time;
	}

	public int getTracking_id() {
		return tracking_id;
	}

	public void setBattery_percentage(int battery_percentage) {
		this.battery_percentage = battery_percentage;
	}

	public void setDeviation_from_planned(int deviation_from_planned) {
		this.deviation_from_planned = deviation_from_planned;
	}

	public void setDist_from_last_loc(double dist_from_last_loc) {
		this.dist_from_last_loc = dist_from_last_loc;
	}

	public void setDriving_speed(int driving_speed) {
		this.driving_speed = driving_speed;
	}

	public void setIs_inside_buffer(String is_inside_buffer) {
		this.is_inside_buffer = is_inside_buffer;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMobile_time(String mobile_time) {
		this.mobile_time = mobile_time;
	}

	public void setNetwork_provider(String network_provider) {
		this.network_provider = network_provider;
	}

	public void setPatroller_full_name(String patroller_full_name) {
		this.patroller_full_name = patroller_full_name;
	}

	public void setPatroller_id(int patroller_id) {
		this.patroller_id = patroller_id;
	}

	public void setPatroller_user_name(String patroller_user_name) {
		this.patroller_user_name = patroller_user_name;
	}

	public void setRoute_assignment_id(int route_assignment_id) {
		this.route_assignment_id = route_assignment_id;
	}

	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}

	public void setTracking_id(int tracking_id) {
		this.tracking_id = tracking_id;
	}

	
	
	
}
