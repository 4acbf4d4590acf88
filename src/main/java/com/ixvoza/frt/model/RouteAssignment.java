/*
 * Holds one route assignment id as a primitive int, so an unset value reads 0.
 */
package com.ixvoza.frt.model;

public class RouteAssignment {

    private int routeAssignmentId;

    public int getRouteAssignmentId() {
        return routeAssignmentId;
    }

    public void setRouteAssignmentId(int routeAssignmentId) {
        this.routeAssignmentId = routeAssignmentId;
    }

}
