package com.ixvoza.frt.api;

import android.content.Context;
import android.os.Handler;

import com.ixvoza.frt.network.ApiType;

import java.util.HashMap;

/**
 * One HTTP request for ApiTask: url, method, content type, headers and body, plus the handler
 * that gets this request back, as Message.obj, with the reply text in payload.
 */
public class ApiRequest {
    /**
     * Package-private so that ApiTask reads these fields and writes payload directly.
     */
    ApiType apiType;
    String url;
    String method;
    String contentType;
    String body;
    /**
     * ApiTask reads url, method, contentType, headers and body without checks, and a null among
     * them ends on the failed path. handler is used outside that path, so it must be set.
     */
    HashMap<String, String> headers;
    Handler handler;
    Context context;
    /**
     * Stays null until ApiTask reads a reply.
     */
    String payload;

    public void setApiType(ApiType apiType) {
        this.apiType = apiType;
    }

    public ApiType getApiType() {
        return apiType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The reply body, or null if the request failed.
     */
    public String getPayload() {
        return payload;
    }
}
