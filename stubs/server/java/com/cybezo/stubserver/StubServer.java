// Stand-in for the cloud-drive REST server, used to run and test the app on this machine.
// HTTP plumbing: binds 127.0.0.1, merges query/JSON/form/multipart params, routes /api/v1, /api/v2 and the SSO pages.
//
// Run:  the README's "The server" gives the command; its arguments are [port=18080] [data=stubs/server/data.json].
// Tests: StubServer s = StubServer.start(0, in); ... s.port() ... s.stop();
// App:  BASE_API_URL = http://127.0.0.1:PORT (any path prefix works), defaultHost = http://127.0.0.1:PORT/
// Test hooks: POST /_stub/expire_tokens (the Auth-Token given, or all) and expireAllTokens() make tokens expire.
// Sign-in page: GET <defaultHost>sso/api/mobile_login shows a form; its POST answers a page whose
// <script id="login_response"> holds the LoginResponse JSON, for the app's JavaScript bridge.
package com.cybezo.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An error answered as {status_code, error, message} with a non-200 status. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status; final String error;
        ApiError(int status, String error, String message) { super(message); this.status = status; this.error = error; }
    }

    static final class Upload { String name, contentType; byte[] data; }

    /** One request, with every parameter source merged into one map. */
    static final class Req {
        String method, path, base;
        final Map<String, JsonElement> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        HttpExchange ex;

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }
        boolean has(String k) { JsonElement e = params.get(k); return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty()); }
        String str(String k) { return has(k) ? (params.get(k).isJsonPrimitive() ? params.get(k).getAsString() : params.get(k).toString()) : null; }
        long lng(String k, long d) {
            if (!has(k)) return d;
            try { return (long) Double.parseDouble(str(k).trim()); } catch (NumberFormatException e) { throw new ApiError(400, "bad_api_query_param", "not a number: " + k); }
        }
        boolean bool(String k) { String s = str(k); return s != null && ("1".equals(s) || "true".equalsIgnoreCase(s)); }
        /** A JSON array, or a comma-separated string. */
        List<String> list(String k) {
            List<String> out = new ArrayList<>();
            JsonElement e = params.get(k);
            if (e == null || e.isJsonNull()) return out;
            if (e.isJsonArray()) { for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString()); return out; }
            String s = e.getAsString().trim();
            if (s.startsWith("[")) { for (JsonElement x : JsonParser.parseString(s).getAsJsonArray()) out.add(x.getAsString()); return out; }
            for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
            return out;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;
    private final Api api;

    private StubServer(HttpServer http, Store store) {
        this.http = http; this.store = store; this.api = new Api(store);
        this.pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static StubServer start(int port, InputStream data) {
        try {
            Store store = Store.load(data);
            // The app's HTTP client keeps its connections and does not retry one that the server
            // closed while idle (the JDK server closes them after 30 s), so they stay open here.
            if (System.getProperty("sun.net.httpserver.idleInterval") == null) System.setProperty("sun.net.httpserver.idleInterval", "3600");
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            StubServer s = new StubServer(http, store);
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stub server on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Test hook: makes every current auth token expired (refresh tokens stay valid). */
    public void expireAllTokens() { synchronized (store) { for (Store.Session s : store.byToken.values()) s.expiresAt = Store.now() - 1; } }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String data = args.length > 1 ? args[1] : "stubs/server/data.json";
        StubServer s;
        try (InputStream in = new FileInputStream(data)) { s = start(port, in); }
        System.out.println("stub server listening on http://127.0.0.1:" + s.port() + "/ (data " + data + ")");
    }

    // ---------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            String p = r.path;
            int api = p.indexOf("/api/v");
            if (api >= 0 && p.length() > api + 6 && Character.isDigit(p.charAt(api + 6))) {
                int slash = p.indexOf('/', api + 6);
                int version = Integer.parseInt(p.substring(api + 6, slash < 0 ? p.length() : slash));
                r.base = "http://" + host(ex) + p.substring(0, api);
                String rest = slash < 0 ? "" : p.substring(slash);
                Object out;
                synchronized (store) { out = this.api.dispatch(r, version, rest); this.api.extras.feeds.record(r, rest, out); }
                if (out instanceof Api.Bytes) sendBytes(ex, (Api.Bytes) out);
                else send(ex, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out));
            } else if (p.endsWith("sso/api/mobile_login") || p.endsWith("mobile/auth/register")) {
                String html;
                synchronized (store) { html = this.api.loginPage(r); }
                send(ex, 200, "text/html; charset=utf-8", html);
            } else if (p.endsWith("sso/api/confirm_logout") || p.endsWith("sso/api/logout")) {
                synchronized (store) { store.endSession(store.byToken.get(r.header("Auth-Token"))); }
                send(ex, 200, "application/json; charset=utf-8", "{\"success\":true}");
            } else if (p.endsWith("/_stub/expire_tokens")) {
                synchronized (store) {
                    String t = r.header("Auth-Token");
                    for (Store.Session s : store.byToken.values()) if (t == null || t.equals(s.token)) s.expiresAt = Store.now() - 1;
                }
                send(ex, 200, "application/json; charset=utf-8", "{\"success\":true}");
            } else {
                throw new ApiError(404, "bad_api_resource", "no such resource: " + p);
            }
        } catch (ApiError e) {
            sendError(ex, e.status, e.error, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            sendError(ex, 400, "failed_to_process_request", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null && !h.isEmpty() ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    private static void sendError(HttpExchange ex, int status, String error, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", status); o.addProperty("error", error); o.addProperty("message", message);
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(o));
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static void sendBytes(HttpExchange ex, Api.Bytes b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", b.type);
        String ascii = b.name.replaceAll("[^\\x20-\\x7e]", "_").replace("\"", "_");
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + ascii + "\"; filename*=UTF-8''" + enc(b.name));
        if ("HEAD".equals(ex.getRequestMethod())) { ex.sendResponseHeaders(200, -1); return; }
        ex.sendResponseHeaders(200, b.data.length == 0 ? -1 : b.data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b.data); }
    }

    private static String enc(String s) {
        try { return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20"); } catch (UnsupportedEncodingException e) { return s; }
    }

    // ---- request parsing -------------------------------------------------------------------

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex; r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase();
        if (body.length == 0) return r;
        if (ct.startsWith("multipart/")) {
            multipart(body, ex.getRequestHeaders().getFirst("Content-Type"), r);
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {                                  // JSON whatever the declared type
                JsonObject o;
                try { o = JsonParser.parseString(text).getAsJsonObject(); } catch (RuntimeException e) { throw new ApiError(400, "invalid_request_data", "malformed JSON body"); }
                for (Map.Entry<String, JsonElement> e : o.entrySet()) r.params.put(e.getKey(), e.getValue());
            } else if (text.contains("=")) {
                form(text, r.params);
            }
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String s, Map<String, JsonElement> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!into.containsKey(k)) into.put(k, new JsonPrimitive(v));   // first value wins, as in NetUrl
        }
    }

    private static void multipart(byte[] body, String contentType, Req r) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) throw new ApiError(400, "invalid_request_data", "multipart without boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;                                                   // CRLF after the boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4, dataEnd = next - 2;           // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = null, filename = null, type = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) { name = attr(line, "name"); filename = attr(line, "filename"); }
                else if (lower.startsWith("content-type:")) type = line.substring(13).trim();
            }
            if (name != null) {
                if (filename != null) {
                    Upload u = new Upload();
                    u.name = filename; u.contentType = type; u.data = data;
                    r.files.put(name, u);
                } else if (!r.params.containsKey(name)) {
                    r.params.put(name, new JsonPrimitive(new String(data, StandardCharsets.UTF_8)));
                }
            }
            pos = next;
        }
    }

    private static String attr(String header, String key) {
        for (String part : header.split(";")) {
            part = part.trim();
            if (part.startsWith(key + "=")) {
                String v = part.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static JsonArray jsonArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }
}
