/*
 * Serves one list from the getFollowInfoList request. getDataList creates the holder and sends the
 * first request only once, and loadData sends later requests into that same holder, each response
 * replacing the stored list.
 */
package com.example.wygxw.viewmodel;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.utils.ErrorCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

public class FollowViewModel extends ViewModel {

    private ErrorCallback listener;

    public void setListener(ErrorCallback listener) {
        this.listener = listener;
    }

    /* 获取关注列表 */
    private MutableLiveData<ResponseObject<List<DataInfo>>> dataList;

    /**
     * Repeated calls return the existing holder without sending a request, so a configuration
     * change does not fetch again. Refreshing or loading with new parameters goes through
     * loadData.
     */
    public LiveData<ResponseObject<List<DataInfo>>> getDataList(Map<String, Object> map) {
        if (dataList == null) {
            dataList = new MutableLiveData<>();
            loadData(map);
        }
        return dataList;
    }

    /**
     * Call this only after getDataList has created dataList, because the response callback writes
     * into it. A null body shows a toast and leaves the current list unchanged.
     */
    public void loadData(Map<String, Object> map) {
        ApiService.SERVICE.getFollowInfoList(map).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                ResponseObject<List<DataInfo>> result = response.body();
                if (result != null) {
                    dataList.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
