/*
 * Sends two kinds of submission through ApiService and exposes both replies through one shared
 * LiveData, result. getReportResult enqueues the API's submitFeedback, while getFeedbackResult
 * enqueues addReport; either getter creates result if needed and returns it. Because the holder is
 * shared, an observer attached through one getter also receives the other request's reply.
 * Failures go to the ErrorCallback or to a toast, and a null body gives a toast.
 */
package com.example.wygxw.viewmodel;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.utils.ErrorCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;

public class ReportViewModel extends ViewModel {

    /**
     * Shared by both requests, so whichever reply arrives last is the current value.
     */
    private MutableLiveData<ResponseObject<Object>> result;
    private ErrorCallback listener;

    /**
     * Calls the API's submitFeedback endpoint; reached from getReportResult.
     */
    private void submitReport(Map<String, Object> params) {
        ApiService.SERVICE.submitFeedback(params).enqueue(new Callback<ResponseObject<Object>>() {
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
                // A null body means a non-2xx status or an empty payload; result keeps its
                // previous value.
                if (null != response.body()) {
                    result.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Calls the API's addReport endpoint; reached from getFeedbackResult.
     */
    private void submitFeedback(Map<String, Object> params) {
        ApiService.SERVICE.addReport(params).enqueue(new Callback<ResponseObject<Object>>() {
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
     * Each call sends a new request and returns the shared holder.
     */
    public LiveData<ResponseObject<Object>> getReportResult(Map<String, Object> params) {
        if (result == null) {
            result = new MutableLiveData<>();
        }
        submitReport(params);
        return result;
    }

    /**
     * Returns the same object as getReportResult, so one observer covers both kinds of submission.
     */
    public LiveData<ResponseObject<Object>> getFeedbackResult(Map<String, Object> params) {
        if (result == null) {
            result = new MutableLiveData<>();
        }
        submitFeedback(params);
        return result;
    }

    public void setListener(ErrorCallback listener) {
        this.listener = listener;
    }
}
