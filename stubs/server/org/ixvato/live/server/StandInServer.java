/*
 * Stand-in server (not the product's server): the app's API server and the other outside servers
 * it talks to, in memory, on com.sun.net.httpserver. The app reaches it through the live.server
 * property (MyApplication rewrites https://api.example to it). Replies use the app's envelope
 * {"code":"10000","desc":"","data":...}; a refusal has a code >= 10001 and a desc.
 */
package org.ixvato.live.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StandInServer {

    /** One endpoint: the query (and form body) params in, the envelope's data out (null: none). */
    public interface Route {
        Object handle(Map<String, String> params, byte[] body) throws Refusal;
    }

    /** A refusal: its code and desc go into the envelope. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** A reply outside the envelope (an OAuth JSON, a page, a file). */
    public static class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final Gson gson = new Gson();
    final Map<String, Route> routes = new LinkedHashMap<>();
    final Random random = new Random();
    private HttpServer http;

    /** Users by uid, each the JSON object the app reads as TutuUsers. */
    public final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    /** Users signed in by phone number, by openid or by uid of another site. */
    final Map<String, Integer> accounts = new LinkedHashMap<>();
    /** Every SMS the server would send: phone number and text. */
    public final List<String[]> outbox = new ArrayList<>();
    final Map<String, String> codes = new LinkedHashMap<>();
    int nextUid = 10001;
    public final ImRoutes im = new ImRoutes(this);
    public final OutsideRoutes outside = new OutsideRoutes(this);
    public final SignInRoutes signIn = new SignInRoutes(this);
    public final HomeRoutes home = new HomeRoutes(this);
    public final LiveRoutes live = new LiveRoutes(this);
    public final ProfileRoutes profile = new ProfileRoutes(this);
    public final MoneyRoutes money = new MoneyRoutes(this);
    public final PageRoutes pages = new PageRoutes(this);

    public StandInServer() {
        route("/sso/getverifycode.php", (p, b) -> {
            sendCode(need(p, "phonenumber"));
            return null;
        });
        route("/sso/phonesmslogin.php", (p, b) -> {
            checkCode(need(p, "phonenumber"), p.get("vcode"));
            return user(account("phone:" + p.get("phonenumber"), p.get("phonenumber")), 0);
        });
        route("/user/initsysinfo.php", (p, b) -> {
            JsonObject info = new JsonObject();
            JsonObject version = new JsonObject();
            version.addProperty("apkdownurl", PageRoutes.APK_URL);
            version.addProperty("autoupdate", 1);
            version.addProperty("forceupdateversion", pages.forceVersion);
            version.addProperty("nowversion", pages.version);
            version.addProperty("vertiondesc", pages.versionDesc);
            info.add("adrversioninfo", version);
            info.add("logintypelist", gson.toJsonTree(signIn.loginTypes));
            info.add("paytypelist", gson.toJsonTree(money.payTypes));
            info.addProperty("servertime", now());
            JsonObject uptime = new JsonObject();
            uptime.addProperty("blackuserlist", HomeRoutes.latest(profile.blacks, visitor(p)));
            uptime.addProperty("followuserlist", HomeRoutes.latest(home.follows, visitor(p)));
            uptime.addProperty("giftlist", live.giftsUptime);
            info.add("syncdataserveruptime", uptime);
            return info;
        });
        route("/user/getuserinfo.php", (p, b) -> {
            JsonObject reply = new JsonObject();
            reply.add("userinfo", user(uid(p, "uid"), visitor(p)));
            if (p.get("fromliveid") != null && !p.get("fromliveid").isEmpty()) {
                reply.addProperty("livechatstatus", live.chatStatus(p.get("fromliveid"), uid(p, "uid")));
            }
            if ("1".equals(p.get("getpresentlist"))) {
                reply.add("presentlist", profile.presentList(uid(p, "uid"), visitor(p), null));
            }
            return reply;
        });
    }

    /** Registers a route; returns the one it replaces (a test may put it back). */
    public Route route(String path, Route route) {
        return routes.put(path, route);
    }

    /** Starts on the given port (0: a free one) and returns its base URL for live.server. */
    public synchronized String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String start() throws IOException {
        return start(0);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String url = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + url + " (set -Dlive.server=" + url + ")");
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        String path = exchange.getRequestURI().getPath();
        if ("PUT".equals(exchange.getRequestMethod())) {
            // An OSS PUT: its path "//uid/name" parses as an authority, so the route gets the raw one.
            params.put("object", exchange.getRequestURI().toString());
            path = "PUT";
        } else if (path.startsWith("/avatar/")) {
            // An avatar GET, /avatar/{uid}/{time}/{size}: every size is the object "uid/time".
            params.put("object", path.substring("/avatar/".length(), path.lastIndexOf('/')));
            path = "/avatar/";
        }
        Route route = routes.get(path);
        String contentType = "application/json; charset=utf-8";
        byte[] out;
        int status = 200;
        if (route == null) {
            status = 404;
            out = ("{\"code\":\"10404\",\"desc\":\"no such endpoint\"}").getBytes(StandardCharsets.UTF_8);
        } else {
            JsonObject envelope = new JsonObject();
            try {
                Object data;
                synchronized (this) {
                    data = route.handle(params, body);
                }
                if (data instanceof Raw) {
                    contentType = ((Raw) data).contentType;
                    out = ((Raw) data).bytes;
                    send(exchange, status, contentType, out);
                    return;
                }
                envelope.addProperty("code", "10000");
                envelope.addProperty("desc", "");
                if (data != null) {
                    envelope.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
                }
            } catch (Refusal refusal) {
                status = refusal.code == 10404 ? 404 : status;
                envelope.addProperty("code", String.valueOf(refusal.code));
                envelope.addProperty("desc", refusal.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                envelope.addProperty("code", "10500");
                envelope.addProperty("desc", String.valueOf(e));
            }
            out = envelope.toString().getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, status, contentType, out);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toByteArray();
    }

    /** Form-decodes a query; a key with no '=' arrives with the value "". */
    static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String need(Map<String, String> p, String key) throws Refusal {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refusal(10002, "缺少参数 " + key);
        }
        return value;
    }

    public int uid(Map<String, String> p, String key) throws Refusal {
        try {
            int uid = Integer.parseInt(need(p, key));
            if (users.containsKey(uid)) {
                return uid;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new Refusal(10003, "用户不存在");
    }

    /** The signed-in user named by visituid, or 0. */
    public int visitor(Map<String, String> p) {
        try {
            return Integer.parseInt(p.get("visituid"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The signed-in user named by visituid; refuses when there is none. */
    public int me(Map<String, String> p) throws Refusal {
        int uid = visitor(p);
        if (!users.containsKey(uid)) {
            throw new Refusal(100007, "请先登录");
        }
        return uid;
    }

    /** The user of an account key, created on first sign-in. */
    public int account(String key, String nickname) {
        Integer uid = accounts.get(key);
        if (uid == null) {
            uid = newUser(nickname).get("uid").getAsInt();
            accounts.put(key, uid);
        }
        return uid;
    }

    public JsonObject newUser(String nickname) {
        JsonObject u = new JsonObject();
        int uid = nextUid++;
        u.addProperty("uid", uid);
        u.addProperty("nickname", nickname == null || nickname.isEmpty() ? "用户" + uid : nickname);
        u.addProperty("avatartime", "0");
        u.addProperty("gender", 0);
        u.addProperty("isauth", 0);
        u.addProperty("authreason", "");
        u.addProperty("richlevel", 1);
        u.addProperty("sign", "");
        u.addProperty("birthday", "");
        u.addProperty("status", 1);
        u.addProperty("addtime", String.valueOf(now()));
        u.addProperty("bindphone", "");
        u.addProperty("userauth", 0);
        u.addProperty("rctoken", "");
        u.addProperty("nicknamemd5", "");
        for (String count : new String[]{"beannum", "coinnum", "fansnum", "follownum", "incomemoney", "sendcoinnum"}) {
            u.addProperty(count, 0);
        }
        users.put(uid, u);
        return u;
    }

    /** A copy of a user as the viewer sees it, with relation: 4 self, else 0 to 3. */
    public JsonObject user(int uid, int viewer) {
        JsonObject u = users.get(uid).deepCopy();
        u.addProperty("relation", uid == viewer ? 4 : relation(viewer, uid));
        return u;
    }

    /** 0 none, 1 they follow me, 2 I follow them, 3 both. */
    public int relation(int viewer, int uid) {
        return (HomeRoutes.on(home.follows, viewer, uid) ? 2 : 0) + (HomeRoutes.on(home.follows, uid, viewer) ? 1 : 0);
    }

    /** Adds n to a count of a user (coinnum, beannum, ...). */
    public void add(int uid, String key, int n) {
        users.get(uid).addProperty(key, users.get(uid).get(key).getAsInt() + n);
    }

    public void sendCode(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(phone, code);
        outbox.add(new String[]{phone, "验证码 " + code});
        System.out.println("[stand-in SMS] to " + phone + ": 验证码 " + code);
    }

    /** The last code sent to a phone number (read by tests from the outbox). */
    public String lastCode(String phone) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(phone)) {
                return outbox.get(i)[1].replaceAll("\\D", "");
            }
        }
        return null;
    }

    public void checkCode(String phone, String code) throws Refusal {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Refusal(10004, "验证码错误");
        }
        codes.remove(phone);
    }

    static JsonArray array() {
        return new JsonArray();
    }

    /** The items after the one whose key equals start (from the first when start is empty), at most size. */
    static JsonArray page(List<JsonObject> items, String key, String start, int size) {
        int from = 0;
        for (int i = 0; start != null && !start.isEmpty() && i < items.size(); i++) {
            if (items.get(i).get(key).getAsString().equals(start)) {
                from = i + 1;
            }
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < items.size() && page.size() < size; i++) {
            page.add(items.get(i));
        }
        return page;
    }
}
