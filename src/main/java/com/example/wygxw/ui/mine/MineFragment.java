package com.example.wygxw.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.BaseFragment1;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Banner;
import com.example.wygxw.bean.NoticeUnRead;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.databinding.MineFragmentBinding;
import com.example.wygxw.event.UserInfoChangedEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.common.WebViewActivity;
import com.example.wygxw.ui.mine.browsingHistory.MineBrowsingHistoryActivity;
import com.example.wygxw.ui.mine.message.MessageActivity;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.NoticeViewModel;
import com.umeng.socialize.utils.ContextUtil;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment1 implements View.OnClickListener {

    private static final String TAG = "MINE_FRAGMENT";

    private Context mContext;
    private MineFragmentBinding mBinding;
    private NoticeViewModel myViewModel;

    /**
     * 是否首次加载用户资料和横幅
     */
    boolean isRequest = true;

    private Map<String, Object> params = new HashMap<>();

    /**
     * 加载横幅图片
     */
    private void loadBanner() {
        //必传参数
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        //获取sign
        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
        ApiService.SERVICE.getBannerList(params).enqueue(new Callback<ResponseObject<List<Banner>>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseObject<List<Banner>>> call,
                                   @NonNull Response<ResponseObject<List<Banner>>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    if (response.body().getData() != null) {
                        List<Banner> banners = response.body().getData();
                        if (banners.size() == 1) {
                            mBinding.bannerSd.setImageURI(banners.get(0).getImg());
                            mBinding.bannerSd.setVisibility(View.VISIBLE);
                            mBinding.bannerSd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (banners.get(0).getType() == 0) {
                                        Intent intent = new Intent(mContext, WebViewActivity.class);
                                        intent.putExtra("url", banners.get(0).getUrl());
                                        intent.putExtra("showTitle", true);
                                        intent.putExtra("title", getString(R.string.app_name));
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else if (banners.size() == 2) {
                            mBinding.bannerSd.setVisibility(View.VISIBLE);
                            mBinding.bannerSd1.setVisibility(View.VISIBLE);
                            mBinding.bannerSd.setImageURI(banners.get(0).getImg());
                            mBinding.bannerSd1.setImageURI(banners.get(1).getImg());
                            mBinding.bannerSd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (banners.get(0).getType() == 0) {
                                        Intent intent = new Intent(mContext, WebViewActivity.class);
                                        intent.putExtra("url", banners.get(0).getUrl());
                                        intent.putExtra("showTitle", true);
                                        intent.putExtra("title", getString(R.string.app_name));
                                        startActivity(intent);
                                    }
                                }
                            });
                            mBinding.bannerSd1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (banners.get(1).getType() == 0) {
                                        Intent intent = new Intent(mContext, WebViewActivity.class);
                                        intent.putExtra("url", banners.get(1).getUrl());
                                        intent.putExtra("showTitle", true);
                                        intent.putExtra("title", getString(R.string.app_name));
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseObject<List<Banner>>> call, @NonNull Throwable t) {
            }
        });
    }

    private void setInfo() {
        UserInfo info = MyApplication.getInstance().userInfo;
        if (info != null) {
            if (info.getPortrait() != null) {
                mBinding.portrait.setImageURI(Uri.parse(info.getPortrait()));
            }
            mBinding.userNickname.setText(info.getUserName());
            mBinding.mineFollow.setText("关注".concat(String.valueOf(info.getFollowNum())));
            mBinding.mineFans.setText("粉丝".concat(String.valueOf(info.getFansNum())));
            double d = Double.parseDouble(info.getPraiseNum());
            if (d > 10000) {
                mBinding.praiseTv.setText(
                        "获赞" +
                                String.format(Locale.CHINA, "%.1f", (d / 10000)) + "W");
            } else {
                mBinding.praiseTv.setText("获赞".concat(info.getPraiseNum()));
            }
            if (info.getIsManager() == 1) {
                mBinding.managerLine.setVisibility(View.VISIBLE);
                mBinding.managerLogin.setVisibility(View.VISIBLE);
            } else {
                mBinding.managerLine.setVisibility(View.GONE);
                mBinding.managerLogin.setVisibility(View.GONE);
            }
            mBinding.setUserInfo(info);
        }

        if (MyApplication.getInstance().downloadBannerFlag == 0) {
            Log.i(TAG, "setInfo: 下载乐搜搜app横幅不显示");
            mBinding.downloadTzzAppSdv.setVisibility(View.GONE);
        } else {
            Log.i(TAG, "setInfo: 下载乐搜搜app横幅显示");

            mBinding.downloadTzzAppSdv.setVisibility(View.VISIBLE);
        }
    }

    private void networkRequest() {
        //必传参数
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        //获取sign
        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
        if (myViewModel == null) {
            myViewModel = new ViewModelProvider(this).get(NoticeViewModel.class);
        }
        myViewModel.getUnreadCount(params).observe(this, new Observer<ResponseObject<NoticeUnRead>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<NoticeUnRead> noticeUnReadResponseObject) {
                if (noticeUnReadResponseObject.getCode() == 0) {
                    NoticeUnRead noticeUnRead = noticeUnReadResponseObject.getData();
                    int totalUnRead = noticeUnRead.getCommentNum() + noticeUnRead.getFollowNum()
                            + noticeUnRead.getCollectPraiseNum() + noticeUnRead.getSysNum();
                    if (totalUnRead > 0) {
                        mBinding.msgNum.setVisibility(View.VISIBLE);
                        mBinding.msgNum.setText(String.valueOf(totalUnRead));
                    } else {
                        mBinding.msgNum.setVisibility(View.GONE);
                    }
                } else if (noticeUnReadResponseObject.getCode() == 10002) {
                    ToastUtils.showToast(mContext, R.string.login_remind);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == mBinding.modifyProfile) {
            intent.setClass(mContext, ModifyInfoActivity.class);
            startActivity(intent);
        } else if (v == mBinding.userNickname) {
            if (MyApplication.getInstance().userInfo == null) {
                intent.setClass(mContext, UmAkeyLoginActivity.class);
                startActivity(intent);
            } else {
                intent.putExtra("userId", MyApplication.getInstance().userInfo.getUserId());
                intent.setClass(mContext, UserPageActivity.class);
                startActivity(intent);
            }

        } else if (v == mBinding.mineEnter) {
            UserInfo userInfo = MyApplication.getInstance().userInfo;
            if (userInfo == null) {
                intent.setClass(mContext, UmAkeyLoginActivity.class);
            } else {
                intent.putExtra("userId", userInfo.getUserId());
                intent.setClass(mContext, UserPageActivity.class);
            }
            startActivity(intent);
        } else if (v == mBinding.portrait) {
            UserInfo userInfo = MyApplication.getInstance().userInfo;
            if (userInfo != null) {
                if (userInfo.getPortrait() != null) {
                    intent.setClass(mContext, PreviewPortraitActivity.class);
                    intent.putExtra("previewUrl", userInfo.getPortrait());
                    intent.putExtra("userId", userInfo.getUserId());
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "头像不存在，无法预览", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == mBinding.mineRelease) {
            intent.setClass(mContext, MineReleaseActivity.class);
            startActivity(intent);
        } else if (v == mBinding.mineCollect) {
            intent.setClass(mContext, MineCollectActivity.class);
            startActivity(intent);
        } else if (v == mBinding.browsingHistoryTv) {
            intent.setClass(mContext, MineBrowsingHistoryActivity.class);
            startActivity(intent);
        } else if (v == mBinding.mineFollow) {
            intent.setClass(mContext, FollowActivity.class);
            startActivity(intent);
        } else if (v == mBinding.mineFans) {
            intent.setClass(mContext, FansActivity.class);
            startActivity(intent);
        } else if (v == mBinding.feedback) {
            intent.setClass(mContext, FeedbackActivity.class);
            startActivity(intent);
        } else if (v == mBinding.givePraise) {
            Uri uri = Uri.parse("market://details?id=" + ContextUtil.getPackageName());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else if (v == mBinding.setting) {
            intent.setClass(mContext, SettingActivity.class);
            startActivity(intent);
        } else if (v == mBinding.managerLogin) {
            UserInfo userInfo = MyApplication.getInstance().userInfo;
            if (userInfo != null) {
                intent.setClass(mContext, ManageAuditActivity.class);
                intent.putExtra("url", userInfo.getManageUrl());
                startActivity(intent);
            }
        } else if (v == mBinding.saveRecordTv) {
            intent.setClass(mContext, MySaveActivity.class);
            startActivity(intent);
        } else if (v == mBinding.downloadTzzAppSdv) {
            intent.setClass(mContext, WebViewActivity.class);
            intent.putExtra("showTitle", true);
            intent.putExtra("title", "乐搜搜APP下载");
            intent.putExtra("url", "https://www.download.example/app/page.html");
            startActivity(intent);
        } else if (v == mBinding.vipView) {// 会员中心
            startActivity(VipActivity.newIntent(mContext,"1"));
        } else if (v == mBinding.messageReminderIv) {
            startActivity(new Intent(mContext, MessageActivity.class));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container,
                             @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        mBinding = MineFragmentBinding.inflate(inflater);

        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRequest) {
            isRequest = false;
            setInfo();
            loadBanner();
        }
        //加载未读数
        networkRequest();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        EventBus.getDefault().register(this);
        mBinding.saveRecordTv.setOnClickListener(this);
        mBinding.modifyProfile.setOnClickListener(this);
        mBinding.userNickname.setOnClickListener(this);
        mBinding.mineEnter.setOnClickListener(this);
        mBinding.portrait.setOnClickListener(this);
        mBinding.mineRelease.setOnClickListener(this);
        mBinding.mineCollect.setOnClickListener(this);
        mBinding.browsingHistoryTv.setOnClickListener(this);
        mBinding.mineFollow.setOnClickListener(this);
        mBinding.mineFans.setOnClickListener(this);
        mBinding.feedback.setOnClickListener(this);
        mBinding.givePraise.setOnClickListener(this);
        mBinding.setting.setOnClickListener(this);
        mBinding.managerLogin.setOnClickListener(this);
        mBinding.downloadTzzAppSdv.setOnClickListener(this);
        mBinding.vipView.setOnClickListener(this);
        mBinding.messageReminderIv.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateViewEvent(UserInfoChangedEvent message) {
        setInfo();
    }

}
