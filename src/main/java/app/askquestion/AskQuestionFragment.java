/*
 * Builds the form for asking or editing a question and posts it with Volley. onCreateView reads
 * the "option", "id" and "pos" arguments and binds the views; in edit mode it calls loadQuestion
 * to fill them from the server. Taps go through onClick: the category and sub-category pickers
 * fetch their lists into a dialog made by pickerDialog, and the add-file chooser and the camera
 * listener both lead to uploadFile, which lists each uploaded file through addFile. categoryId,
 * subCategoryId and selectedFileIds carry the choices; submit joins the ids into
 * selectedFileIdsCsv just before queueing a QuestionSubmitRequest that is given this fragment.
 */
package app.askquestion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.fenleto.KB.App;
import com.fenleto.KB.activity.CameraPreview;
import com.kbacademy.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.course.model.AttachedFile;
import app.course.model.QuestionCategory;
import app.misc.ApiConfig;
import app.misc.MiscUtils;
import app.net.multipart.MultipartRequest;
import d.d.a.questions.adapters.FileUploadAdapter;

/**
 * The form that asks a new question ("Add") or edits one ("edit"): category and sub-category
 * pickers, title, description and attached files.
 */
public class AskQuestionFragment extends Fragment implements View.OnClickListener {

    public static UploadListener uploadListener;
    /**
     * Static, so it outlives this fragment; uploadFile calls it only in edit mode, and only when
     * it is not null.
     */
    public static FileSelectListener fileSelectListener;
    /** Ids of the attached files, in the order of the form's files list. */
    public static ArrayList<String> selectedFileIds = new ArrayList<String>();

    /**
     * Session preferences; the "user_id" entry goes into the category request and the file upload,
     * as an empty string when none is stored.
     */
    public SharedPreferences prefs;
    /**
     * scrollView is set to the same view as rootScroll, and every form message is anchored on it.
     */
    public View rootView, rootScroll, scrollView, mainProgress, dialogProgress;
    public EditText questionEdit, descriptionEdit;
    public TextView categoryText, subCategoryText, addFileButton, submitButton;
    /**
     * 0 means nothing is chosen. submit and the sub-category tap both refuse to go on while
     * categoryId is 0.
     */
    public int categoryId, subCategoryId;
    /**
     * Filled only by submit. For example, ids "12" and "15" give "12,15", and an empty id list
     * gives "".
     */
    public String selectedFileIdsCsv = "";
    /**
     * mode is compared with "edit" ignoring case, so "Edit" also loads the question; questionId is
     * only sent in that mode.
     */
    public String mode, questionId;
    public int position;
    public ArrayList<QuestionCategory> categories;
    /**
     * Points into the most recent dialog made by pickerDialog, which both pickers share.
     */
    public ListView listView;
    public CategoryAdapter categoryAdapter;
    public SubCategoryAdapter subCategoryAdapter;
    public Dialog categoryDialog, subCategoryDialog;
    public RecyclerView filesList;
    /**
     * files is the list the adapter shows; addFile changes it and then tells the adapter.
     */
    public ArrayList<AttachedFile> files;
    public FileUploadAdapter fileAdapter;

    public interface UploadListener {
        void onUploadSuccess();
    }

    public interface FileSelectListener {
        void onSelect(AttachedFile attachedFile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ask_question, container, false);
        prefs = App.getSession().getPreferences();
        // The arguments must be set and carry "option": mode is dereferenced by the edit check
        // below and in uploadFile.
        mode = getArguments().getString("option");
        questionId = getArguments().getString("id");
        position = getArguments().getInt("pos", 0);
        // The static id list is replaced with a new one rather than cleared, so ids from an
        // earlier form do not reach this submit.
        selectedFileIds = new ArrayList<String>();
        files = new ArrayList<AttachedFile>();
        // Points the camera screen's static listener at this fragment, so a saved photo is passed
        // to uploadFile here.
        CameraPreview.pictureSavedListener = new QuestionImageListener(this);

        rootScroll = rootView.findViewById(R.id.root_scroll);
        scrollView = rootScroll;
        mainProgress = rootView.findViewById(R.id.main_loading_progress);
        questionEdit = (EditText) rootView.findViewById(R.id.question_edit);
        descriptionEdit = (EditText) rootView.findViewById(R.id.description_edit);
        categoryText = (TextView) rootView.findViewById(R.id.category);
        subCategoryText = (TextView) rootView.findViewById(R.id.sub_category);
        addFileButton = (TextView) rootView.findViewById(R.id.add_file);
        submitButton = (TextView) rootView.findViewById(R.id.submit);
        filesList = (RecyclerView) rootView.findViewById(R.id.attached_files);
        // A RecyclerView lays out nothing until it has a layout manager.
        filesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileAdapter = new FileUploadAdapter(getActivity(), files, "ask");
        filesList.setAdapter(fileAdapter);

