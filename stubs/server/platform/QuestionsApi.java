// Stand-in for the platform's questions-and-answers endpoints (part of PlatformServer); not the real server.
package platform;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class QuestionsApi {

    static final int PAGE_SIZE = 5;
    static final String FILES_PATH = "/question-files/";

    private QuestionsApi() {}

    /** Answers one questions endpoint from the state; every answer is HTTP 200 with a status. */
    static JSONObject handle(JSONObject state, String base, String name, Map<String, String> query, HttpExchange exchange)
            throws Exception {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (name.equals("upload_qtn_file")) return upload(state, base, body, type == null ? "" : type);
        Map<String, String> p = new HashMap<>(query);
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        switch (name) {
            case "categories":
                return categories(state);
            case "sub_categories":
                return subCategories(state, p.getOrDefault("category_id", ""));
            case "questions":
                return questions(state, base, p);
            case "question_view":
                return questionView(state, base, p);
            case "answers_list":
                return answers(state, base, p);
            case "upsert_reply":
                return upsertReply(state, p);
            case "remove_answers":
                return removeAnswer(state, p);
            case "remove_questions":
                return removeQuestion(state, p);
            case "remove_qtn_file":
                return removeFile(state, p);
            case "ask_question":
                return askQuestion(state, base, p);
            default:
                return failure("Unknown endpoint");
        }
    }

    /** Serves an attached file's bytes; false when the path is not a question file. */
    static boolean serveFile(JSONObject state, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(FILES_PATH)) return false;
        String[] parts = path.substring(FILES_PATH.length()).split("/");
        JSONObject file = find(state.optJSONArray("question_files"), "file_id", parts[0]);
        byte[] bytes = file == null ? null : Base64.getDecoder().decode(file.optString("content"));
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            return true;
        }
        exchange.getResponseHeaders().set("Content-Type", file.optString("filename").endsWith(".pdf") ? "application/pdf" : "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    private static JSONObject categories(JSONObject state) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray all = state.getJSONArray("categories");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            out.put(new JSONObject().put("id", String.valueOf(c.getInt("id"))).put("name", c.getString("name"))
                    .put("slug", c.getString("slug")));
        }
        return new JSONObject().put("status", "true").put("result", out);
    }

    private static JSONObject subCategories(JSONObject state, String categoryId) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray all = state.getJSONArray("sub_categories");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (String.valueOf(s.getInt("cat_id")).equals(categoryId))
                out.put(new JSONObject().put("sub_cat_id", String.valueOf(s.getInt("sub_cat_id")))
                        .put("sub_name", s.getString("sub_name")).put("sub_slug", s.getString("sub_slug"))
                        .put("cat_id", String.valueOf(s.getInt("cat_id"))));
        }
        return new JSONObject().put("status", true).put("result", out);
    }

    private static JSONObject questions(JSONObject state, String base, Map<String, String> p) throws Exception {
        String userId = p.getOrDefault("user_id", "");
        String search = p.getOrDefault("search_text", "").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> matching = new ArrayList<>();
        JSONArray all = state.getJSONArray("questions");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject q = all.getJSONObject(i);
            if (!userId.isEmpty() && !String.valueOf(q.getInt("user_id")).equals(userId)) continue;
            String text = (q.getString("title") + "\n" + q.getString("description")).toLowerCase(Locale.ROOT);
            if (!search.isEmpty() && !text.contains(search)) continue;
            matching.add(q);
        }
        int page = Integer.parseInt(p.getOrDefault("page_no", "0"));
        JSONArray out = new JSONArray();
        for (int i = page * PAGE_SIZE; i < matching.size() && i < (page + 1) * PAGE_SIZE; i++)
            out.put(summary(state, base, matching.get(i)));
        return new JSONObject().put("status", true).put("result", new JSONObject().put("result", out));
    }

    private static JSONObject questionView(JSONObject state, String base, Map<String, String> p) throws Exception {
        JSONObject q = find(state.getJSONArray("questions"), "question_id", p.getOrDefault("question_id", ""));
        if (q == null) return failure("No such question");
        if ("2".equals(p.get("type"))) q.put("view_count", q.getInt("view_count") + 1);
        JSONObject view = summary(state, base, q).put("view_count", q.getInt("view_count"))
                .put("category_id", q.getInt("category_id")).put("sub_cat_id", q.getInt("sub_cat_id"));
        JSONArray files = new JSONArray();
        JSONArray ids = q.getJSONArray("file_ids");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject f = find(state.getJSONArray("question_files"), "file_id", String.valueOf(ids.getInt(i)));
            if (f != null) files.put(fileJson(base, f));
        }
        return new JSONObject().put("status", true).put("result", new JSONArray().put(view.put("files", files)));
    }

    private static JSONObject answers(JSONObject state, String base, Map<String, String> p) throws Exception {
        String questionId = p.getOrDefault("question_id", "");
        List<JSONObject> matching = new ArrayList<>();
        JSONArray all = state.getJSONArray("answers");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject a = all.getJSONObject(i);
            if (String.valueOf(a.getInt("question_id")).equals(questionId)) matching.add(a);
        }
        int page = Integer.parseInt(p.getOrDefault("page_no", "0"));
        JSONArray out = new JSONArray();
        for (int i = page * PAGE_SIZE; i < matching.size() && i < (page + 1) * PAGE_SIZE; i++) {
            JSONObject a = matching.get(i);
            JSONObject user = find(state.getJSONArray("users"), "id", String.valueOf(a.getInt("user_id")));
            out.put(new JSONObject().put("answer_id", a.getInt("answer_id")).put("user_id", a.getInt("user_id"))
                    .put("user_image", base + user.getString("user_image")).put("user_name", userName(user))
                    .put("created_date", a.getString("created_date")).put("answer_text", a.getString("answer_text")));
        }
        return new JSONObject().put("status", true).put("result", out);
    }

    private static JSONObject upsertReply(JSONObject state, Map<String, String> p) throws Exception {
        String userId = p.getOrDefault("user_id", "");
        String text = p.getOrDefault("reply_text", "").trim();
        if (find(state.getJSONArray("users"), "id", userId) == null) return failure("Please log in to answer");
        if (text.isEmpty()) return failure("The answer is empty");
        if (find(state.getJSONArray("questions"), "question_id", p.getOrDefault("question_id", "")) == null)
            return failure("No such question");
        JSONArray answers = state.getJSONArray("answers");
        if (p.containsKey("answer_id")) {
            JSONObject a = find(answers, "answer_id", p.get("answer_id"));
            if (a == null || !String.valueOf(a.getInt("user_id")).equals(userId)) return failure("Not your answer");
            a.put("answer_text", text);
        } else {
            answers.put(new JSONObject().put("answer_id", nextId(answers, "answer_id"))
                    .put("question_id", Integer.parseInt(p.get("question_id"))).put("user_id", Integer.parseInt(userId))
                    .put("answer_text", text).put("created_date", LocalDate.now().toString()));
        }
        return new JSONObject().put("status", true);
    }

    private static JSONObject removeAnswer(JSONObject state, Map<String, String> p) throws Exception {
        JSONArray answers = state.getJSONArray("answers");
        int i = indexOf(answers, "answer_id", p.getOrDefault("answer_id", ""));
        if (i < 0 || !String.valueOf(answers.getJSONObject(i).getInt("user_id")).equals(p.get("user_id")))
            return failure("Not your answer");
        answers.remove(i);
        return new JSONObject().put("status", true);
    }

    private static JSONObject removeQuestion(JSONObject state, Map<String, String> p) throws Exception {
        JSONArray questions = state.getJSONArray("questions");
        String questionId = p.getOrDefault("question_id", "");
        int i = indexOf(questions, "question_id", questionId);
        if (i < 0 || !String.valueOf(questions.getJSONObject(i).getInt("user_id")).equals(p.get("user_id")))
            return failure("Not your question");
        questions.remove(i);
        JSONArray answers = state.getJSONArray("answers");
        for (int j = answers.length() - 1; j >= 0; j--)
            if (String.valueOf(answers.getJSONObject(j).getInt("question_id")).equals(questionId)) answers.remove(j);
        return new JSONObject().put("status", true);
    }

    private static JSONObject removeFile(JSONObject state, Map<String, String> p) throws Exception {
        JSONArray files = state.getJSONArray("question_files");
        String fileId = p.getOrDefault("file_id", "");
        int i = indexOf(files, "file_id", fileId);
        if (i < 0 || !String.valueOf(files.getJSONObject(i).getInt("user_id")).equals(p.get("user_id")))
            return failure("Not your file");
        files.remove(i);
        JSONArray questions = state.getJSONArray("questions");
        for (int j = 0; j < questions.length(); j++) {
            JSONArray ids = questions.getJSONObject(j).getJSONArray("file_ids");
            for (int k = ids.length() - 1; k >= 0; k--)
                if (String.valueOf(ids.getInt(k)).equals(fileId)) ids.remove(k);
        }
        return new JSONObject().put("status", true);
    }

    private static JSONObject askQuestion(JSONObject state, String base, Map<String, String> p) throws Exception {
        String userId = p.getOrDefault("user_id", "");
        String title = p.getOrDefault("question_title", "").trim();
        String categoryId = p.getOrDefault("category_id", "");
        String subCatId = p.getOrDefault("sub_cat_id", "");
        if (find(state.getJSONArray("users"), "id", userId) == null) return failure("Please log in to ask");
        if (title.isEmpty()) return failure("The title is empty");
        if (find(state.getJSONArray("categories"), "id", categoryId) == null) return failure("No such category");
        JSONObject sub = find(state.getJSONArray("sub_categories"), "sub_cat_id", subCatId);
        if (!subCatId.isEmpty() && (sub == null || !String.valueOf(sub.getInt("cat_id")).equals(categoryId)))
            return failure("No such sub-category");
        JSONArray fileIds = new JSONArray();
        for (String id : p.getOrDefault("file_ids", "").split(",")) {
            JSONObject f = find(state.getJSONArray("question_files"), "file_id", id.trim());
            if (f != null && String.valueOf(f.getInt("user_id")).equals(userId)) fileIds.put(f.getInt("file_id"));
        }
        JSONArray questions = state.getJSONArray("questions");
        JSONObject q;
        if (p.containsKey("question_id")) {
            q = find(questions, "question_id", p.get("question_id"));
            if (q == null || !String.valueOf(q.getInt("user_id")).equals(userId)) return failure("Not your question");
        } else {
            q = new JSONObject().put("question_id", nextId(questions, "question_id")).put("user_id", Integer.parseInt(userId))
                    .put("created_date", LocalDate.now().toString()).put("view_count", 0);
            questions.put(q);
        }
        q.put("title", title).put("description", p.getOrDefault("description", ""))
                .put("category_id", Integer.parseInt(categoryId)).put("sub_cat_id", subCatId.isEmpty() ? 0 : Integer.parseInt(subCatId))
                .put("file_ids", fileIds);
        return new JSONObject().put("status", true).put("result", new JSONArray().put(summary(state, base, q)));
    }

    private static JSONObject upload(JSONObject state, String base, byte[] body, String contentType) throws Exception {
        Matcher boundary = Pattern.compile("boundary=([^;]+)").matcher(contentType);
        if (!boundary.find()) return failure("Not a multipart upload");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String userId = null, filename = null;
        byte[] content = null;
        for (String part : text.split("--" + Pattern.quote(boundary.group(1).trim()))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                filename = file.group(1);
                content = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (headers.contains("name=\"user_id\"")) {
                userId = value;
            }
        }
        if (find(state.getJSONArray("users"), "id", userId == null ? "" : userId) == null) return failure("Please log in to upload");
        if (filename == null || content.length == 0) return failure("No file");
        JSONArray files = state.getJSONArray("question_files");
        JSONObject f = new JSONObject().put("file_id", nextId(files, "file_id")).put("user_id", Integer.parseInt(userId))
                .put("filename", filename).put("content", Base64.getEncoder().encodeToString(content));
        files.put(f);
        return new JSONObject().put("status", true).put("result", fileJson(base, f));
    }

    private static JSONObject summary(JSONObject state, String base, JSONObject q) throws Exception {
        JSONObject user = find(state.getJSONArray("users"), "id", String.valueOf(q.getInt("user_id")));
        JSONObject category = find(state.getJSONArray("categories"), "id", String.valueOf(q.getInt("category_id")));
        JSONObject sub = find(state.getJSONArray("sub_categories"), "sub_cat_id", String.valueOf(q.getInt("sub_cat_id")));
        int answers = 0;
        JSONArray all = state.getJSONArray("answers");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getInt("question_id") == q.getInt("question_id")) answers++;
        return new JSONObject().put("question_id", q.getInt("question_id")).put("user_id", q.getInt("user_id"))
                .put("user_image", base + user.getString("user_image")).put("user_name", userName(user))
                .put("question_title", q.getString("title")).put("question_description", q.getString("description"))
                .put("category", category == null ? "" : category.getString("name"))
                .put("sub_category", sub == null ? "" : sub.getString("sub_name"))
                .put("answer_count", answers).put("created_date", q.getString("created_date"));
    }

    private static JSONObject fileJson(String base, JSONObject f) throws Exception {
        return new JSONObject().put("file_id", f.getInt("file_id")).put("filename", f.getString("filename"))
                .put("file_url_to_download", base + FILES_PATH + f.getInt("file_id") + "/" + f.getString("filename"));
    }

    private static String userName(JSONObject user) {
        return user.optString("first_name") + " " + user.optString("last_name");
    }

    private static JSONObject failure(String message) throws Exception {
        return new JSONObject().put("status", false).put("message", message);
    }

    private static int nextId(JSONArray list, String key) {
        int max = 0;
        for (int i = 0; i < list.length(); i++) max = Math.max(max, list.optJSONObject(i).optInt(key));
        return max + 1;
    }

    private static int indexOf(JSONArray list, String key, String id) {
        for (int i = 0; list != null && i < list.length(); i++)
            if (String.valueOf(list.optJSONObject(i).opt(key)).equals(id)) return i;
        return -1;
    }

    private static JSONObject find(JSONArray list, String key, String id) {
        int i = indexOf(list, key, id);
        return i < 0 ? null : list.optJSONObject(i);
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }
}
