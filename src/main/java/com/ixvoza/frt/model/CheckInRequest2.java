package com.ixvoza.frt.model;

import java.util.List;

/**
 * Task tracking request: acknowledge, travel, check-in or check-out of an FRT task. The closure
 * code, route owner and fiber circle are set only on check-out.
 */
public class CheckInRequest2 {

    /**
     * No getters; the request is read only by serialising it, and ids left unset go as 0.
     */
    private int userId;
    private int taskTrackingId;
    private int issueId;
    private String dateTime;
    private String latitude;
    private String longitude;
    private String action;
    private String closurecode;
    private String routeowner;
    private String fibercircle;
    /**
     * Starts null, unlike the list in RouteIssueDetailRequest, which starts empty. With Gson's
     * default settings a null field is left out of the JSON rather than sent as [].
     */
    private List<String> base64encodedstringList;
    private String remark;
    private String hpsmticketid;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTaskTrackingId(int taskTrackingId) {
        this.taskTrackingId = taskTrackingId;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setClosurecode(String closurecode) {
        this.closurecode = closurecode;
    }

    public void setRouteowner(String routeowner) {
        this.routeowner = routeowner;
    }

    public void setFibercircle(String fibercircle) {
        this.fibercircle = fibercircle;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up here.
     */
    public void setBase64encodedstringList(List<String> base64encodedstringList) {
        this.base64encodedstringList = base64encodedstringList;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setHpsmticketid(String hpsmticketid) {
        this.hpsmticketid = hpsmticketid;
    }
}
