/*
 * Lists the files attached to a question in one of two modes. In "ask" mode each row has a delete
 * button that asks the server to remove the file and, on a true "status", drops it from this list
 * and from AskQuestionFragment.selectedFileIds at the same index. In any other mode, tapping a row
 * either opens a PDF link in an external viewer or runs ImageDownloadTask. That task shows a
 * progress dialog, downloads and decodes the image off the main thread, saves it as JPEG under a
 * QuestionsFile folder and reports the result through a toast.
 */
package d.d.a.questions.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleto.KB.App;
import com.kbacademy.android.R;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import app.misc.NetworkReceiver;
import app.misc.ApiConfig;
import app.course.model.AttachedFile;
import app.askquestion.AskQuestionFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadAdapter extends RecyclerView.Adapter {

    /**
     * Static, so the last adapter built supplies the context for every instance's inflation,
     * activity starts and downloads.
     */
    public static Context context;
    public ArrayList<AttachedFile> files;
    public SharedPreferences preferences;
    /**
     * Matched against "ask" ignoring case: that value shows delete buttons and turns off row taps,
     * and any other value does the reverse.
     */
    public String mode;

    public FileUploadAdapter(Context context, ArrayList<AttachedFile> files, String mode) {
        FileUploadAdapter.context = context;
        this.files = files;
        this.preferences = App.getSession().getPreferences();
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.file_upload_repeat_item, viewGroup, false);
        return new FileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FileViewHolder) {
            final FileViewHolder viewHolder = (FileViewHolder) holder;
            viewHolder.titleView.setText(files.get(position).fileName);
            if (mode.equalsIgnoreCase("ask")) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);
            }
            viewHolder.fileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mode.equalsIgnoreCase("ask")) {
                        // Spaces become %20, and any URL containing ".pdf" anywhere counts as a
                        // PDF, so "a.pdf?v=1" opens in a viewer while "a.png" is downloaded.
                        if (files.get(position).downloadUrl.replace(" ", "%20").contains(".pdf")) {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(files.get(position).downloadUrl.replace(" ", "%20")));
                            context.startActivity(i);
                        } else {
                            // The raw URL is passed; the task encodes spaces itself.
                            new ImageDownloadTask(context).execute(new String[]{files.get(position).downloadUrl});
                        }
                    }

                }
            });
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteFile(files.get(position).fileId, position);
                }
            });
        }

    }

    /**
     * Posts the user id and file id with a bearer token; nothing is sent while NetworkReceiver
     * reports offline, so such taps do nothing.
     */
    public void deleteFile(final String fileId, final int position) {
        String url = ApiConfig.removeQtnFileUrl;
        try {
            if (NetworkReceiver.isOnline()) {
                StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                    @Override
                    public void onResponse(Object responseObject) {
                        final  String response = (String)responseObject;
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            if (status) {

                                // Both lists are trimmed at the same index, which keeps them
                                // aligned only while selectedFileIds holds ids in the same order
                                // as files: removing index 1 from files a, b, c and ids A, B, C
                                // leaves a, c and A, C.
                                files.remove(position);
                                AskQuestionFragment.selectedFileIds.remove(position);
                                notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // error.networkResponse can be null when no response arrived; the resulting exception is
                        // swallowed by the outer catch.
                        NetworkResponse networkResponse = error.networkResponse;
                        try {
                            // The error body is decoded with the charset from the reply headers,
                            // falling back to ISO-8859-1, then read as JSON with an "error" field.
                            String responseBody = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "ISO-8859-1"));

                            try {
                                JSONObject errorsJSON = new JSONObject(responseBody);
                                String errorMessage = errorsJSON.getString("error");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }) {
                    @Override
                    public Map getParams() {
                        Map<String, String> param = new HashMap<>();
                        param.put("user_id", preferences.getString("user_id", ""));
                        param.put("file_id", fileId);

                        return param;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        // The session's access token goes in a bearer Authorization header on each
                        // request.
                        headers.put("Authorization", "Bearer " + App.getSession().getAccessToken());

                        return headers;
                    }
                };
                // Uses the app-wide request queue rather than a new one.
                App.getInstance().addToRequestQueue(request);
            }
        } catch (Exception e)
        {
            // Exceptions while checking connectivity or building and queuing the request are only
            // logged.
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView deleteButton;
        public RelativeLayout fileLayout;

        public FileViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.file_name);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_btn);
            fileLayout = (RelativeLayout) itemView.findViewById(R.id.file_lay);
        }
    }

    /**
     * Inner task run once per tap: onPreExecute shows a non-cancelable progress dialog,
     * doInBackground downloads and saves, and onPostExecute closes the dialog and reports the
     * outcome from the bitmap field.
     */
    public class ImageDownloadTask extends AsyncTask {
        public Bitmap bitmap = null;
        public Context context;
        public ProgressDialog progressDialog;
        public URL url;

        public ImageDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] args) {
            String[] mUrl = (String[]) args;
            InputStream inputStream = null;
            try {
                // The URL is kept in a field because its path later names the saved file.
                url = new URL(mUrl[0].replace(" ", "%20"));
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.connect();
                inputStream = httpURLConnection.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel and no alpha, so a 1000×1000 image takes about 2
                // MB instead of 4 MB at ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // decodeStream returns null for data that isn't a decodable image; onPostExecute
                // reads that null as failure.
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                //Save image
                boolean mExternalStorageAvailable, mExternalStorageWriteable;
                String state = Environment.getExternalStorageState();
                // Saving goes ahead only when storage is mounted writable; the read-only branch
                // still ends in the no-storage path.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    mExternalStorageAvailable = mExternalStorageWriteable = true;
                } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                    mExternalStorageAvailable = true;
                    mExternalStorageWriteable = false;
                } else {
                    mExternalStorageAvailable = mExternalStorageWriteable = false;
                }

                if (mExternalStorageAvailable && mExternalStorageWriteable) {

                    String path = url.getPath();
                    // The name is the last segment of the still-encoded path, so ".../uploads/my
                    // photo.png" is saved as "my%20photo.png", holding JPEG data whatever the
                    // extension.
                    String fileName = path.substring(path.lastIndexOf('/') + 1);
                    File sdCard = App.getStorageDir();
                    File dir = new File(sdCard.getAbsolutePath() + "/QuestionsFile/");
                    // The folder is created when absent; an existing one is left as it is.
                    dir.mkdirs();
                    File file = new File(dir, fileName);

                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // Written as JPEG at quality 75; a failed download leaves bitmap null, and the
                    // resulting exception is caught below, so nothing is saved.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    // The media scanner registers the file as image/jpeg so gallery apps list it.
                    MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_external_storage), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not decoding and saving worked; errors on close
                // are dropped.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object object) {
            // A null bitmap means the download or decode failed, so the loading-failure toast
            // shows instead of the saved one.
            if (bitmap == null) {
                Toast.makeText(context, context.getResources().getString(R.string.img_loading), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Toast.makeText(context, context.getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
