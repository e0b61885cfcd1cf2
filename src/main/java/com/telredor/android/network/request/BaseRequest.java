/*
 * Volley request whose URL, body and decoding follow one server convention. A GET folds its params
 * into the query string at construction, while a POST sends them as a JSON object body. A response
 * is decoded with the given type. A bare JSON array becomes a ModelList, and an object the server
 * marks as unsuccessful becomes a thrown ResponseException. Any other JSON is read straight as the
 * model type.
 */
package com.telredor.android.network.request;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telredor.android.model.Model;
import com.telredor.android.model.ModelList;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.parsing.ParsingFactory;
import com.telredor.android.system.ErrorHandler;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseRequest extends AppJsonObjectRequest {

    private final @Nullable
    Type modelType;
    private final Gson mGson;
    private final int method;
    private final Map<String, String> headers;
    private final Map<String, String> params;

    public BaseRequest(int method,
                       String url,
                       Map<String, String> params,
                       Class<? extends Model> modelClass,
                       Map<String, String> headers,
                       NetworkCallback callback) {
        // The class form is wrapped in a Type, so both constructors share one path.
        this(method, url, params, TypeToken.get(modelClass).getType(), headers, callback);
    }

    public BaseRequest(int method,
                       String url,
                       Map<String, String> params,
                       @Nullable Type modelType,
                       Map<String, String> headers,
                       NetworkCallback callback) {
        // The URL is fixed when the super constructor runs, so the query string must be built
        // here; params are still kept for getParams and the POST body.
        super(method, wrapUrlIfNeeded(method, url, params), callback);
        this.method = method;
        this.modelType = modelType;
        this.headers = headers;
        this.params = params;
        this.mGson = ParsingFactory.initGson();
    }

    /**
     * Only GET gets a query string. Other methods carry params in the body. Example: {q="red
     * shoe", page="2"} becomes url?q=red%20shoe&page=2, with pairs in the map's iteration order.
     * Values are percent-encoded. Elsewhere only spaces are escaped, in the path too, and other
     * reserved characters pass through as they are.
     */
    private static String wrapUrlIfNeeded(int method, String url, Map<String, String> params) {
        if (method != Method.GET) return url;
        if (params == null || params.isEmpty()) return url;

        StringBuilder buffer = new StringBuilder(url);
        buffer.append("?");
        int count = 0;
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        int size = entrySet.size();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String val = entry.getValue();
            buffer.append(key);
            buffer.append('=');
            buffer.append(Uri.encode(val));
            count++;
            if (count < size) {
                buffer.append('&');
            }
        }

        return buffer.toString().replace(" ", "%20");
    }

    @Nullable
    @Override
    protected Model parseResponse(final String jsonString) throws ResponseException {
        // With no model type the body is not read and the callback receives a null model.
        if (modelType == null) return null;

        ResponseModel responseModel = new ResponseModel();
        // Check if response is data array
        if (jsonString.startsWith("[")) {
            // Example: a list type with body [a, null, b] gives a ModelList of two. An array that
            // decodes to something other than a List falls through; Gson then fails to read it as
            // ResponseModel, and the catch sends it to the final direct parse.
            Object object = mGson.fromJson(jsonString, modelType);
            if (object instanceof ModelList) {
                return (Model) object;
            } else if (object instanceof List) {
                List objectList = (List) object;
                objectList.removeAll(Collections.singleton(null));// drop null items
                return new ModelList((List<Model>) objectList);
            }
        }

        try {
            responseModel = mGson.fromJson(jsonString, ResponseModel.class);
            // On success the same string is reparsed as the model type. Otherwise the
            // ResponseException escapes the catch below, so
            // AppJsonObjectRequest.parseNetworkResponse returns it as an error and onError gets
            // it; code 158 first sets the app's upgrade flag.
            if (responseModel.isSuccess()) {
                return mGson.fromJson(jsonString, modelType);
            } else {
                ResponseException exception = new ResponseException(responseModel);
                if (exception.getCode() == 158) {
                    handleNetworkErrorByApp(ErrorHandler.NetworkError.ERROR_UPGRADE_APP);
                }
                throw exception;
            }

        } catch (JsonSyntaxException e) {
            // not a response wrapper, parse as the model directly
        }

        return mGson.fromJson(jsonString, modelType);
    }

    @Override
    public String getBodyContentType()
    {
        // Only POST gets this content type, matching the JSON body built in getBody.
        if (method == Method.POST) {
            return "raw; charset=utf-8";
        }

        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (method == Method.POST) {

            // Params become a JSON object, e.g. {page=2} as {"page":"2"}. With no params, Volley's
            // default getParams is null, which Gson writes as the text null. Other methods use
            // Volley's default body from getParams.
            Map<String, String> params = getParams();
            final Gson gson = ParsingFactory.initGson();
            String json = gson.toJson(params);
            return json.getBytes();
        }
        return super.getBody();
    }

    @Override
    public Map<String, String> getHeadersMap() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params != null ? params: super.getParams();
    }
}
