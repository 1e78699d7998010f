/*
 * Fills question rows from a shared list and opens QuestionDetailPage when a row is tapped. Every
 * adapter shares one static context, used to inflate rows, read strings and start the detail page,
 * so it has to be an AppCompatActivity for the tap handler's cast. Each view holder applies the
 * primary color and app typeface once, when it is created, and binding only sets the text and the
 * avatar.
 */
package d.d.a.questions.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenleto.KB.App;
import com.fenleto.KB.ques_and_ans.QuestionDetailPage;
import com.kbacademy.android.R;

import app.misc.ApiConfig;
import app.askquestion.AllQuestionsFragment;
import app.course.model.Question;

import java.util.ArrayList;

/**
 * Shows question rows: each one's title, description, category, answer count, user and date.
 */
public class QuestionsAdapter extends RecyclerView.Adapter {

    /**
     * Static: constructing a new adapter changes the context used by every existing instance.
     */
    public static Context context;
    public ArrayList<Question> questions;

    public QuestionsAdapter(Context context, ArrayList<Question> questions) {
        QuestionsAdapter.context = context;
        this.questions = questions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View v = LayoutInflater.from(context).inflate(R.layout.questions_repeat_item, viewGroup, false);
        return new QuestionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
            viewHolder.titleView.setText(questions.get(position).title);
            viewHolder.descriptionView.setText(questions.get(position).description);
            viewHolder.subjectView.setText(questions.get(position).category);
            // The count is followed by the ans_txt string, so 4 answers show "4 " plus that text.
            viewHolder.answerCountView.setText(String.valueOf(questions.get(position).answerCount) + " " + context.getResources().getString(R.string.ans_txt));
            viewHolder.userNameView.setText(questions.get(position).userName);
            viewHolder.timeView.setText(questions.get(position).createdDate);

            // The avatar is loaded through the app's image loader without any transformation.
            App.getImageLoader().load(questions.get(position).userImage).into(viewHolder.imageView, null);
            // The "all" tag depends on reference identity: only the very list object held in
            // AllQuestionsFragment.results counts, and a copy with the same questions is tagged
            // "my". The cast after startActivity needs the context to be an AppCompatActivity, and
            // the enter and exit animations then replace the default transition.
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the id as a string together with the list position and which list
                    // ("all" or "my"), so the detail page can refer back to this row.
                    context.startActivity(new Intent(context, QuestionDetailPage.class).putExtra("question_id", String.valueOf(questions.get(position).id)).putExtra("position", position).putExtra("from", questions == AllQuestionsFragment.results ? "all" : "my"));
                    ((AppCompatActivity) context).overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, descriptionView, subjectView, answerCountView, userNameView, timeView;
        public ImageView imageView;
        public RelativeLayout rootLayout;
        public View divider;

        /**
         * Styling here runs once per created holder rather than on every bind, since RecyclerView
         * reuses holders for other positions.
         */
        public QuestionViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.user_image);
            titleView = (TextView) itemView.findViewById(R.id.qa_title);
            descriptionView = (TextView) itemView.findViewById(R.id.qa_description);
            subjectView = (TextView) itemView.findViewById(R.id.subject_title);
            answerCountView = (TextView) itemView.findViewById(R.id.anser_count);
            timeView = (TextView) itemView.findViewById(R.id.time_update);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_lay);
            divider = itemView.findViewById(R.id.divider);

            subjectView.setTextColor(ApiConfig.primaryColor);
            divider.setBackgroundColor(ApiConfig.primaryColor);
            answerCountView.setTextColor(ApiConfig.primaryColor);
            timeView.setTextColor(ApiConfig.primaryColor);

            titleView.setTypeface(App.getTypeface());
            descriptionView.setTypeface(App.getTypeface());
            subjectView.setTypeface(App.getTypeface());
            answerCountView.setTypeface(App.getTypeface());
            timeView.setTypeface(App.getTypeface());
            userNameView.setTypeface(App.getTypeface());
        }
    }
}
