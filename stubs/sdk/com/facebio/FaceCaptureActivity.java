// Stand-in for the face recognition vendor's capture screen (not served): the phone's camera (the
// system's image capture) takes the photo; the screen answers its file as BIO_FACE_PHOTO_PATH, or
// nothing when the user backs out of the camera.
package com.facebio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

public class FaceCaptureActivity extends Activity {

    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photo = new File(getCacheDir(), "face_bio_" + System.nanoTime() + ".png");
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && photo.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("BIO_FACE_PHOTO_PATH", photo.getPath()));
        }
        finish();
    }
}
