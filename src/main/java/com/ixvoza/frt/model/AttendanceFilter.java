/*
 * Mutable holder for an attendance query, made of a patroller id plus from and to bounds kept as
 * plain strings.
 */
package com.ixvoza.frt.model;

public class AttendanceFilter {

    private String fromDate;
    /**
     * Primitive int, so a filter whose patroller was never set reads 0 rather than null.
     */
    private int patrollerId;
    private String toDate;

    public String getFromDate() {
        return fromDate;
    }

    public int getPatrollerId() {
        return patrollerId;
    }

    public String getToDate() {
        return toDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setPatrollerId(int patrollerId) {
        this.patrollerId = patrollerId;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

}
