package com.ixvoza.frt.model;

/**
 * One self check-in request of the user; the field names are the JSON keys.
 */
public class SelfCheckInRecord {

    /**
     * Getters only, filled by JSON mapping; a missing key leaves its field null. Times stay as the
     * server's text and are not parsed here.
     */
    private String created_on;
    private String route_name;
    private String remarks;
    private String status;
    private String approved_on;
    private String planned_start_time;
    private String planned_end_time;
    private String manager_remarks;

    public String getCreated_on() {
        return created_on;
    }

    public String getRoute_name() {
        return route_name;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }

    public String getApproved_on() {
        return approved_on;
    }

    public String getPlanned_start_time() {
        return planned_start_time;
    }

    public String getPlanned_end_time() {
        return planned_end_time;
    }

    public String getManager_remarks() {
        return manager_remarks;
    }
}
