/*
 * Sends favorite requests (add, cancel, toggle, list) and record requests (save, delete) through
 * ApiService and passes each response body to observers through three LiveData holders. Every
 * public getter creates its holder on first use, starts a new request on every call and returns
 * the holder at once, so the value arrives later. getStatus, getUpdateResult and getDeleteResult
 * share statusLiveData, and getDataList and getList share dataListLiveData, so an observer of one
 * also sees results meant for the others. Network failures go to the listener from
 * setErrorListener if one is set, otherwise to a toast; a null body gives a toast and keeps the
 * old value.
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
import com.example.wygxw.utils.ErrorCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

/**
 * 数据收藏或取消以及现在收藏数据的视图模型
 */
public class CollectViewModel extends ViewModel {

    /**
     * Filled only from addFavorite responses. getDataInfo creates it before requestDataInfo runs,
     * which the callback relies on.
     */
    private MutableLiveData<ResponseObject<DataInfo>> dataInfoLiveData;
    /**
     * Written by cancelFavorite, deleteRecord and toggleFavorite responses alike, so its value is
     * whichever of them answered last, not necessarily the one asked for last.
     */
    private MutableLiveData<ResponseObject<Object>> statusLiveData;
    /**
     * Written by both getFavoriteList and saveRecord responses; the value alone does not say which
     * request produced it.
     */
    private MutableLiveData<ResponseObject<List<DataInfo>>> dataListLiveData;
    /**
     * Read inside each onFailure when the failure arrives, not when the request starts, so a
     * listener set or cleared meanwhile decides where that failure goes.
     */
    private ErrorCallback errorListener;

    private void requestDataInfo(Map<String, Object> param) {
        ApiService.SERVICE.addFavorite(param).enqueue(new Callback<ResponseObject<DataInfo>>() {
            @Override
            public void onFailure(Call<ResponseObject<DataInfo>> call, Throwable t) {
                // With a listener set no toast is shown, so the listener alone must give the user
                // feedback on network failures.
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<DataInfo>> call, Response<ResponseObject<DataInfo>> response) {
                // A null response.body() produces a toast only. The error listener is not called for
                // this case.
                if (response.body() != null) {
                    // LiveData.setValue throws off the main thread, so this line relies on the
                    // callback being delivered on the main thread, as Retrofit does on Android by
                    // default.
                    dataInfoLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Sends param to cancelFavorite; its result shares statusLiveData with the deleteRecord and
     * toggleFavorite results.
     */
    private void requestStatus(Map<String, Object> param) {
        ApiService.SERVICE.cancelFavorite(param).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (response.body() != null) {
                    statusLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void requestDataList(Map<String, Object> param) {
        ApiService.SERVICE.getFavoriteList(param).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                if (response.body() != null) {
                    dataListLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends param to deleteRecord and reports into statusLiveData, the holder getStatus also
     * returns.
     */
    private void requestUpdate(Map<String, Object> param) {
        ApiService.SERVICE.deleteRecord(param).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (response.body() != null) {
                    statusLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends param to toggleFavorite and reports into the shared statusLiveData.
     */
    private void requestDelete(Map<String, Object> param) {
        ApiService.SERVICE.toggleFavorite(param).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (response.body() != null) {
                    statusLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends param to saveRecord, whose list-typed body replaces whatever getFavoriteList last put
     * in dataListLiveData.
     */
    private void requestList(Map<String,Object> param){
        ApiService.SERVICE.saveRecord(param).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                if (response.body() != null) {
                    dataListLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Every call starts a new request even when the holder already has a value. An observer
     * attached to the returned LiveData first gets that old value, then the new one once it
     * arrives.
     */
    public LiveData<ResponseObject<DataInfo>> getDataInfo(Map<String, Object> param) {
        if (dataInfoLiveData == null) {
            dataInfoLiveData = new MutableLiveData<>();
        }
        requestDataInfo(param);
        return dataInfoLiveData;
    }

    /**
     * getStatus, getUpdateResult and getDeleteResult return the same object. Calling two of them
     * in a row gives one holder that receives both results in the order they come back.
     */
    public LiveData<ResponseObject<Object>> getStatus(Map<String, Object> param) {
        if (statusLiveData == null) {
            statusLiveData = new MutableLiveData<>();
        }
        requestStatus(param);
        return statusLiveData;
    }

    public LiveData<ResponseObject<Object>> getUpdateResult(Map<String, Object> param) {
        if (statusLiveData == null) {
            statusLiveData = new MutableLiveData<>();
        }
        requestUpdate(param);
        return statusLiveData;
    }

    public LiveData<ResponseObject<Object>> getDeleteResult(Map<String, Object> param) {
        if (statusLiveData == null) {
            statusLiveData = new MutableLiveData<>();
        }
        requestDelete(param);
        return statusLiveData;
    }

    /**
     * Shares its holder with getList. Creating it here before the request keeps the callback's
     * setValue from running on a null field.
     */
    public LiveData<ResponseObject<List<DataInfo>>> getDataList(Map<String, Object> param) {
        if (dataListLiveData == null) {
            dataListLiveData = new MutableLiveData<>();
        }
        requestDataList(param);
        return dataListLiveData;
    }

    public LiveData<ResponseObject<List<DataInfo>>> getList(Map<String, Object> param) {
        if (dataListLiveData == null) {
            dataListLiveData = new MutableLiveData<>();
        }
        requestList(param);
        return dataListLiveData;
    }

    /**
     * Passing null restores the toast fallback. The listener stays until replaced and applies to
     * every request in this class.
     */
    public void setErrorListener(ErrorCallback listener){
        this.errorListener = listener;
    }
}
