/*
 * Shows the profile held in MyApplication (portrait, nickname, sex, autograph) and sends each row
 * to an editor. The portrait row opens a single-image picker with a circular crop, the nickname
 * and autograph rows start child activities for a result, and the sex row opens a two-item list
 * dialog. A cropped image or a picked sex is sent straight to AccountViewModel from here, each
 * with a request built in the shared params field and signed last. On success the shared UserInfo
 * is updated, stored through MyApplication.setUserInfo and announced with a UserInfoChangedEvent.
 */
package com.example.wygxw.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ModifyInfoActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners and observers can pass it to toasts, dialogs
     * and intents.
     */
    private Context context;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.portrait)
    SimpleDraweeView portrait;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.autograph)
    TextView autograph;

    /**
     * Holds MyApplication's UserInfo object when one exists, otherwise null; the result handlers
     * and observers below read and write it directly.
     */
    private UserInfo userInfo;
    /**
     * Created on the first upload or sex change and reused for every later request.
     */
    private AccountViewModel accountViewModel;

    private static final int REQUEST_PORTRAIT = 1;
    private static final int REQUEST_NICKNAME = 2;
    private static final int REQUEST_AUTOGRAPH = 3;

    /**
     * Turns true when the first avatar response arrives; later uploads call the view model without
     * attaching another observer, so the first observer handles their results.
     */
    private boolean portraitUploaded;
    /**
     * Same role as portraitUploaded, for profile updates sent from the sex dialog.
     */
    private boolean sexUpdated;

    /**
     * Request map shared by both requests; each builder clears it first, so it only holds the keys
     * of the latest request.
     */
    private Map<String, Object> params = new HashMap<>();

    private LoadingDialog.LoadingDialogBuilder dialogBuilder;
    private LoadingDialog loadingDialog;
    /**
     * Built on the first tap of the sex row and shown again on later taps, so its list and click
     * listener are set up once.
     */
    private LoadingDialog sexDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.modify_info_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // Without a stored user the field stays null and every view keeps its layout text.
        if (MyApplication.getInstance().userInfo != null){
            userInfo = MyApplication.getInstance().userInfo;
        }
        title.setText(getString(R.string.modify_info));
        if (userInfo != null) {
            // Uri.parse throws on a null string, so the portrait is set only when the record has one.
            if (userInfo.getPortrait() != null) {
                portrait.setImageURI(Uri.parse(userInfo.getPortrait()));
            }
            nickname.setText(userInfo.getUserName());
            // A null or empty sex leaves the layout's own text in place.
            if (!TextUtils.isEmpty(userInfo.getSex())){
                sex.setText(userInfo.getSex());
            }
            autograph.setText(userInfo.getAutograph());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 188：图片选择请求码
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // 图片选择结果回调
                    List<LocalMedia> selectList;
                    // The picker was opened in single mode with a crop engine, so the first
                    // entry's crop path is the image to upload.
                    selectList = PictureSelector.obtainSelectorList(data);
                    LocalMedia localMedia = selectList.get(0);
                    String realPath = localMedia.getCutPath();
                    // The dialog opens before the upload starts and is closed by the avatar
                    // observer on success or failure.
                    showUploadDialog();
                    uploadPortrait(new File(realPath));
                }
                break;
            case REQUEST_NICKNAME:
                if (resultCode == Activity.RESULT_OK) {
                    // ModifyNicknameActivity renames the same UserInfo instance it reads from
                    // MyApplication before returning RESULT_OK, so reading the name back here
                    // shows the new value.
                    nickname.setText(userInfo.getUserName());
                    EventBus.getDefault().post(new UserInfoChangedEvent());
                    ToastUtils.showToast(context, "已提交更改，审核通过后显示");
                }
                break;
            case REQUEST_AUTOGRAPH:
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the autograph back from the shared UserInfo once the child screen
                    // reports RESULT_OK.
                    autograph.setText(userInfo.getAutograph());
                    EventBus.getDefault().post(new UserInfoChangedEvent());
                    ToastUtils.showToast(context, "已提交更改，审核通过后显示");
                }
                break;
        }
    }

    @OnClick({R.id.back_img, R.id.portrait_layout, R.id.nickname_layout, R.id.sex_layout, R.id.autograph_layout})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.portrait_layout:
                // Opens the gallery for one image; the crop engine below hands the picked image to
                // UCrop, and the final result reaches onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(context)
                        .openGallery(SelectMimeType.ofImage())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .setPermissionDescriptionListener(new PermissionExplainHelper())
                        .setImageEngine(GlideImageLoader.getInstance())
                        .setCropEngine(new CropFileEngine() {
                            @Override
                            public void onStartCrop(Fragment currentFragment, Uri sourceUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                                UCrop.Options options = new UCrop.Options();

                                // 将状态栏图标设置为黑色
                                options.isDarkStatusBarBlack(true);

                                // 隐藏底部操作区域
                                options.setHideBottomControls(true);

                                // 显示圆形裁剪遮罩
                                options.setCircleDimmedLayer(true);

                                UCrop crop = UCrop.of(sourceUri, destinationUri,dataSource);
                                crop.withOptions(options);
                                // 通过 Fragment 启动裁剪，结果按 requestCode 返回
                                crop.start(currentFragment.requireActivity(), currentFragment, requestCode);
                            }
                        })
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.nickname_layout:
                // The result returns under REQUEST_NICKNAME and is handled in onActivityResult.
                startActivityForResult(new Intent(context, ModifyNicknameActivity.class), REQUEST_NICKNAME);
                break;
            case R.id.sex_layout:
                if (sexDialog == null) {
                    showSexDialog();
                } else {
                    sexDialog.show();
                }
                break;
            case R.id.autograph_layout:
                startActivityForResult(new Intent(context, ModifyAutographActivity.class), REQUEST_AUTOGRAPH);
                break;
        }
    }

    private void showSexDialog() {
        // The builder field is shared with showUploadDialog and is replaced on each call.
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(2);
        sexDialog = dialogBuilder.create();
        sexDialog.setCancelable(true);
        // The list is looked up in the dialog's window, so the dialog the builder creates must
        // contain a view with this id.
        ListView listView =  sexDialog.getWindow().findViewById(R.id.list_view);
        final List<String> data = new ArrayList<>();
        data.add("男生");
        data.add("女生");
        List<Map<String, Object>> adapterData = new ArrayList<Map<String, Object>>();
        // Each option becomes a one-entry map under the key "string", which SimpleAdapter binds
        // into R.id.item of its row.
        for (int i = 0; i < data.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("string", data.get(i));
            adapterData.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(context, adapterData, R.layout.dialog_list_item,
                new String[] {"string"}, new int[] {R.id.item});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked text goes into the sex view first because buildSexParams reads the
                // value from that view; for example, position 1 shows and sends the second option.
                sexDialog.dismiss();
                sex.setText(data.get(position));
                updateSex();
            }
        });
        sexDialog.show();
    }

    private void showUploadDialog() {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(3);
        dialogBuilder.setMessage(getString(R.string.upload_loading));
        loadingDialog = dialogBuilder.create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * Sends the sex shown in the view. On code 0 the shared UserInfo and MyApplication are updated
     * and listeners are notified; on any other code only the server message is toasted, and the
     * view keeps the picked text.
     */
    private void updateSex() {
        buildSexParams();
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!sexUpdated) {
            accountViewModel.loadUpdateProfile(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    sexUpdated = true;
                    if (objectResponseObject.getCode() == 0) {
                        userInfo.setSex(sex.getText().toString());
                        MyApplication.getInstance().setUserInfo(userInfo);
                        EventBus.getDefault().post(new UserInfoChangedEvent());
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            accountViewModel.loadUpdateProfile(params);
        }
    }


    private void buildSexParams() {
        params.clear();
        // Timestamp in whole seconds; for example, 1,234,567 ms becomes 1234.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("sex", sex.getText().toString());
        if (MyApplication.getInstance().userInfo != null) {
            // The user fields are added only when someone is signed in, so the sign below covers
            // just the keys present.
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The signature is computed over the map as filled so far, so it must stay the last put; a
        // key added after it would be sent unsigned.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Holds the same keys as buildSexParams minus sex; the avatar request sends the image as its
     * own form part, outside the signed map.
     */
    private void buildBaseParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
    }
    private void uploadPortrait(File file) {
        buildBaseParams();
        // For example, if the extension comes back as png, a file named a.jpg is sent as a.png
        // with media type image/png.
        String type = FileUtils.getFileExtension(file.getAbsolutePath());

        // Each signed field is copied into its own form part by calling toString on the map value,
        // so this path needs userName, userId and rnd present and therefore a signed-in user.
        final MultipartBody requestBody = new MultipartBody.Builder()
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
        if (!portraitUploaded) {
            accountViewModel.loadUpdateAvatar(requestBody).observe(this, new Observer<ResponseObject<UserInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UserInfo> userInfoResponseObject) {
                    portraitUploaded = true;
                    // Dismissing before the code check closes the dialog on both success and
                    // failure.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Code 0 with a null portrait URL still shows the review toast, but the image
                    // and the stored user stay unchanged.
                    if (userInfoResponseObject.getCode() == 0) {
                        String portraitUrl = userInfoResponseObject.getData().getPortrait();
                        if (portraitUrl != null) {
                            portrait.setImageURI(Uri.parse(portraitUrl));
                            userInfo.setPortrait(portraitUrl);
                            MyApplication.getInstance().setUserInfo(userInfo);
                            EventBus.getDefault().post(new UserInfoChangedEvent());
                        }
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
}
