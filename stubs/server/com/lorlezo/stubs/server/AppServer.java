// Stand-in for the app's server (not available): a small HTTP server on a free loopback port that
// the tests and the start command run in-process, with the app pointed at baseUrl() (system
// property "lorlezo.server" or WebConstants.setServer). It speaks the protocol as the app's own
// interceptors write it: the common parameters and MD5 sign of OkhttpDefault (form fields) and
// OkhttpUpload (query of a multipart request), checked on every request; replies in the shape
// GsonResponseBodyConverter reads ({"code":"200","msg":...,"data":...}), AES-encrypted with the
// header is_aes: 1 as DataEncryptInterceptorNew decrypts them. Data: Store, seeded from
// /server-seed.json; endpoints: Endpoints.
package com.lorlezo.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppServer {
    /** The seed data file, a class-path resource (stubs/server/resources). */
    public static final String SEED = "/server-seed.json";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final String seedResource;
    private volatile Store store;
    private volatile Endpoints endpoints;

    private AppServer(String seedResource) throws IOException {
        this.seedResource = seedResource;
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** A server with a fresh store from the seed file, on a free loopback port. */
    public static AppServer start() throws IOException {
        return start(SEED);
    }

    public static AppServer start(String seedResource) throws IOException {
        return new AppServer(seedResource);
    }

    /**
     * Back to the seed: sessions, codes and recorded answers are dropped. The app keeps its base
     * URL once AllModelSingleton has built its services, so one server serves a whole test run and
     * each test starts from here.
     */
    public void reset() {
        Store fresh = Store.load(seedResource);
        endpoints = new Endpoints(fresh, this::baseUrl);
        store = fresh;
    }

    /** "http://127.0.0.1:<port>/": what the app's base URL must be. */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            // a lecture's page, a goods' service agreement, an all-in-one page or an experience
            // post's page, loaded by a WebView: plain HTML, no sign
            if (path.equals("tiku/lecture/page") || path.equals(Endpoints.AGREEMENT) || path.equals(Endpoints.QTT)
                    || path.equals(Endpoints.EXPERIENCE)) {
                List<String[]> query = Protocol.parseUrlEncoded(exchange.getRequestURI().getRawQuery());
                String html = path.equals(Endpoints.AGREEMENT)
                        ? store.agreementPage(String.valueOf(Protocol.last(query, "goods_id")))
                        : path.equals(Endpoints.QTT)
                        ? store.qttPage(String.valueOf(Protocol.last(query, "service_ids")))
                        : path.equals(Endpoints.EXPERIENCE)
                        ? store.experiencePage(String.valueOf(Protocol.last(query, "id")))
                        : store.lecturePage(String.valueOf(Protocol.last(query, "lecture_id")));
                byte[] bytes = (html == null ? "页面不存在" : html).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(html == null ? 404 : 200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            // a materials export (course/vod_export), fetched by the downloader: the zip, no sign
            // (the query of common parameters is ignored)
            if (path.startsWith(Endpoints.EXPORT) && path.endsWith(".zip")) {
                byte[] zip = store.exportZip(path.substring(Endpoints.EXPORT.length(), path.length() - ".zip".length()));
                byte[] bytes = zip == null ? "导出不存在".getBytes(StandardCharsets.UTF_8) : zip;
                exchange.getResponseHeaders().set("Content-Type", zip == null ? "text/plain; charset=utf-8" : "application/zip");
                exchange.sendResponseHeaders(zip == null ? 404 : 200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            // an uploaded file (upload/...), loaded by the app's image loader: the bytes, no sign
            if (exchange.getRequestMethod().equals("GET") && path.startsWith(Endpoints.UPLOADS)) {
                Store.Upload file = store.upload(path.substring(Endpoints.UPLOADS.length()));
                byte[] bytes = file == null ? "文件不存在".getBytes(StandardCharsets.UTF_8) : file.bytes;
                exchange.getResponseHeaders().set("Content-Type", file == null ? "text/plain; charset=utf-8" : file.contentType);
                exchange.sendResponseHeaders(file == null ? 404 : 200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            byte[] body = Protocol.readAll(exchange.getRequestBody());
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            boolean multipart = contentType.startsWith("multipart/");
            List<String[]> query = Protocol.parseUrlEncoded(exchange.getRequestURI().getRawQuery());
            // OkhttpDefault signs a GET's query and a POST's form; OkhttpUpload signs the query of
            // its multipart requests and leaves the parts unsigned.
            List<String[]> signed = query;
            List<String[]> params = new ArrayList<>(query);
            List<Protocol.Part> files = new ArrayList<>();
            if (multipart) {
                for (Protocol.Part part : Protocol.parseMultipart(body, boundary(contentType))) {
                    if (part.fileName == null) {
                        params.add(new String[]{part.name, new String(part.body, StandardCharsets.UTF_8)});
                    } else {
                        files.add(part);
                    }
                }
            } else if (!exchange.getRequestMethod().equals("GET")) {
                signed = Protocol.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
                params.addAll(signed);
            }
            // OkhttpUpload's client has no DataEncryptInterceptorNew, so its replies go in clear.
            reply(exchange, answer(exchange.getRequestURI().getPath(), signed, params, files), !multipart);
        } catch (RuntimeException e) {
            reply(exchange, envelope("500", "服务器错误: " + e, JsonNull.INSTANCE), true);
        }
    }

    /** The reply envelope of one request: sign check, session, endpoint. */
    private JsonObject answer(String path, List<String[]> signed, List<String[]> pairs, List<Protocol.Part> files) {
        try {
            checkSign(signed);
            Endpoints.Endpoint endpoint = endpoints.find(path);
            if (endpoint == null) {
                throw new ApiError(ApiError.NOT_FOUND, "接口不存在: " + path);
            }
            Map<String, String> params = new HashMap<>();
            for (String[] pair : pairs) {
                params.put(pair[0], pair[1]);
            }
            Store.User user = endpoint.open ? null : session(params.get("token"));
            JsonElement data = endpoint.handler.handle(new Call(path, params, files, user));
            return envelope("200", "成功", data);
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), JsonNull.INSTANCE);
        }
    }

    /** Refuses a request whose sign is absent or is not the one the app computes (Protocol.sign). */
    private void checkSign(List<String[]> signed) {
        String sign = Protocol.last(signed, "sign");
        if (sign == null || sign.isEmpty()) {
            throw new ApiError(ApiError.BAD_SIGN, "缺少签名");
        }
        String expected = Protocol.sign(signed, store.secretOf(Protocol.signedMap(signed).get("app_id")));
        if (!expected.equals(sign)) {
            throw new ApiError(ApiError.BAD_SIGN, "签名错误");
        }
    }

    /** The user of the token; null for a guest ("0" or none); 1001 for a token no session has. */
    private Store.User session(String token) {
        if (token == null || token.isEmpty() || token.equals("0")) {
            return null;
        }
        Store.User user = store.userByToken(token);
        if (user == null) {
            throw new ApiError(ApiError.OFFLINE, "您的账号已在其他设备登录，请重新登录");
        }
        return user;
    }

    private static JsonObject envelope(String code, String msg, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data);
        envelope.addProperty("server_time", Store.now());
        return envelope;
    }

    private static void reply(HttpExchange exchange, JsonObject envelope, boolean encrypted) throws IOException {
        String json = GSON.toJson(envelope);
        byte[] bytes = (encrypted ? Protocol.encryptReply(json) : json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                encrypted ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        if (encrypted) {
            exchange.getResponseHeaders().set("is_aes", "1");
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.startsWith("boundary=")) {
                return p.substring("boundary=".length()).replace("\"", "");
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "multipart 缺少 boundary");
    }
}
