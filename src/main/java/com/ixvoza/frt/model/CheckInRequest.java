package com.ixvoza.frt.model;

/**
 * Self check-in request for an ad-hoc route. Coordinates and times are kept as text.
 */
public class CheckInRequest {

    /**
     * No getters; the request is read only by serialising it. Both ids read 0 until set.
     */
    private int userId;
    private int managerId;
    private String routeName;
    /**
     * Coordinates go as text, so their precision is whatever the caller wrote.
     */
    private String latitude;
    private String longitude;
    private String remarks;
    private String mobileTime;
    private String plannedStartTime;
    private String plannedEndTime;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setManagerId(int managerId) {
        this.managerId = managerId;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setMobileTime(String mobileTime) {
        this.mobileTime = mobileTime;
    }

    public void setPlannedStartTime(String plannedStartTime) {
        this.plannedStartTime = plannedStartTime;
    }

    public void setPlannedEndTime(String plannedEndTime) {
        this.plannedEndTime = plannedEndTime;
    }
}
