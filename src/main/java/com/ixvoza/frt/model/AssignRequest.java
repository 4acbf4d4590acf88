package com.ixvoza.frt.model;

/**
 * Issue assignment or rejection sent by a manager. An assignment carries issueIdString (a comma
 * list of ids), a rejection carries issueIdRejected and assignDate.
 */
public class AssignRequest {

    /**
     * No getters; the request is read only by serialising it. userId and frtUserId read 0 until
     * set.
     */
    private int userId;
    private String assignDate;
    private int frtUserId;
    /**
     * Stays 0 on an assignment, since only a rejection sets it.
     */
    private int issueIdRejected;
    private String issueIdString;
    private String remark;
    private String status;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAssignDate(String assignDate) {
        this.assignDate = assignDate;
    }

    public void setFrtUserId(int frtUserId) {
        this.frtUserId = frtUserId;
    }

    public void setIssueIdRejected(int issueIdRejected) {
        this.issueIdRejected = issueIdRejected;
    }

    public void setIssueIdString(String issueIdString) {
        this.issueIdString = issueIdString;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
