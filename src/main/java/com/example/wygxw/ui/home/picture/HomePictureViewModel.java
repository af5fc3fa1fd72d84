/*
 * Holds the network-backed LiveData for the picture screen and its pages. Each get* method creates
 * its MutableLiveData on first use and returns it. getPictures and getRecommend request only on
 * that first call, so later callers get the cached result, while getLabels, getRanks and
 * getDataInfos request again on every call. Requests use Retrofit enqueue, whose callbacks on
 * Android arrive on the main thread, so setValue can be used. Each public load* method writes into
 * the field its getter creates, so the getter must be called first.
 */
package com.example.wygxw.ui.home.picture;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.HomeRecommendDataInfo;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.ResponseObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

public class HomePictureViewModel extends ViewModel {

    private MutableLiveData<ResponseObject<List<Label>>> labelLiveData;  //标签列表
    /**
     * Pictures and ranks share a type and an endpoint but have separate holders, so observers of
     * one never receive the other's results.
     */
    private MutableLiveData<ResponseObject<List<DataInfo>>> pictureLiveData;
    private MutableLiveData<ResponseObject<List<DataInfo>>> rankLiveData;

    private MutableLiveData<ResponseObject<HomeRecommendDataInfo>> recommendLiveData;//Recommend
    private MutableLiveData<ResponseObject<List<DataInfo>>> dataInfoLiveData; //DataInfos

    /**
     * Reached only through getLabels, which has already created labelLiveData.
     */
    private void loadLabels(Map<String ,Object> params){
        ApiService.SERVICE.getLabelList(params).enqueue(new Callback<ResponseObject<List<Label>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<Label>>> call, Response<ResponseObject<List<Label>>> response) {
                // Without a body and a data list, nothing is published.
                if(response.body() != null && response.body().getData() != null){
                    // Prepend the three fixed tabs before the server labels
                    for(int i=0;i<3;i++){
                        Label labelTemp = new Label();
                        // Each label is inserted at its own index, so a server list [A, B] becomes
                        // [fixed0, fixed1, fixed2, A, B] with the fixed order kept.
                        if(i == 0){
                            labelTemp.setName("推荐");
                        }else if(i == 1){
                            labelTemp.setName("好评");
                        }else{
                            labelTemp.setName("刚刚");
                        }
                        // Mutates the list inside the response body before publishing.
                        response.body().getData().add(i,labelTemp);
                    }
                    // Only set when a body with a data list is present; failures leave the old
                    // value, and the fragment sees nothing.
                    labelLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<List<Label>>> call, Throwable t) {

            }
        });
    }

    /**
     * Requests only when the holder is first created; later calls return the cached value, and
     * loadPictures is the way to refresh.
     */
    public LiveData<ResponseObject<List<DataInfo>>> getPictures(Map<String, Object> params){
        if(pictureLiveData == null){
            pictureLiveData = new MutableLiveData<>();
            loadPictures(params);
        }

        return pictureLiveData;
    }

    /**
     * Requests on every call. The fixed labels are inserted into each new response body, so repeat
     * calls do not stack extra copies.
     */
    public LiveData<ResponseObject<List<Label>>> getLabels(Map<String ,Object> params){
        if(labelLiveData == null){
            labelLiveData = new MutableLiveData<>();
        }
        loadLabels(params);
        return labelLiveData;
    }

    /**
     * Like getLabels, every call issues a fresh rank request into the same holder.
     */
    public LiveData<ResponseObject<List<DataInfo>>> getRanks(Map<String ,Object> params){
        if(rankLiveData == null){
            rankLiveData = new MutableLiveData<>();
        }
        loadRanks(params);
        return rankLiveData;
    }

    public LiveData<ResponseObject<List<DataInfo>>> getDataInfos(Map<String, Object> params) {
        if (dataInfoLiveData == null) {
            dataInfoLiveData = new MutableLiveData<>();
        }
        loadDataInfos(params);
        return dataInfoLiveData;
    }

    /**
     * Requests once, like getPictures; later calls return the cached recommendation.
     */
    public LiveData<ResponseObject<HomeRecommendDataInfo>> getRecommend(Map<String, Object> params){
        if (recommendLiveData == null) {
            recommendLiveData = new MutableLiveData<>();
            loadRecommend(params);

        }
        return recommendLiveData;
    }

    /**
     * Transport failures show error_request, while a null body, which Retrofit also gives for
     * non-2xx responses, shows server_data_error and publishes nothing.
     */
    public void loadPictures(Map<String ,Object> params){
        ApiService.SERVICE.getCategoryItems(params).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                if (response.body() != null) {
                    pictureLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same endpoint and error handling as loadPictures; it differs only in publishing to
     * rankLiveData.
     */
    public void  loadRanks(Map<String,Object> params){
        ApiService.SERVICE.getCategoryItems(params).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                if (response.body() != null) {
                    rankLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uses the separate recommend endpoint, with the same toast rules as the list loaders.
     */
    public void loadRecommend(Map<String, Object> params){
        ApiService.SERVICE.getRecommend(params).enqueue(new Callback<ResponseObject<HomeRecommendDataInfo>>() {
            @Override
            public void onFailure(Call<ResponseObject<HomeRecommendDataInfo>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseObject<HomeRecommendDataInfo>> call, Response<ResponseObject<HomeRecommendDataInfo>> response) {
                if (response.body() != null) {
                    recommendLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Another getCategoryItems consumer that publishes to dataInfoLiveData, so its callers stay
     * apart from the picture and rank observers.
     */
    public void loadDataInfos(Map<String, Object> params) {
        ApiService.SERVICE.getCategoryItems(params).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                if (response.body() != null) {
                    dataInfoLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
