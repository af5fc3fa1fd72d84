/*
 * Backs the portrait home screen: it holds a fixed list of six category tabs, the currently
 * selected tab, and one LiveData per content block (labels, banners, recommendations, newest, hot,
 * random). Each public getter creates its LiveData on first use, and the matching private or
 * public load method enqueues a Retrofit call whose callback writes the response body into that
 * LiveData. Banners and recommendations are fetched only when their getter first creates the
 * LiveData, while labels, hot, newest and random data are re-requested on every getter call. A
 * request failure or a null response body shows a short toast instead of updating the LiveData,
 * except for labels, whose failure path does nothing.
 */
package com.example.wygxw.ui.home.portrait;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Banner;
import com.example.wygxw.bean.Classify;
import com.example.wygxw.bean.DataInfo;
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
 * Each LiveData field stays null until its getter runs, and the load methods write straight into
 * those fields, so the getter for a block must be called before its load method or
 * setSelectedClassify.
 */
public class HomePortraitViewModel extends ViewModel {
    //tab集合
    private List<Classify> classifies;
    //当前分类
    private MutableLiveData<Classify> selectedClassify;
    //标签
    private MutableLiveData<ResponseObject<List<Label>>> labelsLiveData;
    //轮播图
    private MutableLiveData<ResponseObject<List<Banner>>> bannersLiveData;
    //推荐
    private MutableLiveData<ResponseObject<HomeRecommendDataInfo>> recommendLiveData;
    //最新
    private MutableLiveData<ResponseObject<List<DataInfo>>> newestDataLiveData;
    //热门
    private MutableLiveData<ResponseObject<List<DataInfo>>> hotDataLiveData;
    //随机
    private MutableLiveData<ResponseObject<List<DataInfo>>> randomDataLiveData;

    /**
     * Appends six name/id pairs in fixed order, so tab index 0 is always the first pair; it
     * expects classifies to be already allocated and appends on every call, which is why only
     * getClassifies calls it, and only once.
     */
    private void initClassifies(){
        for(int i=0;i<6;i++){
            Classify classify=new Classify();
            if(i==0){
                classify.setName("全部头像");
                classify.setId(24);
            }else if(i==1) {
                classify.setName("情侣头像");
                classify.setId(25);
            }else if(i==2) {
                classify.setName("男生头像");
                classify.setId(26);
            }else if(i==3) {
                classify.setName("女生头像");
                classify.setId(27);
            }else if(i==4) {
                classify.setName("卡通头像");
                classify.setId(58);
            }else{
                classify.setName("风景静物");
                classify.setId(59);
            }
            classifies.add(classify);
        }

    }

    /**
     * Builds the tab list lazily on first call and afterwards returns the same list object, so
     * every caller shares and sees one instance.
     */
    public List<Classify> getClassifies(){
        if(classifies==null){
            classifies=new ArrayList<>();
            initClassifies();
        }
        return classifies;
    }

    /**
     * The LiveData is created once, but a new request is sent on every call, so each call's result
     * replaces the previous value for all observers.
     */
    public LiveData<ResponseObject<List<Label>>> getLabels(Map<String, Object> requestParams) {
        if (labelsLiveData == null) {
            labelsLiveData = new MutableLiveData<>();
        }
        loadLabels(requestParams);
        return labelsLiveData;
    }

    /**
     * 加载轮播图数据
     */
    public LiveData<ResponseObject<List<Banner>>> getBanners(Map<String, Object> requestParams) {
        // The request runs only when the LiveData is first created; later calls return the cached
        // LiveData and their requestParams are ignored.
        if (bannersLiveData == null) {
            bannersLiveData = new MutableLiveData<>();
            loadBanners(requestParams);
        }
        return bannersLiveData;
    }

    /**
     * 加载首页推荐数据
     */
    public LiveData<ResponseObject<HomeRecommendDataInfo>> getRecommend(Map<String, Object> requestParams) {
        // Same one-time loading as getBanners: params passed on any call after the first have no
        // effect.
        if (recommendLiveData == null) {
            recommendLiveData = new MutableLiveData<>();
            loadRecommend(requestParams);
        }
        return recommendLiveData;
    }

    public LiveData<Classify> getSelectedClassify() {
        if (selectedClassify == null) {
            selectedClassify = new MutableLiveData<>();
            // Defaults the selection to the first tab, the one with id 24, and calling
            // getClassifies here builds the tab list if nothing has yet.
            selectedClassify.setValue(getClassifies().get(0));
        }
        return selectedClassify;
    }

    /**
     * 加载热门数据
     */
    public LiveData<ResponseObject<List<DataInfo>>> getHotData(Map<String, Object> requestParams) {
        // Unlike banners, this requests again on every call, so it serves both the first load and
        // later reloads with new params.
        if (hotDataLiveData == null) {
            hotDataLiveData = new MutableLiveData<>();
        }
        loadHotData(requestParams);
        return hotDataLiveData;
    }

