/*
 * Holds one user's account data, covering name, contact, image, role, manager, active state and
 * creation and modification details, as fields with matching getters and setters that store and
 * return values unchanged.
 */
package com.ixvoza.frt.model;

public class UserProfile {

	/**
	 * The fields these accessors read are declared at the end of the class, which Java allows
	 * because field order does not matter to methods.
	 */
	public String getCreatedBy() {
		return createdBy;
	}

	public String getCreated_on() {
		return created_on;
	}

	public String getEmail_id() {
		return email_id;
	}

	public String getFull_name() {
		return full_name;
	}

	public String getIs_active() {
		return is_active;
	}

	/**
	 * manager_id is a String while user_id is an int, so matching a manager to a user id needs a
	 * conversion.
	 */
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

	public int getRole_id() {
		return role_id;
	}

	public String getRole_name() {
		return role_name;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getUser_img() {
		return user_img;
	}

	public String getUser_name() {
		return user_name;
	}

	/**
	 * createdBy and modifiedBy use camel case while the matching times use underscores, so their
	 * JavaBeans property names follow those two styles.
	 */
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreated_on(String created_on) {
		this.created_on = created_on;
	}

	public void setEmail_id(String email_id) {
		this.email_id = email_id;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public void setIs_active(String is_active) {
		this.is_active = is_active;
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

	/**
	 * role_id and role_name are set separately, and nothing keeps them consistent with each other.
	 */
	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	private String createdBy;
	private String created_on;
	private String email_id;
	private String full_name;
	private String is_active;
	private String manager_id;
	private String manager_name;
	private String modifiedBy;
	private String modified_on;
	private String phone;
	private int role_id;
	private String role_name;
	/**
	 * An int, so a profile whose id was never set reads as 0.
	 */
	private int user_id;
	private String user_img;
	private String user_name;

}
