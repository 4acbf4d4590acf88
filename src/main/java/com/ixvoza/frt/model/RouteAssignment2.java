/*
 * Holds one route assignment with its planned and actual start and end times, check-in and
 * mock-location values as text, and a location accuracy, and orders assignments by planned start
 * time with the latest first. compareTo parses both planned start times on each call, and orders
 * by the raw strings only when either one fails to parse. The actual start and end setters drop
 * null, so once set those times keep their value through later null writes; the other setters
 * store their argument as given.
 */
package com.ixvoza.frt.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RouteAssignment2 implements Serializable, Comparable<RouteAssignment2>{

	/**
	 * Planned start times ("16-Jun-2025 09:00 AM") are compared as dates. If parsing fails, the
	 * stack trace is printed and the strings are compared instead. A null planned_start_time
	 * throws before any comparison is made.
	 */
	@Override
	public int compareTo(RouteAssignment2 o) {

		// A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe,
		// and Locale.ENGLISH lets month abbreviations such as Jun parse under any default locale.
		SimpleDateFormat format=new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
		Date startTime = null;
		Date startTime2 =null;
		try {

			startTime=format.parse(this.getPlanned_start_time());		
			startTime2=format.parse(o.getPlanned_start_time());
			// The operands are swapped to sort latest first: with this at 09:00 AM and o at 10:00
			// AM, o's date is later, the result is positive, and this sorts after o.
			return startTime2.compareTo(startTime);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		
		// descending order of the planned start time strings, for times that do not parse
		 if (this.getPlanned_start_time().compareTo(o.getPlanned_start_time()) < 0 )
		        return 1;
		    else if (this.getPlanned_start_time().compareTo(o.getPlanned_start_time()) > 0)
		        return -1;

		 return 0;
	}

	private String route;
	private int routeAssignmentId;
	private int routeId;
	private String self_check_in;
	private String mocklocation;
	private String planned_start_time;
	private String planned_end_time;
	private String actual_start_time;
	private String actual_end_time;
	private float accuracy;
	private int routeRefId;
	
	public float getAccuracy() {
		return accuracy;
	}

	public String getActual_end_time() {
		return actual_end_time;
	}

	public String getActual_start_time() {
		return actual_start_time;
	}

	public String getMocklocation() {
		return mocklocation;
	}

	public String getPlanned_end_time() {
		return planned_end_time;
	}

	public String getPlanned_start_time() {
		return planned_start_time;
	}

	public String getRoute() {
		return route;
	}

	public int getRouteAssignmentId() {
		return routeAssignmentId;
	}

	public int getRouteId() {
		return routeId;
	}
	
	
	public int getRouteRefId() {
		return routeRefId;
	}

	public String getSelf_check_in() {
		return self_check_in;
	}

	
	
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public void setActual_end_time(String actual_end_time) {
		// Null is ignored rather than stored, so these two setters cannot clear an actual time
		// once it is set.
		if(actual_end_time==null){
			return;
		}
		this.actual_end_time = actual_end_time;
	}

	public void setActual_start_time(String actual_start_time) {
		if(actual_start_time==null){
			return;
		}
		this.actual_start_time = actual_start_time;
	}

	public void setMocklocation(String mocklocation) {
		this.mocklocation = mocklocation;
	}

	public void setPlanned_end_time(String planned_end_time) {
		this.planned_end_time = planned_end_time;
	}

	public void setPlanned_start_time(String planned_start_time) {
		this.planned_start_time = planned_start_time;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public void setRouteAssignmentId(int routeAssignmentId) {
		this.routeAssignmentId = routeAssignmentId;
	}

	public void setRouteId(int routeId) {
		this.routeId = routeId;
	}
	
	
	public void setRouteRefId(int routeRefId) {
		this.routeRefId = routeRefId;
	}

	public void setSelf_check_in(String self_check_in) {
		this.self_check_in = self_check_in;
	}


	

}
