/*
 * Supports a publish screen: it fetches categories from the server, provides a built-in category
 * list chosen by a type string, and submits the post. The server calls use LiveData created on
 * demand and filled from Retrofit callbacks. Failures go to the ErrorCallback or to a toast, and a
 * null body gives a toast. The built-in list is built once and cached in classifyList, separately
 * from the server category reply held in classifyResponse.
 */
package com.example.wygxw.viewmodel;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Classify;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.utils.ErrorCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
  *@describe 发布数据viewModel
 */
public class ReleaseViewModel extends ViewModel {

    /**
     * Server category reply from getClassList; separate from the built-in classifyList.
     */
    private MutableLiveData<ResponseObject<List<Classify>>> classifyResponse;
    /**
     * Reply to addPost.
     */
    private MutableLiveData<ResponseObject<Object>> releaseResult;
    /**
     * Built-in categories; null until getClassifyList first runs, then reused for the lifetime of
     * this ViewModel.
     */
    private List<Classify> classifyList;
    private ErrorCallback listener;

    /**
     * Appends five fixed name/id pairs to classifyList, which must already exist. The entry is
     * chosen by loop index; for example, i = 3 adds id 58.
     */
    private void fillAvatarClassifies() {
        for (int i = 0; i < 5; i++) {
            Classify classify = new Classify();
            if (i == 0) {
                classify.setName("情侣头像");
                classify.setId(25);
            } else if (i == 1) {
                classify.setName("男生头像");
                classify.setId(26);
            } else if (i == 2) {
                classify.setName("女生头像");
                classify.setId(27);
            } else if (i == 3) {
                classify.setName("卡通头像");
                classify.setId(58);
            } else {
                classify.setName("风景静物");
                classify.setId(59);
            }
            classifyList.add(classify);
        }
    }

    /**
     * Appends six fixed entries in index order, from id 86 at index 0 up to id 91 at index 5.
     */
    private void fillImageClassifies() {
        for (int i = 0; i < 6; i++) {
            Classify classify = new Classify();
            if (i == 0) {
                classify.setName("唯美图片");
                classify.setId(86);
            } else if (i == 1) {
                classify.setName("可爱图片");
                classify.setId(87);
            } else if (i == 2) {
                classify.setName("文字图片");
                classify.setId(88);
            } else if (i == 3) {
                classify.setName("欧美图片");
                classify.setId(89);
            } else if (i == 4) {
                classify.setName("情侣图片");
                classify.setId(90);
            } else {
                classify.setName("动漫图片");
                classify.setId(91);
            }
            classifyList.add(classify);
        }
    }

    /**
     * Appends six fixed entries with ids 95 through 100 in index order; index 5 takes the else
     * branch.
     */
    private void fillWallpaperClassifies() {
        for (int i = 0; i < 6; i++) {
            Classify classify = new Classify();
            if (i == 0) {
                classify.setName("动漫卡通");
                classify.setId(95);
            } else if (i == 1) {
                classify.setName("明星美女");
                classify.setId(96);
            } else if (i == 2) {
                classify.setName("风景静物");
                classify.setId(97);
            } else if (i == 3) {
                classify.setName("影视体育");
                classify.setId(98);
            } else if (i == 4) {
                classify.setName("汽车品牌");
                classify.setId(99);
            } else {
                classify.setName("唯美其他");
                classify.setId(100);
            }
            classifyList.add(classify);
        }
    }

    /**
     * Fetches categories with getClassList; the reply goes to classifyResponse and never changes
     * classifyList.
     */
    private void requestClassifies(Map<String, Object> params) {
        ApiService.SERVICE.getClassList(params).enqueue(new Callback<ResponseObject<List<Classify>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<Classify>>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<List<Classify>>> call, Response<ResponseObject<List<Classify>>> response) {
                if (null != response.body()) {
                    classifyResponse.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Submits the post via addPost; a non-null reply body becomes the value of releaseResult.
     */
    private void submitRelease(Map<String, Object> params) {
        ApiService.SERVICE.addPost(params).enqueue(new Callback<ResponseObject<Object>>() {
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
                    releaseResult.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each call sends a new category request and returns the same holder.
     */
    public LiveData<ResponseObject<List<Classify>>> getClassifyResponse(Map<String, Object> params) {
        if (classifyResponse == null) {
            classifyResponse = new MutableLiveData<>();
        }
        requestClassifies(params);
        return classifyResponse;
    }

    /**
     * Only the first call builds the list, so a later call with a different type still returns the
     * first list. For example, if the first call passes the wallpaper type it gets six entries,
     * and a later avatar call returns those same six. A type that matches none of the three
     * strings leaves the list empty, and that empty list is cached as well.
     */
    public List<Classify> getClassifyList(String type) {
        if (classifyList == null) {
            classifyList = new ArrayList<>();
            // Calling equals on the literal means a null type falls through to an empty list
            // instead of throwing.
            if ("头像".equals(type)) {
                fillAvatarClassifies();
            } else if ("美图".equals(type)) {
                fillImageClassifies();
            } else if ("壁纸".equals(type)) {
                fillWallpaperClassifies();
            }
        }
        return classifyList;
    }

    /**
     * Every call submits another post with params and returns the same holder.
     */
    public LiveData<ResponseObject<Object>> getReleaseResult(Map<String, Object> params) {
        if (releaseResult == null) {
            releaseResult = new MutableLiveData<>();
        }
        submitRelease(params);
        return releaseResult;
    }

    public void setListener(ErrorCallback listener) {
        this.listener = listener;
    }
}
