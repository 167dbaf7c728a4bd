// Stands in for the Baidu translate API (http://api.fanyi.baidu.com/api/trans/vip/translate), which
// the JVM reaches through http.proxyHost/http.proxyPort; secrets and words from translate.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Imitates the Baidu translate endpoint on a local server: start loads the secrets and a word
 * list, and handle checks the MD5 sign and answers with a word-list lookup.
 */
public class Translate {
    public static HttpServer server;
    /** appid -> secret. */
    public static JsonObject secrets;
    static final Map<String, String> EN = new HashMap<>(), ZH = new HashMap<>();

    /** Starts on 127.0.0.1 (port 0: a free one) and returns the port to set as http.proxyPort. */
    public static int start(int port) throws IOException {
        if (server != null) server.stop(0);
        JsonObject data = Backend.read("translate.json").getAsJsonObject();
        secrets = data.getAsJsonObject("secrets");
        for (Map.Entry<String, JsonElement> w : data.getAsJsonObject("words").entrySet()) {
            EN.put(w.getKey(), w.getValue().getAsString());
            ZH.put(w.getValue().getAsString(), w.getKey());
        }
        server = Backend.serve(port, "/api/trans/vip/translate", Translate::handle);
        return server.getAddress().getPort();
    }

    static void handle(HttpExchange x) throws IOException {
        Map<String, String> p = Backend.params(x);
        String q = p.getOrDefault("q", ""), from = p.getOrDefault("from", "");
        JsonElement secret = secrets.get(p.getOrDefault("appid", ""));
        JsonObject r = new JsonObject();
        if (secret == null || !md5(p.get("appid") + q + p.get("salt") + secret.getAsString()).equals(p.get("sign"))) {
            r.addProperty("error_code", secret == null ? "52003" : "54001");
            r.addProperty("error_msg", secret == null ? "UNAUTHORIZED USER" : "Invalid Sign");
        } else {
            JsonObject t = new JsonObject();
            t.addProperty("src", q);
            // Unlike the real service, which translates by machine between many languages, this
            // stub only swaps words found in the list, and it treats any source other than en as
            // Chinese.
            t.addProperty("dst", from.equals("en") ? fromEnglish(q) : fromChinese(q));
            JsonArray list = new JsonArray();
            list.add(t);
            r.addProperty("from", from);
            r.addProperty("to", p.get("to"));
            r.add("trans_result", list);
        }
        Backend.send(x, 200, "application/json; charset=UTF-8", r.toString().getBytes(UTF_8));
    }

    /** Word by word; Chinese words come out without spaces between them. */
    static String fromEnglish(String q) {
        String s = Pattern.compile("[A-Za-z]+").matcher(q).replaceAll(m -> Matcher.quoteReplacement(
                EN.getOrDefault(m.group(), EN.getOrDefault(m.group().toLowerCase(), m.group()))));
        return s.replaceAll("(?<=\\p{IsHan}) (?=\\p{IsHan})", "");
    }

    /** Longest match over the list (words of up to 4 characters), words spaced. */
    static String fromChinese(String q) {
        StringBuilder s = new StringBuilder();
        boolean word = false;
        for (int i = 0; i < q.length(); ) {
            int n = Math.min(4, q.length() - i);
            while (n > 0 && !ZH.containsKey(q.substring(i, i + n))) n--;
            if (s.length() > 0 && (word || n > 0)) s.append(' ');
            s.append(n > 0 ? ZH.get(q.substring(i, i + n)) : q.substring(i, i + 1));
            word = n > 0;
            i += Math.max(n, 1);
        }
        return s.toString().replaceAll(" +", " ").trim();
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
