/*
 * Pairs a user id with a receiver id and an int index, all three set together by the only
 * constructor. There is no no-argument constructor, so every instance starts with all three values
 * supplied.
 */
package com.ixvoza.frt.model;

public class ReceiverInfo {

    public ReceiverInfo(String userId, String receiverId, int index) {
        this.userId = userId;
        this.receiverId = receiverId;
        this.index = index;
    }

    private String userId;
    private String receiverId;
    private int index;

    public int getIndex() {
        return index;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getUserId() {
        return userId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
