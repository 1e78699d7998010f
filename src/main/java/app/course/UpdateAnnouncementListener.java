/*
 * Saves an edited announcement when the edit dialog's post button is clicked.
 */
package app.course;

import android.app.Dialog;
import android.view.View;

import com.fenleto.KB.App;
import com.android.volley.Request;

import app.api.ApiRequest;
import app.api.CourseRequest;

public class UpdateAnnouncementListener implements View.OnClickListener {

    public final EditAnnouncementListener editListener;
    public final Dialog dialog;

    public UpdateAnnouncementListener(EditAnnouncementListener editListener, Dialog addAnnouncementDialog) {
        this.editListener = editListener;
        this.dialog = addAnnouncementDialog;
    }

    @Override
    public void onClick(View v) {
        // The local item is updated and the list refreshed before the request is sent, so the new
        // text shows at once, whatever the server replies.
        editListener.adapter.announcements.get(editListener.position).description = editListener.adapter.getFragment().titleInput.getText().toString();
        editListener.adapter.getFragment().adapter.notifyDataSetChanged();
        dialog.dismiss();
        // Text is read again from titleInput after the dialog is dismissed; the request carries
        // course id, user id, new text and announcement id, in that order.
        CourseRequest courseRequest = new ApiRequest("EDIT_ANNOUNCEMENT", editListener.adapter.getFragment().courseId, editListener.adapter.getFragment().preferences.getString("user_id", ""), editListener.adapter.getFragment().titleInput.getText().toString(), editListener.adapter.announcements.get(editListener.position).announcementId);
        courseRequest.progressListener = new AnnouncementEditLoadingListener(editListener.adapter.getFragment());
        courseRequest.method = Request.Method.POST;
        courseRequest.view = editListener.adapter.getFragment().toolbar;
        courseRequest.sendRequest(editListener.adapter.getFragment().getActivity(), App.getInstance().getRequestQueue(), new AnnouncementEditCallback(editListener.adapter.getFragment()));
    }
}
