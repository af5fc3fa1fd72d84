// Small replacement of uCrop as the app calls it: the crop is accepted on the whole image.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Image crop step (uCrop API of the PictureSelector fork): the crop is accepted with its frame on
 * the whole image, so the source is written to the destination Uri and the result goes back to the
 * fragment's onActivityResult with the request code, as the crop screen's result would.
 */
public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";
    public static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = EXTRA_PREFIX + ".ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = EXTRA_PREFIX + ".ImageHeight";
    public static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";

    private final Bundle mCropOptionsBundle = new Bundle();

    private UCrop(@NonNull Uri source, @NonNull Uri destination, ArrayList<String> dataSource) {
        mCropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        mCropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
        mCropOptionsBundle.putStringArrayList(EXTRA_PREFIX + ".DataSource", dataSource);
    }

    public static UCrop of(@NonNull Uri source, @NonNull Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination, dataSource);
    }

    /**
     * The options are merged but never read here, as no crop screen is shown.
     */
    public UCrop withOptions(@NonNull Options options) {
        mCropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    /**
     * No crop screen opens here: the source bytes are copied unchanged to the destination and the
     * result is posted to the fragment's onActivityResult, whereas uCrop starts its crop activity
     * for a result and writes the cropped image.
     */
    public void start(@NonNull Context context, @NonNull Fragment fragment, int requestCode) {
        Uri source = mCropOptionsBundle.getParcelable(EXTRA_INPUT_URI);
        Uri destination = mCropOptionsBundle.getParcelable(EXTRA_OUTPUT_URI);
        Intent result = new Intent();
        int resultCode;
        try {
            copy(context, source, destination);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = openInput(context, destination)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // Only the Uri and the decoded size go back; uCrop's result also carries the crop
            // aspect ratio and offsets.
            result.putExtra(EXTRA_OUTPUT_URI, destination)
                    .putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, bounds.outWidth)
                    .putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, bounds.outHeight);
            resultCode = Activity.RESULT_OK;
        } catch (IOException | RuntimeException e) {
            result.putExtra(EXTRA_ERROR, e);
            resultCode = RESULT_ERROR;
        }
        final int code = resultCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fragment.isAdded()) {
                fragment.onActivityResult(requestCode, code, result);
            }
        });
    }

    private static void copy(Context context, Uri source, Uri destination) throws IOException {
        try (InputStream in = openInput(context, source);
             OutputStream out = openOutput(context, destination)) {
            if (in == null || out == null) {
                throw new IOException("cannot open " + source + " or " + destination);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static boolean isFile(Uri uri) {
        return uri.getScheme() == null || "file".equals(uri.getScheme());
    }

    private static InputStream openInput(Context context, Uri uri) throws IOException {
        return isFile(uri) ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri);
    }

    private static OutputStream openOutput(Context context, Uri uri) throws IOException {
        return isFile(uri) ? new FileOutputStream(uri.getPath()) : context.getContentResolver().openOutputStream(uri);
    }

    /** Look of the crop screen. */
    public static class Options {

        private final Bundle mOptionBundle = new Bundle();

        public Bundle getOptionBundle() {
            return mOptionBundle;
        }

        public void isDarkStatusBarBlack(boolean isDarkStatusBarBlack) {
            mOptionBundle.putBoolean(EXTRA_PREFIX + ".isDarkStatusBarBlack", isDarkStatusBarBlack);
        }

        public void setHideBottomControls(boolean hide) {
            mOptionBundle.putBoolean(EXTRA_PREFIX + ".HideBottomControls", hide);
        }

        public void setCircleDimmedLayer(boolean isCircle) {
            mOptionBundle.putBoolean(EXTRA_PREFIX + ".CircleDimmedLayer", isCircle);
        }
    }
}
