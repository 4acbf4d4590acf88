/*
 * Response kinds that JsonParser.fromJson maps to model classes; LOGIN and REFRESH_MSG parse to
 * null.
 */
package com.ixvoza.frt.network;

/**
 * Define api types
 */
public enum ApiType {
    SEND_MSG_RESP,
    REFRESH_MSG,
    REGISTER_USER,
    BASE_MESSAGE,
    LOGIN,
    GET_USER_DETAILS,
    GET_SUBORDINATE_DETAILS,
    PAYLOAD_DATA,
    CLOSURE_ROUTE_FIBER_CIRCLE,
    FRT_CURRENT_LOCATION,
    RECEIVE_MSG_RESP;
}
