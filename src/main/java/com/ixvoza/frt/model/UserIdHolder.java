package com.ixvoza.frt.model;

/**
 * Wraps a user id. The accessors are spelled getuserId/setuserId, with a lower-case u.
 */
public class UserIdHolder {

    private int userId;

    public int getuserId() {
        return userId;
    }

    public void setuserId(int userId) {
        this.userId = userId;
    }

}
