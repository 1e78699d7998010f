/*
 * Shows a question's answers as RecyclerView rows and lets the signed-in user edit or delete their
 * own answers. The stored "user_id" decides which rows show the edit and delete controls, and it
 * is sent with each POST; each request goes through a new Volley queue built on the shared static
 * context. A delete that the server confirms with a true "status" removes the row and lowers the
 * answer counts on QuestionDetailPage and on its question list. A confirmed edit copies the dialog
 * text into the answer model, and failed or rejected requests leave everything as it was.
 */
package d.d.a.questions.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleto.KB.App;
import com.fenleto.KB.ques_and_ans.QuestionDetailPage;
import com.kbacademy.android.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import app.misc.ApiConfig;
import app.misc.CircleTransformation;
import app.course.model.Answer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswersAdapter extends RecyclerView.Adapter {

    /**
     * Static, so each new adapter replaces the context that every instance uses to inflate rows,
     * build request queues, open dialogs and read strings; deleteAnswer also casts it to
     * QuestionDetailPage.
     */
    public static Context context;
    public SharedPreferences preferences;
    public ArrayList<Answer> answers;
    public TextView emptyView;
    public String questionId;

    public AnswersAdapter(Context context, ArrayList<Answer> answers, String questionId, TextView emptyView) {
        AnswersAdapter.context = context;
        this.preferences = App.getSession().getPreferences();
        this.answers = answers;
        this.questionId = questionId;
        this.emptyView = emptyView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.answer_repeat_item, viewGroup, false);
        return new AnswerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AnswerViewHolder) {
            AnswerViewHolder viewHolder = (AnswerViewHolder) holder;
            // The controls show only when the stored id equals the answer's userId as text,
            // ignoring case; rows of other users hide them.
            if (preferences.getString("user_id", "").equalsIgnoreCase(String.valueOf(answers.get(position).userId))) {
                viewHolder.updateLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.updateLayout.setVisibility(View.GONE);
            }

            // The avatar is loaded through the app's image loader and cropped to a circle.
            App.getImageLoader().load(answers.get(position).userImage).transform(new CircleTransformation()).into(viewHolder.imageView, null);
            viewHolder.userNameView.setText(answers.get(position).userName);
            viewHolder.uploadTimeView.setText(answers.get(position).createdDate);
            viewHolder.descriptionView.setText(answers.get(position).answerText);

            // Both click handlers capture the bound position; notifyDataSetChanged after an edit
            // or delete rebinds every visible row, so the captured positions are refreshed.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteAnswer(answers.get(position).answerId, position);
                }
            });
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEditDialog(questionId, position, answers.get(position).answerText, answers.get(position).answerId);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // Counting also toggles the empty view, so it follows the list each time RecyclerView asks
        // for the size, for example after notifyDataSetChanged.
        if (answers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        return answers.size();
    }

    public static class AnswerViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameView, uploadTimeView, descriptionView, editButton, deleteButton;
        public ImageView imageView;
        public LinearLayout updateLayout;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.user_image);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            uploadTimeView = (TextView) itemView.findViewById(R.id.user_upload_time);
            descriptionView = (TextView) itemView.findViewById(R.id.ans_desc);
            editButton = (TextView) itemView.findViewById(R.id.edit);
            deleteButton = (TextView) itemView.findViewById(R.id.delete);
            updateLayout = (LinearLayout) itemView.findViewById(R.id.update_question_lay);
            uploadTimeView.setTypeface(App.getTypeface());
            descriptionView.setTypeface(App.getTypeface());
            editButton.setTypeface(App.getTypeface());
            deleteButton.setTypeface(App.getTypeface());
        }
    }

    /**
     * Asks the server to remove one answer, sending the current user id and the answer id. The row
     * is removed only when the reply's boolean "status" is true; a reply without that key is
     * logged and ignored.
     */
    public void deleteAnswer(final int answerId, final int position) {
        Volley.newRequestQueue(context).add(new StringRequest(Request.Method.POST, ApiConfig.removeAnswersUrl, new Response.Listener() {
            @Override
            public void onResponse(Object responseObject) {
                final  String response = (String)responseObject;
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {

                        // Removal is by position: deleting index 2 of 5 answers leaves 4, and the
                        // later answers move up one.
                        answers.remove(position);
                        notifyDataSetChanged();
                        // The static count and its label on QuestionDetailPage are lowered
                        // together, so 3 answers become the text "2 " followed by the ans_txt
                        // string.
                        --QuestionDetailPage.answerCount;
                        QuestionDetailPage.answerCountView.setText(String.valueOf(QuestionDetailPage.answerCount) + " " + context.getResources().getString(R.string.ans_txt));
                        // The context is cast to QuestionDetailPage to lower the count on its
                        // question list's row as well; if the cast or lookup fails, the exception
                        // is logged and only that update is skipped.
                        try {
                            QuestionDetailPage page = (QuestionDetailPage) context;
                            --page.listAdapter().questions.get(page.position).answerCount;
                            page.listAdapter().notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A network or server error leaves the list and counts unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            // Form fields of the POST: the user id, which is empty when none is stored, and the
            // answer id.
            @Override
            public Map getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("user_id", preferences.getString("user_id", ""));
                param.put("answer_id", String.valueOf(answerId));

                return param;
            }
        });
    }

    /**
     * Closes the dialog at once and posts the new text for the answer, with the user id, answer
     * id, question id and text sent as form fields.
     */
    public void submitEdit(EditText editText, Dialog dialog, int position, int answerId, String questionId) {

        dialog.dismiss();
        Volley.newRequestQueue(context).add(new StringRequest(Request.Method.POST, ApiConfig.upsertReplyUrl, new Response.Listener() {
            @Override
            public void onResponse(Object responseObject) {
                final  String response = (String)responseObject;
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        // The model takes the text still held by the closed dialog's field, the
                        // same text getParams sent, and only after the server confirms with a true
                        // status.
                        answers.get(position).answerText = editText.getText().toString();
                        dialog.dismiss();
                        notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("user_id", preferences.getString("user_id", ""));
                param.put("answer_id", String.valueOf(answerId));
                param.put("question_id", questionId);

                param.put("reply_text", editText.getText().toString());

                return param;
            }
        });
    }

    /**
     * Builds a dialog prefilled with the current answer text and tinted with the primary color;
     * its submit button hands the field, dialog, position and ids to submitEdit.
     */
    public void showEditDialog(String questionId, int position, String answer, int answerId) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reply_questions);
        // Back presses and outside touches don't close it; only the close button or a submit does.
        dialog.setCancelable(false);

        EditText editText = (EditText) dialog.findViewById(R.id.your_answer);
        editText.setText(answer);
        // The field's background must be a GradientDrawable from the layout for this cast; it gets
        // a 1-pixel border in the primary color.
        GradientDrawable draw = (GradientDrawable) editText.getBackground();
        draw.setStroke(1, ApiConfig.primaryColor);

        TextView submitReply = (TextView) dialog.findViewById(R.id.reply_ques);
        submitReply.setBackgroundColor(ApiConfig.primaryColor);

        RelativeLayout titleLayout = (RelativeLayout) dialog.findViewById(R.id.title_rply);
        titleLayout.setBackgroundColor(ApiConfig.primaryColor);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        submitReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitEdit(editText, dialog, position, answerId, questionId);
            }
        });

        dialog.show();
    }

}
