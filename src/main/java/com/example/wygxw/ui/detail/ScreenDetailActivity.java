/*
 * Shows a vertically paged, full-screen list of DataInfo items with an overlay of author, counts,
 * labels and action buttons for the item that is snapped into view. initLayout creates the
 * binding, view models and helpers, and initView sets up the window and, when the network is
 * available, calls initViews to read launch extras and wire the list and buttons. onPostCreate
 * shows the overlay, and the first onResume requests page 1 through loadScreenData. Responses go
 * to handleDataResponse, which appends to dataList, while page changes call bindCurrentData to
 * refresh the overlay and report the view. buildScreenParams and reportView both clear and refill
 * the one shared params map before each request.
 */
package com.example.wygxw.ui.detail;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.ad.InterstitialAdManager;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.ActivityFullscreenBinding;
import com.example.wygxw.event.DeleteEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.FullscreenAdapter;
import com.example.wygxw.ui.label.LabelScreenActivity;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.widget.RecyclerViewPageChangeListenerHelper;
import com.example.wygxw.ui.widget.OperationCallback;
import com.example.wygxw.ui.widget.StatusBarHelper;
import com.example.wygxw.ui.widget.CommentController;
import com.example.wygxw.utils.PermissionRationaleDialog;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.DownloadUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.viewmodel.CollectViewModel;
import com.example.wygxw.viewmodel.CommonViewModel;
import com.example.wygxw.viewmodel.DetailViewModel;
import com.example.wygxw.viewmodel.FollowFansViewModel;
import com.umeng.socialize.UMShareAPI;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 全屏滑动浏览的详情页面
 */
public class ScreenDetailActivity extends BaseActivity {


    /**
     * View binding inflated in initLayout; every other method reads views through it, so it must
     * be set before initView or onPostCreate run.
     */
    private ActivityFullscreenBinding binding;
    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * activity; all show/hide and preview runnables go through it, which lets removeCallbacks
     * cancel a pending opposite action.
     */
    private final Handler handler = new Handler();

    /**
     * Whether the overlay is currently shown; toggleControls reads it to choose hide or show, and
     * initView resets it to false so the first toggle shows the overlay.
     */
    private boolean controlsVisible;
    /**
     * Starts false, so the call to toggleTimeImage in initViews flips it to true and the first
     * preview shown is the time image.
     */
    private boolean timeImageShown;
    /**
     * Guards onResume so the first page is requested only once per activity instance.
     */
    private boolean firstLoad = true;
    /**
     * One map shared by every request: buildScreenParams and reportView each clear it and then
     * refill it, so whichever ran last decides its contents.
     */
    private final Map<String, Object> params = new HashMap<>();
    /**
     * Page size sent to the server; handleDataResponse treats a page of exactly 5 items as "more
     * may follow" and any shorter page as the end.
     */
    private final int pageSize = 5;
    /**
     * One-based page number; loadNextPage increments it before building params, and
     * handleDataResponse steps it back after a failed later page so a retry asks for the same
     * page.
     */
    private int page = 1;
    /**
     * Every item received so far, in page order; page positions from the pager index into it, and
     * it is handed to the adapter on the first page.
     */
    private final List<DataInfo> dataList = new ArrayList<>();
    /**
     * Item whose data is on the overlay; set only by bindCurrentData and null until the first
     * bind, which is why the click handlers return early on null.
     */
    private DataInfo currentDataInfo;
    /**
     * Index of the snapped page, updated in onPageSelected; bindCurrentData and updateCollectState
     * read dataList at this index.
     */
    private int currentPosition = 0;
    private com.example.wygxw.viewmodel.DetailViewModel detailViewModel;
    /**
     * Last favorite direction sent, either "favorite" or "unFavorite"; the failure callback in
     * onFavoriteClick reads it to undo the change in the opposite direction.
     */
    private String favoriteAction;
    private com.example.wygxw.viewmodel.CollectViewModel collectViewModel;
    /**
     * Adapter for the pager list; stays null when initView returns early offline, and onResume
     * uses that null to skip loading.
     */
    private FullscreenAdapter fullscreenAdapter;
    /**
     * Reused layout params that place the favorite count on a circle around praise_iv;
     * bindCurrentData rewrites the radius and angle on every bind.
     */
    private ConstraintLayout.LayoutParams likeCountParams;
    private ConstraintLayout.LayoutParams commentCountParams;
    /**
     * Follow direction sent with the last follow request, either "follow" or "unFollow".
     */
    private String followAction;
    private FollowFansViewModel followFansViewModel;
    private Context context;
    private CommentController actionHelper;
    private InterstitialAdManager interstitialAd;
    private CommonViewModel commonViewModel;
    // 从上一个页面携带过来的首条数据
    private DataInfo initialDataInfo;
    /**
     * Launch extra "type" (default 0) that picks which filter fields buildScreenParams adds to the
     * list request.
     */
    private int screenType;
    /**
     * Launch extra "labelId" (default 0), sent only when screenType is 4.
     */
    private int labelId;
    private String zIdParam;
    private String keywordParam;
    private String cycleParam;
    private String classifyIdParam;

