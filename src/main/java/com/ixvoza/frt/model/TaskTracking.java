/*
 * Holds one tracked task and lets Android pass it between components as a Parcelable. It carries
 * ids, a check-in radius, a location, remarks, times, status fields and dates. writeToParcel
 * writes the nineteen fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in exactly that order. Accessors read and store values without checks.
 */
package com.ixvoza.frt.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskTracking implements Parcelable, Comparable<TaskTracking> {

    private int task_tracking_id;
    private int issue_id;
    private int user_id;
    /**
     * A bare int; nothing here fixes its unit or checks that it is positive.
     */
    private int checkin_radius;
    private int circle_id;
    private double latitude;
    private double longitude;
    private String checkin_remarks;
    private String checkout_remarks;
    private String issue_type;
    private String checkin_time;
    private String patroller_remark;
    private String checkout_time;
    private String status;
    private String sub_status;
    private String hpsm_ticketid;
    private String fiber_circle;
    private String manager_remark;
    private String assigned_date;

    /**
     * Android's Parcelable contract needs this public static CREATOR to rebuild objects.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of the given size filled with nulls.
     */
    public static final Creator<TaskTracking> CREATOR = new Creator<TaskTracking>() {
        @Override
        public TaskTracking createFromParcel(Parcel in) {
            return new TaskTracking(in);
        }

        @Override
        public TaskTracking[] newArray(int size) {
            return new TaskTracking[size];
        }
    };

    /**
     * Empty constructor for building an instance field by field through the setters; every field
     * starts at 0, 0.0 or null.
     */
    public TaskTracking() {
    }

    /**
     * Reads fields in the exact sequence writeToParcel writes them: five ints, two doubles, then
     * twelve strings. Parcel data carries no field names, so adding, removing or reordering a
     * field in only one of the two methods shifts every later value, for example reading a string
     * where a double was written.
     */
    protected TaskTracking(Parcel in) {
        task_tracking_id = in.readInt();
        issue_id = in.readInt();
        user_id = in.readInt();
        checkin_radius = in.readInt();
        circle_id = in.readInt();
        // Doubles travel through readDouble and writeDouble, so the coordinates keep full
        // precision across the round trip.
        latitude = in.readDouble();
        longitude = in.readDouble();
        // readString returns null where null was written, so unset string fields come back as
        // null.
        checkin_remarks = in.readString();
        checkout_remarks = in.readString();
        issue_type = in.readString();
        checkin_time = in.readString();
        patroller_remark = in.readString();
        checkout_time = in.readString();
        status = in.readString();
        sub_status = in.readString();
        hpsm_ticketid = in.readString();
        fiber_circle = in.readString();
        manager_remark = in.readString();
        assigned_date = in.readString();
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor. flags is not read, so the output is the same
     * on every call.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(task_tracking_id);
        dest.writeInt(issue_id);
        dest.writeInt(user_id);
        dest.writeInt(checkin_radius);
        dest.writeInt(circle_id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // writeString accepts null, so unset string fields can be written without a check.
        dest.writeString(checkin_remarks);
        dest.writeString(checkout_remarks);
        dest.writeString(issue_type);
        dest.writeString(checkin_time);
        dest.writeString(patroller_remark);
        dest.writeString(checkout_time);
        dest.writeString(status);
        dest.writeString(sub_status);
        dest.writeString(hpsm_ticketid);
        dest.writeString(fiber_circle);
        dest.writeString(manager_remark);
        dest.writeString(assigned_date);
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

    public void setAssigned_date(String assigned_date) {
        this.assigned_date = assigned_date;
    }

    public void setCheckin_radius(int checkin_radius) {
        this.checkin_radius = checkin_radius;
    }

    public void setCheckin_remarks(String checkin_remarks) {
        this.checkin_remarks = checkin_remarks;
    }

    public void setCheckin_time(String checkin_time) {
        this.checkin_time = checkin_time;
    }

    public void setCheckout_remarks(String checkout_remarks) {
        this.checkout_remarks = checkout_remarks;
    }

    public void setCheckout_time(String checkout_time) {
        this.checkout_time = checkout_time;
    }

    public void setCircle_id(int circle_id) {
        this.circle_id = circle_id;
    }

    public void setFiber_circle(String fiber_circle) {
        this.fiber_circle = fiber_circle;
    }

    public void setHpsm_ticketid(String hpsm_ticketid) {
        this.hpsm_ticketid = hpsm_ticketid;
    }

    public void setIssue_id(int issue_id) {
        this.issue_id = issue_id;
    }

    public void setIssue_type(String issue_type) {
        this.issue_type = issue_type;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setManager_remark(String manager_remark) {
        this.manager_remark = manager_remark;
    }

    public void setPatroller_remark(String patroller_remark) {
        this.patroller_remark = patroller_remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSub_status(String sub_status) {
        this.sub_status = sub_status;
    }

    public void setTask_tracking_id(int task_tracking_id) {
        this.task_tracking_id = task_tracking_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Always returns 0, so every pair counts as equal; a stable sort such as Collections.sort
     * leaves a list of these in its existing order.
     */
    @Override
    public int compareTo(TaskTracking another) {
        return 0;
    }
}
