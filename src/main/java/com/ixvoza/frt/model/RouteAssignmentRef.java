/*
 * Groups three integer ids (route assignment, route and route reference) with plain accessors.
 * Because they are primitives, any id never set reads 0 rather than null.
 */
package com.ixvoza.frt.model;

public class RouteAssignmentRef {

    private int routeAssignmentId;
    private int routeId;
    private int routeRefId;

    public int getRouteAssignmentId() {
        return routeAssignmentId;
    }


    public int getRouteId() {
        return routeId;
    }

    public int getRouteRefId() {
        return routeRefId;
    }

    public void setRouteAssignmentId(int routeAssignmentId) {
        this.routeAssignmentId = routeAssignmentId;
    }


    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public void setRouteRefId(int routeRefId) {
        this.routeRefId = routeRefId;
    }


}