    // 隐藏状态栏，进入粘性沉浸模式
    private final Runnable hideSystemUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Applies the low-profile, fullscreen and sticky-immersive flags to the list and
            // removes the control layout; hideControls posts this after cancelling any pending
            // show.
            binding.recyclerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    // 粘性沉浸模式
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            binding.controlLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Counterpart of the hide runnable: shows the action bar, if there is one, and the control
     * layout; showControls posts it after cancelling any pending hide.
     */
    private final Runnable showSystemUiRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            binding.controlLayout.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Preview image posted by toggleTimeImage; the wallpaper variant below is its opposite, and
     * each toggle cancels the other before posting.
     */
    private final Runnable showTimeImageRunnable = new Runnable() {
        @Override
        public void run() {
            binding.previewIv.setImageResource(R.drawable.preview_wallpaper_time);
        }
    };
    private final Runnable showWallpaperImageRunnable = new Runnable() {
        @Override
        public void run() {
            binding.previewIv.setImageResource(R.drawable.wallpaper_preview);
        }
    };
    /**
     * Zero, used as the handler delay so the runnables run on the next looper pass, and also
     * passed as a plain argument to StatusBarHelper, LabelScreenActivity.newIntent and showLabels.
     */
    private static final int defaultValue = 0;

    /**
     * 加载更多时调用
     **/
    private void loadNextPage() {
        // Advances the page before the params are rebuilt, so the request asks for the next page;
        // for example, after page 1 this sends page=2.
        page++;
        buildScreenParams();
        // The returned value is ignored here; only loadScreenData attaches an observer that routes
        // responses to handleDataResponse.
        detailViewModel.getDataInfoList(params);
    }

