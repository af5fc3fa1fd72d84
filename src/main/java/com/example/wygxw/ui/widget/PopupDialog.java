package com.example.wygxw.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.wygxw.R;

/**
 * Shown while a payment order is being queried; its close button reports to the listener, which
 * decides whether to dismiss.
 */
public class PopupDialog extends Dialog {
    private DialogListener listener;

    public PopupDialog(Context context, DialogListener listener) {
        super(context, R.style.LoadingDialogStyle);
        this.listener = listener;
        setContentView(R.layout.popup_dialog_layout);
        setCancelable(false);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupDialog.this.listener.onClose();
            }
        });
    }

    public interface DialogListener {
        void onClose();
    }
}
