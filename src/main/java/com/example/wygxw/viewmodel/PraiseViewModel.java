/*
 * Sends praise-related requests through ApiService and publishes each reply through LiveData:
 * adding, cancelling, and two kinds of user list. Each public getter creates its LiveData if
 * needed, then enqueues the matching Retrofit call. The callback writes the non-null body into
 * that holder, or shows a toast when the body is null. Both user-list requests write into the same
 * praiserList, so observers see whichever reply arrives last, whichever getter started it. Network
 * failures go to the ErrorCallback when one is set, otherwise to a toast.
 */
package com.example.wygxw.viewmodel;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.utils.ErrorCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

public class PraiseViewModel extends ViewModel {

    /**
     * Reply to addPraise; created on the first getPraiseInfo call.
     */
    private MutableLiveData<ResponseObject<DataInfo>> praiseInfo;
    /**
     * Reply to cancelPraise, kept separate from praiseInfo so observers of one action do not
     * receive the other's reply.
     */
    private MutableLiveData<ResponseObject<DataInfo>> praiseSummary;
    /**
     * Shared by the getFavoriteUsers and getPraiseList replies; getPraisers and getPraiserList
     * both return this same instance.
     */
    private MutableLiveData<ResponseObject<List<UserInfo>>> praiserList;
    private ErrorCallback listener;

    private void loadPraiseInfo(Map<String, Object> params) {
        // Retrofit delivers these callbacks on the Android main thread, which setValue requires.
        ApiService.SERVICE.addPraise(params).enqueue(new Callback<ResponseObject<DataInfo>>() {
            @Override
            public void onFailure(Call<ResponseObject<DataInfo>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<DataInfo>> call, Response<ResponseObject<DataInfo>> response) {
                // A null body means a non-2xx status or an empty payload; the previous value of
                // praiseInfo is kept.
                if (null != response.body()) {
                    praiseInfo.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Enqueues cancelPraise and publishes its reply in praiseSummary, which getPraiseSummary
     * creates before calling this.
     */
    private void loadPraiseSummary(Map<String, Object> params) {
        ApiService.SERVICE.cancelPraise(params).enqueue(new Callback<ResponseObject<DataInfo>>() {
            @Override
            public void onFailure(Call<ResponseObject<DataInfo>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<DataInfo>> call, Response<ResponseObject<DataInfo>> response) {
                if (null != response.body()) {
                    praiseSummary.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads users from getFavoriteUsers into the shared praiserList.
     */
    private void loadPraisers(Map<String, Object> params) {
        ApiService.SERVICE.getFavoriteUsers(params).enqueue(new Callback<ResponseObject<List<UserInfo>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<UserInfo>>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<List<UserInfo>>> call, Response<ResponseObject<List<UserInfo>>> response) {
                if (null != response.body()) {
                    praiserList.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads users from getPraiseList into the same praiserList. If this request and loadPraisers
     * overlap, the later reply overwrites the earlier one.
     */
    private void loadPraiserPage(Map<String, Object> params) {
        ApiService.SERVICE.getPraiseList(params).enqueue(new Callback<ResponseObject<List<UserInfo>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<UserInfo>>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<List<UserInfo>>> call, Response<ResponseObject<List<UserInfo>>> response) {
                if (null != response.body()) {
                    praiserList.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each call sends a new addPraise request and returns the same holder.
     */
    public LiveData<ResponseObject<DataInfo>> getPraiseInfo(Map<String, Object> params) {
        if (praiseInfo == null) {
            praiseInfo = new MutableLiveData<>();
        }
        loadPraiseInfo(params);
        return praiseInfo;
    }

    public LiveData<ResponseObject<DataInfo>> getPraiseSummary(Map<String, Object> params) {
        if (praiseSummary == null) {
            praiseSummary = new MutableLiveData<>();
        }
        loadPraiseSummary(params);
        return praiseSummary;
    }

    /**
     * Returns the shared list holder; a later getPraiserList call returns this same object and may
     * replace its value.
     */
    public LiveData<ResponseObject<List<UserInfo>>> getPraisers(Map<String, Object> params) {
        if (praiserList == null) {
            praiserList = new MutableLiveData<>();
        }
        loadPraisers(params);
        return praiserList;
    }

    /**
     * Creates praiserList if needed, so either list getter can be called first.
     */
    public LiveData<ResponseObject<List<UserInfo>>> getPraiserList(Map<String, Object> params) {
        if (praiserList == null) {
            praiserList = new MutableLiveData<>();
        }
        loadPraiserPage(params);
        return praiserList;
    }

    /**
     * The callbacks read the listener when they fire, so setting it after a request has started
     * still affects that request.
     */
    public void setListener(ErrorCallback listener) {
        this.listener = listener;
    }
}
