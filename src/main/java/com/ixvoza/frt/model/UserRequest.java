package com.ixvoza.frt.model;

/**
 * Wraps a user id; the payload of requests that need only the user.
 */
public class UserRequest {

    /**
     * Reads 0 until set; nothing here rejects zero or negative ids.
     */
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
