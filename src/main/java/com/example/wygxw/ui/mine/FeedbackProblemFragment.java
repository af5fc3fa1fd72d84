/*
 * Collects a problem description, a contact and up to four screenshots, then sends them as
 * feedback. The screenshot grid keeps a placeholder item whose path points at the add-image
 * drawable, and the click, delete and picker handlers keep it at the end whenever fewer than four
 * images are chosen. Tapping the submit button checks the input and shows a loading dialog. It
 * then either submits at once or first uploads the images as a multipart form and passes the
 * returned image list into the feedback request. Both requests reuse one parameter map, which is
 * cleared, refilled and signed just before each call.
 */
package com.example.wygxw.ui.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.base.BaseFragment;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UploadImg;
import com.example.wygxw.ui.adapter.ReleaseGridImgAdapter;
import com.example.wygxw.ui.common.PreviewImageActivity;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.ui.widget.RecyclerViewNoBugGridLayoutManager;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.FileUtils;
import com.example.wygxw.utils.GlideImageLoader;
import com.example.wygxw.utils.PermissionExplainHelper;
import com.example.wygxw.utils.RecycleGridItemDecoration;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.CommonViewModel;
import com.example.wygxw.viewmodel.ReportViewModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackProblemFragment extends BaseFragment {
    private CommonViewModel commonViewModel;
    /**
     * Set when the first upload reply arrives; after that, uploadImages only calls getUploadImage
     * again and registers no further observer.
     */
    private boolean uploadRequested;
    /**
     * Set when the first submit reply arrives; after that, submitFeedback only calls
     * getReportResult again and registers no further observer.
     */
    private boolean submitRequested;
    private ReportViewModel reportViewModel;

    private LoadingDialog loadingDialog;
    private LoadingDialog.LoadingDialogBuilder loadingDialogBuilder;
    private Context context;
    /**
     * Shared by fillFeedbackParams and fillUploadTokenParams; each clears it before refilling, so
     * it holds only the fields of the request built last.
     */
    private Map<String, Object> submitParams;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Chosen images, plus the addButtonMedia placeholder as the last item while there are fewer
     * than four; the adapter is built on this same list.
     */
    private List<LocalMedia> imageList = new ArrayList<>();

    private ReleaseGridImgAdapter imgAdapter;
    private LocalMedia addButtonMedia = new LocalMedia();
    @BindView(R.id.problem)
    EditText problem;
    @BindView(R.id.contact)
    EditText contact;

    @OnClick({R.id.reason, R.id.sure})
    void onClick(View view) {
        if (view.getId() == R.id.sure) {
            if (!checkInput()) {
                return;
            }
            // The dialog is dismissed in the submit reply handler; showLoadingDialog makes it
            // cancelable, so the user can also close it.
            showLoadingDialog();
            // A size of one means the list holds only the placeholder, so there is nothing to
            // upload and the feedback goes out without an images field.
            if (imageList.size() == 1) {
                submitFeedback(null);
            } else {
                uploadImages();
            }
        }
    }

    @BindView(R.id.count)
    TextView count;

    private static final int requestCode = 1;

    public FeedbackProblemFragment() {
        submitParams = new HashMap<>();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback_problem_fragment, container, false);
        context = getActivity();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        // Must run before initRecyclerView, which adds the placeholder and compares paths against
        // this value.
        addButtonMedia.setPath("res:///" + R.drawable.add_img_icon);

        // Paint.setFlags replaces all existing paint flags with the underline flag rather than
        // adding to them.
        reason.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        initRecyclerView();
    }

    @Override
    public void lazyLoad() {

    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Three-column grid with 12dp gaps between tiles.
        recyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 3));
        recyclerView.setNestedScrollingEnabled(false);
        RecycleGridItemDecoration itemDecoration = new RecycleGridItemDecoration
                .RecycleGridItemDecorationBuilder(context)
                .setSpace(CommonUtils.dp2px(context, 12f))
                .setColor(R.color.white)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
        imgAdapter = new ReleaseGridImgAdapter(context, imageList);
        imgAdapter.openLoadAnimation();
        recyclerView.setAdapter(imgAdapter);
        imgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any tap on the last position opens the picker; with four images that tile is an
                // image rather than the placeholder, and the picker still opens with all four
                // preselected.
                if (position == imageList.size() - 1) {
                    int addIndex = -1;
                    for (int i = 0; i < imageList.size(); i++) {
                        if (imageList.get(i).getPath().equals("res:///" + R.drawable.add_img_icon)) {
                            addIndex = i;
                        }

                    }
                    // The placeholder is taken out first so that it is not handed to the picker as
                    // a selected image.
                    if (addIndex != -1) {
                        imageList.remove(addIndex);
                    }
                    PictureSelector.create(context)
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(GlideImageLoader.getInstance())
                            .setPermissionDescriptionListener(new PermissionExplainHelper())
                            .setMaxSelectNum(4)
                            .setSelectedData(imageList)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    // The picker result replaces the whole list. For example,
                                    // three picked images give "3/4" plus the placeholder as a
                                    // fourth item, while four give "4/4" and no placeholder.
                                    imageList.clear();
                                    imageList.addAll(result);
                                    int size = imageList.size();
                                    count.setText(size + "/4");
                                    if (imageList.size() < 4)
                                        imageList.add(addButtonMedia);
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancel() {
                                    // On cancel, the placeholder removed above is put back if
                                    // there is room for it.
                                    restoreAddButton();
                                }
                            });
                } else {
                    // Taps on other positions preview that image by its local path.
                    Intent intent = new Intent(context, PreviewImageActivity.class);
                    intent.putExtra("previewUrl", imageList.get(position).getPath());
                    startActivity(intent);
                }


            }
        });
        imgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.delete:
                        // The local int count here holds the placeholder index and is unrelated to
                        // the count TextView field.
                        imageList.remove(position);
                        int count = -1;
                        for (int i = 0; i < imageList.size(); i++) {
                            if (imageList.get(i).getPath().equals("res:///" + R.drawable.add_img_icon)) {
                                count = i;
                            }

                        }
                        // Example: with four images and no placeholder, deleting one leaves three,
                        // so the placeholder is appended as a fourth item; if it is already
                        // present it is not added a second time.
                        if (imageList.size() < 4 && count == -1) {
                            imageList.add(addButtonMedia);
                        }
                        imgAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        // The grid starts with only the placeholder, which is the state onClick treats as having
        // no images.
        imageList.add(addButtonMedia);
        imgAdapter.setNewData(imageList);

    }

    private void showLoadingDialog() {
        loadingDialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        loadingDialogBuilder.setType(3);
        loadingDialogBuilder.setMessage(this.getString(R.string.feedback_loading));
        loadingDialog = loadingDialogBuilder.create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    private void restoreAddButton() {
        // Adds the placeholder back only if there is room and the list does not already contain
        // it, then redraws the grid.
        if (imageList.size() < 4 && !imageList.contains(addButtonMedia)) {
            imageList.add(addButtonMedia);
        }
        imgAdapter.notifyDataSetChanged();
    }

    private void fillFeedbackParams(List<String> feedbackImages) {
        submitParams.clear();
        // Timestamp in whole seconds.
        submitParams.put("ts", System.currentTimeMillis() / 1000);
        submitParams.put("appId", "7");
        submitParams.put("appVersion", MyApplication.versionName);
        submitParams.put("mobileModel", Build.MODEL);
        submitParams.put("sysVersion", Build.VERSION.RELEASE);
        submitParams.put("content", problem.getText().toString());
        submitParams.put("feedbackType", 2);
        // User fields are sent only when a user is logged in; otherwise the feedback goes out
        // without them.
        if (null != MyApplication.getInstance().userInfo) {
            submitParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            submitParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            submitParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        String text = contact.getText().toString();
        if (text.contains("@")) {
            submitParams.put("email", text);
        } else {
            if (CommonUtils.isMobileNumber(text)) {
                submitParams.put("phone", text);
            } else {
                submitParams.put("qq", text);
            }
        }

        // feedbackImages is the list returned by the upload; it is null when the grid had no
        // images.
        if (feedbackImages != null) {
            submitParams.put("images", feedbackImages);
        }
        // The sign is computed last, over every field already in the map, so a field added after
        // this line would not be covered.
        submitParams.put("sign", SignUtils.getInstance().getSign(submitParams));
    }

    /**
     * Fields for the image upload request. uploadImages copies them into multipart form parts,
     * including the user fields when a user is logged in.
     */
    private void fillUploadTokenParams() {
        submitParams.clear();
        submitParams.put("ts", System.currentTimeMillis() / 1000);
        submitParams.put("appId", "7");
        submitParams.put("appVersion", MyApplication.versionName);
        submitParams.put("type", 0);
        if (null != MyApplication.getInstance().userInfo) {
            submitParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            submitParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            submitParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        submitParams.put("sign", SignUtils.getInstance().getSign(submitParams));
    }

    private void submitFeedback(List<String> feedbackImages) {
        fillFeedbackParams(feedbackImages);
        // The view model is created on the first submit and reused after that.
        if (reportViewModel == null) {
            reportViewModel = ViewModelProviders.of(this).get(ReportViewModel.class);
        }
        if (!submitRequested) {
            reportViewModel.getReportResult(submitParams).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    submitRequested = true;
                    // The loading dialog opened in onClick is closed as soon as a reply arrives,
                    // whatever its code.
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Code 0 is success: a toast is shown and the host activity is finished. Any
                    // other code shows the server message and leaves the form filled in.
                    if (objectResponseObject.getCode() == 0) {
                        Toast.makeText(context, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            reportViewModel.getReportResult(submitParams);
        }

    }

    /**
     * Builds a multipart form from the upload fields and every chosen image file, then sends it.
     * Only a fully successful reply leads on to submitFeedback, with the returned images.
     */
    private void uploadImages() {
        fillUploadTokenParams();
        List<File> listFile = new ArrayList<>();
        int count = -1;
        for (int i = 0; i < imageList.size(); i++) {
            // The placeholder is taken out while the file list is built and put back right
            // after, so a failed upload leaves the grid as it was.
            if (addButtonMedia.getPath().equals(imageList.get(i).getPath())) {
                // Stops at the first placeholder match.
                count = i;break;
            }

        }
        if (count != -1) {
            imageList.remove(count);
        }
        for (int i = 0; i < imageList.size(); i++) {
            listFile.add(new File(imageList.get(i).getPath()));
        }
        if (count != -1) {
            imageList.add(count, addButtonMedia);
        }
        // Each value is read with toString(). userId, userName and rnd are set only when a user
        // is logged in, so they are added only when present.
        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody
                .Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("ts", submitParams.get("ts").toString())
                .addFormDataPart("appId", submitParams.get("appId").toString())
                .addFormDataPart("appVersion", submitParams.get("appVersion").toString())
                .addFormDataPart("type", submitParams.get("type").toString());
        if (submitParams.containsKey("userId")) {
            builder.addFormDataPart("userId", submitParams.get("userId").toString())
                    .addFormDataPart("userName", submitParams.get("userName").toString())
                    .addFormDataPart("rnd", submitParams.get("rnd").toString());
        }
        builder.addFormDataPart("sign", submitParams.get("sign").toString());

        for (int i = 0; i < listFile.size(); i++) {
            File file = listFile.get(i);
            // 创建RequestBody，用于封装构建RequestBody
            String fileSuffix = FileUtils.getFileExtension(file.getAbsolutePath());

            try {

                // The file name is URL-encoded as UTF-8, then any "jpg" or "png" text in it is
                // replaced by the extension FileUtils reports. The media type is "image/" followed
                // by that same extension.
                String fileName = URLEncoder.encode(file.getName(), "UTF-8").replace("jpg", fileSuffix).replace("png", fileSuffix);
                RequestBody body = RequestBody.create(MediaType.parse("image/" + fileSuffix), file);
                // 添加参数
                builder.addFormDataPart("imgFiles[]", fileName, body);
            } catch (UnsupportedEncodingException e) {
                // A file whose name cannot be encoded is left out, and the remaining files are
                // still sent.
                e.printStackTrace();
            }

        }
        okhttp3.MultipartBody requestBody = builder.build();
        // The view model is created on the first upload and reused after that.
        if (commonViewModel == null) {
            commonViewModel = ViewModelProviders.of(this).get(CommonViewModel.class);
        }
        if (!uploadRequested) {
            commonViewModel.getUploadImage(requestBody).observe(this, new Observer<ResponseObject<UploadImg>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UploadImg> uploadImgResponseObject) {
                    uploadRequested = true;
                    // Feedback is submitted only when the call succeeds and the upload reports
                    // zero errors; otherwise a toast is shown and no feedback is sent.
                    if (uploadImgResponseObject.getCode() == 0) {
                        UploadImg uploadImg = uploadImgResponseObject.getData();
                        if (uploadImg.getErrorNum() == 0) {
                            // getSuccess holds the uploaded images, which become the images field
                            // of the feedback request.
                            submitFeedback(uploadImg.getSuccess());
                        } else {
                            Toast.makeText(context, R.string.upload_failure, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, uploadImgResponseObject.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }else{
            commonViewModel.getUploadImage(requestBody);
        }
    }

    private boolean checkInput() {
        String content = problem.getText().toString();
        // Only an exactly empty string is rejected, so text made only of whitespace passes.
        if ("".equals(content)) {
            Toast.makeText(context, R.string.feedback_content_null_hint, Toast.LENGTH_SHORT).show();
            return false;
        }

        String contact = this.contact.getText().toString();
        if ("".equals(contact)) {
            Toast.makeText(context, R.string.feedback_contact_null_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Underlined in initViews. Clicks on it reach onClick, but only the sure button triggers any
     * action there.
     */
    @BindView(R.id.reason)
    TextView reason;
}
