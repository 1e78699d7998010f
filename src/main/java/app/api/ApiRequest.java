/*
 * Builds the request URL for a backend call, chosen by an action keyword. Each constructor fills a
 * different subset of the public string fields, and getUrl() matches the action case-insensitively
 * to pick an ApiConfig endpoint, then appends those fields as query parameters. Fields are reused
 * with different meanings across actions: CHANGE_PWD, for example, reads the user id from courseId
 * and the current password from userId, so callers must use the argument order each branch
 * expects. For LOGIN, REGISTER, CHANGE_PWD and CHANGE_EMAIL, getUrl() also puts password values
 * into formBody, inherited from CourseRequest, instead of into the query string.
 */
package app.api;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.fenleto.KB.App;

import app.misc.ApiConfig;

public class ApiRequest extends CourseRequest {

    /**
     * Selects the branch in getUrl(); an action that matches no branch yields an empty URL.
     */
    public String action;
    public String email, password, username, userId, courseId, content, title, description, body;
    /**
     * categoryId defaults to an empty string, so constructors that never set it leave
     * UPDATE_PROFILE taking the branch without a category_id parameter.
     */
    public String firstName, lastName, categoryId = "", sortBy, splPromotion, phone, dob,socialId,socialType,socialFirstName,socialLastName;
    public String registerSocialType,deviceId;
    /**
     * Besides issue types, this field carries a second payload for several actions, such as an
     * announcement id, a rating, a reply text, a lecture id or a password confirmation.
     */
    public String issueType;

    public ApiRequest(String action) {
        this.action = action;
    }
    public ApiRequest(String action,String  userId){
        this.action = action;
        this.userId = userId;
    }
    /**
     * Takes courseId before userId, the reverse of the field order inside, and covers the plain
     * course-and-user lookups such as COURSE_OVERVIEW or CURRICULUM.
     */
    public ApiRequest(String action, String courseId, String userId) {
        this.action = action;
        this.userId = userId;
        this.courseId = courseId;
    }
    /**
     * Used for LOGIN, where getUrl() puts the email in the query and sends the password through
     * formBody.
     */
    public ApiRequest(String action, String email, String password, Context context) {
        this.email = email;
        this.password = password;
        this.action = action;

    }


    public ApiRequest(String action, String courseId, String userId, String content) {
        this.action = action;
        this.userId = userId;
        this.courseId = courseId;
        this.content = content;
    }

    /**
     * The fifth argument fills issueType, which getUrl() reads as an announcement id, rating,
     * reply text, lecture id or answer id depending on the action.
     */
    public ApiRequest(String action, String courseId, String userId, String content, String issueType)
    {
        this.action = action;
        this.userId = userId;
        this.courseId = courseId;
        this.content = content;
        this.issueType = issueType;
    }

    /**
     * title, description and body are read positionally by ADD_DISCUSSION, EDIT_DISCUSSION and
     * SAVE_NOTES, for example as notes text, lecture id and section id in SAVE_NOTES.
     */
    public ApiRequest(String action, String courseId, String userId, String title, String description, String body) {
        this.action = action;
        this.userId = userId;
        this.courseId = courseId;
        this.title = title;
        this.description = description;
        this.body = body;
    }
    /**
     * Registration constructor; the Context argument is not stored, and categoryId is overwritten
     * with the given value, which UPDATE_PROFILE would later test with isEmpty().
     */
    public ApiRequest(String action, String firstName, String lastName, String username, String email, String password,Context context,String dob,String phone,String categoryId) {
        this.email = email;
        this.password = password;
        this.action = action;
        this.firstName = firstName;
        this.lastName = lastName;
        this.username = username;
        this.dob = dob;
        this.phone = phone;
        this.categoryId = categoryId;
    }
    /**
     * Also serves FILTER_COURSELIST, where firstName, lastName, username, sortBy and splPromotion
     * carry category, price, instruction level, sort order and page number.
     */
    public ApiRequest(String action, String userId, String firstName, String lastName, String username, String sortBy, String splPromotion) {
        this.action = action;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.username = username;
        this.sortBy = sortBy;
        this.splPromotion = splPromotion;
    }

    /**
     * Fills the social* fields read by SOCIAL_CHECK; userName goes into the shared username field.
     */
    public ApiRequest(String action,String socialId,String socialType,String socialFirstName,String socialLastName,String email,String userName,String profileImage){
        this.action      =   action;
        this.socialId    =   socialId;
        this.socialType  =   socialType;
        this.socialFirstName =   socialFirstName;
        this.socialLastName  =   socialLastName;
        this.email       =   email;
        this.username    =   userName;
    }

