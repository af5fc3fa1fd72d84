/*
 * Fetches the notice list, the unread notice count and the reply to a delete request through
 * ApiService, and exposes each through its own LiveData. Each public getter creates its LiveData
 * if needed and then starts an asynchronous Retrofit call. That call's callback writes the
 * response body into the same holder, so the field must exist before the request is enqueued.
 * Failures go to the registered ErrorCallback if one is set; otherwise a toast is shown. A
 * response without a body produces a toast and leaves the LiveData unchanged.
 */
package com.example.wygxw.viewmodel;

import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Notice;
import com.example.wygxw.bean.NoticeUnRead;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.utils.ErrorCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

/*
  *@describe 通知viewModel
 */
public class NoticeViewModel extends ViewModel {

    /**
     * Holds the latest notice list reply; stays null until getNoticeList is first called.
     */
    private MutableLiveData<ResponseObject<List<Notice>>> noticeList;
    private MutableLiveData<ResponseObject<NoticeUnRead>> unreadCount;
    /**
     * Holds the reply to the delete request; created by getResult.
     */
    private MutableLiveData<ResponseObject<Object>> result;
    /**
     * Optional error sink shared by all three requests; when it is null, failures fall back to a
     * toast.
     */
    private ErrorCallback listener;

    private void loadUnreadCount(Map<String, Object> params) {
        // On Android, Retrofit delivers these callbacks on the main thread, which setValue
        // requires.
        ApiService.SERVICE.getUnreadCount(params).enqueue(new Callback<ResponseObject<NoticeUnRead>>() {
            @Override
            public void onFailure(Call<ResponseObject<NoticeUnRead>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<NoticeUnRead>> call, Response<ResponseObject<NoticeUnRead>> response) {
                // body() is null for a non-2xx status or an empty payload, so an HTTP error status
                // lands here rather than in onFailure.
                if (null != response.body()) {
                    unreadCount.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadNotices(Map<String, Object> params) {
        ApiService.SERVICE.getMessageList(params).enqueue(new Callback<ResponseObject<List<Notice>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<Notice>>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    // Only this request logs the failure message, and only when no listener is
                    // registered.
                    Log.i("wygxw","=============="+"t========"+t.getMessage());
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<List<Notice>>> call, Response<ResponseObject<List<Notice>>> response) {
                if (null != response.body()) {
                    noticeList.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the delete request with params and publishes its reply body through result.
     */
    private void requestResult(Map<String, Object> params) {
        ApiService.SERVICE.deleteMessage(params).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (null != response.body()) {
                    result.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Every call sends a new delete request; the same LiveData is returned each time, so earlier
     * observers also receive the new reply.
     */
    public LiveData<ResponseObject<Object>> getResult(Map<String, Object> params) {
        if (result == null) {
            result = new MutableLiveData<>();
        }
        requestResult(params);
        return result;
    }

    /**
     * Each call refetches the list with params and returns the same holder, so a newer reply
     * replaces the older value for all observers.
     */
    public LiveData<ResponseObject<List<Notice>>> getNoticeList(Map<String, Object> params) {
        if (noticeList == null) {
            noticeList = new MutableLiveData<>();
        }
        loadNotices(params);
        return noticeList;
    }

    public LiveData<ResponseObject<NoticeUnRead>> getUnreadCount(Map<String, Object> params) {
        if (unreadCount == null) {
            unreadCount = new MutableLiveData<>();
        }
        loadUnreadCount(params);
        return unreadCount;
    }

    /**
     * The callbacks read this field when they fire, not when the request starts, so a listener set
     * after a getter call still applies to requests already in flight.
     */
    public void setListener(ErrorCallback listener) {
        this.listener = listener;
    }

}
