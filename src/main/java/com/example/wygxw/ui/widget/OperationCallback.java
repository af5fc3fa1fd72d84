/*
 * Declares a listener with two argument-less void methods, success and onComplete.
 */
package com.example.wygxw.ui.widget;

public interface OperationCallback {
    public void success();

    public void onComplete();
}
