/*
 * Asks the user, in a two-item dialog shown on creation, whether to pick a picture from the
 * gallery or take one with the camera, then starts that activity for a result. In onActivityResult
 * the returned picture is copied into a new JPEG-named file in the external cache directory, or
 * the internal one when there is none. For the camera, takePicture first creates an empty media
 * entry and keeps its Uri in mCameraUri; onActivityResult either copies from it or, on a failed
 * capture, deletes it. Every path through the dialog ends in a started request or in cancel().
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.kbeanie.imagechooser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a picture from the gallery or take one with the camera, copies it to a file of
 * the app's cache and finishes RESULT_OK with its path in "intent_image_banner_path" (no path when
 * the picture could not be read); RESULT_CANCELED when nothing was chosen. Its theme
 * (Theme.Transparent, set in the manifest) leaves only the choice dialog in sight.
 */
public class ImageChooserActivity extends Activity {

    /**
     * Request codes that tell onActivityResult which source answered and so where to read the
     * picture from.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final String EXTRA_IMAGE_PATH = "intent_image_banner_path";

    /**
     * Set by takePicture before the camera starts and read back in onActivityResult, which needs
     * it because the camera is given this Uri rather than returning one.
     */
    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showChoiceDialog();
    }

    private void showChoiceDialog() {
        String[] items = {getString(R.string.lab_choose_from_gallery), getString(R.string.lab_take_picture)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.lab_choose_option)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the gallery label of items; any other index is the camera.
                        if (which == 0) {
                            chooseFromGallery();
                        } else {
                            takePicture();
                        }
                    }
                })
                .setNegativeButton(R.string.lab_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Cancel button and dismissing the dialog both end here, so the caller
                        // gets RESULT_CANCELED instead of no answer.
                        cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel();
                    }
                })
                .show();
    }

    private void chooseFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Limits the picker to images; the result Uri arrives in data.getData().
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into a new media entry, which is copied once it returns.
        mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new ContentValues());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A backed-out picker or camera ends cancelled; for the camera, the empty entry made by
        // takePicture is removed first so it does not stay behind.
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_CAMERA && mCameraUri != null) {
                deleteEntry(mCameraUri);
            }
            cancel();
            return;
        }
        // Named by the current time in milliseconds, e.g. image_1234567890123.jpg, so each pick
        // gets its own file.
        File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                "image_" + System.currentTimeMillis() + ".jpg");
        boolean copied;
        if (requestCode == REQUEST_GALLERY) {
            // The && chain runs copy only when an intent with a Uri came back; otherwise copied is
            // false.
            copied = data != null && data.getData() != null && copy(data.getData(), file);
        } else {
            copied = mCameraUri != null && copy(mCameraUri, file);
        }
        Intent result = new Intent();
        if (copied) {
            result.putExtra(EXTRA_IMAGE_PATH, file.getAbsolutePath());
        }
        // RESULT_OK even when copying failed; the caller tells that case by the missing path
        // extra.
        setResult(RESULT_OK, result);
        finish();
    }

    private void deleteEntry(Uri uri) {
        try {
            getContentResolver().delete(uri, null, null);
        } catch (RuntimeException e) {
            // Nothing was written there either way.
        }
    }

    /**
     * Streams the source into target in 8 KB chunks and answers true only when every byte was
     * written; a missing stream, an IOException or a SecurityException give false.
     */
    private boolean copy(Uri source, File target) {
        try {
            InputStream in = getContentResolver().openInputStream(source);
            if (in == null) {
                return false;
            }
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    // The nested finally blocks close the output before the input, each even when
                    // reading or writing throws.
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
