package com.fenleto.KB.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kbacademy.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraPreview extends AppCompatActivity implements SurfaceHolder.Callback, Camera.ShutterCallback, Camera.PictureCallback {

    public Camera camera;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public ImageButton takePictureButton;
    /**
     * Static, so it is shared by every instance; onCreate empties it each time the screen opens.
     */
    public static ArrayList<Uri> capturedUris =new ArrayList<>();
    /**
     * Static and assigned from outside; if it is null when a photo is saved, the
     * NullPointerException is caught and nothing is reported.
     */
    public static PictureSavedListener pictureSavedListener;

    /**
     * Returns 1 when the image already fits. Otherwise it rounds both ratios and keeps the smaller
     * one. Example: 4000 wide and 3000 high against 150x150 gives a height ratio of 20 and a width
     * ratio of 27, so the result is 20. A ratio that rounds to 0 acts as 1 in BitmapFactory.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        if (height <= reqHeight && width <= reqWidth) {
            return 1;
        }
        int inSampleSize = Math.round(((float) height) / ((float) reqHeight));
        int widthRatio = Math.round(((float) width) / ((float) reqWidth));
        if (inSampleSize >= widthRatio) {
            inSampleSize = widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Two passes: the first, bounds only, fills outWidth and outHeight without allocating pixels,
     * then the real decode uses the computed sample size.
     */
    public Bitmap decodeSampledBitmap(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Reads the "_data" column of the first row of the given MediaStore URI and returns that file
     * path parsed as a Uri.
     */
    public Uri getImagePath(Uri uri) {
        String[] projection = {"_data", "orientation"};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        Uri imagePath = Uri.parse(cursor.getString(cursor.getColumnIndex(projection[0])));
        cursor.getInt(cursor.getColumnIndex(projection[1]));
        return imagePath;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.camera_preview);
        surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
        TextView textView = (TextView)findViewById(R.id.done_btn);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        capturedUris.clear();

        takePictureButton = (ImageButton) findViewById(R.id.take_picture);


        takePictureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Disabling blocks a second takePicture before the previous one's callback;
                // onPictureTaken and surfaceCreated enable it again.
                if (takePictureButton.isEnabled()) {
                    takePictureButton.setEnabled(false);
                    try {
                        camera.takePicture(CameraPreview.this, null, CameraPreview.this);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        takePictureButton.setEnabled(true);
        // Both branches decode, rotate and save the same way. From Lollipop on, the screen
        // finishes before the listener is told and the preview restarts; below it, the screen
        // finishes after the listener call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri imageUri;
            try {   //Load an N sample size bitmap into memory and scale it appropriately
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                Bitmap bitmap = decodeSampledBitmap(data, 150, 150);


                //Rotate the bitmap by 90 degrees
                Matrix matrix = new Matrix();
                // setDisplayOrientation only turns the preview, not the JPEG data, so the bitmap
                // is turned here by the same 90 degrees.
                matrix.postRotate(90);
                try {
                    // If rotation fails the unrotated bitmap is saved instead.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageUri = Uri.parse("file://" + getImagePath(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", ""))));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                // On any save failure the listener is not called; no URI is reported.
                return;
            }
            try {
                pictureSavedListener.onImageSaved(imageUri.toString());
                // Restarting the preview lets the camera be used again after a capture, since the
                // preview stops when a picture is taken.
                this.camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            Uri imageUri;
            try {
                //Load an N sample size bitmap into memory and scale it appropriately
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                Bitmap bitmap = decodeSampledBitmap(data, 150, 150);

                //Rotate the bitmap by 90 degrees
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageUri = Uri.parse("file://" + getImagePath(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", ""))));
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                }
                // As in the other branch, a failed save returns without telling the listener, and
                // here the screen also stays open.
                return;
            }
            try {
                pictureSavedListener.onImageSaved(imageUri.toString());
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onShutter() {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The camera is opened only once the surface exists, because setPreviewDisplay needs a
        // ready holder.
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(surfaceView.getWidth(), surfaceView.getHeight());
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            // This overrides the size set from the view dimensions just above, so only the first
            // size the camera reports as supported is applied.
            Camera.Size size = supportedPreviewSizes.get(0);
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
            camera.startPreview();
            takePictureButton.setEnabled(true);
        } catch (IOException e) {
            // If the preview cannot attach, the camera is released and nulled so surfaceDestroyed
            // skips it.
            e.printStackTrace();
            camera.release();
            camera = null;
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The null check covers a camera already released after a failure in surfaceCreated.
        if (camera != null) {
            camera.stopPreview();
            // The callback is cleared before release so no frames arrive for a released camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    public interface PictureSavedListener {
        void onImageSaved(String fileUri);
    }
}
