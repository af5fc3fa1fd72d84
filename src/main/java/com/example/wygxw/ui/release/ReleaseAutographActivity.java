/*
 * Runs a publish screen where the user writes a text post in either one field or two paired
 * fields, may attach one cropped image, picks up to five labels and sends it. Startup fetches the
 * category with classId 1, which sets the input layout and shows the category as a pre-selected
 * tab. That tab then loads its labels. Publishing validates the input and opens a loading dialog.
 * If an image was picked, it is uploaded first and the returned image list goes to the release
 * request; otherwise the release goes out with no images. A successful release posts a NoticeInfo
 * on EventBus and closes the screen. Every request builder clears and refills the one shared
 * params map, so each must run just before its own request.
 */
package com.example.wygxw.ui.release;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Classify;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UploadImg;
import com.example.wygxw.databinding.ReleaseAutographActivityBinding;
import com.example.wygxw.event.NoticeInfo;
import com.example.wygxw.ui.widget.FlowLayout;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.FileUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.GlideImageLoader;
import com.example.wygxw.utils.ImageCropper;
import com.example.wygxw.utils.PermissionExplainHelper;
import com.example.wygxw.viewmodel.CommonViewModel;
import com.example.wygxw.viewmodel.LabelViewModel;
import com.example.wygxw.viewmodel.ReleaseViewModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReleaseAutographActivity extends BaseActivity {
    /**
     * Display width in pixels, used as both sides of the square image area.
     */
    private int screenWidth;
    /**
     * Set in initLayout; every other method reads views through it, so initLayout must run before
     * initView.
     */
    ReleaseAutographActivityBinding binding;
    /**
     * Crop output path of the picked image, or null until onActivityResult sets it; a non-empty
     * value makes the publish button upload before releasing.
     */
    private String imagePath;
    private Context context;
    /**
     * Set by loadLabels and sent as classId in the release request.
     */
    private int classifyId;
    /**
     * A new dialog is built on each publish; the response handlers dismiss it.
     */
    private LoadingDialog loadingDialog;
    private LoadingDialog.LoadingDialogBuilder loadingDialogBuilder;
    /**
     * Each flag turns true on the first response of its request. Later calls then only call the
     * ViewModel method again, without attaching a second observer.
     */
    private boolean labelLoaded, releaseLoaded, uploadLoaded;
    private CommonViewModel commonViewModel;
    private ReleaseViewModel releaseViewModel;
    private LabelViewModel labelViewModel;
    /**
     * Shared by all build methods. Each one clears it, refills it and puts sign last, so the
     * signature covers every entry added before it.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Holds at most five labels, enforced by the click handler in showLabels; loadLabels empties
     * it whenever a category's labels are requested.
     */
    private List<Label> selectedLabels = new ArrayList<>();
    List<LocalMedia> selectedMedia = new ArrayList<>();

    /**
     * Makes the image area a square as wide as the screen; for example, a 1080 px wide display
     * gives 1080 x 1080. It also wires the picker button and applies the no-image styling.
     */
    private void initImageView() {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // This local shadows the shared params map; it is the image layout's LayoutParams object,
        // changed in place.
        ViewGroup.LayoutParams params = binding.imgLayout.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth;
        binding.selectImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a single-image gallery with a crop step; the result comes back through
                // onActivityResult, which checks this same CHOOSE_REQUEST code.
                PictureSelector.create(context).openGallery(SelectMimeType.ofImage()).setSelectionMode(SelectModeConfig.SINGLE)
                        .setImageEngine(GlideImageLoader.getInstance()).setPermissionDescriptionListener(new PermissionExplainHelper()).setCropEngine(new ImageCropper()).forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        // Starts in no-image styling, since nothing has been picked yet.
        updateImageViews(false);
    }

    //显示加载框
    private void showLoadingDialog() {
        // A fresh builder each time, so every publish attempt shows its own dialog.
        loadingDialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        loadingDialogBuilder.setType(3);
        loadingDialogBuilder.setMessage(getString(R.string.release_loading));
        loadingDialog = loadingDialogBuilder.create();
        // The back key cannot close the dialog; only the upload or release response handlers
        // dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    //提交发布
    private void submitRelease(final List<String> images) {
        buildReleaseParams(images);
        if (releaseViewModel == null) {
            releaseViewModel = ViewModelProviders.of(this).get(ReleaseViewModel.class);
        }
        // The first call attaches an observer tied to this activity's lifecycle; later calls reuse
        // that observer and only call getReleaseResult again.
        if (!releaseLoaded) {
            releaseViewModel.getReleaseResult(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> stringResponseObject) {
                    // Marks that an observer is now attached, so later submits skip attaching
                    // another.
                    releaseLoaded = true;
                    // Re-enables the publish button that the click handler disabled, whether the
                    // release succeeded or not.
                    binding.titleBar.rightBtn.setClickable(true);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Code 0 means success; any other code shows the server message and keeps the
                    // screen open for another try.
                    if (stringResponseObject.getCode() == 0) {
                        NoticeInfo noticeInfo = new NoticeInfo();
                        // Status comes from a substring check on the data's text. Data "1" gives
                        // status 1, and data containing both "0" and "1" gives 0 because "0" is
                        // checked first. With neither, setStatus is not called.
                        if (stringResponseObject.getData().toString().contains("0")) {
                            noticeInfo.setStatus(0);
                        } else
                            if (stringResponseObject.getData().toString().contains("1")){
                            noticeInfo.setStatus(1);
                        }
                        noticeInfo.setRepeat(false);
                        // Uses the same visibility test as buildReleaseParams, so the notice
                        // carries the same fields the request sent.
                        if (binding.contentEdit.getVisibility() == View.VISIBLE) {//单个输入框可见时，只提交单个内容
                            noticeInfo.setContent(binding.contentEdit.getText().toString());
                            noticeInfo.setContentType(true);
                        } else {
                            noticeInfo.setContent(binding.contentOneEdit.getText().toString());
                            noticeInfo.setContentTwo(binding.contentTwoEdit.getText().toString());
                            noticeInfo.setContentType(false);
                        }
                        // The notice gets the local crop path, not the names returned by the
                        // upload.
                        if (images != null) {
                            noticeInfo.setImagePath(imagePath);
                        } else {
                            noticeInfo.setImagePath(null);
                        }
                        // Posted before finish so subscribers receive it while this screen is
                        // closing.
                        EventBus.getDefault().post(noticeInfo);
                        finish();
                    } else {
                        Toast.makeText(context, stringResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            releaseViewModel.getReleaseResult(params);
        }
    }

    //封装查询分类参数
    private void buildClassifyParams() {
        params.clear();
        // Timestamp in whole seconds, for example 12,345 ms becomes 12.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", 1);//查询id为1的分类
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    //获取分类对应的标签列表参数
    private void buildLabelParams(int classId) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", classId);
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    //封装提交参数
    private void buildReleaseParams(List<String> images) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", classifyId);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        if (binding.contentEdit.getVisibility() == View.VISIBLE) {//单个输入框可见时，只提交单个内容
            params.put("contentOne", binding.contentEdit.getText().toString());
        } else {
            params.put("contentOne", binding.contentOneEdit.getText().toString());
            params.put("contentTwo", binding.contentTwoEdit.getText().toString());
        }
        // images is only added when the upload produced a list; a text-only post omits the key.
        if (images != null) {
            params.put("images", images);
        }
        // labelId is always sent, as an empty list when no label is picked.
        List<Integer> labelIds = new ArrayList<>();
        for (Label label : selectedLabels) {
            labelIds.add(label.getId());
        }
        params.put("labelId", labelIds);
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    //封装文件上传参数
    private void buildUploadParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("type", "文案");
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    //上传图片
    private void uploadImages() {
        // Fills params first, because the multipart fields below are copied out of the map.
        buildUploadParams();
        List<File> files = new ArrayList<>();
        // The upload sends exactly one file, the crop output at imagePath.
        files.add(new File(imagePath));
        // Every multipart field reads from params with toString(); userId, userName and rnd are
        // only added by buildUploadParams when userInfo is non-null, so they are sent only then.
        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM).addFormDataPart("ts", params.get("ts").toString())
                .addFormDataPart("appId", params.get("appId").toString())
                .addFormDataPart("appVersion", params.get("appVersion").toString())
                .addFormDataPart("type", params.get("type").toString());
        if (params.containsKey("userId")) {
            builder.addFormDataPart("userId", params.get("userId").toString())
                    .addFormDataPart("userName", params.get("userName").toString())
                    .addFormDataPart("rnd", params.get("rnd").toString());
        }
        builder.addFormDataPart("sign", params.get("sign").toString());
        // Each "jpg" and then each "png" anywhere in the absolute path, not only at the end, is
        // replaced with the file's extension. For example, with extension "png", /d/jpg/a.png
        // becomes /d/png/a.png.
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String format = FileUtils.getFileExtension(files.get(i).getAbsolutePath());
            String filePath = file.getAbsolutePath();
            if (filePath.contains("jpg")) {
                filePath = filePath.replace("jpg", format);
            }
            if (filePath.contains("png")) {
                filePath = filePath.replace("png", format);
            }
            // The MIME type is built from the extension, for example "image/png".
            RequestBody body = RequestBody.create(MediaType.parse("image/" + format), file);
            // The part's filename is the full adjusted path, not just the file name.
            builder.addFormDataPart("imgFiles[]", filePath, body);
        }
        okhttp3.MultipartBody requestBody = builder.build();
        if (commonViewModel == null) {
            commonViewModel = ViewModelProviders.of(this).get(CommonViewModel.class);
        }
        // Same pattern as submitRelease: one lifecycle-bound observer, then plain repeat calls.
        if (!uploadLoaded) {
            commonViewModel.getUploadImage(requestBody).observe(this, new Observer<ResponseObject<UploadImg>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UploadImg> uploadImgResponseObject) {
                    uploadLoaded = true;
                    // Re-enables the publish button on every upload response, even though a
                    // successful upload goes on to the release request.
                    binding.titleBar.rightBtn.setClickable(true);
                    if (uploadImgResponseObject.getCode() == 0) {
                        UploadImg uploadImg = uploadImgResponseObject.getData();
                        // With zero upload errors, the returned success list goes straight into
                        // submitRelease. The loading dialog stays open until the release response
                        // dismisses it.
                        if (uploadImg.getErrorNum() == 0) {
                            submitRelease(uploadImg.getSuccess());
                        } else {
                            //图片上传失败，关闭loading，提示消息
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // On a partial upload error nothing is released; the user sees a
                            // generic failure message and can publish again.
                            Toast.makeText(context, R.string.upload_failure, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //图片上传失败，关闭loading，提示消息
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Shows the server's own message when the upload response code is not 0.
                        Toast.makeText(context, uploadImgResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            commonViewModel.getUploadImage(requestBody);
        }

    }

    //检查用户输入内容
    private boolean checkInput() {
        //首先检查是单个输入还是两个输入
        if (binding.contentEdit.getVisibility() == View.VISIBLE) {//单个输入框可见时，只检查单个内容
            // Only an exactly empty string fails, so text made only of spaces passes.
            if ("".equals(binding.contentEdit.getText().toString())) {
                // Every failed check shows a toast, re-enables the publish button and returns
                // false, so the click handler stops before the loading dialog.
                Toast.makeText(context, R.string.nickname_null_hint, Toast.LENGTH_SHORT).show();
                binding.titleBar.rightBtn.setClickable(true);
                return false;
            }
        } else {
            // Paired mode needs both fields filled.
            if ("".equals(binding.contentOneEdit.getText().toString()) || "".equals(binding.contentTwoEdit.getText().toString())) {
                Toast.makeText(context, R.string.love_name_null_hint, Toast.LENGTH_SHORT).show();
                binding.titleBar.rightBtn.setClickable(true);
                return false;
            }
        }
        //检查分类是否被选定
        boolean isClassifySelected = false;
        // Passes if any tab in classifyLayout is selected; showClassifies always selects the tab
        // it adds, so this fails only when no tab was added.
        for (int i = 0; i < binding.classifyLayout.getChildCount(); i++) {
            if(binding.classifyLayout.getChildAt(i).isSelected()){
                isClassifySelected = true;
                break;
            }
        }
        if(!isClassifySelected){
            Toast.makeText(context, R.string.classify_count_hint, Toast.LENGTH_SHORT).show();
            binding.titleBar.rightBtn.setClickable(true);
            return false;
        }
        return true;
    }

    /**
     * 根据是否有图片改变imageView状态
     * true:显示图
     * false:不显示图
     */
    private void updateImageViews(boolean isHaveImg) {
        // With an image, the cover shows and text turns white so it stays readable over the
        // picture.
        if (isHaveImg) {
            binding.imgCover.setVisibility(View.VISIBLE);
            binding.contentEdit.setTextColor(getResources().getColor(R.color.white));
            binding.contentOneEdit.setTextColor(getResources().getColor(R.color.white));
            binding.contentTwoEdit.setTextColor(getResources().getColor(R.color.white));
            binding.selectImgBtn.setText(getResources().getText(R.string.change_img));
            binding.selectImgBtn.setTextColor(getResources().getColor(R.color.no_white_and_transparent_80));
            binding.selectImgBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg_item_1));
            binding.selectImgBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.change_img_logo_white), null, null, null);
        } else if (!isHaveImg) {
            binding.imgCover.setVisibility(View.GONE);
            binding.contentEdit.setTextColor(getResources().getColor(R.color.black_33));
            binding.contentOneEdit.setTextColor(getResources().getColor(R.color.black_33));
            binding.contentTwoEdit.setTextColor(getResources().getColor(R.color.black_33));
            binding.selectImgBtn.setText(getResources().getText(R.string.select_img));
            binding.selectImgBtn.setTextColor(getResources().getColor(R.color.black_33));
            binding.selectImgBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg_1_item_1));
            binding.selectImgBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.change_img_logo_black), null, null, null);
        }
        // Icon padding is applied in both states.
        binding.selectImgBtn.setCompoundDrawablePadding(((int) getResources().getDimension(R.dimen.dp4)));
    }

    //显示分类
    private void showClassifies(final List<Classify> classifyList) {
        FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(FlowLayout.FlowLayoutParams.WRAP_CONTENT
                , FlowLayout.FlowLayoutParams.WRAP_CONTENT);
        binding.classifyLayout.removeAllViews();
        //只显示第一个分类，并默认选中
        for (int i = 0; i < 1; i++) {
            TextView textView = new TextView(context);
            textView.setText(classifyList.get(i).getName());
            textView.setBackgroundResource(R.drawable.label_tab_bg_selector_gray);
            textView.setTextSize(12);
            int paddingLeftRight = CommonUtils.dp2px(context, 12);
            int paddingTopBottom = CommonUtils.dp2px(context, 6);
            textView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(context, R.color.black_66));
            params.rightMargin = CommonUtils.dp2px(context, 12);
            // The bottom margin reuses the 12dp horizontal padding value.
            params.bottomMargin = paddingLeftRight;
            textView.setLayoutParams(params);
            // The id equals the list index, so the single tab gets id 0.
            textView.setId(i);
            // Loads labels for this category, which also records its id in classifyId for the
            // release request.
            loadLabels(classifyList.get(i).getId());
            // This sets the single-field mode only when the class name does not contain "情侣",
            // keeping the two-field layout loadClassifies chose for such a class.
            if (!classifyList.get(i).getName().contains("情侣")) {
                binding.contentEdit.setVisibility(View.VISIBLE);
                binding.contentOneLayout.setVisibility(View.GONE);
                binding.contentTwoLayout.setVisibility(View.GONE);
            }
            // The tab starts selected so checkInput's category check passes.
            textView.setSelected(true);
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            binding.classifyLayout.addView(textView);
        }
    }

    //显示所有标签
    private void showLabels(final List<Label> labelList) {
        // One params object is shared by all tags, which all use the same margins.
        FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(FlowLayout.FlowLayoutParams.WRAP_CONTENT
                , FlowLayout.FlowLayoutParams.WRAP_CONTENT);
        binding.labelLayout.removeAllViews();
        for (int i = 0; i < labelList.size(); i++) {
            TextView textView = new TextView(context);
            textView.setText(labelList.get(i).getName());
            textView.setBackgroundResource(R.drawable.label_tab_bg_selector_gray);
            textView.setTextSize(12);
            int paddingLeftRight = CommonUtils.dp2px(context, 10);
            int paddingTopBottom = CommonUtils.dp2px(context, 4);
            textView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(context, R.color.black_66));
            params.rightMargin = CommonUtils.dp2px(context, 10);
            params.bottomMargin = paddingLeftRight;
            textView.setLayoutParams(params);
            // The id is the tag's index into labelList, which the click handler uses to find its
            // Label.
            textView.setId(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.isSelected()) {
                        // Removes the same Label object that was added from this list entry when
                        // the tag was selected.
                        selectedLabels.remove(labelList.get(view.getId()));
                        view.setSelected(false);
                        ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.black_66));
                    } else {
                        // With five already selected, tapping a sixth only shows a hint and the
                        // tag stays unselected; deselecting is still allowed.
                        if (selectedLabels.size() == 5) {
                            Toast.makeText(context, R.string.label_count_hint, Toast.LENGTH_SHORT).show();
                        } else {
                            selectedLabels.add(labelList.get(view.getId()));
                            view.setSelected(true);
                            ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.white));

                        }
                    }
                }
            });
            binding.labelLayout.addView(textView);
        }
    }

    //移除输入框最后一个字符
    private void removeLastChar() {
        StringBuilder stringBuilder = new StringBuilder(binding.contentEdit.getText().toString());
        String content = stringBuilder.substring(0, stringBuilder.length() - 1);
        // setText fires the text watcher again, which checks the line count once more.
        binding.contentEdit.setText(content);
        // Moves the cursor back to the end after the text is replaced.
        binding.contentEdit.setSelection(binding.contentEdit.getText().length());

    }

    //加载分类
    private void loadClassifies() {
        buildClassifyParams();
        if (releaseViewModel == null) {
            releaseViewModel = ViewModelProviders.of(this).get(ReleaseViewModel.class);
        }
        // An observer is attached on every call here, unlike the flag-guarded requests.
        releaseViewModel.getClassifyResponse(params).observe(this, new Observer<ResponseObject<List<Classify>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<Classify>> listResponseObject) {
                if (listResponseObject.getCode() == 0) {
                    List<Classify> classifies = listResponseObject.getData();
                    // A first name containing "情侣" selects the two-field layout; any other name
                    // selects the single field.
                    if (classifies.get(0) != null && classifies.get(0).getName().contains("情侣")) {
                        binding.contentEdit.setVisibility(View.GONE);
                        binding.contentOneLayout.setVisibility(View.VISIBLE);
                        binding.contentTwoLayout.setVisibility(View.VISIBLE);
                    } else {
                        binding.contentEdit.setVisibility(View.VISIBLE);
                        binding.contentOneLayout.setVisibility(View.GONE);
                        binding.contentTwoLayout.setVisibility(View.GONE);
                    }
                    // Runs only on code 0; showClassifies then loads the labels for the first
                    // category.
                    showClassifies(classifies);
                } else {
                    ToastUtils.showToast(context, listResponseObject.getMessage());
                }
            }
        });
    }

    //加载标签列表
    private void loadLabels(int classId) {
        classifyId = classId;
        // Clears earlier picks so labels from another category are not sent with the release.
        selectedLabels.clear();
        buildLabelParams(classId);
        if (labelViewModel == null) {
            labelViewModel = ViewModelProviders.of(this).get(LabelViewModel.class);
        }
        if (!labelLoaded) {
            labelViewModel.getLabelList(params).observe(this, new Observer<ResponseObject<List<Label>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<Label>> labels) {
                    labelLoaded = true;
                    if (labels.getCode() == 0) {
                        List<Label> labels1 = labels.getData();
                        // An empty list hides the label area, but showLabels still runs and
                        // removes old tags.
                        if (labels1.size() == 0) {
                            binding.labelArea.setVisibility(View.GONE);
                        } else {
                            binding.labelArea.setVisibility(View.VISIBLE);
                        }
                        showLabels(labels1);
                    } else {
                        ToastUtils.showToast(context, labels.getMessage());
                    }
                }
            });
        } else {
            labelViewModel.getLabelList(params);
        }

    }

    @Override
    protected void initLayout() {
        // Sets the binding and context that initView and every later method rely on.
        binding = ReleaseAutographActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
    }

    @Override
    protected void initView() {
        binding.titleBar.titleTv.setText(getString(R.string.release_autograph));
        binding.titleBar.rightBtn.setText(getString(R.string.release));
        binding.titleBar.rightBtn.setTextColor(getResources().getColor(R.color.white));
        binding.titleBar.rightBtn.setVisibility(View.VISIBLE);
        binding.titleBar.rightBtn.setBackground(getResources().getDrawable(R.drawable.release_btn_bg));
        binding.titleBar.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first to block repeated taps while a request runs; failed checks and
                // the response handlers turn it back on.
                binding.titleBar.rightBtn.setClickable(false);
                if (!checkInput()) {
                    return;
                }
                showLoadingDialog();
                // TextUtils.isEmpty treats both null and "" as no image, which sends the release
                // directly with null images.
                if (!TextUtils.isEmpty(imagePath)) {
                    uploadImages();
                } else {
                    submitRelease(null);
                }
            }
        });
        binding.titleBar.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initImageView();
        loadClassifies();

        binding.contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the single field at five lines by trimming the character that pushed it
                // past.
                if (binding.contentEdit.getLineCount() > 5) {
                    removeLastChar();
                    ToastUtils.showToast(context,"内容不能超过5行");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In single mode the publish button is clickable only while the text is non-empty;
                // the text color is white either way.
                if ("".equals(s.toString())) {
                    binding.titleBar.rightBtn.setClickable(false);
                    binding.titleBar.rightBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    binding.titleBar.rightBtn.setClickable(true);
                    binding.titleBar.rightBtn.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        binding.contentOneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In paired mode the button is clickable only when both fields hold text; the
                // other field's watcher checks the same pair.
                if ("".equals(s.toString()) || "".equals(binding.contentTwoEdit.getText().toString())) {
                    binding.titleBar.rightBtn.setClickable(false);
                    binding.titleBar.rightBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    binding.titleBar.rightBtn.setClickable(true);
                    binding.titleBar.rightBtn.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        binding.contentTwoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the first field's watcher, so the result is the same whichever field
                // changes last.
                if ("".equals(s.toString()) || "".equals(binding.contentOneEdit.getText().toString())) {
                    binding.titleBar.rightBtn.setClickable(false);
                    binding.titleBar.rightBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    binding.titleBar.rightBtn.setClickable(true);
                    binding.titleBar.rightBtn.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                String path;
                List<LocalMedia> mediaList = PictureSelector.obtainSelectorList(data);
                if (com.luck.picture.lib.config.PictureMimeType.isContent(mediaList.get(0).getCutPath())) {
                    path = mediaList.get(0).getCutPath();
                } else {
                    path = "file://" + mediaList.get(0).getCutPath();
                }
                imagePath = mediaList.get(0).getCutPath();
                binding.imgView.setImageURI(path);
                // Switches to the with-image styling once the preview is set.
                updateImageViews(true);
            }
        }
    }
}
