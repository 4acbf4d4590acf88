/*
 * Carries a status and remark together with a manager id and leave identifiers, kept both as a
 * single int and as a text field.
 */
package com.ixvoza.frt.model;

public class LeaveApproval {

	/**
	 * Both id forms are stored independently; setting one never updates the other.
	 */
	private int leaveId;
	private String leaveIds;
	private int managerId;
	private String remark;
	private String status;

	public int getLeaveId() {
		return leaveId;
	}

	public String getLeaveIds() {
		return leaveIds;
	}

	public int getManagerId() {
		return managerId;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}

	public void setLeaveId(int leaveId) {
		this.leaveId = leaveId;
	}

	public void setLeaveIds(String leaveIds) {
		this.leaveIds = leaveIds;
	}

	public void setManagerId(int managerId) {
		this.managerId = managerId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
