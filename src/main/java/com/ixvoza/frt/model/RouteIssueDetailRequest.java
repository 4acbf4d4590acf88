package com.ixvoza.frt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue raised by a patroller on a running route (SaveRouteIssueDetail). Coordinates and time are
 * kept as text; images are base64 strings.
 */
public class RouteIssueDetailRequest {

    private int routeAssignmentId;
    private int issueTypeId;
    private String remark;
    private String latitude;
    private String longitude;
    private String mobileTime;
    /**
     * Starts empty so an issue without photos still sends a list.
     */
    private List<String> base64encodedstringList = new ArrayList<>();

    public void setRouteAssignmentId(int routeAssignmentId) {
        this.routeAssignmentId = routeAssignmentId;
    }

    public void setIssueTypeId(int issueTypeId) {
        this.issueTypeId = issueTypeId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMobileTime(String mobileTime) {
        this.mobileTime = mobileTime;
    }

    /**
     * Replaces the list with the caller's own object, so passing null drops the empty default.
     */
    public void setBase64encodedstringList(List<String> base64encodedstringList) {
        this.base64encodedstringList = base64encodedstringList;
    }
}
