// Stand-in for the app's own API server (the host behind events.DataStore.baseUrl, which cannot be
// had here): "/token" and the "api/..." paths of network/UrlBuilder that the app calls, the chat
// paths, the two outside services the app names by host (Google Roads snap-to-road and the WMS
// map tiles), and the support and FAQ pages. It listens on 127.0.0.1 only and keeps its store in
// memory, loaded from stubs/server-data.json. The "api/..." work itself is in ApiEndpoints.
package com.ixvoza.frt.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * An in-memory imitation of the app's server that also stands in for two public services.
 * Snap-to-roads echoes each submitted point back unmoved rather than snapping it to a road. Every
 * WMS request gets the same fixed 256x256 tile.
 */
public class ApiServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;
    private final ApiEndpoints api;

    private ApiServer(HttpServer http, JsonObject store) {
        this.http = http;
        this.api = new ApiEndpoints(store);
    }

    public static ApiServer start(int port) throws IOException {
        JsonObject store;
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server-data.json"), StandardCharsets.UTF_8)) {
            store = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer server = new ApiServer(http, store);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** A table of the live store (users, issues, leaves, tracking, messages, tokens...), for tests. */
    public synchronized JsonArray table(String name) {
        return api.table(name);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/token")) {
                token(exchange, ApiEndpoints.parse(body));
            } else if (path.startsWith("/api/")) {
                apiCall(exchange, path.substring(5), ApiEndpoints.parse(body));
            } else if (path.equals("/roads/v1/snapToRoads")) {
                snapToRoads(exchange, body);
            } else if (path.equals("/wms")) {
                send(exchange, 200, "image/png", tile());
            } else if (path.equals("/support") || path.equals("/faq")) {
                send(exchange, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else {
                json(exchange, 404, ApiEndpoints.status("ERROR", "No such path: " + path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(exchange, 500, ApiEndpoints.status("UNKNOWN_ERROR", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** OAuth-like token endpoint: grant_type password (username, password) or refresh_token. */
    private void token(HttpExchange exchange, JsonElement body) throws IOException {
        JsonObject form = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String grant = ApiEndpoints.str(form, "grant_type");
        JsonObject user;
        if (grant.equals("password")) {
            user = api.find("users", "user_name", ApiEndpoints.str(form, "username"));
            if (user == null || !ApiEndpoints.str(user, "password").equals(ApiEndpoints.str(form, "password"))) {
                json(exchange, 400, oauthError("invalid_grant", "The user name or password is incorrect."));
                return;
            }
            if (!ApiEndpoints.str(form, "fcmkey").isEmpty()) {
                user.add("fcmkey", form.get("fcmkey"));
            }
        } else if (grant.equals("refresh_token")) {
            JsonObject old = api.find("tokens", "refresh_token", ApiEndpoints.str(form, "refresh_token"));
            if (old == null) {
                json(exchange, 400, oauthError("invalid_grant", "The refresh token is invalid or has been revoked."));
                return;
            }
            api.table("tokens").remove(old);
            user = api.find("users", "user_id", ApiEndpoints.str(old, "user_id"));
        } else {
            json(exchange, 400, oauthError("unsupported_grant_type", "grant_type must be password or refresh_token."));
            return;
        }
        long lifetime = api.store.get("token_lifetime").getAsLong();
        JsonObject token = new JsonObject();
        token.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        token.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        token.add("user_id", user.get("user_id"));
        token.addProperty("expires_at", System.currentTimeMillis() + lifetime * 1000);
        api.table("tokens").add(token);

        JsonObject reply = new JsonObject();
        reply.add("access_token", token.get("access_token"));
        reply.addProperty("token_type", "bearer");
        reply.addProperty("expires_in", lifetime);
        reply.add("refresh_token", token.get("refresh_token"));
        for (String key : new String[]{"user_id", "role_id", "role_name", "manager_id"}) {
            reply.add(key, user.get(key));
        }
        JsonObject settings = api.store.getAsJsonObject("settings");
        for (Map.Entry<String, JsonElement> setting : settings.entrySet()) {
            reply.add(setting.getKey(), setting.getValue());
        }
        reply.add("globalsettings", settings.deepCopy());
        json(exchange, 200, reply);
    }

    private void apiCall(HttpExchange exchange, String name, JsonElement body) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String bearer = auth != null && auth.toLowerCase().startsWith("bearer ") ? auth.substring(7).trim() : "";
        JsonObject token = bearer.isEmpty() ? null : api.find("tokens", "access_token", bearer);
        JsonObject reply;
        if (token == null) {
            reply = ApiEndpoints.status("REQUEST_DENIED", "Authorization has been denied for this request.");
        } else if (token.get("expires_at").getAsLong() < System.currentTimeMillis()) {
            reply = ApiEndpoints.status("SESSION_EXPIRED", "The session has expired.");
        } else {
            reply = api.call(name, token, api.find("users", "user_id", ApiEndpoints.str(token, "user_id")), body);
        }
        if (reply == null) {
            json(exchange, 404, ApiEndpoints.status("ERROR", "No such endpoint: api/" + name));
        } else {
            json(exchange, 200, reply);
        }
    }

    /** Roads API reply shape, echoing the "path=lat,lng|lat,lng..." points of the form it is sent. */
    private void snapToRoads(HttpExchange exchange, String form) throws IOException {
        JsonArray snapped = new JsonArray();
        String path = ApiEndpoints.str(ApiEndpoints.parse(form).getAsJsonObject(), "path");
        // Points come back exactly as sent and in the same order, where the real Roads API moves
        // each one onto the nearest road.
        for (String point : path.split("\\|")) {
            String[] latLng = point.split(",");
            if (latLng.length == 2) {
                JsonObject location = new JsonObject();
                location.addProperty("latitude", Double.parseDouble(latLng[0].trim()));
                location.addProperty("longitude", Double.parseDouble(latLng[1].trim()));
                JsonObject item = new JsonObject();
                item.add("location", location);
                snapped.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("snappedPoints", snapped);
        json(exchange, 200, reply);
    }

    /** One plain 256x256 WMS tile with a line across it, whatever the GetMap query. */
    private static byte[] tile() throws IOException {
        // The image never depends on the request: bounding box, layers, size and format from a
        // real WMS GetMap query are all ignored here.
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 256; x++) {
            image.setRGB(x, 128, 0xFFFF6600);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String page(String path) {
        if (path.equals("/support")) {
            return "<html><head><title>Support</title></head><body><h1>Support</h1>"
                    + "<p>Control room: 18000001111 (24x7).</p><p>Mail: support@example.com</p>"
                    + "<p>For a stuck route or task, pull to refresh first, then call the control room.</p></body></html>";
        }
        return "<html><head><title>FAQ</title></head><body><h1>Frequently asked questions</h1>"
                + "<h3>Why is my tracking off?</h3><p>Turn GPS on and keep the app open until the route starts.</p>"
                + "<h3>How do I raise an issue?</h3><p>On a running route, tap Raise issue, pick the type and add a remark.</p>"
                + "<h3>How do I apply for leave?</h3><p>Open Leave and tap +, pick the dates and give a reason.</p></body></html>";
    }

    private static JsonObject oauthError(String error, String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        reply.addProperty("error_description", description);
        return reply;
    }

    private static void json(HttpExchange exchange, int code, JsonObject reply) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length);
        exchange.getResponseBody().write(data);
    }
}
