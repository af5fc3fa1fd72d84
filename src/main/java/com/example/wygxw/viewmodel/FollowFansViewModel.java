/*
 * Holds LiveData for user-related requests: one UserInfo result, one untyped action result fed by
 * two different requests, and one user list fed by two different requests. Each getter creates its
 * holder on first use, enqueues its ApiService call with the caller's map, and returns the holder
 * at once. A non-null body is posted, a null body shows a server-data toast, and failures go to
 * the ErrorCallback or to a request-error toast. Because getFollowStatus and getUnfollowStatus
 * share actionStatus, and getFollowingList and getFansList share userList, an observer attached
 * through one getter also receives results started through the other.
 */
package com.example.wygxw.viewmodel;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.utils.ErrorCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

public class FollowFansViewModel extends ViewModel {

    /**
     * Optional error sink for every request in this class. When it is null, failures fall back to
     * a toast.
     */
    private ErrorCallback listener;

    public void setListener(ErrorCallback listener) {
        this.listener = listener;
    }

    /* 获取用户信息 */
    private MutableLiveData<ResponseObject<UserInfo>> userInfo;

    /**
     * The request behind this getter is addFollow, whose ResponseObject<UserInfo> body is posted
     * into userInfo. Each call sends a new request and returns the same holder.
     */
    public LiveData<ResponseObject<UserInfo>> getUserInfo(Map<String, Object> map) {
        if (userInfo == null) {
            userInfo = new MutableLiveData<>();
        }
        loadUserInfo(map);
        return userInfo;
    }

    private void loadUserInfo(Map<String, Object> map) {
        ApiService.SERVICE.addFollow(map).enqueue(new Callback<ResponseObject<UserInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<UserInfo>> call, Response<ResponseObject<UserInfo>> response) {
                ResponseObject<UserInfo> result = response.body();
                if (result != null) {
                    userInfo.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<UserInfo>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shared by getFollowStatus and getUnfollowStatus, so it holds the result of whichever of
     * their requests answered last.
     */
    private MutableLiveData<ResponseObject<Object>> actionStatus;

    /**
     * Enqueues cancelFollow and writes its result into actionStatus.
     */
    public LiveData<ResponseObject<Object>> getFollowStatus(Map<String, Object> map) {
        if (actionStatus == null) {
            actionStatus = new MutableLiveData<>();
        }
        updateFollowStatus(map);
        return actionStatus;
    }

    private void updateFollowStatus(Map<String, Object> map) {
        ApiService.SERVICE.cancelFollow(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                ResponseObject<Object> result = response.body();
                if (result != null) {
                    // A null body for a non-successful HTTP status skips this post, so observers
                    // keep the previous status.
                    actionStatus.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Enqueues toggleFollow into the same actionStatus holder that getFollowStatus uses, so an
     * observer cannot tell from the value alone which of the two requests produced it.
     */
    public LiveData<ResponseObject<Object>> getUnfollowStatus(Map<String, Object> map) {
        if (actionStatus == null) {
            actionStatus = new MutableLiveData<>();
        }
        updateUnfollowStatus(map);
        return actionStatus;
    }

    private void updateUnfollowStatus(Map<String, Object> map) {
        ApiService.SERVICE.toggleFollow(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                ResponseObject<Object> result = response.body();
                if (result != null) {
                    actionStatus.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shared by getFollowingList and getFansList, and holds whichever list response arrived last.
     */
    private MutableLiveData<ResponseObject<List<UserInfo>>> userList;

    /**
     * Enqueues getFansList and writes userList. Each call sends a new request.
     */
    public LiveData<ResponseObject<List<UserInfo>>> getFollowingList(Map<String, Object> map) {
        if (userList == null) {
            userList = new MutableLiveData<>();
        }
        loadFollowingList(map);
        return userList;
    }

    private void loadFollowingList(Map<String, Object> map) {
        ApiService.SERVICE.getFansList(map).enqueue(new Callback<ResponseObject<List<UserInfo>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<UserInfo>>> call, Response<ResponseObject<List<UserInfo>>> response) {
                ResponseObject<List<UserInfo>> result = response.body();
                if (result != null) {
                    userList.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<List<UserInfo>>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Enqueues getFollowList into userList, the holder getFollowingList also writes. When the two
     * lists are switched quickly, the response that arrives last is the one left stored, and a new
     * observer first receives the previous list.
     */
    public LiveData<ResponseObject<List<UserInfo>>> getFansList(Map<String, Object> map) {
        if (userList == null) {
            userList = new MutableLiveData<>();
        }
        loadFansList(map);
        return userList;
    }

    private void loadFansList(Map<String, Object> map) {
        ApiService.SERVICE.getFollowList(map).enqueue(new Callback<ResponseObject<List<UserInfo>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<UserInfo>>> call, Response<ResponseObject<List<UserInfo>>> response) {
                ResponseObject<List<UserInfo>> result = response.body();
                if (result != null) {
                    userList.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<List<UserInfo>>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
