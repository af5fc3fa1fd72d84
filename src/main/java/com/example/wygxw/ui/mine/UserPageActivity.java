/*
 * Shows another user's profile page. On start it builds five category tabs bound to a ViewPager of
 * that user's posts, then fetches the profile with a signed request and fills the header from it.
 * The follow button sends one of two view-model requests depending on the loaded follow state.
 * Every reply triggers a fresh profile load, so the button and counts come from the server. All
 * requests share one params map, which fillParams rebuilds and signs before each call.
 */
package com.example.wygxw.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.BaseFragmentActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Classify;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.databinding.UserPageActivityBinding;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.CommonFragmentAdapter;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.FollowFansViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人主页：用户资料、关注/粉丝数、按分类的发布内容，以及关注按钮
 */
public class UserPageActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Set in initLayout and used by every toast, inflation and intent here.
     */
    private Context mContext;
    private UserPageActivityBinding binding;
    /**
     * Created on the first follow tap, not at start.
     */
    private FollowFansViewModel followFansViewModel;
    private List<Classify> classifies = new ArrayList<>();
    /**
     * Rebuilt by fillParams before each request; the same map object is reused.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Null until the first profile load succeeds, and follow taps are ignored until then.
     */
    private UserInfo pageUser;
    /**
     * Taken from the "userId" extra, or -1 when absent. The profile shown and the posts listed
     * belong to this id.
     */
    private int userId;
    /**
     * Set once an observer is attached to the LiveData of the state-0 branch, so repeat taps add
     * no second observer. cancelRequested does the same for the other branch.
     */
    private boolean followRequested;
    private boolean cancelRequested;

    @Override
    protected void initLayout() {
        binding = UserPageActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mContext = this;
    }

    @Override
    protected void initData() {
        userId = getIntent().getIntExtra("userId", -1);
        UserInfo me = MyApplication.getInstance().userInfo;
        // Viewing one's own page hides the follow controls. With no logged-in user they stay
        // visible, and a tap leads to login.
        if (me != null && me.getUserId() == userId) {
            binding.layoutFollow.setVisibility(View.GONE);
            binding.bottomLine.setVisibility(View.GONE);
        }
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.followLayout.setOnClickListener(this);
        binding.fansLayout.setOnClickListener(this);
        binding.follow.setOnClickListener(this);
        // Order matters: the tabs and the pager both read classifies, so it must be filled first.
        initClassifies();
        initClassifyTabs();
        initViewPager();
        loadUserInfo();
    }

    /**
     * 初始化分类
     */
    private void initClassifies() {
        Classify classify1 = new Classify();
        classify1.setName(getString(R.string.portrait));
        classify1.setIconId(R.drawable.portrait_icon);
        classifies.add(classify1);

        Classify classify2 = new Classify();
        classify2.setName(getString(R.string.screen));
        classify2.setIconId(R.drawable.screen_icon);
        classifies.add(classify2);

        Classify classify3 = new Classify();
        classify3.setName(getString(R.string.picture));
        classify3.setIconId(R.drawable.picture_icon);
        classifies.add(classify3);

        Classify classify4 = new Classify();
        classify4.setName(getString(R.string.autograph));
        classify4.setIconId(R.drawable.autograph_icon);
        classifies.add(classify4);

        Classify classify5 = new Classify();
        classify5.setName(getString(R.string.nickname));
        classify5.setIconId(R.drawable.nickname_icon);
        classifies.add(classify5);
    }

    /**
     * 初始化分类标题
     */
    private void initClassifyTabs() {
        LinearLayout classifyTab = binding.classifyTab;
        for (int i = 0; i < classifies.size(); i++) {
            // Each tab carries its index as a tag, and a tap moves the pager to that index. Only
            // tab 0 starts selected, to match the pager's first page.
            View tab = LayoutInflater.from(mContext).inflate(R.layout.home_classify_tab_item, null);
            TextView classifyName = tab.findViewById(R.id.tab_name);
            classifyName.setText(classifies.get(i).getName());
            tab.setTag(i);
            tab.setSelected(i == 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // With weight 1 on every tab, the five tabs share the row's width equally.
            layoutParams.weight = 1.0f;
            tab.setLayoutParams(layoutParams);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    binding.viewPager.setCurrentItem((int) view.getTag());
                }
            });
            classifyTab.addView(tab);
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Keeps tab selection in step with swipes: only the tab at the new page's index is
        // selected.
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < binding.classifyTab.getChildCount(); i++) {
                    binding.classifyTab.getChildAt(i).setSelected(i == position);
                }
            }
        });
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(
                getSupportFragmentManager(), classifies, userId, "UserPageActivity", mContext);
        // Keeps one page on each side of the current one alive.
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(adapter);
    }

    /**
     * The sign is computed last, over everything already in the map, so any key added after it
     * would not be covered. Logged-out requests carry only ts, appId, appVersion and toUid before
     * signing.
     */
    private void fillParams() {
        params.clear();
        // The timestamp is in seconds, e.g. 12345678 ms becomes 12345.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("toUid", userId);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * 加载用户资料
     */
    private void loadUserInfo() {
        fillParams();
        ApiService.SERVICE.getUserInfo(params).enqueue(new Callback<ResponseObject<UserInfo>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseObject<UserInfo>> call,
                                   @NonNull Response<ResponseObject<UserInfo>> response) {
                // A null body shows the data-error toast. Code 0 with data fills the page, and
                // anything else shows the server's message.
                ResponseObject<UserInfo> result = response.body();
                if (result == null) {
                    ToastUtils.showToast(mContext, R.string.server_data_error);
                } else if (result.getCode() == 0 && result.getData() != null) {
                    setUserInfo(result.getData());
                } else {
                    ToastUtils.showToast(mContext, result.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseObject<UserInfo>> call, @NonNull Throwable t) {
                // A failed call only shows a toast; the page keeps what it already had.
                ToastUtils.showToast(mContext, R.string.error_request);
            }
        });
    }

    private void setUserInfo(UserInfo info) {
        pageUser = info;
        binding.setUserInfo(info);
        // Images are set only when a url is present, so a missing portrait or background keeps
        // whatever the view showed.
        if (info.getPortrait() != null) {
            binding.portrait.setImageURI(Uri.parse(info.getPortrait()));
        }
        if (info.getBackground() != null) {
            binding.page.setImageURI(Uri.parse(info.getBackground()));
        }
        binding.userNickname.setText(info.getUserName());
        binding.autograph.setText(info.getAutograph());
        binding.followCount.setText(String.valueOf(info.getFollowNum()));
        binding.fansCount.setText(String.valueOf(info.getFansNum()));
        binding.praiseNumTv.setText(info.getPraiseNum());
        // The button label comes from isFollow, which follow() also reads to pick its request.
        setFollowState(info.getIsFollow());
    }

    /**
     * 0 未关注，1 已关注，2 互相关注
     */
    private void setFollowState(int isFollow) {
        // Any value other than 1 or 2 shows the plain follow label.
        if (isFollow == 1) {
            binding.follow.setText("已关注");
        } else if (isFollow == 2) {
            binding.follow.setText("互相关注");
        } else {
            binding.follow.setText("关注");
        }
    }

    /**
     * State 0 calls the view model's getUserInfo, and any other state calls getFollowStatus. Each
     * branch observes its LiveData only on first use; later taps just repeat the call with freshly
     * filled params.
     */
    private void follow() {
        fillParams();
        if (followFansViewModel == null) {
            followFansViewModel = new ViewModelProvider(this).get(FollowFansViewModel.class);
        }
        if (pageUser.getIsFollow() == 0) {
            if (!followRequested) {
                followRequested = true;
                followFansViewModel.getUserInfo(params).observe(this, new Observer<ResponseObject<UserInfo>>() {
                    @Override
                    public void onChanged(@Nullable ResponseObject<UserInfo> result) {
                        onFollowChanged(result.getCode(), result.getMessage());
                    }
                });
            } else {
                followFansViewModel.getUserInfo(params);
            }
        } else {
            if (!cancelRequested) {
                cancelRequested = true;
                followFansViewModel.getFollowStatus(params).observe(this, new Observer<ResponseObject<Object>>() {
                    @Override
                    public void onChanged(@Nullable ResponseObject<Object> result) {
                        onFollowChanged(result.getCode(), result.getMessage());
                    }
                });
            } else {
                followFansViewModel.getFollowStatus(params);
            }
        }
    }

    /**
     * An error code shows the server's message, but the profile reloads either way.
     */
    private void onFollowChanged(int code, String message) {
        if (code != 0) {
            ToastUtils.showToast(mContext, message);
        }
        // 关注状态和粉丝数以服务端为准
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        // The follow and fans lists open for the page's userId, not for the logged-in user.
        if (v == binding.followLayout) {
            Intent intent = new Intent(mContext, FollowActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        } else if (v == binding.fansLayout) {
            Intent intent = new Intent(mContext, FansActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        } else if (v == binding.follow) {
            // Logged-out taps open login with the action "UserPageActivity". Logged-in taps before
            // the profile has loaded do nothing.
            if (MyApplication.getInstance().userInfo == null) {
                Intent intent = new Intent(mContext, UmAkeyLoginActivity.class);
                intent.setAction("UserPageActivity");
                startActivity(intent);
            } else if (pageUser != null) {
                follow();
            }
        }
    }
}
