/*
 * Builds one shared Retrofit-backed ApiService and hands it out through a lazily created
 * singleton. The private constructor wires an OkHttp client into Retrofit with Gson conversion,
 * RxJava2 call adapters and main-thread callbacks. The client's interceptor stamps an app-token
 * header on every request. Callers reach the API through getInstance().apiService.
 */
package com.example.wygxw.utils;

import android.os.Handler;
import android.os.Looper;

import com.example.wygxw.api.ApiService;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClientHolder {
    private static ApiClientHolder instance;

    /**
     * Assigned once in the constructor and never replaced, so every caller of getInstance shares
     * the same proxy and the same OkHttp connection pool.
     */
    public ApiService apiService;

    private ApiClientHolder(){
        //创建拦截器，统一添加"app-token"请求头
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder()
                        .addHeader("app-token", "")
                        .build());
            }
        };
        //创建 OkHttpClient，设置全局的超时时间
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(interceptor).retryOnConnectionFailure(true).connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool( 32, 5L, TimeUnit.MINUTES))
                .build();
        // The base URL can be overridden with the wygxw.api.url system property; Retrofit rejects
        // a base URL that does not end in a slash, so an override must keep the trailing one.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("wygxw.api.url", "https://api.appservice.example/v7/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                // callbacks on the main thread as Retrofit's Android platform does (off Dalvik, e.g. under Robolectric, it would use OkHttp's threads)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
        apiService =  retrofit.create( ApiService.class);
    }

    public static ApiClientHolder getInstance(){
        // The outer test skips the lock once the instance exists; the inner test stops two threads
        // that both saw null from building two clients.
        if (instance == null) {
            synchronized (ApiClientHolder.class) {
                if (instance == null) {
                    instance = new ApiClientHolder();
                }
            }
        }
        return instance;
    }
}
