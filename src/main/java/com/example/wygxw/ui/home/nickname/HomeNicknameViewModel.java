/*
 * Holds the state and network calls behind the nickname page: a fixed list of five classifies, the
 * selected classify, and LiveData fields fed by Retrofit requests. Each observe method creates its
 * LiveData on first use and returns it. Most also send a request on every call; observeHotData and
 * observeRecommend send one only when their LiveData is first created. Each enqueue callback
 * writes the response body into its matching LiveData with setValue, so observers get every result
 * through one long-lived object per kind of data. Depending on the call, failures are either
 * ignored or reported with a toast.
 */
package com.example.wygxw.ui.home.nickname;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Classify;
import com.example.wygxw.bean.CollectionInfo;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.FollowInfo;
import com.example.wygxw.bean.HomeRecommendDataInfo;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.ResponseObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * LiveData fields stay null until their observe method first runs, and each fetch writes into its
 * field, so a public fetch method needs its observe method to have run first.
 */
public class HomeNicknameViewModel extends ViewModel {

    /**
     * Seeded with the first classify by the first getCurrentClassify call.
     */
    private MutableLiveData<Classify> selectedClassify;
    /**
     * Built once by getClassifies and then reused, so the same Classify instances are handed out
     * on every call.
     */
    private List<Classify> classifyList;
    /**
     * Fed by fetchData and returned by observeData.
     */
    private MutableLiveData<ResponseObject<List<DataInfo>>> dataLiveData;
    //  推荐内容数据
    private MutableLiveData<ResponseObject<HomeRecommendDataInfo>> recommendLiveData;
    //标签数据
    private MutableLiveData<ResponseObject<List<Label>>> labelsLiveData;
    //分类内容
    private MutableLiveData<ResponseObject<List<DataInfo>>> hotDataLiveData;
    private MutableLiveData<ResponseObject<List<DataInfo>>> newestDataLiveData;

    private MutableLiveData<ResponseObject<CollectionInfo>> collectionLiveData;

    private MutableLiveData<ResponseObject<FollowInfo>> followLiveData;

    private MutableLiveData<ResponseObject<Object>> objectLiveData;

