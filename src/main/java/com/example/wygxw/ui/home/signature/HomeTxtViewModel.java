/*
 * Holds the LiveData for a labelled content page. Each public load method lazily creates its
 * MutableLiveData, starts a Retrofit call through SERVICE and returns that LiveData, and the
 * matching callback sets the response body on it. With Retrofit's default Android executor these
 * callbacks run on the main thread, where setValue must be called. loadDataList and loadRecommend
 * send a request only when their LiveData is first made, while the other load methods send one on
 * every call. Request methods write to fields their load methods create, so a load method must run
 * before its request method is called directly.
 */
package com.example.wygxw.ui.home.signature;

import static com.example.wygxw.api.ApiService.SERVICE;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.CollectionInfo;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.FollowInfo;
import com.example.wygxw.bean.HomeRecommendDataInfo;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.ResponseObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

public class HomeTxtViewModel extends ViewModel {
    /**
     * Receives the label list with three fixed labels already in front; set only when both body
     * and data are non-null.
     */
    private MutableLiveData<ResponseObject<List<Label>>> labelData;
    private MutableLiveData<ResponseObject<HomeRecommendDataInfo>> recommendData;
    private MutableLiveData<ResponseObject<List<DataInfo>>> dataListData;
    /**
     * Filled from the same getCategoryItems endpoint as dataListData but held apart, so two
     * observers can keep different result sets.
     */
    private MutableLiveData<ResponseObject<List<DataInfo>>> altDataListData;
    private MutableLiveData<ResponseObject<CollectionInfo>> collectionData;
    private MutableLiveData<ResponseObject<FollowInfo>> followData;
    private MutableLiveData<ResponseObject<Object>> statusData;
    /**
     * Sends a follow request on every call and returns the shared LiveData; a null body or a
     * failed call leaves the previous value and shows nothing.
     */
    public LiveData<ResponseObject<FollowInfo>> loadFollow(Map<String, Object> params){
        if(followData==null){
            followData = new MutableLiveData<>();
        }
        requestFollow(params);
        return followData;
    }
    /**
     * Public so a caller can resend without observing again; it needs followData already created
     * by loadFollow.
     */
    public void requestFollow(Map<String, Object> params){
        SERVICE.doFollow(params).enqueue(new Callback<ResponseObject<FollowInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<FollowInfo>> call, Response<ResponseObject<FollowInfo>> response) {
                if(response.body() != null){
                    followData.setValue(response.body());
                }
            }
            @Override
            public void onFailure(Call<ResponseObject<FollowInfo>> call, Throwable t) {
            }
        });
    }
    /**
     * Works like loadFollow, except that a null body shows server_data_error and a failed call
     * shows error_request as a Toast.
     */
    public LiveData<ResponseObject<CollectionInfo>> loadCollection(Map<String, Object> params){
        if(collectionData==null){
            collectionData = new MutableLiveData<>();
        }
        requestCollection(params);
        return collectionData;
    }
    public void requestCollection(Map<String, Object> params){
        SERVICE.doFavorite(params).enqueue(new Callback<ResponseObject<CollectionInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<CollectionInfo>> call, Response<ResponseObject<CollectionInfo>> response) {
                if(response.body() != null){
                    collectionData.setValue(response.body());
                }else{
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseObject<CollectionInfo>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Requests only on the first call; later calls return the cached LiveData with its old value
     * and ignore the new params, so a refresh goes through requestDataList.
     */
    public LiveData<ResponseObject<List<DataInfo>>> loadDataList(Map<String, Object> params){
        if(dataListData==null){
            dataListData = new MutableLiveData<>();
            requestDataList(params);
        }
        return dataListData;
    }
    /**
     * Needs dataListData created by loadDataList first; the reply replaces the previous list
     * rather than adding to it.
     */
    public void requestDataList(Map<String, Object> params){
        SERVICE.getCategoryItems(params).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                if(response.body() != null){
                    dataListData.setValue(response.body());
                }else{
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }
        });
    }
    public LiveData<ResponseObject<List<Label>>> loadLabels(Map<String, Object> params){
        if(labelData==null){
            labelData = new MutableLiveData<>();
        }
        fetchLabels(params);
        return labelData;
    }
    /**
     * Requests on every call, unlike loadDataList, though both use getCategoryItems.
     */
    public LiveData<ResponseObject<List<DataInfo>>> loadAltDataList(Map<String, Object> params){
        if(altDataListData==null){
            altDataListData = new MutableLiveData<>();
        }
        requestAltDataList(params);
        return altDataListData;
    }
    public void requestAltDataList(Map<String, Object> params){
        SERVICE.getCategoryItems(params).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                if(response.body() != null){
                    altDataListData.setValue(response.body());
                }else{
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Like loadDataList, sends only when the LiveData is first made; requestRecommend resends with
     * new params.
     */
    public LiveData<ResponseObject<HomeRecommendDataInfo>> loadRecommend(Map<String, Object> params){
        if(recommendData==null){
            recommendData = new MutableLiveData<>();
            requestRecommend(params);
        }
        return recommendData;
    }
    public void requestRecommend(Map<String, Object> params){
        SERVICE.getRecommend(params).enqueue(new Callback<ResponseObject<HomeRecommendDataInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<HomeRecommendDataInfo>> call, Response<ResponseObject<HomeRecommendDataInfo>> response) {
                if(response.body() != null){
                    recommendData.setValue(response.body());
                }else{
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseObject<HomeRecommendDataInfo>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * A null body, null data or a failed call posts nothing, so the fragment's observer never
     * fires and no Toast appears from here.
     */
    private void fetchLabels(Map<String, Object> params){
        SERVICE.getLabelList(params).enqueue(new Callback<ResponseObject<List<Label>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<Label>>> call, Response<ResponseObject<List<Label>>> response) {
                if(response.body() != null && response.body().getData() != null){
                    // three fixed labels go in front of the server's list
                    for (int i = 0; i < 3; i++) {
                        Label label = new Label();
                        // Inserting at index i for i = 0, 1, 2 keeps the order 推荐, 好评, 刚刚 ahead of
                        // the server's labels, e.g. [A, B] becomes [推荐, 好评, 刚刚, A, B]; the added
                        // labels have only a name set.
                        if (i == 0){
                            label.setName("推荐");
                        }else if (i == 1){
                            label.setName("好评");
                        }else{
                            label.setName("刚刚");
                        }
                        // This changes the list inside the response itself, so the data must be a
                        // mutable list.
                        response.body().getData().add(i, label);
                    }
                    // The posted body carries the inserted labels, so index 0 in the fragment's
                    // pager is the first fixed label.
                    labelData.setValue(response.body());
                }
            }
            @Override
            public void onFailure(Call<ResponseObject<List<Label>>> call, Throwable t) {
            }
        });
    }
    /**
     * Sends a shareCategory request on every call; like loadFollow, a null body or failed call
     * keeps the old value without a message.
     */
    public LiveData<ResponseObject<Object>> loadStatus(Map<String, Object> params) {
        if(statusData==null){
            statusData = new MutableLiveData<>();
        }
        fetchStatus(params);
        return statusData;
    }
    /**
     * The result is the raw body typed as Object, so callers read only its code and message
     * fields.
     */
    private void fetchStatus(Map<String, Object> params){
        SERVICE.shareCategory(params).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (response.body() != null){
                    statusData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {

            }
        });
    }
}
