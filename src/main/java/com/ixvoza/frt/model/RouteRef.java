/*
 * Pairs a route id with a route reference id, both primitive ints that read 0 until set.
 */
package com.ixvoza.frt.model;

public class RouteRef {

    private int routeId;
    private int routeRefId;


    public int getRouteId() {
        return routeId;
    }

    public int getRouteRefId() {
        return routeRefId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public void setRouteRefId(int routeRefId) {
        this.routeRefId = routeRefId;
    }


}
