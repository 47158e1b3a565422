/*
 * Serves every path from one handler that parses a form-encoded body and then answers under one
 * lock. /config and /signin need no session; every other path needs a token from sign-in. Message
 * lists walk from newest to oldest and skip (page-1)*size matches in the box, so page 2 of size 20
 * over 21 inbox messages holds only the oldest.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Forum server stand-in, for the app's tests and its start: a small HTTP server on a free loopback
 * port that keeps users and messages in memory. It takes form-encoded POSTs and answers JSON; a
 * refusal is {"error": text} with status 400.
 */
public final class ForumServer {

    /** Whether the forum offers sign-up. */
    public volatile boolean signUpEnabled = true;
    private final HttpServer http;
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    /** Every message, oldest first: id, sender, recipient, subject, body, time sent. */
    private final List<String[]> messages = new ArrayList<String[]>();

    public ForumServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public synchronized void addUser(String name, String password) {
        passwords.put(name, password);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int status = 200;
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), form).toString();
        } catch (IllegalArgumentException e) {
            status = 400;
            answer = "{\"error\":" + JSONObject.quote(e.getMessage()) + "}";
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
        if (path.equals("/config")) {
            return new JSONObject().put("signUpEnabled", signUpEnabled ? "1" : "0").put("messageEnabled", "1")
                    .put("conversationEnabled", "1").put("signUpUrl", url() + "/signup");
        }
        String user = form.get("user");
        if (path.equals("/signin")) {
            String password = passwords.get(user);
            if (password == null || !password.equals(form.get("password"))) {
                throw new IllegalArgumentException("Wrong user name or password");
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, user);
            return new JSONObject().put("userName", user).put("avatarUrl", "")
                    .put("profileUrl", url() + "/profile/" + user).put("token", token);
        }
        user = sessions.get(form.get("token"));
        if (user == null) {
            throw new IllegalArgumentException("Please sign in");
        }
        if (path.equals("/messages")) {
            String box = form.get("box");
            int size = Integer.parseInt(form.get("size"));
            int skip = (Integer.parseInt(form.get("page")) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = messages.size() - 1; i >= 0 && page.length() < size; i--) {
                String[] m = messages.get(i);
                boolean received = m[2].equals(user);
                boolean sent = m[1].equals(user);
                boolean inBox = box.equals("INBOX") ? received : box.equals("SENT") ? sent
                        : box.equals("CONVERSATION") && (received || sent);
                if (inBox && skip-- <= 0) {
                    page.put(toJson(m));
                }
            }
            return new JSONObject().put("messages", page);
        }
        if (path.equals("/message")) {
            for (String[] m : messages) {
                if (m[0].equals(form.get("id")) && (m[1].equals(user) || m[2].equals(user))) {
                    return toJson(m).put("content", m[4]);
                }
            }
            throw new IllegalArgumentException("No such message");
        }
        if (path.equals("/send")) {
            String to = form.get("to");
            String body = form.get("body");
            if (to == null || to.isEmpty() || body == null || body.isEmpty()) {
                throw new IllegalArgumentException("A message needs a recipient and a text");
            }
            if (!passwords.containsKey(to)) {
                throw new IllegalArgumentException("No such user: " + to);
            }
            messages.add(new String[] {String.valueOf(messages.size() + 1), user, to, form.get("subject"), body,
                    String.valueOf(System.currentTimeMillis())});
            return new JSONObject();
        }
        throw new IllegalArgumentException("Unknown request: " + path);
    }

    private static JSONObject toJson(String[] m) throws JSONException {
        String text = m[4].replaceAll("<[^>]*>", "");
        return new JSONObject().put("id", m[0]).put("senderName", m[1]).put("recipients", new JSONArray().put(m[2]))
                .put("subject", m[3]).put("shortContent", text.length() > 100 ? text.substring(0, 100) : text)
                .put("senderAvatarUrl", "").put("sentDate", Long.parseLong(m[5]));
    }
}
