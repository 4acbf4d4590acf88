/*
 * Plain holder for one route assignment, with setters for every field and getters only for the
 * fields the route tabs read. RouteStatusFragment reads the status, ids, route name, four times
 * and self_check_in, and copies them into a RouteAssignment2 for its lists.
 */
package com.ixvoza.frt.model;

/**
 * Route assignment of a patroller, filled field by field from the task detail reply. Times are
 * kept as the server's text.
 */
public class AssignedRoute {

    /**
     * Times stay strings in the server's format. They are copied unchanged to RouteAssignment2 and
     * are not parsed here.
     */
    private String actual_end_time;
    private String actual_start_time;
    private String created_by_name;
    private String created_on;
    private String modified_by_name;
    private String modified_on;
    private int patroller_id;
    private String patroller_name;
    private String planned_end_time;
    private String planned_start_time;
    /**
     * The assignment record's own id. RouteStatusFragment copies it to the row's
     * routeAssignmentId, which a tap saves under "routeassigmentid".
     */
    private int route_assigned_id;
    /**
     * route_id and route_ref_id are saved as separate preference values when a route is opened.
     */
    private int route_id;
    private String route_name;
    private int route_ref_id;
    /**
     * Like the other int fields, it stays 0 unless its setter is called.
     */
    private int scheduled_assigment_id;
    /**
     * Compared case-sensitively with "Assigned" and "Pending" by RouteStatusFragment, so a value
     * with different casing falls in neither tab.
     */
    private String status;
    /**
     * Kept as text and saved to preferences unchanged when a route is opened.
     */
    private String self_check_in;
    private int circle_id;
    /**
     * Filled from the server key "fibercircle".
     */
    private String fiber_circle;

    public String getActual_end_time() {
        return actual_end_time;
    }

    public String getActual_start_time() {
        return actual_start_time;
    }

    public String getPlanned_end_time() {
        return planned_end_time;
    }

    public String getPlanned_start_time() {
        return planned_start_time;
    }

    public int getRoute_assigned_id() {
        return route_assigned_id;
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

    public String getStatus() {
        return status;
    }

    public String getSelf_check_in() {
        return self_check_in;
    }

    public void setActual_end_time(String actual_end_time) {
        this.actual_end_time = actual_end_time;
    }

    public void setActual_start_time(String actual_start_time) {
        this.actual_start_time = actual_start_time;
    }

    public void setCreated_by_name(String created_by_name) {
        this.created_by_name = created_by_name;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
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

    public void setPlanned_end_time(String planned_end_time) {
        this.planned_end_time = planned_end_time;
    }

    public void setPlanned_start_time(String planned_start_time) {
        this.planned_start_time = planned_start_time;
    }

    public void setRoute_assigned_id(int route_assigned_id) {
        this.route_assigned_id = route_assigned_id;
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

    public void setScheduled_assigment_id(int scheduled_assigment_id) {
        this.scheduled_assigment_id = scheduled_assigment_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSelf_check_in(String self_check_in) {
        this.self_check_in = self_check_in;
    }

    public void setCircle_id(int circle_id) {
        this.circle_id = circle_id;
    }

    public void setFiber_circle(String fiber_circle) {
        this.fiber_circle = fiber_circle;
    }
}
