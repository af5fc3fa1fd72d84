/*
 * Loads the wallpaper home data over Retrofit and exposes each result set as a LiveData field
 * created lazily by its fetch method. Each request method enqueues an asynchronous call and, on a
 * non-null body, sets its field, so observers receive later responses on the same LiveData object.
 * Recommend and rank data are requested only on the first fetch, while labels, hot and newest are
 * requested again on every fetch call. Hot, rank and newest all call getCategoryItems and differ
 * in the params passed and the field they fill.
 */
package com.example.wygxw.ui.home.wallpaper;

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

public class HomeWallpaperViewModel extends ViewModel {
    /**
     * Each field is null until its fetch method creates it, and the matching request method writes
     * to it, so the fetch must run before any direct request call.
     */
    private MutableLiveData<ResponseObject<List<Label>>> labelsLiveData; //标签数据
    private MutableLiveData<ResponseObject<HomeRecommendDataInfo>> recommendLiveData; //推荐壁纸数据
    private MutableLiveData<ResponseObject<List<DataInfo>>> hotLiveData; //热门壁纸主体部分
    private MutableLiveData<ResponseObject<List<DataInfo>>> rankLiveData; //榜单壁纸主体部分
    private MutableLiveData<ResponseObject<List<DataInfo>>> newestLiveData; //最新壁纸主体部分

    // 请求总标签数据
    private void requestLabels(Map<String, Object> params) {
        ApiService.SERVICE.getLabelList(params).enqueue(new Callback<ResponseObject<List<Label>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<Label>>> call, Response<ResponseObject<List<Label>>> response) {
                // Both body and list must be present; otherwise nothing is set and observers are
                // not called.
                if (response.body() != null && response.body().getData() != null) {
                    // 在返回的标签列表前插入三个固定标签
                    for (int i = 0; i < 3; i++) {
                        Label tmp = new Label();
                        if (i == 0) {
                            tmp.setName("推荐");
                        } else if (i == 1) {
                            tmp.setName("好评");
                        } else {
                            tmp.setName("刚刚");
                        }
                        // Inserting at index i in ascending order places the three fixed labels at
                        // positions 0, 1 and 2 ahead of the server's labels, e.g. server list [A,
                        // B] becomes [推荐, 好评, 刚刚, A, B]. The list from getData is changed in
                        // place, so it must be mutable.
                        response.body().getData().add(i, tmp);
                    }
                    // Retrofit delivers these callbacks on the Android main thread, where setValue
                    // is allowed.
                    labelsLiveData.setValue(response.body());
                }
            }

            // A failed label call sets nothing and shows no message, unlike the other requests.
            @Override
            public void onFailure(Call<ResponseObject<List<Label>>> call, Throwable t) {

            }
        });
    }

    // 向后台请求标签数据
    public LiveData<ResponseObject<List<Label>>> fetchLabels(Map<String, Object> params) {
        if (labelsLiveData == null) {
            labelsLiveData = new MutableLiveData<>();
        }
        // Each call sends a new request even after labels were loaded; the same LiveData is
        // returned, so an existing observer also receives the new result.
        requestLabels(params);
        return labelsLiveData;
    }

    // 仅在首次调用时请求推荐壁纸数据
    public LiveData<ResponseObject<HomeRecommendDataInfo>> fetchRecommendWallpapers(Map<String, Object> params) {
        // Requested only when the field is first created; later calls return the cached LiveData
        // with its last value and ignore the params passed.
        if (recommendLiveData == null) {
            recommendLiveData = new MutableLiveData<>();
            requestRecommendWallpapers(params);
        }
        return recommendLiveData;
    }

    public LiveData<ResponseObject<List<DataInfo>>> fetchHotWallpapers(Map<String, Object> params) {
        if (hotLiveData == null) {
            hotLiveData = new MutableLiveData<>();
        }
        // A request is sent on every call, and each response replaces the value observers of the
        // reused LiveData see.
        requestHotWallpapers(params);
        return hotLiveData;
    }

    // 仅在首次调用时请求榜单壁纸数据
    public LiveData<ResponseObject<List<DataInfo>>> fetchRankWallpapers(Map<String, Object> params) {
        // Same once-only rule as recommend; reloading ranking data with other params needs
        // requestRankWallpapers called directly.
        if (rankLiveData == null) {
            rankLiveData = new MutableLiveData<>();
            requestRankWallpapers(params);
        }
        return rankLiveData;
    }

    public LiveData<ResponseObject<List<DataInfo>>> fetchNewestWallpapers(Map<String, Object> params) {
        if (newestLiveData == null) {
            newestLiveData = new MutableLiveData<>();
        }
        requestNewestWallpapers(params);
        return newestLiveData;
    }

    public void requestRecommendWallpapers(Map<String, Object> params) {
        ApiService.SERVICE.getRecommend(params).enqueue(new Callback<ResponseObject<HomeRecommendDataInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<HomeRecommendDataInfo>> call, Response<ResponseObject<HomeRecommendDataInfo>> response) {
                // A null body, as Retrofit gives for a non-success HTTP status, shows the
                // server-data toast; a network or conversion failure goes to onFailure and shows
                // the request-error toast.
                if (response.body() != null) {
                    recommendLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<HomeRecommendDataInfo>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void requestHotWallpapers(Map<String, Object> params) {
        ApiService.SERVICE.getCategoryItems(params).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                if (response.body() != null) {
                    hotLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void requestRankWallpapers(Map<String, Object> params) {
        ApiService.SERVICE.getCategoryItems(params).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                if (response.body() != null) {
                    rankLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void requestNewestWallpapers(Map<String, Object> params) {
        // Calls the same endpoint as hot and rank; what separates the results here is the params
        // and the LiveData this method writes.
        ApiService.SERVICE.getCategoryItems(params).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                if (response.body() != null) {
                    newestLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
