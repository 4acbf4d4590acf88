/*
 * Request naming a role and a user id.
 */
package com.ixvoza.frt.model;

public class SubordinateRequest {

    private String roleName;

    private int userId;

    public String getRoleName() {
        return roleName;
    }


    public int getUserId() {
        return userId;
    }

    /**
     * This overload takes no argument and sets the fixed role "Patroller"; the other overload
     * stores whatever name it is given.
     */
    public void setRoleName() {
       this.roleName = "Patroller";
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


}
