// Stand-in for the course platform's HTTP JSON server, for tests and the start command; not the real server.
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PlatformServer {

    public static final String BASE_URL_PROPERTY = "kbacademy.base.url";
    private static final String API_PREFIX = "/api-droid/user/";

    private static PlatformServer shared;

    private final String seed;
    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private JSONObject state;

    record Reply(int code, JSONObject body) {}

    public static synchronized PlatformServer shared() {
        if (shared == null) {
            try {
                shared = new PlatformServer(readSeed());
            } catch (Exception e) {
                throw new IllegalStateException("Cannot start the platform stand-in server", e);
            }
        }
        System.setProperty(BASE_URL_PROPERTY, shared.base);
        return shared;
    }

    private PlatformServer(String seed) throws Exception {
        this.seed = seed;
        reset();
        executor = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "platform-server");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.createContext("/business-payment/", exchange -> BusinessPlatform.checkoutPage(exchange, this));
        // The dispatcher thread inherits daemon status from the thread that starts the server.
        Thread starter = new Thread(server::start, "platform-server-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static String readSeed() throws IOException {
        try (InputStream in = PlatformServer.class.getResourceAsStream("/platform/seed.json")) {
            if (in == null) throw new IOException("Class path resource /platform/seed.json not found");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public synchronized void reset() {
        try {
            state = new JSONObject(seed);
            if (!state.has("reset_requests")) state.put("reset_requests", new JSONArray());
            if (!state.has("file_requests")) state.put("file_requests", new JSONArray());
        } catch (Exception e) {
            throw new IllegalStateException("Bad seed.json", e);
        }
    }

    public JSONObject state() {
        return state;
    }

    public String base() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        synchronized (PlatformServer.class) {
            if (shared == this) shared = null;
        }
    }

    public synchronized List<String> resetRequests() {
        JSONArray list = state.optJSONArray("reset_requests");
        List<String> out = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) out.add(list.optString(i));
        return out;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestURI().getRawPath().startsWith("/files/")) {
                serveFile(exchange);
                return;
            }
            int code;
            String body;
            try {
                synchronized (this) {
                    if (QuestionsApi.serveFile(state, exchange)) return;
                }
                Reply reply = route(exchange);
                code = reply.code();
                body = reply.body().toString();
            } catch (Exception e) {
                code = 500;
                body = "{\"status\":\"false\",\"errors\":[[" + JSONObject.quote("Server error: " + e) + "]]}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized Reply route(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        String name = path.startsWith(API_PREFIX) ? path.substring(API_PREFIX.length()) : null;
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        switch (name == null ? "" : name) {
            case "currency":
                return currency();
            case "forgot_password":
                return forgotPassword(params.getOrDefault("email_id", ""));
            case "subscribed_curriculum": case "lecture_status": case "save_notes": case "notes_list":
            case "delete_notes": case "discussions": case "search_discussions": case "add_discussion":
            case "edit_discussion": case "delete_discussion": case "replies": case "add_reply": case "edit_reply":
            case "delete_reply": case "announcements": case "add_announcement": case "edit_announcement":
            case "delete_announcement": case "students_enrolled": case "quiz_questions": case "quiz_result":
            case "get_rating": case "rating": case "delete_rating": case "report_abuse":
                return new Reply(200, Learning.answer(state, name, params, base));
            case "business_packages":
                return BusinessPlatform.packages(state);
            case "business_users":
                return BusinessPlatform.users(state, params);
            case "add_business_user":
                return BusinessPlatform.addUser(state, BusinessPlatform.form(exchange));
            case "edit_business_user":
                return BusinessPlatform.editUser(state, BusinessPlatform.form(exchange));
            case "remove_business_user":
                return BusinessPlatform.removeUser(state, BusinessPlatform.form(exchange));
            case "profileinfo":
                return BusinessPlatform.profile(state, params);
            case "assigned_courses":
                return BusinessPlatform.assignedCourses(state, params);
            case "business_courses":
                return BusinessPlatform.courses(state, params, base);
            case "assign_course":
                return BusinessPlatform.assignCourse(state, BusinessPlatform.form(exchange));
            case "categories":
            case "sub_categories":
            case "questions":
            case "question_view":
            case "answers_list":
            case "upsert_reply":
            case "remove_answers":
            case "remove_questions":
            case "remove_qtn_file":
            case "ask_question":
            case "upload_qtn_file":
                return new Reply(200, QuestionsApi.handle(state, base, name, params, exchange));
            default:
                return new Reply(404, errors(new JSONArray().put(new JSONArray().put("Unknown endpoint"))));
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] bytes;
        synchronized (this) {
            try {
                bytes = Learning.file(state, exchange.getRequestURI().getRawPath());
            } catch (Exception e) {
                bytes = null;
            }
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public synchronized List<String> fileRequests() {
        JSONArray list = state.optJSONArray("file_requests");
        List<String> out = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) out.add(list.optString(i));
        return out;
    }

    private Reply currency() throws Exception {
        JSONObject settings = state.getJSONObject("settings");
        return new Reply(200, new JSONObject()
                .put("status", "true")
                .put("currency_code", settings.getString("currency_code"))
                .put("color_code", settings.getString("color_code")));
    }

    private Reply forgotPassword(String emailId) throws Exception {
        state.getJSONArray("reset_requests").put(emailId);
        JSONObject user = userByEmail(emailId);
        if (user != null) {
            return new Reply(200, new JSONObject()
                    .put("status", "true")
                    .put("message", "A reset link has been sent to " + user.getString("email")));
        }
        if (!emailId.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return new Reply(422, errors(new JSONArray().put(
                    new JSONArray().put("The email id must be a valid email address."))));
        }
        return new Reply(200, errors(new JSONArray().put("We can't find a user with that e-mail address.")));
    }

    private JSONObject userByEmail(String email) {
        String wanted = email.trim().toLowerCase(Locale.ROOT);
        JSONArray users = state.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null && user.optString("email").trim().toLowerCase(Locale.ROOT).equals(wanted)) return user;
        }
        return null;
    }

    private static JSONObject errors(JSONArray errors) throws Exception {
        return new JSONObject().put("status", "false").put("errors", errors);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return text;
        }
    }
}
