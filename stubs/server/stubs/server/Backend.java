// Stands in for the app's backend at Utils.BaseUrl: accounts, codes, devices, config, catalogue,
// counts and files, in memory, seeded from config.json and catalogue.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    public static HttpServer server;
    public static String base;
    /** The config as served, URLs relative; tests may change it. */
    public static JsonObject config;
    /** Categories and books; downloadnum counts up. */
    public static JsonArray catalogue;
    /** Accounts by _id, with password and downloadbooks. */
    public static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Codes given out and not yet spent. */
    public static final Set<String> codes = ConcurrentHashMap.newKeySet();
    /** Files served by GET, by path: each book's .src and the APK. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Every request, as "path {params}". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    /** Starts afresh on 127.0.0.1 (port 0: a free one) and returns the base URL, ending in '/'. */
    public static String start(int port) throws IOException {
        if (server != null) server.stop(0);
        users.clear();
        codes.clear();
        files.clear();
        calls.clear();
        config = read("config.json").getAsJsonObject();
        catalogue = read("catalogue.json").getAsJsonArray();
        for (JsonElement e : catalogue) {
            JsonObject b = e.getAsJsonObject();
            if (b.has("downloadurl")) {
                String key = id(b.get("ID").getAsString());
                files.put(b.get("downloadurl").getAsString().replace("[key]", key).replace("[type]", ""),
                        book(key, b.get("namech").getAsString()));
            }
        }
        files.put(config.get("apkUrl").getAsString(), "APK stand-in".getBytes(UTF_8));
        server = serve(port, "/", Backend::handle);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    static void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().substring(1);
        Map<String, String> p = params(x);
        calls.add(path + " " + p);
        byte[] f = files.get(path);
        JsonObject r = f == null ? answer(path, p) : null;
        if (f != null) send(x, 200, "application/octet-stream", f);
        else if (r != null) send(x, 200, "application/json; charset=UTF-8", r.toString().getBytes(UTF_8));
        else send(x, 404, "text/plain", "not found".getBytes(UTF_8));
    }

    public static JsonObject answer(String path, Map<String, String> p) {
        JsonObject u = users.get(p.getOrDefault("accesid", ""));
        switch (path) {
            case "users/regcode":
                String code = String.format("%04d", new Random().nextInt(10000));
                codes.add(code);
                return reply(true, "", new JsonPrimitive(code));
            case "users/reg":
                if (!codes.contains(p.getOrDefault("regcode", ""))) return reply(false, "验证码错误", null);
                if (byName(p.get("username")) != null) return reply(false, "该帐号已注册", null);
                codes.remove(p.get("regcode"));
                u = new JsonObject();
                u.addProperty("_id", String.valueOf(10001 + users.size()));
                u.addProperty("username", p.get("username"));
                u.addProperty("password", p.get("password"));
                u.addProperty("nicheng", "");
                u.addProperty("point", 0);
                u.addProperty("logindevices", "");
                u.add("downloadbooks", new JsonArray());
                users.put(u.get("_id").getAsString(), u);
                return reply(true, "注册成功", shown(u));
            case "xiaotiancaiusers/login":
                u = byName(p.get("username"));
                if (u == null || !u.get("password").getAsString().equals(p.get("password")))
                    return reply(false, "帐号或密码错误", null);
                u.addProperty("logindevices", p.getOrDefault("deviceid", ""));
                return reply(true, "登陆成功", shown(u));
            case "xiaotiancaiusers/getuserinfo":
                return u == null ? reply(false, "用户不存在", null) : reply(true, "", shown(u));
            case "xiaotiancaiusers/changepsd":
                if (u == null || !u.get("password").getAsString().equals(p.get("passold")))
                    return reply(false, "原密码错误", null);
                u.addProperty("password", p.get("passnew"));
                return reply(true, "修改成功", shown(u));
            case "xiaotiancaiusers/changenicheng":
                if (u == null) return reply(false, "用户不存在", null);
                u.addProperty("nicheng", p.get("nicheng"));
                return reply(true, "修改成功", shown(u));
            case "config/getxiaotiancaiconfig":
                return reply(true, "", absolute(config));
            case "book/getbooktypelist":
            case "book/getbooklist":
                // categories have the typeid as ParentId, books their category's ID
                String parent = p.getOrDefault(path.endsWith("typelist") ? "typeid" : "parentid", "");
                JsonArray list = new JsonArray();
                for (JsonElement e : catalogue)
                    if (id(e.getAsJsonObject().get("ParentId").getAsString()).equals(parent))
                        list.add(absolute(e.getAsJsonObject()));
                return reply(true, "", list);
            case "book/downloadNumplus":
                for (JsonElement e : catalogue) {
                    JsonObject b = e.getAsJsonObject();
                    if (id(b.get("ID").getAsString()).equals(p.get("bookid")))
                        b.addProperty("downloadnum", b.get("downloadnum").getAsInt() + 1);
                }
                return reply(true, "", null);
            case "users/reportdownbook":
                if (u == null) return reply(false, "用户不存在", null);
                u.getAsJsonArray("downloadbooks").add(p.get("downloadbook"));
                return reply(true, "", null);
        }
        return null;
    }

    static JsonObject reply(boolean success, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r;
    }

    static JsonObject byName(String username) {
        for (JsonObject u : users.values())
            if (u.get("username").getAsString().equals(username)) return u;
        return null;
    }

    /** The user as answered: without the password. */
    static JsonObject shown(JsonObject u) {
        JsonObject c = u.deepCopy();
        c.remove("password");
        return c;
    }

    /** A copy with the relative URLs (keys ending in url or before) prefixed with the base. */
    static JsonObject absolute(JsonObject o) {
        JsonObject c = o.deepCopy();
        for (String k : o.keySet())
            if (k.toLowerCase().matches(".*(url|before)")) c.addProperty(k, base + o.get(k).getAsString());
        return c;
    }

    /** "1201.0" -> "1201", as the app's Utils.getnormaoValue does. */
    static String id(String s) {
        return String.valueOf((long) Double.parseDouble(s));
    }

    /** A book's .src as CheckUnzipSrcFile reads it. */
    static byte[] book(String key, String name) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            String top = "llddvn_" + key + "_ver1/";
            for (String dir : new String[]{top, top + "book/", top + "book/photo/"})
                z.putNextEntry(new ZipEntry(dir));
            z.putNextEntry(new ZipEntry(top + "chName.xml"));
            z.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<book><name>" + name + "</name></book>\n").getBytes(UTF_8));
            for (int i = 0; i < 10; i++) {
                z.putNextEntry(new ZipEntry(top + "book/photo/" + i + ".jpg"));
                z.write(i);
            }
        }
        return b.toByteArray();
    }

    static HttpServer serve(int port, String path, HttpHandler handler) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext(path, handler);
        s.start();
        return s;
    }

    /** A data file (lenient JSON: comments allowed) from the class path. */
    static JsonElement read(String name) {
        return JsonParser.parseReader(new InputStreamReader(Backend.class.getResourceAsStream("/" + name), UTF_8));
    }

    /** Url-encoded fields of the query and the body. */
    static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> m = new TreeMap<>();
        String s = x.getRequestURI().getRawQuery() + "&" + new String(x.getRequestBody().readAllBytes(), UTF_8);
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
    }
}
