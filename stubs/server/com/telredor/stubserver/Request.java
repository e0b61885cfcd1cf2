// Part of the replacement server (see StubServer).
package com.telredor.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

/** One REST call as the app sent it: path without the API base, params from query and body. */
public final class Request {

    /** An uploaded multipart file part. */
    public static final class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final boolean v3;
    /** Query parameters, form or multipart fields, and the fields of a JSON object body, as strings. */
    public final Map<String, String> params;
    /** The JSON object body, or null when the body was not JSON. */
    public final JsonObject json;
    public final Map<String, Upload> files;
    /** The Authorization header, or null. */
    public final String token;
    private final Db db;

    Request(boolean v3, Map<String, String> params, JsonObject json, Map<String, Upload> files, String token,
            Db db) {
        this.v3 = v3;
        this.params = params;
        this.json = json;
        this.files = files;
        this.token = token;
        this.db = db;
    }

    /** A required parameter; a missing one fails the call with code 400. */
    public String param(String name) {
        String value = params.get(name);
        if (value == null) {
            throw new Rest.Fail(400, "Missing parameter " + name);
        }
        return value;
    }

    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null ? fallback : value;
    }

    public long longParam(String name) {
        return Long.parseLong(param(name).trim());
    }

    public int intParam(String name, int fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
    }

    /** The logged-in caller's id; a call without a valid token answers HTTP 401. */
    public long userId() {
        Long id = token == null ? null : db.sessions.get(token);
        if (id == null) {
            throw new Rest.HttpError(401, "Not logged in");
        }
        return id;
    }

    /** The caller's id, or -1 without a valid token. */
    public long userIdOrNone() {
        Long id = token == null ? null : db.sessions.get(token);
        return id == null ? -1 : id;
    }
}
