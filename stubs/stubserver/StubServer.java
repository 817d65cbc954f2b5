/*
 * Stand-in for the app's server, the API host that ApiConfig.getHost() names, which can't be had.
 * It answers every path the app's Retrofit interfaces call (IQjjApi, IRefreshTokenApi, ISmsApi,
 * EncryptApi, IQueryAccountInfoApi, IInterestDetailApi, ProxyApi) on this machine's loopback.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * A working stand-in of the app's server: accounts with SMS codes, tokens and refresh tokens,
 * content read from the data files in {@code stubs/stubserver/data}, uploads, and the bank paths.
 * Every answer is the envelope {@code {"code", "message", "data"}} with code "20000" on success,
 * "10230" for an expired or unknown token, "10204" for a WeChat account with no bound mobile and
 * "40000" for any other refusal but the bank's own codes that ApiCode names. Media URLs point at
 * this server, built from the request's Host. Bank requests of an encryption session are
 * decrypted and answered encrypted (see {@link Bank}).
 *
 * <p>From the command line (port 8090 unless given):
 * {@code mvn -B -q compile exec:java -Dexec.args=8090}.
 *
 * <p>In a test, on a free port:
 * <pre>
 * StubServer server = StubServer.start(0);
 * System.setProperty("api.host", server.getBaseUrl());   // "http://127.0.0.1:PORT/"
 * String code = server.getLastSmsCode("13800000000");    // after the app asked for one
 * server.setVip("13800000000", true);                    // users are not VIP otherwise
 * server.expireTokens("13800000000");                    // the next call with them gets "10230"
 * Object hot = server.setContent("hotVideoList", new JSONArray());   // no hot videos
 * server.setContent("hotVideoList", hot);                // as the data file has them again
 * server.expireBankSessions();                           // the next encrypted call gets HTTP 432
 * server.stop();
 * </pre>
 * The app must read {@code api.host} before its Application sets the base URL.
 */
public final class StubServer {

    static final String OK = "20000";
    static final String TOKEN_INVALID = "10230";
    static final String UNBOUND = "10204";
    static final String REFUSED = "40000";

