/*
 * getVipPackages sends a request on every call but returns the same LiveData each time, so
 * observers from earlier calls also receive later answers. A missing body or a failed request only
 * shows a toast and leaves the last value in place. getPayChannels and getPrivileges build new
 * lists on each call.
 */
package com.example.wygxw.viewmodel;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.PayChannelInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.VipPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * VIP purchase page data: the packages come from the server; the pay channels (WeChat first and
 * selected, then Alipay) and the privilege names are fixed here.
 */
public class VipModel extends ViewModel {
    /**
     * Created on the first getVipPackages call and kept for this ViewModel's lifetime.
     */
    private MutableLiveData<ResponseObject<List<VipPackage>>> packagesLiveData;

    public LiveData<ResponseObject<List<VipPackage>>> getVipPackages(Map<String, Object> params) {
        if (packagesLiveData == null) {
            packagesLiveData = new MutableLiveData<>();
        }
        // Retrofit on Android runs these callbacks on the main thread, which setValue requires.
        ApiService.SERVICE.getVipPackages(params).enqueue(new Callback<ResponseObject<List<VipPackage>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<VipPackage>>> call, Response<ResponseObject<List<VipPackage>>> response) {
                // Retrofit gives a null body for non-2xx responses, so server errors reach the
                // toast branch.
                if (response.body() != null) {
                    packagesLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<List<VipPackage>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }
        });
        return packagesLiveData;
    }

    public List<PayChannelInfo> getPayChannels() {
        List<PayChannelInfo> channels = new ArrayList<>();
        PayChannelInfo wechat = new PayChannelInfo();
        wechat.setName("微信支付");
        wechat.setPayType("1");
        // Only the first channel starts selected; Alipay keeps the default selection state.
        wechat.setSelected(true);
        channels.add(wechat);
        PayChannelInfo alipay = new PayChannelInfo();
        alipay.setName("支付宝支付");
        alipay.setPayType("3");
        channels.add(alipay);
        return channels;
    }

    public List<String> getPrivileges() {
        // Copied into an ArrayList because Arrays.asList alone is fixed-size, which lets callers
        // add or remove entries.
        return new ArrayList<>(Arrays.asList("去除广告", "会员专属内容", "情头匹配", "海报工具", "自建分类", "会员标识"));
    }
}
