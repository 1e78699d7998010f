package app.askquestion;

import android.net.Uri;

import com.fenleto.KB.activity.CameraPreview;

import java.io.File;

/**
 * Uploads the photo that the camera screen saved as an attachment of the question form.
 */
public class QuestionImageListener implements CameraPreview.PictureSavedListener {
    public final AskQuestionFragment fragment;

    public QuestionImageListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageSaved(String fileUri) {
        // A "file:" URI and a bare absolute path both yield the same local path here.
        fragment.uploadFile(new File(Uri.parse(fileUri).getPath()));
    }
}
