package com.ixvoza.frt.model;

/**
 * Issue raised on a route, as listed to a manager. Filled field by field from the route issue
 * reply; some fields take server keys of other names (user_name, user_remark, mobile_time).
 */
public class RouteIssue {

    private String patroller_user_name;
    private String frt_user_name;
    private String patroller_remark;
    private String manager_remark;
    /**
     * Coordinates are doubles here, though the request models keep them as text. Unset, they read
     * 0.0, which is a real point rather than a marker for missing.
     */
    private double latitude;
    private double longitude;
    private String assigned_date;
    private String created_on;
    private String modified_on;
    private String mobile_checkin_time;
    /**
     * Reads 0 until set, the same as an issue without an id.
     */
    private int issue_id;
    private String status;
    private String issue_desc;
    private String checkin_remarks;
    private String checkout_remarks;
    private String route_name;
    private String sub_status;
    private String hpsm_ticketid;

    /**
     * Only the id, patroller name, creation time, status, description and route name can be read
     * back. The remarks, times, ticket and coordinates are set but never read in this class.
     */
    public int getIssue_id() {
        return issue_id;
    }

    public String getPatroller_user_name() {
        return patroller_user_name;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getStatus() {
        return status;
    }

    public String getIssue_desc() {
        return issue_desc;
    }

    public String getRoute_name() {
        return route_name;
    }

    public void setPatroller_user_name(String patroller_user_name) {
        this.patroller_user_name = patroller_user_name;
    }

    public void setFrt_user_name(String frt_user_name) {
        this.frt_user_name = frt_user_name;
    }

    public void setPatroller_remark(String patroller_remark) {
        this.patroller_remark = patroller_remark;
    }

    public void setManager_remark(String manager_remark) {
        this.manager_remark = manager_remark;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAssigned_date(String assigned_date) {
        this.assigned_date = assigned_date;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setModified_on(String modified_on) {
        this.modified_on = modified_on;
    }

    public void setMobile_checkin_time(String mobile_checkin_time) {
        this.mobile_checkin_time = mobile_checkin_time;
    }

    public void setIssue_id(int issue_id) {
        this.issue_id = issue_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIssue_desc(String issue_desc) {
        this.issue_desc = issue_desc;
    }

    public void setCheckin_remarks(String checkin_remarks) {
        this.checkin_remarks = checkin_remarks;
    }

    public void setCheckout_remarks(String checkout_remarks) {
        this.checkout_remarks = checkout_remarks;
    }

    public void setRoute_name(String route_name) {
        this.route_name = route_name;
    }

    public void setSub_status(String sub_status) {
        this.sub_status = sub_status;
    }

    public void setHpsm_ticketid(String hpsm_ticketid) {
        this.hpsm_ticketid = hpsm_ticketid;
    }
}
