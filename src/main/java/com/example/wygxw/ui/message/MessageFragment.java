/*
 * Runs a VIP purchase screen. Each resume that needs a refresh builds the header, the package
 * list, the pay-channel grid and the privilege grid from the cached user, styles the agreement
 * texts with clickable links, and loads packages through the view model. A tap on any of the three
 * buy buttons sends a signed order request for the selected package and channel, then hands the
 * returned order to WeChat or Alipay. A successful Alipay result, or any QueryOrderEvent, starts
 * an order status query while a dialog is shown; a paid status reloads the user and posts
 * UserInfoChangedEvent. Every request builder clears and refills the one shared requestParams map
 * before signing it.
 */
package com.example.wygxw.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.BaseFragment1;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.OrderInfo;
import com.example.wygxw.bean.QueryOrder;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.bean.VipPackage;
import com.example.wygxw.databinding.MessageFragmentBinding;
import com.example.wygxw.event.LogoutEvent;
import com.example.wygxw.event.QueryOrderEvent;
import com.example.wygxw.event.UserInfoChangedEvent;
import com.example.wygxw.ui.adapter.VipPackageAdapter;
import com.example.wygxw.ui.adapter.VipPayChannelAdapter;
import com.example.wygxw.ui.adapter.VipPrivilegeAdapter;
import com.example.wygxw.ui.common.ProtocolActivity;
import com.example.wygxw.ui.widget.PopupDialog;
import com.example.wygxw.utils.AuthResult;
import com.example.wygxw.utils.PayResult;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.StatusBarUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.VipModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * vip 开通
 */
