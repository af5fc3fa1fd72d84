/*
 * Fetches a URL asynchronously on OkHttp's threads and prints the body. The same request is
 * enqueued again whenever a call fails or returns a non-2xx status, until the attempt counter
 * reaches MAX_RETRIES. Results are only printed, never returned to the caller.
 */
package com.example.wygxw.utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class HttpRetryRequester {

    private static final int MAX_RETRIES = 3; // 最大重试次数
    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * retryCount is the number of attempts already made; starting at 0 gives up to four requests
     * (counts 0, 1, 2, 3), with no delay between them.
     */
    public static void fetchWithRetry(final String url, final int retryCount) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) { // 请求成功
                    System.out.println("Response received: " + response.body().string());
                } else { // 收到错误状态码
                    System.out.println("Server returned error code: " + response.code());
                    // A non-success status is retried just like a transport failure in onFailure.
                    if (retryCount >= MAX_RETRIES) {
                        System.out.println("Max retries reached, giving up");
                    } else {
                        System.out.println("Retrying...");
                        fetchWithRetry(url, retryCount + 1);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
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
