/*
 * Holds one scheduled route for a patroller, with its date and time window, working days, day of
 * month, active state and the names and times of its creation and last change, and orders
 * schedules by start date alone. The ordering compares start_date strings character by character,
 * so it follows calendar order only when the text sorts that way, as year-first, zero-padded dates
 * do. start_time plays no part in it, and every other member is a plain getter or setter.
 */
package com.ixvoza.frt.model;

public class ScheduledRoute implements Comparable<ScheduledRoute>{
	
	
	
	/**
	 * Ascending by start_date text: comparing "10-Jan" with "9-Jan", '1' is below '9', so "10-Jan"
	 * sorts first. Routes with equal start dates compare as 0 even when their start times differ,
	 * so a TreeSet or TreeMap using this ordering keeps only one of them. A null start_date on
	 * either side throws NullPointerException.
	 */
	@Override
	public int compareTo(ScheduledRoute aRoute) {
		return (this.getStart_date().compareTo(aRoute.getStart_date()));
	}
	private String assignment_type;
	private String created_by_name;
	private String created_on;
	/**
	 * An int, so an unset day reads as 0, and no check limits it to 1 through 31.
	 */
	private int day_of_month;
	private String end_date;
	private String end_time;
	/**
	 * Active state and working days are free text that nothing here checks or interprets.
	 */
	private String is_active;
	private String modified_by_name;
	private String modified_on;
	private int patroller_id;
	private String patroller_name;
	private int route_id;
	private String route_name;
	private int route_ref_id;
	private int scheduled_id;
	private String start_date;
	private String start_time;
	private String working_days;
	
	public String getAssignment_type() {
		return assignment_type;
	}
	public String getCreated_by_name() {
		return created_by_name;
	}
	public String getCreated_on() {
		return created_on;
	}
	public int getDay_of_month() {
		return day_of_month;
	}
	public String getEnd_date() {
		return end_date;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getIs_active() {
		return is_active;
	}
	public String getModified_by_name() {
		return modified_by_name;
	}
	public String getModified_on() {
		return modified_on;
	}
	public int getPatroller_id() {
		return patroller_id;
	}
	public String getPatroller_name() {
		return patroller_name;
	}
	public int getRoute_id() {
		return route_id;
	}
	public String getRoute_name() {
		return route_name;
	}
	public int getRoute_ref_id() {
		return route_ref_id;
	}
	public int getScheduled_id() {
		return scheduled_id;
	}
	public String getStart_date() {
		return start_date;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getWorking_days() {
		return working_days;
	}
	public void setAssignment_type(String assignment_type) {
		this.assignment_type = assignment_type;
	}
	public void setCreated_by_name(String created_by_name) {
		this.created_by_name = created_by_name;
	}
	public void setCreated_on(String created_on) {
		this.created_on = created_on;
	}
	public void setDay_of_month(int day_of_month) {
		this.day_of_month = day_of_month;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public void setIs_active(String is_active) {
		this.is_active = is_active;
	}
	public void setModified_by_name(String modified_by_name) {
		this.modified_by_name = modified_by_name;
	}
	public void setModified_on(String modified_on) {
		this.modified_on = modified_on;
	}
	public void setPatroller_id(int patroller_id) {
		this.patroller_id = patroller_id;
	}
	public void setPatroller_name(String patroller_name) {
		this.patroller_name = patroller_name;
	}
	public void setRoute_id(int route_id) {
		this.route_id = route_id;
	}
	public void setRoute_name(String route_name) {
		this.route_name = route_name;
	}
	public void setRoute_ref_id(int route_ref_id) {
		this.route_ref_id = route_ref_id;
	}
	public void setScheduled_id(int scheduled_id) {
		this.scheduled_id = scheduled_id;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public void setWorking_days(String working_days) {
		this.working_days = working_days;
	}
	
	

}