    /**
     * The social type goes into registerSocialType rather than socialType, which is the field
     * SOCIAL_REGISTER reads.
     */
    public ApiRequest(String action, String email, String firstName, String lastName, String userName, String password, String socialId, String socialType, String deviceId) {
        this.action      =   action;
        this.firstName = firstName;
        this.lastName = lastName;
        this.username = userName;
        this.password = password;
        this.socialId = socialId;
        this.registerSocialType = socialType;
        this.deviceId = deviceId;
        this.email = email;
    }

    /**
     * Differs from the next constructor only in leaving categoryId at its empty default, so
     * UPDATE_PROFILE built from it sends no category_id parameter.
     */
    public ApiRequest(String action, String userId, String firstName, String lastName, String username, String sortBy, String splPromotion, String dob,String phone,double doubleObject) {
        this.action = action;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.username = username;
        this.dob = dob;
        this.phone = phone;
        this.sortBy = sortBy;
        this.splPromotion = splPromotion;
    }
    /**
     * Sets categoryId from the argument; with a value such as "5", UPDATE_PROFILE appends
     * "&category_id=5" before spl_promotion.
     */
    public ApiRequest(String action, String userId, String firstName, String lastName, String username, String sortBy, String splPromotion, String dob,String phone,String categoryId) {
        this.action = action;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.username = username;
        this.dob = dob;
        this.phone = phone;
        this.sortBy = sortBy;
        this.splPromotion = splPromotion;
        this.categoryId = categoryId;
    }

