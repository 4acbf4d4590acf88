package com.ixvoza.frt.model;

/**
 * One leave entry of the leave list; the field names are the JSON keys.
 */
public class LeaveItem {

    /**
     * Getters only, filled by JSON mapping; a missing string key reads null.
     */
    private String user_name;
    private String created_on;
    private String manager_remark;
    private String from_date;
    private String to_date;
    private String leave_reason;
    private String leave_status;
    private String approved_on;
    /**
     * An int, so a missing key reads 0 rather than null.
     */
    private int leave_id;

    public String getUser_name() {
        return user_name;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getManager_remark() {
        return manager_remark;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public String getLeave_reason() {
        return leave_reason;
    }

    public String getLeave_status() {
        return leave_status;
    }

    public String getApproved_on() {
        return approved_on;
    }

    public int getLeave_id() {
        return leave_id;
    }
}
