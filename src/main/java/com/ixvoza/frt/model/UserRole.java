/*
 * Links a user id to a role id, both primitive ints that read 0 when unset.
 */
package com.ixvoza.frt.model;

public class UserRole {


    private int roleId;

    private int userid;

    public int getRoleId() {
        return roleId;
    }


    public int getUserid() {
        return userid;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }


}
