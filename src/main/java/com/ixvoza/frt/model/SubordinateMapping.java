/*
 * Maps a user to a subordinate together with a role id; all three are ints that default to 0 and
 * have no checks.
 */
package com.ixvoza.frt.model;

public class SubordinateMapping {

	private int roleId;
	private int subordinateId;
	private int userId;

	public int getRoleId() {
		return roleId;
	}

	public int getSubordinateId() {
		return subordinateId;
	}

	public int getUserId() {
		return userId;
	}

	public void setRoleId(int newRoleId) {
		roleId = newRoleId;
	}

	public void setSubordinateId(int newSubordinateId) {
		subordinateId = newSubordinateId;
	}

	public void setUserId(int newUserId) {
		userId = newUserId;
	}
}
