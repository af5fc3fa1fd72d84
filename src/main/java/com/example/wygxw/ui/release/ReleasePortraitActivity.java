/*
 * Uses the image-release layout from ReleaseImgActivityBinding as its content. initView does
 * nothing further, so the screen shows that layout with none of the other fields filled in.
 */
package com.example.wygxw.ui.release;

import android.content.Context;

import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.bean.Label;
import com.example.wygxw.databinding.ReleaseImgActivityBinding;
import com.example.wygxw.ui.adapter.ReleaseGridImgAdapter;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.viewmodel.CommonViewModel;
import com.example.wygxw.viewmodel.ReleaseViewModel;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReleasePortraitActivity extends BaseActivity {
    Context context;
    ReleaseImgActivityBinding binding;
    ReleaseGridImgAdapter adapter;
    CommonViewModel commonViewModel;
    ReleaseViewModel releaseViewModel;
    LoadingDialog loadingDialog;
    LoadingDialog.LoadingDialogBuilder loadingDialogBuilder;
    /**
     * The same limit of 10 that the portrait and picture gallery pickers use.
     */
    private static final int MAX_SELECT_COUNT = 10;
    Map<String, Object> params = new HashMap<>();
    List<LocalMedia> mediaList = new ArrayList<>();
    /**
     * Starts as an empty LocalMedia object rather than null.
     */
    LocalMedia currentMedia = new LocalMedia();
    List<Label> labelList = new ArrayList<>();

    @Override
    protected void initLayout() {
        // The binding is inflated here and becomes the root view of the screen.
        binding = ReleaseImgActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initView() {

    }
}
