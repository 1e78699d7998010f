// Stand-in for the course platform's business-package endpoints and its business checkout page; not the real server.
package platform;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;

final class BusinessPlatform {

    static final int PAGE_SIZE = 5;

    private BusinessPlatform() {
    }

    /** Query parameters merged with a POST's form body. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = PlatformServer.parseQuery(exchange.getRequestURI().getRawQuery());
        params.putAll(PlatformServer.parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        return params;
    }

    static PlatformServer.Reply packages(JSONObject state) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray packages = state.getJSONArray("business_packages");
        for (int i = 0; i < packages.length(); i++) {
            JSONObject p = packages.getJSONObject(i);
            result.put(new JSONObject()
                    .put("pakcage_id", p.getString("id"))
                    .put("pakcage_type", p.getString("type"))
                    .put("pakcage_name", p.getString("name"))
                    .put("pakcage_description", p.getString("description"))
                    .put("pakcage_currency", p.getString("currency"))
                    .put("pakcage_price", p.getString("price")));
        }
        return ok(new JSONObject().put("status", "true").put("result", result));
    }

    static PlatformServer.Reply users(JSONObject state, Map<String, String> params) throws Exception {
        String businessId = params.getOrDefault("business_id", "");
        JSONArray result = new JSONArray();
        int skip = page(params) * PAGE_SIZE;
        JSONArray members = state.getJSONArray("business_users");
        for (int i = 0; i < members.length() && result.length() < PAGE_SIZE; i++) {
            JSONObject m = members.getJSONObject(i);
            if (!m.getString("business_id").equals(businessId) || skip-- > 0) continue;
            result.put(new JSONObject()
                    .put("user_id", m.getString("id"))
                    .put("user_name", m.getString("username"))
                    .put("user_image", m.getString("user_image"))
                    .put("email", m.getString("email"))
                    .put("status", m.getString("active_status")));
        }
        return ok(new JSONObject().put("status", "true").put("result", result));
    }

    static PlatformServer.Reply addUser(JSONObject state, Map<String, String> form) throws Exception {
        JSONArray problems = validate(form, true);
        if (problems.length() > 0) return invalid(problems);
        String email = form.get("email").trim();
        String username = form.get("username").trim();
        if (findByKey(state, "email", email) != null)
            return ok(new JSONObject().put("status", "false").put("status_msg", "The email has already been taken."));
        if (findByKey(state, "username", username) != null)
            return ok(new JSONObject().put("status", "false").put("status_msg", "The username has already been taken."));
        String id = String.valueOf(nextId(state));
        state.getJSONArray("business_users").put(new JSONObject()
                .put("id", id)
                .put("business_id", form.getOrDefault("business_id", ""))
                .put("first_name", form.get("first_name").trim())
                .put("last_name", form.get("last_name").trim())
                .put("username", username)
                .put("email", email)
                .put("password", form.get("password"))
                .put("user_image", "")
                .put("active_status", "0".equals(form.get("status")) ? "0" : "1"));
        return ok(new JSONObject().put("status", "true").put("user_id", id));
    }

    static PlatformServer.Reply editUser(JSONObject state, Map<String, String> form) throws Exception {
        JSONArray problems = validate(form, false);
        if (problems.length() > 0) return invalid(problems);
        JSONObject member = member(state, form.get("business_id"), form.get("user_id"));
        if (member == null)
            return ok(new JSONObject().put("status", "false").put("status_msg", "No such user in this business."));
        member.put("first_name", form.get("first_name").trim())
                .put("last_name", form.get("last_name").trim())
                .put("active_status", "0".equals(form.get("status")) ? "0" : "1");
        if (!form.getOrDefault("password", "").isEmpty()) member.put("password", form.get("password"));
        return ok(new JSONObject().put("status", "true"));
    }

    static PlatformServer.Reply removeUser(JSONObject state, Map<String, String> form) throws Exception {
        JSONObject member = member(state, form.get("business_id"), form.get("user_id"));
        if (member == null)
            return ok(new JSONObject().put("status", "false").put("message", "No such user in this business."));
        remove(state.getJSONArray("business_users"), member);
        JSONArray assignments = state.getJSONArray("business_assignments");
        for (int i = assignments.length() - 1; i >= 0; i--)
            if (assignments.getJSONObject(i).getString("user_id").equals(member.getString("id"))) assignments.remove(i);
        return ok(new JSONObject().put("status", "true").put("message", "User " + member.getString("username") + " removed"));
    }

    static PlatformServer.Reply profile(JSONObject state, Map<String, String> params) throws Exception {
        JSONObject user = findByKey(state, "id", params.getOrDefault("user_id", ""));
        if (user == null) return ok(new JSONObject().put("status", "false").put("message", "User not found"));
        return ok(new JSONObject().put("status", "true").put("result", new JSONObject()
                .put("id", user.getString("id"))
                .put("first_name", user.getString("first_name"))
                .put("last_name", user.getString("last_name"))
                .put("username", user.getString("username"))
                .put("email", user.getString("email"))
                .put("user_image", user.optString("user_image"))
                .put("active_status", user.optString("active_status", "1"))));
    }

    static PlatformServer.Reply assignedCourses(JSONObject state, Map<String, String> params, String base) throws Exception {
        JSONArray result = new JSONArray();
        int skip = page(params) * PAGE_SIZE;
        JSONArray assignments = state.getJSONArray("business_assignments");
        for (int i = 0; i < assignments.length() && result.length() < PAGE_SIZE; i++) {
            JSONObject a = assignments.getJSONObject(i);
            if (!a.getString("business_id").equals(params.get("business_id"))
                    || !a.getString("user_id").equals(params.get("user_id")) || skip-- > 0) continue;
            JSONObject course = course(state, a.getString("course_id"));
            result.put(new JSONObject()
                    .put("course_id", course.getString("id"))
                    .put("course_title", course.getString("title"))
                    .put("course_image", base + course.getString("image"))
                    .put("course_percentage", a.getString("percentage"))
                    .put("assigned_date", a.getString("assigned_date"))
                    .put("course_sub_title", course.getString("sub_title")));
        }
        return ok(new JSONObject().put("status", "true").put("result", result));
    }

    static PlatformServer.Reply courses(JSONObject state, Map<String, String> params, String base) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray courses = state.getJSONArray("business_courses");
        for (int i = 0; i < courses.length(); i++) {
            JSONObject c = courses.getJSONObject(i);
            if (!c.getString("business_id").equals(params.get("business_id"))) continue;
            result.put(new JSONObject()
                    .put("course_id", c.getString("id"))
                    .put("course_title", c.getString("title"))
                    .put("course_image", base + c.getString("image")));
        }
        return ok(new JSONObject().put("status", "true").put("result", new JSONObject().put("result", result)));
    }

    static PlatformServer.Reply assignCourse(JSONObject state, Map<String, String> form) throws Exception {
        String businessId = form.getOrDefault("business_id", "");
        JSONObject member = member(state, businessId, form.get("user_id"));
        JSONObject course = course(state, form.getOrDefault("course_id", ""));
        if (member == null || course == null || !course.getString("business_id").equals(businessId))
            return ok(new JSONObject().put("status", "false").put("message", "Unknown user or course."));
        JSONArray assignments = state.getJSONArray("business_assignments");
        for (int i = 0; i < assignments.length(); i++) {
            JSONObject a = assignments.getJSONObject(i);
            if (a.getString("user_id").equals(member.getString("id")) && a.getString("course_id").equals(course.getString("id")))
                return ok(new JSONObject().put("status", "false").put("message", "The course is already assigned."));
        }
        assignments.put(new JSONObject()
                .put("business_id", businessId)
                .put("user_id", member.getString("id"))
                .put("course_id", course.getString("id"))
                .put("percentage", "0")
                .put("assigned_date", LocalDate.now().toString()));
        return ok(new JSONObject().put("status", "true"));
    }

    /** The checkout page: the stand-in never takes a payment, so it always answers unpaid. */
    static void checkoutPage(HttpExchange exchange, PlatformServer server) throws IOException {
        int code = 200;
        String html;
        String[] parts = exchange.getRequestURI().getPath().split("/");
        synchronized (server) {
            JSONObject pkg = null;
            JSONArray packages = server.state().optJSONArray("business_packages");
            for (int i = 0; packages != null && parts.length == 4 && i < packages.length(); i++)
                if (packages.optJSONObject(i).optString("id").equals(parts[3])) pkg = packages.optJSONObject(i);
            if (pkg == null) {
                code = 404;
                html = "<html><body><h1>Unknown package</h1></body></html>";
            } else {
                html = "<html><body><h1>Checkout: " + escape(pkg.optString("name")) + "</h1><p>"
                        + escape(pkg.optString("currency") + pkg.optString("price")) + " for user "
                        + escape(parts[2]) + "</p><p>Payment not completed.</p></body></html>";
            }
        }
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    private static JSONArray validate(Map<String, String> form, boolean adding) {
        JSONArray problems = new JSONArray();
        for (String key : adding ? new String[]{"first_name", "last_name", "username", "email", "password"}
                : new String[]{"first_name", "last_name"}) {
            if (form.getOrDefault(key, "").trim().isEmpty())
                problems.put("The " + key.replace('_', ' ') + " field is required.");
        }
        if (adding && !form.getOrDefault("email", "").trim().isEmpty()
                && !form.get("email").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            problems.put("The email must be a valid email address.");
        if (!form.getOrDefault("password", "").equals(form.getOrDefault("password_confirmation", "")))
            problems.put("The password confirmation does not match.");
        return problems;
    }

    private static PlatformServer.Reply invalid(JSONArray problems) throws Exception {
        return new PlatformServer.Reply(422, new JSONObject().put("status", "false").put("errors", new JSONArray().put(problems)));
    }

    private static PlatformServer.Reply ok(JSONObject body) {
        return new PlatformServer.Reply(200, body);
    }

    private static int page(Map<String, String> params) {
        try {
            return Math.max(0, Integer.parseInt(params.getOrDefault("page_no", "0")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject member(JSONObject state, String businessId, String userId) throws Exception {
        JSONArray members = state.getJSONArray("business_users");
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (m.getString("id").equals(userId) && m.getString("business_id").equals(businessId)) return m;
        }
        return null;
    }

    private static JSONObject course(JSONObject state, String courseId) throws Exception {
        JSONArray courses = state.getJSONArray("business_courses");
        for (int i = 0; i < courses.length(); i++)
            if (courses.getJSONObject(i).getString("id").equals(courseId)) return courses.getJSONObject(i);
        return null;
    }

    /** A user or business member whose key (case ignored) has the value. */
    private static JSONObject findByKey(JSONObject state, String key, String value) throws Exception {
        for (String list : new String[]{"users", "business_users"}) {
            JSONArray users = state.getJSONArray(list);
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                if (u.optString(key).trim().toLowerCase(Locale.ROOT).equals(value.trim().toLowerCase(Locale.ROOT))) return u;
            }
        }
        return null;
    }

    private static int nextId(JSONObject state) throws Exception {
        int max = 0;
        for (String list : new String[]{"users", "business_users"}) {
            JSONArray users = state.getJSONArray(list);
            for (int i = 0; i < users.length(); i++) max = Math.max(max, users.getJSONObject(i).optInt("id"));
        }
        return max + 1;
    }

    private static void remove(JSONArray array, Object item) {
        for (int i = 0; i < array.length(); i++)
            if (array.opt(i) == item) {
                array.remove(i);
                return;
            }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