public class MessageFragment extends BaseFragment1 implements View.OnClickListener {
    /**
     * Set from requireContext() in onViewCreated, before onResume can use it for toasts, adapters
     * and intents.
     */
    Context context;
    MessageFragmentBinding binding;
    VipModel viewModel;
    VipPackageAdapter packageAdapter;
    VipPayChannelAdapter payChannelAdapter;
    VipPrivilegeAdapter privilegeAdapter;
    PopupDialog dialog;
    /**
     * Snapshot of the application's user, taken in initViews; loadVipPackages, createOrder and
     * queryOrderStatus read it, while loadUserInfo reads the application's copy directly.
     */
    UserInfo userInfo;
    /**
     * Holds the id from the last successful unifiedOrder response; queryOrder shows a toast
     * instead of querying while it is empty.
     */
    String orderId;
    /**
     * Shared by every request builder here; each one clears it first, so only the fields of the
     * current request are signed and sent.
     */
    Map<String, Object> requestParams = new HashMap<>();
    /**
     * Sent unchanged as the pageFrom field of every order.
     */
    String pageFrom = "10";
    /**
     * Created at most once, the first time a package list arrives whose selected package has
     * showTimeOut 1; later loads and package taps never restart it. Canceled in onDestroy.
     */
    CountDownTimer countDownTimer;
    /**
     * Starts true so the first onResume builds the screen; logoutEvent and a missing cached user
     * set it again.
     */
    boolean needsRefresh = true;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        EventBus.getDefault().post(new QueryOrderEvent());
                    }
                    break;
                }
                case 2: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    authResult.getResultStatus();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Called only after an order query reports status "2". Fetches the user with a signed request;
     * code 0 with data stores the user in the application and rebinds the header, while a missing
     * body shows a server error toast.
     */
    private void loadUserInfo() {
        requestParams.clear();
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("appId", "7");
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        // With no cached user the request is signed over the app fields alone.
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The sign is computed from the map as filled so far, so any field put after this line is
        // not passed to getSign.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        ApiService.SERVICE.getLoginInfo(requestParams).enqueue(new Callback<ResponseObject<UserInfo>>() {
            @Override
            public void onFailure(@NonNull Call<ResponseObject<UserInfo>> call, @NonNull Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(@NonNull Call<ResponseObject<UserInfo>> call, @NonNull Response<ResponseObject<UserInfo>> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 0) {
                        if (response.body().getData() != null) {
                            MyApplication.getInstance().setUserInfo(response.body().getData());
                            binding.vipHeaderInclude.setUserInfo(response.body().getData());
                        } else {
                            ToastUtils.showToast(context, "vip到账可能有一定的延时，请退出app或重新登陆");
                        }
                        // Posted for every code 0 response, including the one with no data that
                        // also shows the delay toast.
                        EventBus.getDefault().post(new UserInfoChangedEvent());
                    } else {
                        ToastUtils.showToast(context, "vip到账可能有一定的延时，请退出app或重新登陆");
                    }
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Signs a package request from the user snapshot and observes the view model's LiveData with
     * this fragment as owner. On code 0 with data it marks defaults, fills the adapter and sets
     * the footer from the selected package; a non-zero code shows nothing.
     */
    private void loadVipPackages() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        if (userInfo != null) {
            requestParams.put("userId", userInfo.getUserId());
            requestParams.put("userName", userInfo.getUserName());
            requestParams.put("rnd", userInfo.getToken());
            requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
            viewModel.getVipPackages(requestParams).observe(this, (ResponseObject<List<VipPackage>> listResponseObject) -> {
                if (listResponseObject.getCode() == 0) {
                    if (listResponseObject.getData() != null) {
                        for (VipPackage vp : listResponseObject.getData()) {
                            // The server's isDefault flag decides the selection: for values 0, 1,
                            // 0 only the second package starts selected.
                            vp.setSelected(vp.getIsDefault() != 0);
                        }
                        packageAdapter.setNewData(listResponseObject.getData());
                        binding.vipFooterInclude.priceTv.setText(packageAdapter.getSelectedInfo().getBtnPriceDesc());
                        // A null or empty subtitle hides its view rather than showing a blank
                        // line.
                        if (TextUtils.isEmpty(packageAdapter.getSelectedInfo().getBtnSubtitle())) binding.vipFooterInclude.subtitleTv.setVisibility(View.GONE);
                        else {
                            binding.vipFooterInclude.subtitleTv.setVisibility(View.VISIBLE);
                            binding.vipFooterInclude.subtitleTv.setText(packageAdapter.getSelectedInfo().getBtnSubtitle());
                        }
                        // showTimeOut 0 hides the limit label and 1 shows it and may start the
                        // countdown; any other value leaves the label as it was.
                        if (packageAdapter.getSelectedInfo().getShowTimeOut() == 0) {
                            if (binding.vipFooterInclude.timeLimitTv.getVisibility() == View.VISIBLE) {
                                binding.vipFooterInclude.timeLimitTv.setVisibility(View.GONE);
                            }
                        } else if (packageAdapter.getSelectedInfo().getShowTimeOut() == 1) {
                            if (binding.vipFooterInclude.timeLimitTv.getVisibility() == View.GONE) {
                                binding.vipFooterInclude.timeLimitTv.setVisibility(View.VISIBLE);
                            }

                            if (countDownTimer == null) {
                                // getTimeOut() is in seconds: a value of 5400 gives a 5,400,000 ms
                                // countdown that ticks once per second.
                                countDownTimer = new CountDownTimer(1000L * packageAdapter.getSelectedInfo().getTimeOut(), 1000L) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // For 5,025,000 ms left: hours = 1, minutes = 83 % 60 =
                                        // 23, seconds = 5025 % 60 = 45, giving 1, 23, 45 for the
                                        // format. Hours are not wrapped, so 30 hours left shows as
                                        // 30.
                                        long hour = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                                        long minute = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
                                        long sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
                                        binding.vipFooterInclude.timeLimitTv.setText(String.format(getString(R.string.time_limit), hour, minute, sec));
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                }.start();
                            }
                        }
                    } else {
                        ToastUtils.showToast(context, "获取套餐信息失败");
                    }
                }
            });
        } else {
            ToastUtils.showToast(context, "获取用户信息失败");
        }
    }

    /**
     * Styles two resource strings by literal matches. Each while loop spans every occurrence of
     * its phrase; a phrase missing from the string leaves that text plain. Link spans open
     * ProtocolActivity with a title and a page address as extras.
     */
    private void setupAgreementText() {
        String str1 = getResources().getString(R.string.agree_open_vip);
        SpannableString sp1 = new SpannableString(str1);
        Pattern p1 = Pattern.compile("《我要头像会员服务协议》");
        Matcher m1 = p1.matcher(str1);
        while (m1.find()) {
            // Opens the membership agreement page in ProtocolActivity.
            sp1.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(context, ProtocolActivity.class);
                    intent.putExtra("title", "我要头像会员服务协议");
                    intent.putExtra("url", "https://www.vip-portal.example/about/agreement.html");
                    startActivity(intent);
                }
            }, m1.start(), m1.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colors the same range so the link stands out in the VIP color.
            sp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), m1.start(), m1.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        binding.vipFooterInclude.agreeTv.setText(sp1);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        binding.vipFooterInclude.agreeTv.setMovementMethod(LinkMovementMethod.getInstance());

        String str = getResources().getString(R.string.vip_describe);
        SpannableString sp = new SpannableString(str);
        // Both section headings get the same gray color and bold style.
        Pattern p2 = Pattern.compile("一、如果购买后会员权益未到账解决方法：");
        Matcher m2 = p2.matcher(str);
        while (m2.find()) {
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_66)), m2.start(), m2.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), m2.start(), m2.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The contact line is only recolored; it gets no click action.
        Pattern p5 = Pattern.compile("QQ：123456789");
        Matcher m5 = p5.matcher(str);
        while (m5.find()) {
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), m5.start(), m5.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Pattern p3 = Pattern.compile("二、会员开通相关说明：");
        Matcher m3 = p3.matcher(str);
        while (m3.find()) {
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_66)), m3.start(), m3.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), m3.start(), m3.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The three phrases below each get a link to their own page plus the VIP color; the last
        // one opens the same page as the link in the agreement text above.
        Pattern p4 = Pattern.compile("《用户协议》");
        Matcher m4 = p4.matcher(str);
        while (m4.find()) {
            //必须写的方法，重写onClick
            sp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(context, ProtocolActivity.class);
                    intent.putExtra("title", getString(R.string.protocol));
                    intent.putExtra("url", "https://www.vip-portal.example/about/memberAgreement.html");
                    startActivity(intent);
                }
            }, m4.start(), m4.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), m4.start(), m4.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Pattern p6 = Pattern.compile("《隐私政策》");
        Matcher m6 = p6.matcher(str);
        while (m6.find()) {
            //必须写的方法，重写onClick
            sp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(context, ProtocolActivity.class);
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("url", "https://www.vip-portal.example/about/memberPrivacyAgreement.html");
                    startActivity(intent);
                }
            }, m6.start(), m6.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), m6.start(), m6.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Pattern p7 = Pattern.compile("《我要头像会员服务协议》");
        Matcher m7 = p7.matcher(str);
        while (m7.find()) {
            //必须写的方法，重写onClick
            sp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(context, ProtocolActivity.class);
                    intent.putExtra("title", "我要头像会员服务协议");
                    intent.putExtra("url", "https://www.vip-portal.example/about/agreement.html");
                    startActivity(intent);
                }
            }, m7.start(), m7.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), m7.start(), m7.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        binding.vipFooterInclude.describeTv.setText(sp);
        //必须写上，否则点击事件无效
        binding.vipFooterInclude.describeTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Runs on every refresh, so the dialog and all three adapters are rebuilt each time. With no
     * cached user only the status bar spacer is sized and a toast shown; the buy buttons then get
     * no click listener and the adapters stay unset.
     */
    private void initViews() {
        // Sizes the spacer view to the status bar height so content starts below it.
        binding.statusView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(context);
        userInfo = MyApplication.getInstance().userInfo;
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getPortrait())) {
                binding.vipHeaderInclude.portraitSv.setImageURI(Uri.parse(userInfo.getPortrait()));
            }
            binding.vipHeaderInclude.setUserInfo(userInfo);

            // The dialog closes itself from its close button; queryOrder shows it and the order
            // query callbacks dismiss it.
            dialog = new PopupDialog(context, new PopupDialog.DialogListener() {
                @Override
                public void onClose() {
                    dialog.dismiss();
                }
            });

            packageAdapter = new VipPackageAdapter(context);
            // A tap selects that package and refreshes price, subtitle and limit label. Unlike
            // loadVipPackages it starts no timer, and any showTimeOut other than 0 shows the
            // label.
            packageAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                packageAdapter.selectPosition(position);
                binding.vipFooterInclude.priceTv.setText(packageAdapter.getSelectedInfo().getBtnPriceDesc());
                if (TextUtils.isEmpty(packageAdapter.getSelectedInfo().getBtnSubtitle())) binding.vipFooterInclude.subtitleTv.setVisibility(View.GONE);
                else {
                    binding.vipFooterInclude.subtitleTv.setVisibility(View.VISIBLE);
                    binding.vipFooterInclude.subtitleTv.setText(packageAdapter.getSelectedInfo().getBtnSubtitle());
                }

                if (packageAdapter.getSelectedInfo().getShowTimeOut() == 0) binding.vipFooterInclude.timeLimitTv.setVisibility(View.GONE);
                else binding.vipFooterInclude.timeLimitTv.setVisibility(View.VISIBLE);
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            // Packages scroll sideways in one row.
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            binding.recyclerView.setLayoutManager(linearLayoutManager);
            binding.recyclerView.setAdapter(packageAdapter);

            payChannelAdapter = new VipPayChannelAdapter(context);
            payChannelAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                payChannelAdapter.selectPosition(position);
            });
            // Pay channels sit in a two-column grid; the tapped one becomes the channel used by
            // onClick.
            binding.vipFooterInclude.payChannelRv.setLayoutManager(new GridLayoutManager(context, 2));
            binding.vipFooterInclude.payChannelRv.setAdapter(payChannelAdapter);

            // The channel and privilege lists come straight from the view model, not from a
            // request.
            payChannelAdapter.setNewData(viewModel.getPayChannels());

            privilegeAdapter = new VipPrivilegeAdapter(viewModel.getPrivileges());
            binding.vipFooterInclude.privilegeRv.setLayoutManager(new GridLayoutManager(context, 3));
            binding.vipFooterInclude.privilegeRv.setAdapter(privilegeAdapter);

            // All three buy buttons share onClick, which places the order.
            binding.vipHeaderInclude.openVipLavTwo.setOnClickListener(this);
            binding.vipHeaderInclude.openVipLav.setOnClickListener(this);
            binding.vipFooterInclude.openVipBtn.setOnClickListener(this);
        } else {
            ToastUtils.showToast(context, "用户信息null");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the fragment's own getLayoutInflater() and keeps the binding for every
        // later view access.
        binding = MessageFragmentBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Context and view model are set here so onResume, which runs after this, can use them.
        context = requireContext();
        viewModel = new ViewModelProvider(this).get(VipModel.class);
        // The fragment can get a new view while staying registered, and EventBus rejects
        // registering the same subscriber twice; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sends a signed unifiedOrder request for the package and pay type. On code 0 the order id is
     * stored, then payType "1" goes to WeChat and "3" to Alipay; other types store the id without
     * launching payment. Code 10002 shows a login reminder and other codes a failure toast.
     */
    private void createOrder(VipPackage vipPackage, String payType) {
        requestParams.clear();
        if (userInfo != null) {
            requestParams.put("userId", userInfo.getUserId());
            requestParams.put("userName", userInfo.getUserName());
            requestParams.put("rnd", userInfo.getToken());
            requestParams.put("packageId", vipPackage.getId());
            requestParams.put("pageFrom", pageFrom);
            requestParams.put("channel", MyApplication.channel);
            requestParams.put("payType", payType);
            requestParams.put("appVersion", MyApplication.versionName);
            requestParams.put("appId", "7");
            requestParams.put("ts", System.currentTimeMillis() / 1000);
            // The sign comes last so it covers every field above.
            requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));

            ApiService.SERVICE.unifiedOrder(requestParams).enqueue(new Callback<ResponseObject<OrderInfo>>() {
                @Override
                public void onFailure(@NonNull Call<ResponseObject<OrderInfo>> call, @NonNull Throwable t) {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(@NonNull Call<ResponseObject<OrderInfo>> call, @NonNull Response<ResponseObject<OrderInfo>> response) {
                    if (response.body() != null) {
                        if (response.body().getCode() == 0) {
                            OrderInfo orderInfo = response.body().getData();
                            // Stored before payment starts so the later status query names this
                            // order.
                            orderId = orderInfo.getOrderId();
                            if (payType.equals("1")) {
                                payWithWeChat(orderInfo);
                            } else if (payType.equals("3")) {
                                payWithAlipay(orderInfo);
                            }
                        } else if (response.body().getCode() == 10002) {
                            ToastUtils.showToast(context, R.string.login_remind);
                        } else {
                            ToastUtils.showToast(context, "支付请求失败");
                        }
                    } else {
                        Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            ToastUtils.showToast(context, "获取用户信息失败");
        }
    }

    /**
     * Asks the server for the status of orderId, using the user snapshot. Both callbacks dismiss
     * the dialog shown by queryOrder. Only status "2" reloads the user; a non-zero code or missing
     * body ends quietly.
     */
    private void queryOrderStatus() {
        requestParams.clear();
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("appId", "7");
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("userId", userInfo.getUserId());
        requestParams.put("userName", userInfo.getUserName());
        requestParams.put("rnd", userInfo.getToken());
        requestParams.put("orderId", orderId);
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));

        ApiService.SERVICE.queryOrder(requestParams).enqueue(new Callback<ResponseObject<QueryOrder>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseObject<QueryOrder>> call, @NonNull Response<ResponseObject<QueryOrder>> response) {
                dialog.dismiss();
                if (response.body() != null) {
                    if (response.body().getCode() == 0) {
                        // Status "1" to "4" map to index 0 to 3; for example "3" gives 2 and no
                        // reload, and an unlisted status such as "5" keeps -1.
                        int index = -1;
                        String orderStatus = response.body().getData().getOrderStatus();
                        switch (orderStatus) {
                            case "1":
                                index = 0;
                                break;
                            case "2":
                                index = 1;
                                break;
                            case "3":
                                index = 2;
                                break;
                            case "4":
                                index = 3;
                                break;
                        }
                        // status "2" means the order has been paid
                        if (index == 1) {
                            loadUserInfo();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseObject<QueryOrder>> call, @NonNull Throwable t) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Fills a PayReq from the order and sends it through the WeChat SDK when the app is installed;
     * otherwise only a toast is shown. The partner id is decrypted from the order's sell id, and
     * the package field is the fixed "Sign=WXPay". No result comes back through this fragment's
     * handler.
     */
    private void payWithWeChat(OrderInfo orderInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        PayReq request = new PayReq();
        if (api.isWXAppInstalled()) {
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = SignUtils.getInstance().decrypt(orderInfo.getSellId());
            request.prepayId = orderInfo.getPrepayId();
            request.packageValue = "Sign=WXPay";
            request.nonceStr = orderInfo.getNonceStr();
            request.timeStamp = orderInfo.getCurrTime();
            request.sign = orderInfo.getPaySign();
            api.sendReq(request);
        } else {
            ToastUtils.showToast(context, "微信版本过低或未安装微信");
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread; the order's prepay id
     * is passed as the order string, and the result map goes to the handler as what 1 for parsing.
     */
    private void payWithAlipay(OrderInfo orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(requireActivity());
                // true asks the SDK to show its own loading view while paying.
                Map<String, String> result = alipay.payV2(orderInfo.getPrepayId(), true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Runs on the main thread. With an order id it enqueues the status query and then shows the
     * dialog; the Retrofit callback that dismisses it arrives later on the main thread, after the
     * show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryOrder(QueryOrderEvent event) {
        if (!TextUtils.isEmpty(orderId)) {
            queryOrderStatus();
            dialog.show();
        } else {
            ToastUtils.showToast(context, "空订单id");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutEvent(LogoutEvent event) {
        needsRefresh = true;
    }

    /**
     * Rebuilds when flagged or when no user is cached, clearing the flag first. So with no user
     * every resume runs initViews, the agreement text and the package load again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.getInstance().userInfo == null) needsRefresh = true;
        if (needsRefresh) {
            needsRefresh = false;
            initViews();
            setupAgreementText();
            loadVipPackages();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registration in onViewCreated; canceling the timer stops ticks from writing
        // to the binding after the fragment is gone.
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the three buy buttons, then reads the selected package
        // and channel at tap time; the channel's pay type picks the payment path in createOrder.
        if (v == binding.vipHeaderInclude.openVipLavTwo || v == binding.vipHeaderInclude.openVipLav || v == binding.vipFooterInclude.openVipBtn) {
            createOrder(packageAdapter.getSelectedInfo(), payChannelAdapter.getSelectedInfo().getPayType()); //下单
        }
    }
}
