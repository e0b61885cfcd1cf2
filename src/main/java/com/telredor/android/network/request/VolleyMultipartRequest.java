package com.telredor.android.network.request;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.telredor.android.model.Model;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POST with a multipart/form-data body. Each entry of getParams() becomes a text part, and each
 * entry of getByteData() becomes a file part named by its map key, carrying the DataPart's file
 * name and MIME type. The reply body is decoded with the charset from its Content-Type and handed
 * to parseResponse; an empty body succeeds with a null model. Errors go to the callback's onError.
 */
public abstract class VolleyMultipartRequest extends Request<Model> {

    private static final String CRLF = "\r\n";
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private final String boundary = "----FormBoundary" + System.currentTimeMillis();
    private final Map<String, String> headers;

    public VolleyMultipartRequest(String url,
                                  Map<String, String> headers,
                                  @Nullable NetworkCallback callback) {
        super(Method.POST, url, error -> {
            if (callback != null) {
                callback.onError(error);
            }
        });
        this.headers = headers;
    }

    /**
     * File parts keyed by their form field name. Called on the Volley worker thread while the
     * body is built.
     */
    protected abstract Map<String, DataPart> getByteData() throws AuthFailureError;

    protected abstract Model parseResponse(String jsonString) throws ResponseException;

    @Override
    protected Response<Model> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            if (jsonString.equals("")) {
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
            return Response.success(parseResponse(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (ResponseException e) {
            return Response.error(e);
        }
    }

    /**
     * The headers given to the constructor; null sends none beyond Volley's own.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        final String encoding = getParamsEncoding();
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(body, "--" + boundary + CRLF, encoding);
                    write(body, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\""
                            + CRLF + CRLF, encoding);
                    write(body, entry.getValue() == null ? "" : entry.getValue(), encoding);
                    write(body, CRLF, encoding);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(body, "--" + boundary + CRLF, encoding);
                    write(body, "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.fileName + "\"" + CRLF, encoding);
                    write(body, "Content-Type: "
                            + (part.type == null ? DEFAULT_MIME_TYPE : part.type) + CRLF + CRLF, encoding);
                    body.write(part.content, 0, part.content.length);
                    write(body, CRLF, encoding);
                }
            }
            write(body, "--" + boundary + "--" + CRLF, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text, String encoding)
            throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes(encoding);
        out.write(bytes, 0, bytes.length);
    }

    /**
     * One file part: its file name, its bytes and its MIME type (null is sent as
     * application/octet-stream).
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
