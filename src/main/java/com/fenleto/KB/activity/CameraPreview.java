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
    public static ArrayList<Uri> capturedUris =new ArrayList<>();
    public static PictureSavedListener pictureSavedListener;

    public int calculateInSampleSize(BitmapFactory.Options options, int i, int i2) {
        int i3 = options.outHeight;
        int i4 = options.outWidth;
        if (i3 <= i2 && i4 <= i) {
            return 1;
        }
        int round = Math.round(((float) i3) / ((float) i2));
        int round2 = Math.round(((float) i4) / ((float) i));
        if (round >= round2) {
            round = round2;
        }
        return round;
    }

    public Bitmap decodeSampledBitmap(byte[] bArr, int i, int i2) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bArr, 0, bArr.length, options);
        options.inSampleSize = calculateInSampleSize(options, i, i2);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bArr, 0, bArr.length, options);
    }

    public Uri getImagePath(Uri uri) {
        String[] strArr = {"_data", "orientation"};
        Cursor query = getContentResolver().query(uri, strArr, null, null, null);
        query.moveToFirst();
        Uri parse = Uri.parse(query.getString(query.getColumnIndex(strArr[0])));
        query.getInt(query.getColumnIndex(strArr[1]));
        return parse;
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
    public void onPictureTaken(byte[] bArr, Camera camera) {
        takePictureButton.setEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri parse;
            try {   //Load an N sample size bitmap into memory and scale it appropriately
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                Bitmap bitmap = decodeSampledBitmap(bArr, 150, 150);


                //Rotate the bitmap by 90 degrees
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                parse = Uri.parse("file://" + getImagePath(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", ""))));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                pictureSavedListener.onImageSaved(parse.toString());
                this.camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            Uri parse;
            try {
                //Load an N sample size bitmap into memory and scale it appropriately
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                Bitmap bitmap = decodeSampledBitmap(bArr, 150, 150);

                //Rotate the bitmap by 90 degrees
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                parse = Uri.parse("file://" + getImagePath(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", ""))));
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                }
                return;
            }
            try {
                pictureSavedListener.onImageSaved(parse.toString());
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
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(surfaceView.getWidth(), surfaceView.getHeight());
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            Camera.Size size = supportedPreviewSizes.get(0);
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
            camera.startPreview();
            takePictureButton.setEnabled(true);
        } catch (IOException e) {
            e.printStackTrace();
            camera.release();
            camera = null;
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    public interface PictureSavedListener {
        void onImageSaved(String fileUri);
    }
}
