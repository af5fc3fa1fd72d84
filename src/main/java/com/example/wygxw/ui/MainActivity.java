/*
 * Hosts the main screen, where a bottom navigation bar drives a pager (pages 0 to 3 match its four
 * items), plus a release button and the dialogs and popups that events open. initView inflates the
 * layout and registers with EventBus; initData then wires navigation, shows a one-time
 * notification prompt, checks the server version and may fetch a push token. The token is chosen
 * by device manufacturer on a worker thread, then handed to the main thread, which signs it, binds
 * it through AccountViewModel and stores it on success. The version check and the push binding
 * share one params map, and each clears and re-signs it before use.
 */
package com.example.wygxw.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.jpush.android.api.JPushInterface;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseFragmentActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.bean.Version;
import com.example.wygxw.databinding.MainActivityBinding;
import com.example.wygxw.event.LoginSuccessEvent;
import com.example.wygxw.event.HomeScrollTopEvent;
import com.example.wygxw.event.LogoutEvent;
import com.example.wygxw.event.NoticeInfo;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.service.UpgradeService;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.HomeViewPagerAdapter;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.ui.release.ReleaseClassifyActivity;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.NotificationPermissionChecker;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.SpUtils;
import com.example.wygxw.utils.StatusBarUtils;
import com.example.wygxw.utils.DeviceUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.utils.BitmapUtils;
import com.example.wygxw.viewmodel.AccountViewModel;
import com.example.wygxw.viewmodel.CommonViewModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.heytap.mcssdk.PushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    MainActivityBinding binding;
    public static final String TAG = "MainActivity";
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press.
     */
    private long lastBackPressTime;
    private CommonViewModel commonViewModel;
    private LoadingDialog.LoadingDialogBuilder builder;
    private LoadingDialog dialog;
    private LoadingDialog versionDialog;
    /**
     * Set on the first version response, so later checkVersion calls re-request without adding
     * another observer.
     */
    private boolean versionChecked;
    private Context context;
    private AccountViewModel accountViewModel;
    /**
     * Request map shared by checkVersion and fillPushParams; each clears it first, so its contents
     * belong to whichever request was built last.
     */
    private final Map<String, Object> params = new HashMap<>();
    /**
     * Written by the worker thread in fetchPushToken. If every lookup fails, it keeps its earlier
     * value.
     */
    String pushToken;
    /**
     * Code of the push service that gave pushToken: 1 JPush fallback, 2 vivo, 3 OPPO, 4 Xiaomi, 5
     * Huawei. It stays 0 until a lookup succeeds, and uploading is skipped while it is 0.
     */
    int pushType;
    /**
     * Keeps repeated login events from fetching the token more than once; logoutEvent resets it.
     */
    boolean pushRegistered;
    /**
     * Badge on the mine item, created hidden in initBottomNavigation.
     */
    BadgeDrawable mineBadge;

    @Override
    protected void initView() {
        // Kept for the popups, listeners and the worker thread, which cannot use this to mean the
        // activity.
        context = MainActivity.this;
        StatusBarUtils.setStatusBar(this, true, true, R.color.white);
        binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Must run before any event is posted to reach this activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initData() {
        initBottomNavigation();
        showNotificationTip();
        // checkVersion and a later fetchPushToken both clear and refill params. Only the version
        // request is sent synchronously here, so its signed map is built before the token upload
        // changes it.
        checkVersion();
        // SpUtils.get returns the stored value or the default passed in. A result equal to the
        // default "push_token" means uploadPushToken has not saved a token yet. Logged-in users
        // get their fetch from the LoginSuccessEvent handler instead.
        if (MyApplication.getInstance().userInfo == null && Objects.equals(SpUtils.get("push_token", "push_token"), "push_token")) {
            fetchPushToken();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRegToService(LoginSuccessEvent loginSuccessEvent) {
        // Logging in several times before logging out binds only once.
        if (!pushRegistered) {
            pushRegistered = true;
            fetchPushToken();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutEvent(LogoutEvent logoutEvent) {
        pushRegistered = false;
        // Follow, message and mine need a logged-in user, so after logout the pager and the
        // checked menu item both go back to home.
        binding.viewPager.setCurrentItem(0);
        binding.bottomNavigation.getMenu().getItem(0).setChecked(true);
    }

    private void initBottomNavigation() {
        binding.viewPager.setAdapter(new HomeViewPagerAdapter(this));
        // Swiping is off, so only the navigation listener below changes pages.
        binding.viewPager.setUserInputEnabled(false);
        // With pages 0 to 3, a limit of 3 keeps the other pages alive around whichever page is
        // shown.
        binding.viewPager.setOffscreenPageLimit(3);
        // A null tint list keeps the menu icons in their own colours instead of the default tint.
        binding.bottomNavigation.setItemIconTintList(null);
        mineBadge = binding.bottomNavigation.getOrCreateBadge(R.id.navigation_mine);
        mineBadge.setBackgroundColor(MainActivity.this.getResources().getColor(R.color.red));
        mineBadge.setVisible(false);
        binding.bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning true lets the bar mark the item selected. Returning false keeps the
                // old selection, so tabs that send the user to log in stay unselected.
                int itemId = item.getItemId();
                if (itemId == R.id.navigation_home) {
                    // If home is chosen while page 0 is already showing, it posts both scroll
                    // events so the home lists jump to the top, and then falls through to return
                    // false.
                    if (binding.viewPager.getCurrentItem() != 0) {
                        binding.viewPager.setCurrentItem(0, false);
                        return true;
                    } else {
                        EventBus.getDefault().post(new ScrollToTopEvent());
                        EventBus.getDefault().post(new HomeScrollTopEvent());
                    }
                } else if (itemId == R.id.navigation_follow) {
                    if (MyApplication.getInstance().userInfo != null) {
                        binding.viewPager.setCurrentItem(1, false);
                        return true;
                    } else {
                        Intent intent = new Intent(MainActivity.this, UmAkeyLoginActivity.class);
                        intent.setAction("FollowTab");
                        startActivity(intent);
                    }
                } else if (itemId == R.id.navigation_message) {
                    if (MyApplication.getInstance().userInfo != null) {
                        binding.viewPager.setCurrentItem(2, false);
                        return true;
                    } else {
                        Intent intent = new Intent(MainActivity.this, UmAkeyLoginActivity.class);
                        intent.setAction("FollowTab");
                        startActivity(intent);
                    }
                } else if (itemId == R.id.navigation_mine) {
                    if (MyApplication.getInstance().userInfo != null) {
                        binding.viewPager.setCurrentItem(3, false);
                        return true;
                    } else {
                        Intent intent = new Intent(MainActivity.this, UmAkeyLoginActivity.class);
                        intent.setAction("FollowTab");
                        startActivity(intent);
                    }
                }
                return false;
            }
        });
        binding.releaseButton.setOnClickListener(this);
    }

    private void fetchPushToken() {
        new Thread() {
            @Override
            public void run() {
                // Manufacturers are checked in order (OPPO, vivo, Xiaomi, Huawei, then the JPush
                // fallback), using case-sensitive contains. For example, a manufacturer of
                // "Xiaomi" matches the third branch and gives pushType 4. OPPO and vivo also need
                // their SDK to report support and the application's ready flag.
                if (DeviceUtils.getManufacturer().contains("OPPO") && PushManager.isSupportPush(getApplicationContext())
                        && MyApplication.getInstance().mark.isOppoPushOk()) {
                    try {
                        pushToken = MyApplication.getInstance().mark.getOppoRegId();
                        pushType = 3;
                    } catch (Exception e) {
                        // A failed lookup only logs, so pushToken and pushType keep whatever they
                        // held before.
                        Log.e(TAG, "get token failed," + e);
                    }
                } else if (DeviceUtils.getManufacturer().contains("vivo") && PushClient.getInstance(getApplicationContext())
                        .isSupport() && MyApplication.getInstance().mark.isVivoPushOk()) {
                    try {
                        pushToken = PushClient.getInstance(context).getRegId();
                        pushType = 2;
                    } catch (Exception e) {
                        Log.e(TAG, "get token failed," + e);
                    }
                } else if (DeviceUtils.getManufacturer().contains("xiaomi") || DeviceUtils.getManufacturer().contains("Xiaomi")) {
                    try {
                        pushToken = MiPushClient.getRegId(context);
                        pushType = 4;
                    } catch (Exception e) {
                        Log.e(TAG, "get token failed," + e);
                    }
                } else if (DeviceUtils.getManufacturer().contains("HUAWEI") || DeviceUtils.getManufacturer().contains("Huawei")) {
                    try {
                        pushToken = HmsInstanceId.getInstance(context).getToken("YOUR_HUAWEI_APP_ID", "HCM");
                        pushType = 5;
                    } catch (Exception e) {
                        Log.e(TAG, "get token failed, " + e);
                    }

                } else {
                    try {
                        pushToken = JPushInterface.getRegistrationID(context);
                        pushType = 1;
                    } catch (Exception e) {
                        Log.e(TAG, "get token failed, " + e);
                    }
                }
                // The upload needs a non-empty token and a service code. A fresh activity whose
                // lookups all failed therefore sends nothing.
                if (!TextUtils.isEmpty(pushToken) && pushType != 0) {
                    uploadPushToken(pushToken, pushType);
                }
            }
        }.start();
    }

    @Override
    public void onBackPressed() {

        // A second press within 2000 ms exits. For example, a press at 10000 shows the toast. A
        // press at 11500 (1500 apart) exits, while one at 12500 (2500 apart) shows the toast again
        // and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToast(this, "再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void releaseEvent(NoticeInfo noticeInfo) {
        // Status 0 opens the confirmation dialog. Status 1 opens the release popup for image
        // notices and the shareable popup otherwise. Other statuses are ignored.
        if (noticeInfo.getStatus() == 0) {
            showSureDialog();
        } else if (noticeInfo.getStatus() == 1) {
            if (noticeInfo.isImageType()) {
                createReleasePopup(noticeInfo.isRepeat()).showAtLocation(binding.releaseButton, Gravity.CENTER, 0, 0);
            } else {
                if (!noticeInfo.isImageType()) {
                    createAutographPopup(noticeInfo.getImagePath(), noticeInfo.getContent(), noticeInfo.getContentTwo())
                            .showAtLocation(binding.releaseButton, Gravity.CENTER, 0, 0);
                }
            }
        }
    }

    /**
     * 发布结果提示框
     */
    private PopupWindow createReleasePopup(boolean isRepeat) {
        // The popup fills the screen and is not made focusable. It closes through its own button
        // or after the VIP page is opened.
        PopupWindow popupWindow = new PopupWindow();
        View view = View.inflate(context, R.layout.release_img_pop_layout, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.lovers_ad_pop_bg, null));
        TextView duplicateHintTv = view.findViewById(R.id.tv2);
        TextView gotItTv = view.findViewById(R.id.tv4);
        View buyVip = view.findViewById(R.id.go_buy_vip);
        Group vipGroup = view.findViewById(R.id.vip_group);
        // The VIP prompt shows only for a logged-in user whose isVip is 0. Logged-out users and
        // VIP users never see it.
        if (MyApplication.getInstance().userInfo != null) {
            if (MyApplication.getInstance().userInfo.getIsVip() == 0) {
                vipGroup.setVisibility(View.VISIBLE);
            } else {
                vipGroup.setVisibility(View.GONE);
            }
        } else {
            vipGroup.setVisibility(View.GONE);
        }
        // Shows the duplicate hint only when the event marks the release as a repeat.
        if (isRepeat) {
            duplicateHintTv.setVisibility(View.VISIBLE);
        } else {
            duplicateHintTv.setVisibility(View.GONE);
        }
        gotItTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        buyVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is started before dismissing, so the popup stays up until the new
                // activity has been requested.
                Intent intent = VipActivity.newIntent(context, "4");
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    private PopupWindow createAutographPopup(String imagePath, String content, String contentTwo) {

        // Focusable, so the popup takes key and touch input while shown. It fills the screen with
        // the bottom animation style.
        PopupWindow popupWindow = new PopupWindow(this);
        View view = View.inflate(this, R.layout.autograph_popwindows_layout, null);
        //设置高和宽
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.lovers_ad_pop_bg, null));
        popupWindow.setFocusable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        ConstraintLayout constraintLayout = view.findViewById(R.id.constraint_layout);
        SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.img_sdv);
        TextView content_tv = (TextView) view.findViewById(R.id.content);
        TextView content_tv_two = (TextView) view.findViewById(R.id.content_two);
        View viewLine = view.findViewById(R.id.line_view);
        boolean isHaveImage = false;
        // A null second line is hidden. An empty string still counts as present and shows an empty
        // view.
        if (contentTwo == null) {
            content_tv.setText(content);
            content_tv_two.setVisibility(View.GONE);
        } else {
            content_tv.setText(content);
            content_tv_two.setText(contentTwo);
            content_tv_two.setVisibility(View.VISIBLE);
        }
        // With an image, the divider is hidden and the text turns white to sit on the picture.
        // Without one, a white background, the divider and dark text are used. isHaveImage passes
        // this choice to the watermark.
        if (imagePath != null) {
            viewLine.setVisibility(View.GONE);
            if (com.luck.picture.lib.config.PictureMimeType.isContent(imagePath)) {
                imgSdv.setImageURI(imagePath);
            } else {
                imgSdv.setImageURI("file://" + imagePath);
            }
            content_tv.setTextColor(getResources().getColor(R.color.white));
            content_tv_two.setTextColor(getResources().getColor(R.color.white));
            isHaveImage = true;
        } else {
            viewLine.setVisibility(View.VISIBLE);
            imgSdv.setImageResource(R.color.white);
            content_tv.setTextColor(getResources().getColor(R.color.black_33));
            content_tv_two.setTextColor(getResources().getColor(R.color.black_33));
        }
        // The click listeners are anonymous classes and can only capture effectively final locals,
        // hence this copy.
        boolean finalIsHaveImage = isHaveImage;
        // Turns on the layout's drawing cache so the buttons below can read the rendered card as a
        // bitmap.
        constraintLayout.setDrawingCacheEnabled(true);
        constraintLayout.buildDrawingCache();
        // Each handler below reads the logged-in user's name for the watermark, so they expect
        // userInfo to be set when clicked.
        view.findViewById(R.id.save_gallery_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存到相册
                BitmapUtils.saveToGallery(BitmapUtils.addWatermark(constraintLayout.getDrawingCache(), "我要头像 APP    @" + MyApplication.getInstance().userInfo.getUserName(), MainActivity.this, finalIsHaveImage), context);
            }
        });
        view.findViewById(R.id.share_vx_friend_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached bitmap is watermarked and shared to WeChat chat; the next handler
                // does the same for Moments.
                Bitmap bitmap = constraintLayout.getDrawingCache();
                shareBitmap(BitmapUtils.addWatermark(bitmap, "我要头像 APP    @" + MyApplication.getInstance().userInfo.getUserName(), MainActivity.this, finalIsHaveImage), SHARE_MEDIA.WEIXIN);
            }
        });
        view.findViewById(R.id.share_vx_circle_of_friends_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = constraintLayout.getDrawingCache();
                shareBitmap(BitmapUtils.addWatermark(bitmap, "我要头像 APP    @" + MyApplication.getInstance().userInfo.getUserName(), MainActivity.this, finalIsHaveImage), SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        view.findViewById(R.id.shut_down_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only if still showing, so a second tap does nothing.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        return popupWindow;
    }

    /**
     * 分享图片到指定平台
     *
     * @param bitmap
     * @param type
     */
    private void shareBitmap(Bitmap bitmap, SHARE_MEDIA type) {

        // A null bitmap, such as an empty drawing cache, skips sharing and shows the failure
        // toast.
        if (bitmap != null) {
            UMImage image = new UMImage(MainActivity.this, bitmap);
            // Scale compression lets the share SDK shrink large cards to fit platform size limits.
            image.compressStyle = UMImage.CompressStyle.SCALE;
            new ShareAction(MainActivity.this).setPlatform(type)
                    .withText("我要头像")
                    .withMedia(image)
                    .setListenerList(shareListener)
                    .share();
        } else {
            ToastUtils.showToast(context, "分享失败");
        }
    }

    /**
     * Reports success, error and cancel with toasts; onStart does nothing. The SDK needs
     * onActivityResult forwarded to deliver these.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(MainActivity.this, R.string.share_success_toast, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MainActivity.this, R.string.share_failure_toast, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MainActivity.this, R.string.share_cancel_toast, Toast.LENGTH_SHORT).show();
        }
    };

    private void uploadPushToken(String token, int pushType) {
        // Called from the fetch worker thread. ViewModelProvider and LiveData.observe must run on
        // the main thread, so the work is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(token)) {
                    fillPushParams(token, pushType);
                    // Created on first use, so the same AccountViewModel serves later uploads.
                    if (accountViewModel == null) {
                        accountViewModel = new ViewModelProvider(MainActivity.this).get(AccountViewModel.class);
                    }
                    accountViewModel.loadBindPush(params).observe(MainActivity.this, new Observer<ResponseObject<Object>>() {
                        @Override
                        public void onChanged(ResponseObject<Object> objectResponseObject) {
                            // The token is saved only on code 0. This makes initData's
                            // stored-token check skip the fetch on later launches.
                            if (objectResponseObject.getCode() == 0) {
                                SpUtils.put("push_token", token);
                            }
                        }
                    });
                }
            }
        });


    }

    /**
     * 填充push请求参数
     *
     * @param token
     * @param pushType
     */
    private void fillPushParams(String token, int pushType) {
        // Clears what checkVersion left in the shared map. The user fields are added only when
        // logged in, so a stale userId cannot carry over.
        params.clear();
        params.put("appVersion", MyApplication.versionName);
        params.put("appId", "7");
        UserInfo userInfo = MyApplication.getInstance().userInfo;
        if (userInfo != null) {
            params.put("userId", userInfo.getUserId());
            params.put("userName", userInfo.getUserName());
            params.put("rnd", userInfo.getToken());
        }
        // Seconds, not milliseconds. For example, 5000 ms gives 5.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("deviceId", token);
        params.put("deviceType", pushType);
        // The signature is computed last, over every entry put so far. Anything added after this
        // line is not covered by it.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }


    @Override
    public void onClick(View v) {
        if (v == binding.releaseButton) {
            // Logged-out users go to login with the "ReleaseTab" action; logged-in users go
            // straight to choosing a release type.
            if (MyApplication.getInstance().userInfo == null) {
                Intent intent = new Intent(MainActivity.this, UmAkeyLoginActivity.class);
                intent.setAction("ReleaseTab");
                startActivity(intent);
            } else {
                startActivity(new Intent(MainActivity.this, ReleaseClassifyActivity.class));
            }
        }
    }

    private void showNotificationTip() {
        Log.i("wygxw", "=======notice======" + NotificationPermissionChecker.areNotificationsEnabled(this));
        // Only runs when notifications are off, and the noticeSwitch flag limits the prompt to one
        // showing per install. The flag is saved before showing, so a dismissed prompt does not
        // return.
        if (!NotificationPermissionChecker.areNotificationsEnabled(this)) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            boolean noticeSwitch = (boolean) SpUtils.get("noticeSwitch", false);
            if (!noticeSwitch) {
                SpUtils.put("noticeSwitch", true);
                alertDialog.show();
            }
            // The layout and button handlers are attached after show is called. When the flag is
            // already set, the dialog is built but never shown.
            View view = View.inflate(this, R.layout.dialog_confirm, null);
            alertDialog.setContentView(view);
            TextView content_info = view.findViewById(R.id.content_info);
            content_info.setText(getString(R.string.off_notification));

            TextView content_confirm = view.findViewById(R.id.content_confirm);
            content_confirm.setText(getString(R.string.sure));
            content_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this app's details page in system settings, where notifications can be
                    // turned on. NEW_TASK is added to the intent.
                    alertDialog.cancel();
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
            });
            TextView cancel_confirm = view.findViewById(R.id.content_cancel);
            cancel_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
        }
    }

    private void showSureDialog() {
        // Each call builds a fresh builder and dialog and replaces the fields, so only the latest
        // dialog is referenced.
        builder = new LoadingDialog.LoadingDialogBuilder(MainActivity.this);
        builder.setType(10);
        dialog = builder.create();
        TextView sureTv = dialog.findViewById(R.id.content_sure);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    private void checkVersion() {
        // Starts from an empty shared map and signs after adding ts, appId and appVersion, the
        // same order fillPushParams uses.
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("sign", SignUtils.getInstance().getSign(params));
        if (commonViewModel == null) {
            commonViewModel = new ViewModelProvider(MainActivity.this).get(CommonViewModel.class);
        }

        // The first call attaches the observer. Later calls only trigger the request again, and
        // that observer handles the result.
        if (!versionChecked) {
            commonViewModel.getVersion(params).observe(this, new Observer<ResponseObject<Version>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Version> versionResponseObject) {
                    versionChecked = true;
                    if (versionResponseObject.getCode() == 0) {
                        Version version = versionResponseObject.getData();
                        Log.i(TAG, "onChanged: " + MyApplication.versionName + "|" + version.getVersionName());
                        if (version.getVersionName() != null && version.getApkUrl() != null) {
                            // Any difference from the local version name opens the dialog, whether
                            // the server's name is higher or lower. Both the name and the APK URL
                            // must be present.
                            if (!TextUtils.equals(version.getVersionName(), MyApplication.versionName)) {
                                // Reuses the dialog built earlier so repeated checks do not stack
                                // new dialogs.
                                if (versionDialog != null) {
                                    versionDialog.show();
                                } else {
                                    showUpgradeDialog(version);
                                }
                            }
                        }
                    } else {
                        // A non-zero code shows the server's message as a toast.
                        Toast.makeText(MainActivity.this, versionResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            commonViewModel.getVersion(params);
        }

    }


    private void showUpgradeDialog(final Version version) {
        builder = new LoadingDialog.LoadingDialogBuilder(MainActivity.this);
        builder.setType(11);
        builder.setCancelable(true);
        builder.setMessage(getString(R.string.version_loading));
        // Kept in a field so checkVersion can show it again without rebuilding.
        versionDialog = builder.create();

        TextView name = versionDialog.findViewById(R.id.version_name);
        name.setText(version.getVersionName());
        TextView content = versionDialog.findViewById(R.id.content);
        content.setText(version.getVersionTip());
        TextView cancelConfirm = versionDialog.findViewById(R.id.cancel);
        cancelConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionDialog.dismiss();
            }
        });
        TextView upgradeConfirm = versionDialog.findViewById(R.id.upgrade);
        upgradeConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for this package. If no activity can handle the market
                // scheme, startActivity throws, and the catch starts UpgradeService with the APK
                // URL and closes the dialog.
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "launchAppShop" + e);
                    Intent intent = new Intent(context, UpgradeService.class);
                    intent.putExtra("url", version.getApkUrl());
                    startService(intent);
                    versionDialog.dismiss();
                }
            }
        });
        versionDialog.setCancelable(true);
        DisplayMetrics dm = new DisplayMetrics();
        Window window = versionDialog.getWindow();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This local params hides the request map field and holds only the window's layout
        // attributes.
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets the width to 70% of the screen. For example, 1080 px wide gives 756.
        params.width = (int) (dm.widthPixels * 0.7);
        versionDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the share SDK so shareListener gets its callbacks after returning from
        // the share target.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView so the bus drops this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
