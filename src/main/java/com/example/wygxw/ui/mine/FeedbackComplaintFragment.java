/*
 * Collects a complaint form (problem text, contact fields and up to four images shown in a
 * three-column grid) and sends it through ViewModels. On submit the form is validated and a
 * loading dialog is shown. If no image was chosen the report is sent at once; otherwise the images
 * go first in a multipart upload, and the server's list of uploaded images is then sent with the
 * report. selectedMedia is shared by the grid adapter, the image picker and the upload step, and
 * holds a placeholder "add" entry whenever fewer than four images are chosen. The params map is
 * rebuilt by whichever request is being prepared.
 */
package com.example.wygxw.ui.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackComplaintFragment extends BaseFragment {
    private static final int REQUEST_CODE = 1;

    private Context context;
    @BindView(R.id.problem)
    EditText problem;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.feedback_name)
    EditText name;
    @BindView(R.id.feedback_company)
    EditText company;
    @BindView(R.id.feedback_email)
    EditText email;
    @BindView(R.id.feedback_phone)
    EditText phone;
    @BindView(R.id.feedback_address)
    EditText address;

    /**
     * Cleared and refilled by buildReportParams or buildBaseParams, so it holds only the request
     * built last; the signature is computed over what is in it at that moment.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * The adapter is given this same list, so every change must happen in place and be followed by
     * a notify call. It holds the chosen images, plus addButtonMedia at the end when fewer than
     * four are chosen.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private ReleaseGridImgAdapter imageAdapter;
    /**
     * Placeholder for the grid's add cell; initViews gives it its path, and every placeholder
     * check in this class compares against that path.
     */
    private LocalMedia addButtonMedia = new LocalMedia();

    private CommonViewModel commonViewModel;
    private ReportViewModel reportViewModel;
    private LoadingDialog loadingDialog;
    private LoadingDialog.LoadingDialogBuilder loadingDialogBuilder;

    /**
     * Both flags turn true inside the first result callback; after that, a new submission calls
     * the ViewModel again without adding another observer.
     */
    private boolean uploadSubmitted;
    private boolean reportSubmitted;

    /**
     * Sets up a three-column grid with 12dp spacing over selectedMedia, with taps that either open
     * the picker or preview an image, and a delete child button.
     */
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 3));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(
                new RecycleGridItemDecoration.RecycleGridItemDecorationBuilder(context)
                        .setSpace(CommonUtils.dp2px(context, 12.0F))
                        .setColor(R.color.white)
                        .build());

        imageAdapter = new ReleaseGridImgAdapter(context, selectedMedia);
        imageAdapter.openLoadAnimation();
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last cell is taken as the add button.
                if (position == selectedMedia.size() - 1) {
                    // The placeholder is taken out before the list is passed to the picker as
                    // preselected data, so it is not counted as a chosen image; the loop keeps the
                    // last matching index.
                    int index = -1;
                    for (int i = 0; i < selectedMedia.size(); i++) {
                        if (selectedMedia.get(i).getPath().equals("res:///" + R.drawable.add_img_icon)) {
                            index = i;
                        }
                    }
                    if (index != -1) {
                        selectedMedia.remove(index);
                    }
                    PictureSelector.create(context)
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(GlideImageLoader.getInstance())
                            .setPermissionDescriptionListener(new PermissionExplainHelper())
                            .setMaxSelectNum(4)
                            .setSelectedData(selectedMedia)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    // The contents are replaced in place rather than by assigning
                                    // a new list, because the adapter holds a reference to this
                                    // list.
                                    selectedMedia.clear();
                                    selectedMedia.addAll(result);
                                    // The count is set before the placeholder is appended, so it
                                    // shows only real images; picking 2 shows "2/4" and the grid
                                    // then has 3 cells.
                                    count.setText(selectedMedia.size() + "/4");
                                    if (selectedMedia.size() < 4) {
                                        selectedMedia.add(addButtonMedia);
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancel() {
                                    // The placeholder was removed before the picker opened, so on
                                    // cancel it has to be put back when fewer than four images
                                    // remain.
                                    if (selectedMedia.size() < 4) {
                                        selectedMedia.add(addButtonMedia);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });
                } else {
                    // Any other cell opens a full-screen preview of that image's path.
                    Intent intent = new Intent(context, PreviewImageActivity.class);
                    intent.putExtra("previewUrl", selectedMedia.get(position).getPath());
                    startActivity(intent);
                }
            }
        });

        imageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.delete:
                        // Removes the tapped entry, then adds the placeholder back only if the
                        // list is under four and no placeholder is present. With four images and
                        // no placeholder, one delete leaves three images and adds the placeholder,
                        // giving four cells.
                        selectedMedia.remove(position);

                        int index = -1;
                        for (int i = 0; i < selectedMedia.size(); i++) {
                            if (selectedMedia.get(i).getPath().equals("res:///" + R.drawable.add_img_icon)) {
                                index = i;
                            }
                        }
                        if (selectedMedia.size() < 4 && index == -1) {//是否超过最大上传数量
                            selectedMedia.add(addButtonMedia);
                        }
                        imageAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });

        // The grid starts with only the placeholder, so a single add cell is shown.
        selectedMedia.add(addButtonMedia);
        imageAdapter.setNewData(selectedMedia);
    }

    /**
     * A new dialog is built on every call and can be dismissed by the user, because it is
     * cancelable.
     */
    private void showLoadingDialog() {
        loadingDialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        loadingDialogBuilder.setType(3);
        loadingDialogBuilder.setMessage(getString(R.string.feedback_loading));
        loadingDialog = loadingDialogBuilder.create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * Fills params for the report request: timestamp, app and device details, the problem text,
     * optional user identity, the contact fields and the image list. The timestamp is in whole
     * seconds, so 12345678 ms becomes 12345.
     */
    private void buildReportParams(List<String> images) {
        params.clear();
        long time = System.currentTimeMillis();
        params.put("ts", time / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("mobileModel", Build.MODEL);
        params.put("sysVersion", Build.VERSION.RELEASE);
        params.put("content", problem.getText().toString());
        params.put("feedbackType", 3);

        // User fields are added only when someone is logged in, so a logged-out report has no
        // token, name or id.
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }

        params.put("name", name.getText().toString());
        params.put("company", company.getText().toString());
        params.put("email", email.getText().toString());
        params.put("phone", phone.getText().toString());
        params.put("address", address.getText().toString());
        // A report without images omits the key entirely instead of sending null.
        if(images != null) params.put("images", images);
        // The signature is added last so it covers every other entry in the map.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Builds the smaller parameter set for the upload request, signed the same way as the report
     * parameters.
     */
    private void buildBaseParams() {
        params.clear();
        long time = System.currentTimeMillis();

        params.put("ts", time / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("type", 0);

        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }

        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Rebuilds params for the report, creates the fragment-scoped ReportViewModel on first use,
     * and attaches the result observer only once.
     */
    private void submitReport(List<String> images) {
        buildReportParams(images);
        if (reportViewModel == null) {
            reportViewModel = ViewModelProviders.of(this).get(ReportViewModel.class);
        }

        // 避免重复注册观察者
        if (!reportSubmitted) {
            reportViewModel.getReportResult(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    // The dialog is closed on success and on failure; only a code of 0 shows the
                    // success toast and finishes the host activity, and any other code shows the
                    // server's message.
                    reportSubmitted = true;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (objectResponseObject.getCode() == 0) {
                        Toast.makeText(context, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            reportViewModel.getReportResult(params);
        }
    }

    /**
     * Builds the upload parameters, turns every chosen image path into a File, and sends them as a
     * multipart form, then hands the server's list of uploaded images to submitReport.
     */
    private void uploadImagesAndSubmit() {
        buildBaseParams();
        int index = -1;
        List<File> fileList = new ArrayList<>();
        for(int i = 0; i < selectedMedia.size(); i++) {
            if(addButtonMedia.getPath().equals(selectedMedia.get(i).getPath())) {
                index = i;
                break;
            }
        }
        // Unlike the grid handlers, this search stops at the first placeholder match.
        if(index != -1) {
            // The placeholder is taken out of selectedMedia while the file list is built and put
            // back afterwards. The grid is not notified here.
            selectedMedia.remove(index);
        }
        for (int i = 0; i < selectedMedia.size(); i++) {
            fileList.add(new File(selectedMedia.get(i).getPath()));
        }
        // The placeholder goes back at its old index, so the adapter's list ends up unchanged.
        if(index != -1) {
            selectedMedia.add(index, addButtonMedia);
        }

        // Each signed parameter is sent as a text form field, converted with toString.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("ts", params.get("ts").toString())
                .addFormDataPart("appId", params.get("appId").toString())
                .addFormDataPart("appVersion", params.get("appVersion").toString())
                .addFormDataPart("type", params.get("type").toString());
        // userId, userName and rnd are put into params together, so checking one key is enough for
        // all three.
        if (params.containsKey("userId")) {
            builder.addFormDataPart("userId", params.get("userId").toString())
                    .addFormDataPart("userName", params.get("userName").toString())
                    .addFormDataPart("rnd", params.get("rnd").toString());
        }
        builder.addFormDataPart("sign", params.get("sign").toString());
        for (int i = 0; i < fileList.size(); i++) {
            // Every file goes under the same part name "imgFiles[]". Any "jpg" or "png" in its
            // name is replaced by the extension FileUtils returns, and the media type is image/
            // plus that extension.
            String type = FileUtils.getFileExtension(fileList.get(i).getAbsolutePath());
            builder.addFormDataPart("imgFiles[]", fileList.get(i).getName().replace("jpg", type).replace("png", type), RequestBody.create(MediaType.parse("image/" + type), fileList.get(i)));
        }
        MultipartBody body = builder.build();

        if (commonViewModel == null) {
            commonViewModel = ViewModelProviders.of(this).get(CommonViewModel.class);
        }

        // 避免重复注册观察者
        if (!uploadSubmitted) {
            commonViewModel.getUploadImage(body).observe(this, new Observer<ResponseObject<UploadImg>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UploadImg> uploadImgResponseObject) {
                    // The report is sent only when the upload reports code 0 and zero errors; in
                    // the other cases a toast is shown and no report is sent.
                    uploadSubmitted = true;
                    if (uploadImgResponseObject.getCode() == 0) {
                        UploadImg uploadImg = uploadImgResponseObject.getData();
                        if (uploadImg.getErrorNum() == 0) {
                            submitReport(uploadImg.getSuccess());
                        } else {
                            Toast.makeText(context, R.string.upload_failure, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, uploadImgResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            commonViewModel.getUploadImage(body);
        }
    }

    /**
     * Checks problem, name, email and phone in that order and stops at the first empty one with
     * its own toast. Company and address are optional, and only an empty string fails, so text
     * made only of spaces passes.
     */
    private boolean validateInput() {
        if ("".equals(problem.getText().toString())) {
            Toast.makeText(context, R.string.feedback_content_null_hint, Toast.LENGTH_SHORT).show();
            return false;
        }

        if ("".equals(name.getText().toString())) {
            Toast.makeText(context, R.string.feedback_name_null_hint, Toast.LENGTH_SHORT).show();
            return false;
        }

        if ("".equals(email.getText().toString())) {
            Toast.makeText(context, R.string.feedback_email_null_hint, Toast.LENGTH_SHORT).show();
            return false;
        }

        if ("".equals(phone.getText().toString())) {
            Toast.makeText(context, R.string.feedback_phone_null_hint, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void lazyLoad() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is set to the host activity here, so it exists before initViews builds the grid
        // and the picker.
        View view = inflater.inflate(R.layout.feedback_complaint_fragment, container, false);
        context = getActivity();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        // The path must be set before initRecyclerView, which adds the placeholder and compares
        // entries against this same path.
        addButtonMedia.setPath("res:///" + R.drawable.add_img_icon);
        initRecyclerView();
    }

    @OnClick({R.id.sure})
    void onClick(View view) {
        if (view.getId() == R.id.sure) {
            if (!validateInput()) return;
            showLoadingDialog();
            // A size of 1 means only the placeholder is left, so there is nothing to upload; two
            // images plus the placeholder make 3 entries and take the upload path.
            if (selectedMedia.size() == 1) {
                submitReport(null);
            } else {
                uploadImagesAndSubmit();
            }
        }
    }
}
