// Stand-in for the course platform's social sign-in endpoints and for the Twitter OAuth and REST
// endpoints twitter4j calls (pointed here by its twitter4j.* system properties); not the real servers.
package platform;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class SocialAccounts {

    private SocialAccounts() {
    }

    /** Points twitter4j's OAuth and REST addresses at this stand-in. */
    static void configureTwitter(String base) {
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "/twitter/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", base + "/twitter/oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "/twitter/oauth/access_token");
        System.setProperty("twitter4j.restBaseURL", base + "/twitter/1.1/");
    }

    /** "google+", "google +" (sent unencoded or as "google%20+") and "google" are one provider. */
    static String provider(String type) {
        return type.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
    }

    /** SOCIAL_CHECK: a user linked to this provider id, or one with the provider's e-mail, is signed in. */
    static PlatformServer.Reply check(JSONObject state, PlatformServer server, Map<String, String> params) throws Exception {
        String type = provider(params.getOrDefault("social_type", "")), id = params.getOrDefault("id", "").trim();
        JSONObject user = null;
        JSONArray links = state.getJSONArray("social_accounts");
        for (int i = 0; i < links.length(); i++)
            if (links.getJSONObject(i).getString("social_type").equals(type) && links.getJSONObject(i).getString("social_id").equals(id))
                user = server.userById(links.getJSONObject(i).getString("user_id"));
        String email = params.getOrDefault("email", "").trim();
        if (user == null && !email.isEmpty() && !type.equals("twitter")) {
            user = server.userByEmail(email);
            if (user != null) link(state, user, type, id);
        }
        if (user == null)
            return new PlatformServer.Reply(200, new JSONObject().put("status", "false").put("message", "No account is linked to this " + type + " user."));
        return new PlatformServer.Reply(200, new JSONObject().put("status", "true").put("result", server.session(user)));
    }

    /** SOCIAL_REGISTER: creates the user and links the provider id; a taken e-mail is refused. */
    static PlatformServer.Reply register(JSONObject state, PlatformServer server, Map<String, String> params) throws Exception {
        String email = params.getOrDefault("email", "").trim(), type = provider(params.getOrDefault("social_type", ""));
        JSONArray problems = new JSONArray();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            problems.put(new JSONArray().put("The email must be a valid email address."));
        else if (server.userByEmail(email) != null)
            problems.put(new JSONArray().put("The email has already been taken."));
        if (!type.matches("facebook|google|twitter") || params.getOrDefault("social_id", "").trim().isEmpty())
            problems.put(new JSONArray().put("The social account is not valid."));
        if (problems.length() > 0)
            return new PlatformServer.Reply(422, new JSONObject().put("status", "false").put("errors", problems));
        JSONArray users = state.getJSONArray("users");
        int id = 1;
        for (int i = 0; i < users.length(); i++) id = Math.max(id, users.getJSONObject(i).getInt("id") + 1);
        JSONObject user = new JSONObject().put("id", id).put("email", email)
                .put("first_name", params.getOrDefault("firstname", "")).put("last_name", params.getOrDefault("lastname", ""))
                .put("username", params.getOrDefault("username", email)).put("password", params.getOrDefault("password", ""))
                .put("user_image", "/media/avatar.png").put("access_token", "token-" + type + "-" + id);
        users.put(user);
        link(state, user, type, params.get("social_id").trim());
        return new PlatformServer.Reply(200, new JSONObject().put("status", "true").put("result", server.session(user)));
    }

    private static void link(JSONObject state, JSONObject user, String type, String socialId) throws Exception {
        state.getJSONArray("social_accounts").put(new JSONObject()
                .put("user_id", String.valueOf(user.getInt("id"))).put("social_type", type).put("social_id", socialId));
    }

    /**
     * Twitter's OAuth 1.0a flow and users/show: a request token; the authorisation page, which
     * approves for the account named by "screen_name" (the first seeded one by default) and
     * redirects with a verifier; the access token for that verifier; the account's profile.
     */
    static void twitter(HttpExchange exchange, PlatformServer server) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> params = PlatformServer.parseQuery(exchange.getRequestURI().getRawQuery());
        Map<String, String> oauth = PlatformServer.parseQuery(exchange.getRequestHeaders().getFirst("Authorization") == null ? ""
                : exchange.getRequestHeaders().getFirst("Authorization").replaceFirst("^OAuth ", "").replace("\"", "").replaceAll(",\\s*", "&"));
        oauth.putAll(PlatformServer.parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        int code = 200;
        String type = "text/plain; charset=utf-8", body;
        try {
            synchronized (server) {
                JSONObject state = server.state();
                JSONObject tokens = state.getJSONObject("twitter_tokens");
                if (path.endsWith("/oauth/request_token")) {
                    String token = "rt-" + UUID.randomUUID();
                    tokens.put(token, new JSONObject());
                    body = "oauth_token=" + token + "&oauth_token_secret=rs-" + token + "&oauth_callback_confirmed=true";
                } else if (path.endsWith("/oauth/authorize")) {
                    JSONObject pending = tokens.optJSONObject(params.getOrDefault("oauth_token", ""));
                    JSONObject account = account(state, "screen_name", params.getOrDefault("screen_name",
                            state.getJSONArray("twitter_accounts").getJSONObject(0).getString("screen_name")));
                    if (pending == null || account == null) {
                        code = 401;
                        body = "Unknown request token or account";
                    } else {
                        String verifier = "v-" + UUID.randomUUID();
                        pending.put("verifier", verifier).put("account", account.getString("id"));
                        exchange.getResponseHeaders().set("Location", server.base() + "/twitter/callback?oauth_token="
                                + params.get("oauth_token") + "&oauth_verifier=" + verifier);
                        code = 302;
                        body = "";
                    }
                } else if (path.endsWith("/oauth/access_token")) {
                    JSONObject pending = tokens.optJSONObject(oauth.getOrDefault("oauth_token", ""));
                    if (pending == null || !pending.optString("verifier", "-").equals(oauth.get("oauth_verifier"))) {
                        code = 401;
                        body = "Invalid or expired token";
                    } else {
                        tokens.remove(oauth.get("oauth_token"));
                        JSONObject account = account(state, "id", pending.getString("account"));
                        body = "oauth_token=" + account.getString("id") + "-at&oauth_token_secret=as-" + UUID.randomUUID()
                                + "&user_id=" + account.getString("id") + "&screen_name=" + account.getString("screen_name");
                    }
                } else if (path.endsWith("/users/show.json") && account(state, "id", params.getOrDefault("user_id", "")) != null) {
                    JSONObject account = account(state, "id", params.get("user_id"));
                    type = "application/json; charset=utf-8";
                    body = new JSONObject().put("id", Long.parseLong(account.getString("id"))).put("id_str", account.getString("id"))
                            .put("name", account.getString("name")).put("screen_name", account.getString("screen_name"))
                            .put("profile_image_url_https", server.base() + "/media/twitter" + account.getString("id") + "_normal.png")
                            .put("profile_image_url", server.base() + "/media/twitter" + account.getString("id") + "_normal.png").toString();
                } else {
                    code = 404;
                    body = "Not found";
                }
            }
        } catch (Exception e) {
            code = 500;
            body = "Server error: " + e;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    private static JSONObject account(JSONObject state, String key, String value) throws Exception {
        JSONArray accounts = state.getJSONArray("twitter_accounts");
        for (int i = 0; i < accounts.length(); i++)
            if (accounts.getJSONObject(i).getString(key).equals(value)) return accounts.getJSONObject(i);
        return null;
    }
}