    /**
     * 向服务器上报浏览行为
     */
    private void reportView() {
        // Anonymous users are never reported; the method returns before touching the shared params
        // map.
        if (MyApplication.getInstance().userInfo == null) {
            return;
        }
        // Clearing drops any list-request fields left from buildScreenParams, so this request
        // carries only the fields added below.
        params.clear();
        // Timestamp in whole seconds, for example 1700000000123 ms becomes 1700000000.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("rnd", MyApplication.getInstance().userInfo.getToken());
        params.put("userName", MyApplication.getInstance().userInfo.getUserName());
        params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        params.put("classId", currentDataInfo.getClassifyId());
        params.put("id", currentDataInfo.getId());
        // The signature is computed over every field already in the map and then added last, so
        // any field added after this line would not be covered by it.
        params.put("sign", SignUtils.getInstance().getSign(params));
        // Fire-and-forget request: success is only logged and failure is ignored, so the overlay
        // never waits on this call.
        ApiService.SERVICE.reportTrack(params).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                // 上报成功与否不需要处理
                if (response.body() != null && response.body().getCode() == 0) {
                    Log.d("facag", "onResponse: 上报成功");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseObject<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * 组装列表请求参数
     */
    private void buildScreenParams() {
        // Rebuilt from scratch on every list request because reportView may have refilled the same
        // map in between.
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // The launch item's id and classId anchor every list type; screenType 1 may replace
        // classId below with the classifyId extra.
        if (initialDataInfo != null) {
            params.put("id", initialDataInfo.getId());
            params.put("classId", initialDataInfo.getClassifyId());
        }
        // Type values: 1 adds cycle and classId, 4 adds labelId and zId, 3 adds toUid, 5 adds
        // keyWord, 6 adds favaId and 7 adds opId; any other value sends only the common fields. A
        // missing string extra is logged and left out instead of being sent as null.
        params.put("type", screenType);
        if (screenType == 1) {
            if (cycleParam != null) {
                params.put("cycle", cycleParam);
            } else {
                Log.d("ScreenDetailActivity", "setScreenParams: 缺少cycle参数");
            }
            if (classifyIdParam != null) {
                params.put("classId", classifyIdParam);
            } else {
                Log.d("ScreenDetailActivity", "setScreenParams: 缺少classId参数");
            }
        } else if (screenType == 4) {
            params.put("labelId", labelId);
            if (zIdParam != null) {
                params.put("zId", zIdParam);
            } else {
                Log.d("ScreenDetailActivity", "setScreenParams: 缺少zId参数");
            }
        } else if (screenType == 3) {
            // Types 3, 6 and 7 read from initialDataInfo without a null check, so those screens
            // need the "dataInfo" extra.
            params.put("toUid", initialDataInfo.getUserId());
        } else if (screenType == 5) {
            if (keywordParam != null) {
                params.put("keyWord", keywordParam);
            } else {
                Log.d("ScreenDetailActivity", "setScreenParams: 缺少keyword参数");
            }
        } else if (screenType == 6) {
            params.put("favaId", initialDataInfo.getFavaId());
        } else if (screenType == 7) {
            params.put("opId", initialDataInfo.getOpId());
        }
        params.put("page", page);
        params.put("pageSize", pageSize);
        // User identity fields are added only when someone is logged in, so anonymous requests are
        // signed without them.
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // Signed last so the signature covers page, pageSize and the optional user fields added
        // above.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }


    /**
     * 读取页面参数，初始化列表和各按钮的点击事件
     */
    @SuppressLint("CheckResult")
    private void initViews() {
        // 从上一个页面获取信息
        initialDataInfo = (DataInfo) getIntent().getSerializableExtra("dataInfo");
        // Extras are copied into fields here because buildScreenParams reads them again for every
        // page.
        screenType = getIntent().getIntExtra("type", 0);
        labelId = getIntent().getIntExtra("labelId", 0);
        zIdParam = getIntent().getStringExtra("zId");
        keywordParam = getIntent().getStringExtra("keyword");
        cycleParam = getIntent().getStringExtra("cycle");
        classifyIdParam = getIntent().getStringExtra("classifyId");

        // 收藏数和评论数的布局参数
        likeCountParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        commentCountParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // 初始化预览图
        toggleTimeImage();

        // Snaps each fling to exactly one item, so the list behaves as a one-item-per-screen
        // pager; the same helper is passed to the scroll listener to work out which page is
        // selected.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        //设置当前列表的滚动组件为RecylerView
        snapHelper.attachToRecyclerView(binding.recyclerView);

        // Tapping any item toggles the overlay through onItemClick.
        fullscreenAdapter = new FullscreenAdapter(R.layout.full_screen_item_layout);
        fullscreenAdapter.setOnItemClickListener((BaseQuickAdapter, view, position) -> {
            onItemClick(BaseQuickAdapter, view, position);
        });
        // 把LayoutManager 设置到 RecyclerView
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The helper reports the snapped position through onPageSelected; the scroll callbacks
        // below only log.
        binding.recyclerView.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(snapHelper, new RecyclerViewPageChangeListenerHelper.PageCallback() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.d("FullscreenActivity", "onScrollStateChanged: 滑动状态改变" + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.d("FullscreenActivity", "onScrolled: 滑动" + dy);
            }

            @Override
            public void onPageSelected(int position) {
                // The size check skips positions not yet backed by loaded data. A DATA item is
                // bound and gets the overlay; any other item type hides the overlay and leaves
                // currentDataInfo pointing at the last bound item.
                currentPosition = position;
                if (dataList.size() > currentPosition) {
                    if (dataList.get(position).getItemType() == DataInfo.DATA) {
                        bindCurrentData();
                        showControls();
                    } else {
                        hideControls();
                    }
                }
            }
        }));
        // 设置适配器和加载更多
        binding.recyclerView.setAdapter(fullscreenAdapter);
        // When the adapter reaches its end it calls loadNextPage, which requests page + 1;
        // handleDataResponse then reports complete, end or fail back to the adapter.
        fullscreenAdapter.setOnLoadMoreListener(() -> {
            loadNextPage();
        }, binding.recyclerView);

        // Back, avatar, user name, classify, delete, preview, comment, follow and favorite clicks
        // each go to a named handler below.
        binding.back.setOnClickListener(view -> onBackClick(view));

        binding.portrait.setOnClickListener(view -> onAvatarClick(view));

        // 设置长按侦听器
        binding.contentId.setOnLongClickListener(new View.OnLongClickListener() {
            /**
             * @param v View in which the long click happened
             * @return true if the callback consumed the long click event, false otherwise
             **/
            @Override
            public boolean onLongClick(View v) {
                // Copies the numeric id of the shown item as plain text, then toasts yet_copy.
                if (currentDataInfo != null) {
                    String ID = String.valueOf(currentDataInfo.getId());
                    if (!ID.isEmpty()) {
                        // 得到剪贴板管理器
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("Label", ID);
                        // Returning false below leaves the long press unconsumed, so other
                        // handlers on the view can still see it.
                        cmb.setPrimaryClip(clipData);
                        ToastUtils.showToast(context, R.string.yet_copy);
                    }
                }
                // 返回false，不消费长按事件
                return false;
            }
        });

        /**
         * 点击用户名，跳转到用户主页
         */
        binding.userName.setOnClickListener(view -> onUserNameClick(view));

        binding.classifyName.setOnClickListener(view -> onClassifyClick(view));

        /**
         * 点击删除内容
         */
        binding.deleteIv.setOnClickListener(view -> onDeleteClick(view));

        // 下载按钮，申请存储权限后下载图片
        binding.download.setOnClickListener(new View.OnClickListener() {
            /**
             * @param v 获取在单击事件中使用的视图
             */
            @Override
            public void onClick(View v) {
                // XXPermissions shows the PermissionRationaleDialog interceptor before the system
                // prompt and reports the result to the callback below.
                XXPermissions.with(context).permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .interceptor(new PermissionRationaleDialog(getString(R.string.write_external_storage_description)))
                        .request(new OnPermissionCallback() {
                            // 权限被拒绝时提示
                            @Override
                            public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                                ToastUtils.showToast(context, "需要您赋予权限才能保存图片");
                            }

                            @Override
                            public void onGranted(@NonNull List<String> granted, boolean allGranted) {
                                // A partial grant is treated like a denial, with the same toast
                                // and no download.
                                if (!allGranted) {
                                    ToastUtils.showToast(context, "需要您赋予权限才能保存图片");
                                    return;
                                }
                                // The interstitial ad is loaded on every granted download tap,
                                // before the item checks below.
                                if (interstitialAd != null) {
                                    interstitialAd.loadAd();
                                }
                                if (currentDataInfo != null) {
                                    if (currentDataInfo.getDownloadUrl() != null) {
                                        // 下载图片，登录用户再上报下载行为
                                        DownloadUtils.download(ScreenDetailActivity.this, currentDataInfo.getDownloadUrl().get(0).toString());
                                        if (MyApplication.getInstance().userInfo != null) {
                                            actionHelper.downloadImage(context, currentDataInfo, commonViewModel);
                                        } else {
                                            Log.d("ScreenDetailActivity", "initView: 用户信息为null，不上报下载行为");
                                        }
                                    } else {
                                        Log.d("ScreenDetailActivity", "initView: currentDataInfo.getDownloadUrl()为null");
                                    }
                                } else {
                                    Log.d("ScreenDetailActivity", "initView: currentDataInfo");
                                }
                            }
                        });
            }
        });

        // Each tap flips between the time preview and the wallpaper preview.
        binding.previewSwitch.setOnClickListener(view -> onPreviewToggleClick(view));

        // 评论按钮
        binding.commentLayout.commentIv.setOnClickListener(view -> onShareClick(view));

        /**
         * 关注按钮，请求关注接口，携带作者的用户id
         */
        binding.followIv.setOnClickListener(view -> onFollowClick(view));

        /**
         * 收藏按钮
         */
        binding.praiseLayout.praiseIv.setOnClickListener(view -> onFavoriteClick(view));
    }

