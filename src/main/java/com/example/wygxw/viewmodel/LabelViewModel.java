/*
 * Loads a label list and a list of items for labels. getLabelList sends a request on every call,
 * while the item list is requested only when getDataList first creates its holder and is refreshed
 * later through the public loadData. Non-null bodies are posted to the matching LiveData, null
 * bodies show a server-data toast, and failures go to the ErrorCallback or to a request-error
 * toast.
 */
package com.example.wygxw.viewmodel;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.utils.ErrorCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

public class LabelViewModel extends ViewModel {

    /**
     * Optional. When it is null, both requests fall back to a toast on failure.
     */
    private ErrorCallback listener;

    public void setListener(ErrorCallback listener) {
        this.listener = listener;
    }

    /* 获取标签列表 */
    private MutableLiveData<ResponseObject<List<Label>>> labelList;

    /**
     * Every call enqueues getLabelList again and returns the same holder, so observers added
     * earlier also receive the refreshed labels.
     */
    public LiveData<ResponseObject<List<Label>>> getLabelList(Map<String, Object> map) {
        if (labelList == null) {
            labelList = new MutableLiveData<>();
        }
        loadLabels(map);
        return labelList;
    }

    private void loadLabels(Map<String, Object> map) {
        ApiService.SERVICE.getLabelList(map).enqueue(new Callback<ResponseObject<List<Label>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<Label>>> call, Response<ResponseObject<List<Label>>> response) {
                ResponseObject<List<Label>> result = response.body();
                if (result != null) {
                    // Only a non-null body is posted; an unsuccessful HTTP status leaves the
                    // previous labels in place.
                    labelList.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<List<Label>>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /* 获取数据列表 */
    private MutableLiveData<ResponseObject<List<DataInfo>>> dataList;

    /**
     * Sends getLabelInfoList only when the holder is first created. Later calls just return it, so
     * new parameters must be sent through loadData.
     */
    public LiveData<ResponseObject<List<DataInfo>>> getDataList(Map<String, Object> map) {
        if (dataList == null) {
            dataList = new MutableLiveData<>();
            loadData(map);
        }
        return dataList;
    }

    /**
     * Depends on getDataList having run first, since the callback posts into dataList. Each
     * response replaces the stored list rather than appending to it.
     */
    public void loadData(Map<String, Object> map) {
        ApiService.SERVICE.getLabelInfoList(map).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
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
