// Stand-in for the course platform's membership endpoints, its drawer menu flags and its membership checkout page; not the real server.
package platform;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class MembershipPlatform {

    private MembershipPlatform() {
    }

    /** The drawer's flags: the user's active membership id and business package id, "0" for none (and for guests). */
    static PlatformServer.Reply menus(JSONObject state, Map<String, String> params) throws Exception {
        String userId = params.getOrDefault("user_id", "");
        JSONObject membership = membership(state, userId);
        String businessPlan = "0";
        JSONArray plans = state.getJSONArray("business_plans");
        for (int i = 0; i < plans.length(); i++)
            if (plans.getJSONObject(i).getString("user_id").equals(userId)) businessPlan = plans.getJSONObject(i).getString("package_id");
        return new PlatformServer.Reply(200, new JSONObject().put("status", true)
                .put("membership", membership == null ? "0" : membership.getString("id")).put("business_plan", businessPlan));
    }

    /** Every plan; membership_status is "1" for the plan the user holds, "0" for those the user can buy. */
    static PlatformServer.Reply plans(JSONObject state, Map<String, String> params) throws Exception {
        JSONObject membership = membership(state, params.getOrDefault("user_id", ""));
        JSONArray plans = state.getJSONArray("membership_plans"), result = new JSONArray();
        for (int i = 0; i < plans.length(); i++) {
            JSONObject p = plans.getJSONObject(i);
            boolean held = membership != null && membership.getString("plan_id").equals(p.getString("id"));
            result.put(new JSONObject().put("membership_type", p.getString("type")).put("membership_id", p.getString("id"))
                    .put("membership info", new JSONObject().put("membership_name", p.getString("name"))
                            .put("membership_description", p.getString("description")).put("membership_sub_id", p.getString("sub_id"))
                            .put("membership_price", p.getString("price")).put("membership_status", held ? "1" : "0")));
        }
        return new PlatformServer.Reply(200, new JSONObject().put("status", "true").put("result", result));
    }

    /** The user's active membership, or an empty result. */
    static PlatformServer.Reply info(JSONObject state, Map<String, String> params) throws Exception {
        JSONObject membership = membership(state, params.getOrDefault("user_id", ""));
        JSONArray result = new JSONArray();
        if (membership != null) {
            JSONObject plan = plan(state, membership.getString("plan_id"));
            result.put(new JSONObject().put("membership_name", plan.getString("name")).put("membership_id", membership.getString("id"))
                    .put("membership_status", membership.getString("status")).put("membership_price", plan.getString("price"))
                    .put("membership_renewed_at", membership.getString("renewed_at"))
                    .put("membership_purchased_at", membership.getString("purchased_at")).put("membership_plan_id", plan.getString("id")));
        }
        return new PlatformServer.Reply(200, new JSONObject().put("status", true).put("result", result));
    }

    /** Ends the user's membership of the plan named by membership_id (the app sends the plan id). */
    static PlatformServer.Reply cancel(JSONObject state, Map<String, String> params) throws Exception {
        JSONObject membership = membership(state, params.getOrDefault("user_id", ""));
        if (membership == null || !membership.getString("plan_id").equals(params.getOrDefault("membership_id", "")))
            return new PlatformServer.Reply(200, new JSONObject().put("status", "false").put("message", "No such membership."));
        membership.put("status", "Cancelled");
        return new PlatformServer.Reply(200, new JSONObject().put("status", "true").put("message", "Membership cancelled."));
    }

    /** The checkout page /user/membershipmobile/{user}/{plan}: the stand-in takes no payment, so it always answers unpaid. */
    static void checkoutPage(HttpExchange exchange, PlatformServer server) throws IOException {
        String[] parts = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/").split("/");
        JSONObject plan;
        String html;
        synchronized (server) {
            plan = parts.length == 5 ? plan(server.state(), parts[4]) : null;
            html = plan == null ? "<html><body><h1>Unknown plan</h1></body></html>"
                    : "<html><body><h1>Membership: " + plan.optString("name") + "</h1><p>" + server.state().optJSONObject("settings").optString("currency_code")
                    + " " + plan.optString("price") + "</p><p>Payment not completed.</p></body></html>";
        }
        int code = plan == null ? 404 : 200;
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    private static JSONObject membership(JSONObject state, String userId) throws Exception {
        JSONArray memberships = state.getJSONArray("memberships");
        for (int i = 0; i < memberships.length(); i++) {
            JSONObject m = memberships.getJSONObject(i);
            if (m.getString("user_id").equals(userId) && m.getString("status").equals("Active")) return m;
        }
        return null;
    }

    private static JSONObject plan(JSONObject state, String planId) {
        JSONArray plans = state.optJSONArray("membership_plans");
        for (int i = 0; plans != null && i < plans.length(); i++)
            if (plans.optJSONObject(i).optString("id").equals(planId)) return plans.optJSONObject(i);
        return null;
    }
}
