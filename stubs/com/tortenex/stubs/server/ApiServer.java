/*
 * Stand-in for the app's HTTP API server (BaseService's base URL https://api.example/api/) and
 * for the OSS sign, upload and download servers that OSSPutFileUtil calls: one small in-memory
 * server on the JDK's com.sun.net.httpserver.
 *
 * Run:   java -cp <classes>:gson-2.8.9.jar com.tortenex.stubs.server.ApiServer [port]
 *        (prints the address; start the app with -Dntmu.server=<that address>)
 * Tests: ApiServer server = new ApiServer().start(0);
 *        System.setProperty("ntmu.server", server.address());
 *        ... server.stop();
 *
 * The API lives under /api/: form-encoded (or query) fields in, the envelope
 * {"code":0,"msg":"...","data":...,"page":{"current":N,"last":M}} out. Each endpoint group
 * (CommonEndpoints, LoginEndpoints, OssEndpoints, GiftEndpoints...) registers its paths in register(); a new
 * group is one more field below and one line in the constructor.
 */
package com.tortenex.stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    public static final int OK = 0;
    /** The token is unknown: Callback and LoadHelper log the user out. */
    public static final int TOKEN_INVALID = 1001;
    /** Any other refusal; the message says why. */
    public static final int REFUSED = 1002;

    /** Answers one API call with its data (a bean, map, list or Paged), or throws ApiException. */
    public interface Endpoint {
        Object answer(ApiRequest request);
    }

    /** A group of endpoints, with its own state. */
    public interface Endpoints {
        void register(ApiServer server);
    }

    final Gson gson = new Gson();
    public final Users users = new Users();
    public final CommonEndpoints common = new CommonEndpoints();
    public final LoginEndpoints login = new LoginEndpoints();
    public final NtmuEndpoints ntmu = new NtmuEndpoints();
    public final OssEndpoints oss = new OssEndpoints();
    public final GiftEndpoints gift = new GiftEndpoints();
    public final ChattingEndpoints chatting = new ChattingEndpoints();
    public final UserEndpoints user = new UserEndpoints();

    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, HttpHandler> routes = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public ApiServer() {
        common.register(this);
        login.register(this);
        ntmu.register(this);
        oss.register(this);
        gift.register(this);
        chatting.register(this);
        user.register(this);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server at " + server.address() + "  (run the app with -Dntmu.server="
                + server.address() + ")");
    }

    /** Starts on 127.0.0.1 at port, or on a free port when port is 0. */
    public ApiServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Several threads: the OSS upload calls its callback URL on this same server.
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/api/", this::dispatch);
        for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
            http.createContext(route.getKey(), route.getValue());
        }
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's setting: http://127.0.0.1:PORT */
    public String address() {
        return "http://127.0.0.1:" + port();
    }

    /** Registers an API path, relative to /api/ (e.g. "chat1003/black_operate"). */
    public void api(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Registers a plain HTTP handler for the paths under prefix (outside /api/). */
    public void route(String prefix, HttpHandler handler) {
        routes.put(prefix, handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            System.out.println("[ApiServer] no endpoint for " + exchange.getRequestMethod() + " /api/" + path);
            send(exchange, 404, "application/json; charset=utf-8", json(envelope(REFUSED, "no such endpoint: " + path, null, null)));
            return;
        }
        ApiRequest request = new ApiRequest(this, exchange);
        Map<String, Object> envelope;
        try {
            Object data;
            // One call at a time: the state needs no other locking.
            synchronized (this) {
                data = endpoint.answer(request);
            }
            envelope = data instanceof ApiRequest.Paged
                    ? envelope(OK, "ok", ((ApiRequest.Paged) data).items, ((ApiRequest.Paged) data).page)
                    : envelope(OK, "ok", data, null);
        } catch (ApiException e) {
            envelope = envelope(e.code, e.getMessage(), null, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", json(envelope(REFUSED, String.valueOf(e), null, null)));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", json(envelope));
    }

    /** The data of an answer without content (a BaseBean): {}. */
    public static Map<String, Object> empty() {
        return new LinkedHashMap<>();
    }

    /** The envelope net.Data reads; a missing page is page 1 of 1. */
    static Map<String, Object> envelope(int code, String msg, Object data, ApiRequest.Page page) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        if (data != null) envelope.put("data", data);
        envelope.put("page", page != null ? page : new ApiRequest.Page(1, 1));
        return envelope;
    }

    byte[] json(Object value) {
        return gson.toJson(value).getBytes(StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
