/*
 * Requests the ranking list from ApiService and publishes the reply through a single LiveData.
 * getRankingList creates the holder on first use and starts a new request on every call. A
 * non-null body becomes the new value and a null body triggers a toast. A network failure goes to
 * the ErrorCallback or, when none is set, to a toast.
 */
package com.example.wygxw.viewmodel;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Ranking;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.utils.ErrorCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

public class RankingViewModel extends ViewModel {

    private MutableLiveData<ResponseObject<List<Ranking>>> rankingList;
    /**
     * Read at callback time; when it is null, failures show a toast instead.
     */
    private ErrorCallback listener;

    private void loadRanking(Map<String, Object> params) {
        ApiService.SERVICE.getRanking(params).enqueue(new Callback<ResponseObject<List<Ranking>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<Ranking>>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<List<Ranking>>> call, Response<ResponseObject<List<Ranking>>> response) {
                // A null body means a non-2xx status or an empty payload; the previous ranking
                // value is kept.
                if (null != response.body()) {
                    rankingList.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each call refetches with params and returns the same LiveData, so existing observers receive
     * the fresh list.
     */
    public LiveData<ResponseObject<List<Ranking>>> getRankingList(Map<String, Object> params) {
        if (rankingList == null) {
            rankingList = new MutableLiveData<>();
        }
        loadRanking(params);
        return rankingList;
    }

    public void setListener(ErrorCallback listener) {
        this.listener = listener;
    }
}
