/*
 * Sends six kinds of requests through ApiService: category list, share info, version check, image
 * save, category share and resource upload. Each reply is exposed through a LiveData getter. Every
 * getter creates its holder on first use, issues a new asynchronous request on every call and
 * returns the holder at once; the matching private method later stores the response body in it.
 * getOperationResult and getStatusUpdate both use objectLiveData, so their results arrive in one
 * stream. Network failures go to the error listener or a toast, and a null body leaves the holder
 * unchanged.
 */
package com.example.wygxw.viewmodel;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Classify;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.ShareInfo;
import com.example.wygxw.bean.UploadImg;
import com.example.wygxw.bean.Version;
import com.example.wygxw.utils.ErrorCallback;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

/**
 * 共享数据视图模型
 */
public class CommonViewModel extends ViewModel {

    /**
     * Holds the last category list. Only getClassify creates it, and requestClassify's callback
     * writes into it.
     */
    private MutableLiveData<ResponseObject<List<Classify>>> classifyLiveData;
    /**
     * Holds the last getHomeShare reply; only getShareInfo creates it.
     */
    private MutableLiveData<ResponseObject<ShareInfo>> shareInfoLiveData;
    /**
     * Shared by saveImage and shareCategory responses, so observers of getOperationResult and
     * getStatusUpdate see each other's results.
     */
    private MutableLiveData<ResponseObject<Object>> objectLiveData;
    /**
     * Holds the last uploadResource reply, which the caller gets back from getUploadImage.
     */
    private MutableLiveData<ResponseObject<UploadImg>> uploadImageLiveData;
    /**
     * Holds the last version reply. Only getVersion creates it, which the callback relies on.
     */
    private MutableLiveData<ResponseObject<Version>> versionLiveData;
    /**
     * When set, failures go only to this listener and no toast is shown. A null response.body() still
     * shows a toast either way.
     */
    private ErrorCallback errorListener;

    /**
     * Sends param to getCategoryList; the result arrives later on classifyLiveData, never as a
     * return value.
     */
    private void requestClassify(Map<String,Object> param){
        ApiService.SERVICE.getCategoryList(param).enqueue(new Callback<ResponseObject<List<Classify>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<Classify>>> call, Throwable t) {
                // The listener gets the Throwable itself, whereas the toast fallback shows only a
                // fixed message.
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<List<Classify>>> call, Response<ResponseObject<List<Classify>>> response) {
                // A null response.body() shows a server data error toast and leaves the LiveData
                // unchanged.
                if (response.body() != null) {
                    classifyLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends param to saveImage; its reply overwrites objectLiveData, which shareCategory replies
     * also write.
     */
    private void requestOperation(Map<String,Object> param){
        ApiService.SERVICE.saveImage(param).enqueue(new Callback<ResponseObject<Object>>() {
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
                    objectLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends param to getHomeShare and stores the reply in shareInfoLiveData.
     */
    private void requestShareInfo(Map<String,Object> param){
        ApiService.SERVICE.getHomeShare(param).enqueue(new Callback<ResponseObject<ShareInfo>>() {
            @Override
            public void onFailure(Call<ResponseObject<ShareInfo>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<ShareInfo>> call, Response<ResponseObject<ShareInfo>> response) {
                if (response.body() != null) {
                    shareInfoLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends param to shareCategory. Because it shares objectLiveData with saveImage, two requests
     * in flight leave only the later-arriving reply as the value.
     */
    private void requestStatusUpdate(Map<String,Object> param){
        ApiService.SERVICE.shareCategory(param).enqueue(new Callback<ResponseObject<Object>>() {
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
                    objectLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Takes a ready-built OkHttp RequestBody instead of a parameter map, so the caller assembles
     * the whole payload, including its media type; this method only sends it to uploadResource.
     */
    private void requestUploadImage(RequestBody body){
        ApiService.SERVICE.uploadResource(body).enqueue(new Callback<ResponseObject<UploadImg>>() {
            @Override
            public void onFailure(Call<ResponseObject<UploadImg>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<UploadImg>> call, Response<ResponseObject<UploadImg>> response) {
                if (response.body() != null) {
                    uploadImageLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends param to getVersion and stores the reply in versionLiveData; failures follow the same
     * listener-or-toast rule.
     */
    private void requestVersion(Map<String,Object> param){
        ApiService.SERVICE.getVersion(param).enqueue(new Callback<ResponseObject<Version>>() {
            @Override
            public void onFailure(@NonNull Call<ResponseObject<Version>> call, @NonNull Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(@NonNull Call<ResponseObject<Version>> call, Response<ResponseObject<Version>> response) {
                if (response.body() != null) {
                    // setValue must run on the main thread. This relies on Retrofit delivering the
                    // callback there, which it does on Android unless configured otherwise.
                    versionLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Every call triggers a new version request. An observer added to the returned LiveData gets
     * any earlier result first, then the fresh one.
     */
    public LiveData<ResponseObject<Version>> getVersion(Map<String,Object> param){
        if (versionLiveData == null){
            versionLiveData = new MutableLiveData<>();
        }
        requestVersion(param);
        return versionLiveData;
    }

    /**
     * The holder must exist before requestClassify runs, because its callback writes straight into
     * classifyLiveData.
     */
    public LiveData<ResponseObject<List<Classify>>> getClassify(Map<String, Object> param) {
        if (classifyLiveData == null) {
            classifyLiveData = new MutableLiveData<>();
        }
        requestClassify(param);
        return classifyLiveData;
    }

    /**
     * Same pattern as getClassify: a lazy holder and a new getHomeShare request on each call.
     */
    public LiveData<ResponseObject<ShareInfo>> getShareInfo(Map<String, Object> param) {
        if (shareInfoLiveData == null) {
            shareInfoLiveData = new MutableLiveData<>();
        }
        requestShareInfo(param);
        return shareInfoLiveData;
    }

    /**
     * Returns the same holder as getStatusUpdate, so an observer here also receives shareCategory
     * results.
     */
    public LiveData<ResponseObject<Object>> getOperationResult(Map<String, Object> param) {
        if (objectLiveData == null) {
            objectLiveData = new MutableLiveData<>();
        }
        requestOperation(param);
        return objectLiveData;
    }

    /**
     * Null restores the toast fallback for failures. The listener is held until replaced and
     * covers all six requests.
     */
    public void setErrorListener(ErrorCallback listener){
        this.errorListener = listener;
    }

    /**
     * Returns objectLiveData, the same holder as getOperationResult; only the request sent
     * differs.
     */
    public LiveData<ResponseObject<Object>> getStatusUpdate(Map<String,Object> param){
        if (objectLiveData == null){
            objectLiveData = new MutableLiveData<>();
        }
        requestStatusUpdate(param);
        return objectLiveData;
    }

    /**
     * Takes the body rather than a map and sends it on every call; the reply arrives on
     * uploadImageLiveData.
     */
    public LiveData<ResponseObject<UploadImg>> getUploadImage(RequestBody body){
        if (uploadImageLiveData == null){
            uploadImageLiveData = new MutableLiveData<>();
        }
        requestUploadImage(body);
        return uploadImageLiveData;
    }
}
