/*
 * Sends an object as a JSON request body through Volley's JsonObjectRequest and decodes the JSON
 * reply into a ResponseModel or a caller-chosen subclass. The factory methods serialize the body
 * with Gson and reparse it as a JSONObject. One listener object serves for both success and error,
 * so every outcome reaches the same NetworkCallback. Each request sends the given token as the
 * Authorization header along with user-agent headers. Before an error reaches the listener,
 * parseNetworkError reports 401, 403 and 158 statuses to the app-wide ErrorHandler, as
 * AppJsonObjectRequest does.
 */
package com.telredor.android.network.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.agent.UserAgent;
import com.telredor.android.network.agent.UserAgentUtils;
import com.telredor.android.network.parsing.BooleanTypeAdapter;
import com.telredor.android.network.parsing.ParsingFactory;
import com.telredor.android.system.ErrorHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormJsonRequest extends JsonObjectRequest implements IUserAgent {

    private final String token;
    private UserAgent mUserAgent;

    @Override
    public void setUserAgent(UserAgent userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * Shorthand for a POST whose prefix is the server host plus /webservice-v2/; e.g. url
     * "cart/add" is sent to the host followed by /webservice-v2/cart/add.
     */
    public static <T> FormJsonRequest newInstance(String url,
                                                  T body,
                                                  String token,
                                                  NetworkCallback<ResponseModel> networkCallback) throws JSONException {
        return newInstance(Method.POST, url, RequestBuilder.host("https://shop.example") + "/webservice-v2/", body, token, networkCallback);
    }

    public static <T> FormJsonRequest newInstance(int method,
                                                  String url,
                                                  String apiVersion,
                                                  T body,
                                                  String token,
                                                  NetworkCallback<ResponseModel> networkCallback) throws JSONException {
        // The same object is passed as both success and error listener, so each outcome calls the
        // one NetworkCallback.
        Callback callback = new Callback(networkCallback);
        // Gson writes the body as text and JSONObject parses it back. A body whose JSON is not an
        // object, such as a list, a string or null, makes the JSONObject constructor throw
        // JSONException before any request exists.
        String s = new Gson().toJson(body);
        JSONObject jsonObject = new JSONObject(s);
        return new FormJsonRequest(method, url, apiVersion, jsonObject, callback, token);
    }

    public static <T, R extends ResponseModel> FormJsonRequest newTypeableInstance(int method,
                                                  String url,
                                                  String apiVersion,
                                                  T body,
                                                  String token,
                                                  NetworkCallback<R> networkCallback,
                                                  Class<R> type) throws JSONException {
        // The reply is decoded into type rather than ResponseModel, so the callback receives R.
        CallbackTypeable<R> callback = new CallbackTypeable<>(networkCallback, type);
        String s = new Gson().toJson(body);
        JSONObject jsonObject = new JSONObject(s);
        return new FormJsonRequest(method, url, apiVersion, jsonObject, callback, token);
    }

    private FormJsonRequest(int method,
                            String url,
                            String apiVersion,
                            JSONObject postParams,
                            Callback callback,
                            String token) {
        // The full URL is apiVersion and url joined with nothing between them, so apiVersion must
        // hold the host and end with a slash.
        super(method, apiVersion + url, postParams, callback, callback);
        Log.d("-->", "REQUEST URL:https://shop.example/webservice-v2/" + url);
        Log.d("-->", "REQUEST POST:" + postParams.toString());
        // Sent verbatim as the Authorization header value by getHeaders.
        this.token = token;

        // A finite timeout, as long as AppJsonObjectRequest's, so a slow POST is not cut off and
        // sent again; the backoff multiplier grows it on each retry.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(
                400000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        );
        setRetryPolicy(defaultRetryPolicy);
    }

    /**
     * Same setup as the constructor above; Java picks between the two by the static type of the
     * callback argument.
     */
    private FormJsonRequest(int method,
                            String url,
                            String apiVersion,
                            JSONObject postParams,
                            CallbackTypeable<? extends ResponseModel> callback,
                            String token) {
        super(method, apiVersion + url, postParams, callback, callback);
        Log.d("-->", "REQUEST URL:https://shop.example/webservice-v2/" + url);
        Log.d("-->", "REQUEST POST:" + postParams.toString());
        this.token = token;

        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(
                400000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        );
        setRetryPolicy(defaultRetryPolicy);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (Exception e) {
            Log.e("-->", e.getMessage(), e);
        }
        // The result comes from JsonObjectRequest, which turns the body into a JSONObject or into
        // a ParseError that then reaches onErrorResponse.
        return super.parseNetworkResponse(response);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null) {
            try {
                String jsonString = new String(volleyError.networkResponse.data,
                        HttpHeaderParser.parseCharset(volleyError.networkResponse.headers));
            } catch (Exception e) {
                Log.e("-->", e.getMessage(), e);
            }
            // Only the status is used here; the error is returned unchanged, so the listener still
            // receives it after the app has been notified.
            int status = volleyError.networkResponse.statusCode;
            if (status == 401) {
                handleNetworkErrorByApp(ErrorHandler.NetworkError.ERROR_401);

            } else if (status == 403) {
                handleNetworkErrorByApp(ErrorHandler.NetworkError.ERROR_403);

            } else if (status == 158) {
                handleNetworkErrorByApp(ErrorHandler.NetworkError.ERROR_UPGRADE_APP);
            }

        }
        return super.parseNetworkError(volleyError);
    }

    /**
     * Same steps as AppJsonObjectRequest.handleNetworkErrorByApp: the upgrade flag is set first,
     * then the error handler is told.
     */
    private void handleNetworkErrorByApp(ErrorHandler.NetworkError error) {
        if (error == ErrorHandler.NetworkError.ERROR_UPGRADE_APP) {
            ZupaMartApp.getInstance().setNeedUpgradeApp(true);
        }
        ZupaMartApp.getInstance()
                .getErrorHandler()
                .handleNetworkError(error);
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Headers are rebuilt on every call in this order: Authorization, then user-agent headers,
        // then getHeadersMap entries. A later entry with the same key replaces an earlier one, so
        // either later source could override the token.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        UserAgentUtils.attachUserAgent(mUserAgent, headers);
        addHeadersToMap(headers, getHeadersMap());
        return headers;
    }

    private void addHeadersToMap(Map<String, String> headers, Map<String, String> headersMap) {
        if (headersMap == null || headersMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> headerEntry : headersMap.entrySet()) {
            headers.put(headerEntry.getKey(), headerEntry.getValue());
        }
    }

    /**
     * Extra-header hook; getHeaders is final, so a subclass adds headers only by overriding this,
     * and null adds none.
     */
    public Map<String, String> getHeadersMap() {
        return null;
    }

    /**
     * Listener built by newInstance: decodes every reply into a plain ResponseModel.
     * networkCallback must be non-null, because neither method checks it.
     */
    private static class Callback implements Response.Listener<JSONObject>, Response.ErrorListener {

        private final NetworkCallback<ResponseModel> callback;

        public Callback(NetworkCallback<ResponseModel> networkCallback) {
            this.callback = networkCallback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            callback.onError(error);
        }

        @Override
        public void onResponse(JSONObject response) {

            // A fresh Gson is built for each reply, with BooleanTypeAdapter registered for
            // primitive boolean fields; the JSONObject is turned back into text for Gson to read.
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter());
            Gson gson = gsonBuilder.create();
            ResponseModel responseModel = gson.fromJson(response.toString(), ResponseModel.class);
            callback.onSuccess(responseModel);

        }
    }

    /**
     * Listener built by newTypeableInstance: same error path as Callback, but the reply is decoded
     * into the class given at construction.
     */
    private static class CallbackTypeable<T extends ResponseModel>
        implements Response.Listener<JSONObject>, Response.ErrorListener  {

        private final NetworkCallback<T> callback;
        private Class<T> type;

        public CallbackTypeable(NetworkCallback<T> callback, Class<T> type) {
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            callback.onError(error);
        }

        @Override
        public void onResponse(JSONObject response) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter());
            gsonBuilder.create();
            Gson gson = ParsingFactory.initGson();
            String responseString = response.toString();
            // Decoded with the Gson from ParsingFactory.initGson into the given class, so passing
            // a ResponseModel subclass hands the callback an instance of that subclass.
            T responseModel = gson.fromJson(responseString, type);
            callback.onSuccess(responseModel);
        }
    }
}
