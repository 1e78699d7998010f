/*
 * Opens an edit dialog for the announcement at a fixed adapter position when its edit icon is
 * clicked. It builds the same add_announcement layout as the add dialog and stores that dialog's
 * views in the fragment's shared fields. It relabels the post button with upd_ann and fills the
 * text field with the item's description. The post button then hands off to
 * UpdateAnnouncementListener, which reads the text back from the fragment's titleInput, so that
 * field must still point to this dialog's input at the moment of posting.
 */
package app.course;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.misc.ApiConfig;

import com.kbacademy.android.R;

public class EditAnnouncementListener implements View.OnClickListener {
    public final AnnouncementsFragment.AnnouncementAdapter adapter;
    /**
     * The position captured when the row was bound; the item is looked up by it when the dialog
     * opens and again when the update is posted.
     */
    public final int position;

    public EditAnnouncementListener(AnnouncementsFragment.AnnouncementAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Uses the app's MyMaterialTheme with the title bar removed, unlike the translucent
        // full-screen theme of the add dialog.
        final Dialog addAnnouncementDialog = new Dialog(adapter.getFragment().getActivity(), R.style.MyMaterialTheme);
        addAnnouncementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addAnnouncementDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addAnnouncementDialog.setContentView(R.layout.add_announcement);
        adapter.getFragment().dialogToolbar = (RelativeLayout) addAnnouncementDialog.findViewById(R.id.container_toolbar);
        adapter.getFragment().dialogActionBar = (RelativeLayout) addAnnouncementDialog.findViewById(R.id.action_bar_layout);
        adapter.getFragment().dialogActionBar.setBackgroundColor(ApiConfig.primaryColor);
        adapter.getFragment().dialogActionBarText = (TextView) addAnnouncementDialog.findViewById(R.id.actionbar_text);
        adapter.getFragment().titleInput = (EditText) addAnnouncementDialog.findViewById(R.id.dis_title);
        adapter.getFragment().postButton = (Button) addAnnouncementDialog.findViewById(R.id.post_btn);
        adapter.getFragment().postButton.setText(adapter.getFragment().getResources().getString(R.string.upd_ann));
        final ImageButton backButton = (ImageButton) addAnnouncementDialog.findViewById(R.id.back_btn);
        adapter.getFragment().postButton.setTypeface(adapter.getFragment().typeface);
        adapter.getFragment().dialogActionBarText.setTypeface(adapter.getFragment().typeface);
        adapter.getFragment().titleInput.setTypeface(adapter.getFragment().typeface);
        // The text is stored in the Announcement's description field.
        adapter.getFragment().titleInput.setText(adapter.announcements.get(position).description);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAnnouncementDialog.dismiss();
            }
        });

        adapter.getFragment().postButton.setOnClickListener(new UpdateAnnouncementListener(this, addAnnouncementDialog));
        addAnnouncementDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        addAnnouncementDialog.show();
    }
}
