/*
 * Covers the business user screens: the user list, the add and edit form, and the user detail with
 * its assigned courses. Every test starts with user "1" signed in as the business owner. openList
 * builds the list and waits until the static adapter holds the expected count and both progress
 * bars are gone. The tests then follow the started intents into AddUsersActivity and
 * User_Detail_Activity, and check the list's static users after each change. Because the adapter,
 * the recycler and the users are static, each read sees what the latest list activity loaded.
 */
package com.fenleto.KB.business_package;

import static com.fenleto.KB.business_package.BusinessPackageTest.await;
import static com.fenleto.KB.business_package.BusinessPackageTest.row;
import static com.fenleto.KB.business_package.BusinessPackageTest.shows;
import static com.fenleto.KB.business_package.BusinessPackageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.fenleto.KB.App;
import com.fenleto.KB.StartApp;
import com.kbacademy.android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessUsersTest {

    @Before
    public void setUp() {
        StartApp.freshServer();
        // User "1" owns a business with seven users in the reset data, which is why most tests
        // call openList(7).
        App.getSession().getPreferences().edit().putString("user_id", "1").commit();
    }

    User_List_Activity openList(int rows) throws Exception {
        User_List_Activity list = Robolectric.buildActivity(User_List_Activity.class).setup().get();
        // Both progress bars must be gone as well, so a matching row count cannot come from a list
        // that is still fetching a further page.
        await(() -> User_List_Activity.adapter.getItemCount() == rows && list.loadingProgress.getVisibility() == View.GONE
                && list.bottomProgress.getVisibility() == View.GONE);
        return list;
    }

    @Test
    public void listsTheBusinessUsersPageByPage() throws Exception {
        User_List_Activity list = openList(7);
        // The first user is active and the second inactive, so the two rows cover both status
        // texts.
        View first = row(User_List_Activity.usersRecycler, 0), second = row(User_List_Activity.usersRecycler, 1);
        assertEquals("Anna", text(first, R.id.user_name));
        assertEquals("anna@example.com", text(first, R.id.user_email));
        assertEquals("Active", text(first, R.id.active_status));
        assertEquals("Inactive", text(second, R.id.active_status));
        assertEquals(View.GONE, list.noUsersText.getVisibility());

        // User "2" has no business users, so its list loads zero rows and then shows the no-users
        // text.
        App.getSession().getPreferences().edit().putString("user_id", "2").commit();
        User_List_Activity empty = openList(0);
        await(() -> empty.noUsersText.getVisibility() == View.VISIBLE);
    }

    @Test
    public void addsAUserAfterTheServerRefusesBadInput() throws Exception {
        User_List_Activity list = openList(7);
        list.addUserButton.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The "from" extra of "add" opens the form in add mode; the edit test later sees "edit",
        // which hides the email field.
        assertEquals("add", intent.getStringExtra("from"));
        AddUsersActivity add = Robolectric.buildActivity(AddUsersActivity.class, intent).setup().get();
        fill(add, "Ivy", "Jones", "pw12345", "pw54321");
        add.userNameEdit.setText("ivy");
        add.emailEdit.setText("anna@example.com");
        // The switch left unchecked is why the new user is later stored with status "0".
        add.statusSwitch.setChecked(false);

        add.submitButton.performClick();
        // A confirmation that differs from the password brings back the server's validation
        // message inside the form's own views.
        await(() -> shows(add.rootLayout.getRootView(), "The password confirmation does not match."));
        add.confirmPasswordEdit.setText("pw12345");
        add.submitButton.performClick();
        // An e-mail address that is already used is reported as a toast, and the form stays open
        // for another try.
        await(() -> "The email has already been taken.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        add.emailEdit.setText("ivy@example.com");
        add.submitButton.performClick();
        await(add::isFinishing);
        // On success the new user is appended to the static list, so seven users become eight,
        // with the new one at index 7.
        assertEquals(8, User_List_Activity.users.size());
        assertEquals("ivy@example.com", User_List_Activity.users.get(7).email);
        assertEquals("0", User_List_Activity.users.get(7).status);
        // Reopening the list checks that the server itself now returns eight users.
        openList(8);
    }

    @Test
    public void showsAUserAndAssignsACourse() throws Exception {
        User_List_Activity list = openList(7);
        row(User_List_Activity.usersRecycler, 0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The first row passes its user id "21" to the detail screen as "business_userid".
        assertEquals("21", intent.getStringExtra("business_userid"));
        User_Detail_Activity detail = Robolectric.buildActivity(User_Detail_Activity.class, intent).setup().get();
        // Waits for both the profile text and the single assigned course, because they arrive from
        // separate requests.
        await(() -> detail.userName.getText().toString().equals("Anna") && detail.assignedAdapter.getItemCount() == 1);
        assertEquals("anna@example.com", detail.userEmail.getText().toString());
        // An active user shows the assign button; the inactive user in the edit test has it
        // hidden.
        assertEquals(View.VISIBLE, detail.assignCourseButton.getVisibility());
        await(() -> row(detail.assignedCoursesList, 0) != null);
        View course = row(detail.assignedCoursesList, 0);
        assertEquals("Java basics", text(course, R.id.course_name));
        assertEquals("40%", text(course, R.id.progress_value));
        assertEquals("2020-02-02", text(course, R.id.assigned_time_value));
        // The course image path is stored prefixed with the server base, so the image loader
        // fetches it from the test server.
        assertEquals(PlatformServer.shared().base() + "/media/course101.png", detail.assignedItems.get(0).getImage());
        // Waits until the image loader has put a decoded bitmap into the row's image view.
        await(() -> ((ImageView) row(detail.assignedCoursesList, 0).findViewById(R.id.course_img)).getDrawable() instanceof BitmapDrawable);

        detail.assignCourseButton.performClick();
        // Waiting for popup row 2 makes sure at least three course rows are bound before row 1 is
        // read and tapped.
        await(() -> row(detail.popupRecycler, 2) != null);
        assertEquals("SQL for teams", text(row(detail.popupRecycler, 1), R.id.course_title_txt));
        row(detail.popupRecycler, 1).performClick();
        // Picking a course is expected to close the popup and grow the assigned list from one
        // course to two.
        await(() -> !detail.popupDialog.isShowing() && detail.assignedAdapter.getItemCount() == 2);
        assertEquals("SQL for teams", detail.assignedItems.get(1).courseTitle);
    }

    @Test
    public void editsThenDeletesAUser() throws Exception {
        // Carl has six courses, two pages; both show again after the edit.
        for (int i = 0; i < 6; i++)
            PlatformServer.shared().state().getJSONArray("business_assignments").put(new JSONObject().put("business_id", "1")
                    .put("user_id", "22").put("course_id", String.valueOf(101 + i % 3)).put("percentage", "0").put("assigned_date", "2020-03-03"));
        User_List_Activity list = openList(7);
        row(User_List_Activity.usersRecycler, 1).performClick();
        ActivityController<User_Detail_Activity> controller =
                Robolectric.buildActivity(User_Detail_Activity.class, shadowOf(list).getNextStartedActivity()).setup();
        User_Detail_Activity detail = controller.get();
        // Only five of the six assigned courses come on the first page; scrollToEnd pulls in the
        // sixth.
        await(() -> detail.activeStatus.getText().toString().equals("Inactive") && detail.assignedAdapter.getItemCount() == 5);
        scrollToEnd(detail, 6);
        assertEquals(View.GONE, detail.assignCourseButton.getVisibility());

        detail.editButton.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("edit", intent.getStringExtra("from"));
        AddUsersActivity edit = Robolectric.buildActivity(AddUsersActivity.class, intent).setup().get();
        // In edit mode the e-mail cannot be changed, so its field is hidden.
        assertEquals(View.GONE, edit.emailEdit.getVisibility());
        // Waits until the form is prefilled with the user's first name and the unchecked switch
        // that matches the inactive status.
        await(() -> edit.firstNameEdit.getText().toString().equals("Carl") && !edit.statusSwitch.isChecked());
        edit.statusSwitch.setChecked(true);
        fill(edit, "Carl", "Dahl", "new-pass", "other");
        edit.submitButton.performClick();
        await(() -> shows(edit.rootLayout.getRootView(), "The password confirmation does not match."));
        edit.confirmPasswordEdit.setText("new-pass");
        edit.submitButton.performClick();
        await(edit::isFinishing);
        // The edit updates the static list in place, so index 1 now has status "1".
        assertEquals("1", User_List_Activity.users.get(1).status);
        // Pausing and resuming the detail makes it reload the user, which resets the assigned list
        // to its first page of five.
        controller.pause().resume();
        await(() -> detail.activeStatus.getText().toString().equals("Active") && detail.assignedAdapter.getItemCount() == 5);
        scrollToEnd(detail, 6);

        detail.deleteButton.performClick();
        await(detail::isFinishing);
        // Deleting the user at index 1 leaves six users, and the next user, id "23", moves up into
        // index 1.
        assertEquals(6, User_List_Activity.users.size());
        assertEquals("23", User_List_Activity.users.get(1).id);
        openList(6);
    }

    /** Scrolls the assigned courses to their end until the list holds that many rows. */
    static void scrollToEnd(User_Detail_Activity detail, int rows) throws Exception {
        await(() -> {
            // Scrolling to the last row on every round asks for the next page whenever the list is
            // short, until the count reaches the target.
            detail.assignedCoursesList.scrollToPosition(detail.assignedAdapter.getItemCount() - 1);
            return detail.assignedAdapter.getItemCount() == rows;
        });
    }

    /**
     * Sets only the name and password fields; the caller fills the user name, e-mail and status
     * switch where the form needs them.
     */
    static void fill(AddUsersActivity form, String first, String last, String password, String confirmation) {
        form.firstNameEdit.setText(first);
        form.lastNameEdit.setText(last);
        form.passwordEdit.setText(password);
        form.confirmPasswordEdit.setText(confirmation);
    }
}
