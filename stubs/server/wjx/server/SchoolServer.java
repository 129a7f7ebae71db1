// Stand-in for the school backend the app talks to (Globals.DOMAIN: index.php?r=webInterface/...,
// pay/..., helper/..., credits/..., version.php and the package it names, getLastId and the pages
// and pictures it links).
// A small working replacement on the JDK's HTTP server, listening on 127.0.0.1 only. Accounts,
// classes and devices come from seed.json; what the app posts is kept in memory (see SchoolApi).
package wjx.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SchoolServer {
    /** A 1x1 PNG: every picture the seed names (banners, faces, products) is this placeholder. */
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final ExecutorService executor;
    private final SchoolApi api;
    private GpsPlatform gps;
    private final java.util.Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private SchoolServer(HttpServer server, ExecutorService executor, SchoolApi api) {
        this.server = server;
        this.executor = executor;
        this.api = api;
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static SchoolServer start(int port) {
        try {
            SchoolApi api = new SchoolApi(SchoolApi.loadSeed());
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "school-server");
                t.setDaemon(true);
                return t;
            });
            SchoolServer s = new SchoolServer(http, executor, api);
            http.createContext("/", s::handle);
            s.gps = GpsPlatform.mount(http, s.deviceImeis());
            GpsSettings.install(s.gps);
            GpsAccounts.install(s.gps);
            GpsHistory.install(s.gps);
            GpsDeviceApi.install(http, s.gps);
            api.deviceImeis().values().forEach(s::handOver);
            api.deviceBound = s::handOver;
            http.setExecutor(executor);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Hands a child's device to the GPS platform: its IMEI and the child's name, and the device's own
     * phone, model and service provider.
     */
    private void handOver(Seed.Student st) {
        GpsPlatform.Device d = gps.deviceByImei(st.imei);
        if (d == null) {
            d = gps.addDevice(st.imei, st.name);
        }
        synchronized (gps) {
            d.phone = st.devicetel == null ? "" : st.devicetel;
            if (st.devicemodel != null) {
                d.type = st.devicemodel;
            }
        }
        if (st.provider != null) {
            GpsHistory.of(gps).setProvider(d, st.provider);
        }
    }

    /** The GPS platform stand-in, on the same server, with the seed's devices. */
    public GpsPlatform gps() {
        return gps;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** For tests of the app's error paths: while on, the call index.php?r=<r> answers HTTP 500. */
    public void fail(String r, boolean on) {
        if (on) {
            failing.add(r.toLowerCase(Locale.ROOT));
        } else {
            failing.remove(r.toLowerCase(Locale.ROOT));
        }
    }

    /** The push token bound to a user by webInterface/appletoken (isteacher 0/1), or null. */
    public String pushToken(int isteacher, String user) {
        return api.pushToken(isteacher + ":" + user);
    }

    public HttpServer getHttpServer() {
        return server;
    }

    /** IMEI → student name of every student with a device, as the store holds them now. */
    public Map<String, String> deviceImeis() {
        Map<String, String> m = new LinkedHashMap<>();
        api.deviceImeis().forEach((imei, st) -> m.put(imei, st.name));
        return m;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        SchoolServer s = start(port);
        System.out.println("学校服务器已启动: http://127.0.0.1:" + s.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request req = Request.read(ex);
            String path = req.path;
            byte[] apk;
            if (path.endsWith("/index.php") && failing.contains(req.p("r").trim().toLowerCase(Locale.ROOT))) {
                send(ex, 500, "text/plain; charset=utf-8", "failing".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/index.php")) {
                String body = api.dispatch(req);
                send(ex, 200, (body.startsWith("<!DOCTYPE") ? "text/html" : "application/json") + "; charset=utf-8",
                        body.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/version.php")) {
                send(ex, 200, "application/json; charset=utf-8", api.version(req).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/getLastId")) {
                send(ex, 200, "application/json; charset=utf-8", api.lastLostChild(req).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/upload/")) {
                SchoolApi.Upload up = api.upload(path.substring("/upload/".length()));
                if (up == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, up.contentType, up.data);
                }
            } else if ((apk = api.apk(path.substring(1))) != null) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", PLACEHOLDER_PNG);
            } else if (path.endsWith(".html")) {
                String html = api.page(req);
                if (html == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** One request: query and form fields, a JSON body, uploaded files and the base address. */
    static class Request {
        String path;
        /** http://host:port/ as the client addressed this server. */
        String base;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonObject json;
        final List<FilePart> files = new ArrayList<>();

        String p(String name) {
            String v = params.get(name);
            if (v == null && json != null && json.has(name) && json.get(name).isJsonPrimitive()) {
                v = json.get(name).getAsString();
            }
            return v == null ? "" : v.trim();
        }

        static Request read(HttpExchange ex) throws IOException {
            Request r = new Request();
            r.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            }
            r.base = "http://" + host + "/";
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            String lower = type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("multipart/")) {
                parseMultipart(body, type, r);
            } else if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            } else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    try {
                        JsonElement e = JsonParser.parseString(text);
                        if (e.isJsonObject()) {
                            r.json = e.getAsJsonObject();
                        }
                    } catch (RuntimeException ignored) {
                        // not JSON: left as no body
                    }
                } else if (text.contains("=")) {
                    parseForm(text, r.params);
                }
            }
            return r;
        }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                // A bare key (as in "...DeleteHomework&homeworkid&homeworkid=5") does not hide
                // a value given elsewhere.
                if (v.isEmpty() && into.containsKey(k)) {
                    continue;
                }
                into.put(k, v);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private static void parseMultipart(byte[] body, String type, Request r) {
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = type.substring(b + 9).split(";")[0].trim();
            if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                boundary = boundary.substring(1, boundary.length() - 1);
            }
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the boundary
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int end = next - 2; // CRLF before the next boundary
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > end) {
                    pos = next;
                    continue;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                byte[] data = new byte[Math.max(0, end - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = headerValue(headers, "name");
                String filename = headerValue(headers, "filename");
                if (filename != null) {
                    FilePart f = new FilePart();
                    f.field = name;
                    f.filename = filename;
                    f.data = data;
                    r.files.add(f);
                } else if (name != null) {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String headerValue(String headers, String key) {
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                    continue;
                }
                for (String part : line.split(";")) {
                    String t = part.trim();
                    if (t.startsWith(key + "=")) {
                        String v = t.substring(key.length() + 1);
                        if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                            v = v.substring(1, v.length() - 1);
                        }
                        return v;
                    }
                }
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    static class FilePart {
        String field, filename;
        byte[] data;
    }
}
