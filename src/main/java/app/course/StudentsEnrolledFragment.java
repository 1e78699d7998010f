/*
 * Shows the students enrolled in a course as a list of names with round profile pictures. onCreate
 * reads the course id and font, and onCreateView finds the list, empty text, progress bar and
 * toolbar. The first time setUserVisibleHint reports the page visible, a STUDENTS_ENROLLED request
 * is posted. StudentsLoadingListener toggles loadingProgress around that request, and
 * StudentsResponseListener parses the reply, replaces the students list and attaches a new
 * StudentAdapter; both reach into this fragment's public fields.
 */
package app.course;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenleto.KB.App;
import com.squareup.picasso.RequestCreator;
import com.kbacademy.android.R;
import com.android.volley.Request;

import app.api.ApiRequest;
import app.api.CourseRequest;
import app.course.model.Student;
import app.misc.ApiConfig;
import app.misc.CircleTransformation;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class StudentsEnrolledFragment extends Fragment {

    public ListView sectionListView;
    public ArrayList<Student> students;
    public StudentAdapter adapter;
    /**
     * Set once the request is sent, so each fragment instance fetches at most once; an error does
     * not reset it, so no retry happens on later visibility changes.
     */
    public boolean studentsLoaded = false;
    public TextView emptyText;
    /**
     * Taken from the "course_id" argument in onCreate and sent with the STUDENTS_ENROLLED request.
     */
    public String courseId;
    public android.graphics.Typeface typeface;
    public MaterialProgressBar loadingProgress;
    /**
     * Passed to the request and used by StudentsResponseListener as the anchor for error messages.
     */
    public RelativeLayout toolbar;

    public StudentsEnrolledFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("position");
        courseId = getArguments().getString("course_id");
        typeface = android.graphics.Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Regular.ttf");
    }

    // Loads the enrolled students the first time this is called with true
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !studentsLoaded) {
            // Unlike the announcements tab, the user id here comes from the session object rather
            // than from stored preferences.
            String courseId = this.courseId;
            CourseRequest courseRequest = new ApiRequest("STUDENTS_ENROLLED", courseId, App.getSession().getUserId());
            courseRequest.progressListener = new StudentsLoadingListener(this);
            courseRequest.method = Request.Method.POST;
            courseRequest.view = toolbar;
            courseRequest.sendRequest(getActivity(), App.getInstance().getRequestQueue(), new StudentsResponseListener(this));
            studentsLoaded = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.course_curriculum_fragment,
                container, false);
        sectionListView = (ListView) rootView.findViewById(R.id.section_listview);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        loadingProgress = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
        // Tints the spinner with the primary color: a tint list on API 21 and newer, a color
        // filter on the drawable for older versions when it has one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(ApiConfig.primaryColor));
        } else if (loadingProgress.getIndeterminateDrawable() != null){
            loadingProgress.getIndeterminateDrawable().setColorFilter(ApiConfig.primaryColor, PorterDuff.Mode.SRC_IN);
        }
        toolbar = (RelativeLayout) rootView.findViewById(R.id.container_toolbar);
        emptyText.setTypeface(typeface);
        return rootView;
    }

    /**
     * Binds Student items: the student's name and image URL.
     */
    public class StudentAdapter extends BaseAdapter {
        /**
         * The same list object that the response listener stores in the fragment's students field.
         */
        public ArrayList<Student> students;
        public StudentViewHolder viewHolder;
        public LayoutInflater inflater;

        public StudentAdapter(Context context, ArrayList<Student> arrayOfUsers) {
            inflater = LayoutInflater.from(context);
            students = arrayOfUsers;
        }

        @Override
        public int getCount() {
            return students.size();
        }

        @Override
        public Object getItem(int position) {
            return students.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply list positions.
            return position;
        }

        public class StudentViewHolder {
            public ImageView authorImage;
            public TextView authorName;
        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A row is inflated and cached only when no recycled view is offered; the font is
            // applied once for each inflated row.
            if (view == null) {
                view = inflater.inflate(R.layout.students_enrolled_repeat_item, parent, false);
                viewHolder = new StudentViewHolder();
                viewHolder.authorImage = (ImageView) view.findViewById(R.id.author_img);
                viewHolder.authorName = (TextView) view.findViewById(R.id.author_name);
                viewHolder.authorName.setTypeface(typeface);
                view.setTag(viewHolder);
            } else {
                viewHolder = (StudentViewHolder) view.getTag();
            }

            Student student = students.get(position);
            viewHolder.authorName.setText(student.name);
            String onlineImage = student.image;

            // A light gray color fills the image while it loads and when loading fails;
            // CircleTransformation is applied before display.
            RequestCreator authorImage = App.getImageLoader().load(onlineImage);
            authorImage.placeholder(R.color.bg_lite_gray);
            authorImage.error(R.color.bg_lite_gray);
            CircleTransformation transformation = new CircleTransformation();
            authorImage.transform(transformation);
            authorImage.into(viewHolder.authorImage, null);

            return view;
        }
    }
}