    /**
     * Returns the full URL string for the current action; for some actions it also adds entries to
     * formBody, so it should be called before formBody is sent.
     */
    @Override
    public String getUrl() {
        String url = "";
        // Actions are compared with equalsIgnoreCase, so "login" and "LOGIN" reach the same
        // branch; the first matching branch wins.
        if (action.equalsIgnoreCase("CURRENCY")) {
            url = ApiConfig.currencyUrl;
        }else if (action.equalsIgnoreCase("LOGIN")) {
            // The password is never placed in the query; it is put into formBody under "password".
            url = ApiConfig.loginUrl+"?email=" + email + "&device_id=Liw9EhnkgEMX6AASMy6rcVOfcMc6EjTcNeLXQuKG00p0uG_rsRhr5MXSZes2370D1yJ7xD_GtSHJrONzlam&device_type=android";
            formBody.put("password", password);
        } else if (action.equalsIgnoreCase("REGISTER")) {
            Log.e("APICallRegsiter","APICallRegsiter: "+categoryId);

            // Only first and last names pass through Uri.encode; username, email, phone, dob and
            // categoryId are appended exactly as given.
            url = ApiConfig.registerUrl+ "?first_name=" + Uri.encode(firstName) + "&last_name=" + Uri.encode(lastName) + "&username=" + username+"&email="+email+"&phone="+phone+"&dob="+dob+"&category_id="+categoryId+ "&device_id=Liw9EhnkgEMX6AASMy6rcVOfcMc6EjTcNeLXQuKG00p0uG_rsRhr5MXSZes2370D1yJ7xD_GtSHJrONzlam";
            formBody.put("password", password);
        } else if (action.equalsIgnoreCase("FEAT_MOST_LATEST")) {
            if (userId == "")
                url = ApiConfig.courseListUrl;
            else
                url = ApiConfig.courseListUrl+"?user_id=" + userId;
        } else if (action.equalsIgnoreCase("CATEGORIES_LIST")) {
            // Only user_id is sent here; courseId is not read.
            url = ApiConfig.categoryListUrl+"?user_id=" + userId;
        } else if (action.equalsIgnoreCase("COURSE_OVERVIEW")) {
        url = ApiConfig.courseDetailsUrl+"?course_id=" + courseId + "&user_id=" + userId;
    }else if (action.equalsIgnoreCase("BUYFREE")) {
        url = ApiConfig.buyCourseUrl+"?course_id=" + courseId + "&user_id=" + userId;
    } else if (action.equalsIgnoreCase("CURRICULUM")) {
            url = ApiConfig.courseCurriculumUrl+"?course_id=" + courseId + "&user_id=" + userId;
        } else if (action.equalsIgnoreCase("REVIEW")) {
            url = ApiConfig.courseReviewUrl+"?course_id=" + courseId + "&user_id=" + userId;
        } else if (action.equalsIgnoreCase("ABOUT_AUTHOR")) {
            url = ApiConfig.instructorUrl+"?course_id=" + courseId + "&user_id=" + userId;
        } else if (action.equalsIgnoreCase("TRENDING")) {
            url = ApiConfig.trendingUrl+"?user_id=" + userId;
        }  else if (action.equalsIgnoreCase("SUBSCRIBED_CURRICULUM")){
            url = ApiConfig.userCourseUrl+"?course_id=" + courseId + "&user_id=" + userId;
        }  else if(action.equalsIgnoreCase("STUDENTS_ENROLLED")){
            url = ApiConfig.enrolledUrl+"?course_id=" + courseId + "&user_id=" + userId ;
        } else if (action.equalsIgnoreCase("ADD_ANNOUNCEMENT")) {
            // Uri.encode turns free text such as "Class moved" into "Class%20moved" so it fits in
            // one query value.
            url = ApiConfig.addAnnouncementsUrl+"?course_id=" + courseId + "&user_id=" + userId +"&announcement="+Uri.encode(content);
        } else if (action.equalsIgnoreCase("ANNOUNCEMENTS")) {
            url = ApiConfig.announcementUrl+"?course_id=" + courseId + "&user_id=" + userId;
        } else if (action.equalsIgnoreCase("EDIT_ANNOUNCEMENT")) {
            // issueType carries the announcement id for this action.
            url = ApiConfig.editAnnouncementUrl+"?course_id=" + courseId + "&user_id=" + userId + "&announcement="+Uri.encode(content) + "&announcement_id=" +issueType;
        } else if (action.equalsIgnoreCase("DEL_ANNOUNCEMENT")) {
            // The courseId field carries the announcement id here.
            url = ApiConfig.removeAnnouncementUrl+"?announcement_id=" + courseId + "&user_id=" + userId;
        } else if (action.equalsIgnoreCase("FORGOT_PWD")) {
            // userId holds the email address sent as email_id.
            url = ApiConfig.forgetRequestUrl+"?email_id=" + userId;
        } else if (action.equalsIgnoreCase("GET_RATING_REVIEW")) {
            url = ApiConfig.getRatingUrl+"?course_id=" + courseId+ "&user_id=" + userId;
        } else if (action.equalsIgnoreCase("EDIT_RATING_REVIEW")) {
            // Edit and add both target ratingUrl with the same parameters; issueType supplies the
            // rating value.
            url = ApiConfig.ratingUrl+"?course_id=" + courseId+ "&user_id=" + userId + "&review_text="+Uri.encode(content) + "&rating="+issueType;
        } else if (action.equalsIgnoreCase("DEL_RATING_REVIEW")) {
            url = ApiConfig.delReviewUrl+"?course_id=" + courseId+ "&user_id=" + userId;
        } else if (action.equalsIgnoreCase("ADD_RATING_REVIEW")) {
            url = ApiConfig.ratingUrl+"?course_id=" + courseId+ "&user_id=" + userId + "&review_text="+Uri.encode(content) + "&rating="+issueType;
        } else if (action.equalsIgnoreCase("REPORT_ABUSE")) {
            url = ApiConfig.reportAbuseUrl + "?course_id=" + courseId + "&user_id=" + userId+"&details=" + Uri.encode(content)+"&issue_type=" + Uri.encode(issueType);
        } else if (action.equalsIgnoreCase("VIEW_DISCUSSIONS")) {
            url = ApiConfig.viewDiscussionUrl+"?course_id=" + courseId + "&user_id=" + userId;
        }   else if (action.equalsIgnoreCase("SEARCH_DISCUSSIONS")) {
            url = ApiConfig.searchDiscussionUrl+"?course_id=" + courseId + "&user_id=" + userId+"&dis_search=" + Uri.encode(content);
        } else if (action.equalsIgnoreCase("ADD_DISCUSSION")) {
            // title and description only have spaces swapped for %20, so "My topic" becomes
            // "My%20topic"; both must be non-null because replace is called on them, and body is
            // the lecture id.
            url = ApiConfig.addDiscussionUrl+"?course_id=" + courseId + "&user_id=" + userId+"&desc_title=" + title.replace(" ","%20") + "&desc_cnt="+description.replace(" ","%20")+"&lecture_id="+body;
        } else if (action.equalsIgnoreCase("EDIT_DISCUSSION")) {
            url = ApiConfig.updateDiscussionUrl+"?course_id=" + courseId + "&user_id=" + userId+"&desc_title=" + Uri.encode(title) + "&desc_cnt="+Uri.encode(description)+"&discussion_id="+body;
        } else if (action.equalsIgnoreCase("ADD_REPLY")) {
            // content is the discussion id and issueType the reply text, which is the only value
            // encoded.
            url = ApiConfig.addReplyUrl+"?course_id=" + courseId + "&user_id=" + userId+"&discussion_id=" + content + "&reply_cmt="+Uri.encode(issueType);
        } else if (action.equalsIgnoreCase("EDIT_REPLY")) {
            url = ApiConfig.updateReplyUrl+"?course_id=" + courseId + "&user_id=" + userId+"&reply_id=" + content + "&reply_cmt="+Uri.encode(issueType);
        } else if (action.equalsIgnoreCase("DEL_DIS_REPLY")) {
            // courseId tells whether a reply or a whole discussion is deleted
            if (courseId.contains("reply"))
                url = ApiConfig.replyDestroyUrl+"?user_id=" + userId+"&reply_id=" + content;
            else
                url = ApiConfig.discussionDeleteUrl+"?user_id=" + userId+"&discussion_id=" + content;
        } else if (action.equalsIgnoreCase("VIEW_REPLY")) {
            // userId holds the discussion id in this action.
            url = ApiConfig.viewRepliesUrl+"?course_id=" + courseId + "&discussion_id=" + userId;
        } else if (action.equalsIgnoreCase("GET_PROFILE")) {
            url = ApiConfig.profileInfoUrl+"?user_id=" + userId;
        } else if (action.equalsIgnoreCase("UPDATE_PROFILE")) {
            // Chooses between the two URL forms by whether categoryId is empty; sortBy is sent as
            // the announcement value and categoryId must be non-null for isEmpty().
            if (categoryId.isEmpty()){
                url = ApiConfig.updateInfoUrl+"?user_id=" + userId
                        + "&first_name=" + Uri.encode(firstName) + "&last_name="+Uri.encode(lastName)+"&user_name="+Uri.encode(username)+"&announcement="+sortBy+"&phone="
                        + phone + "&dob=" + dob+"&spl_promotion="+splPromotion;
            }else{
                url = ApiConfig.updateInfoUrl+"?user_id=" + userId
                        + "&first_name=" + Uri.encode(firstName) + "&last_name="+Uri.encode(lastName)+"&user_name="+Uri.encode(username)+"&announcement="+sortBy+"&phone="
                        + phone + "&dob=" + dob+"&category_id="+categoryId+"&spl_promotion="+splPromotion;
            }

        } else if (action.equalsIgnoreCase("CHANGE_PWD")) {
            // Argument roles are shifted: courseId is the user id, while userId, content and
            // issueType hold the current password, new password and confirmation, all sent in
            // formBody.
            url = ApiConfig.changePasswordUrl+"?user_id=" + courseId;
            formBody.put("current_password", userId);
            formBody.put("password", content);
            formBody.put("password_confirmation", issueType);
        } else if (action.equalsIgnoreCase("DELETE_ACCOUNT")) {
            url = ApiConfig.accountDestroyUrl+"?user_id=" + userId;
        } else if (action.equalsIgnoreCase("CHANGE_EMAIL")) {
            // courseId carries the user id and userId the new email; the password for confirmation
            // goes into formBody.
            url = ApiConfig.changeEmailUrl+"?user_id=" + courseId+"&email=" + userId;
            formBody.put("password", content);
        } else if (action.equalsIgnoreCase("STATUS_UPDATE")) {
            // content carries the status and issueType the lecture id.
            url = ApiConfig.lectureStatusUrl+"?course_id=" + courseId+"&user_id=" + userId
                    + "&status="+content+"&lecture_id="+issueType;
        } else if (action.equalsIgnoreCase("QUIZ_RESULT")) {
            // content carries the question id and issueType the answer id.
            url = ApiConfig.quizResultUrl+"?course_id=" + courseId+"&user_id=" + userId
                    + "&question_id="+content+"&answer_id="+issueType;
        } else if (action.equalsIgnoreCase("QUIZ_QUES")) {
            url = ApiConfig.quizQuestionsUrl+"?course_id=" + courseId + "&user_id=" + userId+"&lecture_id=" + content;
        } else if (action.equalsIgnoreCase("DELETE_NOTES")) {
            // The courseId field carries the note id.
            url = ApiConfig.removeNotesUrl+"?note_id=" + courseId + "&user_id=" + userId;
        } else if (action.equalsIgnoreCase("DLD_NOTES")) {
            url = ApiConfig.notesListUrl+"?course_id=" + courseId + "&user_id=" + userId+"&lecture_id=" + content;
        } else if (action.equalsIgnoreCase("SAVE_NOTES")) {
            // title holds the notes text and is encoded; description and body are the lecture and
            // section ids.
            url = ApiConfig.saveNotesUrl+"?course_id=" + courseId + "&user_id=" + userId+"&notes=" + Uri.encode(title)+"&lecture_id="+description+"&section_id="+body;
        } else if (action.equalsIgnoreCase("MYCOURSE")) {
            // courseId is the list type, encoded, and content the page number; COURSE below uses
            // the same layout against viewAllUrl.
            url = ApiConfig.myCourseListUrl+"?type=" + Uri.encode(courseId) + "&user_id=" + userId + "&page_no=" + content;
        } else if (action.equalsIgnoreCase("COURSE")) {
            url = ApiConfig.viewAllUrl+"?type=" + Uri.encode(courseId) + "&user_id=" + userId + "&page_no=" + content;
        } else if (action.equalsIgnoreCase("SEARCH_COURSELIST")) {
            url = ApiConfig.searchCourseUrl+"?course_search="+Uri.encode(courseId) + "&user_id=" + userId + "&page_no=" + content;
        } else if (action.equalsIgnoreCase("FILTER_COURSELIST")) {
            // Every filter value arrives in a repurposed name field: firstName is category,
            // lastName price, username instruction level, sortBy sort order and splPromotion page
            // number.
            url = ApiConfig.filterCoursesUrl+"?user_id=" + userId + "&category_id="+firstName + "&price="+lastName+ "&instruction_level="+Uri.encode(username) + "&sort_by="+Uri.encode(sortBy) + "&page_no="+splPromotion;
        } else if (action.equalsIgnoreCase("COURSE_WISHLIST")) {
            // courseId carries the page number for the wishlist listing.
            url = ApiConfig.courseWishlistUrl+"?user_id=" + userId + "&page_no=" + courseId;
        } else if (action.equalsIgnoreCase("WISHLIST")) {
            // content carries the wishlist status; SET_FEAT_UNFEAT below uses the same layout
            // against featuresUrl.
            url = ApiConfig.wishlistUrl+"?course_id=" + courseId+"&user_id=" + userId
                    + "&status="+content;
        } else if (action.equalsIgnoreCase("SET_FEAT_UNFEAT")) {
            url = ApiConfig.featuresUrl+"?course_id=" + courseId+"&user_id=" + userId
                    + "&status="+content;
        } else if (action.equalsIgnoreCase("SOCIAL_CHECK")) {
            // Built from the fields set by the social constructor; only names and social type are
            // encoded, while email, id and username go in as given.
            url = ApiConfig.socialCheckUrl+"?email="+ email + "&first_name="+ Uri.encode(socialFirstName) +"&last_name=" + Uri.encode(socialLastName)+"&id=" + socialId+"&social_type=" + Uri.encode(socialType)+"&username="+ username ;

        } else if (action.equalsIgnoreCase("SOCIAL_LOGIN")) {
            // courseId holds the email and userId the social type.
            url = ApiConfig.socialLoginUrl+"?email_id="+ courseId + "&social_type="+ Uri.encode(userId);
        } else if (action.equalsIgnoreCase("SOCIAL_REGISTER")) {
            // Names, username and registerSocialType have only spaces replaced with %20 and must
            // be non-null; email, password, social id and device id are appended unchanged.
            url = ApiConfig.socialRegisterUrl+"?email="+ email + "&firstname="+ firstName.replace(" ","%20") +"&lastname=" + lastName.replace(" ","%20")+"&username=" + username.replace(" ","%20")+"&password="+ password +"&social_id="+ socialId + "&social_type="+ registerSocialType.replace(" ","%20") + "&device_id=" + deviceId;
        } else if (action.equalsIgnoreCase("recommended")) {
            // Reads the user id from the current session rather than the userId field, so this
            // action needs no argument besides its name.
            url = ApiConfig.API + "recommendation_courses?" + "user_id=" + App.getSession().getUserId();
        }
        // Returns an empty string when the action matched no branch.
        return url;
    }
}
