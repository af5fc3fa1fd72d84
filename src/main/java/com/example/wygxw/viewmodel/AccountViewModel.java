/*
 * Wraps the account calls of ApiService so screens can start a request and observe its answer as
 * LiveData. Each public load method creates the LiveData it returns on first use, starts one
 * network call through a private request method, and returns that LiveData at once. The answer
 * arrives later through setValue. Several load methods share one LiveData, so its current value is
 * whichever of their answers arrived last. Failures never touch the LiveData: they go to the
 * ErrorCallback given to setErrorListener, or to a toast when none is set, and an answer without a
 * body shows a server-data toast instead.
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
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.utils.ErrorCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

/**
 * Every LiveData field starts null and is created only by a load method, so no result can be
 * delivered for a request type before its load method has been called once.
 */
public class AccountViewModel extends ViewModel {


    /**
     * Shared by loadLogin, loadRegister, loadLoginInfo, loadLoginThird, loadUserInfo,
     * loadUpdateAvatar, loadCheckBindStatus, loadBindThird and loadVerifyThirdLoginUser, so an
     * observer attached through any of them also receives the answers of the others.
     */
    private MutableLiveData<ResponseObject<UserInfo>> userInfoLiveData; // 用户信息结果
    /**
     * Written only by the background upload, so its answer does not reach observers of
     * userInfoLiveData even though both carry UserInfo.
     */
    private MutableLiveData<ResponseObject<UserInfo>> profileLiveData;
    /**
     * Shared by the send-code and check-code requests; both answers land here in the order they
     * complete.
     */
    private MutableLiveData<ResponseObject<Object>> messageLiveData;
    /**
     * Shared by the bind, unbind-push, profile, third-party verify, reset-password and
     * cancel-account loaders, so its value is the latest of all these untyped answers.
     */
    private MutableLiveData<ResponseObject<Object>> objectLiveData;
    /**
     * Written only by the cancel-bind request, which keeps unbind answers apart from the bind
     * answers held in objectLiveData.
     */
    private MutableLiveData<ResponseObject<Object>> statusLiveData;
    /**
     * Written only by the user index request.
     */
    private MutableLiveData<ResponseObject<List<DataInfo>>> dataListLiveData; // 数据的列表结果

    /**
     * Optional. It is read when a failure arrives, not when the request starts, so a listener set
     * while a request is in flight still receives that request's failure.
     */
    private ErrorCallback errorListener; // 错误回调

    // 设置错误回调
    public void setErrorListener(ErrorCallback listener) {
        // Only one listener is kept for every request type; a later call replaces it, and passing
        // null brings back the toast fallback.
        this.errorListener = listener;
    }