    /** Where the data files and placeholder media live, relative to the project root. */
    static final Path HOME = Paths.get(System.getProperty("stubserver.home", "stubs/stubserver"));

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("html", "text/html; charset=utf-8");
        MIME_TYPES.put("js", "application/javascript");
        MIME_TYPES.put("apk", "application/vnd.android.package-archive");
    }

    /** Answers one path; what it returns becomes the envelope's data. */
    interface Route {
        Object answer(Call call) throws Exception;
    }

    /** A refusal with its envelope code and message. */
    static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }

        Refusal(String message) {
            this(REFUSED, message);
        }
    }

    /** An answer sent as it is, outside the envelope. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final HttpServer mHttp;
    private final Map<String, Route> mRoutes = new HashMap<>();
    final Accounts accounts = new Accounts();
    private final Content mContent;
    final Path uploads;
    private final Bank mBank;

    private StubServer(int port) throws IOException {
        uploads = Files.createTempDirectory("stubserver");
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttp.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stubserver");
            thread.setDaemon(true);
            return thread;
        }));
        mHttp.createContext("/", this::handle);
        accounts.register(this);
        Uploads.register(this);
        mContent = Content.register(this);
        mBank = Bank.register(this);
    }

    /**
     * Starts a server on 127.0.0.1 at the given port, 0 for a free one.
     */
    public static StubServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer server = new StubServer(port);
        server.mHttp.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        log("listening on " + server.getBaseUrl());
    }

    /** The address the app takes as its host, e.g. "http://127.0.0.1:8090/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    public void stop() {
        mHttp.stop(0);
    }

    /** The last SMS code sent to this mobile (or bank verificationId), or null. */
    public String getLastSmsCode(String mobile) {
        return accounts.smsCodes.lastTo(mobile);
    }

    public void setVip(String mobile, boolean vip) {
        accounts.user(mobile).vip = vip;
    }

    /**
     * Makes the server answer from this data in place of a section of its data file (e.g.
     * "currentVersion", "hotVideoList"); returns the section's data before, to put back.
     */
    public Object setContent(String section, Object data) {
        return mContent.set(section, data);
    }

    /** Makes the user's current tokens expired; the refresh tokens stay valid. */
    public void expireTokens(String mobile) {
        accounts.expireTokens(mobile);
    }

    /** Ends every bank encryption session, as their idle time does: the next call gets HTTP 432. */
    public void expireBankSessions() {
        mBank.expireSessions();
    }

    void route(String method, String path, Route route) {
        mRoutes.put(method + " " + path, route);
    }

    /** One page of the items as the app's paged entities read it: "list" and "totalPage". */
    static JSONObject page(List<?> items, Call call, int defaultSize) {
        int pageNum = call.queryInt("pageNum", 1);
        int pageSize = call.queryInt("pageSize", defaultSize);
        if (pageNum < 1 || pageSize < 1) {
            throw new Refusal("分页参数不正确");
        }
        int from = (int) Math.min(items.size(), (pageNum - 1L) * pageSize);
        JSONObject page = new JSONObject(true);
        page.put("list", items.subList(from, (int) Math.min(items.size(), (long) from + pageSize)));
        page.put("totalPage", (items.size() + pageSize - 1) / pageSize);
        return page;
    }

    static void log(String line) {
        System.out.println("[stubserver] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").substring(1);
            Route route = mRoutes.get(exchange.getRequestMethod() + " " + path);
            if (route == null && path.matches("pmbank/.+/verification/(send|check)/message")) {
                route = mBank::verification;
            }
            Call call = new Call(this, exchange, path);
            Object answer = mBank.open(call);
            if (answer == null) {
                answer = route != null ? envelope(call, route) : "GET".equals(exchange.getRequestMethod())
                        ? file(path) : new Raw(404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            }
            Raw raw = Bank.seal(call, answer instanceof Raw ? (Raw) answer
                    : new Raw(200, "application/json;charset=utf-8", JSON.toJSONBytes(answer)));
            log(exchange.getRequestMethod() + " /" + path + " -> " + raw.status);
            raw.headers.forEach((name, value) -> exchange.getResponseHeaders().add(name, value));
            exchange.getResponseHeaders().set("Content-Type", raw.contentType);
            exchange.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(raw.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static Object envelope(Call call, Route route) throws Exception {
        JSONObject result = new JSONObject(true);
        try {
            Object data = route.answer(call);
            if (data instanceof Raw) {
                return data;
            }
            result.put("code", OK);
            result.put("message", "success");
            result.put("data", data);
        } catch (Refusal refusal) {
            result.put("code", refusal.code);
            result.put("message", refusal.getMessage());
        }
        return result;
    }

    /** Serves media from stubs/stubserver and uploads from this server's own folder. */
    private Raw file(String path) throws IOException {
        Path file = path.startsWith("files/") ? uploads.resolve(path.substring(6)) : HOME.resolve(path);
        if (path.contains("..") || !path.matches("(files|media)/.+") || !Files.isRegularFile(file)) {
            return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String name = file.getFileName().toString();
        String type = MIME_TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return new Raw(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    /** One request: its query, body, parts, caller and the URLs it gets back. */
    static final class Call {
        final StubServer server;
        final HttpExchange exchange;
        final String path;
        /** The request body, decrypted when the request belongs to an encryption session. */
        byte[] body;
        Bank.Session session;
        private final Map<String, String> mQuery = new HashMap<>();

        Call(StubServer server, HttpExchange exchange, String path) throws IOException {
            this.server = server;
            this.exchange = exchange;
            this.path = path;
            this.body = readAll(exchange.getRequestBody());
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        mQuery.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String query(String name) {
            return mQuery.get(name);
        }

        int queryInt(String name, int otherwise) {
            String value = mQuery.get(name);
            try {
                return value == null ? otherwise : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Refusal(name + " 不是数字");
            }
        }

        /** The JSON body, empty when there is none. */
        JSONObject json() {
            if (body.length == 0) {
                return new JSONObject();
            }
            try {
                JSONObject object = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                return object == null ? new JSONObject() : object;
            } catch (RuntimeException e) {
                throw new Refusal("请求内容不是JSON");
            }
        }

        /** A text field of the JSON body, trimmed; refused when empty. */
        String required(JSONObject json, String name) {
            String value = json.getString(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Refusal("缺少" + name);
            }
            return value.trim();
        }

        /** The user whose token the Authorization header carries, else a "10230" refusal. */
        Accounts.User user() {
            return server.accounts.userOf(header("Authorization"));
        }

        /** The absolute URL of a file this server serves, on the host the caller used. */
        String url(String path) {
            String host = header("Host");
            return "http://" + (host == null ? "127.0.0.1:" + server.mHttp.getAddress().getPort() : host)
                    + "/" + path;
        }

        /** The parts of a multipart/form-data body, in order. */
        List<Part> parts() {
            String type = header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) {
                throw new Refusal("请求内容不是multipart");
            }
            byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0])
                    .getBytes(StandardCharsets.ISO_8859_1);
            List<Part> parts = new ArrayList<>();
            int start = indexOf(body, boundary, 0);
            while (start >= 0) {
                int headStart = start + boundary.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = indexOf(body, boundary, headStart);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                parts.add(new Part(attribute(head, "name"), attribute(head, "filename"), data));
                start = next;
            }
            return parts;
        }

        private static String attribute(String head, String name) {
            int at = head.indexOf(" " + name + "=\"");
            if (at < 0) {
                at = head.indexOf(";" + name + "=\"");
            }
            if (at < 0) {
                return null;
            }
            int from = at + name.length() + 3;
            return head.substring(from, head.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = from; i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (data[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** One part of a multipart body. */
    static final class Part {
        final String name;
        final String fileName;
        final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
