/*
 * Attendance entry for one assigned route. It carries route ids, patroller and route names, the
 * attendance date, planned and actual start and end times, the planned difference and the time
 * taken. It implements Parcelable so it can be written into an Android Parcel and rebuilt from it,
 * and Comparable so lists of records sort by attendance date. The Parcel constructor and
 * writeToParcel must handle fields in exactly the same order, and CREATOR is how the platform
 * reaches that constructor.
 */
package com.ixvoza.frt.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteAttendanceRecord implements Parcelable, Comparable<RouteAttendanceRecord> {

    private int route_assigned_id;

    private int route__id;

    private int route_ref_id;

    private String patroller_name;

    private String attendance_date;

    private String route_name;

    private String planned_start_time;

    private String planned_end_time;

    private String actual_start_time;

    private String actual_end_time;

    private String planned_time_diff;

    private String time_taken;

    /**
     * Has no getter or setter here. Within this class it is only carried through the Parcel, as
     * the first value written and read.
     */
    private String RouteId;

    /**
     * Reads values back in the order writeToParcel wrote them. Parcel data has no field names, so
     * swapping two lines, or adding a field to one method but not the other, shifts every later
     * value into the wrong field.
     */
    protected RouteAttendanceRecord(Parcel in) {
        RouteId = in.readString();
        route_assigned_id = in.readInt();
        route__id = in.readInt();
        route_ref_id = in.readInt();
        patroller_name = in.readString();
        attendance_date = in.readString();
        route_name = in.readString();
        planned_start_time = in.readString();
        planned_end_time = in.readString();
        actual_start_time = in.readString();
        actual_end_time = in.readString();
        planned_time_diff = in.readString();
        time_taken = in.readString();
    }

    /**
     * No-argument constructor for building a record and then filling it through setters.
     */
    public RouteAttendanceRecord() {
    }

    /**
     * Static Parcelable creator that the platform uses to rebuild records from a Parcel and to
     * allocate arrays of them.
     */
    public static final Creator<RouteAttendanceRecord> CREATOR = new Creator<RouteAttendanceRecord>() {
        @Override
        public RouteAttendanceRecord createFromParcel(Parcel in) {
            return new RouteAttendanceRecord(in);
        }

        @Override
        public RouteAttendanceRecord[] newArray(int size) {
            return new RouteAttendanceRecord[size];
        }
    };

    @Override
    public int compareTo(RouteAttendanceRecord routeAttendanceRecord) {
        // Orders records by the attendance date string with String.compareTo, which compares
        // character by character. For example, "9" sorts after "10", so sorting is chronological
        // only for fixed-width, largest-unit-first date text.
        return getAttendance_date().compareTo(routeAttendanceRecord.getAttendance_date());
    }

    public String getActual_end_time() {
        return actual_end_time;
    }

    public String getActual_start_time() {
        return actual_start_time;
    }

    public String getAttendance_date() {
        return attendance_date;
    }

    public String getPatroller_name() {
        return patroller_name;
    }

    public String getPlanned_end_time() {
        return planned_end_time;
    }

    public String getPlanned_start_time() {
        return planned_start_time;
    }

    public String getPlanned_time_diff() {
        return planned_time_diff;
    }

    public int getRoute__id() {
        return route__id;
    }

    public int getRoute_assigned_id() {
        return route_assigned_id;
    }

    public String getRoute_name() {
        return route_name;
    }

    public int getRoute_ref_id() {
        return route_ref_id;
    }

    public String getTime_taken() {
        return time_taken;
    }

    public void setActual_end_time(String actual_end_time) {
        this.actual_end_time = actual_end_time;
    }

    public void setActual_start_time(String actual_start_time) {
        this.actual_start_time = actual_start_time;
    }

    public void setAttendance_date(String attendance_date) {
        this.attendance_date = attendance_date;
    }

    public void setPatroller_name(String patroller_name) {
        this.patroller_name = patroller_name;
    }

    public void setPlanned_end_time(String planned_end_time) {
        this.planned_end_time = planned_end_time;
    }

    public void setPlanned_start_time(String planned_start_time) {
        this.planned_start_time = planned_start_time;
    }

    public void setPlanned_time_diff(String planned_time_diff) {
        this.planned_time_diff = planned_time_diff;
    }

    public void setRoute__id(int route__id) {
        this.route__id = route__id;
    }

    public void setRoute_assigned_id(int route_assigned_id) {
        this.route_assigned_id = route_assigned_id;
    }

    public void setRoute_name(String route_name) {
        this.route_name = route_name;
    }

    public void setRoute_ref_id(int route_ref_id) {
        this.route_ref_id = route_ref_id;
    }

    public void setTime_taken(String time_taken) {
        this.time_taken = time_taken;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the record contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes RouteId first, then the three ints, then the remaining strings; the Parcel
        // constructor relies on this exact sequence.
        dest.writeString(RouteId);
        dest.writeInt(route_assigned_id);
        dest.writeInt(route__id);
        dest.writeInt(route_ref_id);
        dest.writeString(patroller_name);
        dest.writeString(attendance_date);
        dest.writeString(route_name);
        dest.writeString(planned_start_time);
        dest.writeString(planned_end_time);
        dest.writeString(actual_start_time);
        dest.writeString(actual_end_time);
        dest.writeString(planned_time_diff);
        dest.writeString(time_taken);
    }

}