    /**
     * 点击列表项，切换控制层的显示与隐藏
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Any item tap flips the overlay; the adapter and position are not used.
        toggleControls();
    }

    /**
     * 返回按钮
     */
    private void onBackClick(View view) {
        // Closes the screen directly without changing any state.
        finish();
    }

    /**
     * 从头像处跳转到用户主页
     */
    private void onAvatarClick(View view) {
        // Opens the author's user page with the author's userId; the user-name handler below does
        // the same.
        if (currentDataInfo == null) {
            return;
        }
        Intent userPageIntent = new Intent(context, UserPageActivity.class);
        userPageIntent.putExtra("userId", currentDataInfo.getUserId());
        startActivity(userPageIntent);
    }

    /**
     * 从用户名处跳转到用户主页
     */
    private void onUserNameClick(View view) {
        if (currentDataInfo == null) {
            return;
        }
        Intent userPageIntent = new Intent(context, UserPageActivity.class);
        userPageIntent.putExtra("userId", currentDataInfo.getUserId());
        startActivity(userPageIntent);
    }

    /**
     * 从分类标签跳转
     */
    private void onClassifyClick(View view) {
        if (currentDataInfo == null) {
            return;
        }
        // Opens the label screen for the item's classify id and name, with 0 as the third
        // argument.
        startActivity(LabelScreenActivity.newIntent(context, currentDataInfo.getClassifyId(), defaultValue, currentDataInfo.getClassifyName()));
    }

