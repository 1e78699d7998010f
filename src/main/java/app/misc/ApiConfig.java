/*
 * Holds settings as public static fields that other classes read directly; AskQuestionFragment,
 * for one, colours its submit button with highlightColor and sends its requests to
 * categoryListUrl, subCategoryUrl, askQuestionUrl, questionViewUrl and uploadQtnFileUrl. Every
 * address is fixed when the class is first initialised. The non-final fields can be reassigned
 * while running, and a new value reaches every later reader.
 */
package app.misc;

/**
 * The platform's colours and currency (the server's CURRENCY answer replaces the defaults) and
 * its endpoint addresses, all built from one base address: the system property
 * "kbacademy.base.url", or the platform's own address when it is unset.
 */
public class ApiConfig {

    /**
     * Colours are ARGB ints with alpha in the top byte. primaryColor and primaryColorFaded share
     * the same RGB and differ only in alpha: 0xFF is opaque, and 0x99 is 153 of 255, about 60%.
     * accentColorLight and accentColorSoft are identical, each with alpha 0xB3, which is 179 of
     * 255, about 70%.
     */
    public static int primaryColor = 0xFF158D8E;
    public static int primaryColorFaded = 0x99158D8E;
    public static int accentColorLight = 0xB3158D8E;
    public static int accentColorSoft = 0xB3158D8E;
    public static int highlightColor = 0xFFE6985A;

    /**
     * The starting currency code. As a non-final static it can be replaced, and every later reader
     * then sees the new code.
     */
    public static String currencyCode = "USD";

    public static String twitterConsumerKey = "kbacademy-twitter-consumer-key";
    public static String twitterConsumerSecret = "kbacademy-twitter-consumer-secret";

    /**
     * Read once, when the class is initialised; setting the property after the class has loaded
     * changes nothing here.
     */
    public static final String BASE = System.getProperty("kbacademy.base.url", "https://www.lms.example");
    /**
     * Every endpoint below is API plus one path name. For example, a base B gives a category list
     * at B followed by /api-droid/user/categories, so a base ending in a slash would yield a
     * double slash.
     */
    public static final String API = BASE + "/api-droid/user/";

    /**
     * The endpoint strings are worked out once from API and are non-final. Reassigning one points
     * every later reader at the new address, while the others keep theirs.
     */
    public static String currencyUrl = API + "currency";
    public static String loginUrl = API + "login";
    public static String registerUrl = API + "register";
    public static String courseListUrl = API + "home_courses";
    /**
     * AskQuestionFragment appends "?user_id=" and the stored user id, which is empty when none is
     * stored.
     */
    public static String categoryListUrl = API + "categories";
    public static String courseDetailsUrl = API + "course_overview";
    public static String buyCourseUrl = API + "buy_free_course";
    public static String courseCurriculumUrl = API + "curriculum";
    public static String courseReviewUrl = API + "reviews";
    public static String instructorUrl = API + "about_author";
    public static String trendingUrl = API + "trending";
    public static String userCourseUrl = API + "subscribed_curriculum";
    public static String enrolledUrl = API + "students_enrolled";
    public static String addAnnouncementsUrl = API + "add_announcement";
    public static String announcementUrl = API + "announcements";
    public static String editAnnouncementUrl = API + "edit_announcement";
    public static String removeAnnouncementUrl = API + "delete_announcement";
    public static String forgetRequestUrl = API + "forgot_password";
    public static String getRatingUrl = API + "get_rating";
    public static String ratingUrl = API + "rating";
    public static String delReviewUrl = API + "delete_rating";
    public static String reportAbuseUrl = API + "report_abuse";
    public static String viewDiscussionUrl = API + "discussions";
    public static String searchDiscussionUrl = API + "search_discussions";
    public static String addDiscussionUrl = API + "add_discussion";
    public static String updateDiscussionUrl = API + "edit_discussion";
    public static String addReplyUrl = API + "add_reply";
    public static String updateReplyUrl = API + "edit_reply";
    public static String replyDestroyUrl = API + "delete_reply";
    public static String discussionDeleteUrl = API + "delete_discussion";
    public static String viewRepliesUrl = API + "replies";
    public static String profileInfoUrl = API + "profileinfo";
    public static String updateInfoUrl = API + "update_profile";
    public static String changePasswordUrl = API + "change_password";
    public static String accountDestroyUrl = API + "delete_account";
    public static String changeEmailUrl = API + "change_email";
    public static String lectureStatusUrl = API + "lecture_status";
    public static String quizResultUrl = API + "quiz_result";
    public static String quizQuestionsUrl = API + "quiz_questions";
    public static String removeNotesUrl = API + "delete_notes";
    public static String notesListUrl = API + "notes_list";
    public static String saveNotesUrl = API + "save_notes";
    public static String myCourseListUrl = API + "my_courses";
    public static String viewAllUrl = API + "view_all";
    public static String searchCourseUrl = API + "search_courses";
    public static String filterCoursesUrl = API + "filter_courses";
    public static String courseWishlistUrl = API + "wishlist_courses";
    public static String wishlistUrl = API + "wishlist";
    public static String featuresUrl = API + "featured";
    public static String socialCheckUrl = API + "social_check";
    public static String socialLoginUrl = API + "social_login";
    public static String socialRegisterUrl = API + "social_register";
    public static String menusUrl = API + "menus";
    public static String membershipInfoUrl = API + "membership_info";
    public static String cancelMembershipUrl = API + "cancel_membership";
    public static String membershipPlansUrl = API + "membership";
    public static String businessPackageUrl = API + "business_packages";
    public static String listBusinessUsersUrl = API + "business_users";
    public static String addBusinessUserUrl = API + "add_business_user";
    public static String editBusinessUserUrl = API + "edit_business_user";
    public static String removeBusinessUserUrl = API + "remove_business_user";
    public static String assignedCourseUrl = API + "assigned_courses";
    public static String businessCoursesUrl = API + "business_courses";
    public static String assignCourseUrl = API + "assign_course";
    public static String questionsUrl = API + "questions";
    /**
     * AskQuestionFragment appends question_id and a fixed type=1, then reads the first entry of
     * the "result" array.
     */
    public static String questionViewUrl = API + "question_view";
    public static String answersListUrl = API + "answers_list";
    public static String upsertReplyUrl = API + "upsert_reply";
    public static String removeAnswersUrl = API + "remove_answers";
    public static String removeQuestionsUrl = API + "remove_questions";
    public static String removeQtnFileUrl = API + "remove_qtn_file";
    /**
     * Queried with "?category_id=" followed by the chosen category's id.
     */
    public static String subCategoryUrl = API + "sub_categories";
    /**
     * Receives the question form's POST from submit.
     */
    public static String askQuestionUrl = API + "ask_question";
    /**
     * Receives each attachment as a multipart request with the file in a part named "file", plus
     * the user id and access token.
     */
    public static String uploadQtnFileUrl = API + "upload_qtn_file";
}
