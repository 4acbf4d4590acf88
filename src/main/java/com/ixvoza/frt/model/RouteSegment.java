package com.ixvoza.frt.model;

/**
 * Segment of a route, held by the route controller screen. No members are used yet.
 */
public class RouteSegment {
}
