/*
 * Shows a course's curriculum as a list of sections and lectures. The course id comes from the
 * arguments in onCreate. The CURRICULUM request is sent the first time the fragment becomes
 * visible, with CurriculumLoadingListener driving the spinner and CurriculumResponseCallback
 * building the ChapterAdapter and attaching it to the list. The curriculumLoaded flag stops later
 * visibility changes from sending the request again.
 */
package app.course;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.fenleto.KB.App;
import com.kbacademy.android.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import app.api.ApiRequest;
import app.api.CourseRequest;
import app.misc.ApiConfig;
import app.ui.adapters.ChapterAdapter;

public class CurriculumFragment extends Fragment {

    public String courseId;
    public TextView emptyText;
    public Typeface typeface;
    public MaterialProgressBar loadingProgress;
    public RelativeLayout toolbarContainer;
    public ChapterAdapter curriculumAdapter;
    public ListView sectionListView;
    /**
     * Running lecture number read and incremented by the response callback for each lecture and
     * never reset, so numbering continues across sections. Sections with 2 and 3 lectures are
     * numbered 1 to 5.
     */
    public int lectureCounter = 1;
    /**
     * Set right after the request is sent, not when a reply arrives, so a failed request is not
     * retried on later visibility changes.
     */
    public boolean curriculumLoaded = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        int position = args.getInt("position");
        courseId = getArguments().getString("course_id");
        // Without an attached activity the typeface stays null, and the empty text keeps whatever
        // setTypeface does with null.
        if (getActivity() != null) {
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        }
    }

    /**
     * Visibility can be reported before onCreateView has run, and then toolbarContainer is still
     * null when it is handed to the request.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!curriculumLoaded) {
                // The session's user id is sent along with the course id.
                CourseRequest courseRequest = new ApiRequest("CURRICULUM", courseId, App.getSession().getUserId());
                courseRequest.method = Request.Method.POST;
                courseRequest.progressListener = new CurriculumLoadingListener(this);
                courseRequest.view = toolbarContainer;
                courseRequest.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new CurriculumResponseCallback(this));
                curriculumLoaded = true;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.course_curriculum_fragment, container, false);
        sectionListView = (ListView) rootView.findViewById(R.id.section_listview);
        loadingProgress = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else {
            if (loadingProgress.getIndeterminateDrawable() != null)
                loadingProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }

        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        // toolbarContainer is the view the request and the error callback use to show their
        // messages.
        toolbarContainer = (RelativeLayout) rootView.findViewById(R.id.container_toolbar);
        emptyText.setTypeface(typeface);
        return rootView;
    }

}
