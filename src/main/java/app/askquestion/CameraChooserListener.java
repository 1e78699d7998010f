package app.askquestion;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenleto.KB.activity.CameraPreview;

/**
 * Which button was pressed: 0 opens the camera, 1 picks an image, and any other index picks a PDF.
 */
public class CameraChooserListener implements DialogInterface.OnClickListener {
    public final AskQuestionFragment page;


    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == 0) {
            //Open Camera
            Intent intent;
            // on API 21 and higher, the camera permission is checked first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // checks whether the permissions are granted or not.
                if (ContextCompat.checkSelfPermission(page.getActivity(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    // oh no! permissions are not granted. Request those now!
                    ActivityCompat.requestPermissions(page.getActivity(), new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                    return; // exit so that the camera intent isn't started when we are waiting for the permission's results.
                }

                // then create an intent with the right context.
                intent = new Intent(page.getActivity(), CameraPreview.class);
            } else { // below API 21 no permission check is made
                // so create an intent with the right context.
                intent = new Intent(page.getActivity(), CameraPreview.class);
            }

            // then start our camera intent.
            page.startActivity(intent, null);
        }
        else if (which == 1) {
            //Choose From SD Card
            page.pickImage();
        }
        else {
            //Choose Document
            page.pickPdf();
        }
    }


    /**
     * Handles the choice made in the add-file dialog: camera, image or document.
     *
     * @param page {@link AskQuestionFragment} object of reference.
     */
    public CameraChooserListener(AskQuestionFragment page) {
        this.page = page;
    }
}