    /**
     * 点击删除
     */
    private void onDeleteClick(View view) {
        if (currentDataInfo == null) {
            return;
        }
        // Both callbacks end the flow: onComplete only shows the failure toast, while success
        // shows the success toast, posts a DeleteEvent and closes this screen.
        actionHelper.showShareMenu(context, this, currentDataInfo, commonViewModel, detailViewModel, new OperationCallback() {
            @Override
            public void onComplete() {
                Toast.makeText(context, "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success() {
                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                DeleteEvent deleteEvent = new DeleteEvent();
                // The event carries the content type of the launch item, not of the item currently
                // shown.
                deleteEvent.setContentType(initialDataInfo.getContentType());
                EventBus.getDefault().post(deleteEvent);
                finish();
            }
        });
    }

    /**
     * 点击切换预览图
     */
    private void onPreviewToggleClick(View view) {
        // Separate handler so the click wiring matches the other buttons; all the work is in
        // toggleTimeImage.
        toggleTimeImage();
    }

    /**
     * 评论按钮
     */
    private void onShareClick(View view) {
        if (currentDataInfo == null) {
            return;
        }
        // Opens the comment popup for the shown item, passing the window, root view and fragment
        // manager it needs.
        actionHelper.showCommentPopup(context, getWindow(), currentDataInfo, detailViewModel, binding.getRoot(), getSupportFragmentManager());
    }

    /**
     * 点击关注按钮
     */
    private void onFollowClick(View view) {
        // Anonymous users are sent to the login screen, with this class name as the intent action,
        // and no request is made.
        if (MyApplication.getInstance().userInfo == null) {
            Intent loginIntent = new Intent(context, UmAkeyLoginActivity.class);
            loginIntent.setAction("ScreenDetailActivity");
            startActivity(loginIntent);
            return;
        }
        if (currentDataInfo == null) {
            return;
        }
        // Checks the user name of the item currently shown.
        if (currentDataInfo.getUserName().equals(getString(R.string.log_off_name))) {
            // Items whose author name equals log_off_name cannot be followed; only the log_off_tip
            // toast is shown.
            Toast.makeText(context, getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        // The tag written by bindCurrentData holds the follow state, so this switch needs a bound
        // item and a tag set before it runs.
        switch (binding.followIv.getTag().toString()) {
            case "eachOtherFollow":
            case "follow":
                // Following or mutual following both switch to not following; the icon, tag and
                // isFollow change before the request is sent.
                binding.followIv.setImageResource(R.drawable.follow_no_icon);
                binding.followIv.setTag("noFollow"); // 更新标签
                currentDataInfo.setIsFollow(0); // 设置isFollow字段为取消关注状态
                followAction = "unFollow";
                break;
            case "noFollow":
            default:
                // 如果用户当前未关注，转换为"follow"状态
                binding.followIv.setImageResource(R.drawable.follow_has_icon);
                binding.followIv.setTag("follow"); // 更新标签
                currentDataInfo.setIsFollow(1); // 设置isFollow字段为关注状态
                followAction = "follow";
                break;
        }
        // Both callbacks are empty, so the icon, tag and isFollow set above are left as they are
        // once the request finishes.
        actionHelper.followUser(context, currentDataInfo.getUserId(), followAction, followFansViewModel, new OperationCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void success() {
            }
        });
    }

    /**
     * 处理详情页获取的数据
     */
    private void handleDataResponse(ResponseObject response) {
        // A non-zero code shows the server message. A null or empty data list leaves dataList
        // unchanged and ends load-more.
        if (response.getCode() == 0) {
            // 设置当前页面的数据
            if (response.getData() == null) {
                // Null data is handled as the end of the list, so load-more stops without touching
                // dataList.
                fullscreenAdapter.loadMoreEnd();
                return;
            }
            // Unchecked cast of the raw response data; the items must be DataInfo.
            List<DataInfo> data = (List<DataInfo>) response.getData();
            if (data.size() > 0) {
                dataList.addAll(data);
                // On the first page currentPosition is still 0, so the overlay is bound to the
                // first item before the adapter receives the list; later pages only refresh the
                // adapter.
                if (page == 1) {
                    bindCurrentData();
                    fullscreenAdapter.setNewData(dataList);
                } else {
                    fullscreenAdapter.notifyDataSetChanged();
                }
                // A full page of 5 keeps load-more open; for example, a page of 3 items calls
                // loadMoreEnd and no further page is requested.
                if (data.size() == pageSize) {
                    fullscreenAdapter.loadMoreComplete();
                } else {
                    fullscreenAdapter.loadMoreEnd();
                }
            } else {
                fullscreenAdapter.loadMoreEnd();
            }
        } else {
            // 显示错误提示
            Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
            // A failed first page only shows the toast; a failed later page rolls page back, for
            // example from 3 to 2, so the adapter's retry calls loadNextPage and asks for page 3
            // again.
            if (page > 1) {
                page--;
                fullscreenAdapter.loadMoreFail();
            }
        }
    }


    /**
     * 更新收藏状态和收藏数
     *
     * @param isLike 是否收藏
     */
    private void updateCollectState(boolean isLike) {
        // Updates the item, icon and count text together; the count is stored on currentDataInfo,
        // which bindCurrentData took from dataList, so the change stays when the page is shown
        // again.
        if (isLike) {
            currentDataInfo.setIsCollect(1); // 设置isCollect字段为已收藏状态
            // Increments from the dataList entry at currentPosition, for example 9 becomes 10, and
            // then shows the share popup.
            currentDataInfo.setCollectNum(dataList.get(currentPosition).getCollectNum() + 1); // 更新收藏数
            binding.praiseLayout.praiseIv.setImageResource(R.drawable.like_icon);
            binding.praiseLayout.praiseNum.setText(currentDataInfo.getCollectNum() + "");
            // The badge radius and angle are set only in bindCurrentData, so after 9 becomes 10
            // they stay sized for one digit until the item is bound again.
            actionHelper.showSharePopup(context, getWindow(), currentDataInfo);
        } else {
            currentDataInfo.setIsCollect(0); // 设置isCollect字段为未收藏状态
            currentDataInfo.setCollectNum(currentDataInfo.getCollectNum() - 1); // 更新收藏数
            // A count that drops to zero or below shows the empty icon with no text; for example,
            // 1 becomes 0 and the text is cleared.
            if (currentDataInfo.getCollectNum() <= 0) {
                binding.praiseLayout.praiseIv.setImageResource(R.drawable.like_icon_normal1);
                binding.praiseLayout.praiseNum.setText("");
            } else {
                binding.praiseLayout.praiseIv.setImageResource(R.drawable.like_icon_normal2);
                binding.praiseLayout.praiseNum.setText(currentDataInfo.getCollectNum() + "");
            }
        }
    }

    /**
     * 收藏点击
     */
    private void onFavoriteClick(View view) {
        if (currentDataInfo == null) {
            return;
        }
        // Updates the UI first and then sends the request, so the tap gets immediate feedback.
        if (currentDataInfo.getIsCollect() == 1) {
            favoriteAction = "unFavorite";
            updateCollectState(false);
        } else {
            favoriteAction = "favorite";
            updateCollectState(true);
        }
        // onComplete is treated as failure: it shows a toast and reapplies the opposite state
        // using favoriteAction, so a favorite that moved 4 to 5 goes back to 4. Undoing an
        // unfavorite calls updateCollectState(true), which shows the share popup again.
        actionHelper.collectItem(context, currentDataInfo.getId(), currentDataInfo.getClassifyId(), favoriteAction, collectViewModel, new OperationCallback() {
            @Override
            public void onComplete() {
                ToastUtils.showToast(context, "网络开小差了哦");
                if (favoriteAction.equals("unFavorite")) {
                    updateCollectState(true);
                } else {
                    updateCollectState(false);
                }
            }

            @Override
            public void success() {

            }
        });
    }

    /**
     * 隐藏控制层
     */
    private void hideControls() {
        // The action bar is hidden at once, while the system flags and control layout change on
        // the posted runnable.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        controlsVisible = false;
        // 先移除显示的回调，再执行隐藏
        handler.removeCallbacks(showSystemUiRunnable);
        // Cancelling the pending show first means fast repeated toggles end in the state of the
        // last call.
        handler.postDelayed(hideSystemUiRunnable, defaultValue);
        // The preview image follows the overlay's visibility.
        binding.previewIv.setVisibility(View.GONE);
    }

    /**
     * 显示控制层
     */
    private void showControls() {
        // The flags for showing are applied directly here; only the action bar and control layout
        // wait for the posted runnable.
        binding.recyclerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        controlsVisible = true;
        // 先移除隐藏的回调，再执行显示
        handler.removeCallbacks(hideSystemUiRunnable);
        handler.postDelayed(showSystemUiRunnable, defaultValue);
        binding.previewIv.setVisibility(View.VISIBLE);
    }

    // 切换控制层的显示与隐藏
    private void toggleControls() {
        // controlsVisible is updated inside hideControls and showControls, so each call alternates
        // between the two.
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * 切换壁纸预览图和时间预览图
     */
    private void toggleTimeImage() {
        // Each branch cancels the opposite image runnable before posting its own, so only the last
        // toggle's image is applied.
        if (timeImageShown) {
            timeImageShown = false;
            handler.removeCallbacks(showTimeImageRunnable);
            handler.postDelayed(showWallpaperImageRunnable, defaultValue);
        } else {
            timeImageShown = true;
            handler.removeCallbacks(showWallpaperImageRunnable);
            handler.postDelayed(showTimeImageRunnable, defaultValue);
        }
    }

    /**
     * 加载列表数据
     */
    private void loadScreenData() {
        // Reuses the shared params with the current page, which is 1 on the first call from
        // onResume.
        buildScreenParams();
        // The observer is tied to this activity's lifecycle, so responses stop arriving once it is
        // destroyed.
        detailViewModel.getDataInfoList(params).observe(this, ScreenDetailActivity.this::handleDataResponse);
    }

    /**
     * 把当前位置的数据绑定到控制层
     */
    private void bindCurrentData() {
        // Needs currentPosition below dataList.size(); both callers ensure this. The method ends
        // by calling reportView, which clears the shared params, so every bind sends one view
        // report for a logged-in user.
        currentDataInfo = dataList.get(currentPosition);
        // 设置头像
        if (!TextUtils.isEmpty(currentDataInfo.getPortrait()))
            binding.portrait.setImageURI(currentDataInfo.getPortrait());
        else
            ToastUtils.showToast(context, "获取头像信息失败");
        // 设置用户名
        if (!TextUtils.isEmpty(currentDataInfo.getUserName())) {
            binding.userName.setText(currentDataInfo.getUserName());
        }
        // 设置内容id
        if (!TextUtils.isEmpty(String.valueOf(currentDataInfo.getId()))) {
            // Text is content_id, then the id, then long_press_copy, joined by the three %s slots.
            binding.contentId.setText(String.format("%s%s%s", getResources().getString(R.string.content_id), String.valueOf(currentDataInfo.getId()), getResources().getString(R.string.long_press_copy)));
        }
        if (!TextUtils.isEmpty(currentDataInfo.getTitle()))
            binding.title.setText(currentDataInfo.getTitle());
        // 设置分类标签
        if (!TextUtils.isEmpty(currentDataInfo.getClassifyName())) {
            binding.classifyName.setText(currentDataInfo.getClassifyName());
        }
        // 设置标签
        actionHelper.showLabels(context, currentDataInfo.getLabelList(), binding.labelLayout, LabelScreenActivity.class, "壁纸", defaultValue);

        // The badge placement depends on the digit count of the favorite count: 1 digit uses dp12
        // and 45 degrees, 2 uses dp13 and 52, 3 uses dp15 and 58, and 4 or more use dp17 and 62.
        // For example, 128 has length 3 and gets dp15 at 58 degrees.
        int likeCount = currentDataInfo.getCollectNum();
        if (String.valueOf(likeCount).length() == 1) {
            likeCountParams.circleRadius = (int) getResources().getDimension(R.dimen.dp12);
            likeCountParams.circleAngle = 45;
        } else if (String.valueOf(likeCount).length() == 2) {
            likeCountParams.circleRadius = (int) getResources().getDimension(R.dimen.dp13);
            likeCountParams.circleAngle = 52;
        } else if (String.valueOf(likeCount).length() == 3) {
            likeCountParams.circleRadius = (int) getResources().getDimension(R.dimen.dp15);
            likeCountParams.circleAngle = 58;
        } else if (String.valueOf(likeCount).length() == 4) {
            likeCountParams.circleRadius = (int) getResources().getDimension(R.dimen.dp17);
            likeCountParams.circleAngle = 62;
        } else if (String.valueOf(likeCount).length() >= 5) {
            likeCountParams.circleRadius = (int) getResources().getDimension(R.dimen.dp17);
            likeCountParams.circleAngle = 62;
        }
        // Anchors the circular position to the favorite icon before the params are applied to the
        // count view.
        likeCountParams.circleConstraint = R.id.praise_iv;
        binding.praiseLayout.praiseNum.setLayoutParams(likeCountParams);
        // For a non-favorited item a count of zero or below shows the empty icon with no text; a
        // favorited item always shows its count.
        if (currentDataInfo.getIsCollect() != 1) {
            if (likeCount <= 0) {
                binding.praiseLayout.praiseIv.setImageResource(R.drawable.like_icon_normal1);
                binding.praiseLayout.praiseNum.setText("");
            } else {
                binding.praiseLayout.praiseIv.setImageResource(R.drawable.like_icon_normal2);
                binding.praiseLayout.praiseNum.setText(likeCount + "");
            }
        } else {
            binding.praiseLayout.praiseIv.setImageResource(R.drawable.like_icon);
            binding.praiseLayout.praiseNum.setText(likeCount + "");
        }
        // 设置评论数量
        int commentCount = currentDataInfo.getCommentNum();
        // Same digit-count table for the comment badge, except that 1 digit uses dp13 rather than
        // dp12.
        if (String.valueOf(commentCount).length() == 1) {
            commentCountParams.circleRadius = (int) getResources().getDimension(R.dimen.dp13);
            commentCountParams.circleAngle = 45;
        } else if (String.valueOf(commentCount).length() == 2) {
            commentCountParams.circleRadius = (int) getResources().getDimension(R.dimen.dp13);
            commentCountParams.circleAngle = 52;
        } else if (String.valueOf(commentCount).length() == 3) {
            commentCountParams.circleRadius = (int) getResources().getDimension(R.dimen.dp15);
            commentCountParams.circleAngle = 58;
        } else if (String.valueOf(commentCount).length() == 4) {
            commentCountParams.circleRadius = (int) getResources().getDimension(R.dimen.dp17);
            commentCountParams.circleAngle = 62;
        } else if (String.valueOf(commentCount).length() >= 5) {
            commentCountParams.circleRadius = (int) getResources().getDimension(R.dimen.dp17);
            commentCountParams.circleAngle = 62;
        }
        commentCountParams.circleConstraint = R.id.comment_iv;
        binding.commentLayout.commentNum.setLayoutParams(commentCountParams);
        // Zero comments show the plain comment icon with no number.
        if (currentDataInfo.getCommentNum() > 0) {
            binding.commentLayout.commentNum.setText(currentDataInfo.getCommentNum() + "");
            binding.commentLayout.commentIv.setImageResource(R.drawable.comment_icon2);
        } else {
            binding.commentLayout.commentNum.setText("");
            binding.commentLayout.commentIv.setImageResource(R.drawable.comment_icon1);
        }
        // 设置关注状态
        switch (currentDataInfo.getIsFollow()) {
            // The tag written here is what onFollowClick reads: 0 gives noFollow, 1 gives follow,
            // 2 gives eachOtherFollow, and any other value is handled as noFollow.
            case 0:
                // 未关注
                binding.followIv.setImageResource(R.drawable.follow_no_icon);
                binding.followIv.setTag("noFollow");
                break;
            case 1:
                // 已关注
                binding.followIv.setImageResource(R.drawable.follow_has_icon);
                binding.followIv.setTag("follow");
                break;
            case 2:
                // 相互关注
                binding.followIv.setImageResource(R.drawable.follow_each_icon);
                binding.followIv.setTag("eachOtherFollow");
                break;
            default:
                binding.followIv.setImageResource(R.drawable.follow_no_icon);
                binding.followIv.setTag("noFollow");
                break;
        }
        // isVip为1时显示会员标识
        if (currentDataInfo.getIsVip() == 1) {
            // The VIP mark is shown only when isVip is 1; any other value hides it.
            binding.vipIv.setVisibility(View.VISIBLE);
        } else {
            binding.vipIv.setVisibility(View.GONE);
        }
        // 浏览上报
        reportView();
    }

    @Override
    protected void initLayout() {
        // Runs before initView, so the binding, context, view models and helpers exist by the time
        // initViews wires the listeners.
        binding = ActivityFullscreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Kept as a field so listeners and callbacks can use the activity as a Context.
        context = this;
        // Scoped to this activity through ViewModelProvider, so all four view models last for its
        // lifetime.
        detailViewModel = new ViewModelProvider(this).get(DetailViewModel.class);
        collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        followFansViewModel = new ViewModelProvider(this).get(FollowFansViewModel.class);
        commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        actionHelper = new CommentController();
        // The ad's close callback does nothing, so closing the ad leaves the screen unchanged.
        interstitialAd = new InterstitialAdManager(context, new InterstitialAdManager.CloseCallback() {
            @Override
            public void close() {

            }
        });
    }

    @Override
    protected void initView() {
        // Makes the status bar translucent, passing 0 and null to StatusBarHelper.
        StatusBarHelper.setTranslucent(this, defaultValue, null);
        // 标志确定窗口是否应该扩展到显示中的切割区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android P and later, short-edges cutout mode lets the full-screen content draw
            // into the display cutout on the short edges.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Reset before the network check so that onPostCreate's first toggle shows the overlay.
        controlsVisible = false;
        // When offline, this returns before initViews, so the adapter, listeners and launch extras
        // are never set up, and onResume loads nothing.
        if (!CommonUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, "服务器开小差了哦");
            return;
        }
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the Umeng share API so its share callbacks can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad manager is created in initLayout, so it is released here once the activity is
        // destroyed.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // controlsVisible is false at this point, so this first toggle calls showControls.
        super.onPostCreate(savedInstanceState);

        // 初始切换一次控制层的显示状态
        toggleControls();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads once, after initViews has set up the list; a later resume keeps the pages shown.
        if (firstLoad && fullscreenAdapter != null) {
            // Cleared before the request so that a later resume does not start another first-page
            // load.
            firstLoad = false;
            loadScreenData();
        }
    }

}