    /**
     * On a failure, a null body or null data, labelsLiveData keeps its old value and observers see
     * nothing new.
     */
    private void fetchLabels(Map<String, Object> params){
        ApiService.SERVICE.getLabelList(params).enqueue(new Callback<ResponseObject<List<Label>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<Label>>> call, Response<ResponseObject<List<Label>>> response) {
                if(response.body()!=null && response.body().getData()!=null){

                    // Inserts three local labels at indices 0, 1 and 2 ahead of the server labels,
                    // e.g. server [A, B] becomes [推荐, 好评, 刚刚, A, B]; only their names are set.
                    for (int i=0;i<3;i++){
                        Label label=new Label();
                        if(i==0){
                            label.setName("推荐");
                        }else if(i==1){
                            label.setName("好评");
                        }else{
                            label.setName("刚刚");
                        }
                        response.body().getData().add(i,label);
                    }

                    // Retrofit delivers Android callbacks on the main thread, so setValue is
                    // allowed here.
                    labelsLiveData.setValue(response.body());

                }
            }

            @Override
            public void onFailure(Call<ResponseObject<List<Label>>> call, Throwable t) {

            }
        });
    }

    /**
     * The result goes to objectLiveData; a null body or a failure posts nothing and shows nothing.
     */
    private void postSubmit(Map<String,Object> params){
        ApiService.SERVICE.shareCategory(params).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if(response.body()!=null){
                    objectLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * The LiveData is created before the request so the callback has a target; a new request is
     * sent on every call.
     */
    public LiveData<ResponseObject<Object>> observeSubmit(Map<String,Object> params){
        if(objectLiveData==null){
            objectLiveData=new MutableLiveData<>();
        }
        postSubmit(params);
        return objectLiveData;
    }
    //返回关注的数据
    public LiveData<ResponseObject<FollowInfo>> observeFollow(Map<String,Object> params){
        // Same pattern as observeSubmit: create once, request every call.
        if(followLiveData==null){
            followLiveData=new MutableLiveData<>();
        }
        fetchFollow(params);
        return followLiveData;
    }

    public LiveData<ResponseObject<CollectionInfo>> observeCollection(Map<String,Object> params){
        if(collectionLiveData==null){
            collectionLiveData=new MutableLiveData<>();
        }
        fetchCollection(params);
        return collectionLiveData;
    }

    /**
     * The first call seeds the value with getClassifies().get(0), the classify with id 2, so an
     * observer gets a classify as soon as it registers.
     */
    public LiveData<Classify> getCurrentClassify(){
        if(selectedClassify==null){
            selectedClassify=new MutableLiveData<>();
            selectedClassify.setValue(getClassifies().get(0));
        }
        return selectedClassify;
    }
    //分类标签内容
    public LiveData<ResponseObject<List<DataInfo>>> observeHotData(Map<String,Object> params){
        // Requests only when the LiveData is first created; later calls return the cached result
        // and ignore their params.
        if(hotDataLiveData==null){
            hotDataLiveData=new MutableLiveData<>();
            fetchHotData(params);
        }
        return hotDataLiveData;
    }

    //标签列表
    public LiveData<ResponseObject<List<Label>>> observeLabels(Map<String,Object> params){
        // The same LiveData comes back every time while each call sends a new request; the
        // fragment removes its old observer for this reason.
        if(labelsLiveData==null){
            labelsLiveData=new MutableLiveData<>();
        }
        fetchLabels(params);
        return labelsLiveData;
    }

    //分类标签内容
    public LiveData<ResponseObject<List<DataInfo>>> observeNewestData(Map<String,Object> params){
        if(newestDataLiveData==null){
            newestDataLiveData=new MutableLiveData<>();
        }
        fetchNewestData(params);
        return newestDataLiveData;
    }

    public List<Classify> getClassifies(){
        if(classifyList==null){
            classifyList=new ArrayList<>();
            // Five fixed entries in this order: ids 2, 7, 52, 53 and 8; index 0 is the default
            // classify.
            for(int i=0;i<5;i++){
                Classify classify=new Classify();
                if(i==0){
                    classify.setName("全部网名");
                    classify.setId(2);
                }else if(i==1){
                    classify.setName("情侣网名");
                    classify.setId(7);
                }else if(i==2){
                    classify.setName("女生网名");
                    classify.setId(52);
                }else if(i==3){
                    classify.setName("男生网名");
                    classify.setId(53);
                }else{
                    classify.setName("英文网名");
                    classify.setId(8);
                }
                classifyList.add(classify);
            }
        }

        return classifyList;

    }

    //  数据接口
    public LiveData<ResponseObject<List<DataInfo>>> observeData(Map<String,Object> params){
        if(dataLiveData==null){
            dataLiveData=new MutableLiveData<>();
        }
        fetchData(params);
        return dataLiveData;
    }
    //  推荐内容接口
    public LiveData<ResponseObject<HomeRecommendDataInfo>> observeRecommend(Map<String,Object> params){
        // Like observeHotData, only the first call sends a request; later params are ignored.
        if(recommendLiveData==null){
            recommendLiveData=new MutableLiveData<>();
            fetchRecommend(params);
        }
        return recommendLiveData;
    }

    /**
     * Writes to followLiveData, so observeFollow must have created it; failures are dropped
     * without a toast.
     */
    public void fetchFollow(Map<String ,Object> params){
        ApiService.SERVICE.doFollow(params).enqueue(new Callback<ResponseObject<FollowInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<FollowInfo>> call, Response<ResponseObject<FollowInfo>> response) {
                if(response.body()!=null){
                    followLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<FollowInfo>> call, Throwable t) {

            }
        });
    }

    /**
     * A failure shows error_request and a null body shows server_data_error, both as toasts on the
     * application instance as context.
     */
    public void fetchCollection(Map<String,Object> params){
        ApiService.SERVICE.doFavorite(params).enqueue(new Callback<ResponseObject<CollectionInfo>>() {
            @Override
            public void onFailure(Call<ResponseObject<CollectionInfo>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(),
                        R.string.error_request,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseObject<CollectionInfo>> call, Response<ResponseObject<CollectionInfo>> response) {
                if(response.body()!=null){
                    collectionLiveData.setValue(response.body());
                }else{
                    Toast.makeText(MyApplication.getInstance(),
                            R.string.server_data_error,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same endpoint as fetchNewestData and fetchData; only the target LiveData differs, so the
     * params decide what is returned.
     */
    public void fetchHotData(Map<String,Object> params){
        ApiService.SERVICE.getCategoryItems(params).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(),R.string.error_request,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                if(response.body()!=null){
                    hotDataLiveData.setValue(response.body());
                }else{
                    Toast.makeText(MyApplication.getInstance(),R.string.server_data_error,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void fetchNewestData(Map<String,Object> params){
        ApiService.SERVICE.getCategoryItems(params).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(),R.string.error_request,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                if(response.body()!=null){
                    newestDataLiveData.setValue(response.body());
                }else{
                    Toast.makeText(MyApplication.getInstance(),R.string.server_data_error,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reached once through observeRecommend, or directly to refresh recommendLiveData after it
     * exists.
     */
    public void fetchRecommend(Map<String ,Object> params){
        ApiService.SERVICE.getRecommend(params).enqueue(new Callback<ResponseObject<HomeRecommendDataInfo>>() {
            @Override
            public void onFailure(Call<ResponseObject<HomeRecommendDataInfo>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(),R.string.error_request,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseObject<HomeRecommendDataInfo>> call, Response<ResponseObject<HomeRecommendDataInfo>> response) {
                if(response.body()!=null){
                    recommendLiveData.setValue(response.body());
                }else{
                    Toast.makeText(MyApplication.getInstance(),R.string.server_data_error,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Backs observeData, which calls it on every use.
     */
    public void fetchData(Map<String ,Object> params){
        ApiService.SERVICE.getCategoryItems(params).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(),R.string.error_request,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                if(response.body()!=null){
                    dataLiveData.setValue(response.body());
                }else{
                    Toast.makeText(MyApplication.getInstance(),R.string.server_data_error,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Needs selectedClassify created by getCurrentClassify; the fragment calls that in setupViews
     * before any popup can be clicked.
     */
    public void setCurrentClassify(Classify currentNicknameClassify) {
        selectedClassify.setValue(currentNicknameClassify);
    }
}
