// Part of the stand-in for the app's own API server (see ApiServer): the "api/..." endpoints. Each
// save updates the in-memory store and each query answers from it for the user whose bearer token
// came with the request. Request keys are the Gson field names of the app's payload models; reply
// keys are the ones the app's callers read (org.json keys, or the fields of the Gson reply models).
package com.ixvoza.frt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

class ApiEndpoints {
    /** "2025-06-13 10:15:00": created/modified/assigned times, check-in times, chat times. */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** "13-Jun-2025 09:05 AM": route times, which the app splits into three tokens. */
    private static final DateTimeFormatter ROUTE_TIME = DateTimeFormatter.ofPattern("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
    private static final String[] ISSUE_KEYS = {"issue_id", "user_name", "frt_user_name", "user_remark", "manager_remark",
            "latitude", "longitude", "assigned_date", "mobile_time", "modified_on", "mobile_checkin_time", "status", "issue_desc",
            "checkin_remarks", "checkout_remarks", "route_name", "sub_status", "hpsm_ticketid"};
    private static final String[] TASK_KEYS = {"issue_id", "task_tracking_id", "issue_type=issue_desc", "user_id=frt_user_id",
            "latitude", "longitude", "assigned_date", "patroller_remark=user_remark", "manager_remark", "checkin_time",
            "checkout_time", "checkin_remarks", "checkout_remarks", "checkin_radius", "status", "sub_status", "hpsm_ticketid",
            "circle_id", "fibercircle"};
    private static final String[] ROUTE_KEYS = {"route_assigned_id", "route_id", "route_ref_id", "route_name", "patroller_id",
            "patroller_name", "scheduled_assigment_id", "planned_start_time", "planned_end_time", "actual_start_time",
            "actual_end_time", "status", "self_check_in", "circle_id", "fibercircle", "created_by_name", "created_on",
            "modified_by_name", "modified_on"};
    private static final String[] SCHEDULE_KEYS = {"scheduled_id", "route_id", "route_ref_id", "route_name", "patroller_id",
            "patroller_name", "assignment_type", "working_days", "day_of_month", "start_date", "start_time", "end_date", "end_time",
            "is_active", "created_by_name", "created_on", "modified_by_name", "modified_on"};
    private static final String[] TRACK_KEYS = {"tracking_id", "patroller_id", "patroller_user_name", "patroller_full_name",
            "route_assignment_id", "latitude", "longitude", "mobile_time", "server_time", "battery_percentage",
            "deviation_from_planned", "dist_from_last_loc", "driving_speed", "is_inside_buffer", "network_provider"};
    private static final String[] LEAVE_KEYS = {"leave_id", "user_name", "created_on", "manager_remark", "from_date", "to_date",
            "leave_reason", "leave_status", "approved_on"};
    private static final String[] MESSAGE_KEYS = {"sender_id", "message_content", "message_time"};

    final JsonObject store;

    ApiEndpoints(JsonObject store) {
        this.store = store;
    }

    /** Serves "api/<name>" for the user; null for a path it does not know. */
    JsonObject call(String name, JsonObject token, JsonObject user, JsonElement body) {
        JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        int me = num(user, "user_id");
        switch (name) {
            case "user/UserLogout":
                table("tokens").remove(token);
                return status("OK", "");
            case "user/GetSubordinateDetails":
                return list(rows("users").filter(u -> num(u, "manager_id") == me
                        && str(in, "roleName").equalsIgnoreCase(str(u, "role_name"))), "user_id", "user_name", "full_name");
            case "user/GetRouteIssueDetail":
                return list(rows("issues").filter(i -> num(i, "manager_id") == me), ISSUE_KEYS);
            case "user/AcknowledgedRouteIssueDetail":
                return acknowledgeIssue(me, in);
            case "user/UpdateRouteIssueDetail":
                return updateIssues(me, in);
            case "user/SaveLeaveDetail": {
                if (str(in, "fromDate").isEmpty() || str(in, "toDate").isEmpty() || str(in, "reason").isEmpty()) {
                    return status("VALIDATION_FAILED", "From date, to date and reason are required.");
                }
                JsonObject leave = add("leaves", "leave_id");
                leave.addProperty("user_id", me);
                leave.add("user_name", user.get("user_name"));
                leave.add("from_date", in.get("fromDate"));
                leave.add("to_date", in.get("toDate"));
                leave.add("leave_reason", in.get("reason"));
                leave.addProperty("leave_status", "Pending");
                leave.add("manager_remark", JsonNull.INSTANCE);
                leave.add("approved_on", JsonNull.INSTANCE);
                leave.addProperty("created_on", now(STAMP));
                return status("OK", "Leave applied.");
            }
            case "user/GetLeaveDetail":
                return list(visible(user, "leaves"), LEAVE_KEYS);
            case "user/UpdateLeaveDetail": {
                List<Integer> ids = ids(str(in, "leaveIds"));
                List<JsonObject> leaves = rows("leaves").filter(l -> ids.contains(num(l, "leave_id"))
                        && isTeam(me, num(l, "user_id"))).collect(Collectors.toList());
                if (leaves.isEmpty() || str(in, "status").isEmpty()) {
                    return status("ERROR", "No leave of your team was chosen.");
                }
                for (JsonObject leave : leaves) {
                    leave.add("leave_status", in.get("status"));
                    leave.add("manager_remark", in.get("remark"));
                    leave.addProperty("approved_on", now(STAMP));
                }
                return status("OK", "Leave updated.");
            }
            case "user/SaveUserFeedback": {
                if (str(in, "feedbackText").isEmpty()) {
                    return status("VALIDATION_FAILED", "Feedback is empty.");
                }
                JsonObject feedback = add("feedback", null);
                feedback.addProperty("user_id", me);
                feedback.add("user_name", user.get("user_name"));
                feedback.add("feedback_text", in.get("feedbackText"));
                feedback.addProperty("created_on", now(STAMP));
                return status("OK", "Thank you for your feedback.");
            }
            case "user/GetUserFeedback":
                return list(visible(user, "feedback"), "created_on", "feedback_text", "user_name");
            case "user/GetUserLoyaltyStatus":
                return list(visible(user, "loyalty"), "user_name", "loyalty_status", "reward_points", "created_on");
            case "user/GetBroadCastDetail":
                return list(rows("bulletins"), "title", "message", "created_on");
            case "route/GetScheduledRouteDetails":
                return list(rows("scheduled_routes").filter(r -> num(r, "patroller_id") == me), SCHEDULE_KEYS);
            case "route/GetAssignedRouteDetails":
                return list(rows("route_assignments").filter(r -> num(r, "patroller_id") == me), ROUTE_KEYS);
            case "route/GetPlannedRoute": {
                JsonObject route = find("routes", "route_id", str(in, "routeId"));
                if (route == null) {
                    return status("ZERO_RESULTS", "No planned route found.");
                }
                JsonObject results = new JsonObject();
                results.add("planned_route", route.get("planned_route"));
                JsonObject reply = status("OK", "");
                reply.add("results", results);
                return reply;
            }
            case "route/GetActualRoute":
                return list(rows("tracking").filter(t -> num(t, "route_assignment_id") == num(in, "routeAssignmentId")), TRACK_KEYS);
            case "route/SaveRouteAction":
                return routeActions(user, items(body));
            case "route/SaveRouteLocationBulk":
                for (JsonObject point : items(body)) {
                    addPoint(user, point, num(point, "routeAssignmentId"));
                }
                return status("OK", "");
            case "route/GetUserCurrentLocation":
                // FRT live location: a LocationWrapper whose "data" holds the LocationLog as a JSON string.
                addPoint(user, JsonParser.parseString(str(in, "data")).getAsJsonObject(), 0);
                return status("OK", "");
            case "route/GetHaltPoints":
                return list(rows("halts").filter(h -> num(h, "user_id") == me
                        && num(h, "routeAssignmentId") == num(in, "routeAssignmentId")));
            case "route/UploadRouteTrackingImg":
            case "route/UploadRouteTrackingDoc": {
                JsonObject upload = log("uploads", user, in);
                upload.addProperty("kind", name.endsWith("Img") ? "selfie" : "document");
                upload.addProperty("fileData", str(in, "fileData").length() + " base64 characters");
                return status("OK", "File uploaded.");
            }
            case "route/SaveRouteIssueDetail":
                return raiseIssue(user, in);
            case "route/GetSelfCheckInRequests":
                return list(visible(user, "self_checkins"), "created_on", "route_name", "remarks", "status", "approved_on",
                        "planned_start_time", "planned_end_time", "manager_remarks");
            case "route/SaveSelfCheckInRoute": {
                if (str(in, "routeName").isEmpty()) {
                    return status("VALIDATION_FAILED", "Route name is required.");
                }
                JsonObject checkIn = add("self_checkins", null);
                checkIn.addProperty("user_id", me);
                checkIn.add("route_name", in.get("routeName"));
                checkIn.addProperty("remarks", str(in, "remarks"));
                checkIn.addProperty("planned_start_time", str(in, "plannedStartTime"));
                checkIn.addProperty("planned_end_time", str(in, "plannedEndTime"));
                checkIn.addProperty("created_on", now(STAMP));
                checkIn.addProperty("status", "Pending");
                checkIn.addProperty("approved_on", "");
                checkIn.addProperty("manager_remarks", "");
                return status("OK", "Self check-in request sent.");
            }
            case "misc/GetReasonDetail":
                return list(rows("reasons").filter(r -> str(in, "reasonType").isEmpty()
                        || str(in, "reasonType").equalsIgnoreCase(str(r, "reason_type"))), "description", "reason_id", "reason_type");
            case "misc/GetSosDetail":
                return list(rows("sos"), "phone", "sos_desc", "sos_id");
            case "misc/GetIssueTypes":
                return list(rows("issue_types"), "issue_type_id", "issue_type");
            case "misc/SaveGPSInfo":
                log("gps_log", user, in);
                return status("OK", "");
            case "frt/GetAssignedTaskDetails":
                return list(rows("issues").filter(i -> num(i, "frt_user_id") == me && num(i, "task_tracking_id") != 0), TASK_KEYS);
            case "frt/SaveTaskTracking":
                return trackTask(me, in);
            case "frt/GetClosureCode":
                return list(rows("closure_codes"), "closurecode_id", "closurecode");
            case "frt/GetRouteOwner":
                return list(rows("route_owners"), "route_owner_id", "route_owner");
            case "frt/GetFiberCircle":
                return list(rows("fiber_circles"), "circle_id", "fiber_circle");
            case "chat/SendMessage": {
                if (find("users", "user_id", str(in, "receiverId")) == null || str(in, "message").isEmpty()) {
                    return status("VALIDATION_FAILED", "A receiver and a message are required.");
                }
                JsonObject message = add("messages", null);
                message.addProperty("sender_id", String.valueOf(me));
                message.addProperty("receiver_id", str(in, "receiverId"));
                message.add("message_content", in.get("message"));
                message.addProperty("message_time", now(STAMP));
                JsonObject reply = status("OK", "");
                reply.add("results", pick(message, MESSAGE_KEYS));
                return reply;
            }
            case "chat/GetMessages": {
                String mine = String.valueOf(me);
                String other = str(in, "receiverId");
                return list(rows("messages").filter(m -> str(m, "sender_id").equals(mine) && str(m, "receiver_id").equals(other)
                        || str(m, "sender_id").equals(other) && str(m, "receiver_id").equals(mine))
                        .skip(Math.max(0, num(in, "index"))), MESSAGE_KEYS);
            }
            default:
                return null;
        }
    }

    private JsonObject acknowledgeIssue(int me, JsonObject in) {
        JsonObject issue = find("issues", "issue_id", str(in, "IssueId"));
        if (issue == null || num(issue, "manager_id") != me) {
            return status("ERROR", "Issue not found.");
        }
        issue.add("status", in.get("status"));
        issue.addProperty("modified_on", now(STAMP));
        return status("OK", "Issue acknowledged.");
    }

    /** Assign (status Assigned, issueIdString "12, 13", frtUserId) or reject (status Rejected, issueIdRejected). */
    private JsonObject updateIssues(int me, JsonObject in) {
        boolean reject = str(in, "status").equalsIgnoreCase("Rejected");
        List<Integer> ids = reject ? List.of(num(in, "issueIdRejected")) : ids(str(in, "issueIdString"));
        JsonObject frt = find("users", "user_id", str(in, "frtUserId"));
        if (!reject && (frt == null || !str(frt, "role_name").equals("FRT") || !isTeam(me, num(frt, "user_id")))) {
            return status("ERROR", "Choose an FRT member of your team.");
        }
        List<JsonObject> issues = rows("issues").filter(i -> ids.contains(num(i, "issue_id")) && num(i, "manager_id") == me)
                .collect(Collectors.toList());
        if (issues.size() != ids.size()) {
            return status("ERROR", "Issue not found.");
        }
        for (JsonObject issue : issues) {
            issue.addProperty("manager_remark", str(in, "remark"));
            issue.addProperty("modified_on", now(STAMP));
            if (reject) {
                issue.addProperty("status", "Rejected");
                issue.addProperty("sub_status", "");
                issue.addProperty("frt_user_id", 0);
                issue.addProperty("frt_user_name", "");
                issue.addProperty("task_tracking_id", 0);
                continue;
            }
            issue.addProperty("status", "Assigned");
            issue.addProperty("sub_status", "Dispatched");
            issue.add("frt_user_id", frt.get("user_id"));
            issue.add("frt_user_name", frt.get("user_name"));
            issue.addProperty("assigned_date", now(STAMP));
            issue.addProperty("task_tracking_id", nextId("issues", "task_tracking_id"));
            issue.addProperty("checkin_radius", num(store.getAsJsonObject("settings"), "getCheckin_radius"));
            for (String key : new String[]{"checkin_time", "checkout_time", "mobile_checkin_time", "checkin_remarks", "checkout_remarks"}) {
                issue.addProperty(key, "");
            }
        }
        return status("OK", reject ? "Issue rejected." : "Issue assigned.");
    }

    /** FRT task steps: Acknowledged, Travel, checkin, checkout (CheckInRequest2). */
    private JsonObject trackTask(int me, JsonObject in) {
        JsonObject issue = find("issues", "issue_id", str(in, "issueId"));
        if (issue == null || num(issue, "frt_user_id") != me || num(issue, "task_tracking_id") != num(in, "taskTrackingId")
                || str(issue, "status").equals("Completed")) {
            return status("CLOSEDFROMBACKEND", "This task has been closed or reassigned.");
        }
        String action = str(in, "action");
        if (action.equalsIgnoreCase("Acknowledged")) {
            issue.addProperty("sub_status", "Acknowledged");
        } else if (action.equalsIgnoreCase("Travel")) {
            issue.addProperty("status", "InProgress");
            issue.addProperty("sub_status", "Travel");
        } else if (action.equalsIgnoreCase("checkin")) {
            issue.addProperty("status", "InProgress");
            issue.addProperty("sub_status", "On-Site-WIP");
            issue.addProperty("checkin_time", now(STAMP));
            issue.addProperty("mobile_checkin_time", str(in, "dateTime"));
            issue.addProperty("checkin_remarks", str(in, "remark"));
        } else if (action.equalsIgnoreCase("checkout")) {
            String ticket = str(issue, "hpsm_ticketid");
            if (!ticket.isEmpty() && !ticket.equals("0") && str(in, "closurecode").isEmpty()) {
                return status("VALIDATION_FAILED", "A closure code is required for a ticketed task.");
            }
            issue.addProperty("status", "Completed");
            issue.addProperty("sub_status", "Completed");
            issue.addProperty("checkout_time", now(STAMP));
            issue.addProperty("checkout_remarks", str(in, "remark"));
            issue.addProperty("closurecode", str(in, "closurecode"));
            issue.addProperty("routeowner", str(in, "routeowner"));
            issue.addProperty("fibercircle", str(in, "fibercircle").isEmpty() ? str(issue, "fibercircle") : str(in, "fibercircle"));
        } else {
            return status("ERROR", "Unknown action " + action + ".");
        }
        if (in.has("base64encodedstringList")) {
            issue.addProperty("photos", num(issue, "photos") + in.getAsJsonArray("base64encodedstringList").size());
        }
        issue.addProperty("modified_on", now(STAMP));
        return status("OK", "");
    }

    /** Route actions Start, Pause, Resume, End on the user's route assignment (LocationActionRequest). */
    private JsonObject routeActions(JsonObject user, List<JsonObject> actions) {
        for (JsonObject in : actions) {
            JsonObject route = find("route_assignments", "route_assigned_id", str(in, "assignedRouteId"));
            if (route == null || num(route, "patroller_id") != num(user, "user_id")) {
                return status("ERROR", "Route assignment not found.");
            }
            String action = str(in, "action").toLowerCase(Locale.ROOT);
            if (action.equals("start")) {
                route.addProperty("status", "Inprogress");
                route.addProperty("actual_start_time", now(ROUTE_TIME));
            } else if (action.equals("pause")) {
                route.addProperty("status", "Paused");
            } else if (action.equals("resume")) {
                route.addProperty("status", "Resume");
            } else if (action.equals("end")) {
                route.addProperty("status", "Completed");
                route.addProperty("actual_end_time", now(ROUTE_TIME));
            } else {
                return status("ERROR", "Unknown action " + str(in, "action") + ".");
            }
            route.add("modified_by_name", user.get("full_name"));
            route.addProperty("modified_on", now(STAMP));
            JsonObject logged = log("route_actions", user, in);
            logged.remove("base64encodedstringList");
        }
        return status("OK", "");
    }

    /** Issue raised on a route: routeAssignmentId, issueTypeId, remark, latitude, longitude, mobileTime. */
    private JsonObject raiseIssue(JsonObject user, JsonObject in) {
        JsonObject route = find("route_assignments", "route_assigned_id", str(in, "routeAssignmentId"));
        JsonObject type = find("issue_types", "issue_type_id", str(in, "issueTypeId"));
        if (route == null || type == null) {
            return status("VALIDATION_FAILED", "A route assignment and an issue type are required.");
        }
        JsonObject issue = add("issues", "issue_id");
        issue.add("patroller_id", user.get("user_id"));
        issue.add("user_name", user.get("user_name"));
        issue.addProperty("manager_id", num(user, "manager_id"));
        issue.add("route_assigned_id", route.get("route_assigned_id"));
        issue.add("route_name", route.get("route_name"));
        issue.add("issue_desc", type.get("issue_type"));
        issue.addProperty("user_remark", str(in, "remark"));
        issue.addProperty("latitude", dbl(in, "latitude"));
        issue.addProperty("longitude", dbl(in, "longitude"));
        issue.addProperty("mobile_time", str(in, "mobileTime").isEmpty() ? now(STAMP) : str(in, "mobileTime"));
        issue.addProperty("status", "New");
        issue.addProperty("frt_user_id", 0);
        issue.addProperty("task_tracking_id", 0);
        issue.addProperty("checkin_radius", 0);
        issue.addProperty("hpsm_ticketid", "0");
        for (String key : new String[]{"sub_status", "frt_user_name", "manager_remark", "assigned_date", "checkin_time",
                "checkout_time", "mobile_checkin_time", "checkin_remarks", "checkout_remarks"}) {
            issue.addProperty(key, "");
        }
        issue.addProperty("modified_on", now(STAMP));
        issue.add("circle_id", route.get("circle_id"));
        issue.add("fibercircle", route.get("fibercircle"));
        issue.addProperty("photos", in.has("base64encodedstringList") ? in.getAsJsonArray("base64encodedstringList").size() : 0);
        return status("OK", "Issue raised.");
    }

    /** A tracking point from a LocationTrackPoint (bulk upload) or a LocationLog (FRT live location). */
    private void addPoint(JsonObject user, JsonObject point, int routeAssignmentId) {
        JsonObject row = add("tracking", "tracking_id");
        row.add("patroller_id", user.get("user_id"));
        row.add("patroller_user_name", user.get("user_name"));
        row.add("patroller_full_name", user.get("full_name"));
        row.addProperty("route_assignment_id", routeAssignmentId);
        row.addProperty("latitude", dbl(point, "latitude"));
        row.addProperty("longitude", dbl(point, "longitude"));
        row.addProperty("mobile_time", str(point, "mobileTime"));
        row.addProperty("server_time", now(STAMP));
        row.addProperty("battery_percentage", (int) dbl(point, "batteryPercentage"));
        row.addProperty("deviation_from_planned", (int) dbl(point, "deviationFromPlanned"));
        row.addProperty("dist_from_last_loc", dbl(point, "distFromLastLoc"));
        row.addProperty("driving_speed", (int) Math.round(dbl(point, "drivingSpeed")));
        row.addProperty("is_inside_buffer", str(point, "isInsideBuffer"));
        row.addProperty("network_provider", str(point, "networkProvider"));
    }

    private boolean isTeam(int manager, int userId) {
        JsonObject user = find("users", "user_id", String.valueOf(userId));
        return user != null && num(user, "manager_id") == manager;
    }

    /** The user's own rows of a table, and a manager's team's rows too. */
    private Stream<JsonObject> visible(JsonObject user, String table) {
        int me = num(user, "user_id");
        return rows(table).filter(r -> num(r, "user_id") == me || isTeam(me, num(r, "user_id")));
    }

    private JsonObject log(String table, JsonObject user, JsonObject in) {
        JsonObject row = add(table, null);
        for (Map.Entry<String, JsonElement> field : in.entrySet()) {
            row.add(field.getKey(), field.getValue());
        }
        row.add("user_id", user.get("user_id"));
        row.addProperty("server_time", now(STAMP));
        return row;
    }

    /** Appends a new row, with the next id under idKey where the rows have one. */
    private JsonObject add(String table, String idKey) {
        JsonObject row = new JsonObject();
        if (idKey != null) {
            row.addProperty(idKey, nextId(table, idKey));
        }
        table(table).add(row);
        return row;
    }

    private int nextId(String table, String key) {
        return rows(table).mapToInt(r -> num(r, key)).max().orElse(0) + 1;
    }

    JsonArray table(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    private Stream<JsonObject> rows(String name) {
        return StreamSupport.stream(table(name).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    JsonObject find(String table, String key, String value) {
        return rows(table).filter(r -> str(r, key).equals(value)).findFirst().orElse(null);
    }

    /** OK with the rows (keys picked, "out=in" renames), or ZERO_RESULTS when there are none. */
    private static JsonObject list(Stream<JsonObject> rows, String... keys) {
        JsonArray results = new JsonArray();
        rows.forEach(r -> results.add(keys.length == 0 ? r : pick(r, keys)));
        JsonObject reply = results.size() == 0 ? status("ZERO_RESULTS", "No records found.") : status("OK", "");
        reply.add("results", results);
        return reply;
    }

    private static JsonObject pick(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            String[] names = key.split("=");
            JsonElement value = row.get(names[names.length - 1]);
            out.add(names[0], value == null ? JsonNull.INSTANCE : value.deepCopy());
        }
        return out;
    }

    static JsonObject status(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("error_message", message);
        return reply;
    }

    /** A request body: JSON as it is, anything else as a URL-encoded form (an object of strings). */
    static JsonElement parse(String body) {
        String text = body.trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            return JsonParser.parseString(text);
        }
        JsonObject form = new JsonObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The rows of an upload: an array of objects (queued records), or one object. */
    private static List<JsonObject> items(JsonElement body) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : body.isJsonArray() ? body.getAsJsonArray() : List.of(body)) {
            items.add(item.getAsJsonObject());
        }
        return items;
    }

    private static List<Integer> ids(String text) {
        List<Integer> ids = new ArrayList<>();
        Matcher digits = Pattern.compile("\\d+").matcher(text);
        while (digits.find()) {
            ids.add(Integer.parseInt(digits.group()));
        }
        return ids;
    }

    static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static int num(JsonObject row, String key) {
        return (int) dbl(row, key);
    }

    private static double dbl(JsonObject row, String key) {
        try {
            return Double.parseDouble(str(row, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now(DateTimeFormatter format) {
        return LocalDateTime.now().format(format);
    }
}