        submitButton.setBackgroundColor(ApiConfig.highlightColor);
        categoryText.setOnClickListener(this);
        subCategoryText.setOnClickListener(this);
        addFileButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        if (mode.equalsIgnoreCase("edit")) {
            loadQuestion();
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.category:
                showCategories();
                break;
            case R.id.sub_category:
                // The sub-category list is fetched per category, so the picker opens only once
                // categoryId is set.
                if (categoryId != 0) {
                    showSubCategories();
                } else {
                    MiscUtils.showMessage(scrollView, getResources().getString(R.string.choose_category));
                }
                break;
            case R.id.add_file:
                // The chooser's items come from R.array.attach_choices, and CameraChooserListener
                // handles the tapped one.
                new AlertDialog.Builder(getActivity())
                        .setItems(getResources().getStringArray(R.array.attach_choices), new CameraChooserListener(this))
                        .show();
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    public void showCategories() {
        // A new dialog is made on each tap. categories is reset before the request is queued so
        // that the response fills a fresh list.
        categoryDialog = pickerDialog();
        categories = new ArrayList<QuestionCategory>();
        StringRequest request = new StringRequest(Request.Method.GET,
                ApiConfig.categoryListUrl + "?user_id=" + prefs.getString("user_id", ""),
                new CategoryListener(this), new CategoryErrorListener(this));
        request.setRetryPolicy(new AskQuestionRetryPolicy(this));
        App.getInstance().addToRequestQueue(request);
        // The dialog opens at once, before the response arrives.
        categoryDialog.show();
    }

    public void showSubCategories() {
        // pickerDialog repoints listView and dialogProgress at this new dialog, away from the
        // category dialog.
        subCategoryDialog = pickerDialog();
        StringRequest request = new StringRequest(Request.Method.GET,
                ApiConfig.subCategoryUrl + "?category_id=" + categoryId,
                new SubCategoryListener(this), new CategoryErrorListener(this));
        // Uses a different retry policy from the category request, RetryTimeoutPolicy rather than
        // AskQuestionRetryPolicy.
        request.setRetryPolicy(new RetryTimeoutPolicy(this));
        App.getInstance().addToRequestQueue(request);
        subCategoryDialog.show();
    }

    /** A dialog with a list and a progress bar; listView and dialogProgress point into it. */
    public Dialog pickerDialog() {
        Dialog dialog = new Dialog(getActivity());
        // Android requires window features to be requested before content is set, so this call
        // must stay above setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.picker_dialog);
        listView = (ListView) dialog.findViewById(R.id.picker_list);
        dialogProgress = dialog.findViewById(R.id.dialog_progress);
        return dialog;
    }

    public void submit() {
        // A title is checked first (a blank one counts as empty) and a category second; a
        // sub-category is not required.
        if (questionEdit.getText().toString().trim().length() == 0) {
            MiscUtils.showMessage(scrollView, getResources().getString(R.string.enter_question_title));
        } else if (categoryId == 0) {
            MiscUtils.showMessage(scrollView, getResources().getString(R.string.choose_category));
        } else {
            // The progress view is shown and the whole form disabled while the post is in flight,
            // so a second tap cannot queue another post.
            mainProgress.setVisibility(View.VISIBLE);
            MiscUtils.setEnabled(rootScroll, false);
            // Joined here rather than in addFile, so the string matches the ids at the moment of
            // the post.
            selectedFileIdsCsv = TextUtils.join(",", selectedFileIds);
            QuestionSubmitRequest request = new QuestionSubmitRequest(this, Request.Method.POST, ApiConfig.askQuestionUrl,
                    new QuestionListListener(this), new ShowErrorToastListener(this));
            App.getInstance().addToRequestQueue(request);
        }
    }

    /** Fills the form with the question being edited. */
    public void loadQuestion() {
        mainProgress.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.GET,
                ApiConfig.questionViewUrl + "?question_id=" + questionId + "&type=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress view is hidden before parsing, so it also goes away when
                        // the response is malformed.
                        mainProgress.setVisibility(View.GONE);
                        try {
                            // Only the first element of the "result" array is read.
                            JSONObject question = new JSONObject(response).getJSONArray("result").getJSONObject(0);
                            questionEdit.setText(question.getString("question_title"));
                            descriptionEdit.setText(question.getString("question_description"));
                            // optInt gives 0 when the key is missing or is not a number, which
                            // leaves the form with no category chosen.
                            categoryId = question.optInt("category_id");
                            subCategoryId = question.optInt("sub_cat_id");
                            categoryText.setText(question.getString("category"));
                            subCategoryText.setText(question.getString("sub_category"));
                            JSONArray filesArr = question.getJSONArray("files");
                            for (int i = 0; i < filesArr.length(); i++) {
                                // Each server file goes through addFile, so its id also joins
                                // selectedFileIds and is sent again on submit.
                                addFile(new AttachedFile(filesArr.getJSONObject(i).getString("file_id"),
                                        filesArr.getJSONObject(i).getString("filename"),
                                        filesArr.getJSONObject(i).getString("file_url_to_download"), false));
                            }
                        } catch (JSONException e) {
                            // Fields set before the key that failed keep their new values; the
                            // rest stay as they were.
                            e.printStackTrace();
                        }
                    }
                }, new ShowErrorToastListener(this));
        App.getInstance().addToRequestQueue(request);
    }

    public void pickImage() {
        // The request codes 1 (image) and 2 (PDF) are not checked in onActivityResult, which
        // treats both results the same way.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    public void pickPdf() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf"), 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, is ignored.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The picked content is copied into the cache directory under the Uri's last path
            // segment, so a later pick with the same segment overwrites the earlier copy.
            File file = new File(getActivity().getCacheDir(), uri.getLastPathSegment());
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // The loop copies up to 8192 bytes per read and stops when read returns -1 at end
                // of stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // Reached only after the whole copy succeeded; an IOException skips the upload.
                uploadFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Uploads the file; on success it is listed in the form and its id is kept for the submit. */
    public void uploadFile(File file) {
        mainProgress.setVisibility(View.VISIBLE);
        MultipartRequest request = new MultipartRequest(ApiConfig.uploadQtnFileUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mainProgress.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    // When "status" is false, nothing is added and no message is shown.
                    if (object.getBoolean("status")) {
                        JSONObject result = object.getJSONObject("result");
                        AttachedFile attachedFile = new AttachedFile(result.getString("file_id"), result.getString("filename"),
                                result.getString("file_url_to_download"), false);
                        addFile(attachedFile);
                        // Besides being listed, the file is passed on in edit mode only, and only
                        // if a listener is set.
                        if (mode.equalsIgnoreCase("edit") && fileSelectListener != null) {
                            fileSelectListener.onSelect(attachedFile);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ShowErrorToastListener(this), file, "file", prefs.getString("user_id", ""), App.getSession().getAccessToken());
        App.getInstance().addToRequestQueue(request);
    }

    public void addFile(AttachedFile attachedFile) {
        // files and selectedFileIds grow together, so the file at index i always has its id at
        // index i.
        files.add(attachedFile);
        selectedFileIds.add(attachedFile.fileId);
        fileAdapter.notifyDataSetChanged();
    }

    /** Category rows; a tap picks the category and opens its sub-categories. */
    public class CategoryAdapter extends ArrayAdapter<QuestionCategory> {

        public CategoryAdapter(Context context, ArrayList<QuestionCategory> items) {
            // simple_list_item_1 has a TextView as its root, which is what makes the cast in
            // getView valid.
            super(context, android.R.layout.simple_list_item_1, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) super.getView(position, convertView, parent);
            final QuestionCategory item = getItem(position);
            row.setText(item.name);
            // The listener is set on every getView, recycled rows included, so a reused row always
            // acts on the item at its current position.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    categoryId = item.categoryId;
                    categoryText.setText(item.name);
                    // A category change clears the sub-category, because the old one belongs to
                    // the previous category.
                    subCategoryId = 0;
                    subCategoryText.setText("");
                    categoryDialog.dismiss();
                    // The category dialog is dismissed before the sub-category picker opens, so
                    // only one picker is on screen.
                    showSubCategories();
                }
            });
            return row;
        }
    }

    /** Sub-category rows: categoryId holds the parent category id, subCategoryId the sub-category id. */
    public class SubCategoryAdapter extends ArrayAdapter<QuestionCategory> {

        public SubCategoryAdapter(Context context, ArrayList<QuestionCategory> items) {
            super(context, android.R.layout.simple_list_item_1, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) super.getView(position, convertView, parent);
            final QuestionCategory item = getItem(position);
            row.setText(item.name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // categoryId is left as it was set by the category row.
                    subCategoryId = item.subCategoryId;
                    subCategoryText.setText(item.name);
                    subCategoryDialog.dismiss();
                }
            });
            return row;
        }
    }
}
