/*
 * Shows the author profile for one course. The course id comes from the fragment arguments, and
 * onCreateView binds the views. The author request goes out from setUserVisibleHint the first time
 * the fragment becomes visible. Progress and response handling are passed to listener objects that
 * receive this fragment.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.fenleto.KB.App;
import com.kbacademy.android.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import app.api.ApiRequest;
import app.api.CourseRequest;
import app.misc.ApiConfig;

public class AboutAuthorFragment extends Fragment {

    public ImageView authorImage;
    public TextView authorName, authorDesignation;
    public MaterialProgressBar progressBar;
    /**
     * Guards the one-time load. It turns true as soon as the request is sent, whatever the result,
     * so hiding and showing the page again never sends a second request from this instance.
     */
    public boolean dataLoaded = false;
    public String courseId;
    public Typeface typeface;
    public RelativeLayout contentLayout;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments that hold course_id, as newInstance sets them. Without arguments,
        // getArguments() returns null and this line throws.
        this.courseId = getArguments().getString("course_id");
        // The typeface is loaded here, before onCreateView applies it to the name and designation
        // views.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions must hold. Becoming visible after the first load, or being hidden, does
        // nothing.
        if (isVisibleToUser && !dataLoaded) {

            CourseRequest request = new ApiRequest("ABOUT_AUTHOR", this.courseId, App.getSession().getUserId());
            request.method = Request.Method.POST;
            request.progressListener = new ProgressVisibilityListener(this);
            // contentLayout is assigned in onCreateView. If the visibility hint arrives before the
            // view exists, this field is still null when it is passed on.
            request.view = contentLayout;
            request.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new ProfileResponseListener(this));
            dataLoaded = true;
        }
    }

    /**
     * Packs the tab position and the course id into the arguments. Only course_id is read back in
     * onCreate.
     */
    public static AboutAuthorFragment newInstance(int position, String id) {
        AboutAuthorFragment aboutAuthorFragment = new AboutAuthorFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("course_id", id);
        aboutAuthorFragment.setArguments(args);
        return aboutAuthorFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about_author_fragment, container, false);
        authorImage = (ImageView) rootView.findViewById(R.id.author_img);
        authorName = (TextView) rootView.findViewById(R.id.author_name);
        authorDesignation = (TextView) rootView.findViewById(R.id.author_designation);
        progressBar = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
        // API 21 and later take a tint list. Older versions colour the indeterminate drawable
        // directly, and only when one exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else {
            if (progressBar.getIndeterminateDrawable() != null)
                progressBar.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ScrollView mainLayout = (ScrollView) rootView.findViewById(R.id.root_layout);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.root);
        authorDesignation.setTypeface(typeface);
        authorName.setTypeface(typeface, Typeface.BOLD);
        return rootView;
    }


}
