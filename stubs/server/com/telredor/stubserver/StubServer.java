// Replacement for the app's REST server (shop.example) and socket.io server (push.example),
// which can't be had here. It keeps its state in memory and serves both on one loopback port.
package com.telredor.stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOServer;

import io.netty.channel.ChannelPipeline;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts with {@link #start(int)}; the app reaches it through the system property
 * {@code telredor.server} set to {@link #url()}. Each area of the app's API lives in its own class
 * and registers its paths with {@link #route}.
 */
public final class StubServer {

    /** Answers one REST call; see {@link Rest} for what a handler may return or throw. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final int port;
    private SocketIOServer socketServer;

    public final Db db = new Db();
    public final Realtime realtime;
    public final Accounts accounts;
    public final Stores stores;
    public final Notifications notifications;
    public final Catalog catalog;
    public final Deals deals;
    public final Chats chats;

    private StubServer(int port) {
        this.port = port;
        realtime = new Realtime(this);
        accounts = new Accounts(this);
        stores = new Stores(this);
        notifications = new Notifications(this);
        catalog = new Catalog(this);
        deals = new Deals(this);
        chats = new Chats(this);
    }

    /** Registers a handler for a method ("GET", "POST", "PUT", "DELETE") and a path such as "user/login". */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    Handler handlerFor(String method, String path) {
        return routes.get(method + " " + path);
    }

    /** Starts on the given loopback port, or on a free one when the port is 0. */
    public static StubServer start(int port) throws Exception {
        if (port == 0) {
            try (ServerSocket probe = new ServerSocket(0)) {
                port = probe.getLocalPort();
            }
        }
        StubServer server = new StubServer(port);
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setMaxHttpContentLength(64 * 1024 * 1024);
        config.setMaxFramePayloadLength(1024 * 1024);
        config.setAuthorizationListener(server.realtime::isAuthorized);
        server.socketServer = new SocketIOServer(config);
        server.socketServer.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(AUTHORIZE_HANDLER, "rest", new Rest(server));
            }
        });
        server.realtime.attach(server.socketServer);
        server.socketServer.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        socketServer.stop();
    }

    /** Runs the server on its own: {@code StubServer [port]} (default 8080). */
    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server at " + server.url()
                + " (run the app with -Dtelredor.server=" + server.url() + ")");
        Thread.currentThread().join();
    }
}
