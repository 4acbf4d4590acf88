/*
 * Mutable bean for an action taken at a location on an assigned route. It holds the action name,
 * coordinates and accuracy, a device time, a mock-location string, an optional reason id and
 * remark, and a list of encoded strings. Every field is a plain pass-through accessor, and the
 * list starts out empty instead of null.
 */
package com.ixvoza.frt.model;

import java.util.ArrayList;
import java.util.List;

public class LocationActionRequest {

    private String action;
    private String latitude;
    private String longitude;
    private String remark;
    private String mobileTime;
    private String mocklocation;
    private String reasonId;
    private int assignedRouteId;
    /**
     * Float primitive, so an accuracy that was never set reads 0.0.
     */
    private float accuracy;
    /**
     * Starts as an empty list so reads and add calls work before any setter runs.
     * setBase64encodedstringList replaces it outright, so passing null removes that default.
     */
    private List<String> base64encodedstringList = new ArrayList<>();


    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setMobileTime(String mobileTime) {
        this.mobileTime = mobileTime;
    }

    public void setMocklocation(String mocklocation) {
        this.mocklocation = mocklocation;
    }

    public String getMobileTime() {
        return mobileTime;
    }

    public String getMocklocation() {
        return mocklocation;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getAction() {
        return action;
    }

    public int getAssignedRouteId() {
        return assignedRouteId;
    }

    /**
     * Returns the live list, not a copy, so items the caller adds become part of this request.
     */
    public List<String> getBase64encodedstringList() {
        return base64encodedstringList;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRemark() {
        return remark;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAssignedRouteId(int assignedRouteId) {
        this.assignedRouteId = assignedRouteId;
    }

    public void setBase64encodedstringList(List<String> base64encodedstringList) {
        this.base64encodedstringList = base64encodedstringList;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }
}
