/*
 * Mutable bean describing one file upload tied to a route assignment. It holds the file content
 * and name, the position as latitude and longitude strings, a device-side time and free-text
 * remarks. Each field is stored as given, and no accessor converts or validates it.
 */
package com.ixvoza.frt.model;

public class FileUploadRequest {
    /**
     * File content is typed as a String, not bytes, so binary data has to be turned into text
     * before it is set here.
     */
    private String fileData;
    private String fileName;
    private String latitude;
    private String longitude;
    private String mobileTime;
    private String remarks;
    /**
     * Primitive int, so an upload whose assignment was never set reads 0 rather than null.
     */
    private int routeAssignmentId;

    public String getFileData() {
        return fileData;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMobileTime() {
        return mobileTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getRouteAssignmentId() {
        return routeAssignmentId;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRouteAssignmentId(int routeAssignmentId) {
        this.routeAssignmentId = routeAssignmentId;
    }

}
