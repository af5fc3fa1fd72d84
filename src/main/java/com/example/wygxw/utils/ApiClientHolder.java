package com.example.wygxw.utils;

import com.example.wygxw.api.ApiService;

import f.k;

import i.x.a.h_2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClientHolder {
    private static ApiClientHolder instance;

    public ApiService apiService;

    /**
     * Every request gets an app-token header, and the client sets timeouts of 10 s connect, 20 s
     * for the other two, and a 32-connection pool kept 5 minutes.
     */
    private ApiClientHolder(){
        //创建拦截器，统一添加"app-token"请求头
        f.w interceptor = new f.w() {
            @Override
            public f.e0 intercept(f.w.a_2 chain) throws IOException {
                return chain.e(chain.S().h()
                        .a("app-token", "")
                        .b());
            }
        };
        //创建 OkHttpClient，设置全局的超时时间
        f.z httpClient = new f.z.b_2().a(interceptor).E(true).i(10, TimeUnit.SECONDS)
                .C(20, TimeUnit.SECONDS)
                .J(20, TimeUnit.SECONDS)
                .k(new k( 32, 5L, TimeUnit.MINUTES))
                .d();
        i.s retrofit = new i.s.b_2().c("https://api.appservice.example/v7/")
                .b(i.y.a.a_2.f())
                .a(h_2.d())
                .j(httpClient)
                .f();
        apiService =  retrofit.g( ApiService.class);
    }

    /**
     * Double-checked lazy init; because instance is not volatile, publication across threads is
     * not guaranteed.
     */
    public static ApiClientHolder getInstance(){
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
