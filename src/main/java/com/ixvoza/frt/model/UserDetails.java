/*
 * Holds one user's account record: a numeric user id, names, contact details, role, manager and
 * audit fields, each with a plain accessor. Instances order themselves by user_name without regard
 * to case, so lists of them can be sorted alphabetically by that field.
 */
package com.ixvoza.frt.model;

public class UserDetails implements Comparable<UserDetails>{

	private String createdBy;
	private String created_on;
	private String email_id;
	/**
	 * This is the only numeric id. role_id and manager_id are strings, so any ordering on them is
	 * textual; for example, "10" sorts before "9".
	 */
	private int frt_user_id;
	private String full_name;
	private String manager_id;
	private String manager_name;
	private String modifiedBy;
	private String modified_on;
	private String phone;
	private String role_id;
	private String role_name;
	private String user_name;

	public String getCreatedBy() {
		return createdBy;
	}

	public String getCreated_on() {
		return created_on;
	}

	public String getEmail_id() {
		return email_id;
	}

	public int getFrt_user_id() {
		return frt_user_id;
	}

	public String getFull_name() {
		return full_name;
	}

	public String getManager_id() {
		return manager_id;
	}

	public String getManager_name() {
		return manager_name;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public String getModified_on() {
		return modified_on;
	}

	public String getPhone() {
		return phone;
	}

	public String getRole_id() {
		return role_id;
	}

	public String getRole_name() {
		return role_name;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreated_on(String created_on) {
		this.created_on = created_on;
	}

	public void setEmail_id(String email_id) {
		this.email_id = email_id;
	}

	public void setFrt_user_id(int frt_user_id) {
		this.frt_user_id = frt_user_id;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public void setManager_id(String manager_id) {
		this.manager_id = manager_id;
	}

	public void setManager_name(String manager_name) {
		this.manager_name = manager_name;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public void setModified_on(String modified_on) {
		this.modified_on = modified_on;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

    /**
     * Compares user_name case-insensitively: "alice" against "Bob" gives a negative result, so
     * alice sorts first, and "bob" against "Bob" gives 0. A null user_name on either object throws
     * NullPointerException, so every instance needs one set before sorting.
     */
    @Override
    public int compareTo(UserDetails another) {
        return this.user_name.compareToIgnoreCase(another.getUser_name());
    }
}
