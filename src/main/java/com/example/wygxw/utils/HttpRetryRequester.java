package com.example.wygxw.utils;

import f.e_2;
import f.f_2;

import java.io.IOException;

/**
 * Retries an asynchronous GET by issuing a fresh request, so up to MAX_RETRIES extra attempts
 * follow the first call when it starts at 0.
 */
public class HttpRetryRequester {

    private static final int MAX_RETRIES = 3; // 最大重试次数
    private static final f.z httpClient = new f.z();

    public static void fetchWithRetry(final String url, final int retryCount) {
        f.c0 request = new f.c0.a_2()
                .o(url)
                .b();

        httpClient.a(request).X(new f_2() {
            @Override
            public void a(e_2 call, f.e0 response) throws IOException {
                if (response.D()) { // 请求成功
                    System.out.println("Response received: " + response.a().D());
                } else { // 收到错误状态码
                    System.out.println("Server returned error code: " + response.e());
                    // Error status and I/O failure share the same limit; with retryCount starting
                    // at 0 there are at most four attempts in total.
                    if (retryCount >= MAX_RETRIES) {
                        System.out.println("Max retries reached, giving up");
                    } else {
                        System.out.println("Retrying...");
                        fetchWithRetry(url, retryCount + 1);
                    }
                }
            }

            @Override
            public void b(e_2 call, IOException e) {
                // A failed call retries under the same limit as an error status.
                if (retryCount >= MAX_RETRIES) {
                    System.out.println("Max retries reached, giving up");
                } else {
                    System.out.println("Retrying...");
                    fetchWithRetry(url, retryCount + 1);
                }
            }
        });
    }
}
