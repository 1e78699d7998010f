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
        System.setProperty("twitter4j.oauth.requestTokenURL", shared.base + "/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", shared.base + "/oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", shared.base + "/oauth/access_token");
        System.setProperty("twitter4j.restBaseURL", shared.base + "/1.1/");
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
        server.createContext("/user/membershipmobile/", exchange -> MembershipPlatform.checkoutPage(exchange, this));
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
                if (servePageOrImage(exchange) || serveTwitter(exchange)) return;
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
            case "login":
                return login(BusinessPlatform.form(exchange));
            case "register":
                return register(BusinessPlatform.form(exchange));
            case "home_courses":
                return homeCourses(params.getOrDefault("user_id", ""));
            case "social_check":
            case "social_register":
                return social(name, params);
            case "course_overview":
            case "about_author":
                return courseInfo(name, params);
            case "update_profile":
            case "change_password":
            case "change_email":
            case "delete_account":
                return account(name, BusinessPlatform.form(exchange));
            case "menus":
                return MembershipPlatform.menus(state, params);
            case "membership":
                return MembershipPlatform.plans(state, params);
            case "membership_info":
                return MembershipPlatform.info(state, params);
            case "cancel_membership":
                return MembershipPlatform.cancel(state, params);
            case "subscribed_curriculum": case "lecture_status": case "save_notes": case "notes_list":
            case "delete_notes": case "discussions": case "search_discussions": case "add_discussion":
            case "edit_discussion": case "delete_discussion": case "replies": case "add_reply": case "edit_reply":
            case "delete_reply": case "announcements": case "add_announcement": case "edit_announcement":
            case "delete_announcement": case "students_enrolled": case "quiz_questions": case "quiz_result":
            case "get_rating": case "rating": case "delete_rating": case "report_abuse":
                return new Reply(200, Learning.answer(state, name, params, base));
            case "trending": case "view_all": case "search_courses": case "filter_courses": case "wishlist_courses":
            case "my_courses": case "wishlist": case "featured": case "buy_free_course": case "curriculum": case "reviews":
            case "recommendation_courses":
                return new Reply(200, Catalogue.answer(state, name, params, base));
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
                if (userById(params.getOrDefault("user_id", "")) != null) return account(name, params);
                return BusinessPlatform.profile(state, params);
            case "assigned_courses":
                return BusinessPlatform.assignedCourses(state, params, base);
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

    /**
     * Course checkout pages (they always answer unpaid, so no paid marker URL is
     * reached) and the images under /media/ (a small solid picture whose colour follows its name).
     */
    private boolean servePageOrImage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        byte[] bytes;
        if (path.startsWith("/payment-form/")) {
            bytes = ("<html><body><h1>Checkout</h1><p>Payment not completed.</p><p>" + path
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else if (path.startsWith("/media/") && path.endsWith(".png")) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(java.awt.Color.getHSBColor(((path.hashCode() * 0x9E3779B9) >>> 24) / 255f, 0.45f, 0.75f));
            g.fillRect(0, 0, 160, 100);
            g.dispose();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            bytes = out.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            return false;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
        return true;
    }

    /**
     * Twitter's OAuth 1.0a and users/show addresses for twitter4j: a request token, an
     * authorisation page that authorises the seed's Twitter account and links to the callback with
     * the verifier, the access token for that verifier, and the account's profile.
     */
    private synchronized boolean serveTwitter(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/oauth/"))
            params.putAll(parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null)
            for (String part : auth.replaceFirst("^OAuth ", "").split(",\\s*"))
                if (part.contains("=")) params.put(decode(part.substring(0, part.indexOf('='))), decode(part.substring(part.indexOf('=') + 1).replace("\"", "")));
        String type = "application/x-www-form-urlencoded", text;
        try {
            if (!state.has("twitter_tokens")) state.put("twitter_tokens", new JSONObject());
            JSONObject tokens = state.getJSONObject("twitter_tokens");
            JSONObject account = state.getJSONArray("twitter_accounts").getJSONObject(0);
            // Request tokens here are numbered in order ("rt1", "rt2", ...), and their secret and
            // verifier are built from the token. Neither the OAuth signature nor the callback is
            // checked. Twitter, by contrast, issues random tokens and only for correctly signed
            // requests.
            if (path.equals("/oauth/request_token")) {
                String token = "rt" + (tokens.length() + 1);
                tokens.put(token, new JSONObject().put("verifier", "v" + token));
                text = "oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true";
            } else if (path.equals("/oauth/authorize")) {
                String token = params.getOrDefault("oauth_token", "");
                JSONObject pending = tokens.optJSONObject(token);
                type = "text/html; charset=utf-8";
                text = pending == null ? "<html><body>Unknown request token (denied)</body></html>"
                        : "<html><body><a href=\"" + base + "/oauth/callback?oauth_token=" + token + "&oauth_verifier="
                        + pending.getString("verifier") + "\">Authorize " + account.getString("screen_name") + "</a></body></html>";
            } else if (path.equals("/oauth/access_token")) {
                JSONObject pending = tokens.optJSONObject(params.getOrDefault("oauth_token", ""));
                if (pending == null || !pending.getString("verifier").equals(params.get("oauth_verifier"))) {
                    exchange.sendResponseHeaders(401, -1);
                    exchange.close();
                    return true;
                }
                text = "oauth_token=at-" + account.getLong("id") + "&oauth_token_secret=ats&user_id=" + account.getLong("id")
                        + "&screen_name=" + account.getString("screen_name");
            } else if (path.equals("/1.1/users/show.json")) {
                type = "application/json; charset=utf-8";
                text = new JSONObject().put("id", account.getLong("id")).put("id_str", String.valueOf(account.getLong("id")))
                        .put("name", account.getString("name")).put("screen_name", account.getString("screen_name"))
                        .put("profile_image_url_https", base + "/media/twitter" + account.getLong("id") + "_normal.png")
                        .put("created_at", "Mon Jan 06 10:00:00 +0000 2020").toString();
            } else {
                return false;
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
        return true;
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

    private Reply login(Map<String, String> params) throws Exception {
        JSONObject user = userByEmail(params.getOrDefault("email", ""));
        if (user == null || !user.getString("password").equals(params.getOrDefault("password", "")))
            return new Reply(200, errors(new JSONArray().put("These credentials do not match our records.")));
        return new Reply(200, new JSONObject().put("status", "true").put("result", session(user)));
    }

    private Reply register(Map<String, String> params) throws Exception {
        String email = params.getOrDefault("email", "").trim();
        JSONArray problems = new JSONArray();
        for (String key : new String[]{"first_name", "last_name", "username", "password"})
            if (params.getOrDefault(key, "").trim().isEmpty()) problems.put(new JSONArray().put("The " + key.replace('_', ' ') + " field is required."));
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            problems.put(new JSONArray().put("The email must be a valid email address."));
        else if (userByEmail(email) != null)
            problems.put(new JSONArray().put("The email has already been taken."));
        JSONArray taken = state.getJSONArray("users");
        for (int i = 0; i < taken.length(); i++)
            if (taken.getJSONObject(i).getString("username").equalsIgnoreCase(params.getOrDefault("username", "").trim()))
                problems.put(new JSONArray().put("The username has already been taken."));
        if (problems.length() > 0) return new Reply(422, errors(problems));
        JSONArray users = state.getJSONArray("users");
        int id = 1;
        for (int i = 0; i < users.length(); i++) id = Math.max(id, users.getJSONObject(i).getInt("id") + 1);
        JSONObject user = new JSONObject().put("id", id).put("email", email)
                .put("first_name", params.get("first_name")).put("last_name", params.get("last_name"))
                .put("username", params.get("username")).put("password", params.get("password"))
                .put("phone", params.getOrDefault("phone", "")).put("dob", params.getOrDefault("dob", ""))
                .put("category_id", params.getOrDefault("category_id", "")).put("user_image", "/media/avatar.png")
                .put("access_token", "token-" + params.get("username") + "-" + id);
        users.put(user);
        return new Reply(200, new JSONObject().put("status", "true").put("result", session(user)));
    }

    private JSONObject session(JSONObject user) throws Exception {
        return new JSONObject().put("id", String.valueOf(user.getInt("id"))).put("email", user.getString("email"))
                .put("username", user.getString("username")).put("user_image", base + user.getString("user_image"))
                .put("access_token", user.getString("access_token"));
    }

    private JSONObject userById(String id) {
        JSONArray users = state.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++)
            if (String.valueOf(users.optJSONObject(i).optInt("id")).equals(id.trim())) return users.optJSONObject(i);
        return null;
    }

    /** FEAT_MOST_LATEST: the featured courses, the newest first, the most viewed first, and the banners. */
    private Reply homeCourses(String userId) throws Exception {
        JSONArray courses = state.getJSONArray("courses");
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < courses.length(); i++) all.add(courses.getJSONObject(i));
        JSONArray featured = new JSONArray(), latest = new JSONArray(), viewed = new JSONArray(), banners = new JSONArray();
        for (JSONObject c : all) if (c.optBoolean("featured")) featured.put(courseRow(c, userId));
        all.sort((a, b) -> b.optString("created").compareTo(a.optString("created")));
        for (JSONObject c : all) latest.put(courseRow(c, userId));
        all.sort((a, b) -> b.optInt("views") - a.optInt("views"));
        for (JSONObject c : all) viewed.put(courseRow(c, userId));
        for (JSONObject c : all) if (c.optBoolean("featured")) banners.put(new JSONObject().put("banner_image", base + c.getString("image")));
        return new Reply(200, new JSONObject().put("status", true).put("result", new JSONObject()
                .put("featured", featured).put("latest", latest).put("mostviewed", viewed).put("banner_image_url", banners)));
    }

    /**
     * SOCIAL_CHECK signs in the user linked to the provider's id (or holding the e-mail, which
     * links it); an unknown one gets status "false". SOCIAL_REGISTER creates the user from the
     * fields as sent and links the id.
     */
    private Reply social(String name, Map<String, String> params) throws Exception {
        String type = params.getOrDefault("social_type", "").replace(" ", "").replace("+", "");
        JSONArray users = state.getJSONArray("users");
        if (name.equals("social_check")) {
            String id = params.getOrDefault("id", "");
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                if (!id.isEmpty() && id.equals(u.optJSONObject("social") == null ? null : u.getJSONObject("social").optString(type, null)))
                    return new Reply(200, new JSONObject().put("status", "true").put("result", session(u)));
            }
            JSONObject byEmail = params.getOrDefault("email", "").isEmpty() ? null : userByEmail(params.get("email"));
            if (byEmail == null)
                return new Reply(200, new JSONObject().put("status", "false").put("message", "Not registered yet."));
            if (!byEmail.has("social")) byEmail.put("social", new JSONObject());
            byEmail.getJSONObject("social").put(type, id);
            return new Reply(200, new JSONObject().put("status", "true").put("result", session(byEmail)));
        }
        if (params.getOrDefault("email", "").isEmpty() || params.getOrDefault("social_id", "").isEmpty())
            return new Reply(422, errors(new JSONArray().put(new JSONArray().put("The email and social id fields are required."))));
        if (userByEmail(params.get("email")) != null)
            return new Reply(422, errors(new JSONArray().put(new JSONArray().put("The email has already been taken."))));
        int id = 1;
        for (int i = 0; i < users.length(); i++) id = Math.max(id, users.getJSONObject(i).getInt("id") + 1);
        JSONObject user = new JSONObject().put("id", id).put("email", params.get("email"))
                .put("first_name", params.getOrDefault("firstname", "")).put("last_name", params.getOrDefault("lastname", ""))
                .put("username", params.getOrDefault("username", "")).put("password", params.getOrDefault("password", ""))
                .put("user_image", "/media/avatar.png").put("access_token", "token-social-" + id)
                .put("social", new JSONObject().put(type, params.get("social_id")));
        users.put(user);
        return new Reply(200, new JSONObject().put("status", "true").put("result", session(user)));
    }

    /** COURSE_OVERVIEW and ABOUT_AUTHOR: one course's overview, or its author's profile. */
    private Reply courseInfo(String name, Map<String, String> params) throws Exception {
        JSONArray courses = state.getJSONArray("courses");
        JSONObject c = null;
        for (int i = 0; i < courses.length(); i++)
            if (String.valueOf(courses.getJSONObject(i).getInt("id")).equals(params.getOrDefault("course_id", ""))) c = courses.getJSONObject(i);
        if (c == null) return new Reply(404, errors(new JSONArray().put(new JSONArray().put("Course not found."))));
        if (name.equals("about_author"))
            return new Reply(200, new JSONObject().put("status", "true").put("result", new JSONObject()
                    .put("user_name", c.getString("author")).put("user_image", base + "/media/author" + c.getInt("id") + ".png")
                    .put("about", "Teaches " + c.getString("name") + ".")));
        String userId = params.getOrDefault("user_id", "");
        int reviews = 0;
        for (int i = 0; i < state.getJSONArray("ratings").length(); i++)
            if (state.getJSONArray("ratings").getJSONObject(i).optString("course_id").equals(params.get("course_id"))) reviews++;
        return new Reply(200, new JSONObject().put("status", "true").put("result", new JSONArray().put(new JSONObject()
                .put("course_name", c.getString("name")).put("course_image", base + c.getString("image"))
                .put("rating", c.getString("rating")).put("price", c.getString("price")).put("author", c.getString("author"))
                .put("all_reviews", String.valueOf(reviews)).put("total_student_enrolled", String.valueOf(c.getJSONArray("students").length()))
                .put("is_add_to_wishlist", contains(c.optJSONArray("wishlisted_by"), userId) ? "1" : "0")
                .put("video_image", base + c.getString("image")).put("video_url", base + "/media/intro" + c.getInt("id") + ".mp4")
                .put("type", "video").put("youtube_id", "").put("course_overview", c.getString("description")))));
    }

    private JSONObject courseRow(JSONObject c, String userId) throws Exception {
        boolean enrolled = contains(c.optJSONArray("students"), userId), wished = contains(c.optJSONArray("wishlisted_by"), userId);
        return new JSONObject().put("course_id", String.valueOf(c.getInt("id"))).put("course_name", c.getString("name"))
                .put("course_image", base + c.getString("image")).put("rating", c.getString("rating"))
                .put("price", c.getString("price")).put("author", c.getString("author"))
                .put("is_subscribed", enrolled ? "1" : "0").put("is_wishlist", wished ? "1" : "0")
                .put("share_url", base + "/course/" + c.getInt("id")).put("course_description", c.optString("description"));
    }

    private static boolean contains(JSONArray ids, String id) {
        for (int i = 0; ids != null && i < ids.length(); i++) if (String.valueOf(ids.opt(i)).equals(id)) return true;
        return false;
    }

    /** The signed-in user's profile and account: read, update, password, e-mail, deletion. */
    private Reply account(String name, Map<String, String> params) throws Exception {
        JSONObject user = userById(params.getOrDefault("user_id", ""));
        if (user == null) return new Reply(404, errors(new JSONArray().put(new JSONArray().put("User not found."))));
        switch (name) {
            case "profileinfo":
                return new Reply(200, new JSONObject().put("status", "true").put("result", new JSONObject()
                        .put("first_name", user.getString("first_name")).put("last_name", user.getString("last_name"))
                        .put("username", user.getString("username")).put("email", user.getString("email"))
                        .put("phone", user.optString("phone")).put("dob", user.optString("dob"))
                        .put("category_id", user.optString("category_id")).put("user_image", base + user.getString("user_image"))));
            case "update_profile":
                user.put("first_name", params.getOrDefault("first_name", "")).put("last_name", params.getOrDefault("last_name", ""))
                        .put("username", params.getOrDefault("user_name", "")).put("phone", params.getOrDefault("phone", ""))
                        .put("dob", params.getOrDefault("dob", ""));
                if (params.containsKey("category_id")) user.put("category_id", params.get("category_id"));
                return new Reply(200, new JSONObject().put("status", "true").put("message", "Profile updated."));
            case "change_password":
                if (!user.getString("password").equals(params.getOrDefault("current_password", "")))
                    return new Reply(200, errors(new JSONArray().put("The current password is incorrect.")));
                if (params.getOrDefault("password", "").length() < 6 || !params.get("password").equals(params.get("password_confirmation")))
                    return new Reply(200, errors(new JSONArray().put("The new password must have 6 characters and match its confirmation.")));
                user.put("password", params.get("password"));
                return new Reply(200, new JSONObject().put("status", "true").put("message", "Password changed."));
            case "change_email":
                String email = params.getOrDefault("email", "").trim();
                if (!user.getString("password").equals(params.getOrDefault("password", "")))
                    return new Reply(200, errors(new JSONArray().put("The password is incorrect.")));
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || userByEmail(email) != null)
                    return new Reply(200, errors(new JSONArray().put("The email must be a valid address that is not taken.")));
                user.put("email", email);
                return new Reply(200, new JSONObject().put("status", "true").put("message", "E-mail changed."));
            default: // delete_account
                JSONArray users = state.getJSONArray("users");
                for (int i = 0; i < users.length(); i++) if (users.getJSONObject(i) == user) users.remove(i);
                return new Reply(200, new JSONObject().put("status", "true").put("message", "Account deleted."));
        }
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
