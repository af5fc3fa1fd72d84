/*
 * Runs the membership purchase screen: it shows the user's header info, a horizontal list of paid
 * packages, a two-column grid of payment channels and a three-column grid of privileges, plus
 * styled agreement and help text with tappable links. A tap on any of the three buy buttons sends
 * the selected package and channel to the order endpoint, then starts the WeChat SDK request or
 * the Alipay PayTask with the returned order data. A successful Alipay result is posted as a
 * QueryOrderEvent, and the main-thread subscriber polls the order status. A paid status re-fetches
 * the user profile and broadcasts a UserInfoChangedEvent. Every network call builds its signed
 * parameters in the one shared requestParams map, so each builder clears it first.
 */
package com.example.wygxw.ui.mine.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.OrderInfo;
import com.example.wygxw.bean.QueryOrder;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.bean.VipPackage;
import com.example.wygxw.databinding.ActivityVipBinding;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BaseActivity implements View.OnClickListener {
    ActivityVipBinding binding;

    UserInfo userInfo;

    VipPackageAdapter packageAdapter;

    VipPayChannelAdapter payChannelAdapter;

    VipPrivilegeAdapter privilegeAdapter;

    /**
     * Set from the unified-order response in createOrder and read later by queryOrder and
     * queryOrderStatus; it stays null until an order succeeds, and the QueryOrderEvent handler
     * refuses to poll while it is empty.
     */
    String orderId;

    VipModel viewModel;

    PopupDialog loadingDialog;

    /**
     * Read from the launch Intent in setupViews (see newIntent) and sent unchanged as the
     * "pageFrom" parameter when an order is created; it is null if the caller did not supply the
     * extra.
     */
    String comeFrom;

    /**
     * Shared by every request builder in this class, which is why each one calls clear() first:
     * leftover keys from an earlier request, for example "packageId" or "orderId", would otherwise
     * be sent again and folded into the next signature.
     */
    Map<String, Object> requestParams = new HashMap<>();

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        // Reads the user from the application singleton rather than the userInfo field, so the
        // refreshed profile written below goes back to the same shared object other screens read.
        requestParams.clear();
        requestParams.put("appVersion",MyApplication.versionName);
        requestParams.put("appId","7");
        requestParams.put("ts",System.currentTimeMillis()/1000);
        if (MyApplication.getInstance().userInfo != null){
            requestParams.put("rnd",MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName",MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId",MyApplication.getInstance().userInfo.getUserId());
        }
        // The signature is computed over the map as it stands at this point, so "sign" has to be
        // the last key added; any parameter put after this line would be sent but not covered by
        // the signature.
        requestParams.put("sign",SignUtils.getInstance().getSign(requestParams));
        ApiService.SERVICE.getLoginInfo(requestParams).enqueue(new retrofit2.Callback<ResponseObject<UserInfo>>() {
            @Override
            public void onFailure(@NonNull Call<ResponseObject<UserInfo>> call, @NonNull Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(@NonNull Call<ResponseObject<UserInfo>> call, @NonNull Response<ResponseObject<UserInfo>> response) {
                // A null body means the server did not return a parseable ResponseObject, which is
                // reported separately from a non-zero business code.
                if (response.body() != null){
                    if (response.body().getCode() == 0){
                        if (response.body().getData() != null){
                            // The new profile replaces the application-wide user and is bound into
                            // the header layout, so the membership state shown on this screen
                            // updates without reopening it.
                            MyApplication.getInstance().setUserInfo(response.body().getData());
                            VipActivity.this.binding.vipHeaderInclude.setUserInfo(response.body().getData());
                        }else {
                            ToastUtils.showToast(VipActivity.this,"vip到账可能有一定的延时，请退出app或重新登陆");
                        }
                        // Posted on any zero-code response, even when data is null, so listeners
                        // re-read user info whenever the server accepted the request.
                        EventBus.getDefault().post(new UserInfoChangedEvent());
                    }else {
                        ToastUtils.showToast(VipActivity.this,"vip到账可能有一定的延时，请退出app或重新登陆");
                    }
                }else {
                    Toast.makeText(MyApplication.getInstance(),R.string.server_data_error,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Requests the package list through the ViewModel and, once it arrives, marks the default
     * package, fills the adapter and copies the selected package's price, subtitle and countdown
     * into the footer. Without a logged-in user it sends nothing and only shows a toast.
     */
    private void loadVipPackages(){
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis()/1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        if (userInfo != null){
            requestParams.put("userId", userInfo.getUserId());
            requestParams.put("userName", userInfo.getUserName());
            requestParams.put("rnd", userInfo.getToken());
            requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
            // The observer is bound to this activity's lifecycle, so updates are delivered only
            // while the screen is active.
            viewModel.getVipPackages(requestParams).observe(this, new Observer<ResponseObject<List<VipPackage>>>() {
                @Override
                public void onChanged(ResponseObject<List<VipPackage>> listResponseObject) {
                    if (listResponseObject.getCode() == 0){
                        if (listResponseObject.getData() != null){
                            for (VipPackage vp : listResponseObject.getData()){
                                // Any non-zero isDefault marks a package as pre-selected, for
                                // example isDefault 1 gives selected true and 0 gives false; the
                                // footer below then reads whichever package the adapter reports as
                                // selected.
                                vp.setSelected(vp.getIsDefault() != 0);
                            }
                            packageAdapter.setNewData(listResponseObject.getData());
                            binding.vipFooterInclude.priceTv.setText(packageAdapter.getSelectedInfo().getBtnPriceDesc());
                            // An empty or null subtitle hides the subtitle view entirely instead
                            // of leaving a blank line in the footer.
                            if (TextUtils.isEmpty(packageAdapter.getSelectedInfo().getBtnSubtitle())){
                                binding.vipFooterInclude.subtitleTv.setVisibility(View.GONE);
                            }else {
                                binding.vipFooterInclude.subtitleTv.setVisibility(View.VISIBLE);
                                binding.vipFooterInclude.subtitleTv.setText(packageAdapter.getSelectedInfo().getBtnSubtitle());
                            }
                            // showTimeOut 0 hides the countdown label and 1 shows it and starts
                            // the timer; the visibility checks only change the view when it is in
                            // the other state.
                            if (packageAdapter.getSelectedInfo().getShowTimeOut() == 0){
                                if (binding.vipFooterInclude.timeLimitTv.getVisibility() == View.VISIBLE){
                                    binding.vipFooterInclude.timeLimitTv.setVisibility(View.GONE);
                                }
                            }else if (packageAdapter.getSelectedInfo().getShowTimeOut() == 1){
                                if (binding.vipFooterInclude.timeLimitTv.getVisibility() == View.GONE){
                                    binding.vipFooterInclude.timeLimitTv.setVisibility(View.VISIBLE);
                                }
                                // The timer is created only once per activity, so a later package
                                // load keeps the first countdown running; onDestroy cancels it.
                                if (countDownTimer == null){
                                    // timeOut is in seconds and is converted to milliseconds,
                                    // ticking once per second; for example timeOut 3725 gives
                                    // 3,725,000 ms.
                                    countDownTimer = new CountDownTimer(packageAdapter.getSelectedInfo().getTimeOut() * 1000L, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // Splits the remaining time into whole hours plus
                                            // leftover minutes and seconds; with 3,725,000 ms
                                            // left, hours is 1, 62 minutes mod 60 gives 2 and 3725
                                            // seconds mod 60 gives 5, formatted by the time_limit
                                            // string.
                                            long hour = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                                            long minute = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
                                            long second = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
                                            binding.vipFooterInclude.timeLimitTv.setText(String.format(getString(R.string.time_limit),hour,minute,second));
                                        }

                                        @Override
                                        public void onFinish() {

                                        }
                                    }.start();
                                }
                            }
                        }else {
                            ToastUtils.showToast(VipActivity.this,"获取套餐信息失败");
                        }
                    }
                }
            });
        }else {
            ToastUtils.showToast(this,"获取用户信息失败");
        }
    }

    /**
     * Held as a field so onDestroy can cancel it; if it kept ticking after the screen closed,
     * onTick would keep writing to views that are no longer shown.
     */
    private CountDownTimer countDownTimer;

    /**
     * 设置协议
     */
    private void setupProtocolText(){
        // Styles two string resources by locating fixed phrases inside them with literal patterns;
        // each match gets a colour span and, where noted, a click handler or bold style over
        // exactly the matched range.
        String agreeOpenVip = getResources().getString(R.string.agree_open_vip);
        SpannableString spannableString = new SpannableString(agreeOpenVip);
        Pattern pattern = Pattern.compile("《我要头像会员服务协议》");
        Matcher matcher = pattern.matcher(agreeOpenVip);
        // A while loop is used so every occurrence of the phrase becomes a link, not only the
        // first one.
        while (matcher.find()) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //跳转会员协议
                    Intent intent = new Intent(VipActivity.this,ProtocolActivity.class);
                    intent.putExtra("title","我要头像会员服务协议");
                    intent.putExtra("url","https://www.vipapp.example/about/agreement.html");
                    startActivity(intent);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        binding.vipFooterInclude.agreeTv.setText(spannableString);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; without this
        // line the agreement text would be coloured but not clickable.
        binding.vipFooterInclude.agreeTv.setMovementMethod(LinkMovementMethod.getInstance());


        String vipDescribe = getResources().getString(R.string.vip_describe);
        SpannableString vipSpanned = new SpannableString(vipDescribe);
        Pattern pattern0 =  Pattern.compile("一、如果购买后会员权益未到账解决方法：");
        Matcher matcher0 = pattern0.matcher(vipDescribe);
        while (matcher0.find()) {
            vipSpanned.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_66)), matcher0.start(), matcher0.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipSpanned.setSpan(new StyleSpan(Typeface.BOLD), matcher0.start(), matcher0.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Only colours the contact phrase; it gets no click handler, unlike the agreement phrases
        // below.
        Pattern pattern0_1 =  Pattern.compile("QQ：123456789");
        Matcher matcher0_1 = pattern0_1.matcher(vipDescribe);
        while (matcher0_1.find()) {
            vipSpanned.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), matcher0_1.start(), matcher0_1.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Pattern pattern1 =  Pattern.compile("二、会员开通相关说明：");
        Matcher matcher1 = pattern1.matcher(vipDescribe);
        while (matcher1.find()) {
            vipSpanned.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_66)), matcher1.start(), matcher1.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipSpanned.setSpan(new StyleSpan(Typeface.BOLD), matcher1.start(), matcher1.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Pattern pattern2 = Pattern.compile("《用户协议》");
        Matcher matcher2 = pattern2.matcher(vipDescribe);
        while (matcher2.find()) {
            vipSpanned.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(VipActivity.this,ProtocolActivity.class);
                    intent.putExtra("title",getString(R.string.protocol));
                    intent.putExtra("url","https://www.vipapp.example/about/memberAgreement.html");
                    startActivity(intent);
                }
            }, matcher2.start(), matcher2.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipSpanned.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), matcher2.start(), matcher2.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Pattern pattern3 = Pattern.compile("《隐私政策》");
        Matcher matcher3 = pattern3.matcher(vipDescribe);
        while (matcher3.find()) {
            vipSpanned.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //隐私政策
                    Intent intent = new Intent(VipActivity.this,ProtocolActivity.class);
                    intent.putExtra("title","隐私政策");
                    intent.putExtra("url","https://www.vipapp.example/about/memberPrivacyAgreement.html");
                    startActivity(intent);
                }
            }, matcher3.start(), matcher3.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipSpanned.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), matcher3.start(), matcher3.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The same service-agreement phrase is linked here in the description text as well as in
        // the agreement line above, and both open the same page.
        Pattern pattern4 = Pattern.compile("《我要头像会员服务协议》");
        Matcher matcher4 = pattern4.matcher(vipDescribe);
        while (matcher4.find()) {
            vipSpanned.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //会员服务协议
                    Intent intent = new Intent(VipActivity.this,ProtocolActivity.class);
                    intent.putExtra("title","我要头像会员服务协议");
                    intent.putExtra("url","https://www.vipapp.example/about/agreement.html");
                    startActivity(intent);
                }
            }, matcher4.start(), matcher4.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vipSpanned.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vip_color)), matcher4.start(), matcher4.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        binding.vipFooterInclude.describeTv.setText(vipSpanned);
        // Needed again for this second TextView, because the movement method is set per view.
        binding.vipFooterInclude.describeTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Wires the click listeners and the three lists. Nearly everything depends on a logged-in
     * user; when userInfo is null the adapters, loading dialog and buy-button listeners are never
     * created, and only the back button works.
     */
    private void setupViews(){
        binding.backTv.setOnClickListener(this);
        comeFrom = getIntent().getStringExtra("comeFrom");
        userInfo = MyApplication.getInstance().userInfo;
        if (userInfo != null){
            if (!TextUtils.isEmpty(userInfo.getPortrait())){
                // The portrait is only set when a non-empty URL exists, so the view keeps its
                // layout default otherwise.
                binding.vipHeaderInclude.portraitSv.setImageURI(Uri.parse(userInfo.getPortrait()));
            }
            binding.vipHeaderInclude.setUserInfo(userInfo);

            loadingDialog = new PopupDialog(this, new PopupDialog.DialogListener() {
                @Override
                public void onClose() {
                    loadingDialog.dismiss();
                }
            });
            //会员套餐信息
            packageAdapter = new VipPackageAdapter(this);
            // When the user picks another package, the footer price, subtitle and countdown
            // visibility are updated to match it; the countdown timer itself is not restarted
            // here.
            packageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    packageAdapter.selectPosition(position);
                    binding.vipFooterInclude.priceTv.setText(packageAdapter.getSelectedInfo().getBtnPriceDesc());
                    if (TextUtils.isEmpty(packageAdapter.getSelectedInfo().getBtnSubtitle())){
                        binding.vipFooterInclude.subtitleTv.setVisibility(View.GONE);
                    }else {
                        binding.vipFooterInclude.subtitleTv.setVisibility(View.VISIBLE);
                        binding.vipFooterInclude.subtitleTv.setText(packageAdapter.getSelectedInfo().getBtnSubtitle());
                    }
                    if (packageAdapter.getSelectedInfo().getShowTimeOut() == 0){
                        binding.vipFooterInclude.timeLimitTv.setVisibility(View.GONE);
                    }else {
                        binding.vipFooterInclude.timeLimitTv.setVisibility(View.VISIBLE);
                    }
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            binding.recyclerView.setLayoutManager(linearLayoutManager);
            binding.recyclerView.setAdapter(packageAdapter);

            //支付方式
            payChannelAdapter = new VipPayChannelAdapter(this);
            payChannelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    payChannelAdapter.selectPosition(position);
                }
            });
            GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 2);
            binding.vipFooterInclude.payChannelRv.setLayoutManager(gridLayoutManager1);
            binding.vipFooterInclude.payChannelRv.setAdapter(payChannelAdapter);
            // Pay channels and privileges come straight from the ViewModel, so viewModel must
            // already be set in initLayout before this runs.
            payChannelAdapter.setNewData(viewModel.getPayChannels());

            //会员特权
            privilegeAdapter = new VipPrivilegeAdapter(viewModel.getPrivileges());
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            binding.vipFooterInclude.privilegeRv.setLayoutManager(layoutManager);
            binding.vipFooterInclude.privilegeRv.setAdapter(privilegeAdapter);

            binding.vipHeaderInclude.openVipLav.setOnClickListener(this);
            binding.vipHeaderInclude.openVipLavTwo.setOnClickListener(this);
            binding.vipFooterInclude.openVipBtn.setOnClickListener(this);
        }else {
            ToastUtils.showToast(this,"用户信息null");
        }
    }

    /**
     * Builds the launch Intent for this screen; the comeFrom value is read back in setupViews and
     * later sent with each order as "pageFrom".
     */
    public static Intent newIntent(Context context, String comeFrom){
        Intent intent = new Intent();
        intent.setClass(context,VipActivity.class);
        intent.putExtra("comeFrom",comeFrom);
        return intent;
    }

    /**
     * 生成订单
     */
    private void createOrder(VipPackage vipPackage, String payType){
        requestParams.clear();
        if (userInfo != null){
            requestParams.put("userId", userInfo.getUserId());
            requestParams.put("userName", userInfo.getUserName());
            requestParams.put("rnd", userInfo.getToken());
            requestParams.put("packageId", vipPackage.getId());
            requestParams.put("pageFrom", comeFrom);
            requestParams.put("channel",MyApplication.channel);
            requestParams.put("payType",payType);
            requestParams.put("appVersion",MyApplication.versionName);
            requestParams.put("appId","7");
            requestParams.put("ts",System.currentTimeMillis()/1000);
            // Signed after all order fields are in the map, including userId, packageId and
            // payType, so the server can check them together.
            requestParams.put("sign",SignUtils.getInstance().getSign(requestParams));

            ApiService.SERVICE.unifiedOrder(requestParams).enqueue(new retrofit2.Callback<ResponseObject<OrderInfo>>() {
                @Override
                public void onFailure(@NonNull Call<ResponseObject<OrderInfo>> call, @NonNull Throwable t) {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(@NonNull Call<ResponseObject<OrderInfo>> call, @NonNull Response<ResponseObject<OrderInfo>> response) {
                    if (response.body() != null){
                        if (response.body().getCode() == 0){
                            OrderInfo orderInfo = response.body().getData();
                            // Saved before the payment starts so a later QueryOrderEvent can look
                            // up this order's status.
                            orderId = orderInfo.getOrderId();
                            if (payType.equals("1")){//微信
                                payWithWechat(orderInfo);
                            }else if (payType.equals("3")){
                                payWithAlipay(orderInfo);
                            }
                        }else {
                            ToastUtils.showToast(VipActivity.this,"支付请求失败");
                        }
                    }else {
                        Toast.makeText(MyApplication.getInstance(),R.string.server_data_error,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            ToastUtils.showToast(VipActivity.this,"获取用户信息失败");
        }
    }

    /**
     * Asks the server for the state of the last created order and dismisses the loading dialog on
     * success or failure. It reads userInfo directly, so it is only reached through queryOrder
     * once an order exists.
     */
    private void queryOrderStatus(){
        requestParams.clear();
        requestParams.put("appVersion",MyApplication.versionName);
        requestParams.put("appId","7");
        requestParams.put("ts", System.currentTimeMillis()/1000);
        requestParams.put("userId",userInfo.getUserId());
        requestParams.put("userName",userInfo.getUserName());
        requestParams.put("rnd",userInfo.getToken());
        requestParams.put("orderId",orderId);
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        ApiService.SERVICE.queryOrder(requestParams).enqueue(new Callback<ResponseObject<QueryOrder>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseObject<QueryOrder>> call, @NonNull Response<ResponseObject<QueryOrder>> response) {
                loadingDialog.dismiss();
                if (response.body() != null && response.body().getCode() == 0){
                    int orderStatus = -1;
                    String data = response.body().getData().getOrderStatus();
                    // Translates the server's status string into a local code: "1"→0, "2"→1,
                    // "3"→2, "4"→3; any other string leaves -1, which matches no case below, so
                    // nothing further happens.
                    switch (data) {
                        case "1":
                            orderStatus = 0;
                            break;
                        case "2":
                            orderStatus = 1;
                            break;
                        case "3":
                            orderStatus = 2;
                            break;
                        case "4":
                            orderStatus = 3;
                            break;
                    }
                    // 订单状态为 "2" 时刷新用户信息
                    switch (orderStatus) {
                        case 0:
                        case 2:
                        // Statuses 0, 2 and 3 need no action on this screen; only status 1, from
                        // server value "2", refreshes the user's profile.
                        case 3: {
                            break;
                        }
                        case 1:{
                            requestUserInfo();
                            break;

                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseObject<QueryOrder>> call, @NonNull Throwable t) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 微信支付
     */
    private void payWithWechat(OrderInfo orderInfo) {
        String wxAppId = "YOUR_WX_APP_ID";
        // Before building the request it checks that the WeChat app is installed, so the SDK is
        // never called on a device that cannot handle it.
        IWXAPI api = WXAPIFactory.createWXAPI(VipActivity.this, wxAppId, false);
        PayReq request = new PayReq();
        if (api.isWXAppInstalled()) {
            request.appId = wxAppId;
            // partnerId is not sent in plain form by the server; it is obtained by passing sellId
            // through SignUtils.decrypt, while prepayId, nonceStr, timestamp and signature are
            // copied from the order as received.
            request.partnerId = SignUtils.getInstance().decrypt(orderInfo.getSellId());
            request.prepayId = orderInfo.getPrepayId();
            request.packageValue = "Sign=WXPay";
            request.nonceStr = orderInfo.getNonceStr();
            request.timeStamp = orderInfo.getCurrTime();
            request.sign = orderInfo.getPaySign();
            api.sendReq(request);
        } else {
            ToastUtils.showToast(this,"微信版本过低或未安装微信");
        }
    }

    /**
     * PayTask.payV2 waits for the result, so it runs on a new thread, and the result map is passed
     * back through the main-thread handler as message what=1.
     */
    private void payWithAlipay(OrderInfo orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VipActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo.getPrepayId(),true);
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

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Posted through EventBus rather than calling queryOrder directly, so the
                        // subscriber below runs on the main thread and shows the loading dialog.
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
            }
        }
    };

    @Override
    protected void initLayout() {
        StatusBarUtils.setStatusBar(this,false,false,R.color.black);
        binding = ActivityVipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        viewModel = new ViewModelProvider(this).get(VipModel.class);
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy; the subscriber needs this registration to
        // receive QueryOrderEvent.
        EventBus.getDefault().register(this);
        setupViews();
        setupProtocolText();
        loadVipPackages();
    }


    @Override
    public void onClick(View v) {
        // All three buy buttons take the same path: the package and pay channel currently selected
        // in the two adapters decide the order.
        if (v == binding.vipHeaderInclude.openVipLav || v == binding.vipHeaderInclude.openVipLavTwo || v == binding.vipFooterInclude.openVipBtn){
            createOrder(packageAdapter.getSelectedInfo(),payChannelAdapter.getSelectedInfo().getPayType());
        }else if (v == binding.backTv){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in initData, and cancelling the timer stops
        // onTick from updating this screen's views after it is destroyed.
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    /**
     * Runs on the main thread for any posted QueryOrderEvent. Without a saved orderId it only
     * shows a toast; otherwise it starts the status request and shows the loading dialog, which
     * the request callbacks dismiss.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryOrder(QueryOrderEvent event){
        if (!TextUtils.isEmpty(orderId)){
            queryOrderStatus();
            loadingDialog.show();
        }else {
            ToastUtils.showToast(this,"空订单id");
        }
    }
}
