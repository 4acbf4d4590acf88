/*
 * Turns an ApiAction into the absolute endpoint URL, logs it and returns it. For every action but
 * SNAP_TO_ROAD it joins DataStore's base URL and a fixed path, adding a '/' between them only when
 * the base lacks a trailing one. SNAP_TO_ROAD instead returns DataStore's roads URL unchanged. An
 * action with no case yields an empty string.
 */
package com.ixvoza.frt.network;

import android.util.Log;

import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.request.ApiAction;

public class UrlBuilder {
    /**
     * A null apiAction throws NullPointerException at the switch.
     */
    public final String buildUrl(ApiAction apiAction) {
        String apiUrl = "";
        // A fresh DataStore on each call, so the base URL is read anew every time.
        DataStore store = new DataStore();
        String url = store.baseUrl;
        String slash = "/";
        if (url.endsWith("/")) {
            slash = "";
        }
        // Cases are independent; an ApiAction without a case here returns "" rather than failing.
        switch (apiAction) {
            case LOGIN:
                // The only path here without the api/ prefix.
                apiUrl = url + slash + "token";
                break;
            case GETSUBORDINATEDETAILS:
                // GETSUBORDINATEDETAILS and GET_SUBORDINATE_DETAILS below build the same URL.
                apiUrl = url + slash + "api/user/GetSubordinateDetails";
                break;
            case GET_USER_DETAIL:
                apiUrl = url + slash + "api/user/GetUserDetail";
                break;
            case PLANNED_ROUTE:
                // Planned and actual routes are fetched from separate endpoints.
                apiUrl = url + slash + "api/route/GetPlannedRoute";
                break;
            case ACTUAL_ROUTE:
                apiUrl = url + slash + "api/route/GetActualRoute";
                break;
            case SAVE_ROUTE_ACTION:
                apiUrl = url + slash + "api/route/SaveRouteAction";
                break;
            case PAUSE_REASON_DETAIL:
                // Reason and SOS details come from api/misc, as do issue types and GPS info
                // further down.
                apiUrl = url + slash + "api/misc/GetReasonDetail";
                break;
            case FETCH_TASK_DETAIL:
                apiUrl = url + slash + "api/route/GetAssignedRouteDetails";
                break;
            case ATTENDANCE:
                // Patroller attendance; FRT attendance has its own endpoint next.
                apiUrl = url + slash + "api/attendance/GetPatrollerAttendance";
                break;
            case FRT_ATTENDANCE:
                apiUrl = url + slash + "api/attendance/GetFRTAttendance";
                break;
            case GET_SOS_DETAILS:
                apiUrl = url + slash + "api/misc/GetSosDetail";
                break;
            case SAVE_ROUTE:
                apiUrl = url + slash + "api/route/SaveRouteLocation";
                break;
            case SCHEDULED_ROUTE:
                apiUrl = url + slash + "api/route/GetScheduledRouteDetails";
                break;
            case LOGOUT:
                apiUrl = url + slash + "api/user/UserLogout";
                break;
            case GETCURRENTLOCATION:
                apiUrl = url + slash + "api/route/GetUserCurrentLocation";
                break;
            case SAVE_ROUTE_BULK:
                // Bulk counterpart of SAVE_ROUTE's SaveRouteLocation endpoint.
                apiUrl = url + slash + "api/route/SaveRouteLocationBulk";
                break;
            case SAVE_HALT_POINTS:
                apiUrl = url + slash + "api/route/SaveHaltTracking";
                break;
            case GET_HALT_POINTS:
                apiUrl = url + slash + "api/route/GetHaltPoints";
                break;
            case UPLOAD_DOC:
                // Documents and images upload to separate endpoints.
                apiUrl = url + slash + "api/route/UploadRouteTrackingDoc";
                break;
            case UPLOAD_ROUT_TRACKING_IMAGE:
                apiUrl = url + slash + "api/route/UploadRouteTrackingImg";
                break;
            case SAVE_ROUTE_WEATHER:
                apiUrl = url + slash + "api/route/SaveRouteWeatherLog";
                break;
            case GET_ISSUE_TYPE:
                apiUrl = url + slash + "api/misc/GetIssueTypes";
                break;
            case GET_ROUTE_ISSUE_DETAILS:
                // GET_ROUTE_ISSUE_DETAILS and ASSIGN_REJECT_ROUTE_ISSUE share this URL.
                apiUrl = url + slash + "api/user/GetRouteIssueDetail";
                break;
            case UPDATE_ASSIGN_ROUTE_ISSUE_DETAILS:
                // UPDATE_ASSIGN_ROUTE_ISSUE_DETAILS and UPDATE_REJECTED_ISSUE_DETAIL share this
                // URL.
                apiUrl = url + slash + "api/user/UpdateRouteIssueDetail";
                break;
            case UPDATE_REJECTED_ISSUE_DETAIL:
                apiUrl = url + slash + "api/user/UpdateRouteIssueDetail";
                break;
            case ASSIGN_REJECT_ROUTE_ISSUE:
                apiUrl = url + slash + "api/user/GetRouteIssueDetail";
                break;
            case SAVE_ROUTE_ISSUE_DETAIL:
                apiUrl = url + slash + "api/route/SaveRouteIssueDetail";
                break;
            case GET_SUBORDINATE_DETAILS:
                apiUrl = url + slash + "api/user/GetSubordinateDetails";
                break;
            case GETSELF_CHECKIN_REQUEST:
                // Self check-in requests are read and saved under api/route.
                apiUrl = url + slash + "api/route/GetSelfCheckInRequests";
                break;
            case SAVE_SELF_CHECKIN_ROUTE:
                apiUrl = url + slash + "api/route/SaveSelfCheckInRoute";
                break;
            case SAVE_USER_FEEDBACK:
                // User feedback is saved and viewed at separate api/user endpoints.
                apiUrl = url + slash + "api/user/SaveUserFeedback";
                break;
            case GET_BROADCAST_DETAIL:
                apiUrl = url + slash + "api/user/GetBroadCastDetail";
                break;
            case GET_LOYALTY_STATUS:
                apiUrl = url + slash + "api/user/GetUserLoyaltyStatus";
                break;
            case VIEW_USER_FEEDBACK_MGR:
                apiUrl = url + slash + "api/user/GetUserFeedback";
                break;
            case SAVE_GPS_INFO:
                apiUrl = url + slash + "api/misc/SaveGPSInfo";
                break;
            case ACK_ROUT_ISSUE:
                apiUrl = url + slash + "api/user/AcknowledgedRouteIssueDetail";
                break;
            case GET_ASSIGNED_TASK_DETAIL_FRT:
                // FRT task, closure code, route owner and fiber circle actions all live under
                // api/frt.
                apiUrl = url + slash + "api/frt/GetAssignedTaskDetails";
                break;
            case SAVE_TASK_TRACKING_FRT:
                apiUrl = url + slash + "api/frt/SaveTaskTracking";
                break;
            case GET_CLOSURE_CODE:
                apiUrl = url + slash + "api/frt/GetClosureCode";
                break;
            case GET_ROUTE_OWNER:
                apiUrl = url + slash + "api/frt/GetRouteOwner";
                break;
            case GET_FIBER_CIRCLE:
                apiUrl = url + slash + "api/frt/GetFiberCircle";
                break;
            case SNAP_TO_ROAD:
                // The roads service's own URL (a setting), not the base URL; the trailing '?' lets the
                // caller append a query, which RequestTask later splits off to send as the POST body.
                apiUrl = store.roadsUrl;
                break;
            case SAVE_LEAVE_DETAIL:
                // The three leave actions save, read and update under api/user.
                apiUrl = url + slash + "api/user/SaveLeaveDetail";
                break;
            case GET_LEAVE_DETAIL_ATTENDANCE:
                apiUrl = url + slash + "api/user/GetLeaveDetail";
                break;
            case UPDATE_LEAVE_DETAIL:
                apiUrl = url + slash + "api/user/UpdateLeaveDetail";
                break;
        }

        // Logged at debug level under the tag "URLS:", including when the result is empty.
        Log.d("URLS:", apiUrl);
        return apiUrl;
    }
}
