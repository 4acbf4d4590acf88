/*
 * Holds one leave request: user and role ids, a reason, and from and to dates as unparsed strings.
 * Setters store values exactly as given, so null strings and the order of the two dates are left
 * to whoever fills or reads the object.
 */
package com.ixvoza.frt.model;

public class LeaveRequest {

    private String fromDate;
    private String reason;
    private int roleId;
    private String toDate;
    private int userId;

    public String getFromDate() {
        return fromDate;
    }

    public String getReason() {
        return reason;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getToDate() {
        return toDate;
    }

    public int getUserId() {
        return userId;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
