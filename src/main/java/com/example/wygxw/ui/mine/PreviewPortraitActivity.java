/*
 * Shows a portrait image from the "previewUrl" extra, stretched to screen width with its aspect
 * ratio kept. When the "userId" extra matches the logged-in user, a button opens a single-image
 * picker with a circular crop. onActivityResult takes the cropped file, shows a loading dialog and
 * uploads it as a signed multipart form through AccountViewModel. A successful reply swaps in the
 * returned image, updates the cached user and posts UserInfoChangedEvent. A touch on the
 * background closes the screen.
 */
package com.example.wygxw.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.event.UserInfoChangedEvent;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.FileUtils;
import com.example.wygxw.utils.GlideImageLoader;
import com.example.wygxw.utils.PermissionExplainHelper;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.AccountViewModel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PreviewPortraitActivity extends BaseActivity {

    private Context context;
    @BindView(R.id.portrait_view)
    SimpleDraweeView imageView;
    @BindView(R.id.modify_portrait)
    TextView modifyPortrait;
    private Map<String, Object> params = new HashMap<>();
    private LoadingDialog loadingDialog;
    private LoadingDialog.LoadingDialogBuilder dialogBuilder;
    private AccountViewModel accountViewModel;
    /**
     * Set when the first upload response arrives. Later uploads only call loadUpdateAvatar again
     * without observing its result.
     */
    private boolean uploadRequested;
    private static final int REQUEST_CODE = 1;
    private UserInfo userInfo;
    private String previewUrl;
    /**
     * Holds -1 when the extra is missing. That value never matches a user, so the modify button
     * stays hidden.
     */
    private int userId;

    @Override
    protected void initView() {
        setContentView(R.layout.preview_portrait_activity);
        context = this;
        ButterKnife.bind(this);

    }

    @Override
    protected void initData() {
        if (MyApplication.getInstance().userInfo != null) {
            userInfo = MyApplication.getInstance().userInfo;
        }
        previewUrl = getIntent().getStringExtra("previewUrl");
        userId = getIntent().getIntExtra("userId", -1);
        if (userInfo != null) {
            // Editing is offered only for the viewer's own portrait, and only with a logged-in
            // user whose id equals the extra.
            if (userId != -1 && userInfo.getUserId() == userId) {
                modifyPortrait.setVisibility(View.VISIBLE);
            } else {
                modifyPortrait.setVisibility(View.GONE);
            }
        } else {
            modifyPortrait.setVisibility(View.GONE);
        }

        // The same LayoutParams object is changed inside the listener once the image size is
        // known.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                // Without image info there is no size to scale by, so the view keeps its layout
                // size.
                if (imageInfo == null) return;
                int height = imageInfo.getHeight();
                int width = imageInfo.getWidth();
                int maxWidth = getScreenWidth(context);
                layoutParams.width = maxWidth;
                // Height keeps the image's aspect ratio at full screen width. For example, an
                // 800x600 image on a 1080-pixel screen gets 1080*600/800 = 810.
                layoutParams.height = (int) ((float) (maxWidth * height) / width);
                imageView.setLayoutParams(layoutParams);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                Log.d("TAG", "Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }
        };
        // With no URL, no controller is set and the view shows nothing.
        if (previewUrl != null) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(Uri.parse(previewUrl))
                    .build();
            imageView.setController(controller);
        }
    }

    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Width in pixels of the default display, as reported by its metrics.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 188 must match the request code passed to forResult(188) in onClick. Only the first returned
            // entry is used.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Because a crop engine is set on the picker, getCutPath gives the cropped file
                // rather than the original.
                LocalMedia localMedia = PictureSelector.obtainSelectorList(data).get(0);
                String path = localMedia.getCutPath();
                showLoading();
                uploadPortrait(new File(path));
            }
        }
    }

    private void showLoading() {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(3);
        dialogBuilder.setMessage(getString(R.string.upload_loading));
        loadingDialog = dialogBuilder.create();
        // Cancelable, so the user can dismiss the dialog while the upload continues. The observer
        // only dismisses it if it is still showing.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    private void fillBaseParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The signature covers the fields put before it, so it must stay the last entry.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    private void uploadPortrait(final File file) {
        fillBaseParams();
        String type = FileUtils.getFileExtension(file.getAbsolutePath());
        // The upload needs a logged-in user: without cached user info, the userName, userId and
        // rnd keys are absent and toString on their null values throws. The file name has "jpg"
        // replaced by the real extension, so "crop_1.jpg" with type "png" is sent as "crop_1.png".
        // The same extension sets the part's media type, for example image/png.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("ts", params.get("ts").toString())
                .addFormDataPart("appId", params.get("appId").toString())
                .addFormDataPart("appVersion", params.get("appVersion").toString())
                .addFormDataPart("userName", params.get("userName").toString())
                .addFormDataPart("userId", params.get("userId").toString())
                .addFormDataPart("rnd", params.get("rnd").toString())
                .addFormDataPart("sign", params.get("sign").toString())
                .addFormDataPart("imgFile", file.getName().replace("jpg", type), RequestBody.create(MediaType.parse("image/" + type), file))
                .build();
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!uploadRequested) {
            accountViewModel.loadUpdateAvatar(requestBody).observe(this, new Observer<ResponseObject<UserInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UserInfo> userInfoResponseObject) {
                    // Set before checking the result, so a failed first upload also stops further
                    // observer registration.
                    uploadRequested = true;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (userInfoResponseObject.getCode() == 0) {
                        // The cached user, preview and listeners are updated only when the reply
                        // carries a portrait URL. The toast below is shown either way.
                        String portrait = userInfoResponseObject.getData().getPortrait();
                        if (portrait != null) {
                            imageView.setImageURI(Uri.parse(portrait));
                            userInfo.setPortrait(portrait);
                            MyApplication.getInstance().setUserInfo(userInfo);
                            EventBus.getDefault().post(new UserInfoChangedEvent());
                        }
                        // The message tells the user the change was submitted and appears after
                        // review passes.
                        ToastUtils.showToast(context, "已提交更改，审核通过后显示");
                    } else {
                        ToastUtils.showToast(context, userInfoResponseObject.getMessage());
                    }
                }
            });
        } else {
            accountViewModel.loadUpdateAvatar(requestBody);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Logs the action code of every touch that reaches the activity.
        Log.i("wygxw", "===========click==========" + event.getAction());
        // Only touches that no child view consumed arrive here, so a tap on the background closes
        // the preview.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @OnClick({R.id.modify_portrait})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_portrait:
                // Opens the gallery for one image. Each chosen image goes through the crop engine
                // below before the list returns to onActivityResult under
                // PictureConfig.CHOOSE_REQUEST.
                PictureSelector.create(context)
                        .openGallery(SelectMimeType.ofImage())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .setPermissionDescriptionListener(new PermissionExplainHelper())
                        .setImageEngine(GlideImageLoader.getInstance())
                        .setCropEngine(new CropFileEngine() {
                    @Override
                    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                        UCrop.Options options = new UCrop.Options();
                        options.isDarkStatusBarBlack(true);
                        options.setHideBottomControls(true);//隐藏底部工具按钮
                        options.setCircleDimmedLayer(true);//设置圆形剪裁
                        UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource)
                                .withOptions(options);
                        // Starts UCrop from the picker's fragment with the picker's request code,
                        // so the crop result goes back to the picker rather than to this activity.
                        uCrop.start(fragment.requireActivity(), fragment, requestCode);
                    }
                }).forResult(PictureConfig.CHOOSE_REQUEST);
                break;
        }
    }
}
