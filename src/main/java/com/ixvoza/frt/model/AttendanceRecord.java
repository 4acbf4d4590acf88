package com.ixvoza.frt.model;

/**
 * One row of the FRT attendance list; the field names are the JSON keys.
 */
public class AttendanceRecord {

    /**
     * No setters: the fields are set only by mapping the JSON onto them, and a missing key leaves
     * its field null.
     */
    private String attendance_date;
    private String issue_desc;
    private String checkin_time;
    private String checkout_time;

    public String getAttendance_date() {
        return attendance_date;
    }

    public String getIssue_desc() {
        return issue_desc;
    }

    public String getCheckin_time() {
        return checkin_time;
    }

    public String getCheckout_time() {
        return checkout_time;
    }
}
