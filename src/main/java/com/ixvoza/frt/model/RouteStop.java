package com.ixvoza.frt.model;

/**
 * Stop on a route, held by the route controller screen. No members are used yet.
 */
public class RouteStop {
}
