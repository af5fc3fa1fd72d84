/*
 * Single-method callback that hands a failure back to its caller as a Throwable.
 */
package com.example.wygxw.utils;

public interface ErrorCallback {
    void onError(Throwable throwable);
}
