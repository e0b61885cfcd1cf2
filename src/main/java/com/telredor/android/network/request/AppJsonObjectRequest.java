/*
 * Volley request base that turns a response body into a Model through the subclass hook
 * parseResponse and hands it to a NetworkCallback. An empty body yields a null model, and a
 * decoding or response failure becomes an error. The result then reaches the callback through
 * deliverResponse or the error listener. Before any error is delivered, parseNetworkError reports
 * 401, 403 and 158 statuses to the app-wide ErrorHandler. Headers are rebuilt on each call from
 * the user agent given to setUserAgent plus whatever getHeadersMap returns.
 */
package com.telredor.android.network.request;

import android.util.Log;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.Model;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.NotFoundException;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.agent.UserAgent;
import com.telredor.android.network.agent.UserAgentUtils;
import com.telredor.android.system.ErrorHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class AppJsonObjectRequest extends Request<Model> implements IUserAgent {

    @Nullable
    private final NetworkCallback mCallback;
    private UserAgent mUserAgent;

    AppJsonObjectRequest(int method,
                         String url,
                         @Nullable NetworkCallback callback) {
        // The error listener is a static method fed the constructor argument, because instance
        // fields cannot be used before super returns; it is the only path by which errors reach
        // the callback.
        super(method, url, e -> AppJsonObjectRequest.checkErrorAndNotify(callback, e));
        Log.i("-->", "REQUEST URL: "+url);
        mCallback = callback;

        // Volley timeouts are in milliseconds: 400000 ms for the first attempt, and with a backoff
        // multiplier of 2.0 a retry after a timeout waits 400000 + 400000 × 2 = 1200000 ms.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(
                400000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                2.0F
        );
        setRetryPolicy(defaultRetryPolicy);
    }

    @Override
    public void setUserAgent(UserAgent userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * A null callback swallows the error. A ServerError carrying status 404 is wrapped in
     * NotFoundException before delivery, and a null error is replaced with a generic VolleyError,
     * so onError never receives null.
     */
    private static void checkErrorAndNotify(@Nullable NetworkCallback callback, VolleyError e) {
        if (callback != null) {
            if (e instanceof ServerError) {
                ServerError error = (ServerError) e;
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 404) {
                    e = new NotFoundException(error);
                }
            }
            if (e == null) {
                e = new VolleyError("Something wrong. Can't get detail error from server.");
            }
            callback.onError(e);
        }
    }

    @Override
    protected Response<Model> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // An empty body counts as success with a null model, so onSuccess is called with null;
            // parseResponse never sees an empty string.
            if (jsonString.equals("")) {
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
            return Response.success(parseResponse(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Charset and Gson syntax failures are wrapped as ParseError; a ResponseException is
            // itself a VolleyError and is delivered as is, so the callback gets the server's error
            // model.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (ResponseException e) {
            return Response.error(e);
        }
    }

    protected abstract Model parseResponse(String jsonString) throws ResponseException;

    /**
     * The status checks only notify the app; the error itself passes through unchanged, so the
     * callback still receives it afterwards.
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null) {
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

    protected void handleNetworkErrorByApp(ErrorHandler.NetworkError error) {
        // The upgrade flag is set before the handler is told, so the handler can already read it.
        if (error == ErrorHandler.NetworkError.ERROR_UPGRADE_APP) {
            ZupaMartApp.getInstance().setNeedUpgradeApp(true);
        }
        ZupaMartApp.getInstance()
                .getErrorHandler()
                .handleNetworkError(error);
    }

    @Override
    protected void deliverResponse(Model response) {
        if (mCallback != null) {
            mCallback.onSuccess(response);
        }
    }

    /**
     * Final, so subclasses add headers only through getHeadersMap; those entries are copied after
     * the user-agent headers, so a subclass entry with the same key wins.
     */
    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        UserAgentUtils.attachUserAgent(mUserAgent, headers);
        addHeadersToMap(headers, getHeadersMap());
        return headers;
    }

    private void addHeadersToMap(Map<String, String> headers,
                                 Map<String, String> headersMap) {
        if (headersMap == null || headersMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> headerEntry : headersMap.entrySet()) {
            headers.put(headerEntry.getKey(), headerEntry.getValue());
        }
    }

    /**
     * Hook with no extra headers by default; a null or empty map adds nothing.
     */
    public Map<String, String> getHeadersMap() {
        return null;
    }
}
