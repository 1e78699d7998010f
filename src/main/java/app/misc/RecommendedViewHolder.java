/*
 * Drives a collapsible, horizontally scrolling list of courses recommended for one course. bind
 * sets up the list, hides the panel, shows the toggle only to logged-in users, and requests data
 * when online. Checking the toggle zooms the panel in and fetches again if nothing has loaded;
 * unchecking zooms it out. RecommendedCallback writes results back through the public fields.
 */
package app.misc;

import android.animation.Animator;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenleto.KB.App;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.kbacademy.android.R;

import app.api.RecommendedCoursesRequest;
import app.course.model.EventListener;
import app.course.model.RecommendedCourse;
import app.ui.adapters.CourseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class RecommendedViewHolder{

    /**
     * container, emptyView, progressBar and toggleButton are null-checked before use, since the
     * layout may lack them.
     */
    public final View container, emptyView;
    public final MaterialProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final AppCompatToggleButton toggleButton;
    public final LinearLayoutManager layoutManager;
    public CourseAdapter adapter;
    public List<RecommendedCourse> items;
    public String courseId;
    /**
     * A single request object serves every fetch; its courseId is overwritten just before each
     * execute.
     */
    public RecommendedCoursesRequest request = new RecommendedCoursesRequest();

    public RecommendedViewHolder(View itemView) {
        container = itemView.findViewById(R.id.layoutRecommendedList);
        emptyView = itemView.findViewById(R.id.txtNoData);
        progressBar = itemView.findViewById(R.id.progress);
        recyclerView = itemView.findViewById(R.id.recyclerRecommended);
        toggleButton = itemView.findViewById(R.id.tglRecommended);

        items = new ArrayList<>();
        layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
        adapter = new CourseAdapter(items);
    }


    public void bind(String courseId,final EventListener<RecommendedCourse> listener) {

        this.courseId = courseId;

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
        // hide the container
        animateContent(false);

        if (toggleButton != null) {
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    YoYo.with(Techniques.Pulse)
                            .duration(100)
                            .playOn(toggleButton);
                    animateContent(isChecked);
                }
            });
            // The toggle is visible only while the session holds a non-empty access token.
            toggleButton.setVisibility(App.getSession().isLoggedIn() ? View.VISIBLE : View.GONE);
        }

        adapter.clickListener = listener;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // This fetch runs while the panel is still hidden, so the list may already be filled when
        // the toggle is first checked.
        if (NetworkReceiver.isOnline()) {
            request.courseId = courseId;
            request.execute(new RecommendedCallback(RecommendedViewHolder.this), null);
        }
    }

    public void  animateContent(boolean isChecked) {
        if (container != null) {
            YoYo.AnimationComposer composer;
            // The panel is made visible before zooming in but hidden only in the end callback
            // after zooming out, so the 300 ms exit animation can be seen.
            if (isChecked) {
                this.container.setVisibility(View.VISIBLE);
                composer = YoYo.with(Techniques.ZoomInUp).duration(300);
            } else {
                composer = YoYo.with(Techniques.ZoomOutDown)
                        .duration(300).onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                container.setVisibility(View.GONE);
                            }
                        });
            }
            composer.playOn(this.container);
            // Opening an empty panel fetches again when online; opening a filled one only redraws
            // the adapter.
            if (isChecked && this.items.isEmpty()) {
                if (NetworkReceiver.isOnline()) {
                    request.courseId = courseId;
                    request.execute(new RecommendedCallback(RecommendedViewHolder.this), null);
                }
            } else if (isChecked) {
                this.adapter.notifyDataSetChanged();
            }
        }
        
    }

    /**
     * Unchecking fires the change listener, which plays the closing animation. An already
     * unchecked toggle is left alone, so the animation does not play twice.
     */
    public void resetToggle() {

        try {
            if (this.toggleButton.isChecked()) {
                this.toggleButton.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
