// Stand-in for the course platform's catalogue endpoints (trending, course lists with search,
// filters and paging, my courses, wishlist, featured flags, free enrolment, curriculum preview,
// reviews, recommendations); not the real server. Every answer is computed from the state.
package platform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Catalogue {

    private final JSONObject state;
    private final Map<String, String> params;
    private final String base;

    private Catalogue(JSONObject state, Map<String, String> params, String base) {
        this.state = state;
        this.params = params;
        this.base = base;
    }

    static JSONObject answer(JSONObject state, String name, Map<String, String> params, String base) throws Exception {
        Catalogue c = new Catalogue(state, params, base);
        switch (name) {
            case "trending": return c.trending();
            case "view_all": return c.page(c.section(c.param("type")), "is_subscribed");
            case "search_courses": return c.page(c.search(), "is_subscribed");
            case "filter_courses": return c.page(c.filter(), "is_subscibed");
            case "wishlist_courses": return c.page(c.courses(x -> has(x, "wishlisted_by", c.user())), "is_subscribed");
            case "my_courses": return c.myCourses();
            case "wishlist": return c.flag("wishlisted_by", "Added to your wishlist.", "Removed from your wishlist.");
            case "featured": return c.flag("featured_by", "Course featured.", "Course unfeatured.");
            case "buy_free_course": return c.buyFree();
            case "curriculum": return c.curriculum();
            case "reviews": return c.reviews();
            default: return c.recommended();
        }
    }

    private String param(String key) {
        return params.getOrDefault(key, "").trim();
    }

    private String user() {
        return param("user_id");
    }

    private JSONObject settings() {
        return state.optJSONObject("catalogue");
    }

    private static boolean has(JSONObject course, String key, String id) {
        JSONArray ids = course.optJSONArray(key);
        for (int i = 0; ids != null && i < ids.length(); i++) if (String.valueOf(ids.opt(i)).equals(id)) return true;
        return false;
    }

    private static void set(JSONObject course, String key, String id, boolean on) throws Exception {
        if (!course.has(key)) course.put(key, new JSONArray());
        JSONArray ids = course.getJSONArray(key);
        for (int i = ids.length() - 1; i >= 0; i--) if (String.valueOf(ids.get(i)).equals(id)) ids.remove(i);
        if (on) ids.put(id.matches("\\d+") ? (Object) Integer.valueOf(id) : id);
    }

    private static double price(JSONObject course) {
        try {
            return Double.parseDouble(course.optString("price", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private List<JSONObject> courses(Predicate<JSONObject> which) throws Exception {
        JSONArray all = state.getJSONArray("courses");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) if (which.test(all.getJSONObject(i))) out.add(all.getJSONObject(i));
        return out;
    }

    private JSONObject course(String id) throws Exception {
        List<JSONObject> found = courses(x -> String.valueOf(x.optInt("id")).equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    private JSONObject row(JSONObject c, String subscribedKey) throws Exception {
        return new JSONObject().put("course_id", String.valueOf(c.getInt("id"))).put("course_name", c.getString("name"))
                .put("course_image", base + c.getString("image")).put("rating", c.getString("rating"))
                .put("price", c.getString("price")).put("author", c.getString("author"))
                .put(subscribedKey, has(c, "students", user()) ? "1" : "0")
                .put("is_wishlist", has(c, "wishlisted_by", user()) ? "1" : "0")
                .put("share_url", base + "/course/" + c.getInt("id")).put("course_description", c.optString("description"))
                .put("category", category(c));
    }

    private String category(JSONObject c) throws Exception {
        JSONArray all = state.optJSONArray("categories");
        for (int i = 0; all != null && i < all.length(); i++)
            if (String.valueOf(all.getJSONObject(i).getInt("id")).equals(c.optString("category_id")))
                return all.getJSONObject(i).getString("name");
        return "";
    }

    /** One page of rows; the page size is the seed's catalogue page_size. */
    private JSONObject page(List<JSONObject> list, String subscribedKey) throws Exception {
        int size = settings().getInt("page_size"), page = Math.max(1, Integer.parseInt(param("page_no").isEmpty() ? "1" : param("page_no")));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) out.put(row(list.get(i), subscribedKey));
        return new JSONObject().put("status", "true").put("result", out);
    }

    /** The course sections of the trending page; "view all" asks for them by type. */
    private List<JSONObject> section(String type) throws Exception {
        List<JSONObject> list;
        switch (type) {
            case "trending":
                list = courses(x -> true);
                list.sort(Comparator.comparingInt((JSONObject x) -> x.optInt("views")).reversed());
                return list;
            case "news": case "note_worthy":
                list = courses(x -> true);
                list.sort(Comparator.comparing((JSONObject x) -> x.optString("created")).reversed());
                return list;
            case "staff_picks":
                return courses(x -> x.optBoolean("featured"));
            case "digital": case "digital_marketing":
                JSONArray digital = settings().getJSONArray("digital_categories");
                return courses(x -> { for (int i = 0; i < digital.length(); i++) if (digital.optString(i).equals(x.optString("category_id"))) return true; return false; });
            default:
                return new ArrayList<>();
        }
    }

    private JSONObject trending() throws Exception {
        JSONObject result = new JSONObject();
        for (String type : new String[]{"trending", "news", "staff_picks", "digital"}) {
            JSONArray rows = new JSONArray();
            for (JSONObject c : section(type)) rows.put(row(c, "is_subscribed"));
            result.put(type, rows);
        }
        JSONObject answer = new JSONObject().put("status", "true").put("result", result);
        if (!user().isEmpty()) answer.put("recommend", recommended().getJSONArray("result"));
        return answer;
    }

    private List<JSONObject> search() throws Exception {
        String text = param("course_search").toLowerCase();
        return courses(x -> (x.optString("name") + " " + x.optString("description") + " " + x.optString("author")).toLowerCase().contains(text));
    }

    /** Category, price range "low-high", level and sort (featured, freecourses, toprated, topfree, toppaid, mostviewed). */
    private List<JSONObject> filter() throws Exception {
        String category = param("category_id"), range = param("price"), level = param("instruction_level"), sort = param("sort_by");
        JSONObject levels = settings().getJSONObject("levels");
        List<JSONObject> list = courses(x -> {
            if (!category.isEmpty() && !category.equals(x.optString("category_id"))) return false;
            if (range.contains("-")) {
                double p = price(x);
                String[] bounds = range.split("-");
                if (p < Double.parseDouble(bounds[0]) || p >= Double.parseDouble(bounds[1]) + 1) return false;
            }
            if (!level.isEmpty() && !level.equals("all") && !level.equals(levels.optString(String.valueOf(x.optInt("id"))))) return false;
            switch (sort) {
                case "featured": return x.optBoolean("featured");
                case "freecourses": case "topfree": return price(x) == 0;
                case "toppaid": return price(x) > 0;
                default: return true;
            }
        });
        if (sort.equals("mostviewed")) list.sort(Comparator.comparingInt((JSONObject x) -> x.optInt("views")).reversed());
        if (sort.startsWith("top")) list.sort(Comparator.comparingDouble((JSONObject x) -> Double.parseDouble(x.optString("rating", "0"))).reversed());
        return list;
    }

    /** The user's enrolled courses ("all" or "completed") with completion and the user's featured flag. */
    private JSONObject myCourses() throws Exception {
        boolean completedOnly = param("type").equals("completed");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject c : courses(x -> has(x, "students", user())))
            if (!completedOnly || completion(c).equals("100")) mine.add(c);
        JSONObject answer = page(mine, "is_subscribed");
        JSONArray rows = answer.getJSONArray("result");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject c = course(rows.getJSONObject(i).getString("course_id"));
            rows.getJSONObject(i).put("completed %", completion(c)).put("is_featured", has(c, "featured_by", user()) ? "1" : "0");
        }
        return answer;
    }

    /** Percent of the course's lectures the user completed (lecture_status "1"). */
    private String completion(JSONObject c) throws Exception {
        JSONObject curriculum = state.getJSONObject("curricula").optJSONObject(String.valueOf(c.getInt("id")));
        if (curriculum == null) return "0";
        int total = 0, done = 0;
        JSONArray sections = curriculum.getJSONArray("sections"), status = state.getJSONArray("lecture_status");
        for (int s = 0; s < sections.length(); s++) {
            JSONArray lectures = sections.getJSONObject(s).getJSONArray("lectures");
            for (int l = 0; l < lectures.length(); l++, total++)
                for (int k = 0; k < status.length(); k++) {
                    JSONObject st = status.getJSONObject(k);
                    if (st.optString("user_id").equals(user()) && st.optString("lecture_id").equals(lectures.getJSONObject(l).getString("lecture_id"))
                            && st.optString("status").equals("1")) done++;
                }
        }
        return String.valueOf(total == 0 ? 0 : done * 100 / total);
    }

    /** WISHLIST and SET_FEAT_UNFEAT: status "1" sets the user's flag on the course, "0" clears it. */
    private JSONObject flag(String key, String on, String off) throws Exception {
        JSONObject c = course(param("course_id"));
        if (c == null || user().isEmpty()) return new JSONObject().put("status", "false").put("result", "Course or user not found.");
        boolean set = param("status").equals("1");
        set(c, key, user(), set);
        return new JSONObject().put("status", "true").put("result", set ? on : off);
    }

    /** BUYFREE: enrols a signed-in user in a free course; a paid course needs the checkout. */
    private JSONObject buyFree() throws Exception {
        JSONObject c = course(param("course_id"));
        if (c == null || user().isEmpty()) return new JSONObject().put("status", "false").put("message", "Sign in first.");
        if (price(c) > 0) return new JSONObject().put("status", "false").put("message", "This course is not free.");
        set(c, "students", user(), true);
        JSONObject curriculum = state.getJSONObject("curricula").optJSONObject(param("course_id"));
        if (curriculum != null) set(curriculum, "students", user(), true);
        return new JSONObject().put("status", "true").put("message", "Enrolled.");
    }

    /** CURRICULUM: the course's sections and lectures as a preview. */
    private JSONObject curriculum() throws Exception {
        JSONObject curriculum = state.getJSONObject("curricula").optJSONObject(param("course_id"));
        JSONArray out = new JSONArray();
        JSONArray sections = curriculum == null ? new JSONArray() : curriculum.getJSONArray("sections");
        for (int s = 0; s < sections.length(); s++) {
            JSONArray lectures = sections.getJSONObject(s).getJSONArray("lectures"), rows = new JSONArray();
            for (int l = 0; l < lectures.length(); l++) {
                JSONObject lecture = lectures.getJSONObject(l);
                rows.put(new JSONObject().put("lecture_name", lecture.getString("lecture_name"))
                        .put("video_duration/no_of_pages", lecture.optString("duration")).put("type", lecture.getString("type"))
                        .put("lecture_des", lecture.optString("description")));
            }
            out.put(new JSONObject().put("section_name", sections.getJSONObject(s).getString("section_name")).put("lecture", rows));
        }
        return new JSONObject().put("status", "true").put("result", out);
    }

    /** REVIEW: the course's ratings with their authors. */
    private JSONObject reviews() throws Exception {
        JSONArray all = state.getJSONArray("ratings"), users = state.getJSONArray("users"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (!r.optString("course_id").equals(param("course_id"))) continue;
            for (int u = 0; u < users.length(); u++)
                if (String.valueOf(users.getJSONObject(u).getInt("id")).equals(r.optString("user_id")))
                    out.put(new JSONObject().put("user_name", users.getJSONObject(u).getString("first_name") + " " + users.getJSONObject(u).getString("last_name"))
                            .put("user_image", base + users.getJSONObject(u).getString("user_image")).put("review_desc", r.optString("review_text"))
                            .put("rating", r.optString("rating")).put("review_date", r.optString("date", "")));
        }
        return new JSONObject().put("status", "true").put("result", out);
    }

    /** recommendation_courses: courses the user is not enrolled in, other than the one shown, best rated first. */
    private JSONObject recommended() throws Exception {
        List<JSONObject> list = courses(x -> !has(x, "students", user()) && !String.valueOf(x.optInt("id")).equals(param("course_id")));
        list.sort(Comparator.comparingDouble((JSONObject x) -> Double.parseDouble(x.optString("rating", "0"))).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject c : list)
            out.put(new JSONObject().put("c_user_id", "").put("course_id", String.valueOf(c.getInt("id"))).put("course_name", c.getString("name"))
                    .put("course_image", base + c.getString("image")).put("description", c.optString("description"))
                    .put("course_goal", "").put("int_audience", "").put("rating_count", 0)
                    .put("share_url", base + "/course/" + c.getInt("id")).put("price", c.getString("price"))
                    .put("author", c.getString("author")).put("category", category(c))
                    .put("is_subscribed", has(c, "students", user())).put("is_wishlist", has(c, "wishlisted_by", user())));
        return new JSONObject().put("status", true).put("result", out);
    }
}
