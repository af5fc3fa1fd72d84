package com.example.wygxw.utils;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.engine.CropFileEngine;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;

/**
 * The picture selector's crop step: opens uCrop on the chosen picture; the cropped file comes back
 * to the selector under requestCode.
 */
public class ImageCropper implements CropFileEngine {

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        // Dark status bar and hidden bottom controls (aspect, rotate, scale) leave only the crop
        // frame.
        UCrop.Options options = new UCrop.Options();
        options.isDarkStatusBarBlack(true);
        options.setHideBottomControls(true);
        UCrop crop = UCrop.of(srcUri, destinationUri, dataSource);
        crop.withOptions(options);
        // The fragment is passed so the result is delivered to it under requestCode.
        crop.start(fragment.requireActivity(), fragment, requestCode);
    }
}
