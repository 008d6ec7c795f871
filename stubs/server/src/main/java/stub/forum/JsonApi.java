// Stand-in for the forum's server, used by the app's tests and the start command.
// JsonApi: the app's JSON service paths under /api/. Each path reads its parameters (query string,
// or a form body on POST) and answers {"status":true,...} or {"status":false,"description":...},
// computed from the in-memory Forum. A new path is one more entry in the table.
package stub.forum;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

final class JsonApi {

    interface Handler {
        Map<String, Object> handle(Map<String, String> params);
    }

    private final Forum forum;
    private final Map<String, Handler> paths = new HashMap<>();

    JsonApi(Forum forum) {
        this.forum = forum;
        paths.put("/api/user/account/add", this::addAccount);
    }

    /** Answers one request under /api/: 200 with the handler's JSON, 404 for a path it lacks. */
    void handle(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equals(ex.getRequestMethod())) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                try (InputStream in = ex.getRequestBody()) {
                    parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
                }
            }
        }
        Handler h = paths.get(ex.getRequestURI().getPath());
        Map<String, Object> reply;
        int code = 200;
        if (h == null) {
            code = 404;
            reply = fail("no such path: " + ex.getRequestURI().getPath());
        } else {
            synchronized (forum) {
                reply = h.handle(params);
            }
        }
        ForumServer.send(ex, code, "application/json; charset=UTF-8", json(reply).getBytes(StandardCharsets.UTF_8));
    }

    // ---- /api/user/account/add?fid=&uid=&username=&display_name=&channel=&email=&post=&status= ----

    private Map<String, Object> addAccount(Map<String, String> p) {
        String fid = p.getOrDefault("fid", "").trim();
        if (fid.isEmpty()) return fail("fid is required");
        if (!fid.matches("-?\\d+")) return fail("fid must be a number: " + fid);
        String uid = p.getOrDefault("uid", "").trim();
        if (!uid.isEmpty() && !uid.matches("\\d+")) return fail("uid must be a number: " + uid);
        String post = p.getOrDefault("post", "").trim();
        if (!post.isEmpty() && !post.matches("\\d+")) return fail("post must be a number: " + post);
        Forum.Account a = forum.addAccount(p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fid", a.fid);
        data.put("uid", a.uid);
        data.put("username", p.getOrDefault("username", ""));
        data.put("display_name", p.getOrDefault("display_name", ""));
        data.put("status", p.getOrDefault("status", ""));
        data.put("dynamic_token", a.dynamicToken);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", true);
        r.put("description", "");
        r.put("data", data);
        return r;
    }

    // ---- helpers ----

    static Map<String, Object> fail(String why) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", false);
        r.put("description", why);
        return r;
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Maps, lists, strings, numbers, booleans and null as JSON. */
    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Boolean || o instanceof Number) {
            sb.append(o);
        } else if (o instanceof Map<?, ?> m) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) sb.append(',');
                write(sb, l.get(i));
            }
            sb.append(']');
        } else {
            String s = o.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                switch (ch) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                        else sb.append(ch);
                }
            }
            sb.append('"');
        }
    }
}
