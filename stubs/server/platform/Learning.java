// Stand-in for the course platform's enrolled-learning endpoints (curriculum, lecture status, notes,
// discussions, announcements, students, quiz, ratings, abuse reports) and the media files they link.
package platform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Learning {

    private final JSONObject state;
    private final Map<String, String> p;
    private final String base;

    private Learning(JSONObject state, Map<String, String> params, String base) {
        this.state = state;
        this.p = params;
        this.base = base;
    }

    /** The JSON answer of one endpoint, computed from the state and the request. */
    static JSONObject answer(JSONObject state, String name, Map<String, String> params, String base) throws Exception {
        Learning l = new Learning(state, params, base);
        switch (name) {
            case "subscribed_curriculum": return l.curriculum();
            case "lecture_status": return l.lectureStatus();
            case "save_notes": return l.saveNote();
            case "notes_list": return l.notesList();
            case "delete_notes": return l.removeOwn("notes", "note_id");
            case "discussions": return l.discussions(null);
            case "search_discussions": return l.discussions(params.getOrDefault("dis_search", ""));
            case "add_discussion": return l.addDiscussion();
            case "edit_discussion": return l.editOwn("discussions", "discussion_id", "desc_title", "title", "desc_cnt", "content");
            case "delete_discussion": return l.removeOwn("discussions", "discussion_id");
            case "replies": return l.replies();
            case "add_reply": return l.addReply();
            case "edit_reply": return l.editOwn("replies", "reply_id", "reply_cmt", "text", null, null);
            case "delete_reply": return l.removeOwn("replies", "reply_id");
            case "announcements": return l.announcements();
            case "add_announcement": return l.addAnnouncement();
            case "edit_announcement": return l.editAnnouncement();
            case "delete_announcement": return l.deleteAnnouncement();
            case "students_enrolled": return l.students();
            case "quiz_questions": return l.quizQuestions();
            case "quiz_result": return l.quizResult();
            case "get_rating": return l.getRating();
            case "rating": return l.rate();
            case "delete_rating": return l.deleteRating();
            case "report_abuse": return l.reportAbuse();
            default: return fail();
        }
    }

    /** A file the lecture screens open: media and documents from the seed, or the user's notes as CSV. */
    static byte[] file(JSONObject state, String path) throws Exception {
        state.getJSONArray("file_requests").put(path);
        String name = path.substring("/files/".length());
        if (name.startsWith("notes-")) {
            String[] ids = name.substring(6, name.length() - 4).split("-");
            StringBuilder csv = new StringBuilder("note_id,notes\n");
            JSONArray notes = state.getJSONArray("notes");
            for (int i = 0; i < notes.length(); i++) {
                JSONObject n = notes.getJSONObject(i);
                if (n.getString("user_id").equals(ids[0]) && n.getString("course_id").equals(ids[1]))
                    csv.append(n.getString("note_id")).append(',').append(n.getString("notes")).append('\n');
            }
            return csv.toString().getBytes(StandardCharsets.UTF_8);
        }
        JSONObject files = state.getJSONObject("files");
        return files.has(name) ? files.getString(name).getBytes(StandardCharsets.UTF_8) : null;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", "true");
    }

    private static JSONObject fail() throws Exception {
        return new JSONObject().put("status", "false");
    }

    private String param(String key) {
        return p.getOrDefault(key, "");
    }

    private String userId() {
        return param("user_id");
    }

    private JSONObject user(String id) throws Exception {
        JSONArray users = state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
            if (String.valueOf(users.getJSONObject(i).get("id")).equals(id)) return users.getJSONObject(i);
        return null;
    }

    private String userName(String id) throws Exception {
        JSONObject u = user(id);
        return u == null ? "" : u.getString("first_name") + " " + u.getString("last_name");
    }

    private String userImage(String id) throws Exception {
        JSONObject u = user(id);
        return u == null ? "" : base + u.getString("user_image");
    }

    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private JSONObject course(String courseId) throws Exception {
        return state.getJSONObject("curricula").optJSONObject(courseId);
    }

    private boolean enrolled(String courseId, String userId) throws Exception {
        JSONObject c = course(courseId);
        JSONArray students = c == null ? new JSONArray() : c.getJSONArray("students");
        for (int i = 0; i < students.length(); i++)
            if (String.valueOf(students.get(i)).equals(userId)) return true;
        return false;
    }

    private String lectureStatus(String lectureId, String userId) throws Exception {
        JSONArray all = state.getJSONArray("lecture_status");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (s.getString("lecture_id").equals(lectureId) && s.getString("user_id").equals(userId))
                return s.getString("status").equals("1") ? "Restart" : "Resume";
        }
        return "Start";
    }

    private JSONObject curriculum() throws Exception {
        String courseId = param("course_id");
        JSONObject c = course(courseId);
        if (c == null || !enrolled(courseId, userId())) return fail();
        JSONArray result = new JSONArray();
        int total = 0, done = 0;
        JSONArray sections = c.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.getJSONObject(i);
            JSONArray lectures = new JSONArray();
            JSONArray seeded = section.getJSONArray("lectures");
            for (int j = 0; j < seeded.length(); j++) {
                JSONObject l = seeded.getJSONObject(j);
                String status = lectureStatus(l.getString("lecture_id"), userId());
                total++;
                if (status.equals("Restart")) done++;
                JSONArray resources = new JSONArray();
                JSONArray res = l.optJSONArray("resources");
                for (int k = 0; res != null && k < res.length(); k++) {
                    JSONObject r = res.getJSONObject(k);
                    resources.put(new JSONObject().put("link", url(r.getString("link"))).put("file_name", r.getString("file_name")).put("is_link", r.getString("is_link")));
                }
                lectures.put(new JSONObject()
                        .put("lecture_name", l.getString("lecture_name"))
                        .put("lecture_id", l.getString("lecture_id"))
                        .put("section_id", section.getString("section_id"))
                        .put("lecture_content", l.optString("lecture_content"))
                        .put("video_duration/no_of_pages", l.optString("duration"))
                        .put("type", l.getString("type"))
                        .put("url", url(l.optString("url")))
                        .put("status", status)
                        .put("lecture_order", String.valueOf(j + 1))
                        .put("youtube_id", l.optString("youtube_id"))
                        .put("youtube_download_link", url(l.optString("youtube_download_link")))
                        .put("youtube_play_link", url(l.optString("youtube_play_link")))
                        .put("resources_array", resources));
            }
            result.put(new JSONObject().put("section_name", section.getString("section_name")).put("lecture", lectures));
        }
        boolean complete = total > 0 && done == total;
        return ok().put("result", result)
                .put("course_percentage", String.valueOf(total == 0 ? 0 : done * 100 / total))
                .put("course_completed", complete ? 1 : 0)
                .put("certificate_url", complete ? url(c.getString("certificate")) : "");
    }

    private JSONObject lectureStatus() throws Exception {
        String status = param("status");
        if (!enrolled(param("course_id"), userId()) || !(status.equals("0") || status.equals("1"))) return fail();
        JSONArray all = state.getJSONArray("lecture_status");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (s.getString("lecture_id").equals(param("lecture_id")) && s.getString("user_id").equals(userId())) {
                s.put("status", status);
                return ok();
            }
        }
        all.put(new JSONObject().put("lecture_id", param("lecture_id")).put("user_id", userId()).put("status", status));
        return ok();
    }

    private String nextId(String counter) throws Exception {
        JSONObject ids = state.getJSONObject("next_ids");
        int id = ids.getInt(counter);
        ids.put(counter, id + 1);
        return String.valueOf(id);
    }

    private JSONObject saveNote() throws Exception {
        if (param("notes").trim().isEmpty() || !enrolled(param("course_id"), userId())) return fail();
        state.getJSONArray("notes").put(new JSONObject().put("note_id", nextId("note")).put("user_id", userId())
                .put("course_id", param("course_id")).put("lecture_id", param("lecture_id")).put("notes", param("notes")));
        return ok();
    }

    private JSONObject notesList() throws Exception {
        JSONArray hints = new JSONArray();
        JSONArray notes = state.getJSONArray("notes");
        for (int i = 0; i < notes.length(); i++) {
            JSONObject n = notes.getJSONObject(i);
            if (n.getString("user_id").equals(userId()) && n.getString("course_id").equals(param("course_id"))
                    && n.getString("lecture_id").equals(param("lecture_id")))
                hints.put(new JSONObject().put("note_id", n.getString("note_id")).put("notes", n.getString("notes")));
        }
        return ok().put("note_hint", hints).put("downloadable_notes", base + "/files/notes-" + userId() + "-" + param("course_id") + ".csv");
    }

    /** Removes the item with that id when the requesting user owns it. */
    private JSONObject removeOwn(String list, String idKey) throws Exception {
        JSONArray items = state.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString(idKey).equals(param(idKey))) {
                if (!item.getString("user_id").equals(userId())) return fail();
                items.remove(i);
                return ok();
            }
        }
        return fail();
    }

    private JSONObject editOwn(String list, String idKey, String param1, String field1, String param2, String field2) throws Exception {
        if (param(param1).trim().isEmpty() || (param2 != null && param(param2).trim().isEmpty())) return fail();
        JSONArray items = state.getJSONArray(list);
        String wanted = param(idKey);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString(idKey).equals(wanted)) {
                if (!item.getString("user_id").equals(userId())) return fail();
                item.put(field1, param(param1));
                if (param2 != null) item.put(field2, param(param2));
                return ok();
            }
        }
        return fail();
    }

    private JSONObject lecture(String courseId, String lectureId) throws Exception {
        JSONObject c = course(courseId);
        JSONArray sections = c == null ? new JSONArray() : c.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONArray lectures = sections.getJSONObject(i).getJSONArray("lectures");
            for (int j = 0; j < lectures.length(); j++)
                if (lectures.getJSONObject(j).getString("lecture_id").equals(lectureId))
                    return lectures.getJSONObject(j).put("order", String.valueOf(j + 1));
        }
        return null;
    }

    private JSONObject discussions(String search) throws Exception {
        String courseId = param("course_id");
        if (!enrolled(courseId, userId())) return fail();
        JSONArray result = new JSONArray();
        JSONArray all = state.getJSONArray("discussions");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject d = all.getJSONObject(i);
            if (!d.getString("course_id").equals(courseId)) continue;
            String needle = search == null ? "" : search.toLowerCase();
            if (!(d.getString("title") + " " + d.getString("content")).toLowerCase().contains(needle)) continue;
            JSONObject lecture = lecture(courseId, d.getString("lecture_id"));
            String label = lecture == null ? "" : lecture.getString("lecture_name");
            result.put(new JSONObject().put("user_id", d.getString("user_id")).put("user_name", userName(d.getString("user_id")))
                    .put("user_image", userImage(d.getString("user_id"))).put("discussion_id", d.getString("discussion_id"))
                    .put("discussion_title", d.getString("title")).put("discussion_cmt", d.getString("content"))
                    .put("added_date", d.getString("date")).put("reply_count", String.valueOf(replyCount(d.getString("discussion_id"))))
                    .put(search == null ? "lecture_number" : "lecture_name", label)
                    .put("lecture_order", lecture == null ? "" : lecture.getString("order")));
        }
        JSONObject answer = ok().put("result", result);
        if (search == null) {
            JSONArray lectures = new JSONArray();
            JSONArray sections = course(courseId).getJSONArray("sections");
            for (int i = 0; i < sections.length(); i++) {
                JSONArray ls = sections.getJSONObject(i).getJSONArray("lectures");
                for (int j = 0; j < ls.length(); j++)
                    lectures.put(new JSONObject().put("lecture_id", ls.getJSONObject(j).getString("lecture_id"))
                            .put("lecture_name", ls.getJSONObject(j).getString("lecture_name")).put("lecture_order", String.valueOf(j + 1)));
            }
            answer.put("lecture", lectures);
        }
        return answer;
    }

    private int replyCount(String discussionId) throws Exception {
        int count = 0;
        JSONArray replies = state.getJSONArray("replies");
        for (int i = 0; i < replies.length(); i++)
            if (replies.getJSONObject(i).getString("discussion_id").equals(discussionId)) count++;
        return count;
    }

    private JSONObject addDiscussion() throws Exception {
        String courseId = param("course_id");
        if (!enrolled(courseId, userId()) || param("desc_title").trim().isEmpty() || param("desc_cnt").trim().isEmpty()
                || lecture(courseId, param("lecture_id")) == null) return fail();
        String id = nextId("discussion");
        state.getJSONArray("discussions").put(new JSONObject().put("discussion_id", id).put("course_id", courseId)
                .put("user_id", userId()).put("lecture_id", param("lecture_id")).put("title", param("desc_title"))
                .put("content", param("desc_cnt")).put("date", "Just now"));
        return ok().put("result", new JSONArray().put(new JSONObject().put("discussion_id", id)));
    }

    private JSONObject replies() throws Exception {
        JSONArray result = new JSONArray();
        JSONArray all = state.getJSONArray("replies");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (!r.getString("discussion_id").equals(param("discussion_id"))) continue;
            result.put(new JSONObject().put("user_id", r.getString("user_id")).put("user_name", userName(r.getString("user_id")))
                    .put("user_image", userImage(r.getString("user_id"))).put("reply_txt", r.getString("text"))
                    .put("reply_id", r.getString("reply_id")).put("reply_time", r.getString("date")));
        }
        return ok().put("result", result);
    }

    private JSONObject addReply() throws Exception {
        if (!enrolled(param("course_id"), userId()) || param("reply_cmt").trim().isEmpty()) return fail();
        String id = nextId("reply");
        state.getJSONArray("replies").put(new JSONObject().put("reply_id", id).put("discussion_id", param("discussion_id"))
                .put("user_id", userId()).put("text", param("reply_cmt")).put("date", "Just now"));
        return ok().put("result", new JSONArray().put(new JSONObject().put("reply_id", id)));
    }

    private boolean owner(String courseId) throws Exception {
        JSONObject c = course(courseId);
        return c != null && String.valueOf(c.get("owner_id")).equals(userId());
    }

    private JSONObject announcements() throws Exception {
        String courseId = param("course_id");
        if (!enrolled(courseId, userId()) && !owner(courseId)) return fail();
        JSONArray result = new JSONArray();
        JSONArray all = state.getJSONArray("announcements");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (!a.getString("course_id").equals(courseId)) continue;
            result.put(new JSONObject().put("user_name", userName(a.getString("user_id"))).put("user_image", userImage(a.getString("user_id")))
                    .put("description", a.getString("text")).put("is_owner", owner(courseId) ? "1" : "0")
                    .put("data", a.getString("date")).put("announcement_id", a.getString("announcement_id")));
        }
        return ok().put("result", result);
    }

    private JSONObject addAnnouncement() throws Exception {
        if (!owner(param("course_id")) || param("announcement").trim().isEmpty()) return fail();
        state.getJSONArray("announcements").put(new JSONObject().put("announcement_id", nextId("announcement"))
                .put("course_id", param("course_id")).put("user_id", userId()).put("text", param("announcement")).put("date", "Today"));
        return ok();
    }

    private JSONObject findAnnouncement() throws Exception {
        JSONArray all = state.getJSONArray("announcements");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("announcement_id").equals(param("announcement_id"))) return all.getJSONObject(i);
        return null;
    }

    private JSONObject editAnnouncement() throws Exception {
        JSONObject a = findAnnouncement();
        if (a == null || !owner(a.getString("course_id")) || param("announcement").trim().isEmpty()) return fail();
        a.put("text", param("announcement"));
        return ok();
    }

    private JSONObject deleteAnnouncement() throws Exception {
        JSONObject a = findAnnouncement();
        if (a == null || !owner(a.getString("course_id"))) return fail();
        JSONArray all = state.getJSONArray("announcements");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i) == a) all.remove(i);
        return ok();
    }

    private JSONObject students() throws Exception {
        JSONObject c = course(param("course_id"));
        if (c == null) return fail();
        JSONArray result = new JSONArray();
        JSONArray ids = c.getJSONArray("students");
        for (int i = 0; i < ids.length(); i++) {
            String id = String.valueOf(ids.get(i));
            result.put(new JSONObject().put("student_name", userName(id)).put("student_imag", userImage(id)).put("student_id", id));
        }
        return ok().put("result", result);
    }

    private JSONArray quiz(String lectureId) throws Exception {
        return state.getJSONObject("quizzes").optJSONArray(lectureId);
    }

    private JSONObject quizQuestions() throws Exception {
        JSONArray seeded = quiz(param("lecture_id"));
        if (seeded == null || !enrolled(param("course_id"), userId())) return fail();
        JSONArray questions = new JSONArray();
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject q = seeded.getJSONObject(i);
            JSONArray answers = new JSONArray();
            JSONArray options = q.getJSONArray("options");
            for (int k = 0; k < options.length(); k++) answers.put(new JSONObject().put("answer", options.getString(k)));
            questions.put(new JSONObject().put("question", q.getString("question")).put("question_type", "radio")
                    .put("question_id", q.getInt("question_id")).put("answer", answers));
        }
        return ok().put("result", new JSONObject().put("questions", questions));
    }

    /** question_id and answer_id are comma-terminated lists; the n-th answer is the option number for the n-th question. */
    private JSONObject quizResult() throws Exception {
        String[] questionIds = param("question_id").split(",");
        String[] answerIds = param("answer_id").split(",");
        JSONArray quiz = null;
        JSONObject quizzes = state.getJSONObject("quizzes");
        for (java.util.Iterator<String> it = quizzes.keys(); it.hasNext(); ) {
            String lectureId = it.next();
            for (int i = 0; i < quizzes.getJSONArray(lectureId).length(); i++)
                if (questionIds.length > 0 && String.valueOf(quizzes.getJSONArray(lectureId).getJSONObject(i).getInt("question_id")).equals(questionIds[0]))
                    quiz = quizzes.getJSONArray(lectureId);
        }
        if (quiz == null || questionIds.length != answerIds.length) return fail();
        int right = 0, answered = 0;
        for (int n = 0; n < questionIds.length; n++) {
            for (int i = 0; i < quiz.length(); i++) {
                JSONObject q = quiz.getJSONObject(i);
                if (String.valueOf(q.getInt("question_id")).equals(questionIds[n])) {
                    answered++;
                    if (String.valueOf(q.getInt("correct")).equals(answerIds[n])) right++;
                }
            }
        }
        return ok().put("result", new JSONObject().put("total_question", String.valueOf(quiz.length()))
                .put("answered", String.valueOf(answered)).put("right_answers", String.valueOf(right))
                .put("skipped", String.valueOf(quiz.length() - answered)));
    }

    private JSONObject findRating() throws Exception {
        JSONArray all = state.getJSONArray("ratings");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getString("course_id").equals(param("course_id")) && r.getString("user_id").equals(userId())) return r;
        }
        return null;
    }

    private JSONObject getRating() throws Exception {
        JSONObject r = findRating();
        return r == null ? fail() : ok().put("result", new JSONObject().put("rating", r.getString("rating")).put("review_text", r.getString("review_text")));
    }

    private JSONObject rate() throws Exception {
        String rating = param("rating");
        if (!enrolled(param("course_id"), userId()) || !rating.matches("[1-5]")) return fail();
        JSONObject r = findRating();
        if (r == null) {
            r = new JSONObject().put("course_id", param("course_id")).put("user_id", userId());
            state.getJSONArray("ratings").put(r);
        }
        r.put("rating", rating).put("review_text", param("review_text"));
        return ok();
    }

    private JSONObject deleteRating() throws Exception {
        JSONObject r = findRating();
        if (r == null) return fail();
        JSONArray all = state.getJSONArray("ratings");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i) == r) all.remove(i);
        return ok();
    }

    private JSONObject reportAbuse() throws Exception {
        if (param("details").trim().isEmpty() || param("issue_type").isEmpty()) return fail();
        state.getJSONArray("abuse_reports").put(new JSONObject().put("course_id", param("course_id")).put("user_id", userId())
                .put("details", param("details")).put("issue_type", param("issue_type")));
        return ok();
    }
}
