// Part of the replacement server (see StubServer).
package com.telredor.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import io.netty.util.ReferenceCountUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves every HTTP request outside /socket.io as a REST call. A handler's result is sent as
 * JSON: a JsonObject gets "success": true unless it says otherwise, a JsonArray or other value
 * is sent as it is, null sends an empty body. {@link Fail} answers the app's failure envelope,
 * {@link HttpError} an HTTP error status.
 */
@ChannelHandler.Sharable
final class Rest extends ChannelInboundHandlerAdapter {

    /** A refused call: HTTP 200 with {"success": false, "messageCode": code, "message": text}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An HTTP error status such as 401 or 404. */
    static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final String V2 = "/webservice-v2/";
    private static final String V3 = "/api/v3/";
    private static final Gson GSON = new Gson();

    private final StubServer server;

    Rest(StubServer server) {
        this.server = server;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (!(msg instanceof FullHttpRequest) || ((FullHttpRequest) msg).uri().startsWith("/socket.io")) {
            ctx.fireChannelRead(msg);
            return;
        }
        FullHttpRequest http = (FullHttpRequest) msg;
        if (http.uri().startsWith("/media/")) {
            // An uploaded file kept by Catalog.saveMedia.
            String name = http.uri().substring("/media/".length());
            Request.Upload file;
            synchronized (server) {
                file = server.catalog.media(name);
            }
            ReferenceCountUtil.release(http);
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                    file == null ? HttpResponseStatus.NOT_FOUND : HttpResponseStatus.OK,
                    Unpooled.wrappedBuffer(file == null ? new byte[0] : file.data));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE,
                    file == null || file.contentType == null ? "application/octet-stream" : file.contentType);
            response.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
            return;
        }
        int status = 200;
        String body;
        try {
            Object result = dispatch(http);
            if (result instanceof JsonObject && !((JsonObject) result).has("success")) {
                ((JsonObject) result).addProperty("success", true);
            }
            body = result == null ? "" : result instanceof JsonElement ? result.toString() : GSON.toJson(result);
        } catch (Fail fail) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("success", false);
            envelope.addProperty("messageCode", fail.code);
            envelope.addProperty("message", fail.getMessage());
            body = envelope.toString();
        } catch (HttpError error) {
            status = error.status;
            JsonObject envelope = new JsonObject();
            envelope.addProperty("message", error.getMessage());
            body = envelope.toString();
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = "{\"message\":\"" + e + "\"}";
        } finally {
            ReferenceCountUtil.release(http);
        }
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                HttpResponseStatus.valueOf(status), Unpooled.copiedBuffer(body, StandardCharsets.UTF_8));
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=utf-8");
        response.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }

    private Object dispatch(FullHttpRequest http) throws Exception {
        QueryStringDecoder query = new QueryStringDecoder(http.uri());
        String fullPath = query.path();
        boolean v3 = fullPath.startsWith(V3);
        if (!v3 && !fullPath.startsWith(V2)) {
            throw new HttpError(404, "No such path " + fullPath);
        }
        String path = fullPath.substring(v3 ? V3.length() : V2.length());
        String method = http.method().name();
        StubServer.Handler handler = server.handlerFor(method, path);
        if (handler == null) {
            throw new HttpError(404, "No such path " + method + " " + path);
        }

        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : query.parameters().entrySet()) {
            params.put(entry.getKey(), entry.getValue().get(0));
        }
        Map<String, Request.Upload> files = new HashMap<>();
        JsonObject json = null;
        String contentType = http.headers().get(HttpHeaderNames.CONTENT_TYPE, "");
        if (contentType.startsWith("multipart/form-data")
                || contentType.startsWith("application/x-www-form-urlencoded")) {
            HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), http);
            try {
                for (InterfaceHttpData data : decoder.getBodyHttpDatas()) {
                    if (data instanceof FileUpload) {
                        FileUpload upload = (FileUpload) data;
                        files.put(upload.getName(), new Request.Upload(upload.getFilename(),
                                upload.getContentType(), upload.get()));
                    } else if (data instanceof Attribute) {
                        params.put(data.getName(), ((Attribute) data).getValue());
                    }
                }
            } finally {
                decoder.destroy();
            }
        } else if (http.content().readableBytes() > 0) {
            String text = http.content().toString(StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                json = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    JsonElement value = entry.getValue();
                    if (!value.isJsonNull()) {
                        params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                }
            }
        }
        Request request = new Request(v3, params, json, files, http.headers().get(HttpHeaderNames.AUTHORIZATION),
                server.db);
        synchronized (server) {
            return handler.handle(request);
        }
    }
}
