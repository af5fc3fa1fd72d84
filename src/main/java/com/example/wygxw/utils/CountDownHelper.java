package com.example.wygxw.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The 60 second wait after a verification code was sent: the button counts down and cannot be
 * tapped, then offers to send again.
 */
public class CountDownHelper {
    private static final long TOTAL_MILLIS = 60 * 1000L;

    public void start(Context context, final TextView textView) {
        textView.setEnabled(false);
        new CountDownTimer(TOTAL_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                textView.setText("重新发送");
                textView.setEnabled(true);
            }
        }.start();
    }
}
