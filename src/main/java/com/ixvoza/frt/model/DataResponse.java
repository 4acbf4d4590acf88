/*
 * Carries a list of ClosureInfo records on top of the fields inherited from ErrorResponse.
 * ClosureInfo is a plain holder of one int circle id and five text fields, read and written only
 * through its accessors with no checks.
 */
package com.ixvoza.frt.model;

import java.util.ArrayList;

public class DataResponse extends ErrorResponse {

    /**
     * Stays null until setData is called. getData hands back this same list object, so edits made
     * through it change this response.
     */
    private ArrayList<ClosureInfo> results;

    public ArrayList<ClosureInfo> getData() {
        return results;
    }

    public void setData(ArrayList<ClosureInfo> results) {
        this.results = results;
    }

    /**
     * Static, so instances can be created without any DataResponse, one per element of the results
     * list.
     */
    public static class ClosureInfo {
        /**
         * Kept as an int, so a record whose id was never set reads as 0 rather than null.
         */
        private int circle_id;
        private String closurecode;
        private String closurecode_id;
        private String fiber_circle;
        private String route_owner;
        private String route_owner_id;

        public int getCircle_id() {
            return circle_id;
        }

        public String getClosurecode() {
            return closurecode;
        }

        public String getClosurecode_id() {
            return closurecode_id;
        }

        public String getFiber_circle() {
            return fiber_circle;
        }

        public String getRoute_owner() {
            return route_owner;
        }

        public String getRoute_owner_id() {
            return route_owner_id;
        }

        public void setCircle_id(int circle_id) {
            this.circle_id = circle_id;
        }

        public void setClosurecode(String closurecode) {
            this.closurecode = closurecode;
        }

        public void setClosurecode_id(String closurecode_id) {
            this.closurecode_id = closurecode_id;
        }

        public void setFiber_circle(String fiber_circle) {
            this.fiber_circle = fiber_circle;
        }

        public void setRoute_owner(String route_owner) {
            this.route_owner = route_owner;
        }

        public void setRoute_owner_id(String route_owner_id) {
            this.route_owner_id = route_owner_id;
        }
    }
}
