/*
 * Runs the app's settings screen: once the views are bound, it quietly checks for a newer app
 * version and prefetches share data, then reacts to taps by opening other screens, logging out,
 * running a visible update check or showing a share popup. Each request rebuilds and signs the one
 * shared requestParams map just before it is sent. The versionChecked and shareInfoLoaded flags
 * make sure each result observer is attached only once, and silentCheck and shareInfoLoaded decide
 * whether a result only updates state or is shown to the user.
 */
package com.example.wygxw.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.ShareInfo;
import com.example.wygxw.bean.Version;
import com.example.wygxw.event.LogoutEvent;
import com.example.wygxw.service.UpgradeService;
import com.example.wygxw.ui.common.ProtocolActivity;
import com.example.wygxw.ui.widget.DetailSharePopup;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.SpUtils;
import com.example.wygxw.viewmodel.AccountViewModel;
import com.example.wygxw.viewmodel.CommonViewModel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.new_point)
    View newPoint;

    /**
     * Shared by every request on this screen; each fill method clears it first, so keys from an
     * earlier request never leak into the next one.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * Set by the first version result; after that, checkVersion re-sends the request without
     * attaching another observer.
     */
    private boolean versionChecked;
    // true: only mark a new version with the red point; false: user asked, show dialog or toast
    private boolean silentCheck = true;
    private CommonViewModel commonViewModel;
    private LoadingDialog loadingDialog;
    /**
     * Built on the first interactive "new version" result and then reused, so later results show
     * this same dialog without rebuilding it.
     */
    private LoadingDialog versionDialog;
    private LoadingDialog.LoadingDialogBuilder dialogBuilder;

    private AccountViewModel accountViewModel;
    private Context context;
    private ShareInfo shareInfo;
    /**
     * Stays false until the first share result (success or failure) arrives, so that result only
     * caches the data; later results open the popup.
     */
    private boolean shareInfoLoaded;


    @Override
    protected void initView() {
        setContentView(R.layout.setting_activity);
        // Kept so the anonymous observers and listeners below can pass this activity as a Context.
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.setting));
        // Runs while silentCheck is still true, so a newer version only reveals the red point and
        // no dialog appears on entry.
        checkVersion();
        loadShareInfo();
    }

    private void checkVersion() {
        fillCommonParams();
        if (commonViewModel == null) {
            commonViewModel = ViewModelProviders.of(this).get(CommonViewModel.class);
        }
        if (!versionChecked) {
            commonViewModel.getVersion(requestParams).observe(this, new Observer<ResponseObject<Version>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Version> versionResponseObject) {
                    // Set before the response is inspected, so even an error response stops
                    // further observers from being attached.
                    versionChecked = true;
                    // Closes the spinner that the check_update tap opened; on the silent startup
                    // check loadingDialog is still null.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (versionResponseObject.getCode() == 0) {
                        Version version = versionResponseObject.getData();
                        if (version.getVersionName() != null) {
                            // Stays true until the user taps check_update, so the startup check
                            // can never pop up a dialog or a toast.
                            if (silentCheck) {
                                newPoint.setVisibility(View.VISIBLE);
                            } else {
                                if (versionDialog != null) {
                                    versionDialog.show();
                                } else {
                                    showVersionDialog(version);
                                }
                            }
                        } else {
                            if (silentCheck) {
                                newPoint.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(context, R.string.latest_version, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(context, versionResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Re-issues the request only; adding a new observer here would stack a second callback
            // on this activity for every tap.
            commonViewModel.getVersion(requestParams);
        }
    }

    private void loadShareInfo() {
        fillCommonParams();
        if (commonViewModel == null) {
            commonViewModel = ViewModelProviders.of(this).get(CommonViewModel.class);
        }
        if (!shareInfoLoaded) {
            commonViewModel.getShareInfo(requestParams).observe(this, new Observer<ResponseObject<ShareInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<ShareInfo> shareInfoResponseObject) {
                    if (shareInfoResponseObject.getCode() == 0) {
                        shareInfo = shareInfoResponseObject.getData();
                        // Still false for the prefetch started in initData, so that response only
                        // caches shareInfo. A later response, requested by the recommend tap,
                        // opens the popup right away.
                        if (shareInfoLoaded) {
                            if (shareInfo == null) {
                                Toast.makeText(context, R.string.share_lose, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            DataInfo dataInfo = new DataInfo();
                            dataInfo.setShareInfo(shareInfo);
                            DetailSharePopup sharePopup = new DetailSharePopup(context, dataInfo, false, false);
                            sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0.0F));
                            sharePopup.dimActivity(SettingActivity.this);
                        }
                        shareInfoLoaded = true;
                    } else {
                        // Set on failure as well, so a retry from the recommend button re-sends
                        // the request without attaching a duplicate observer.
                        shareInfoLoaded = true;
                        Toast.makeText(context, shareInfoResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            commonViewModel.getShareInfo(requestParams);
        }
    }

    /**
     * Shows a cancelable spinner during a manual update check; the version observer dismisses it
     * when the result arrives.
     */
    private void showLoadingDialog() {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(3);
        dialogBuilder.setMessage(getString(R.string.verify_loading));
        loadingDialog = dialogBuilder.create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    private void fillCommonParams() {
        requestParams.clear();
        // The timestamp is in whole seconds, e.g. 12345678 ms / 1000 gives 12345.
        requestParams.put("ts", System.currentTimeMillis() / 1000L);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        // Must be put last, because the signature is computed over the map as filled so far; any
        // key added after this line would not be covered by it.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Fire-and-forget: the local logout in onClick goes ahead without waiting, and the response
     * message is only shown as a toast.
     */
    private void requestLogout() {
        fillUserParams();
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        accountViewModel.loadUnbindPush(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
            @Override
            public void onChanged(ResponseObject<Object> objectResponseObject) {
                Toast.makeText(context, objectResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fillUserParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000L);
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("appId", "7");
        // With no logged-in user the request is still signed and sent, just without the token and
        // user fields.
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    @OnClick({R.id.back_img, R.id.about, R.id.logout, R.id.check_update, R.id.modify_password, R.id.privacy_policy_layout
            , R.id.protocol_layout, R.id.push_set, R.id.account_bind, R.id.recommend_to_friend, R.id.log_off})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.about:
                Intent aboutIntent = new Intent(context, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.logout:
                // Must run before setUserInfo(null), because fillUserParams reads the token and
                // user fields from the current user info.
                requestLogout();
                MyApplication.getInstance().setUserInfo(null);
                SpUtils.put("autoLogin", Boolean.FALSE);
                SpUtils.put("userToken", "");
                SpUtils.put("userName", "");
                SpUtils.put("userId", "");
                // Other subscribers learn about the logout through this event; the screen then
                // closes.
                EventBus.getDefault().post(new LogoutEvent());
                finish();
                break;
            case R.id.check_update:
                // The spinner is opened before silentCheck is cleared; the version observer
                // dismisses it when the result arrives.
                showLoadingDialog();
                // Never reset to true, so every later check on this screen, including the one from
                // the initial observer path, reports its result to the user.
                silentCheck = false;
                checkVersion();
                break;
            case R.id.modify_password:
                Intent intent = new Intent(context, ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.privacy_policy_layout:
                Intent privacyPolicy = new Intent(context, ProtocolActivity.class);
                privacyPolicy.putExtra("title", getString(R.string.privacy_policy));
                privacyPolicy.putExtra("url", "https://www.portal.example/about/memberPrivacyAgreement.html");
                startActivity(privacyPolicy);
                break;
            case R.id.protocol_layout:
                Intent userProtocol = new Intent(context, ProtocolActivity.class);
                userProtocol.putExtra("title", getString(R.string.protocol));
                userProtocol.putExtra("url", "https://www.portal.example/about/memberAgreement.html");
                startActivity(userProtocol);
                break;
            case R.id.push_set:
                Intent pushSet = new Intent(context, PushMessageSetActivity.class);
                startActivity(pushSet);
                break;
            case R.id.account_bind:
                Intent accountBind = new Intent(context, AccountBindActivity.class);
                startActivity(accountBind);
                break;
            case R.id.recommend_to_friend:
                // If the prefetch has not produced data yet, this asks again; the observer then
                // shows the popup itself, because shareInfoLoaded is already true by then.
                if (shareInfo == null) {
                    loadShareInfo();
                    return;
                }
                if (shareInfo == null) {
                    Toast.makeText(context, R.string.share_lose, Toast.LENGTH_SHORT).show();
                    return;
                }
                DataInfo dataInfo = new DataInfo();
                dataInfo.setShareInfo(shareInfo);
                DetailSharePopup sharePopup = new DetailSharePopup(context, dataInfo, false, false);
                sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0.0F));
                sharePopup.dimActivity(this);
                break;
            case R.id.log_off:
                Intent logOffTip = new Intent(context,LogOffTipActivity.class);
                startActivity(logOffTip);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the update dialog from the version data. Cancel only closes it; Upgrade passes the
     * APK URL to UpgradeService and closes it.
     */
    private void showVersionDialog(final Version version) {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(SettingActivity.this.context);
        dialogBuilder.setType(11);
        dialogBuilder.setMessage(getString(R.string.version_loading));
        // Stored in the field so the version observer can show this same dialog again instead of
        // rebuilding it.
        versionDialog = dialogBuilder.create();
        TextView versionName = versionDialog.findViewById(R.id.version_name);
        versionName.setText(version.getVersionName());
        TextView content = versionDialog.findViewById(R.id.content);
        content.setText(version.getVersionTip());
        TextView cancel = versionDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                versionDialog.dismiss();
            }
        });
        TextView upgrade = versionDialog.findViewById(R.id.upgrade);
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this.context, UpgradeService.class);
                intent.putExtra("url", version.getApkUrl());
                startService(intent);
                versionDialog.dismiss();
            }
        });
        versionDialog.setCancelable(true);
        DisplayMetrics metrics = new DisplayMetrics();
        Window dialogWindow = versionDialog.getWindow();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Sets the dialog width to 70% of the screen width, truncated, e.g. 1080 px wide gives
        // (int) 756.0 = 756.
        params.width = (int) (metrics.widthPixels * 0.7);
        versionDialog.show();
    }


}
