/*
 * Fluent builder that collects a method, path, params, headers, files, callback and model type,
 * then builds one of the request classes. createRequest and createMultipartRequest prefix the path
 * with the server host and an API path. createRequestByLink uses the given URL as it stands.
 * Setters only store values, so they may be called in any order before a create method.
 */
package com.telredor.android.network.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.telredor.android.model.Model;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.parsing.ParsingFactory;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RequestBuilder {

    protected Class<? extends Model> modelClass;
    /**
     * When both are set, modelType wins over modelClass in createRequest and createRequestByLink;
     * createMultipartRequest uses only modelClass.
     */
    protected Type modelType;
    /**
     * Defaults to 0, which is GET; the constants below equal Volley's Request.Method codes, so
     * they are passed through unchanged.
     */
    protected @MethodType
    int method;
    protected NetworkCallback callback;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    private String url;
    private String apiVersion;
    public static final  int GET    = 0;
    public static final  int POST   = 1;
    public static final  int PUT    = 2;
    public static final  int DELETE = 3;
    public static final String API_V3 = "api-v3";
    private Map<String, File> files;

    public RequestBuilder setFiles(Map<String, File> files) {
        this.files = files;
        return this;
    }

    /**
     * The map is created on first use; adding the same key again replaces the earlier file.
     */
    public RequestBuilder addFile(@NonNull String key, @NonNull
            final File file) {
        if (files == null) {
            files = new HashMap<>();
        }

        files.put(key, file);
        return this;
    }

    public RequestBuilder method(@MethodType int method) {
        this.method = method;
        return this;
    }

    public RequestBuilder urlPath(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>(3);
        }

        headers.put(key, value);
        return this;
    }

    public RequestBuilder addParam(String key, String value) {
        // A null value leaves the key out entirely, so no empty field is sent.
        if (value == null) {
            return this;
        }
        if (params == null) {
            // ArrayMap iterates in key-hash order, not insertion order, so GET query pairs need
            // not follow the order of addParam calls.
            params = new ArrayMap<>(7);
        }

        params.put(key, value);
        return this;
    }

    public RequestBuilder addParam(String key, double value) {
        // Converted by String.valueOf, e.g. 2.0 becomes "2.0" and 1e7 becomes "1.0E7".
        return addParam(key, String.valueOf(value));
    }

    public RequestBuilder addParam(String key, boolean value) {
        return addParam(key, String.valueOf(value));
    }

    public RequestBuilder addParam(String key, long value) {
        return addParam(key, String.valueOf(value));
    }

    public RequestBuilder addParam(String key, int value) {
        return addParam(key, String.valueOf(value));
    }

    // Add param with null check
    public RequestBuilder addParam(@NonNull String key, Integer value) {
        if (value == null) {
            return this;
        }
        return addParam(key, String.valueOf(value));
    }

    public RequestBuilder addParam(String key, int[] arrayId) {
        // Arrays.toString gives "[1, 2, 3]", brackets and spaces included; a null array gives the
        // text "null", which is added as a value.
        return addParam(key, Arrays.toString(arrayId));
    }

    public RequestBuilder callback(NetworkCallback callback) {
        this.callback = callback;
        return this;
    }

    public RequestBuilder modelClass(Class<? extends Model> modelClass) {
        this.modelClass = modelClass;
        return this;
    }

    public RequestBuilder modelType(Type modelType) {
        this.modelType = modelType;
        return this;
    }

    public RequestBuilder setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    public RequestBuilder typeForProductList() {
        return modelType(ParsingFactory.typeForProductList());
    }

    public RequestBuilder typeForUsersList() {
        return modelType(ParsingFactory.typeForUsersList());
    }

    public BaseRequest createRequest() {
        // Files are sent only by MultipartRequest, so they are refused here rather than dropped.
        if (files != null && !files.isEmpty()) {
            throw new IllegalStateException("you should be calling CreateMultipartRequest");
        }

        @NonNull
        final String checkedUrl = checkAndGetFullUrl();
        final Type type = modelType != null ? modelType : modelClass;

        return new BaseRequest(method, checkedUrl, params, type, headers, callback);
    }

    public BaseRequest createRequestByLink(@NonNull final String url) {
        // Uses url exactly as given: no host, no API prefix, no empty check, and any files are
        // ignored.
        final Type type = modelType != null ? modelType : modelClass;

        return new BaseRequest(method, url, params, type, headers, callback);
    }

    public MultipartRequest createMultipartRequest() {
        // The method is set to POST on the builder itself and stays so for any later create call.
        method = POST;

        @NonNull
        final String checkedUrl = checkAndGetFullUrl();

        return new MultipartRequest(
                checkedUrl,
                headers,
                params,
                files,
                callback,
                modelClass
        );
    }

    @NonNull
    private String checkAndGetFullUrl() {
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Miss url! Set this with urlPath() method!");
        }

        // Only API_V3 selects /api/v3/. Any other value, null included, falls to /webservice-v2/;
        // e.g. urlPath("orders") with no version gives the host followed by /webservice-v2/orders.
        if (TextUtils.equals(apiVersion, API_V3)) {
            return host("https://shop.example") + "/api/v3/" + url;
        }

        return host("https://shop.example") + "/webservice-v2/" + url;
    }

    /**
     * The server's base URL: the system property "telredor.server" when set (e.g. a server on
     * this machine, "http://127.0.0.1:8080"), otherwise defaultHost.
     */
    public static String host(String defaultHost) {
        return System.getProperty("telredor.server", defaultHost);
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface MethodType {}

    @Retention(RetentionPolicy.SOURCE)
    @interface ApiVersionType {}
}
