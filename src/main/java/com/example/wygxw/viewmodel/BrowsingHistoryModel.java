/*
 * Loads the browsing-history list from the server with an asynchronous Retrofit call and publishes
 * the response body through one LiveData. getHistory creates that LiveData and starts a load only
 * on its first call. Later calls return the same object without a new request, so refreshing means
 * calling loadHistory. Request failures only show a toast.
 */
package com.example.wygxw.viewmodel;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

/**
 * 现在浏览数据的视图模型
 */

public class BrowsingHistoryModel extends ViewModel{
    /**
     * Created by getHistory. loadHistory writes into it from its callback, so it must exist before
     * any load runs.
     */
    private MutableLiveData<ResponseObject<List<DataInfo>>> historyLiveData;

    public MutableLiveData<ResponseObject<List<DataInfo>>> getHistory(Map<String,Object> param){
        if (historyLiveData == null){
            historyLiveData = new MutableLiveData<>();
            loadHistory(param);
        }
        return historyLiveData;
    }

    public void loadHistory(Map<String,Object> param){
        ApiService.SERVICE.getTrackList(param).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                // The LiveData keeps its previous value, so observers get no signal of the
                // failure.
                Toast.makeText(MyApplication.getInstance(), R.string.error_request,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(@NonNull Call<ResponseObject<List<DataInfo>>> call, @NonNull Response<ResponseObject<List<DataInfo>>> response) {
                // A null response.body() is reported as a server data error and leaves the last value
                // in place.
                if (response.body() != null){
                    historyLiveData.setValue(response.body());
                }else {
                    Toast.makeText(MyApplication.getInstance(),R.string.server_data_error,Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
