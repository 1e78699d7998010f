/*
 * A Robolectric test that walks through the discussions tab of the enrolled-course screen. It
 * lists discussions, adds one tied to a lecture, edits and deletes it, refreshes with both a
 * working and a failing URL, and searches. It then adds, edits and deletes replies from both the
 * main list and a search result. The main list is reached through the activity's static
 * discussionListView, and dialogs are taken from ShadowDialog's latest dialog. Rows are built
 * fresh through the adapter each time they are read, so they show current data. Server JSON state
 * is checked after each change, and the swapped discussion URL is restored in a finally block.
 */
package com.fenleto.KB.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.fenleto.KB.StartApp;
import com.fenleto.KB.activity.EnrolledCourseDetailActivity;
import com.kbacademy.android.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.misc.ApiConfig;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DiscussionsTest {

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row, so the row reflects the adapter's
        // current data rather than a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void discussionsAndRepliesAreListedAddedEditedAndDeleted() throws Exception {
        PlatformServer server = StartApp.freshServer();
        Learning.signIn("1", "Ann Lee");
        EnrolledCourseDetailActivity course = Learning.openCourse().get();
        ((ViewPager) course.findViewById(R.id.pager)).setCurrentItem(1);
        ListView list = course.findViewById(android.R.id.list);
        // discussionListView is a static field of the activity, cast to ListView here.
        ListView discussions = (ListView) EnrolledCourseDetailActivity.discussionListView;
        // Both discussions must have loaded before any row is read.
        Learning.await(() -> discussions.getAdapter() != null && discussions.getAdapter().getCount() == 2);
        assertEquals("Tour notes", text(row(discussions, 0), R.id.discussion_title));
        // Row 0 is the signed-in user's own discussion, so its edit button is visible.
        assertEquals(View.VISIBLE, row(discussions, 0).findViewById(R.id.edit).getVisibility());
        // On another user's discussion delete is INVISIBLE, which keeps its space, not GONE.
        assertEquals(View.INVISIBLE, row(discussions, 1).findViewById(R.id.delete).getVisibility());
        // The reply button's text doubles as the reply count label.
        assertEquals("2 replies", text(row(discussions, 1), R.id.reply));

        // Add one, with a lecture chosen.
        course.findViewById(R.id.addDiscussion).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Idling here lets the dialog fill its lecture spinner before the fields are set and an
        // item is selected.
        Learning.idle();
        ((EditText) add.findViewById(R.id.dis_title)).setText("Exercise two");
        ((EditText) add.findViewById(R.id.dis_content)).setText("How long & hard is it?");
        ((Spinner) add.findViewById(R.id.lectures)).setSelection(3);
        // Lets the spinner's selection be handled before posting.
        Learning.idle();
        add.findViewById(R.id.post_btn).performClick();
        Learning.awaitSnackbar(course.getString(R.string.discussion_added));
        // The new discussion is first appended locally, then the reload puts the server's order in place.
        Learning.await(() -> "How long & hard is it?".equals(text(row(discussions, 0), R.id.discussion_content)));
        // The new discussion is row 0 of the list but index 2 in the server array, so list order
        // and stored order differ.
        assertEquals(3, discussions.getAdapter().getCount());
        // Spinner position 3 is stored as lecture_id "103".
        assertEquals("103", server.state().getJSONArray("discussions").getJSONObject(2).getString("lecture_id"));

        // Edit, then delete one's own.
        row(discussions, 0).findViewById(R.id.edit).performClick();
        // The edit dialog uses its own ids, discussion_content and post_discussion, which are not
        // the add dialog's dis_content and post_btn.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.discussion_content)).setText("Is it long & hard?");
        edit.findViewById(R.id.post_discussion).performClick();
        Learning.awaitSnackbar(course.getString(R.string.discussion_edited));
        assertEquals("Is it long & hard?", server.state().getJSONArray("discussions").getJSONObject(2).getString("content"));
        // Row 0 is the discussion just edited, which the signed-in user owns, so it can be
        // deleted; the stored count drops from 3 to 2.
        row(discussions, 0).findViewById(R.id.delete).performClick();
        Learning.awaitSnackbar(course.getString(R.string.delete_success));
        assertEquals(2, server.state().getJSONArray("discussions").length());

        // Refresh, then search.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // SwipeRefreshLayout exposes no getter for its listener, so the private mListener field is
        // read by reflection and onRefresh is called directly, the way a pull gesture would.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(course.findViewById(R.id.swiperefresh))).onRefresh();
        Learning.await(() -> discussions.getAdapter().getCount() == 2);
        // A refresh that fails stops its spinner.
        SwipeRefreshLayout swipe = course.findViewById(R.id.swiperefresh);
        String viewUrl = ApiConfig.viewDiscussionUrl;
        ApiConfig.viewDiscussionUrl = ApiConfig.API + "no_such_endpoint";
        // The finally block puts the URL back even if the snackbar wait throws, so the failing
        // endpoint cannot leak into later steps.
        try {
            // The spinner is set on first, so the assertFalse below shows that the failure path
            // turned it off.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            Learning.awaitSnackbar(course.getString(R.string.pls_try));
        } finally {
            ApiConfig.viewDiscussionUrl = viewUrl;
        }
        assertFalse(swipe.isRefreshing());
        course.findViewById(R.id.searchDiscussion).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((SearchView) search.findViewById(R.id.search_txt)).setQuery("version", true);
        ListView results = search.findViewById(R.id.dis_listview);
        // Only one discussion matches "version".
        Learning.await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        assertEquals("Setup question", text(row(results, 0), R.id.discussion_title));
        // Closes the search dialog before the main list is used again.
        search.findViewById(R.id.back_btn).performClick();

        // Replies of Bob's discussion: add, edit and delete one's own.
        row(discussions, 1).findViewById(R.id.reply).performClick();
        Dialog replies = ShadowDialog.getLatestDialog();
        ListView replyList = replies.findViewById(R.id.replies_list);
        // The second discussion belongs to another user and starts with two replies.
        Learning.await(() -> replyList.getAdapter() != null && replyList.getAdapter().getCount() == 2);
        // Reply 0 is the signed-in user's own, so its edit is visible; reply 1 belongs to someone
        // else.
        assertEquals(View.VISIBLE, row(replyList, 0).findViewById(R.id.edit).getVisibility());
        assertEquals(View.INVISIBLE, row(replyList, 1).findViewById(R.id.edit).getVisibility());
        EditText field = replies.findViewById(R.id.reply_edit_txt);
        field.setText("Thanks all");
        replies.findViewById(R.id.reply_btn).performClick();
        Learning.awaitSnackbar(course.getString(R.string.reply_added));
        // The count is 3 right after the snackbar, without waiting for a reload.
        assertEquals(3, replyList.getAdapter().getCount());
        row(replyList, 0).findViewById(R.id.edit).performClick();
        // Clicking edit reuses the reply field and fills it with that reply's text; edit_reply_btn
        // then sends the change.
        assertEquals("The latest one", field.getText().toString());
        field.setText("The latest stable one");
        replies.findViewById(R.id.edit_reply_btn).performClick();
        Learning.awaitSnackbar(course.getString(R.string.reply_edited));
        JSONArray stored = server.state().getJSONArray("replies");
        assertEquals("The latest stable one", stored.getJSONObject(0).getString("text"));
        // Once the edit is saved, reply_btn is visible again, so the field is back to adding.
        assertEquals(View.VISIBLE, replies.findViewById(R.id.reply_btn).getVisibility());
        // Row 2 is the reply just added, which the signed-in user owns.
        row(replyList, 2).findViewById(R.id.delete).performClick();
        Learning.await(() -> server.state().optJSONArray("replies").length() == 2);
        // After the delete the discussion row's label is back to two replies.
        assertEquals("2 replies", text(row(discussions, 1), R.id.reply));

        // A reply deleted from a search result counts against that result, not the list's row at its position.
        String tourReplies = text(row(discussions, 0), R.id.reply);
        // The same search is run again so its one result, the other user's discussion, can be
        // used.
        course.findViewById(R.id.searchDiscussion).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((SearchView) again.findViewById(R.id.search_txt)).setQuery("version", true);
        ListView found = again.findViewById(R.id.dis_listview);
        Learning.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        row(found, 0).findViewById(R.id.reply).performClick();
        ListView foundReplies = ShadowDialog.getLatestDialog().findViewById(R.id.replies_list);
        Learning.await(() -> foundReplies.getAdapter() != null && foundReplies.getAdapter().getCount() == 2);
        // Deletes one of that result's two replies, taking the stored total from 2 to 1.
        row(foundReplies, 0).findViewById(R.id.delete).performClick();
        Learning.await(() -> server.state().optJSONArray("replies").length() == 1);
        // The main list's row 0, another discussion, keeps the label read before the search. The
        // count change is applied to the searched discussion and not to whatever row has the same
        // position in the main list.
        assertEquals(tourReplies, text(row(discussions, 0), R.id.reply));
        // The label is built as the count followed by " replies" even when the count is 1.
        assertEquals("1 replies", text(row(found, 0), R.id.reply));
    }
}
