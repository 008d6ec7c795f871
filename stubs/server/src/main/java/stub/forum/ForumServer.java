// Stand-in for the forum's server, used by the app's tests and the start command.
// ForumServer: an HTTP server on 127.0.0.1 (the JDK's HttpServer) that answers XML-RPC posted to
// any other path (Apache XML-RPC reads the call and writes the reply) and the app's JSON paths
// (under /api/, and /register_token.php), all from one in-memory Forum. A session is a cookie handed out by login_forum.
package stub.forum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.server.XmlRpcStreamServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ForumServer {

    /** The name of the session cookie. */
    public static final String COOKIE = "forum_session";

    private final Forum forum = new Forum();
    private final ForumMethods methods = new ForumMethods(forum);
    private final JsonApi api = new JsonApi(forum);
    private final XmlRpcStreamServer rpc = new XmlRpcStreamServer() {};
    private final ExecutorService pool;
    private final HttpServer http;
    /** Milliseconds that each request to the service's JSON paths waits before it is answered: a slow service. */
    public volatile long replyDelay;

    private ForumServer(int port) throws IOException {
        XmlRpcServerConfigImpl config = new XmlRpcServerConfigImpl();
        config.setEncoding("UTF-8");
        rpc.setConfig(config);
        rpc.setHandlerMapping(name -> request -> methods.call(name, (ForumMethods.Call) request.getConfig(), params(request)));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "forum-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static ForumServer start(int port) {
        try {
            return new ForumServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start the forum server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** For example http://127.0.0.1:8088 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Forum forum() {
        return forum;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private static Object[] params(XmlRpcRequest request) {
        Object[] out = new Object[request.getParameterCount()];
        for (int i = 0; i < out.length; i++) out[i] = request.getParameter(i);
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/") || api.serves(path)) {
                Thread.sleep(replyDelay);
                api.handle(ex);
            } else if ("/attachment.php".equals(path)) {
                sendAttachment(ex);
            } else if ("/v1/gifs/media".equals(path)) {
                String query = ex.getRequestURI().getQuery();
                byte[] gif = query != null && query.matches("id=\\d+") ? Gifs.bytes(Integer.parseInt(query.substring(3))) : null;
                if (gif == null) send(ex, 404, "text/plain; charset=UTF-8", "no such GIF\n".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/gif", gif);
            } else if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=UTF-8", "post XML-RPC calls here\n".getBytes(StandardCharsets.UTF_8));
            } else {
                handleXmlRpc(ex);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void handleXmlRpc(HttpExchange ex) throws Exception {
        ForumMethods.Call call = new ForumMethods.Call();
        call.setEncoding("UTF-8");
        call.session = forum.session(cookie(ex));
        call.baseUrl = "http://" + ex.getRequestHeaders().getFirst("Host");
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        InputStream body = in;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        rpc.execute(call, new ServerStreamConnection() {
            public InputStream newInputStream() { return body; }
            public OutputStream newOutputStream() { return out; }
            public void close() {}
        });
        if (call.newSession != null) {
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + call.newSession.id + "; Path=/; HttpOnly");
        }
        send(ex, 200, "text/xml; charset=UTF-8", out.toByteArray());
    }

    /** An attachment's bytes, by its id in the query (id=..); 404 for an unknown id. */
    private void sendAttachment(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        Forum.Attachment a = null;
        if (query != null && query.matches("id=\\d+")) a = forum.attachment(Integer.parseInt(query.substring(3)));
        if (a == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "no such attachment\n".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/octet-stream", a.bytes);
        }
    }

    /** The session id from the request's Cookie headers, or null. */
    private static String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith(COOKIE + "=")) return p.substring(COOKIE.length() + 1).trim();
            }
        }
        return null;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Starts on args[0] (default 8088) with a small sample forum and prints the URL. */
    public static void main(String[] args) {
        ForumServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        seed(server.forum());
        System.out.println(server.url());
    }

    /** The sample forum of the start command. */
    static void seed(Forum f) {
        Forum.User alice = f.addUser("alice", "alice-pass");
        Forum.User bob = f.addUser("bob", "bob-pass");
        f.setUserType(alice.id, "admin");

        Forum.SubForum general = f.addCategory("General", "News and talk");
        Forum.SubForum news = f.addSubForum(general.id, "Announcements", "News from the team");
        Forum.SubForum chat = f.addSubForum(general.id, "Chat", "Anything else");
        Forum.SubForum tuning = f.addCategory("Tuning", "Engines and parts");
        Forum.SubForum engines = f.addSubForum(tuning.id, "Engines", "Builds and dyno runs");
        Forum.SubForum staff = f.addSubForum(tuning.id, "Workshop", "Members with the workshop password");
        f.setForumPassword(staff.id, "workshop");

        Forum.Topic rules = f.addTopic(news.id, alice.id, "Forum rules", "Be kind and stay on topic.");
        f.setTopicType(rules.id, "ANN");
        Forum.Topic welcome = f.addTopic(chat.id, alice.id, "Welcome", "Hello everyone, introduce yourself here.");
        f.subscribe(alice.id, welcome.id);
        f.addPost(welcome.id, bob.id, "Hi, I am Bob.");
        Forum.Topic build = f.addTopic(engines.id, bob.id, "My first build", "A 2.0 with a small turbo.");
        f.addPost(build.id, alice.id, "Post the dyno sheet!");
        f.addTopic(staff.id, alice.id, "Tools", "The torque wrench is back.");

        f.sendMessage(bob.id, alice.id, "Meet-up", "Are you coming on Saturday?");
        f.follow(bob.id, alice.id);

        f.addAppAccount(1, "alice-token", "alice");
        f.addTags(1, java.util.List.of("turbo", "engines"));
    }
}
