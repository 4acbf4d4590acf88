/*
 * Models one task issue with ids, coordinates, check-in and check-out times and remarks, status
 * values and a radius, so it can be passed between Android components as a Parcelable and sorted
 * by assigned date. Instances are built empty and filled through setters, or rebuilt from a Parcel
 * by CREATOR, which calls the Parcel constructor. writeToParcel and that constructor must handle
 * the same 19 fields in the same sequence of types. compareTo makes Collections.sort order issues
 * by their assigned_date text.
 */
package com.ixvoza.frt.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ordering uses only assigned_date, so two different issues with the same date text compare as 0,
 * while equals, not overridden here, still treats them as different objects.
 */
public class TaskIssue implements Parcelable, Comparable<TaskIssue> {

    private String assigned_date;
    private int checkin_radius;
    private String checkin_remarks;
    private String checkin_time;
    private String checkout_remarks;
    private String checkout_time;
    private int circle_id;
    private String fiber_circle;
    private String hpsm_ticketid;
    private int issue_id;
    private String issue_type;
    private double latitude;
    private double longitude;
    private String manager_remark;
    private String patroller_remark;
    private String status;
    private String sub_status;
    private int task_tracking_id;
    private int user_id;

    /**
     * Leaves strings null, ints 0 and coordinates 0.0 until setters run; compareTo needs
     * assigned_date set first.
     */
    public TaskIssue() {
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to size arrays when
     * unparcelling lists or arrays of this type.
     */
    public static final Creator<TaskIssue> CREATOR = new Creator<TaskIssue>() {
        public TaskIssue createFromParcel(Parcel parcel) {
            return new TaskIssue(parcel);
        }

        public TaskIssue[] newArray(int size) {
            return new TaskIssue[size];
        }
    };

    /**
     * Reads three ints, two doubles, one int, eleven strings, one int and one string; each read
     * must line up with the write at the same position in writeToParcel, otherwise later values
     * shift into the wrong fields or reading runs past the data.
     */
    protected TaskIssue(Parcel parcel) {
        task_tracking_id = parcel.readInt();
        issue_id = parcel.readInt();
        user_id = parcel.readInt();
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        checkin_radius = parcel.readInt();
        issue_type = parcel.readString();
        assigned_date = parcel.readString();
        patroller_remark = parcel.readString();
        manager_remark = parcel.readString();
        checkin_time = parcel.readString();
        checkout_time = parcel.readString();
        checkin_remarks = parcel.readString();
        checkout_remarks = parcel.readString();
        status = parcel.readString();
        sub_status = parcel.readString();
        hpsm_ticketid = parcel.readString();
        // circle_id sits between the last of the strings and fiber_circle, not with the other ints
        // at the start.
        circle_id = parcel.readInt();
        fiber_circle = parcel.readString();

    }

    @Override
    public int compareTo(TaskIssue task) {
        // Compares assigned_date strings character by character, not as dates: "9" sorts after
        // "10" because '9' is greater than '1'. A null assigned_date on either issue throws
        // NullPointerException.
        return getAssigned_date().compareTo(task.getAssigned_date());
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    public int describeContents() {
        return 0;
    }

    public String getAssigned_date() {
        return assigned_date;
    }

    public int getCheckin_radius() {
        return checkin_radius;
    }

    public String getCheckin_remarks() {
        return checkin_remarks;
    }

    public String getCheckin_time() {
        return checkin_time;
    }

    public String getCheckout_remarks() {
        return checkout_remarks;
    }

    public String getCheckout_time() {
        return checkout_time;
    }

    public int getCircle_id() {
        return circle_id;
    }

    public String getFiber_circle() {
        return fiber_circle;
    }

    public String getHpsm_ticketid() {
        return hpsm_ticketid;
    }

    public int getIssue_id() {
        return issue_id;
    }

    public String getIssue_type() {
        return issue_type;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getManager_remark() {
        return manager_remark;
    }

    public String getPatroller_remark() {
        return patroller_remark;
    }

    public String getStatus() {
        return status;
    }

    public String getSub_status() {
        return sub_status;
    }

    public int getTask_tracking_id() {
        return task_tracking_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setAssigned_date(String assignedDate) {
        assigned_date = assignedDate;
    }

    public void setCheckin_radius(int checkinRadius) {
        checkin_radius = checkinRadius;
    }

    public void setCheckin_remarks(String checkinRemarks) {
        checkin_remarks = checkinRemarks;
    }

    public void setCheckin_time(String checkinTime) {
        checkin_time = checkinTime;
    }

    public void setCheckout_remarks(String checkoutRemarks) {
        checkout_remarks = checkoutRemarks;
    }

    public void setCheckout_time(String checkoutTime) {
        checkout_time = checkoutTime;
    }

    public void setCircle_id(int circleId) {
        circle_id = circleId;
    }

    public void setFiber_circle(String fiberCircle) {
        fiber_circle = fiberCircle;
    }

    public void setHpsm_ticketid(String hpsmTicketId) {
        hpsm_ticketid = hpsmTicketId;
    }

    public void setIssue_id(int issueId) {
        issue_id = issueId;
    }

    public void setIssue_type(String issueType) {
        issue_type = issueType;
    }

    public void setLatitude(double lat) {
        latitude = lat;
    }

    public void setLongitude(double lng) {
        longitude = lng;
    }

    public void setManager_remark(String managerRemark) {
        manager_remark = managerRemark;
    }

    public void setPatroller_remark(String patrollerRemark) {
        patroller_remark = patrollerRemark;
    }

    public void setStatus(String newStatus) {
        status = newStatus;
    }

    public void setSub_status(String subStatus) {
        sub_status = subStatus;
    }

    public void setTask_tracking_id(int taskTrackingId) {
        task_tracking_id = taskTrackingId;
    }

    public void setUser_id(int userId) {
        user_id = userId;
    }

    // Write order must match the read order in TaskIssue(Parcel)
    public void writeToParcel(Parcel parcel, int flags) {
        // Null strings are allowed: writeString records null and readString gives it back as null.
        parcel.writeInt(task_tracking_id);
        parcel.writeInt(issue_id);
        parcel.writeInt(user_id);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeInt(checkin_radius);
        parcel.writeString(issue_type);
        parcel.writeString(assigned_date);
        parcel.writeString(patroller_remark);
        parcel.writeString(manager_remark);
        parcel.writeString(checkin_time);
        parcel.writeString(checkout_time);
        parcel.writeString(checkin_remarks);
        parcel.writeString(checkout_remarks);
        parcel.writeString(status);
        parcel.writeString(sub_status);
        parcel.writeString(hpsm_ticketid);
        // A new field needs its write and its read at matching positions; appending at the end
        // keeps all existing positions unchanged.
        parcel.writeInt(circle_id);
        parcel.writeString(fiber_circle);
    }
}