    /**
     * Asynchronous through enqueue: this returns before the server answers. setValue works only on
     * the main thread, so the callback below relies on being delivered there.
     */
    private void requestBindAccount(Map<String, Object> map) {
        ApiService.SERVICE.bindAccount(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                // Retrofit leaves body() null for a non-2xx status or an empty body, so an answer
                // such as a 500 error shows server_data_error and leaves objectLiveData unchanged.
                if (response.body() != null) {
                    objectLiveData.setValue(response.body());
                } else {
                    // The application context is used because this ViewModel holds no Activity or
                    // View to show a toast from.
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                // onFailure is reached for network errors, timeouts, cancelled calls or a body the
                // converter cannot read; the LiveData keeps its previous value, so observers see
                // nothing new.
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The RequestBody is passed through unchanged, so the caller decides its content type and
     * encoding. The returned UserInfo goes to the shared userInfoLiveData, so observers of login
     * results also see it.
     */
    private void requestUpdateAvatar(RequestBody body) {
        ApiService.SERVICE.updateAvatar(body).enqueue(new Callback<ResponseObject<UserInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<UserInfo>> call, Response<ResponseObject<UserInfo>> response) {
                if (response.body() != null) {
                    // Replaces any earlier login, register or status value held in the shared
                    // holder.
                    userInfoLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<UserInfo>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void requestRegDevice(Map<String, Object> map) {
        ApiService.SERVICE.regDevice(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (response.body() != null) {
                    objectLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The answer goes to userInfoLiveData, the same holder loadLogin fills, so registering and
     * then logging in shows up as two successive values on one LiveData.
     */
    private void requestRegister(Map<String, Object> map) {
        ApiService.SERVICE.register(map).enqueue(new Callback<ResponseObject<UserInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<UserInfo>> call, Response<ResponseObject<UserInfo>> response) {
                if (response.body() != null) {
                    userInfoLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<UserInfo>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Takes an untyped ResponseObject<Object> into objectLiveData, unlike
     * requestVerifyThirdLoginUser, which expects UserInfo and writes userInfoLiveData.
     */
    private void requestVerifyThirdLogin(Map<String, Object> map) {
        ApiService.SERVICE.verifyThirdLogin(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (response.body() != null) {
                    objectLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Writes objectLiveData with an untyped answer; requestBindThird, by contrast, expects
     * UserInfo and writes userInfoLiveData.
     */
    private void requestBindThirdAccount(Map<String, Object> map) {
        ApiService.SERVICE.bindThirdAccount(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (response.body() != null) {
                    objectLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The only request that writes statusLiveData.
     */
    private void requestCancelBind(Map<String, Object> map) {
        ApiService.SERVICE.cancelBind(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (response.body() != null) {
                    // An observer of loadCancelBind therefore sees only unbind answers, never bind
                    // or profile answers.
                    statusLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The bind-status answer is typed as UserInfo and replaces whatever login or profile value
     * userInfoLiveData held before.
     */
    private void requestCheckBindStatus(Map<String, Object> map) {
        ApiService.SERVICE.checkBindStatus(map).enqueue(new Callback<ResponseObject<UserInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<UserInfo>> call, Response<ResponseObject<UserInfo>> response) {
                if (response.body() != null) {
                    userInfoLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<UserInfo>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Profile fields travel as a map and the answer is untyped; no refreshed UserInfo is written
     * to userInfoLiveData here.
     */
    private void requestUpdateProfile(Map<String, Object> map) {
        ApiService.SERVICE.updateProfile(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (response.body() != null) {
                    objectLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The response is stored whole, list included; an empty list still comes in a non-null body
     * and is delivered like any other.
     */
    private void requestUserIndex(Map<String, Object> map) {
        ApiService.SERVICE.getUserIndex(map).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                if (response.body() != null) {
                    dataListLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches user data into the shared userInfoLiveData; a call made after login overwrites the
     * login answer there.
     */
    private void requestUserInfo(Map<String, Object> map) {
        ApiService.SERVICE.getUserInfo(map).enqueue(new Callback<ResponseObject<UserInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<UserInfo>> call, Response<ResponseObject<UserInfo>> response) {
                if (response.body() != null) {
                    userInfoLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<UserInfo>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void requestLoginInfo(Map<String, Object> map) {
        ApiService.SERVICE.getLoginInfo(map).enqueue(new Callback<ResponseObject<UserInfo>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseObject<UserInfo>> call, @NonNull Response<ResponseObject<UserInfo>> response) {
                if (response.body() != null) {
                    userInfoLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseObject<UserInfo>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shares messageLiveData with requestVerifyCode: if a code is sent and then checked, the send
     * answer arrives first and the check answer replaces it.
     */
    private void requestSendVerifyCode(Map<String, Object> map) {
        ApiService.SERVICE.sendVerifyCode(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (response.body() != null) {
                    messageLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The check answer lands in messageLiveData; an observer that attaches later first receives
     * whatever send or check answer is stored there.
     */
    private void requestVerifyCode(Map<String, Object> map) {
        ApiService.SERVICE.verifyCode(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (response.body() != null) {
                    messageLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shares objectLiveData with requestBindPush. If both are in flight, the one that completes
     * last stays as the current value.
     */
    private void requestUnbindPush(Map<String, Object> map) {
        ApiService.SERVICE.unbindPush(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (response.body() != null) {
                    objectLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A third-party login answer replaces any earlier password-login value in userInfoLiveData.
     */
    private void requestLoginThird(Map<String, Object> map) {
        ApiService.SERVICE.loginThird(map).enqueue(new Callback<ResponseObject<UserInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<UserInfo>> call, Response<ResponseObject<UserInfo>> response) {
                if (response.body() != null) {
                    userInfoLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<UserInfo>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Writes objectLiveData, where bind, unbind and other untyped answers overwrite one another.
     */
    private void requestBindPush(Map<String, Object> map) {
        ApiService.SERVICE.bindPush(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (response.body() != null) {
                    objectLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Expects UserInfo and writes userInfoLiveData, unlike requestVerifyThirdLogin, which goes to
     * objectLiveData.
     */
    private void requestVerifyThirdLoginUser(Map<String, Object> map) {
        ApiService.SERVICE.verifyThirdLoginUser(map).enqueue(new Callback<ResponseObject<UserInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<UserInfo>> call, Response<ResponseObject<UserInfo>> response) {
                if (response.body() != null) {
                    userInfoLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<UserInfo>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Third-party bind that returns UserInfo; its answer lands beside login answers in
     * userInfoLiveData.
     */
    private void requestBindThird(Map<String, Object> map) {
        ApiService.SERVICE.bindThird(map).enqueue(new Callback<ResponseObject<UserInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<UserInfo>> call, Response<ResponseObject<UserInfo>> response) {
                if (response.body() != null) {
                    userInfoLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<UserInfo>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The reset answer is untyped and shares objectLiveData with the bind and profile requests.
     */
    private void requestResetPassword(Map<String, Object> map) {
        ApiService.SERVICE.resetPassword(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (response.body() != null) {
                    objectLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The background upload writes profileLiveData rather than userInfoLiveData, even though both
     * carry UserInfo.
     */
    private void requestUpdateBackground(RequestBody body) {
        ApiService.SERVICE.updateBackground(body).enqueue(new Callback<ResponseObject<UserInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<UserInfo>> call, Response<ResponseObject<UserInfo>> response) {
                if (response.body() != null) {
                    profileLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<UserInfo>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The cancel-account answer goes to objectLiveData like the other untyped account operations.
     */
    private void requestCancelAccount(Map<String, Object> map) {
        ApiService.SERVICE.cancelAccount(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                if (response.body() != null) {
                    objectLiveData.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (errorListener != null) {
                    errorListener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Unlike the enqueue-based requests, this one goes through an RxJava Observable. The call runs
     * on the io scheduler, and observeOn moves delivery to the main thread.
     */
    private void requestLogin(Map<String, Object> map) {
        // observeOn must come before subscribe. Without it, onNext would run on an io thread, and
        // setValue there throws IllegalStateException.
        ApiService.SERVICE.login(map).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ResponseObject<UserInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseObject<UserInfo> userInfoResponseObject) {
                        // A body that arrives is passed to userInfoLiveData as is; the caller
                        // reads success or failure from the ResponseObject itself.
                        if (userInfoResponseObject != null) {
                            userInfoLiveData.setValue(userInfoResponseObject);
                        } else {
                            Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Any error that ends the login stream comes here, and userInfoLiveData
                        // keeps its previous value.
                        if (errorListener != null) {
                            errorListener.onError(t);
                        } else {
                            Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    // 创建或请求中获取项目列表
    public LiveData<ResponseObject<List<DataInfo>>> loadUserIndex(Map<String, Object> map) {
        // The LiveData is created only on the first call; later calls reuse it, so observers
        // attached earlier keep receiving new answers.
        if (dataListLiveData == null) {
            dataListLiveData = new MutableLiveData<>();
        }
        // The request starts on every call, even if one is already in flight; two quick calls give
        // two answers on the same LiveData.
        requestUserIndex(map);
        // Returned before the answer arrives. LiveData replays its latest value, so an observer
        // attached after a second call first sees the first call's list.
        return dataListLiveData;
    }


    // 创建或请求中获取信息
    public LiveData<ResponseObject<UserInfo>> loadUserInfo(Map<String, Object> map) {
        // If loadLogin ran first, the holder already exists and already holds the login answer,
        // which a new observer receives before the user data arrives.
        if (userInfoLiveData == null) {
            userInfoLiveData = new MutableLiveData<>();
        }
        // Starts the fetch after the holder exists; the request method writes the field without
        // checking it for null.
        requestUserInfo(map);
        return userInfoLiveData;
    }

    /**
     * Returns the shared userInfoLiveData; an observer added here first receives any earlier login
     * or status value, then the bind answer.
     */
    public LiveData<ResponseObject<UserInfo>> loadBindThird(Map<String, Object> map) {
        if (userInfoLiveData == null) {
            userInfoLiveData = new MutableLiveData<>();
        }
        requestBindThird(map);
        return userInfoLiveData;
    }

    /**
     * Returns the same userInfoLiveData as loadLogin; calling both gives one LiveData whose value
     * is whichever answer came last.
     */
    public LiveData<ResponseObject<UserInfo>> loadVerifyThirdLoginUser(Map<String, Object> map) {
        if (userInfoLiveData == null) {
            userInfoLiveData = new MutableLiveData<>();
        }
        requestVerifyThirdLoginUser(map);
        return userInfoLiveData;
    }


    /**
     * Returns objectLiveData. For example, calling loadBindPush and then loadUnbindPush, with bind
     * answering last, leaves the bind answer as the current value.
     */
    public LiveData<ResponseObject<Object>> loadBindPush(Map<String, Object> map) {
        if (objectLiveData == null) {
            objectLiveData = new MutableLiveData<>();
        }
        requestBindPush(map);
        return objectLiveData;
    }

    // 创建或请求中获取一些信息
    public LiveData<ResponseObject<Object>> loadUpdateProfile(Map<String, Object> map) {
        // Shares objectLiveData with the bind and reset loaders, so an observer added here may
        // first see one of their answers.
        if (objectLiveData == null) {
            objectLiveData = new MutableLiveData<>();
        }
        requestUpdateProfile(map);
        return objectLiveData;
    }


    // 创建或请求中获取信息
    public LiveData<ResponseObject<UserInfo>> loadUpdateAvatar(RequestBody body) {
        // The avatar answer shares userInfoLiveData with login and register, so their observers
        // also receive it.
        if (userInfoLiveData == null) {
            userInfoLiveData = new MutableLiveData<>();
        }
        requestUpdateAvatar(body);
        return userInfoLiveData;
    }

    /**
     * Returns the same holder as loadLogin; a screen observing both sees the register answer, then
     * the login answer, in arrival order.
     */
    public LiveData<ResponseObject<UserInfo>> loadRegister(Map<String, Object> map) {
        if (userInfoLiveData == null) {
            userInfoLiveData = new MutableLiveData<>();
        }
        requestRegister(map);
        return userInfoLiveData;
    }

    /**
     * Reuses objectLiveData if another untyped loader created it, so a new observer first sees
     * that loader's last answer.
     */
    public LiveData<ResponseObject<Object>> loadBindAccount(Map<String, Object> map) {
        if (objectLiveData == null) {
            objectLiveData = new MutableLiveData<>();
        }
        requestBindAccount(map);
        return objectLiveData;
    }

    // 创建或请求中获取信息
    public LiveData<ResponseObject<UserInfo>> loadCheckBindStatus(Map<String, Object> map) {
        // The status answer replaces the current UserInfo value for every observer of the shared
        // holder.
        if (userInfoLiveData == null) {
            userInfoLiveData = new MutableLiveData<>();
        }
        requestCheckBindStatus(map);
        return userInfoLiveData;
    }


    // 创建或请求中获取一些信息
    public LiveData<ResponseObject<Object>> loadBindThirdAccount(Map<String, Object> map) {
        // Returns objectLiveData; the bind answer overwrites any verify or profile answer stored
        // there.
        if (objectLiveData == null) {
            objectLiveData = new MutableLiveData<>();
        }
        requestBindThirdAccount(map);
        return objectLiveData;
    }

    // 创建或请求中获取一些信息
    public LiveData<ResponseObject<Object>> loadVerifyThirdLogin(Map<String, Object> map) {
        // Goes to objectLiveData; loadVerifyThirdLoginUser is the variant whose answer lands in
        // userInfoLiveData.
        if (objectLiveData == null) {
            objectLiveData = new MutableLiveData<>();
        }
        requestVerifyThirdLogin(map);
        return objectLiveData;
    }

    /**
     * Returns userInfoLiveData, the same object returned by the other user loaders.
     */
    public LiveData<ResponseObject<UserInfo>> loadLoginInfo(Map<String, Object> map) {
        if (userInfoLiveData == null) {
            userInfoLiveData = new MutableLiveData<>();
        }
        requestLoginInfo(map);
        return userInfoLiveData;
    }


    // 创建或请求中获取信息
    public LiveData<ResponseObject<Object>> loadUnbindPush(Map<String, Object> map) {
        // Returns objectLiveData, the same holder loadBindPush returns, so both calls feed one
        // LiveData.
        if (objectLiveData == null) {
            objectLiveData = new MutableLiveData<>();
        }
        requestUnbindPush(map);
        return objectLiveData;
    }

    /**
     * A third-party login answer reaches observers attached through loadLogin or loadRegister as
     * well.
     */
    public LiveData<ResponseObject<UserInfo>> loadLoginThird(Map<String, Object> map) {
        if (userInfoLiveData == null) {
            userInfoLiveData = new MutableLiveData<>();
        }
        requestLoginThird(map);
        return userInfoLiveData;
    }

    // 创建或请求中获取信息
    public LiveData<ResponseObject<UserInfo>> loadUpdateBackground(RequestBody body) {
        // The only loader that creates profileLiveData; observers here receive only background
        // upload answers.
        if (profileLiveData == null) {
            profileLiveData = new MutableLiveData<>();
        }
        requestUpdateBackground(body);
        return profileLiveData;
    }

    // 创建或请求中获取信息
    public LiveData<ResponseObject<Object>> loadSendVerifyCode(Map<String, Object> map) {
        // Returns messageLiveData, shared with loadVerifyCode.
        if (messageLiveData == null) {
            messageLiveData = new MutableLiveData<>();
        }
        requestSendVerifyCode(map);
        return messageLiveData;
    }

    // 创建或请求中获取信息
    public LiveData<ResponseObject<Object>> loadVerifyCode(Map<String, Object> map) {
        // After loadSendVerifyCode has run, this returns the same holder, already holding the send
        // answer until the check answer replaces it.
        if (messageLiveData == null) {
            messageLiveData = new MutableLiveData<>();
        }
        requestVerifyCode(map);
        return messageLiveData;
    }

    // 创建或请求中获取信息
    public LiveData<ResponseObject<UserInfo>> loadLogin(Map<String, Object> map) {
        // Returns the shared userInfoLiveData; an observer may first receive a value left by
        // another user loader.
        if (userInfoLiveData == null) {
            userInfoLiveData = new MutableLiveData<>();
        }
        // Runs the RxJava-based request; setValue still happens on the main thread through
        // observeOn.
        requestLogin(map);
        return userInfoLiveData;
    }


    /**
     * Shares objectLiveData with bind, profile and reset answers; the cancel answer replaces
     * whatever is current.
     */
    public LiveData<ResponseObject<Object>> loadCancelAccount(Map<String, Object> map) {
        if (objectLiveData == null) {
            objectLiveData = new MutableLiveData<>();
        }
        requestCancelAccount(map);
        return objectLiveData;
    }

    /**
     * Returns objectLiveData; a reset answer overwrites any earlier untyped result there.
     */
    public LiveData<ResponseObject<Object>> loadResetPassword(Map<String, Object> map) {
        if (objectLiveData == null) {
            objectLiveData = new MutableLiveData<>();
        }
        requestResetPassword(map);
        return objectLiveData;
    }

    /**
     * Returns statusLiveData, which receives only unbind answers, so observers here are not fed
     * bind or profile results.
     */
    public LiveData<ResponseObject<Object>> loadCancelBind(Map<String, Object> map) {
        if (statusLiveData == null) {
            statusLiveData = new MutableLiveData<>();
        }
        requestCancelBind(map);
        return statusLiveData;
    }

}