    /**
     * 加载最新数据
     */
    public LiveData<ResponseObject<List<DataInfo>>> getNewestData(Map<String, Object> requestParams) {
        if (newestDataLiveData == null) {
            newestDataLiveData = new MutableLiveData<>();
        }
        loadNewestData(requestParams);
        return newestDataLiveData;
    }

    /**
     * 加载随机数据
     */
    public LiveData<ResponseObject<List<DataInfo>>> getRandomData(Map<String, Object> requestParams) {
        if (randomDataLiveData == null) {
            randomDataLiveData = new MutableLiveData<>();
        }
        loadRandomData(requestParams);
        return randomDataLiveData;
    }


    private void loadBanners(Map<String, Object> requestParams) {
        // enqueue runs the request off the main thread; on Android, Retrofit delivers the
        // callbacks on the main thread, which is why setValue rather than postValue is safe to use
        // in them.
        ApiService.SERVICE.getBannerList(requestParams).enqueue(new Callback<ResponseObject<List<Banner>>>() {
            @Override
            public void onFailure(@NonNull Call<ResponseObject<List<Banner>>> call, @NonNull Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(@NonNull Call<ResponseObject<List<Banner>>> call,
                          @NonNull Response<ResponseObject<List<Banner>>> response) {
                // Retrofit gives a null body for non-2xx responses or an empty payload, so that
                // case gets the server-data toast instead of pushing null to observers.
                if (response.body() != null) {
                    bannersLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    private void loadLabels(Map<String, Object> requestParams) {
        ApiService.SERVICE.getLabelList(requestParams).enqueue(new Callback<ResponseObject<List<Label>>>() {
                                                             @Override
                                                             public void onResponse(Call<ResponseObject<List<Label>>> call, Response<ResponseObject<List<Label>>> response) {
                                                                 // Both checks are needed because the loop below
                                                                 // writes into the data list; when either is null,
                                                                 // nothing is posted and the previous value stays.
                                                                 if (response.body() != null && response.body().getData() != null) {
                                                                   //给标签集合添加3项分类

                                                                     for(int i=0;i<3;i++){
                                                                         Label label=new Label();
                                                                         if(i==0){
                                                                             label.setName("推荐");
                                                                         }else if(i==1) {
                                                                             label.setName("好评");
                                                                         }else {
                                                                             label.setName("刚刚");
                                                                         }
                                                                        // Inserts at indexes 0, 1, 2 so the three fixed
                                                                        // labels lead the server list in order; getData()
                                                                        // must return a mutable list.
                                                                        response.body().getData().add(i,label);
                                                                     }

                                                                     // The posted object is the same body whose list now
                                                                     // holds three extra leading labels, so observers see
                                                                     // them at positions 0 to 2.
                                                                     labelsLiveData.setValue(response.body());
                                                                 }
                                                             }

                                                             @Override
                                                             public void onFailure(Call<ResponseObject<List<Label>>> call, Throwable t) {
                                                             }

        });
    }
    /**
     * 加载热门数据
     */
    public void loadHotData(Map<String, Object> requestParams) {
        // Hot, newest and random data all call the same getCategoryItems endpoint; they differ
        // only by the params the caller passes and the LiveData the result lands in, so
        // hotDataLiveData must exist before this runs.
        ApiService.SERVICE.getCategoryItems(requestParams).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call,
                          Response<ResponseObject<List<DataInfo>>> response) {
                if (response.body() != null) {
                    hotDataLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * 加载最新数据
     */
    public void loadNewestData(Map<String, Object> requestParams) {
        // Needs newestDataLiveData to have been created by getNewestData, because the callback
        // sets it without a null check.
        ApiService.SERVICE.getCategoryItems(requestParams).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call,
                          Response<ResponseObject<List<DataInfo>>> response) {
                if (response.body() != null) {
                    newestDataLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 加载随机数据
     */
    public void loadRandomData(Map<String, Object> requestParams) {
        // Needs randomDataLiveData to have been created by getRandomData, because the callback
        // sets it without a null check.
        ApiService.SERVICE.getCategoryItems(requestParams).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call,
                          Response<ResponseObject<List<DataInfo>>> response) {
                if (response.body() != null) {
                    randomDataLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 加载首页推荐数据
     */
    public void loadRecommend(Map<String, Object> requestParams) {
        // Needs recommendLiveData to exist; getRecommend creates it and makes the first call, and
        // a direct call here refreshes the value.
        ApiService.SERVICE.getRecommend(requestParams).enqueue(new Callback<ResponseObject<HomeRecommendDataInfo>>() {
            @Override
            public void onFailure(Call<ResponseObject<HomeRecommendDataInfo>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseObject<HomeRecommendDataInfo>> call,
                          Response<ResponseObject<HomeRecommendDataInfo>> response) {
                if (response.body() != null) {
                    recommendLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * selectedClassify is created only in getSelectedClassify, so that getter must have run first;
     * setValue also requires the main thread.
     */
    public void setSelectedClassify(Classify currentPortraitClassify) {
        selectedClassify.setValue(currentPortraitClassify);
    }
}
