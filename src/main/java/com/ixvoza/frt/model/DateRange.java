/*
 * Holds an int id plus a from and a to date, both kept as raw strings. Nothing here parses the
 * dates or checks that fromDate comes before toDate.
 */
package com.ixvoza.frt.model;

public class DateRange {

    private String fromDate;
    private int frtId;
    private String toDate;

    public String getFromDate() {
        return fromDate;
    }

    public int getFrtId() {
        return frtId;
    }

    public String getToDate() {
        return toDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setFrtId(int frtId) {
        this.frtId = frtId;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
